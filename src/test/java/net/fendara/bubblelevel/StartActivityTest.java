/*
 * Drives StartActivity under Robolectric with the ad stubs, which post their load and show reports
 * to the main looper, so each test idles or steps that looper before checking. Each test checks
 * the hand-off to BlevelActivity; they differ in whether an interstitial is requested, shown or
 * skipped, which depends on the saved reward limit and BizCom.LAST_ADMOB_TIME.
 */
package net.fendara.bubblelevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.ads.MobileAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void setUp() {
        // BizCom's cached config and ad counters are static and outlive one activity, so each test
        // resets them, turns ad fill off and sets ANDROID_ID.
        TestApp.reset();
    }

    @Test
    public void launchWithoutFillShowsSpinnerThenGoesToLevel() {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity activity = controller.get();
        // Fill is off by default, so idling runs the posted no-fill report, which dismisses the
        // spinner and moves on.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertFalse("no fill dismisses the spinner", ShadowDialog.getLatestDialog().isShowing());
        assertTrue("an ad was asked for", activity.mInterstitialAd != null);
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BlevelActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Shared launch for tests that need the ad reports fully run: it idles the looper, checks the
     * hand-off to BlevelActivity and returns the activity for ad checks.
     */
    private static StartActivity launch() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(BlevelActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        return activity;
    }

    @Test
    public void rewardPeriodSkipsTheInterstitial() {
        MobileAds.setTestFill(true);
        CfgInfo cfg = new CfgInfo();
        // A reward limit one hour ahead (3,600,000 ms), saved to the app's files dir, makes the
        // splash skip the interstitial and leaves LAST_ADMOB_TIME at 0.
        cfg.RewardTimeLimit = System.currentTimeMillis() + 60 * 60 * 1000L;
        BizCom.SaveCfgInfo(TestApp.filesDir(), cfg.toString());

        assertNull("no ad asked for", launch().mInterstitialAd);
        assertEquals(0, BizCom.LAST_ADMOB_TIME);
    }

    @Test
    public void interstitialShownOnceThenSkippedWithinSixHours() {
        MobileAds.setTestFill(true);
        long before = System.currentTimeMillis();

        StartActivity first = launch();
        // The stub's show() clears the loaded flag, so false here means the loaded ad was shown.
        assertFalse("shown and used up", first.mInterstitialAd.isLoaded());
        assertTrue(BizCom.LAST_ADMOB_TIME >= before);
        assertEquals(Utils.GetDate(), BizCom.GetAdDate(TestApp.filesDir()));

        // An immediate second launch falls inside the six-hour gap and requests no ad.
        assertNull("no ad asked for", launch().mInterstitialAd);

        // Moving the last ad time back 6 × 3,600,000 ms plus 1,000 ms puts it just past six hours,
        // so the gap no longer blocks a request.
        BizCom.LAST_ADMOB_TIME = System.currentTimeMillis() - 6 * 60 * 60 * 1000L - 1000;
        assertTrue("six hours later an ad is asked for", launch().mInterstitialAd != null);
    }

    @Test
    public void closingTheInterstitialOpensTheLevelOnce() {
        MobileAds.setTestFill(true);
        // The ad's reports wait on the looper: the load shows the ad, which covers the splash, and
        // the splash resumes as the ad closes.
        shadowOf(Looper.getMainLooper()).pause();
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        // One task delivers only the load report; the opened and closed reports that show() then
        // queues stay pending until the final idle.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertFalse("shown", controller.get().mInterstitialAd.isLoaded());
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        StartActivity activity = controller.get();
        assertEquals(BlevelActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // No second start is queued, so the close and the resume together open the level only
        // once.
        assertNull("one level screen", shadowOf(activity).getNextStartedActivity());
    }
}
