/*
 * Robolectric tests of ConfigActivity. The checkboxes start from the saved config and from
 * Sap_Func's notification-bar flags. Clicks change BizCom.mCfgInfo and those flags at once, while
 * pause writes the config file, and confirm and Home finish the screen. Back shows an interstitial
 * only when the last one is over 60 seconds old and no reward period is running.
 * BizCom.LAST_ADMOB_TIME and BizCom.mCfgInfo are static, so the tests set them directly to build
 * each case.
 */
package net.fendara.bubblelevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;

import com.byappsoft.sap.utils.Sap_Func;
import com.google.android.gms.ads.MobileAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {

    @Before
    public void setUp() {
        TestApp.reset();
    }

    private static CheckBox box(ConfigActivity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void showsAndSavesTheOptions() {
        CfgInfo saved = new CfgInfo();
        saved.StartCamera = true;
        BizCom.SaveCfgInfo(TestApp.filesDir(), saved.toString());
        Sap_Func.setNotiBarLockScreen(RuntimeEnvironment.getApplication(), true);

        ActivityController<ConfigActivity> controller = Robolectric.buildActivity(ConfigActivity.class).setup();
        ConfigActivity activity = controller.get();
        assertEquals("Bubble Level (ver1.0)", activity.getTitle().toString());
        assertFalse(box(activity, R.id.ac_cb_show_sensor_value).isChecked());
        assertTrue(box(activity, R.id.ac_cb_start_camera).isChecked());
        assertFalse(box(activity, R.id.alert_notibar_cb_show_on).isChecked());
        assertTrue(box(activity, R.id.alert_notibar_cb_lock_on).isChecked());

        // Each click flips its box. The notification-bar boxes write to Sap_Func at once, and the
        // option boxes write to BizCom.mCfgInfo.
        box(activity, R.id.ac_cb_show_sensor_value).performClick();
        box(activity, R.id.ac_cb_start_camera).performClick();
        box(activity, R.id.alert_notibar_cb_show_on).performClick();
        box(activity, R.id.alert_notibar_cb_lock_on).performClick();
        assertTrue(BizCom.mCfgInfo.ShowSensorValue);
        assertTrue(Sap_Func.isNotiBarState(activity));
        assertFalse(Sap_Func.isNotiBarLockScreen(activity));

        // Only the pause writes the option boxes to the file.
        controller.pause();
        CfgInfo readBack = new CfgInfo(BizCom.LoadCfgInfo(TestApp.filesDir()));
        assertTrue(readBack.ShowSensorValue);
        assertFalse(readBack.StartCamera);

        // The listeners still act after the pause.
        box(activity, R.id.alert_notibar_cb_show_on).performClick();
        assertFalse(Sap_Func.isNotiBarState(activity));
    }

    @Test
    public void confirmAndHomeCloseTheScreen() {
        ConfigActivity confirmed = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        confirmed.findViewById(R.id.ac_btn_confirm).performClick();
        assertTrue(confirmed.isFinishing());

        ConfigActivity home = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        home.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(home.isFinishing());
    }

    private static void backPress() {
        ConfigActivity activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        // Runs what setup posted, such as loading the interstitial, before Back is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backShowsAnInterstitialAtMostOncePerMinute() {
        // From here on ad requests fill, so only the timing and the reward decide whether an ad
        // shows.
        MobileAds.setTestFill(true);
        long within = System.currentTimeMillis() - 30 * 1000L;
        BizCom.LAST_ADMOB_TIME = within;
        backPress();
        // An unchanged LAST_ADMOB_TIME means no ad was shown, because the last one is only 30 s
        // old.
        assertEquals("none within 60 s", within, BizCom.LAST_ADMOB_TIME);

        // The ad loaded above is still there: only the reward period holds it back.
        long past = System.currentTimeMillis() - 61 * 1000L;
        CfgInfo rewarded = new CfgInfo();
        rewarded.RewardTimeLimit = System.currentTimeMillis() + 60 * 60 * 1000L;
        BizCom.SaveCfgInfo(TestApp.filesDir(), rewarded.toString());
        // Cleared so that the next screen's config is the saved one, with the reward running.
        BizCom.mCfgInfo = null;
        BizCom.LAST_ADMOB_TIME = past;
        backPress();
        assertEquals("none during a reward period", past, BizCom.LAST_ADMOB_TIME);

        // With the reward ended and the last ad 61 s old, Back shows an ad and moves
        // LAST_ADMOB_TIME to about now.
        BizCom.mCfgInfo.RewardTimeLimit = 0;
        backPress();
        assertTrue("one after 60 s", BizCom.LAST_ADMOB_TIME > past + 60 * 1000L);
    }
}
