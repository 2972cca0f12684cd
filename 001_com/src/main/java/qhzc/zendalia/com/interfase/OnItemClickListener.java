/*
 * Callback reporting the clicked view together with its position index.
 */
package qhzc.zendalia.com.interfase;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
