/*
 * Calls DataExchangeUtil.getDataOfPost directly with funcode 300101 for sysCode 1001024. The token
 * state is set through the token, timeout and connTime values in SaveDataGlobal and the backend's
 * expireTokens(). In the first test the saved token counts as expired locally; in the second it
 * stays fresh locally while the backend rejects it.
 */
package com.drarodor.cloud2.common;

import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.Screens;
import com.drarodor.cloud2.activity.base.BaseActivity;
import com.drarodor.cloud2.data.SaveDataGlobal;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** The platform token is fetched (100102) before a request when it has expired, and renewed after a 501. */
@RunWith(RobolectricTestRunner.class)
public class TokenTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    private static JSONObject areaInfo() throws Exception {
        return DataExchangeUtil.getDataOfPost("300101", new JSONObject().put("sysCode", "1001024").toString(), null);
    }

    @Test
    public void anExpiredTokenIsRenewedBeforeTheRequest() throws Exception {
        SaveDataGlobal.putString("token", "old");
        SaveDataGlobal.putString("timeout", "1800");
        // connTime is moved back 3 600 000 ms, an hour, past the 1800 timeout, so the request must
        // fetch a new token first.
        SaveDataGlobal.putString("connTime", String.valueOf(System.currentTimeMillis() - 3600 * 1000));

        JSONObject answer = areaInfo();

        assertEquals("0", answer.getString("code"));
        assertEquals("北京市", answer.getJSONObject("data").getString("divisionName"));
        assertNotEquals("old", SaveDataGlobal.getString("token", ""));
    }

    @Test
    public void aTokenTheBackendNoLongerKnowsIsAnswered501AndRenewed() throws Exception {
        assertEquals("0", areaInfo().getString("code"));
        String first = SaveDataGlobal.getString("token", "");
        backend.backend.expireTokens();

        // The token is still fresh locally, so it is sent as is and the backend answers 501.
        assertEquals("501", areaInfo().getString("code"));
        // Called to get the token renewed; the wait below confirms that the saved token changed.
        BaseActivity.getCaptcha();
        Screens.waitUntil("a new token", () -> !first.equals(SaveDataGlobal.getString("token", "")));

        assertEquals("0", areaInfo().getString("code"));
    }
}
