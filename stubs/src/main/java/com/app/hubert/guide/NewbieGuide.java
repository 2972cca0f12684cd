/*
 * Stand-in for NewbieGuide (com.app.hubert.guide, not served by any registry), written from the
 * app's calls: covers the anchor view with the guide's pages, one after the other, at most the
 * given number of times for a label (counted in shared preferences).
 */
package com.app.hubert.guide;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

public class NewbieGuide {

    private static final String PREFS = "NewbieGuide";

    private final Activity activity;
    private final List<GuidePage> pages = new ArrayList<>();
    private String label = "";
    private int showCounts = 1;
    private ViewGroup anchor;

    private NewbieGuide(Activity activity) {
        this.activity = activity;
    }

    public static NewbieGuide with(Activity activity) {
        return new NewbieGuide(activity);
    }

    public NewbieGuide setLabel(String guideLabel) {
        label = guideLabel;
        return this;
    }

    public NewbieGuide setShowCounts(int counts) {
        showCounts = counts;
        return this;
    }

    /** The guide covers this view; without one it covers the whole screen's content. */
    public NewbieGuide anchor(View view) {
        anchor = view instanceof ViewGroup ? (ViewGroup) view : null;
        return this;
    }

    public NewbieGuide addGuidePage(GuidePage page) {
        pages.add(page);
        return this;
    }

    /** Shows the first page, unless this label has been shown its number of times. */
    public void show() {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
        int shown = prefs.getInt(label, 0);
        if (pages.isEmpty() || shown >= showCounts) {
            return;
        }
        prefs.edit().putInt(label, shown + 1).apply();
        ViewGroup parent = anchor != null ? anchor : activity.findViewById(android.R.id.content);
        showPage(parent, 0);
    }

    private void showPage(ViewGroup parent, int index) {
        GuidePage page = pages.get(index);
        View[] cover = new View[1];
        cover[0] = page.createView(activity, () -> {
            Animation exit = page.getExitAnimation();
            if (exit != null) {
                cover[0].startAnimation(exit);
            }
            parent.removeView(cover[0]);
            if (index + 1 < pages.size()) {
                showPage(parent, index + 1);
            }
        });
        parent.addView(cover[0], new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
