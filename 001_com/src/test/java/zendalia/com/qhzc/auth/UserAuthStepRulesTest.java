/*
 * Checks how UserAuthHelper maps a profile's authed status, card type and face-detach status to a
 * step enum. It also checks which steps count as passed. The dispatch is called directly with a
 * hand-built profile and a callback that records the step.
 */
package zendalia.com.qhzc.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import qhzc.zendalia.com.model.SelfMessageModel;
import zendalia.com.qhzc.auth.bean.UserAuthStepBean;
import zendalia.com.qhzc.auth.bean.UserAuthStepEnum;

/** Job 13's rules: the profile's status, card type and face check decide the verification step. */
@RunWith(RobolectricTestRunner.class)
public class UserAuthStepRulesTest {

    @Test
    public void profileStatusDecidesTheStep() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Tells the outcomes apart by the third value: "09" with face-detach "01" gives
        // FAILURE_AUTONYM, while "09" with null gives FAILURE.
        assertEquals(UserAuthStepEnum.UNAUTHORIZED, step(activity, "00", "01", null));
        assertEquals(UserAuthStepEnum.REVIEW, step(activity, "02", "02", null));
        assertEquals(UserAuthStepEnum.AUTHENTICATED, step(activity, "01", "04", "01"));
        assertEquals(UserAuthStepEnum.FAILURE, step(activity, "09", "01", null));
        assertEquals(UserAuthStepEnum.FAILURE_AUTONYM, step(activity, "09", "01", "01"));
    }

    /** Documents about to expire still let the user go on; an unverified user is stopped. */
    @Test
    public void expiringDocumentsStillPass() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A step that says the ID card will expire still counts as passed.
        assertTrue(UserAuthHelper.isAuthPassed(activity, 111, new UserAuthStepBean(UserAuthStepEnum.IDCARD_WILL_EXPIRE)));
        assertFalse(UserAuthHelper.isAuthPassed(activity, 111, new UserAuthStepBean(UserAuthStepEnum.UNAUTHORIZED)));
    }

    private static UserAuthStepEnum step(Activity activity, String authed, String cardType, String faceDetach) {
        SelfMessageModel.ModelBean profile = new SelfMessageModel.ModelBean();
        profile.setAuthed(authed);
        profile.setCardType(cardType);
        profile.setFaceDetachStatus(faceDetach);
        UserAuthStepEnum[] step = {null};
        // The result is read only if dispatchAuthStep calls the callback before it returns;
        // otherwise step returns null and the assertion fails.
        UserAuthHelper.dispatchAuthStep(activity, 111, profile, bean -> step[0] = bean.getStepWithEnum());
        return step[0];
    }
}
