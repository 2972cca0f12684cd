/*
 * Read-only hot word result grouped by category. Each category holds a name and a list of hot
 * words, and each hot word carries its own latitude, longitude, address and cityId as strings.
 */
package qhzc.zendalia.com.model;

import java.io.Serializable;
import java.util.List;

public class QueryHotWordResp {
    private List<SearchCategoryAndHotWordDTOListDTO> searchCategoryAndHotWordDTOList;

    public List<SearchCategoryAndHotWordDTOListDTO> getSearchCategoryAndHotWordDTOList() {
        return searchCategoryAndHotWordDTOList;
    }

    /**
     * Both nested classes are static and Serializable, so they can be serialized without the outer
     * QueryHotWordResp, which is not itself Serializable.
     */
    public static class SearchCategoryAndHotWordDTOListDTO implements Serializable {
        private String categoryName;
        private List<SearchHotWordDTOListDTO> searchHotWordDTOList;

        public String getCategoryName() {
            return categoryName;
        }

        public List<SearchHotWordDTOListDTO> getSearchHotWordDTOList() {
            return searchHotWordDTOList;
        }

        /**
         * Nested inside the category type, so its full name is
         * SearchCategoryAndHotWordDTOListDTO.SearchHotWordDTOListDTO.
         */
        public static class SearchHotWordDTOListDTO implements Serializable {
            private String hotWord;
            private String latitude;
            private String longitude;
            private String address;
            private String cityId;

            public String getHotWord() {
                return hotWord;
            }

            public String getLatitude() {
                return latitude;
            }

            public String getLongitude() {
                return longitude;
            }

            public String getAddress() {
                return address;
            }

            public String getCityId() {
                return cityId;
            }
        }
    }
}
