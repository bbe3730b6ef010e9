package normetro.roman.number.calculator.calculate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.ads.AdView;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** Drives Converter as a phone user does: launched from the manifest, in touch mode, by taps and clicks. */
@RunWith(RobolectricTestRunner.class)
public class ConverterTest {
	private ActivityController<? extends Activity> controller;
	private Converter app;
	private Sensor accelerometer;

	@Before
	public void addAccelerometer() {
		Context context = RuntimeEnvironment.getApplication();
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
	}

	@SuppressWarnings("unchecked")
	private void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		controller = Robolectric.buildActivity(type, intent).setup();
		idle();
		app = (Converter) controller.get();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void press(int... ids) {
		for (int id : ids) {
			app.findViewById(id).performClick();
			idle();
		}
	}

	private void touch(View view, int action) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
		idle();
	}

	private void tap(int id) {
		touch(app.findViewById(id), MotionEvent.ACTION_DOWN);
		touch(app.findViewById(id), MotionEvent.ACTION_UP);
	}

	/** Presses a button of the dialog on screen: android.R.id.button1 is Yes, button2 No or Later, button3 Never. */
	private void answer(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		idle();
	}

	private String text(int id) {
		return ((TextView) app.findViewById(id)).getText().toString();
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences("mainactivity", Context.MODE_PRIVATE);
	}

	private int image(int id) {
		return shadowOf(((ImageView) app.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private void shake() {
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
				.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 30, 0, 9.81f }).build());
		idle();
	}

	@Test
	public void startShowsDecimalKeyboardLabelBannerAndRunsConsent() throws Exception {
		launch();
		assertEquals(View.VISIBLE, app.findViewById(R.id.keyboarda).getVisibility());
		assertEquals(View.GONE, app.findViewById(R.id.keyboardb).getVisibility());
		assertEquals(app.getString(R.string.decimaltoroman), text(R.id.txtconversion));
		assertTrue(((ViewGroup) app.findViewById(R.id.adViewContainer)).getChildAt(0) instanceof AdView);
		assertEquals(3, UserMessagingPlatform.getConsentInformation(app).getConsentStatus());
	}
}
