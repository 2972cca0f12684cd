/*
 * Answer holding a list of playback items. Each item is a set of public string fields, read
 * without accessors: anchor, cover picture, ids, link, play time, name, description and update
 * text.
 */
package qhzc.zendalia.com.model;

import java.util.List;

public class LiveQueryPlaybackListResp {
    private List<LivePlaybackItem> list;

    public List<LivePlaybackItem> getList() {
        return list;
    }

    public static class LivePlaybackItem {
        public String anchor;
        public String coverPic;
        public String id;
        public String sourceId;
        public String sourceLink;
        public String timeToPlay;
        public String videoDesc;
        public String videoName;
        public String dateUpdatedText;
    }
}
