/*
 * Keeps a static map from each activity to its TextViews: add creates the list on the first view
 * of an activity, remove drops one view, and clear forgets the activity along with its whole list.
 */
package solid.ren.skinlibrary.inflater;

import android.app.Activity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The TextViews of each activity, kept so that their text attributes can be skinned together.
 */
public class TextViewRepository {

    /**
     * Keyed by the activity object itself, so an entry and its views stay held until clear is
     * called for that activity.
     */
    private static final Map<Activity, List<TextView>> textViews = new HashMap<>();

    public static void add(Activity activity, TextView textView) {
        List<TextView> list = textViews.get(activity);
        if (list == null) {
            list = new ArrayList<>();
            textViews.put(activity, list);
        }
        list.add(textView);
    }

    public static void remove(Activity activity, TextView textView) {
        List<TextView> list = textViews.get(activity);
        if (list != null) {
            list.remove(textView);
        }
    }

    public static void clear(Activity activity) {
        textViews.remove(activity);
    }
}
