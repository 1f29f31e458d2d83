/*
 * Settings screen that edits the shared BizCom.mCfgInfo object and the notification-bar state.
 * initControls loads the config from the app's files directory when no instance exists yet, then
 * looks up each checkbox and the button once and attaches listeners. These listeners write
 * directly into mCfgInfo or call Sap_Func. onResume copies the current values into the checkboxes,
 * and onPause writes the whole config back to disk. Leaving with Back shows an interstitial ad if
 * the load started in onCreate has finished.
 */
package net.fendara.bubblelevel.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;

import com.byappsoft.sap.utils.Sap_Func;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Arrays;
import java.util.List;

import net.fendara.bubblelevel.R;
import net.fendara.bubblelevel.BizCom;
import net.fendara.bubblelevel.CfgInfo;

public class ConfigActivity extends AppCompatActivity {
	private Activity mActivity = this;
	/**
	 * Null until the load callback delivers an ad, and set to null again if loading fails;
	 * showAdmob checks it before showing.
	 */
	private InterstitialAd mInterstitialAd;
	// -- VARIBLE
	private Context mContext;
	private final String TAG = "ConfigActivity";

	// -- CONTROLS
	private CheckBox mCheckBox_ShowSensorVal;
	private CheckBox mCheckBox_StartCamera;
	private CheckBox mCheckBox_NotibarOnoff;
	private CheckBox mCheckBox_NotibarLockOn;
	private Button mButton_Confirm;


	//-------------------------------------------------------------------------------
	@Override
	protected void onResume() {
		super.onResume();
		// initControls runs here too, so BizCom.mCfgInfo is non-null before the reads below; its
		// null checks keep listeners from being attached twice.
		initControls();
		// The checkboxes are refreshed from the stored values on every resume.
		if ( BizCom.mCfgInfo.ShowSensorValue == true ){
			mCheckBox_ShowSensorVal.setChecked(true);
		}else{
			mCheckBox_ShowSensorVal.setChecked(false);
		}

		if ( BizCom.mCfgInfo.StartCamera == true ){
			mCheckBox_StartCamera.setChecked(true);
		} else{
			mCheckBox_StartCamera.setChecked(false);
		}

		// The two notification boxes reflect state read from Sap_Func, not from mCfgInfo.
		if ( Sap_Func.isNotiBarState(this)) {
			mCheckBox_NotibarOnoff.setChecked(true);
		} else{
			mCheckBox_NotibarOnoff.setChecked(false);
		}

		if ( Sap_Func.isNotiBarLockScreen(this)) {
			mCheckBox_NotibarLockOn.setChecked(true);
		} else{
			mCheckBox_NotibarLockOn.setChecked(false);
		}
	}


	//-------------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config);
		mContext = this;

		String version = "";
		try{
			// A failed version lookup is ignored, and the title then shows "(ver)" with nothing
			// after it.
			version = getPackageManager().getPackageInfo(getPackageName(),0).versionName;
		}catch(Exception ex){}
		String title = String.format("%s (ver%s)" , getResources().getString(R.string.app_name), version);
		setTitle(title);


		// Starting the ad load in onCreate gives it time to finish before the user presses Back.
		initAdmob();
		initControls();

	}


	//--------------------------------------------------------------------------------------------------
	private void initAdmob(){
		// A static flag turns off all ad work, and showAdmob then finds no ad.
		if (BizCom.IS_ADMOB_OFF){ // Don't display Admob...
			return;
		}

		//Config:Testing Device ID in Logcat
		if ( BizCom.IS_ADMOB_TESTING ) {
			// The ANDROID_ID is hashed with BizCom.md5 and upper-cased, then cached in a static
			// field so it is computed only once per process.
			if ( BizCom.TEST_DEVICE_ID == null )
				BizCom.TEST_DEVICE_ID = BizCom.md5(Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID)).toUpperCase();
			List<String> testDeviceIds = Arrays.asList(BizCom.TEST_DEVICE_ID);
			RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
			// This configuration applies globally and is set before the load below so that it
			// affects that request.
			MobileAds.setRequestConfiguration(configuration);
		}

		AdRequest adRequest = new AdRequest.Builder().build();

		String ADMOB_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
		// The load is asynchronous; one of the two callbacks runs later and sets mInterstitialAd.
		InterstitialAd.load(this,ADMOB_UNIT_ID, adRequest,
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(InterstitialAd interstitialAd) {
						// The mInterstitialAd reference will be null until
						// an ad is loaded.
						mInterstitialAd = interstitialAd;
						Log.i(TAG, "onAdLoaded");
					}

					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						// Handle the error
						Log.d(TAG, loadAdError.toString());
						// After a failure, Back simply closes the screen with no ad.
						mInterstitialAd = null;
					}
				});
	}//End initAdmob


	//--------------------------------------------------------------------------------------------------
	private void showAdmob(){
		// Null when the load has not finished, has failed, or ads are turned off.
		if (mInterstitialAd != null) {
			mInterstitialAd.show(this);
		} else {
			Log.d("TAG", "The interstitial ad wasn't ready yet.");
		}
	}

	//-------------------------------------------------------------------------------
	@Override
	protected void onPause() {
		super.onPause();
		// The config is saved on every pause, so checkbox changes persist even when Confirm is not
		// pressed.
		if ( BizCom.mCfgInfo != null ){
			String filepath =  getApplicationContext().getFilesDir().getAbsolutePath();
			BizCom.SaveCfgInfo(filepath, BizCom.mCfgInfo.toString());
		}
	}

	//--------------------------------------------------------------------------------------------------
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity first, and the ad is shown after that.
		super.onBackPressed();
		showAdmob();
	}

	//-------------------------------------------------------------------------------
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the options menu has no items.
		return true;
	}



	//-------------------------------------------------------------------------------
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			// The action bar's up arrow closes the screen like Back, but no ad is shown.
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}


	//-------------------------------------------------------------------------------------------------------
	private void initControls(){
		// Lazy load: the string returned by BizCom.LoadCfgInfo is parsed by the CfgInfo
		// constructor.
		if ( BizCom.mCfgInfo == null ) {
			String filepath =  getApplicationContext().getFilesDir().getAbsolutePath();
			String strCfgInfo = BizCom.LoadCfgInfo(filepath);
			BizCom.mCfgInfo = new CfgInfo(strCfgInfo);
		}

		// initControls runs from both onCreate and onResume, so each control is looked up and
		// wired only on the first call.
		if(mCheckBox_ShowSensorVal == null) {
			mCheckBox_ShowSensorVal = findViewById(R.id.ac_cb_show_sensor_value);
			mCheckBox_ShowSensorVal.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each toggle is written into the shared config right away and reaches disk in
					// onPause.
					if ( mCheckBox_ShowSensorVal.isChecked() == true){
						BizCom.mCfgInfo.ShowSensorValue = true;
					}else{
						BizCom.mCfgInfo.ShowSensorValue = false;
					}
				}//end onClick
			});
		}//end if


		//--------------------------------------------------------------------------------------------------
		if(mCheckBox_StartCamera == null) {
			mCheckBox_StartCamera = findViewById(R.id.ac_cb_start_camera);
			mCheckBox_StartCamera.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ( mCheckBox_StartCamera.isChecked() == true){
						BizCom.mCfgInfo.StartCamera = true;
					}else{
						BizCom.mCfgInfo.StartCamera = false;
					}
				}//end onClick
			});
		}//end if



		//--------------------------------------------------------------------------------------------------
		if(mCheckBox_NotibarOnoff == null) {
			mCheckBox_NotibarOnoff = findViewById(R.id.alert_notibar_cb_show_on);
			mCheckBox_NotibarOnoff.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// These boxes act immediately: checking calls notiUpdate and unchecking calls
					// notiCancel, and nothing is stored in mCfgInfo.
					if ( mCheckBox_NotibarOnoff.isChecked() == true){
						Sap_Func.notiUpdate(mContext);
					}else{
						Sap_Func.notiCancel(mContext);
					}
				}
			});
		}

		if(mCheckBox_NotibarLockOn == null){
			mCheckBox_NotibarLockOn = findViewById(R.id.alert_notibar_cb_lock_on);
			mCheckBox_NotibarLockOn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ( mCheckBox_NotibarLockOn.isChecked() == true){
						// The lock-screen choice is handed to Sap_Func.setNotiBarLockScreen, not
						// kept in mCfgInfo.
						Sap_Func.setNotiBarLockScreen(mContext ,true);
					}else{
						Sap_Func.setNotiBarLockScreen(mContext, false);
					}
				}
			});
		}

		//--------------------------------------------------------------------------------------------------
		if(mButton_Confirm == null) {
			mButton_Confirm = findViewById(R.id.ac_btn_confirm);
			mButton_Confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Confirm only closes the screen; values were already written on click and are
					// saved by onPause.
					finish();
				}//end onClick
			});
		}//end if
	}
}//end class
