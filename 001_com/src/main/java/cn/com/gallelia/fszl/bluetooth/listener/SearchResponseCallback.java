/*
 * Adapts the library's SearchResponse with empty bodies for all four search events, so a subclass
 * overrides only the events it handles; being abstract, it must be subclassed.
 */
package cn.com.gallelia.fszl.bluetooth.listener;

import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

public abstract class SearchResponseCallback implements SearchResponse{

        @Override
        public void onSearchStarted() {

        }

        @Override
        public void onDeviceFounded(SearchResult device) {

        }

        @Override
        public void onSearchStopped() {

        }

        @Override
        public void onSearchCanceled() {

        }
}
