package qhzc.zendalia.com.widget;

import android.text.NoCopySpan;
import android.text.style.ClickableSpan;

/*************************************************
 * ClickableSpan that is not copied along with
 * the text it is attached to.
 *************************************************/
public abstract class NoCopyClickableSpan extends ClickableSpan implements NoCopySpan {

}
