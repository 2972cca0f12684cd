/*
 * Answer holding a list of rooms. Each room has public string fields for play URL, creator, id,
 * counts and info, and a list of pushers read through a getter.
 */
package qhzc.zendalia.com.model;

import java.util.List;

public class LiveGetRoomListResp {
    private List<LiveRoomItem> rooms;

    public List<LiveRoomItem> getRooms() {
        return rooms;
    }

    public static class LiveRoomItem {
        public String mixedPlayURL;
        public String roomCreator;
        public String roomID;
        /**
         * initCount and likeCount are strings, so a reader must parse them before doing
         * arithmetic.
         */
        public String initCount;
        public String likeCount;
        private List<PushersBean> pushers;
        public String roomInfo;

        public List<PushersBean> getPushers() {
            return pushers;
        }

        /**
         * Pusher entry exposing only a user name, which is null when absent.
         */
        public static class PushersBean {
            private String userName;

            public String getUserName() {
                return userName;
            }
        }
    }
}
