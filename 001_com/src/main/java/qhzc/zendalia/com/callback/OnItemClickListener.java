/*
 * Listener that reports a click on a list item as its view and its position.
 */
package qhzc.zendalia.com.callback;

import android.view.View;

public interface OnItemClickListener {
	void onItemClick(View v, int position);
}
