/*
 * Holds app-wide string constants: AdMob ad unit IDs (BizCom loads the interstitial one), an ad
 * data address and a contact email.
 */
package net.fendara.bubblelevel;

public class C {
    /* Google AdMob ad unit IDs. */
    public static final String ADMOB_ID_INTERSTITIAL           = "<ADMOB_INTERSTITIAL_UNIT_ID>";
    public static final String ADMOB_ID_REWARDED               = "<ADMOB_REWARDED_UNIT_ID>";
    public static final String ADMOB_ID_REWARDED_TEST          = "ca-app-pub-3940256099942544/5224354917";

    public static final String FENDARA_AD_URL = "http://www.ads.example" +
            "/data/selfad6.xml";

    public static final String EMAIL = "developer@mail.example";
}
