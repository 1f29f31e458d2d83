package net.fendara.bubblelevel;

import android.provider.Settings;

import com.google.android.gms.ads.MobileAds;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: the state a fresh process and device would have.
 */
final class TestApp {

    static void reset() {
        BizCom.mCfgInfo = null;
        BizCom.LAST_ADMOB_TIME = 0;
        BizCom.LAST_ADMOB_CNT = 0;
        MobileAds.setTestFill(false);
        // A device always has an ANDROID_ID; Robolectric's has none until it is set.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5a1f0e2d3c4b5a69");
    }

    static String filesDir() {
        return RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
    }
}
