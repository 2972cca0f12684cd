/*
 * Answer holding a list of track points in the order received. Each point gives its latitude and
 * longitude as strings, which a reader must parse before using them as numbers.
 */
package qhzc.zendalia.com.model;

import java.util.List;

public class GetTrackDataOfOrderResp {
    private List<TrackBean> list;

    public List<TrackBean> getList() {
        return list;
    }

    public static class TrackBean {
        private String latitude;
        private String longitude;

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }
}
