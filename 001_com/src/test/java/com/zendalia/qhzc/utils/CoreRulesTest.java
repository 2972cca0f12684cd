package com.zendalia.qhzc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.util.DateUtils;

/** The rules of the input checks and date conversions that the forms and order screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void phoneNumbersAreElevenDigitsFromOneAndShownMasked() {
        assertTrue(PhoneUtils.isPhoneNumber("13800138000"));
        assertFalse(PhoneUtils.isPhoneNumber("1380013800"));
        assertFalse(PhoneUtils.isPhoneNumber("1abcdefghij"));
        assertEquals("138****8000", PhoneUtils.dealPhoneNo("13800138000"));
        assertTrue(PhoneUtils.isZipNO("610041"));
        assertFalse(PhoneUtils.isZipNO("61004"));
    }

    @Test
    public void newPasswordsNeedEightToSixteenCharsOfTwoKinds() {
        assertTrue(PhoneUtils.pswCheck2(RuntimeEnvironment.getApplication(), "abc12345"));
        assertTrue(PhoneUtils.pswCheck2(RuntimeEnvironment.getApplication(), "abc!@#$%"));
        assertFalse(PhoneUtils.pswCheck2(RuntimeEnvironment.getApplication(), "abcdefgh"));
        assertFalse(PhoneUtils.pswCheck2(RuntimeEnvironment.getApplication(), "ab12"));
        assertEquals("密码长度8-16位，须包含字母、数字、特殊字符中的两种", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverTimesConvertAndPeriodsEndMinutesLater() {
        assertEquals("05-01 08:30", DateUtils.convertFormat("2024-05-01 08:30:00", DateUtils.FORMAT_FULL, DateUtils.MONTH_DAY_TIME_PATTERN));
        long start = DateUtils.parseMillis("2024-05-01 08:30:00");
        assertEquals(start + 15 * 60 * 1000, DateUtils.parseMillisOf("2024-05-01 08:30:00", "15"));
        try {
            DateUtils.convertFormat("08:30", DateUtils.FORMAT_FULL, DateUtils.FORMAT_DATE);
            throw new AssertionError("a time in another pattern must not convert");
        } catch (IllegalArgumentException expected) {
            // callers catch this and show the raw text
        }
    }
}
