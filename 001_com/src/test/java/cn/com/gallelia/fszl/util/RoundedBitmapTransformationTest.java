/*
 * Checks that a RoundedBitmapTransformation id is its class name followed by the radius in pixels,
 * which is the dp value times the screen density, rounded. Building a second instance with another
 * radius must not change the first one's id.
 */
package cn.com.gallelia.fszl.util;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rounded photo corners (PicView, AppUtils2.loadImage): each transformation keeps its own radius. */
@RunWith(RobolectricTestRunner.class)
public class RoundedBitmapTransformationTest {

    @Test
    public void eachInstanceKeepsItsOwnRadius() {
        RoundedBitmapTransformation small = new RoundedBitmapTransformation(RuntimeEnvironment.getApplication(), 4);
        // Built and thrown away only so that a radius shared between instances would be
        // overwritten with 14 before small's id is read.
        new RoundedBitmapTransformation(RuntimeEnvironment.getApplication(), 14);
        float density = Resources.getSystem().getDisplayMetrics().density;
        // At density 1.0 the expected id ends in 4; at density 2.0 it ends in 8.
        assertEquals(RoundedBitmapTransformation.class.getName() + Math.round(density * 4), small.getId());
    }
}
