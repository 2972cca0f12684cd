/*
 * Builds UserGuideActivity directly and checks its heading by its exact text. Then, for each of
 * the eleven rows, it checks that the row sits below the heading, that it is the control Screens
 * finds by the row's own label, and that tapping it starts WebViewActivity with that label as
 * title and an .html url. Each row's position is compared against the heading found first.
 */
package cn.com.gallelia.fszl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.gallelia.fszl.R;
import com.zendalia.qhzc.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The time-share use guide (nothing in the app starts it): each of its rows shows the page it opens, and a finger on
 * it opens that page.
 */
@RunWith(RobolectricTestRunner.class)
public class UserGuideActivityTest {

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void eachRowShowsThePageItOpens() {
        UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class).setup().get();
        // its heading, above every row
        TextView title = guide.findViewById(R.id.tv_title);
        // Screens.withText must resolve the heading text to this very TextView.
        assertSame(title, Screens.withText(guide.getWindow().getDecorView(), "共享用车用车指南"));
        for (int id : new int[] {R.id.ll_user, R.id.ll_price, R.id.ll_rent_process, R.id.ll_illegal_handling,
                R.id.ll_accident_handling, R.id.ll_claims_statement, R.id.ll_insurance, R.id.ll_rescue_processing,
                R.id.ll_question, R.id.ll_agreement, R.id.ll_invoice}) {
            ViewGroup row = guide.findViewById(id);
            // The label is read from the row's first child, so every row is expected to put its
            // text there. That label is both the lookup key for Screens.control and the expected
            // page title.
            String word = ((TextView) row.getChildAt(0)).getText().toString();
            assertTrue(title.getBottom() <= row.getTop());
            assertSame(row, Screens.control(guide.getWindow().getDecorView(), word));
            Screens.tap(guide, id);
            // getNextStartedActivity takes the intent off the queue, so each pass of the loop sees
            // only the one its own tap started.
            Intent page = shadowOf(guide).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(word, page.getStringExtra("title"));
            assertTrue(page.getStringExtra("url").endsWith(".html"));
        }
    }
}
