/*
 * Robolectric tests of InfoActivity. setUp starts a PublisherServer on a free port and routes HTTP
 * through it with the http.proxyHost and http.proxyPort properties, so the feed task and icon
 * downloads reach it; stopping the server gives the offline case. The tests cover the mail, share
 * and store intents, rewarded videos each adding one day to RewardTimeLimit, the feed's rows in
 * two locales, and store links with nothing installed to open them. Feed and icon loading finish
 * on other threads, so waitFor polls while running the main looper.
 */
package net.fendara.bubblelevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import publisher.PublisherServer;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    /**
     * 86,400,000 ms, the time each watched video adds.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private PublisherServer mServer;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        // The feed's fixed address reaches the publisher server stand-in through the proxy.
        mServer = new PublisherServer(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(mServer.getPort()));
    }

    @After
    public void tearDown() {
        mServer.stop();
        // Cleared so that later tests don't route HTTP to the stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static Intent chooserTarget(InfoActivity activity) {
        // Mail and share start a chooser, and the intent it carries is the one to check.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void contactShareAndStoreLinks() {
        InfoActivity activity = Robolectric.buildActivity(InfoActivity.class).setup().get();
        // The action bar title carries the version from the resources.
        assertEquals("Bubble Level (ver1.0)", activity.getSupportActionBar().getTitle().toString());

        activity.mButton_Mail.performClick();
        Intent mail = chooserTarget(activity);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        activity.mButton_Share.performClick();
        Intent share = chooserTarget(activity);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=net.fendara.bubblelevel",
                share.getStringExtra(Intent.EXTRA_TEXT));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.info_menu_gstore));
        assertEquals("market://details?id=net.fendara.bubblelevel",
                shadowOf(activity).getNextStartedActivity().getDataString());

        activity.mTextView_UsefulApp.performClick();
        assertEquals("https://play.google.com/store/search?q=pub:SampleDeveloper",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /* Donate, then the dialog's button; the screen resumes afterwards, as after a shown video. */
    private static void watchVideo(ActivityController<InfoActivity> controller) {
        InfoActivity activity = controller.get();
        activity.mButton_Donate.performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert instanceof AlertDialog);
        // Starts loading the video. A ProgressDialog shows until the main looper runs the load's
        // callback, which dismisses it whether or not an ad came.
        alert.findViewById(R.id.alrec_btn_chkrec).performClick();
        assertTrue("the spinner is up", ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        controller.pause().resume();
    }

    @Test
    public void rewardedVideoAddsAdFreeDays() {
        ActivityController<InfoActivity> controller = Robolectric.buildActivity(InfoActivity.class).setup();
        InfoActivity activity = controller.get();

        watchVideo(controller);
        // Without test fill the load fails and nothing is saved.
        assertEquals("no fill changes nothing", 0, new CfgInfo(BizCom.LoadCfgInfo(TestApp.filesDir())).RewardTimeLimit);

        MobileAds.setTestFill(true);
        long before = System.currentTimeMillis();
        watchVideo(controller);
        long limit = new CfgInfo(BizCom.LoadCfgInfo(TestApp.filesDir())).RewardTimeLimit;
        // An expired or unset limit becomes now plus DAY, so it lies between before + DAY and the
        // current time + DAY.
        assertTrue("an expired limit counts from now", limit >= before + DAY && limit <= System.currentTimeMillis() + DAY);

        watchVideo(controller);
        // A limit still in the future gets exactly DAY more.
        assertEquals("a future limit moves on", limit + DAY, new CfgInfo(BizCom.LoadCfgInfo(TestApp.filesDir())).RewardTimeLimit);

        assertEquals(View.VISIBLE, activity.mTextView_RewardedMsg.getVisibility());
        // The message is formatted with 1, and the limit text uses Utils.getFormattedDateTime of
        // the newest limit.
        assertEquals(String.format(activity.getString(R.string.msg_rewarded_msg), 1),
                activity.mTextView_RewardedMsg.getText().toString());
        assertEquals(String.format(activity.getString(R.string.msg_rewarded_time), Utils.getFormattedDateTime(limit + DAY)),
                activity.mTextView_RewardedLimit.getText().toString());

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // With a reward period running, StartActivity creates no interstitial.
        assertNull("the launch skips the interstitial", start.mInterstitialAd);
    }

    /* Runs the main looper while background tasks work, for at most 10 s, until done. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 400 rounds of 25 ms give the 10 s cap; on a timeout, the caller's own assertion reports
        // the failure.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /* Waits for the feed task to set the list's adapter. */
    private static ListView feedList(InfoActivity activity) throws InterruptedException {
        ListView list = activity.findViewById(R.id.info_lv_selfadlist);
        // The task sets an adapter even when the download fails, as the offline test shows, so the
        // wait ends either way.
        waitFor(() -> list.getAdapter() != null);
        assertTrue("the feed task ended", list.getAdapter() != null);
        return list;
    }

    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        // Returns null for a hidden view, so assertions can tell a hidden view from empty text.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void feedFillsTheListAndRowsOpenTheStore() throws Exception {
        InfoActivity activity = Robolectric.buildActivity(InfoActivity.class).setup().get();
        ListView list = feedList(activity);
        // The default locale gives three items.
        assertEquals(3, list.getAdapter().getCount());

        View compass = list.getAdapter().getView(0, null, list);
        assertEquals("Compass", text(compass, R.id.list_tv_appname));
        assertEquals("Find north anywhere", text(compass, R.id.list_tv_apptitle));
        assertEquals("http://www.publisher.example/data/icon.png", text(compass, R.id.list_tv_imgsrc));
        ImageView icon = compass.findViewById(R.id.list_iv_imgsrc);
        waitFor(() -> icon.getDrawable() != null);
        // 48 is the width of the icon the server sends; the image loads on another thread.
        assertEquals(48, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());

        View ruler = list.getAdapter().getView(1, null, list);
        assertNull("a \"null\" title is hidden", text(ruler, R.id.list_tv_apptitle));
        String desc = text(ruler, R.id.list_tv_appdesc);
        // Long descriptions are cut: 1004 is 1000 characters followed by the 4 of " ...".
        assertEquals(1004, desc.length());
        assertTrue(desc.startsWith("A ruler on your screen") && desc.endsWith(" ..."));

        View flashlight = list.getAdapter().getView(2, null, list);
        assertNull("no image text without ImgSrc", text(flashlight, R.id.list_tv_imgsrc));

        // Clicking row 1 opens the store page of that item's package.
        list.performItemClick(ruler, 1, 1);
        assertEquals("market://details?id=net.example.ruler", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    @Config(qualifiers = "ko")
    public void feedShowsTheKoreanItemsUnderKorean() throws Exception {
        ListView list = feedList(Robolectric.buildActivity(InfoActivity.class).setup().get());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("나침반", text(list.getAdapter().getView(0, null, list), R.id.list_tv_appname));
    }

    @Test
    public void serverDownLeavesTheListEmpty() throws Exception {
        // Stopped before the screen starts, so the feed download fails; the list ends up with no
        // rows and the screen stays open.
        mServer.stop();
        InfoActivity activity = Robolectric.buildActivity(InfoActivity.class).setup().get();
        assertEquals(0, feedList(activity).getAdapter().getCount());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void storeLinksWithoutAStoreAppKeepTheScreen() throws Exception {
        // From here on, startActivity throws ActivityNotFoundException for an intent nothing
        // handles, as when no store app is installed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        InfoActivity activity = Robolectric.buildActivity(InfoActivity.class).setup().get();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.info_menu_gstore));
        ListView list = feedList(activity);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Neither the menu nor the row click may close the screen.
        assertFalse(activity.isFinishing());

        // A second InfoActivity, from the app subpackage, is checked the same way, with
        // GotoPlayStore called directly.
        net.fendara.bubblelevel.app.InfoActivity other =
                Robolectric.buildActivity(net.fendara.bubblelevel.app.InfoActivity.class).setup().get();
        other.onOptionsItemSelected(new RoboMenuItem(R.id.info_menu_gstore));
        other.GotoPlayStore("net.example.ruler");
        assertFalse(other.isFinishing());
    }
}
