/*
 * Info screen that offers contact by email, sharing a Play Store link to this app, and opening the
 * app's store page from the menu. onResume reloads a private CfgInfo from the files directory
 * every time and wires the two buttons once; onPause writes that CfgInfo back. The email and store
 * actions use implicit intents and catch ActivityNotFoundException when no installed app can
 * handle them.
 */
package net.fendara.bubblelevel.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;

import net.fendara.bubblelevel.R;
import net.fendara.bubblelevel.BizCom;
import net.fendara.bubblelevel.CfgInfo;

public class InfoActivity extends AppCompatActivity {
	private final String TAG = "InfoActivity";
	Activity mActivity = this;
	int iRewardedAmount = 0;
	private String mMessage="";

	//--------------------------------------------------------------------------------------------------

	private CfgInfo mCfgInfo;
	Button mButton_Mail;
	Button mButton_Share;
	TextView mTextView_UsefulApp;

	ProgressDialog mProgressDialog;

	private void showToast(String msg){
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	private ArrayList<HashMap<String, String>> histData = new ArrayList<HashMap<String, String>>();
	private ListView mListView;


	//--------------------------------------------------------------------------------------------------
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.info_menu, menu);
		// The store item appears in the action bar when there is room and goes to the overflow
		// menu otherwise.
		menu.findItem(R.id.info_menu_gstore).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}

	//--------------------------------------------------------------------------------------------------
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){

			case R.id.info_menu_gstore:
				// Passes this app's own package name, so the store page opened is this app's page.
				GotoPlayStore(mActivity.getPackageName());
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}


	//--------------------------------------------------------------------------------------------------
	private void initControls(){

		// --------------------------------------------------------------------------------------------------
		if ( mCfgInfo != null ) {
			mCfgInfo = null;
		}

		if ( mCfgInfo == null ) {
			String filepath =  getApplicationContext().getFilesDir().getAbsolutePath();
			String strCfgInfo = BizCom.LoadCfgInfo(filepath);
			mCfgInfo = new CfgInfo(strCfgInfo);
		}

		// --------------------------------------------------------------------------------------------------
		if(mButton_Mail == null) {
			mButton_Mail = findViewById(R.id.info_btn_email);
			mButton_Mail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SendToEmail(mActivity, "contact@mail.example");
				}
			});
		}

		// --------------------------------------------------------------------------------------------------
		if(mButton_Share == null) {
			mButton_Share= findViewById(R.id.info_btn_share);
			mButton_Share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The same text, the share message followed by the app name, is passed as both
					// of the first two text arguments; the message is the Play Store details URL
					// with this app's package name appended.
					String title = String.format("%s %s", getResources().getString(R.string.msg_share), getResources().getString(R.string.app_name));
					String message = String.format("%s%s", "https://play.google.com/store/apps/details?id=", mActivity.getPackageName());
					BizCom.sendMsgForSharing(mActivity, title, title, message);
				}
			});
		}

	}



	//--------------------------------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);

		String version = "";
		try{
			version = getPackageManager().getPackageInfo(getPackageName(),0).versionName;
		}catch(Exception ex){}
		String title = String.format("%s (ver%s)" , getResources().getString(R.string.app_name), version);
		getSupportActionBar().setTitle(title);

	}

	//-------------------------------------------------------------------------------------------------------------
	@Override
	protected void onResume() {
		super.onResume();

		initControls();

		if ( mProgressDialog == null){
			mProgressDialog = new ProgressDialog(this);
		}
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(getResources().getString(R.string.msg_rewarded_ad));

	}

	//-------------------------------------------------------------------------------------------------------------
	@Override
	protected void onPause() {
		// The config is saved before super.onPause runs.
		if ( mCfgInfo != null ){
			String filepath =  getApplicationContext().getFilesDir().getAbsolutePath();
			BizCom.SaveCfgInfo(filepath, mCfgInfo.toString());
		}
		super.onPause();
	}


	//-------------------------------------------------------------------------------------------------------------
	@Override
	protected void onStop() {
		super.onStop();
	}



	//-------------------------------------------------------------------------------------------------------------
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	//-------------------------------------------------------------------------------------------------------------
	public void SendToEmail(Context context,String dst_mail) {
		String[] TO = {dst_mail};
		Intent emailIntent = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
		// The rfc822 type narrows the chooser to apps that handle email messages; the address goes
		// in EXTRA_EMAIL as a one-element array.
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
		try {
			context.startActivity(Intent.createChooser(emailIntent,"Email : "+ dst_mail));
		} catch (ActivityNotFoundException ex) {
			// When no app can handle the intent, the user sees a long toast instead of a crash.
			Toast.makeText(context, context.getResources().getString(R.string.msg_no_email), Toast.LENGTH_LONG).show();
		}
	}

	public void GotoPlayStore(String pkg_name) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The market scheme needs an installed store app; without one, the failure is only logged
		// and nothing opens.
		intent.setData(Uri.parse("market://details?id=" +  pkg_name));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			Log.e(TAG, "ERROR:No store app " + ex.getMessage());
		}

	}


	//----------------------------------------------------------------------------------------------------------
	private boolean appInstalledOrNot(String pkgName) {
		PackageManager pm = getPackageManager();
		boolean app_installed;
		try {
			pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, String.format("DEBUG appInstalledOrNot ERROR %s", e.getMessage()));
			app_installed = false;
		}
		return app_installed;
	}//end

}//End class
