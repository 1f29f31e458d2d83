/*
 * Checks, under Robolectric, CfgInfo's pipe-separated string form, the description hiding in both
 * AdBaseAdapter classes, the config and ad-date files BizCom keeps in a directory, and BizCom's
 * md5 and URL helpers. Each file test writes only into a temporary folder that JUnit creates
 * before each test and deletes after it.
 */
package net.fendara.bubblelevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The settings' string form, the files BizCom keeps, its hash and URL helpers, and the list rows.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Test
    public void cfgInfoStringFormReadsBack() {
        CfgInfo cfg = new CfgInfo();
        cfg.Version = "2.1";
        cfg.ShowSensorValue = true;
        cfg.ThresVal = 0.5f;
        cfg.PermittedCamera = true;
        cfg.RewardTimeLimit = 1765000000000L;
        // Fields in order: version, sensor flag, a third boolean left false, ThresVal at six
        // decimals, camera flag, then the long limit.
        assertEquals("2.1|true|false|0.500000|true|1765000000000", cfg.toString());

        CfgInfo back = new CfgInfo(cfg.toString());
        assertEquals(cfg.toString(), back.toString());

        // Missing trailing fields keep their defaults: false, 0.200000, false and 0.
        CfgInfo shorter = new CfgInfo("3.0|true");
        assertEquals("3.0|true|false|0.200000|false|0", shorter.toString());

        CfgInfo bad = new CfgInfo("3.0|true|true|abc|true|5");
        assertEquals("one bad number resets every field", new CfgInfo().toString(), bad.toString());
        // Null input gives the same defaults as a fresh CfgInfo.
        assertEquals(new CfgInfo().toString(), new CfgInfo(null).toString());

        // The default locale is JVM-wide, so it is restored in finally; otherwise the German
        // setting would leak into later tests.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("a decimal comma locale still writes a point",
                    "2.1|true|false|0.500000|true|1765000000000", cfg.toString());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void rowsWithoutADescriptionHideIt() {
        // The row has AppName and AppTitle but no description key, so each adapter's row view must
        // hide the description.
        HashMap<String, String> row = new HashMap<String, String>();
        row.put("AppName", "Compass");
        row.put("AppTitle", "Find north");
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        rows.add(row);
        Context context = RuntimeEnvironment.getApplication();

        View view = new AdBaseAdapter(context, rows, null).getView(0, null, null);
        assertEquals(View.GONE, view.findViewById(R.id.list_tv_appdesc).getVisibility());
        view = new net.fendara.bubblelevel.adapter.AdBaseAdapter(context, rows, null).getView(0, null, null);
        assertEquals(View.GONE, view.findViewById(R.id.list_tv_appdesc).getVisibility());
    }

    @Test
    public void bizComFilesSaveAndLoad() throws Exception {
        String dir = mFolder.getRoot().getAbsolutePath();
        // On an empty directory the config load gives null and the ad date gives an empty string.
        assertNull(BizCom.LoadCfgInfo(dir));
        assertEquals("", BizCom.GetAdDate(dir));

        BizCom.SaveCfgInfo(dir, "1.0|true|true|0.300000|false|42");
        assertEquals("1.0|true|true|0.300000|false|42", BizCom.LoadCfgInfo(dir));
        BizCom.SaveCfgInfo(dir, "1.0|false");
        assertEquals("saving overwrites", "1.0|false", BizCom.LoadCfgInfo(dir));

        BizCom.SaveAdDate(dir);
        // The saved ad date is today's Utils.GetDate() value, in a dashed four-two-two digit form.
        assertEquals(Utils.GetDate(), BizCom.GetAdDate(dir));
        assertTrue(BizCom.GetAdDate(dir).matches("\\d{4}-\\d{2}-\\d{2}"));
    }

    @Test
    public void md5IsLowercaseHex() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", BizCom.md5("abc"));
    }

    @Test
    public void urlHelpersEncode() {
        // A space becomes '+' and '&' becomes %26, so the address can't break the query string.
        assertEquals("https://maps.googleapis.com/maps/api/geocode/json?language=ko&address=%EC%84%9C%EC%9A%B8+1%26a",
                BizCom.GetSearchUrl("서울 1&a", "ko"));

        // Hangul syllables are percent-encoded while ASCII, space and slash stay; a lone jamo and
        // a Han character pass unchanged, and null or empty input gives null.
        assertEquals("a%EA%B0%80 b/%ED%9E%A3", BizCom.Encode_URL_Kor("a가 b/힣"));
        assertEquals("ㄱ漢", BizCom.Encode_URL_Kor("ㄱ漢"));
        assertNull(BizCom.Encode_URL_Kor(null));
        assertNull(BizCom.Encode_URL_Kor(""));
    }
}
