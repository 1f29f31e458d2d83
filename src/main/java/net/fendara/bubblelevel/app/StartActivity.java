/*
 * Full-screen launch screen that shows a spinner dialog in onCreate and loads CfgInfo from the
 * files directory in onResume. It then finishes itself and starts BlevelActivity right away.
 * onPause dismisses the dialog, which happens as soon as the hand-off begins.
 */
package net.fendara.bubblelevel.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import net.fendara.bubblelevel.R;
import net.fendara.bubblelevel.BizCom;
import net.fendara.bubblelevel.CfgInfo;
import net.fendara.bubblelevel.BlevelActivity;

public class StartActivity extends Activity {
	private final String TAG = "StartActivity";
	Activity mActivity = this;
	Context mContext;

	private CfgInfo mCfgInfo;
	ProgressDialog mProgressDialog;

	//--------------------------------------------------------------------------------------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// requestWindowFeature must be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  // hides status bar
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_start);


		if ( mProgressDialog == null){
			mProgressDialog = new ProgressDialog(this);
		}
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(getResources().getString(R.string.msg_start_ad));
		// The spinner stays visible only between onCreate and the first pause, which the immediate
		// hand-off in onResume triggers.
		mProgressDialog.show();

	}//end onCreate



	//-------------------------------------------------------------------------------------------------------------
	@Override
	protected void onResume() {
		super.onResume();

		// --------------------------------------------------------------------------------------------------
		if ( mCfgInfo != null ) {
			mCfgInfo = null;
		}

		// The config is read on each resume but is kept only in this field.
		if ( mCfgInfo == null ) {
			String filepath =  getApplicationContext().getFilesDir().getAbsolutePath();
			String strCfgInfo = BizCom.LoadCfgInfo(filepath);
			mCfgInfo = new CfgInfo(strCfgInfo);
		}

		// The hand-off happens on the first resume with no delay.
		startMainActivity();

	}//End onResume


	//-------------------------------------------------------------------------------------------------------------
	@Override
	protected void onPause() {

		// Dismissing the dialog before the activity goes away keeps its window from leaking, and
		// setting the field to null prevents a second dismiss.
		if ( mProgressDialog != null ){
			mProgressDialog.dismiss();
			mProgressDialog = null;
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




	//--------------------------------------------------------------------------------------------------
	public void startMainActivity() {
		Intent mainIntent = new Intent(mContext, BlevelActivity.class);
		// Finishing keeps this screen off the back stack, so Back from BlevelActivity does not
		// return to it.
		this.finish();
		startActivity(mainIntent);
	}


}//End Class
