package com.zendalia.qhzc.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class AliUserAuthResultTest {

    @Test
    public void readsCodesFromResultPairsAndDropsQuotes() {
        Map<String, String> raw = new HashMap<>();
        raw.put("resultStatus", "9000");
        raw.put("result", "success=\"true\"&auth_code=\"A1=b\"&result_code=\"200\"&user_id=\"2088\"");

        AliUserAuthResult quoted = new AliUserAuthResult(raw, false);
        AliUserAuthResult plain = new AliUserAuthResult(raw, true);

        assertEquals("9000", plain.getResultStatus());
        assertEquals("200", plain.getResultCode());
        assertEquals("A1=b", plain.getAuthCode());
        assertEquals("\"200\"", quoted.getResultCode());
    }

    @Test
    public void missingResultLeavesCodesEmpty() {
        Map<String, String> raw = new HashMap<>();
        raw.put("resultStatus", "6001");

        AliUserAuthResult result = new AliUserAuthResult(raw, true);

        assertEquals("6001", result.getResultStatus());
        assertNull(result.getResultCode());
        assertNull(new AliUserAuthResult(null, true).getAuthCode());
    }
}
