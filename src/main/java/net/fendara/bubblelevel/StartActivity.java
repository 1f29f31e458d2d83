/*
 * Splash screen that decides whether to show a full-screen interstitial before opening
 * BlevelActivity. onResume reloads CfgInfo. During an active reward period, within six hours of
 * the last interstitial, or with ads off, it goes straight on. Otherwise it loads an interstitial
 * whose listener shows it, or moves on when the load fails or the ad closes. Showing an ad records
 * the time through BizCom and saves it, which feeds the six-hour check at the next launch.
 */
package net.fendara.bubblelevel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class StartActivity extends Activity {

    private final String TAG = "StartActivity";

    Activity   mActivity = this;
    Context    mContext;

    private CfgInfo  mCfgInfo;

    InterstitialAd   mInterstitialAd;
    ProgressDialog   mProgressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        // The window feature has to be requested before setContentView, or the no-title request is
        // not applied.
        this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start);

        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getResources().getString(R.string.msg_start_ad));
        // Shown at once; it is dismissed when the ad loads or fails, or in onPause.
        mProgressDialog.show();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Reloaded on every resume so a reward earned on the info screen takes effect at the next
        // start.
        if (mCfgInfo != null) mCfgInfo = null;
        if (mCfgInfo == null) {
            String appFilePath = getApplicationContext().getFilesDir().getAbsolutePath();
            String strCfgInfo = BizCom.LoadCfgInfo(appFilePath);
            mCfgInfo = new CfgInfo(strCfgInfo);
        }

        // 광고 보상 기간 검사
        if (System.currentTimeMillis() < mCfgInfo.RewardTimeLimit) {   // 광고 보상 기간 중에는 아래 Admob 광고 실행하지 않음
            startMainActivity();

        } else {
            long dtNow = System.currentTimeMillis();
            // Loads the stored LAST_ADMOB_TIME before the gap is computed from it.
            BizCom.GetAdDate(getApplicationContext().getFilesDir().getAbsolutePath());
            long gapAdMobTime = (dtNow - BizCom.LAST_ADMOB_TIME);

            // 마지막 전면광고 이후 6시간(21600000ms)이 지나지 않았으면 광고 생략
            if (gapAdMobTime < 21600000L || BizCom.IS_ADMOB_OFF) {
                startMainActivity();

            } else {

                // Admob 광고 (전면광고) --------------------//
                if (mInterstitialAd == null) {
                    // The ad and its listener are created once; later resumes reuse them and only
                    // issue a new load.
                    mInterstitialAd = new InterstitialAd(this);
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            // Code to be executed when an ad finishes loading.
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                                mProgressDialog = null;
                            }
                            showInterstitial();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // Code to be executed when an ad request fails.
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                                mProgressDialog = null;
                            }
                            startMainActivity();
                        }

                        @Override
                        public void onAdOpened() {
                        }

                        @Override
                        public void onAdLeftApplication() {
                        }

                        @Override
                        public void onAdClosed() {
                            // Code to be executed when when the interstitial ad is closed.
                            startMainActivity();
                        }
                    });

                    mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");     // FULL SIZE AD
                }

                // Create ad request.
                AdRequest.Builder adBuilder = new AdRequest.Builder();

                // Admob 테스트인 경우 단말의 ID를 테스트 장치로 간주하게 하여 실제 광고 증가 막음
                if (BizCom.TEST_DEVICE_ID == null) {
                    // Computed once and kept in BizCom.TEST_DEVICE_ID for later calls, but used
                    // only when testing is on.
                    String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    BizCom.TEST_DEVICE_ID = BizCom.md5(android_id).toUpperCase();
                }
                if (BizCom.IS_ADMOB_TESTING) {
                    adBuilder.addTestDevice(BizCom.TEST_DEVICE_ID);
                }
                // Begin loading your interstitial.
                mInterstitialAd.loadAd(adBuilder.build());
            }
        }
    }


    @Override
    protected void onPause() {
        // Nulling the dialog lets the ad callbacks skip it safely if they fire after the activity
        // has paused.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    // 전면광고 (Admob) 팝업
    private void showInterstitial() {
        if (! BizCom.IS_ADMOB_OFF) {
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                // The show time is saved before show(), so the six-hour window counts from when
                // the ad was shown.
                BizCom.LAST_ADMOB_TIME = System.currentTimeMillis();     // 전면광고 보여준 시간 저장
                BizCom.LAST_ADMOB_CNT = 0;  // 광고 호출 시 환산값 0으로 초기화
                BizCom.SaveAdDate(getApplicationContext().getFilesDir().getAbsolutePath());
                mInterstitialAd.show();

            } else { startMainActivity(); }

        } else { startMainActivity(); }
    }

    public void startMainActivity() {
        // The splash can resume behind a closing interstitial while onAdClosed also continues.
        if (isFinishing()) return;
        Intent intent = new Intent(mContext, BlevelActivity.class);
        // finish() is called before startActivity, so the splash is removed from the back stack
        // and Back from the main screen does not return to it.
        finish();   // 인트로 액티비티 종료
        startActivity(intent);
    }
}
