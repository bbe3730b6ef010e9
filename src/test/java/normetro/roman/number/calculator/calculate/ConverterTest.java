/*
 * Robolectric tests that start the app's launcher activity, which must be Converter, and then
 * drive it the way a user would: key clicks, raw touches, accelerometer readings and answers to
 * dialogs. After each action they check the views, the "mainactivity" preferences, toasts, the
 * vibrator and the intents that were started. Every test calls launch(), after addAccelerometer
 * has run. The helpers drain the main looper after each action, so the asserts see the activity's
 * posted work. The consent values come from the UMP stubs, where 3 means consent was obtained.
 */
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
	/**
	 * Kept so a test can pause, stop and destroy the activity and relaunch it. After a recreate,
	 * get() returns the new instance.
	 */
	private ActivityController<? extends Activity> controller;
	private Converter app;
	/**
	 * Registered before launch, so the activity can find an accelerometer. shake() sends its
	 * readings from this same sensor.
	 */
	private Sensor accelerometer;

	@Before
	public void addAccelerometer() {
		Context context = RuntimeEnvironment.getApplication();
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Adds the sensor to the app's SensorManager before every test, ahead of any launch.
		shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
	}

	@SuppressWarnings("unchecked")
	private void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Set before the activity is built, so it starts in touch mode as it would on a phone.
		// tap() and the focus checks depend on this.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class is read from the manifest's launch intent instead of being named here. That is
		// why the cast is unchecked and the warning is suppressed.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		// setup() drives the activity through create, start, resume and visible.
		controller = Robolectric.buildActivity(type, intent).setup();
		// Drains the work the activity posted while starting, then refreshes app. Code that still
		// holds the previous instance must re-read it.
		idle();
		app = (Converter) controller.get();
	}

	private void idle() {
		// Runs every task that is queued on the main looper. Each helper calls it after acting, so
		// the asserts see the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void press(int... ids) {
		for (int id : ids) {
			// performClick fires only the click listener, with no touch events. Views that react
			// to touches use tap() or touch() instead.
			app.findViewById(id).performClick();
			idle();
		}
	}

	private void touch(View view, int action) {
		long now = SystemClock.uptimeMillis();
		// A single-pointer event at (1,1) with no meta state, sent straight to the view.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
		idle();
	}

	private void tap(int id) {
		touch(app.findViewById(id), MotionEvent.ACTION_DOWN);
		// A down followed by an up reaches the touch listeners, and in touch mode it moves the
		// focus.
		touch(app.findViewById(id), MotionEvent.ACTION_UP);
	}

	/** Presses a button of the dialog on screen: android.R.id.button1 is Yes, button2 No or Later, button3 Never. */
	private void answer(int button) {
		// Finds the dialog shown last, so call this right after the action that opens it.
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
		// Gives the resource id the drawable was loaded from, so an icon can be compared with
		// R.drawable ids.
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
		// The status is 3 only if the update first found consent required (status 2) and the form
		// was then shown. So the consent flow ran during start.
		assertEquals(3, UserMessagingPlatform.getConsentInformation(app).getConsentStatus());
	}

	@Test
	public void decimalKeysConvertClearAndStore() throws Exception {
		launch();
		// Each key converts again: 1, 9, 9, 4 gives MCMXCIV.
		press(R.id.un, R.id.neuf, R.id.neuf, R.id.quatre);
		assertEquals("MCMXCIV", text(R.id.resultat));
		// clear drops the last digit: 1994 becomes 199, shown as CXCIX.
		press(R.id.clear);
		assertEquals("199", text(R.id.calcresult));
		assertEquals("CXCIX", text(R.id.resultat));
		// A long click empties the whole field. It returns true because the listener consumed it.
		assertTrue(app.findViewById(R.id.clear).performLongClick());
		assertEquals("", text(R.id.calcresult));
		press(R.id.quatre, R.id.deux, R.id.egal);
		assertEquals("XLII", text(R.id.resultat));
		// egal stores both fields.
		assertEquals("42", prefs().getString("calcresult", null));
		assertEquals("XLII", prefs().getString("result", null));
	}

	@Test
	public void romanKeysConvertClearAndStore() throws Exception {
		launch();
		// The keyboard switch is driven by a touch on the roman field, so this uses tap rather
		// than press.
		tap(R.id.resultat);
		assertEquals(View.VISIBLE, app.findViewById(R.id.keyboardb).getVisibility());
		assertEquals(View.GONE, app.findViewById(R.id.keyboarda).getVisibility());
		assertEquals(app.getString(R.string.romantodecimal), text(R.id.txtconversion));
		press(R.id.m, R.id.c, R.id.m, R.id.x, R.id.c, R.id.i, R.id.v);
		assertEquals("1994", text(R.id.calcresult));
		// clearb drops the last letter: MCMXCIV becomes MCMXCI, which is 1991.
		press(R.id.clearb);
		assertEquals("MCMXCI", text(R.id.resultat));
		assertEquals("1991", text(R.id.calcresult));
		press(R.id.egalb);
		assertEquals("MCMXCI", prefs().getString("result", null));
		assertTrue(app.findViewById(R.id.clearb).performLongClick());
		assertEquals("", text(R.id.resultat));
	}

	@Test
	public void typedDecimalTextConvertsOnlyWhileFocused() throws Exception {
		launch();
		((EditText) app.findViewById(R.id.calcresult)).append("48");
		assertEquals("XLVIII", text(R.id.resultat));
		tap(R.id.resultat);
		((EditText) app.findViewById(R.id.calcresult)).setText("7");
		// Once the focus has moved to the roman field, changing the decimal text leaves the roman
		// field alone.
		assertEquals("XLVIII", text(R.id.resultat));
	}

	@Test
	public void restartKeepsFieldsKeyboardAndSwitches() throws Exception {
		launch();
		// Types 12, turns vibration off (on by default), turns shake on (off by default) and
		// closes settings. The tap then switches to the roman keyboard.
		press(R.id.un, R.id.deux, R.id.settings, R.id.vibratebutton, R.id.shakebutton, R.id.cancel);
		tap(R.id.resultat);
		// Destroys the activity. The next launch builds a new one, which must restore everything
		// from the preferences.
		controller.pause().stop().destroy();
		launch();
		assertEquals("12", text(R.id.calcresult));
		assertEquals("XII", text(R.id.resultat));
		assertEquals(View.VISIBLE, app.findViewById(R.id.keyboardb).getVisibility());
		assertEquals(app.getString(R.string.romantodecimal), text(R.id.txtconversion));
		assertEquals(R.drawable.vibrate1, image(R.id.vibratebutton));
		assertEquals(R.drawable.shake2, image(R.id.shakebutton));
		assertTrue(shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).hasListener(app));
	}

	@Test
	public void overLongNumeralShowsErrorAndNextConversionStartsFresh() throws Exception {
		launch();
		press(R.id.deux, R.id.zero, R.id.zero, R.id.zero, R.id.zero, R.id.zero);
		// 200000 gives 200 Ms, because thousands are written as repeated M.
		assertEquals(new String(new char[200]).replace('\0', 'M'), text(R.id.resultat));
		app.findViewById(R.id.clear).performLongClick();
		press(R.id.un, R.id.deux);
		assertEquals("XII", text(R.id.resultat));
		app.findViewById(R.id.clear).performLongClick();
		press(R.id.deux, R.id.cinq, R.id.zero, R.id.zero, R.id.zero, R.id.zero);
		// 250000 gives "error" and empties the decimal field, so the limit lies between these two
		// values. The digits typed next start a fresh number.
		assertEquals("error", text(R.id.resultat));
		assertEquals("", text(R.id.calcresult));
		press(R.id.un, R.id.deux);
		assertEquals("XII", text(R.id.resultat));
	}

	@Test
	public void vibrateSwitchTogglesIconStoreToastAndVibration() throws Exception {
		launch();
		Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(R.drawable.vibrate2, image(R.id.vibratebutton));
		press(R.id.settings, R.id.vibratebutton);
		assertEquals(R.drawable.vibrate1, image(R.id.vibratebutton));
		// The default true means a false here was really stored.
		assertFalse(prefs().getBoolean("statevibrate", true));
		assertEquals("Vibrating disabled", ShadowToast.getTextOfLatestToast());
		press(R.id.cancel, R.id.un);
		// With vibration off, a key press does not vibrate.
		assertFalse(shadowOf(vibrator).isVibrating());
		press(R.id.settings, R.id.vibratebutton);
		assertEquals(R.drawable.vibrate2, image(R.id.vibratebutton));
		assertTrue(prefs().getBoolean("statevibrate", false));
		assertEquals("Vibrating enabled", ShadowToast.getTextOfLatestToast());
		// Turning vibration back on gives a 200 ms buzz. A key press afterwards gives 25 ms.
		assertEquals(200, shadowOf(vibrator).getMilliseconds());
		press(R.id.cancel, R.id.deux);
		assertEquals(25, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void shakeSwitchMakesAShakePressEquals() throws Exception {
		launch();
		press(R.id.un, R.id.deux, R.id.settings, R.id.shakebutton);
		assertTrue(prefs().getBoolean("stateshake", false));
		assertEquals(R.drawable.shake2, image(R.id.shakebutton));
		press(R.id.cancel);
		// Removing the key first proves that the shake itself stored it, as egal would.
		prefs().edit().remove("calcresult").commit();
		Thread.sleep(1100);
		shake();
		assertEquals("12", prefs().getString("calcresult", null));
		assertEquals("XII", text(R.id.resultat));
		press(R.id.settings, R.id.shakebutton, R.id.cancel);
		assertFalse(prefs().getBoolean("stateshake", true));
		assertEquals(R.drawable.shake1, image(R.id.shakebutton));
		// The key is removed again, so the null shows that a shake stores nothing once shake is
		// off.
		prefs().edit().remove("calcresult").commit();
		Thread.sleep(1100);
		shake();
		assertNull(prefs().getString("calcresult", null));
	}

	@Test
	public void eraserAsksFirstThenEmptiesFieldsOnYesOnly() throws Exception {
		launch();
		press(R.id.un, R.id.deux);
		touch(app.findViewById(R.id.eraser), MotionEvent.ACTION_DOWN);
		// While the finger is down the eraser shows its pressed icon. The up restores the icon,
		// and the confirmation dialog answered next comes from this sequence.
		assertEquals(R.drawable.eraser2, image(R.id.eraser));
		touch(app.findViewById(R.id.eraser), MotionEvent.ACTION_UP);
		assertEquals(R.drawable.eraser1, image(R.id.eraser));
		// No keeps both fields as they are.
		answer(android.R.id.button2);
		assertEquals("12", text(R.id.calcresult));
		assertEquals("XII", text(R.id.resultat));
		tap(R.id.eraser);
		answer(android.R.id.button1);
		assertEquals("", text(R.id.calcresult));
		assertEquals("", text(R.id.resultat));
		// Yes also stores the emptied fields.
		assertEquals("", prefs().getString("calcresult", null));
		assertEquals("", prefs().getString("result", null));
	}

	@Test
	public void settingsPanelDisablesAmountAreaAndCancelCloses() throws Exception {
		launch();
		press(R.id.settings);
		assertEquals(View.VISIBLE, app.findViewById(R.id.mysettings).getVisibility());
		// While settings is open the banner is hidden and the keys and the decimal field are
		// disabled. cancel undoes all of this.
		assertEquals(View.GONE, app.findViewById(R.id.adViewContainer).getVisibility());
		assertFalse(app.findViewById(R.id.un).isEnabled());
		assertFalse(app.findViewById(R.id.calcresult).isEnabled());
		press(R.id.cancel);
		assertEquals(View.GONE, app.findViewById(R.id.mysettings).getVisibility());
		assertEquals(View.VISIBLE, app.findViewById(R.id.adViewContainer).getVisibility());
		assertTrue(app.findViewById(R.id.un).isEnabled());
		press(R.id.un, R.id.zero);
		assertEquals("X", text(R.id.resultat));
	}

	@Test
	public void privacyButtonOpensPolicyAddress() throws Exception {
		launch();
		press(R.id.settings, R.id.privacy);
		// Returns the intent the activity started.
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(Uri.parse(app.getString(R.string.pp)), opened.getData());
	}

	@Test
	public void consentButtonClearsAllAndRecreatesWithConsentAskedAgain() throws Exception {
		launch();
		press(R.id.un, R.id.deux, R.id.settings, R.id.shakebutton, R.id.consent);
		// The consent button recreates the activity, so app must be re-read from the controller.
		assertNotSame(app, controller.get());
		app = (Converter) controller.get();
		assertEquals("", text(R.id.calcresult));
		assertEquals("", text(R.id.resultat));
		assertFalse(prefs().contains("calcresult"));
		// The stateshake value set just before is gone, so all preferences were cleared.
		assertFalse(prefs().contains("stateshake"));
		// With the stub, status 3 after the recreate means it was reset, found required again and
		// the form was shown again.
		assertEquals(3, UserMessagingPlatform.getConsentInformation(app).getConsentStatus());
	}

	@Test
	public void backAsksForRatingUntilAChoiceIsStored() throws Exception {
		launch();
		app.onBackPressed();
		answer(android.R.id.button2);
		assertTrue(app.isFinishing());
		// Later finishes the activity without storing a choice, so the next back asks again.
		assertEquals(0, prefs().getInt("rateit", 0));

		launch();
		// With this on, startActivity fails unless some activity resolves the intent. So a browser
		// is registered for the Play Store page.
		shadowOf(app.getApplication()).checkActivities(true);
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		Intent page = new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(page, browser);
		app.onBackPressed();
		answer(android.R.id.button1);
		// Yes stores the choice and opens the app's store page.
		assertEquals(1, prefs().getInt("rateit", 0));
		assertEquals(page.getData(), shadowOf(app).getNextStartedActivity().getData());

		// The choice is removed so that back shows the dialog again.
		prefs().edit().remove("rateit").commit();
		app.onBackPressed();
		answer(android.R.id.button3);
		// Never also stores 1 and finishes the activity.
		assertEquals(1, prefs().getInt("rateit", 0));
		assertTrue(app.isFinishing());

		launch();
		android.app.Dialog before = ShadowDialog.getLatestDialog();
		app.onBackPressed();
		assertTrue(app.isFinishing());
		// Once rateit is stored, back finishes without showing a new dialog.
		assertSame(before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void romanRules() throws Exception {
		launch();
		// toRoman is static. 3999 gives MMMCMXCIX, and 444 gives CDXLIV through subtractive pairs.
		assertEquals("MMMCMXCIX", Converter.toRoman(3999));
		assertEquals("CDXLIV", Converter.toRoman(444));
		assertEquals("1994", app.romanToDecimal("mcmxciv"));
		// Lower case is accepted and other characters are skipped: X-I?V is read as XIV, which is
		// 14.
		assertEquals("14", app.romanToDecimal("X-I?V"));
		assertEquals("0", app.romanToDecimal(""));
		assertEquals("10", app.romanToDecimal("IIX"));
	}

	@Test
	public void zeroOrEmptyDecimalLeavesRomanFieldAndEqualsOnZeroEmpties() throws Exception {
		launch();
		press(R.id.un, R.id.deux);
		app.findViewById(R.id.clear).performLongClick();
		// Emptying the decimal field leaves the roman field as it was.
		assertEquals("XII", text(R.id.resultat));
		// A decimal 0 also leaves the roman field unchanged.
		press(R.id.zero);
		assertEquals("XII", text(R.id.resultat));
		press(R.id.egal);
		// egal on 0 empties the decimal field and stores the empty value.
		assertEquals("", text(R.id.calcresult));
		assertEquals("", prefs().getString("calcresult", null));
	}
}
