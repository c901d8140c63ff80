package com.drarodor.cloud2.activity.personalcenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.drarodor.cloud2.BackendRule;
import com.drarodor.cloud2.R;
import com.drarodor.cloud2.Screens;
import com.drarodor.cloud2.data.SaveDataGlobal;
import com.drarodor.cloud2.wxapi.WXEntryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** From 我的, the user's QR code (shown large on a tap) and the share of the app. */
@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {
    @Rule
    public final BackendRule backend = new BackendRule();

    private static Activity myService() {
        return Screens.open(new Intent(RuntimeEnvironment.getApplication(), MyServiceActivity.class));
    }

    private static void assertShowsPicture(Activity screen, int id) {
        assertTrue(((ImageView) screen.findViewById(id)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void myQrCodeIsShownAndShownLargeOnATap() {
        // logged out, this build (jkhtw) shows neither the code nor the card list of the hebjy build; the
        // code shows in the hmyl build, logged in
        Activity loggedOut = myService();
        assertNull(Screens.find(loggedOut, "我的二维码"));
        assertNull(Screens.find(loggedOut, "我的就诊卡"));
        SaveDataGlobal.putString("sysCode", "1001019");
        SaveDataGlobal.putString("authPsw", "AUTH_PSW_HMYL");
        Screens.logIn();
        Screens.tap(myService(), "我的二维码");
        Intent started = Screens.nextStarted();
        assertEquals(MineCodeImageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(32, started.getStringExtra("qrValue").length());
        Activity code = Screens.open(started);
        assertNotNull(Screens.find(code, "就诊时请出示此二维码"));
        assertShowsPicture(code, R.id.iv_qrCode);

        Screens.tap(code.findViewById(R.id.iv_qrCode));
        Intent large = Screens.nextStarted();
        assertEquals(started.getStringExtra("qrValue"), large.getStringExtra("qrvalue"));
        assertShowsPicture(Screens.open(large), R.id.iv_qrCode);
    }

    @Test
    public void theAppIsSharedWithItsLinkAndQrCode() {
        // the share row is hidden in this build (jkhtw); it shows in the others, here the hmyl build as its start stores it
        SaveDataGlobal.putString("sysCode", "1001019");
        SaveDataGlobal.putString("authPsw", "AUTH_PSW_HMYL");
        Screens.tap(myService(), "分享软件");
        Intent started = Screens.nextStarted();
        assertEquals(WXEntryActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("惠民医疗", started.getStringExtra("title"));
        assertEquals("wx0000000000000019", started.getStringExtra("appId_wx"));
        assertTrue(started.getStringExtra("downloadurl").endsWith("/files/hmyl.html"));
        Activity share = Screens.open(started);
        assertShowsPicture(share, R.id.btn_share_decode);

        Screens.tap(share.findViewById(R.id.btn_share_weixin));
        Screens.toastWith("您未安装相应软件，请先安装软件!");
    }
}
