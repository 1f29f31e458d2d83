/*
 * Shows a bubble level over an optional camera preview. onResume reloads the config from the app's
 * files directory into BizCom.mCfgInfo and registers for accelerometer events. When StartCamera is
 * set, it also opens the camera or asks for the permission, and onPause undoes both, so each
 * resume sets them up again. onSensorChanged turns each event's x and y into a clamped offset of
 * the bubble inside its frame and a level or tilted color, plus a text when ShowSensorValue is
 * set. The preview needs both an open Camera and a created surface: startCamera and surfaceCreated
 * each start it when the other came first, and mSurfaceCreated tracks the surface.
 */
package net.fendara.bubblelevel;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * The level: a bubble moved by the accelerometer, the sensor values when ShowSensorValue is set and
 * the camera preview behind them when StartCamera is set. Its buttons open the settings and info
 * screens.
 */
public class BlevelActivity extends Activity implements SensorEventListener, SurfaceHolder.Callback {

    private final String TAG = "BlevelActivity";
    private static final int REQUEST_CAMERA = 1;

    /**
     * Lets the anonymous click listeners name the activity, where this would be the listener.
     */
    Activity        mActivity = this;
    SensorManager   mSensorManager;
    Camera          mCamera;
    SurfaceView     mSurfaceView_Camera;
    View            mView_Frame;
    View            mView_Bubble;
    TextView        mTextView_SensorValue;
    Button          mButton_Config;
    Button          mButton_Info;

    /**
     * True between surfaceCreated and surfaceDestroyed; startCamera starts the preview only while
     * it is set.
     */
    private boolean mSurfaceCreated = false;
    private boolean mCameraAsked = false;   // the permission is asked once per screen

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blevel);

        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        initControls();
    }

    private void initControls() {
        mSurfaceView_Camera = findViewById(R.id.blevel_sv_camera);
        // Registers this activity for surface events, which keep mSurfaceCreated current and may
        // start the preview.
        mSurfaceView_Camera.getHolder().addCallback(this);
        mView_Frame = findViewById(R.id.blevel_fl_frame);
        mView_Bubble = findViewById(R.id.blevel_v_bubble);
        mTextView_SensorValue = findViewById(R.id.blevel_tv_sensorvalue);

        mButton_Config = findViewById(R.id.blevel_btn_config);
        mButton_Config.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, ConfigActivity.class));
            }
        });
        mButton_Info = findViewById(R.id.blevel_btn_info);
        mButton_Info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, InfoActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-read on each resume, so what the settings saved and a reward earned on the info
        // screen apply here, and ConfigActivity edits this fresh copy.
        String appFilePath = getApplicationContext().getFilesDir().getAbsolutePath();
        BizCom.mCfgInfo = new CfgInfo(BizCom.LoadCfgInfo(appFilePath));

        mTextView_SensorValue.setVisibility(BizCom.mCfgInfo.ShowSensorValue ? View.VISIBLE : View.GONE);

        Sensor accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // With no accelerometer, no listener is registered and the bubble never moves.
        if (accelerometer != null) {
            mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }

        if (BizCom.mCfgInfo.StartCamera) {
            mSurfaceView_Camera.setVisibility(View.VISIBLE);
            // If the permission is granted, the camera opens now. If it was refused and already
            // asked for once in this instance, nothing happens and the surface stays visible but
            // empty.
            if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else if (!mCameraAsked) {
                mCameraAsked = true;
                // The answer comes back to onRequestPermissionsResult under REQUEST_CAMERA.
                requestPermissions(new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA);
            }
        } else {
            mSurfaceView_Camera.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        // The camera is released on each pause and reopened by the next onResume, which also
        // registers the listener again.
        mSensorManager.unregisterListener(this);
        stopCamera();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are left to the superclass alone.
        if (requestCode != REQUEST_CAMERA) {
            return;
        }

        // An empty result, as when the request is cancelled, counts as a refusal.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        BizCom.mCfgInfo.PermittedCamera = granted;
        // Saved to the file because onResume rebuilds mCfgInfo from it; a value set only in memory
        // would be lost at the next resume.
        BizCom.SaveCfgInfo(getApplicationContext().getFilesDir().getAbsolutePath(),
                BizCom.mCfgInfo.toString());
        if (granted) {
            startCamera();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];

        // The bubble rises to the high side: against the tilt, in proportion to it, and no
        // further than the edge of its frame.
        float maxX = (mView_Frame.getWidth() - mView_Bubble.getWidth()) / 2f;
        float maxY = (mView_Frame.getHeight() - mView_Bubble.getHeight()) / 2f;
        // Example: a frame 300 px wide and a bubble 60 px wide give maxX 120. An x of 4.9 moves
        // the bubble about 4.9 / 9.81 × 120 ≈ 60 px right, while an x of 30 gives about 367 and is
        // clamped to 120.
        mView_Bubble.setTranslationX(Math.max(-maxX, Math.min(maxX, x / SensorManager.GRAVITY_EARTH * maxX)));
        // y is negated because view coordinates grow downward, so a positive y moves the bubble
        // up.
        mView_Bubble.setTranslationY(Math.max(-maxY, Math.min(maxY, -y / SensorManager.GRAVITY_EARTH * maxY)));

        // Level only while both axes are strictly under ThresVal; either axis at or over it gives
        // the tilted color.
        boolean level = Math.abs(x) < BizCom.mCfgInfo.ThresVal && Math.abs(y) < BizCom.mCfgInfo.ThresVal;
        mView_Bubble.setBackgroundColor(getResources().getColor(level ? R.color.bubble_level : R.color.bubble_tilted));

        // The text is written only while it is shown, since onResume hides it otherwise.
        if (BizCom.mCfgInfo.ShowSensorValue) {
            mTextView_SensorValue.setText(String.format(getResources().getString(R.string.msg_sensor_value), x, y));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void startCamera() {
        if (mCamera == null) {
            try {
                mCamera = Camera.open();
            } catch (RuntimeException e) {
                Log.e(TAG, "ERROR:Camera.open " + e.getMessage());
                return;
            }
        }
        // The preview needs the surface; surfaceCreated starts it when it comes later.
        if (mSurfaceCreated) {
            startPreview();
        }
    }

    private void startPreview() {
        try {
            // The display must be set before startPreview; any failure is logged and leaves the
            // preview off.
            mCamera.setPreviewDisplay(mSurfaceView_Camera.getHolder());
            mCamera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "ERROR:startPreview " + e.getMessage());
        }
    }

    private void stopCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            // Cleared so that surfaceCreated never uses a released camera and the next startCamera
            // opens a new one.
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceCreated = true;
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared; the camera stays open until onPause.
        mSurfaceCreated = false;
    }
}
