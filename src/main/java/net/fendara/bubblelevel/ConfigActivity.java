/*
 * Settings screen that edits the shared BizCom.mCfgInfo and the notification-bar options handled
 * by Sap_Func. initControls loads the settings from the files directory the first time they are
 * needed, starts an interstitial load, and looks up each checkbox once, attaching listeners that
 * write straight into mCfgInfo or call Sap_Func. onResume refreshes each checkbox from the current
 * state, onPause writes mCfgInfo back to Config.CfgInfo, and leaving with Back may show an
 * interstitial.
 */
package net.fendara.bubblelevel;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;

import com.byappsoft.sap.utils.Sap_Func;

public class ConfigActivity extends AppCompatActivity {

    private final String TAG = "ConfigActivity";
    /**
     * The activity itself, passed as the Context for the ad calls.
     */
    private Activity mActivity = this;
    private Button mButton_Confirm;
    private CheckBox mCheckBox_ShowSensorVal;
    private CheckBox mCheckBox_NotibarOnoff;
    private CheckBox mCheckBox_NotibarLockOn;
    private CheckBox mCheckBox_StartCamera;
    private Context mContext;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs before the reads below so that mCfgInfo exists. Its null checks keep repeated calls
        // from rebinding views; only the ad load runs again.
        initControls();

        // Reflects the in-memory settings, so values changed elsewhere appear when the screen
        // returns.
        if (BizCom.mCfgInfo.ShowSensorValue == true)
        {
            mCheckBox_ShowSensorVal.setChecked(true);
        }
        else
        {
            mCheckBox_ShowSensorVal.setChecked(false);
        }

        if (BizCom.mCfgInfo.StartCamera == true)
        {
            mCheckBox_StartCamera.setChecked(true);
        }
        else
        {
            mCheckBox_StartCamera.setChecked(false);
        }

        // The notification-bar state is read from Sap_Func on each resume rather than kept in
        // CfgInfo.
        if (Sap_Func.isNotiBarState(this))
        {
            mCheckBox_NotibarOnoff.setChecked(true);
        }
        else
        {
            mCheckBox_NotibarOnoff.setChecked(false);
        }

        if (Sap_Func.isNotiBarLockScreen(this))
        {
            mCheckBox_NotibarLockOn.setChecked(true);
        }
        else
        {
            mCheckBox_NotibarLockOn.setChecked(false);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);
        mContext = this;

        String versioninfo = "";
        try {
            // On any failure the version stays empty and the title reads "name (ver)".
            versioninfo = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        setTitle(String.format("%s (ver%s)",
                getResources().getString(R.string.app_name),
                versioninfo));

        initControls();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Saving here covers both finishing the screen and going to the background; checkbox
        // changes live only in memory until then.
        if (BizCom.mCfgInfo != null)
        {
            BizCom.SaveCfgInfo(getApplicationContext().getFilesDir().getAbsolutePath(),
                    BizCom.mCfgInfo.toString());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // With the interval check on, at most one interstitial per minute follows Back. mCfgInfo
        // is already set because initControls ran in onCreate.
        BizCom.showAdmobInterstitial(mActivity, true, BizCom.mCfgInfo.RewardTimeLimit);
    }

    private void initControls()
    {
        /* Load the saved settings on first use. */
        if (BizCom.mCfgInfo == null)
        {
            // A missing file gives null here, which produces the default settings.
            String cfg_info = BizCom.LoadCfgInfo(getApplicationContext().getFilesDir().getAbsolutePath());
            BizCom.mCfgInfo = new CfgInfo(cfg_info);
        }

        BizCom.loadAdmobInterstitial(mActivity, BizCom.mCfgInfo.RewardTimeLimit);

        if (mCheckBox_ShowSensorVal == null)
        {
            mCheckBox_ShowSensorVal = findViewById(R.id.ac_cb_show_sensor_value);
            mCheckBox_ShowSensorVal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The setting changes in memory at once and is written to disk in onPause.
                    if (mCheckBox_ShowSensorVal.isChecked())
                    {
                        BizCom.mCfgInfo.ShowSensorValue = true;
                    }
                    else
                    {
                        BizCom.mCfgInfo.ShowSensorValue = false;
                    }
                }
            });
        }

        if (mCheckBox_StartCamera == null)
        {
            mCheckBox_StartCamera = findViewById(R.id.ac_cb_start_camera);
            mCheckBox_StartCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCheckBox_StartCamera.isChecked())
                    {
                        BizCom.mCfgInfo.StartCamera = true;
                    }
                    else
                    {
                        BizCom.mCfgInfo.StartCamera = false;
                    }
                }
            });
        }

        if (mCheckBox_NotibarOnoff == null)
        {
            mCheckBox_NotibarOnoff = findViewById(R.id.alert_notibar_cb_show_on);
            mCheckBox_NotibarOnoff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCheckBox_NotibarOnoff.isChecked())
                    {
                        // Turning the notification bar on or off takes effect immediately through
                        // Sap_Func and is not stored in CfgInfo.
                        Sap_Func.notiUpdate(mContext);
                    }
                    else
                    {
                        Sap_Func.notiCancel(mContext);
                    }
                }
            });
        }

        if (mCheckBox_NotibarLockOn == null)
        {
            mCheckBox_NotibarLockOn = findViewById(R.id.alert_notibar_cb_lock_on);
            mCheckBox_NotibarLockOn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCheckBox_NotibarLockOn.isChecked())
                    {
                        Sap_Func.setNotiBarLockScreen(mContext, true);
                    }
                    else
                    {
                        Sap_Func.setNotiBarLockScreen(mContext, false);
                    }
                }
            });
        }

        if (mButton_Confirm == null)
        {
            mButton_Confirm = findViewById(R.id.ac_btn_confirm);
            mButton_Confirm.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Finishing triggers onPause, which persists the settings.
                    finish();
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's home/up button closes the screen the same way Confirm does.
            case android.R.id.home: {
                finish();
                break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returning true without adding items leaves the options menu empty.
        return true;
    }
}
