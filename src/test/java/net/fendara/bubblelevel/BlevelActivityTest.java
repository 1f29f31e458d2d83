/*
 * Robolectric tests of BlevelActivity. Each test registers a shadow accelerometer and writes any
 * config it needs to the files directory before building the activity, because setup() runs
 * onResume, which reads that file. It then drives the screen with fake sensor events, surface
 * callbacks, permission results and lifecycle steps. Assertions read the activity's package-level
 * fields directly.
 */
package net.fendara.bubblelevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.SurfaceHolder;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class BlevelActivityTest {

    /**
     * Added to the shadow SensorManager before any activity is built, because onResume finds it
     * through getDefaultSensor. Without it, no listener would be registered and tilt would reach
     * nothing.
     */
    private Sensor mAccelerometer;

    @Before
    public void setUp() {
        TestApp.reset();
        mAccelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        SensorManager sensorManager = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.SENSOR_SERVICE);
        shadowOf(sensorManager).addSensor(mAccelerometer);
    }

    /**
     * Writes a default CfgInfo with the three flags changed. Call it before setup(), because
     * onResume reads the file only then.
     */
    private static void saveCfg(boolean showSensorValue, boolean startCamera, boolean permittedCamera) {
        CfgInfo cfg = new CfgInfo();
        cfg.ShowSensorValue = showSensorValue;
        cfg.StartCamera = startCamera;
        cfg.PermittedCamera = permittedCamera;
        BizCom.SaveCfgInfo(TestApp.filesDir(), cfg.toString());
    }

    private void tilt(BlevelActivity activity, float x, float y) {
        SensorManager sensorManager = activity.mSensorManager;
        // Sent to every listener on the activity's SensorManager; z is fixed at 9.8 and
        // onSensorChanged uses only x and y.
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(mAccelerometer).setValues(new float[] { x, y, 9.8f }).build());
    }

    private static int bubbleColor(BlevelActivity activity) {
        // onSensorChanged sets a plain color, so the background is a ColorDrawable.
        return ((ColorDrawable) activity.mView_Bubble.getBackground()).getColor();
    }

    @Test
    public void bubbleFollowsTiltAndShowsLevelState() {
        BlevelActivity activity = Robolectric.buildActivity(BlevelActivity.class).setup().get();
        int levelColor = activity.getResources().getColor(R.color.bubble_level);
        int tiltedColor = activity.getResources().getColor(R.color.bubble_tilted);
        assertTrue(levelColor != tiltedColor);

        // Both axes are under ThresVal, giving the level color; positive x shifts the bubble right
        // and negative y shifts it down.
        tilt(activity, 0.1f, -0.1f);
        assertEquals(levelColor, bubbleColor(activity));
        float smallX = activity.mView_Bubble.getTranslationX();
        assertTrue(smallX > 0 && activity.mView_Bubble.getTranslationY() > 0);

        tilt(activity, 2f, -0.1f);
        assertEquals("x over ThresVal", tiltedColor, bubbleColor(activity));
        assertTrue(activity.mView_Bubble.getTranslationX() > smallX);

        tilt(activity, 0.1f, 0.5f);
        assertEquals("y over ThresVal", tiltedColor, bubbleColor(activity));
        assertTrue("the high side is up", activity.mView_Bubble.getTranslationY() < 0);

        // 30 / 9.81 is about 3 times maxX before clamping, so the translation must come out equal
        // to maxX.
        tilt(activity, 30f, -30f);
        float maxX = (activity.mView_Frame.getWidth() - activity.mView_Bubble.getWidth()) / 2f;
        // Guards that the layout leaves room to move; with maxX at 0, the clamp check would pass
        // for any input.
        assertTrue(maxX > 0);
        assertEquals("stays inside its frame", maxX, activity.mView_Bubble.getTranslationX(), 0.01f);
    }

    @Test
    public void sensorValuesShownOnlyWhenSet() {
        saveCfg(true, false, false);
        BlevelActivity shown = Robolectric.buildActivity(BlevelActivity.class).setup().get();
        tilt(shown, 1.5f, -2.25f);
        assertEquals(View.VISIBLE, shown.mTextView_SensorValue.getVisibility());
        // 1.5 and -2.25 come out with two decimals each, as msg_sensor_value formats them.
        assertEquals("X: 1.50 / Y: -2.25", shown.mTextView_SensorValue.getText().toString());

        saveCfg(false, false, false);
        BlevelActivity hidden = Robolectric.buildActivity(BlevelActivity.class).setup().get();
        // Hidden from onResume on, with no event sent.
        assertEquals(View.GONE, hidden.mTextView_SensorValue.getVisibility());
    }

    @Test
    public void cameraPreviewsWhenPermittedAndReleasesOnPause() {
        // The saved PermittedCamera is false, yet only the granted permission decides whether
        // onResume opens the camera.
        saveCfg(false, true, false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<BlevelActivity> controller = Robolectric.buildActivity(BlevelActivity.class).setup();
        BlevelActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.mSurfaceView_Camera.getVisibility());

        // The fake holder calls no callbacks itself, so the test calls surfaceCreated on each
        // registered callback. The activity is among them, and that call starts the preview.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(activity.mSurfaceView_Camera).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertTrue(shadowOf(activity.mCamera).isPreviewing());

        controller.pause();
        // pause runs stopCamera, which releases the camera and clears the field.
        assertNull(activity.mCamera);
    }

    @Test
    public void cameraPermissionRefusedIsSaved() {
        // PermittedCamera starts as true, so a false read back below can only come from the
        // refusal.
        saveCfg(false, true, true);
        BlevelActivity activity = Robolectric.buildActivity(BlevelActivity.class).setup().get();
        // The permission is neither granted nor asked for yet, so onResume requests it.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // Answered directly with the request code the activity used, as the system would.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[] { Manifest.permission.CAMERA }, new int[] { PackageManager.PERMISSION_DENIED });

        assertFalse(BizCom.mCfgInfo.PermittedCamera);
        // Read back from the file, because only the saved value survives the next onResume.
        assertFalse(new CfgInfo(BizCom.LoadCfgInfo(TestApp.filesDir())).PermittedCamera);
        assertNull(activity.mCamera);
    }

    @Test
    public void cameraOffHidesSurface() {
        BlevelActivity activity = Robolectric.buildActivity(BlevelActivity.class).setup().get();
        assertEquals(View.GONE, activity.mSurfaceView_Camera.getVisibility());
        // With StartCamera off, no permission is requested and no camera is opened.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(activity.mCamera);
    }

    @Test
    public void buttonsOpenSettingsAndInfo() {
        BlevelActivity activity = Robolectric.buildActivity(BlevelActivity.class).setup().get();
        activity.mButton_Config.performClick();
        assertEquals(ConfigActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.mButton_Info.performClick();
        assertEquals(InfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingSavedBySettingsAppliesOnResume() {
        ActivityController<BlevelActivity> level = Robolectric.buildActivity(BlevelActivity.class).setup();
        assertEquals(View.GONE, level.get().mTextView_SensorValue.getVisibility());

        level.get().mButton_Config.performClick();
        // The intent from the click starts ConfigActivity as the system would, after the level
        // screen pauses.
        Intent intent = shadowOf(level.get()).getNextStartedActivity();
        level.pause();
        ActivityController<ConfigActivity> config = Robolectric.buildActivity(ConfigActivity.class, intent).setup();
        config.get().findViewById(R.id.ac_cb_show_sensor_value).performClick();
        // The click turns ShowSensorValue on, and the pause writes it to the file.
        config.pause();
        // The info screen saves a reward to the file alone.
        CfgInfo rewarded = new CfgInfo(BizCom.LoadCfgInfo(TestApp.filesDir()));
        // Any future limit works here; it only has to come back unchanged.
        rewarded.RewardTimeLimit = 4102444800000L;
        BizCom.SaveCfgInfo(TestApp.filesDir(), rewarded.toString());

        // resume reloads the file, bringing in both the checkbox change and the reward.
        level.resume();
        assertEquals(View.VISIBLE, level.get().mTextView_SensorValue.getVisibility());
        assertEquals("the settings screen edits what was saved", 4102444800000L, BizCom.mCfgInfo.RewardTimeLimit);
    }
}
