/*
 * Runs the info screen: a title with the app version, buttons to mail support and share a store
 * link, a rewarded video that extends an ad-free period, and a list of apps parsed from a remote
 * XML feed. Each onResume reloads CfgInfo from stored text, wires the views once, starts
 * AsyncTaskParseXml and shows the reward status. onPause writes CfgInfo back. The rewarded path
 * runs from the donate button to a dialog to loadAdmobRewarded, whose listener shows the ad once
 * it loads and, on reward, pushes mCfgInfo.RewardTimeLimit forward and saves it.
 */
package net.fendara.bubblelevel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class InfoActivity extends AppCompatActivity {

    private final String TAG = "InfoActivity";

    /**
     * Kept so the anonymous listeners below can pass the activity itself where a Context or
     * Activity is needed.
     */
    Activity        mActivity = this;
    Button          mButton_Mail;
    Button          mButton_Share;
    Button          mButton_Donate;
    TextView        mTextView_RewardedMsg;
    TextView        mTextView_RewardedLimit;
    TextView        mTextView_UsefulApp;
    ProgressDialog  mProgressDialog;
    private ListView mListView;

    /**
     * Set only by the onRewarded callback, so it stays 0 until a reward arrives in this activity
     * instance; onResume shows the reward message only when it is above zero.
     */
    int             iRewardedAmount = 0;
    /**
     * Created lazily by loadAdmobRewarded and null until then, which is why every lifecycle method
     * checks it before calling pause, resume or destroy.
     */
    private RewardedVideoAd mRewardedVideoAd;

    /**
     * Rebuilt from stored text on every initControls call and written back in onPause and after
     * each reward; RewardTimeLimit is an epoch-millisecond deadline for the ad-free period.
     */
    private CfgInfo mCfgInfo;

    private String mMessage = "";

    private ArrayList<HashMap<String, String>> histData = new ArrayList<HashMap<String, String>>();


    private void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.info_menu, menu);
        // Lets the store item sit in the action bar with its label when there is room, rather than
        // only in the overflow menu.
        menu.findItem(R.id.info_menu_gstore).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.id.info_menu_gstore) {
            // Opens this app's own store page, using the same path as the list rows.
            GotoPlayStore(mActivity.getPackageName());
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Called on every onResume: the config is reloaded each time so it matches what was last
     * saved, while the null checks mean each view is looked up and given its listener only on the
     * first call.
     */
    private void initControls() {
        // Dropping the old object forces the block below to run, so the config always comes fresh
        // from storage and never from a stale in-memory copy.
        if (mCfgInfo != null) mCfgInfo = null;
        if (mCfgInfo == null) {
            String appFilePath = getApplicationContext().getFilesDir().getAbsolutePath();
            String strCfgInfo = BizCom.LoadCfgInfo(appFilePath);
            mCfgInfo = new CfgInfo(strCfgInfo);
        }
        if (mButton_Mail == null) {
            mButton_Mail = findViewById(R.id.info_btn_email);
            mButton_Mail.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SendToEmail(mActivity, "support@mail.example");
                }
            });
        }
        if (mButton_Share == null) {
            mButton_Share = findViewById(R.id.info_btn_share);
            mButton_Share.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The share text joins two string resources, and the link ends with this
                    // package id; the same text is passed for both text arguments of
                    // sendMsgForSharing.
                    String strComment = String.format("%s %s", getResources().getString(R.string.msg_share), getResources().getString(R.string.app_name));
                    String strLinkUrl = String.format("%s%s", "https://play.google.com/store/apps/details?id=", mActivity.getPackageName());
                    BizCom.sendMsgForSharing(mActivity, strComment, strComment, strLinkUrl);
                }
            });
        }
        if (mButton_Donate == null) {
            mButton_Donate = findViewById(R.id.info_btn_donate);
            mButton_Donate.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only a confirmation dialog opens here; an ad is requested only if the user
                    // presses the dialog's button.
                    showAlertRewardedAd();
                }
            });
        }
        if (mTextView_RewardedMsg == null) {
            mTextView_RewardedMsg = findViewById(R.id.info_tv_rewardmsg);
        }
        if (mTextView_RewardedLimit == null) {
            mTextView_RewardedLimit= findViewById(R.id.info_tv_rewardlimit);
        }
        if (mTextView_UsefulApp == null) {
            mTextView_UsefulApp = findViewById(R.id.info_tv_usefulapp);
            mTextView_UsefulApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    String strUrl = "https://play.google.com/store/search?q=pub:SampleDeveloper";
                    intent.setData(Uri.parse(strUrl));
                    startActivity(intent);
                    return;
                }
            });
        }
        if (mListView == null) {
            mListView = findViewById(R.id.info_lv_selfadlist);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The package id is read back from the tapped row's list_tv_pkgid view, so
                    // each row has to carry the PkgId value in that view for the store link to
                    // work.
                    String pkgId = ((TextView) view.findViewById(R.id.list_tv_pkgid)).getText().toString();
                    GotoPlayStore(pkgId);
                }
            });
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        String versionName = "";
        // Any lookup failure leaves the empty string, giving a title of the form "name (ver)".
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception ex) { }

        String strLabel = String.format("%s (ver%s)", getResources().getString(R.string.app_name), versionName);
        getSupportActionBar().setTitle(strLabel);
    }


    @Override
    protected void onResume() {
        // Admob Rewarded Video
        if (mRewardedVideoAd != null) {
            // Resumes an ad only if loadAdmobRewarded has already created one.
            mRewardedVideoAd.resume(this);
        }
        super.onResume();

        // Must run before the reward text below, which reads mCfgInfo and the two text views set
        // up here.
        initControls();

        // Progress Bar INIT
        if (mProgressDialog == null) {
            // Recreated here because the ad listener dismisses and nulls the dialog after a load
            // or failure; each resume restores a spinner for the next rewarded load.
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getResources().getString(R.string.msg_rewarded_ad));

        // Start XML Parser task -------------------------//
        new AsyncTaskParseXml(this).execute(new String[] { "http://www.publisher.example/data/publisher_selfad6.xml" });

        // 리워드 광고 보상 메시지
        if (iRewardedAmount > 0) {
            mTextView_RewardedMsg.setText(String.format(getResources().getString(R.string.msg_rewarded_msg), iRewardedAmount));
            mTextView_RewardedMsg.setVisibility(View.VISIBLE);
        } else {
            mTextView_RewardedMsg.setVisibility(View.GONE);
        }

        // 광고 보상 만료 시간
        long dtNow = System.currentTimeMillis();
        // A deadline tomorrow shows the formatted expiry time; a deadline in the past, including
        // 0, hides the line.
        if (mCfgInfo.RewardTimeLimit > dtNow) {
            mTextView_RewardedLimit.setText(String.format(getResources().getString(R.string.msg_rewarded_time), Utils.getFormattedDateTime(mCfgInfo.RewardTimeLimit)));
            mTextView_RewardedLimit.setVisibility(View.VISIBLE);
        } else {
            mTextView_RewardedLimit.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onPause() {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.pause(this);
        }

        // Saving here keeps any reward extension even if the process ends while the activity is in
        // the background.
        if (mCfgInfo != null) {
            String appFilePath = getApplicationContext().getFilesDir().getAbsolutePath();
            BizCom.SaveCfgInfo(appFilePath, mCfgInfo.toString());
        }

        super.onPause();
    }


    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy(this);
        }
        super.onDestroy();
    }


    /**
     * Fills only the recipient list and a chooser titled with the address; with no app able to
     * send, a long toast is shown instead.
     */
    public void SendToEmail(Context context, String strMail) {
        final String emailList[] = {strMail};

        // Intent 생성 ---------------------------------//
        Intent intent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, emailList);

        try {
            context.startActivity(Intent.createChooser(intent, "Email : "  + strMail));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, context.getResources().getString(R.string.msg_no_email), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uses the market: scheme; when no app handles it the failure is only logged and nothing
     * opens.
     */
    public void GotoPlayStore(String pkgId) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + pkgId));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Log.e(TAG, "ERROR:No store app " + ex.getMessage());
        }
    }

    /**
     * Returns true when the package manager has info for the name; a not-found name is logged and
     * gives false.
     */
    private boolean appInstalledOrNot(String pkgName) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, String.format("DEBUG appInstalledOrNot ERROR %s", e.getMessage()));
            return false;
        }
    }


    /**
     * Admob Rewarded video advertisement
     */
    public void showAdmobRewarded(final Context context) {
        // With ads switched off, nothing is loaded or shown.
        if (BizCom.IS_ADMOB_OFF) return;

        // An ad not yet created or not loaded goes through loadAdmobRewarded, whose listener shows
        // it once loaded; only an ad already loaded is shown at once.
        if ((mRewardedVideoAd == null) || (! mRewardedVideoAd.isLoaded())) {
            loadAdmobRewarded(context);
        } else {
            if (mRewardedVideoAd.isLoaded()) {
                mRewardedVideoAd.show();
            }
        }
    }

    /**
     * Shows the spinner, creates the ad object and its listener on the first call only, then
     * requests an ad on every call. The testing flag picks both the app id passed to initialize
     * and the ad unit id.
     */
    public void loadAdmobRewarded(final Context context) {
        if (mProgressDialog != null) {
            mProgressDialog.show();
        }
        if (mRewardedVideoAd == null) {
            if (BizCom.IS_ADMOB_TESTING) {
                MobileAds.initialize(context, context.getResources().getString(R.string.admob_app_id_test));    // 애드몹 테스트 ID
            } else {
                MobileAds.initialize(context, context.getResources().getString(R.string.admob_app_id));        // 애드몹 코드
            }
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
            mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewarded(RewardItem reward) {
                    iRewardedAmount = reward.getAmount();

                    long dtNow = System.currentTimeMillis();
                    // With the deadline two days ahead and amount 1, the result is three days
                    // ahead; with a deadline in the past, counting restarts from now, giving one
                    // day from now.
                    if (mCfgInfo.RewardTimeLimit < dtNow) {   // 현재까지 광고 보상이 누적되지 않은 경우 현재 시간부터 누적 시작
                        mCfgInfo.RewardTimeLimit = dtNow;
                    }
                    // Amount 3 adds 3 × 86,400,000 = 259,200,000 ms; starting with 1000L keeps the
                    // product in long arithmetic.
                    mCfgInfo.RewardTimeLimit += (iRewardedAmount *1000L *60 *60 *24);  // Reward Times 만큼의 Day 시간을 MilliSec 값으로 환산 (하루 :1000*60*60*24)

                    // Saved at once rather than waiting for onPause, so the extension is kept even
                    // if the activity never pauses normally.
                    if (mCfgInfo != null) {
                        String appFilePath = getApplicationContext().getFilesDir().getAbsolutePath();
                        BizCom.SaveCfgInfo(appFilePath, mCfgInfo.toString());
                    }

                    Log.e(TAG, String.format("onRewarded! currency: %s,  amount: %d, RewardTime: %d (%s)",
                            reward.getType(), reward.getAmount(), mCfgInfo.RewardTimeLimit, Utils.getFormattedDateTime(mCfgInfo.RewardTimeLimit)));
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    Log.e(TAG, "onRewardedVideoAdLeftApplication");
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    Log.e(TAG, "onRewardedVideoAdClosed");
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    Log.e(TAG, "onRewardedVideoAdFailedToLoad");
                    // Nulling the dialog means a later load in this resume shows no spinner;
                    // onResume builds a new one.
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                }

                @Override
                public void onRewardedVideoAdLoaded() {
                    Log.e(TAG, "onRewardedVideoAdLoaded");
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    // Shown straight after loading, so one tap on the dialog button both loads and
                    // plays the video.
                    if (mRewardedVideoAd.isLoaded()) {
                        mRewardedVideoAd.show();
                    }
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    Log.e(TAG, "onRewardedVideoAdOpened");
                }

                @Override
                public void onRewardedVideoStarted() {
                    Log.e(TAG, "onRewardedVideoStarted");
                }

                @Override
                public void onRewardedVideoCompleted() {
                    Log.e(TAG, "onRewardedVideoCompleted");
                }
            });
        }

        if (BizCom.IS_ADMOB_TESTING) {
            mRewardedVideoAd.loadAd(C.ADMOB_ID_REWARDED_TEST,   // 동영상 광고 테스트
                    new AdRequest.Builder().build());
        } else {
            mRewardedVideoAd.loadAd("YOUR_ADMOB_REWARDED_AD_UNIT_ID",   // BLEVEL
                    new AdRequest.Builder().build());
        }
    }



    private void showAlertRewardedAd() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setNegativeButton(getResources().getString(R.string.msg_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        // The dialog is created before the custom view so the button listener below can dismiss it
        // through this final reference.
        final AlertDialog ad = alert.create();

        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; the view is attached by setView below.
        View layout = inflater.inflate(R.layout.alert_reward, null, false);

        Button recordBtn = layout.findViewById(R.id.alrec_btn_chkrec);
        recordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The load starts before dismissing, so the spinner from loadAdmobRewarded stays
                // over the activity while the ad loads.
                loadAdmobRewarded(mActivity);
                ad.dismiss();
            }
        });

        ad.setView(layout);
        ad.setCancelable(true);     // 뒤로 가기 버튼으로 창을 닫을 수 있도록 설정
        ad.show();
    }


    /**
     * Fetches and parses one feed URL off the UI thread into AppList, then hands the list to
     * mListView on the UI thread. doInBackground returns the URL on success and null on failure,
     * but onPostExecute ignores that value, so a failed parse still gets an adapter with whatever
     * rows were added before the error.
     */
    public class AsyncTaskParseXml extends AsyncTask<String, String, String> {

        ProgressDialog progress;
        private Context context;
        ArrayList<HashMap<String, String>> AppList = new ArrayList<HashMap<String, String>>();

        public AsyncTaskParseXml(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            // Each task owns its own spinner, separate from mProgressDialog used for rewarded ads.
            progress = new ProgressDialog(this.context);
            progress.setMessage("Progressing...");
            progress.setIndeterminate(true);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setCancelable(true);
            progress.show();    // 프로그래스바를 보여줌
        }

        // !!! 주의점: AsyncTask는 UI쓰레드가 아니기 때문에 화면 UI에 접근 할수 없습니다.
        @Override
        protected String doInBackground(String... params) {
            // Only the first argument is used; execute is called with a single URL.
            String feedUrl = params[0];

            Log.e("DEBUGGING", "url:" + feedUrl);
            try {
                XmlParser parser = new XmlParser();
                String xml = parser.getDataFromUrl(feedUrl); // getting XML
                Document doc = parser.getDomElement(xml); // getting DOM element

                // items node List (언어별 Items 추출)
                NodeList tagItems = null;
                // Only a "ko" language code picks the AndroidKor items; any other language, such
                // as "ja", gets AndroidEng.
                if (Locale.getDefault().getLanguage().equals("ko")) {
                    tagItems = doc.getElementsByTagName("AndroidKor");  // ** Korean
                } else {
                    tagItems = doc.getElementsByTagName("AndroidEng");  // ** English
                }

                // loop through each item ----------------------//
                for (int i = 0; i < tagItems.getLength(); i++) {
                    // Each child node creates a new HashMap
                    HashMap<String, String> map = new HashMap<String, String>();
                    Element e = (Element) tagItems.item(i);

                    // adding each child node to HashMap key => value
                    map.put("AppName", parser.getValue(e, "AppName"));
                    map.put("AppTitle", parser.getValue(e, "AppTitle"));
                    map.put("AppDesc", parser.getValue(e, "AppDesc"));
                    map.put("ImgSrc", parser.getValue(e, "ImgSrc"));
                    map.put("PkgId", parser.getValue(e, "PkgId"));
                    map.put("LinkUrl", parser.getValue(e, "LinkUrl"));

                    AppList.add(map);
                }
            } catch (Exception e) {
                // Dismissed here on failure; onPostExecute checks isShowing first, so the dialog
                // is not dismissed twice.
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                Log.e("DEBUG", "ERROR:Failed to get ad " + e.getMessage());
                return null;
            }

            // 백그라운드 작업이 끝난 후 String을 반환하면 onPostExecute가 실행 됩니다.
            return feedUrl;
        }

        // 백그라운드 작업이 끝난 후 UI 쓰레드에서 진행할 작업을 구현한다.
        @Override
        protected void onPostExecute(String url) {
            try {
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                // An empty AppList still gets an adapter, which clears any list shown earlier.
                mListView.setAdapter(new AdBaseAdapter(mActivity, AppList, null));

            } catch (Exception ex) {
                Log.e(TAG, "ERROR:PostExecute failed " + ex.getMessage());
            }
        }
    }
}
