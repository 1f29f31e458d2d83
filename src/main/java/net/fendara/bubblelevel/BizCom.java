/*
 * Holds app-wide static state and helpers: the shared CfgInfo, one interstitial ad with its
 * throttling values, MD5 hex hashing, a share intent, URL builders, and small files in a given
 * directory that store the ad date and the settings string. showAdmobInterstitial shows the
 * interstitial only when ads are on, the reward time limit has passed and, if asked, a minute has
 * elapsed since the last show. Otherwise it calls loadAdmobInterstitial, which creates the ad
 * object on first use and requests a new ad. Each save/load pair writes one String with Java
 * object serialization to Config.AdDate or Config.CfgInfo, and the loader returns a default when
 * the file is missing or unreadable.
 */
package net.fendara.bubblelevel;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BizCom {
    private static final String TAG = "BizCom";   // 이름
    private static InterstitialAd mInterstitialAd = null; //앰봅
    /**
     * Stays null until a caller loads it; ConfigActivity.initControls builds it from the
     * Config.CfgInfo file.
     */
    public static CfgInfo mCfgInfo;
    /**
     * When true, ad requests mark this device as a test device using TEST_DEVICE_ID.
     */
    public static boolean IS_ADMOB_TESTING = false;
    public static String TEST_DEVICE_ID = null;
    public static boolean IS_ADMOB_OFF = false;
    /**
     * Epoch milliseconds of the last interstitial shown. Starting at 0 lets the first interval
     * check pass.
     */
    public static long LAST_ADMOB_TIME = 0;
    public static int LAST_ADMOB_CNT = 0;

    public static void showAdmobInterstitial(final Context context, final boolean check_interval, long time_limit)
    {
        if (IS_ADMOB_OFF)
        {
            return;
        }

        // time_limit is an absolute epoch-millisecond time, RewardTimeLimit from CfgInfo. While it
        // lies in the future, nothing is shown or loaded; 0 never blocks. For example, now +
        // 600000 suppresses ads for ten minutes.
        if (time_limit > System.currentTimeMillis())
        {
            return;
        }

        // With the check on, a call 30 s after the last show returns here, while a call after 61 s
        // goes on.
        if (check_interval &&
                System.currentTimeMillis() - LAST_ADMOB_TIME < 60 * 1000)
        {
            return;
        }

        // If no ad is ready yet, this call shows nothing and only starts a load, so that a later
        // call can show it.
        if (mInterstitialAd != null &&
                mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();

            // The timestamp is recorded only on an actual show, so failed attempts do not restart
            // the one-minute interval.
            LAST_ADMOB_TIME = System.currentTimeMillis();
            LAST_ADMOB_CNT = 0;
        } else {
            loadAdmobInterstitial(context, time_limit);
        }
    }

    public static void loadAdmobInterstitial(final Context context, long time_limit)
    {
        if (time_limit > System.currentTimeMillis())
        {
            return;
        }

        // The ad object is created once and reused; its listener callbacks do nothing, and
        // readiness is checked through isLoaded instead.
        if (mInterstitialAd == null)
        {
            mInterstitialAd = new InterstitialAd(context);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdOpened() {
                }
            });
            mInterstitialAd.setAdUnitId(C.ADMOB_ID_INTERSTITIAL);
        }

        AdRequest.Builder ad_req_builder = new AdRequest.Builder();

        // Computed once per process: ANDROID_ID hashed by md5 and uppercased, since md5 returns
        // lowercase hex.
        if (TEST_DEVICE_ID == null)
        {
            /* get your id here */
            String android_id = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            TEST_DEVICE_ID = md5(android_id).toUpperCase();
        }

        if (IS_ADMOB_TESTING)
            ad_req_builder = ad_req_builder.addTestDevice(TEST_DEVICE_ID);

        // Every call issues a new load request, even when an ad is already loaded.
        mInterstitialAd.loadAd(ad_req_builder.build());
    }

    /**
     * Hashes the platform-default byte encoding of s and writes each digest byte as two lowercase
     * hex digits, giving 32 characters. It returns "" only if MD5 is unavailable.
     */
    public static final String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF stops sign extension: byte -1 becomes 255, giving "ff" rather
                // than "ffffffff". Byte 0x0A gives "a", which the loop pads to "0a".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "ERROR:" + e.getMessage());
        }
        return "";
    }

    /**
     * Opens a chooser titled with title for a plain-text ACTION_SEND; subject and body travel as
     * the standard extras.
     */
    public static void sendMsgForSharing(Context context, String title,
                                         String subject, String body) {
        Log.i(TAG, "Sharing message:" + body);
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, body);
        context.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * Overwrites Config.AdDate with the serialized string from Utils.GetDate; any failure is only
     * logged.
     */
    public static void SaveAdDate(String file_dir)
    {
        try
        {
            String AdDate = Utils.GetDate();

            String filePath = file_dir + "/Config.AdDate";
            FileOutputStream fileOut = new FileOutputStream(filePath);
            ObjectOutputStream oos = new ObjectOutputStream(fileOut);
            oos.writeObject(AdDate);
            oos.close();

            Log.i(TAG, String.format("광고 허용일자 저장 완료(%s)(%s)", filePath, AdDate));
        }
        catch (Exception e)
        {
            Log.e(TAG, "ERROR:"+e.getMessage());
        }
    }

    /**
     * Returns "" when the file is missing or cannot be deserialized, since every exception is
     * swallowed.
     */
    public static String GetAdDate(String file_dir)
    {
        String AdDate = "";

        String filePath = file_dir + "/Config.AdDate";
        try (FileInputStream fileIn = new FileInputStream(filePath);
             ObjectInputStream ois = new ObjectInputStream(fileIn))
        {
            AdDate = (String)ois.readObject();
        }
        catch(Exception e)
        {

        }

        return AdDate;
    }

	/* Returns google map api url REQUEST using {lang}. */
	public static String GetSearchUrl(String search, String lang) {
		try {
			// If encoding fails, search is used unencoded. URLEncoder turns spaces into "+", so
			// "New York" becomes "New+York"; lang is inserted as given.
			search = URLEncoder.encode(search, "utf-8");
		}catch(UnsupportedEncodingException e) {
		}

		String searchUrl = "https://maps.googleapis.com/maps/api/geocode/json?" +
				"language=" + lang +
				"&address=" + search;
		return searchUrl;
	}

	/**
	 * Percent-encodes only Hangul syllables, U+AC00 to U+D7AF, as UTF-8 and keeps every other
	 * character. For example, "가a" becomes "%EA%B0%80a". Returns null for null or empty input and
	 * the original string if encoding throws.
	 */
	public static String Encode_URL_Kor(String str) {
		if (str == null || str.isEmpty()) {
			return null;
		}

		try {
			StringBuffer encoded = new StringBuffer();

			for (int i = 0; i < str.length(); i++) {
				if ((str.charAt(i) >= 0xac00) &&
						(str.charAt(i) <= 0xd7af)) {
					encoded.append(URLEncoder.encode(Character.toString(str.charAt(i)), "UTF-8"));
				} else {
					encoded.append(str.charAt(i));
				}
			}

			return encoded.toString();
		} catch (Exception e) {
			Log.e(TAG, "ERROR:Failed to Encode_URL" + e.getMessage());
			return str;
		}
	}

    /**
     * Overwrites Config.CfgInfo with the serialized settings string, which ConfigActivity.onPause
     * builds from CfgInfo.toString; errors are only logged.
     */
    public static void SaveCfgInfo(String file_dir, String cfg_info)
    {
        try
        {
            String filePath = file_dir + "/Config.CfgInfo";
            FileOutputStream fileOut = new FileOutputStream(filePath);
            ObjectOutputStream oos = new ObjectOutputStream(fileOut);
            oos.writeObject(cfg_info);
            oos.close();
        }
        catch (Exception e)
        {
            Log.e(TAG, "ERROR:"+e.getMessage());
        }
    }

    /**
     * Returns null when no file exists or it cannot be read; CfgInfo(String) treats null as "use
     * defaults".
     */
    public static String LoadCfgInfo(String file_dir)
    {
        String cfg_info_file = null;

        String filePath = file_dir + "/Config.CfgInfo";
        try (FileInputStream fileIn = new FileInputStream(filePath);
             ObjectInputStream ois = new ObjectInputStream(fileIn))
        {
            cfg_info_file = (String)ois.readObject();
        }
        catch(Exception e)
        {

        }

        return cfg_info_file;
    }
}
