/*
 * Runs a single screen that converts whole numbers to roman numerals and back: a digit keypad
 * fills calcResultField, a letter keypad fills resultField, and decimalMode, switched by touching
 * either field, decides which field is the input and which shows the result. Key presses, the
 * decimal field's text watcher and its focus listener all lead into convertInput, which calls
 * toRoman or romanToDecimal and writes the answer into the other field. Field contents, the active
 * keyboard and the shake and vibrate toggles are kept in the "mainactivity" shared preferences and
 * read back in onCreate, which must run first because every handler uses the views and services it
 * looks up. An accelerometer listener turns a strong shake into a press of the active equals
 * button, and the remaining methods manage the banner ad, the consent form, a settings panel and a
 * rate prompt shown on back.
 */
package normetro.roman.number.calculator.calculate;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.TreeMap;

/**
 * The activity is its own click, long-click and sensor listener, so onClick, onLongClick and
 * onSensorChanged each decide what to do by the id of the view or the type of the sensor that sent
 * the event.
 */
@SuppressLint("NewApi")
public class Converter extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener,
		View.OnLongClickListener, SensorEventListener {
	/**
	 * Static dialog and formatting labels; onCreate assigns all of them again each time it runs.
	 */
	static String yesLabel;
	static String noLabel;
	static String formatNumberTitle;
	static String saveLabel;
	static String cancelLabel;
	static String decimalPlacesLabel;
	static String decimalPlacesOne;
	static String decimalPlacesTwo;
	static String decimalPlacesThree;
	static String decimalPlacesFour;
	static String decimalPlacesFive;
	static String decimalPlacesSix;
	static String decimalPlacesSeven;
	static String decimalPlacesEight;
	static String decimalPlacesNine;
	static String decimalPlacesTen;
	static String decimalPlacesEleven;
	static String decimalPlacesTwelve;
	static String decimalMarkLabel;
	static String decimalCommaOption;
	static String decimalPointOption;
	static String thousandsSeparatorLabel;
	static String thousandsCommaOption;
	static String thousandsPointOption;
	static String thousandsApostropheCurlyOption;
	static String thousandsSpaceOption;
	static String thousandsApostropheOption;
	static String groupingSizeLabel;
	static String groupingThreeDigits;
	static String groupingIndianSystem;
	static String groupingFourDigits;
	static String groupingNoneOption;
	static String clearAllDataPrompt;

	// Length of the last built roman numeral, used to stop runaway results
	static int romanLength;

	Button iButton;
	Button vButton;
	Button cButton;
	Button dButton;
	Button lButton;
	Button mButton;

	/**
	 * True means decimal to roman: digits go into calcResultField and the numeral appears in
	 * resultField. False reverses both fields. Saved under "decimalkeyboard" and restored in
	 * onCreate.
	 */
	boolean decimalMode = true;

	Button xButton;
	Button zeroButton;

	private ConsentForm loadedConsentForm;

	SensorManager sensorManager;
	NumberFormat numberFormat;

	Vibrator vibrator;

	/**
	 * Time in milliseconds of the last accepted shake, the last quiet reset, or the last time the
	 * accelerometer was registered; onSensorChanged measures its 1000 ms and 4000 ms gaps from
	 * this value.
	 */
	private long shakeTimestamp;

	/**
	 * Sorted by value, so floorKey returns the largest numeral value that does not exceed the
	 * number being converted.
	 */
	private final static TreeMap<Integer, String> romanNumeralMap = new TreeMap<>();

	private ConsentInformation consentInformation;

	private AdView adView;

	int position1 = 1;

	int position2 = 1;

	int position3 = 3;

	int position4 = 0;

	int positionDefault = 4;

	Button oneButton;
	Button twoButton;
	Button threeButton;
	Button fourButton;
	Button fiveButton;
	Button sixButton;
	Button sevenButton;
	Button eightButton;
	Button nineButton;
	Button cancelButton;
	Button clearButton;
	Button clearBButton;
	Button equalsButton;
	Button equalsBButton;
	Button consentButton;
	Button privacyButton;

	ImageView settingsImage;
	ImageView shakeImage;
	ImageView vibrateImage;
	ImageView eraserImage;

	LinearLayout adContainer;
	LinearLayout keyboardA;
	LinearLayout keyboardB;
	LinearLayout AmountLayout;

	EditText calcResultField;
	EditText resultField;

	TextView conversionLabel;
	TextView calcDetailsView;
	TextView settingsMessage;

	TableRow bmiRow;
	FrameLayout settingsPanel;

	Context context;
	Context activityContext;

	/**
	 * Set to 2 after each successful conversion and to 3 after a clear; both values are saved
	 * under "arrowstate", and onCreate derives arrowOneFlag from the saved value.
	 */
	int arrowState;
	/**
	 * When true, the next backspace on either keypad empties its field instead of removing one
	 * character, then resets this to false. onCreate starts it at false.
	 */
	Boolean clearPending;
	boolean arrowOneFlag;
	boolean shakeEnabled;
	boolean vibrateEnabled;

	String savedCalcResult = "";
	double largeSentinel = 1.234567890123456E09;
	int spareCount = 0;
	int spareIndex = 0;
	int spareOffset = 0;
	int spareTotal = 0;

	/**
	 * True while the current acceleration peak has already produced a click, so one long shake
	 * presses equals only once.
	 */
	Boolean shakeTriggered = Boolean.FALSE;
	/**
	 * True once a quiet period of at least 4000 ms has refreshed shakeTimestamp; it stops the
	 * refresh from repeating until the next strong reading.
	 */
	Boolean shakeResetFlag = Boolean.FALSE;

	/**
	 * Read from "freetrial" only when ads are enabled; with ads off it is forced to true. It only
	 * picks the settings message text.
	 */
	boolean freeTrialActive = true;
	String customRate1 = "y/1000";
	String customRate2 = "x*1000";
	String currencyOne = "km";
	String currencyTwo = "m";
	boolean spareEnabled = true;
	boolean spareActive = false;
	public boolean spareShown = false;
	public boolean spareDone = false;
	/**
	 * From "youenableads"; when false, onCreate hides the ad container and skips loading the
	 * banner, and the settings and cancel handlers leave the container alone.
	 */
	boolean adsEnabled = true;
	/**
	 * When false, showRateOrExit closes the app at once without showing the rate dialog.
	 */
	boolean rateReminderEnabled = true;

	static {
		// The seven symbols plus the six subtractive pairs let greedy lookup produce standard
		// forms, for example 4 as IV rather than IIII and 90 as XC rather than LXXXX.
		romanNumeralMap.put(1000, "M");
		romanNumeralMap.put(900, "CM");
		romanNumeralMap.put(500, "D");
		romanNumeralMap.put(400, "CD");
		romanNumeralMap.put(100, "C");
		romanNumeralMap.put(90, "XC");
		romanNumeralMap.put(50, "L");
		romanNumeralMap.put(40, "XL");
		romanNumeralMap.put(10, "X");
		romanNumeralMap.put(9, "IX");
		romanNumeralMap.put(5, "V");
		romanNumeralMap.put(4, "IV");
		romanNumeralMap.put(1, "I");
	}

	/**
	 * Builds the numeral greedily: take the largest value not above number, emit its symbol, and
	 * recurse on the remainder. Example 14: floorKey gives 10, so the result is "X" + toRoman(4),
	 * and 4 is an exact key giving "IV", so the result is "XIV". Each thousand above 3999 adds
	 * another "M" and another recursion level, since the table stops at M.
	 */
	public static final String toRoman(int number) {
		// For 0 or a negative number there is no key at or below it, floorKey returns null, and
		// unboxing into int throws; convertInput catches that and leaves both fields as they were.
		int l = romanNumeralMap.floorKey(number);
		// An exact match such as 900 returns its symbol directly and does not update romanLength.
		if (number == l) {
			return romanNumeralMap.get(number);
		}
		String result = "";
		try {
			// romanLength is static and carries over from earlier calls. Once a built numeral
			// exceeds 200 characters, non-exact inputs return "error" until convertInput resets
			// the counter.
			if (romanLength <= 200) {
				// romanLength is read before the recursive call and written only as the calls
				// return, so within a single conversion every level sees the value left by the
				// previous conversion. For 300000 the whole 300-letter string is built, and
				// convertInput then sees romanLength above 200.
				result = romanNumeralMap.get(l) + toRoman(number - l);
				romanLength = result.length();
			} else {
				result = "error";
			}
		} catch (Exception e) {
		}
		// Returns "" if the concatenation threw, since the catch above does nothing.
		return result;
	}

	/**
	 * Returns false when no installed app can handle the intent, which lets the store-link callers
	 * retry with the web address.
	 */
	private boolean tryStartActivity(Intent intent) {
		try {
			startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, which turns
	 * the default of true into false.
	 */
	private boolean isPackageInstalled(String packagename) {
		PackageManager packageManager = getPackageManager();
		boolean installed = true;
		try {
			packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	/**
	 * Converts the screen width from pixels to density-independent units, as the adaptive banner
	 * size expects. Example: 1080 pixels at density 2.625 gives an adWidth of 411.
	 */
	private AdSize buildAdSize() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;
		int adWidth = (int) (widthPixels / density);
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	/**
	 * Every digit key, both equals keys and the text watcher call this before converting, so all
	 * of those paths go on to convert whatever the field holds.
	 */
	public static boolean isValidInput(String input) {
		// Every input is accepted
		return true;
	}

	/**
	 * Needs activityContext and adContainer, so onCreate calls it only after both have been
	 * assigned.
	 */
	private void loadBannerAd() {
		adView = new AdView(activityContext);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		adContainer.addView(adView);

		AdRequest adRequest = new AdRequest.Builder().build();

		// Start loading the ad in the background.
		AdSize size = buildAdSize();
		// The size is set before loadAd, because an AdView needs its size before it can load a
		// request.
		adView.setAdSize(size);
		adView.loadAd(adRequest);
	}

	/**
	 * The address comes from the string resource pp and is opened with ACTION_VIEW by whichever
	 * app handles it.
	 */
	private void openPrivacyPolicy() {
		String url = getResources().getString(R.string.pp);
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	}

	/**
	 * Erases the fields and every saved preference, resets the stored consent state, and recreates
	 * the activity so onCreate asks for consent again from the start.
	 */
	private void resetApp() {
		clearFields();

		consentInformation = UserMessagingPlatform.getConsentInformation(activityContext);
		consentInformation.reset();

		this.recreate();
	}

	public String romanToDecimal(String romanNumeral) {
		// Numerals are compared in upper case
		romanNumeral = romanNumeral.toUpperCase();
		// This is our result
		int decimal = 0;
		// This is the value of the previously read numeral
		int previousNumber = 0;

		// The numeral should be read starting at the back so we start at the
		// end

		for (int i = romanNumeral.length() - 1; i >= 0; i--) {

			// We read the numeral character at index i
			char currentNumeral = romanNumeral.charAt(i);

			// This is our current number and we set it to 0
			int currentNumber = 0;

			// The value of the numeral is specified by the letter so we
			// determine it in this switch
			switch (currentNumeral) {
			case 'I':
				currentNumber = 1;
				break;
			case 'V':
				currentNumber = 5;
				break;
			case 'X':
				currentNumber = 10;
				break;
			case 'L':
				currentNumber = 50;
				break;
			case 'C':
				currentNumber = 100;
				break;
			case 'D':
				currentNumber = 500;
				break;
			case 'M':
				currentNumber = 1000;
				break;
			default:
				// Other characters are skipped
				continue;
			}

			// We use previousNumber to remember the last number and determine if
			// we should add or subtract this number
			// For that I created a method that takes decimal, previousNumber and
			// currentNumber and changes decimal accordingly
			decimal = addOrSubtract(currentNumber, previousNumber, decimal);
			// Then previousNumber is set to the current number for the next loop
			previousNumber = currentNumber;
		}

		// An empty string, or one with no roman letters, gives "0".
		return String.valueOf(decimal);
	}

	/**
	 * Stops vibration and the accelerometer before finish, so neither keeps running after the
	 * activity closes.
	 */
	public void closeApp() {
		vibrator.cancel();
		sensorManager.unregisterListener(this);
		finish();
	}

	/**
	 * The direction follows decimalMode: digits are parsed with Integer.parseInt and passed to
	 * toRoman, letters go to romanToDecimal. The answer goes into the opposite field, and both
	 * fields are then saved to preferences.
	 */
	protected void convertInput(String content) {
		Log.v("calculate1", "ok");
		// numberFormat is assigned here but is not read anywhere in this class.
		numberFormat = NumberFormat.getInstance(Locale.FRENCH);

		boolean ok = true;
		String data = "";
		try {

			Log.v("0305", String.valueOf(decimalMode));

			if (decimalMode == true) {
				data = toRoman(Integer.parseInt(content));
			} else {
				data = romanToDecimal(content);
			}
			Log.v("test0205", data);

		} catch (Exception e) {
			// A parse failure, such as empty text, "12.0" or a value beyond int range, lands here,
			// so ok stays false and neither the fields nor the preferences change.
			data = "";
			ok = false;
		}
		if (ok) {
			// Decimal mode writes the numeral into resultField; roman mode writes the number into
			// calcResultField.
			if (decimalMode == true) {
				resultField.setText(data);
			} else {
				calcResultField.setText(data);
			}

			// Replaces a numeral longer than 200 characters with "error" and sets romanLength back
			// to 0, so the next conversion in toRoman is allowed to build a numeral again.
			if (romanLength > 200) {
				calcResultField.setText("");
				resultField.setText("error");
				romanLength = 0;
			}
			// The saved values are read back from the fields after the "error" replacement, so an
			// overlong result is stored as "error" rather than as the long numeral.
			SharedPreferences.Editor editor = getSharedPreferences("mainactivity", MODE_PRIVATE).edit();

			arrowState = 2;

			editor.putInt("arrowstate", arrowState);
			editor.putString("frcurrency", data);
			editor.putString("result", resultField.getText().toString());
			editor.putString("calcresult", calcResultField.getText().toString());
			editor.commit();
		}

	}

	/**
	 * Disables only leaf views; nested ViewGroups are walked recursively but are not disabled
	 * themselves.
	 */
	protected void disableAllViews(ViewGroup layout) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof ViewGroup)
				// recursively call this method
				disableAllViews((ViewGroup) layout.getChildAt(i));
			else
				// disable the child
				layout.getChildAt(i).setEnabled(false);
		}
	}

	/**
	 * Mirror of disableAllViews: re-enables every leaf view, which is how cancel undoes what the
	 * settings icon did.
	 */
	protected void enableAllViews(ViewGroup layout) {
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof ViewGroup)
				// recursively call this method
				enableAllViews((ViewGroup) layout.getChildAt(i));
			else
				// enable the child
				layout.getChildAt(i).setEnabled(true);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Looks the fields up again rather than trusting the stored references, and swallows any
	 * failure while blanking them.
	 */
	public void clearFields() {
		calcResultField = findViewById(R.id.calcresult);
		calcDetailsView = findViewById(R.id.calcdetails);
		resultField = findViewById(R.id.resultat);
		try {
			calcResultField.setText("");
			resultField.setText("");
			calcDetailsView.setText("");
		} catch (Exception e) {
		}
		// Clears every key in "mainactivity", including the toggles and the keyboard choice, then
		// writes back a few empty defaults and arrowstate 3.
		SharedPreferences sharedPreferencesMainActivity = activityContext.getSharedPreferences("mainactivity",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferencesMainActivity.edit();
		editor.clear();
		editor.commit();

		editor = getSharedPreferences("mainactivity", MODE_PRIVATE).edit();
		editor.putInt("arrowstate", 3);
		editor.putString("eurcurrency", "");
		editor.putString("frcurrency", "");
		editor.putString("result", "");
		editor.commit();

	}

	/**
	 * Asks for confirmation first; only the positive button changes anything.
	 */
	public void confirmClearAll() {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// Yes button clicked
					InputMethodManager imm;
					// getCurrentFocus can return null when nothing is focused, and the catch
					// covers that case, so a missing focus does not stop the clear.
					try {
						imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					} catch (Exception e) {
					}
					// Blanks the saved fields but leaves the shake, vibrate and keyboard
					// preferences alone, unlike clearFields.
					SharedPreferences.Editor editor = getSharedPreferences("mainactivity", MODE_PRIVATE).edit();

					editor.putInt("arrowstate", 3);
					editor.putString("eurcurrency", "");
					editor.putString("frcurrency", "");
					// Set result field to empty
					editor.putString("result", "");
					editor.putString("calcresult", "");
					editor.commit();

					// Focus is moved to the layout before the fields are blanked.
					AmountLayout.requestFocus();
					resultField.setText("");
					calcDetailsView.setText("");
					calcResultField.setText("");

					break;

				case DialogInterface.BUTTON_NEGATIVE:
					// No button clicked
					break;
				}
			}
		};

		// Built on activityContext, which onCreate assigns, so this must not be called before
		// onCreate.
		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(
				activityContext);

		builder.setMessage("Do you want to erase all fields?").setPositiveButton("Yes", dialogClickListener)
				.setNegativeButton("No", dialogClickListener).show();

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// Not needed
	}

	@Override
	public void onBackPressed() {

		// Back never goes straight to the default handling; it passes through the rate check,
		// which closes the app itself.
		showRateOrExit(true);

	}

	/**
	 * Cases that end in break leave et pointing at the field to convert, and the single
	 * convertInput call after the switch handles them. Cases that end in return, such as toggles,
	 * zero, cancel and both equals keys, do their own work and skip that call.
	 */
	@Override
	public void onClick(View v) {
		EditText et;
		String text;
		int p;
		switch (v.getId()) {

		// Toggles haptic feedback and saves the choice under "statevibrate"; every key case checks
		// vibrateEnabled before buzzing.
		case R.id.vibratebutton:
			if (vibrateEnabled == true) {
				vibrateImage.setImageResource(R.drawable.vibrate1);
				vibrateEnabled = false;
				SharedPreferences.Editor editor = getSharedPreferences("mainactivity", MODE_PRIVATE).edit();
				editor.putBoolean("statevibrate", false);
				editor.commit();
				vibrator.cancel();
				Toast.makeText(getApplicationContext(), "Vibrating disabled", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getApplicationContext(), "Vibrating enabled", Toast.LENGTH_LONG).show();
				// A 200 ms buzz when turning vibration on confirms the new setting.
				vibrator.vibrate(200);
				vibrateImage.setImageResource(R.drawable.vibrate2);
				vibrateEnabled = true;
				SharedPreferences.Editor editor = getSharedPreferences("mainactivity", MODE_PRIVATE).edit();
				editor.putBoolean("statevibrate", true);
				editor.commit();
			}

			return;
		// Toggles shake-to-convert, saving it under "stateshake" and registering or unregistering
		// the accelerometer to match.
		case R.id.shakebutton:
			if (shakeEnabled == true) {
				shakeImage.setImageResource(R.drawable.shake1);
				shakeEnabled = false;
				SharedPreferences.Editor editor = getSharedPreferences("mainactivity", MODE_PRIVATE).edit();
				editor.putBoolean("stateshake", false);
				editor.commit();
				sensorManager.unregisterListener(this);
			} else {
				shakeImage.setImageResource(R.drawable.shake2);
				shakeEnabled = true;
				SharedPreferences.Editor editor = getSharedPreferences("mainactivity", MODE_PRIVATE).edit();
				editor.putBoolean("stateshake", true);
				editor.commit();
				sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
						SensorManager.SENSOR_DELAY_NORMAL);
				// Resetting the timestamp means a shake counts only once at least 1000 ms have
				// passed since the listener was registered.
				shakeTimestamp = System.currentTimeMillis();
			}

			return;
		// C
		case R.id.c:

			if (vibrateEnabled == true)
				vibrator.vibrate(25);
			// Roman letters always go into resultField and are converted by the call after the
			// switch; resultField has no text watcher, so this call is the only thing that
			// converts on a key press.
			resultField.append("C");
			et = resultField;

			break;

		// D
		case R.id.d:

			if (vibrateEnabled == true)
				vibrator.vibrate(25);
			resultField.append("D");
			et = resultField;

			break;

		// I
		case R.id.i:
			if (vibrateEnabled == true)
				vibrator.vibrate(25);

			resultField.append("I");
			et = resultField;

			break;

		// L
		case R.id.l:
			if (vibrateEnabled == true)
				vibrator.vibrate(25);

			resultField.append("L");
			et = resultField;

			break;

		// M
		case R.id.m:
			if (vibrateEnabled == true)
				vibrator.vibrate(25);

			resultField.append("M");
			et = resultField;

			break;

		// V
		case R.id.v:
			if (vibrateEnabled == true)
				vibrator.vibrate(25);

			resultField.append("V");
			et = resultField;

			break;

		// X
		case R.id.x:

			if (vibrateEnabled == true)
				vibrator.vibrate(25);

			resultField.append("X");
			et = resultField;

			break;

		// 0
		case R.id.zero:
			if (vibrateEnabled == true)
				vibrator.vibrate(25);

			// Zero returns without the direct conversion; if calcResultField has focus, its text
			// watcher still converts the new text.
			calcResultField.append("0");

			return;

		// 1
		case R.id.un:
			if (vibrateEnabled == true)
				vibrator.vibrate(25);

			// Appending fires the text watcher, and the break then converts the same text a second
			// time through convertInput.
			calcResultField.append("1");
			if (!isValidInput(calcResultField.getText().toString())) {
				return;
			}
			et = calcResultField;

			break;

		// 2
		case R.id.deux:
			if (vibrateEnabled == true)
				vibrator.vibrate(25);
			calcResultField.append("2");

			if (!isValidInput(calcResultField.getText().toString())) {
				return;
			}

			et = calcResultField;

			break;

		// 3
		case R.id.trois:
			if (vibrateEnabled == true)
				vibrator.vibrate(25);

			calcResultField.append("3");
			if (!isValidInput(calcResultField.getText().toString())) {
				return;
			}
			et = calcResultField;

			break;
		// ------------------------------------------------------Cancel button
		// starts here
		case R.id.cancel:
			if (vibrateEnabled == true)
				vibrator.vibrate(25);
			// Hides the soft keyboard only when some view has focus, because the window token
			// comes from the focused view.
			View focusedView = getCurrentFocus();
			if (focusedView != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
			}

			// Reverses the settings icon's disableAllViews call before the panel is hidden.
			enableAllViews(AmountLayout);
			// Disabling took the focus off the fields; the active one gets it back, as in onCreate,
			// so typed text and the zero key convert again.
			if (decimalMode == true) {
				calcResultField.requestFocus();
			} else {
				resultField.requestFocus();
			}

			// Hide the settings panel
			settingsPanel.setVisibility(View.GONE);

			// Shows the ad container again only when ads are enabled, matching the settings icon,
			// which hid it only in that case.
			if (adsEnabled == true) {
				adContainer.setVisibility(View.VISIBLE);
			}

			return;

		// ------------------------------------------------------Cancel button
		// ends here

		// 4
		case R.id.quatre:
			if (vibrateEnabled == true)
				vibrator.vibrate(25);

			calcResultField.append("4");
			if (!isValidInput(calcResultField.getText().toString())) {
				return;
			}
			et = calcResultField;

			break;

		// 5
		case R.id.cinq:
			if (vibrateEnabled == true)
				vibrator.vibrate(25);

			calcResultField.append("5");
			if (!isValidInput(calcResultField.getText().toString())) {
				return;
			}
			et = calcResultField;

			break;

		// 6
		case R.id.six:
			if (vibrateEnabled == true)
				vibrator.vibrate(25);

			calcResultField.append("6");
			if (!isValidInput(calcResultField.getText().toString())) {
				return;
			}
			et = calcResultField;

			break;

		// 7
		case R.id.sept:
			if (vibrateEnabled == true)
				vibrator.vibrate(25);

			calcResultField.append("7");
			if (!isValidInput(calcResultField.getText().toString())) {
				return;
			}
			et = calcResultField;

			break;

		// 8
		case R.id.huit:
			if (vibrateEnabled == true)
				vibrator.vibrate(25);

			calcResultField.append("8");
			if (!isValidInput(calcResultField.getText().toString())) {
				return;
			}
			et = calcResultField;

			break;

		// 9
		case R.id.neuf:
			if (vibrateEnabled == true)
				vibrator.vibrate(25);

			calcResultField.append("9");
			if (!isValidInput(calcResultField.getText().toString())) {
				return;
			}
			et = calcResultField;

			break;
		// ------------------------------------------------------Clear button
		// starts here
		case R.id.clear:
			if (vibrateEnabled == true)
				vibrator.vibrate(25);
			// The text is trimmed before the last character is removed, so trailing spaces do not
			// use up a backspace.
			String inputValue = calcResultField.getText().toString().trim();
			// An empty field, or a pending clear, empties the field and returns without
			// converting.
			if (inputValue.length() == 0 || clearPending == true) {
				et = calcResultField;
				et.setText("");
				clearPending = false;
				return;
			}
			// Removes one character; for example "125" becomes "12", and the break then converts
			// "12".
			inputValue = inputValue.substring(0, inputValue.length() - 1);
			et = calcResultField;

			et.setText(inputValue);

			// Moves the cursor to the end so the next digit key appends after the last character.
			p = et.getText().length();
			et.setSelection(p);
			if (!isValidInput(calcResultField.getText().toString())) {
				return;
			}
			break;

		// ------------------------------------------------------Clear button
		// ends here

		// ------------------------------------------------------Clear button B
		// starts here
		case R.id.clearb:
			if (vibrateEnabled == true)
				vibrator.vibrate(25);

			// Same backspace as the decimal keypad, applied to the roman field; for example "XIV"
			// becomes "XI" and the break converts that to 11.
			String inputValueb = resultField.getText().toString().trim();
			if (inputValueb.length() == 0 || clearPending == true) {
				et = resultField;
				et.setText("");
				clearPending = false;
				return;
			}
			inputValueb = inputValueb.substring(0, inputValueb.length() - 1);
			et = resultField;

			et.setText(inputValueb);

			p = et.getText().length();
			et.setSelection(p);
			break;

		// ------------------------------------------------------Clear button B
		// ends here

		// Equals
		case R.id.egal:
			// Converts the whole decimal field, then tidies the field's own text and saves it as
			// "calcresult".
			if (vibrateEnabled == true)
				vibrator.vibrate(200);
			text = calcResultField.getText().toString();

			// An empty field does nothing, not even a conversion.
			if (!text.equals("")) {
				try {
					if (isValidInput(text)) {
						Log.v("numericroot", "1");
						// This runs before the text below is tidied, so the conversion uses the
						// raw field text.
						convertInput(text);
					} else {
						convertInput("");

					}

					// Drop a trailing ".0"
					try {
						// With fewer than two characters, substring throws and the catch leaves
						// the text unchanged. Example: "12.0" becomes "12".
						if (text.substring(text.length() - 2).equals(".0")) {
							text = text.substring(0, text.length() - 2);
						}
					} catch (Exception e) {
					}
					// A lone "0" is blanked, since toRoman has no numeral for zero.
					if (text.equals("0"))
						text = "";

					// Setting the text fires the text watcher, which converts again while the
					// field has focus.
					calcResultField.setText(text);

					p = calcResultField.getText().length();
					calcResultField.setSelection(p);

					// Save result
					SharedPreferences.Editor editor = getSharedPreferences("mainactivity", MODE_PRIVATE).edit();

					editor.putString("calcresult", text);
					editor.commit();

				} catch (Exception e) {
					Log.e("numericroot", "exception", e);

					p = calcResultField.getText().length();
					calcResultField.setSelection(p);
				}
			}

			return;

		// Equals B
		case R.id.egalb:
			if (vibrateEnabled == true)
				vibrator.vibrate(200);
			// Same sequence as the decimal equals button, but it converts and saves the roman
			// field under "result".
			text = resultField.getText().toString();

			if (!text.equals("")) {
				try {
					if (isValidInput(text)) {
						Log.v("numericroot", "1");
						convertInput(text);
					} else {
						convertInput("");

					}

					// Drop a trailing ".0"
					try {
						if (text.substring(text.length() - 2).equals(".0")) {
							text = text.substring(0, text.length() - 2);
						}
					} catch (Exception e) {
					}
					if (text.equals("0"))
						text = "";

					// resultField has no text watcher, so writing the tidied text back does not
					// convert again.
					resultField.setText(text);

					p = resultField.getText().length();
					resultField.setSelection(p);

					// Save result
					SharedPreferences.Editor editor = getSharedPreferences("mainactivity", MODE_PRIVATE).edit();

					editor.putString("result", text);
					editor.commit();

				} catch (Exception e) {
					Log.e("numericroot", "exception", e);

					p = resultField.getText().length();
					resultField.setSelection(p);
				}
			}

			return;

		// ------------------------------------------------------Equals button
		// ends here

		default:
			// Any other id returns without converting; et would still be unassigned here.
			return;

		}
		// Reached only from cases that assign et and end with break.
		convertInput(et.getText().toString());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Returns true only for the two backspace keys, which empty their field without converting.
	 * equalsBButton is also registered for long clicks but falls through to false, so a normal
	 * click still follows.
	 */
	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		// long click clear button
		case R.id.clear:
			if (vibrateEnabled == true)
				vibrator.vibrate(100);
			calcResultField.setText("");
			return true;

		// long click clear button
		case R.id.clearb:
			if (vibrateEnabled == true)
				vibrator.vibrate(100);
			resultField.setText("");
			return true;
		}
		return false;
	}

	@Override
	public void onPause() {
		// Pausing stops vibration and, when shake is on, the accelerometer, so no sensor events
		// arrive while the screen is not in front.
		vibrator.cancel();
		if (sensorManager != null && shakeEnabled)
			sensorManager.unregisterListener(this);
		super.onPause();
	}

	@Override
	public void onResume() {

		// Registers again only when shake is on, and resets the timestamp so the first shake after
		// resuming must come at least 1000 ms later.
		if (sensorManager != null && shakeEnabled) {
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
			shakeTimestamp = System.currentTimeMillis();
		}
		super.onResume();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Only the accelerometer is registered, and this check ignores any other sensor type.
		if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER)
			return;
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];

		// Squared acceleration in units of g squared, so the square root is never taken. At rest
		// the value is about 1, and the threshold of 5 means a total of about 2.24 g.
		float squaredGForce = (x * x + y * y + z * z)
				/ (SensorManager.GRAVITY_EARTH * SensorManager.GRAVITY_EARTH);
		long actualTime = System.currentTimeMillis();

		// A strong reading clicks the active equals button, but only once per peak, because
		// shakeTriggered stays true until a weaker reading clears it, and only once 1000 ms have
		// passed since shakeTimestamp.
		if (squaredGForce >= 5) {
			shakeResetFlag = false;
			// Still in the same peak that already clicked, so the reading is ignored.
			if (shakeTriggered)
				return;
			if (actualTime - shakeTimestamp < 1000)
				return;

			{
				shakeTimestamp = actualTime;

				// A shake presses the equals button of the active keyboard
				if (decimalMode == true) {
					equalsButton.performClick();
				} else {
					equalsBButton.performClick();
				}
				shakeTriggered = true;

			}
		} else {
			// A weaker reading ends the peak; after 4000 ms without a click, shakeTimestamp is
			// moved to now, but only once per quiet period because shakeResetFlag blocks repeats.
			shakeTriggered = false;
			if (shakeResetFlag)
				return;
			if (actualTime - shakeTimestamp < 4000)
				return;
			shakeTimestamp = actualTime;
			shakeResetFlag = true;
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent ev) {

		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		// Only logs the zero button's width; the focus change itself is passed on unchanged.
		Log.v("getheight", String.valueOf(zeroButton.getWidth()));

		super.onWindowFocusChanged(hasFocus);

	}

	/**
	 * Applies one step of right-to-left roman reading: a numeral smaller than the one to its right
	 * is subtracted, otherwise it is added. Example: current 1, previous 5, decimal 5 gives 4.
	 */
	public int addOrSubtract(int current, int previousNumber, int decimal) {
		// If the previous numeral is bigger we subtract the current one
		if (previousNumber > current) {
			decimal -= current;
		} else {
			// Otherwise we add it to the result
			decimal += current;
		}
		return decimal;
	}

	@Override
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Must come before setContentView, since window features cannot be requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.main);

		consentButton = findViewById(R.id.consent);
		privacyButton = findViewById(R.id.privacy);

		privacyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openPrivacyPolicy();
			}
		});

		consentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				resetApp();
			}
		});

		// Obtained before any accelerometer registration below and in onResume.
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		// Localisation
		yesLabel = "Yes";
		noLabel = "No";
		formatNumberTitle = "Format Number";
		saveLabel = "Save";
		cancelLabel = "Cancel";
		decimalPlacesLabel = "Decimal places";
		decimalPlacesOne = "1 (Tenths)";
		decimalPlacesTwo = "2 (Hundredths)";
		decimalPlacesThree = "3 (Thousandths)";
		decimalPlacesFour = "4 (Ten-Thousandths)";
		decimalPlacesFive = "5 (Hundred-Thousandths)";
		decimalPlacesSix = "6 (Millinths)";
		decimalPlacesSeven = "7";
		decimalPlacesEight = "8";
		decimalPlacesNine = "9";
		decimalPlacesTen = "10";
		decimalPlacesEleven = "11";
		decimalPlacesTwelve = "12";
		decimalMarkLabel = "Decimal mark";
		decimalCommaOption = "0,12 (Comma)";
		decimalPointOption = "0.12 (Point)";
		thousandsSeparatorLabel = "Thousands separator";
		thousandsCommaOption = "1,234 (Comma)";
		thousandsPointOption = "1.234 (Point)";
		thousandsApostropheCurlyOption = "1\u2019234 (Apostrophe)";
		thousandsSpaceOption = "1 234 (Space)";
		thousandsApostropheOption = "1\u02d9234 (Apostrophe)";
		groupingSizeLabel = "Grouping size";
		groupingThreeDigits = "3 digits";
		groupingIndianSystem = "Indian System";
		groupingFourDigits = "4 digits";
		groupingNoneOption = "None";
		// Label
		clearAllDataPrompt = "Do you really want to clear all data from VAT Calculator?";

		// The row is hidden right away; the result of the package check just above is not used.
		bmiRow = findViewById(R.id.bmibtn);

		try {
			isPackageInstalled("bmi.calculator.idealweight");
		} catch (Exception ex) {
		}
		bmiRow.setVisibility(View.GONE);

		calcResultField = findViewById(R.id.calcresult);
		keyboardA = findViewById(R.id.keyboarda);
		keyboardB = findViewById(R.id.keyboardb);
		calcDetailsView = findViewById(R.id.calcdetails);
		resultField = findViewById(R.id.resultat);

		// Touching the decimal field switches to the decimal keyboard
		calcResultField.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent ev) {
				conversionLabel.setText(getResources().getString(R.string.decimaltoroman));
				SharedPreferences.Editor editor = getSharedPreferences("mainactivity", MODE_PRIVATE).edit();
				decimalMode = true;
				editor.putBoolean("decimalkeyboard", true);
				editor.commit();

				keyboardB.setVisibility(View.GONE);
				keyboardA.setVisibility(View.VISIBLE);
				// Passing the event to the view keeps normal cursor placement and focus, while
				// returning true stops any other handling that might open the soft keyboard.
				view.onTouchEvent(ev);
				// hide virtual keyboard
				InputMethodManager imm = (InputMethodManager) view.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}

				// The roman field listener below mirrors this one with the opposite keyboard,
				// label and mode.
				return true;
			}
		});

		// Touching the roman field switches to the roman keyboard
		resultField.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent ev) {
				keyboardA.setVisibility(View.GONE);
				keyboardB.setVisibility(View.VISIBLE);
				conversionLabel.setText(getResources().getString(R.string.romantodecimal));
				SharedPreferences.Editor editor = getSharedPreferences("mainactivity", MODE_PRIVATE).edit();
				decimalMode = false;
				editor.putBoolean("decimalkeyboard", false);
				editor.commit();
				view.onTouchEvent(ev);
				// hide virtual keyboard
				InputMethodManager imm = (InputMethodManager) view.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}

				return true;
			}
		});

		settingsMessage = findViewById(R.id.settingsmsg);
		AmountLayout = findViewById(R.id.amont);
		eraserImage = findViewById(R.id.eraser);
		settingsPanel = findViewById(R.id.mysettings);
		settingsImage = findViewById(R.id.settings);
		// Show the settings panel
		settingsImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				disableAllViews(AmountLayout);

				if (adsEnabled == true) {
					adContainer.setVisibility(View.GONE);
				}
				settingsPanel.setVisibility(View.VISIBLE);

			}
		});

		bmiRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent goToMarket = null;
				goToMarket = new Intent(Intent.ACTION_VIEW);
				goToMarket.setData(Uri.parse("market://details?id=" + "bmi.calculator.idealweight"));
				boolean isMarketExists = tryStartActivity(goToMarket);
				if (!isMarketExists) {
					goToMarket.setData(Uri
							.parse("https://play.google.com/store/apps/details?id=" + "bmi.calculator.idealweight"));
					tryStartActivity(goToMarket);

				}
			}
		});

		clearPending = false;

		activityContext = this;

		zeroButton = findViewById(R.id.zero);

		cButton = findViewById(R.id.c);

		dButton = findViewById(R.id.d);

		iButton = findViewById(R.id.i);

		lButton = findViewById(R.id.l);

		mButton = findViewById(R.id.m);

		vButton = findViewById(R.id.v);

		xButton = findViewById(R.id.x);

		clearBButton = findViewById(R.id.clearb);

		equalsBButton = findViewById(R.id.egalb);

		adContainer = findViewById(R.id.adViewContainer);

		adContainer.setVisibility(View.VISIBLE);

		shakeImage = findViewById(R.id.shakebutton);

		vibrateImage = findViewById(R.id.vibratebutton);

		ConsentRequestParameters consentRequestParameters = new ConsentRequestParameters.Builder()
				.build();

		consentInformation = UserMessagingPlatform.getConsentInformation(this);

		// Asks for consent status on every start; only on success does loadConsentForm run, and a
		// failure is ignored.
		consentInformation.requestConsentInfoUpdate(this, consentRequestParameters,
				new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
			@Override
			public void onConsentInfoUpdateSuccess() {
				// Load the consent form once the consent info is known
				loadConsentForm();
			}
		}, new ConsentInformation.OnConsentInfoUpdateFailureListener() {
			@Override
			public void onConsentInfoUpdateFailure(FormError formError) {

			}
		});

		// Gather data from shared preferences

		SharedPreferences sharedPreferencesTest = getSharedPreferences("test", MODE_PRIVATE);
		// Defaults to positionDefault - 1, which is 3, when "position1" has not been saved in the
		// "test" preferences.
		position1 = sharedPreferencesTest.getInt("position1", positionDefault - 1);
		position2 = sharedPreferencesTest.getInt("position2", 1);
		position3 = sharedPreferencesTest.getInt("position3", 3);
		position4 = sharedPreferencesTest.getInt("position4", 0);

		SharedPreferences sharedPreferences = getSharedPreferences("mainactivity", MODE_PRIVATE);
		// Falls back to the field's initial value of true, so a first start shows the decimal
		// keyboard.
		decimalMode = sharedPreferences.getBoolean("decimalkeyboard", decimalMode);
		// If stored preference is true then keyboardA else keyboardB
		conversionLabel = findViewById(R.id.txtconversion);
		// Restores the keyboard, the label and the focused field to match the saved mode.
		if (decimalMode == true) {

			conversionLabel.setText(getResources().getString(R.string.decimaltoroman));
			calcResultField.requestFocus();
			keyboardB.setVisibility(View.GONE);
			keyboardA.setVisibility(View.VISIBLE);
		} else {

			conversionLabel.setText(getResources().getString(R.string.romantodecimal));
			resultField.requestFocus();
			keyboardA.setVisibility(View.GONE);
			keyboardB.setVisibility(View.VISIBLE);
		}

		// Shake is off and vibration is on until the user changes them.
		shakeEnabled = sharedPreferences.getBoolean("stateshake", false);
		vibrateEnabled = sharedPreferences.getBoolean("statevibrate", true);
		customRate1 = sharedPreferences.getString("customrate1", customRate1);
		customRate2 = sharedPreferences.getString("customrate2", customRate2);
		currencyOne = sharedPreferences.getString("currency1", currencyOne);
		currencyTwo = sharedPreferences.getString("currency2", currencyTwo);
		savedCalcResult = sharedPreferences.getString("calcresult", savedCalcResult);
		// Restored here before the text watcher is added further down, so filling in saved text
		// does not trigger a conversion.
		calcResultField.setText(savedCalcResult);

		// Defaults to 3, the same value a clear writes.
		arrowState = sharedPreferences.getInt("arrowstate", 3);
		String savedResult = sharedPreferences.getString("result", "");
		resultField.setText(savedResult);
		// Position cursor at the end of amount field
		int p = calcResultField.getText().length();
		// The cursor goes to the end of both fields so that key presses append.
		calcResultField.setSelection(p);
		p = resultField.getText().length();
		resultField.setSelection(p);

		/** Convert when the decimal field gains focus **/
		calcResultField.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus converts the current text, so tapping the decimal field refreshes
				// the roman result.
				if (hasFocus) {
					Converter.this.convertInput(calcResultField.getText()
							.toString());
					int p = calcResultField.getText().length();
					calcResultField.setSelection(p);

				}
			}
		});

		/** Convert while typing in the decimal field **/
		calcResultField.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Only convert while the field has focus
				if (calcResultField.hasFocus()) {
					// Converts on each change while the field is focused, which covers digit keys,
					// zero, backspace and the equals rewrite; changes made while another view has
					// focus are not converted.
					if (isValidInput(calcResultField.getText().toString())) {
						Converter.this.convertInput(calcResultField
								.getText().toString());
					}

				}

			}

		});

		// Init state of vibrator
		if (vibrateEnabled == true) {
			vibrateImage.setImageResource(R.drawable.vibrate2);
		} else {
			vibrateImage.setImageResource(R.drawable.vibrate1);
		}

		// Init state of shake button
		if (shakeEnabled == true) {
			shakeImage.setImageResource(R.drawable.shake2);
			sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
			shakeTimestamp = System.currentTimeMillis();
		} else {
			shakeImage.setImageResource(R.drawable.shake1);
		}

		sharedPreferences = getSharedPreferences("mainactivity", MODE_PRIVATE);
		// Reads the preferences again under the same name; the ad and free-trial settings come
		// from the same "mainactivity" store.
		adsEnabled = sharedPreferences.getBoolean("youenableads", true);
		if (adsEnabled == false) {
			freeTrialActive = true;
		} else {
			freeTrialActive = sharedPreferences.getBoolean("freetrial", true);

		}

		// Only the wording of the settings message depends on the free-trial flag.
		if (freeTrialActive == false) {
			settingsMessage.setText("Your free trial is over, to unlock the save button\n You have to press this icon below");
		} else {
			settingsMessage.setText("Settings");
		}

		// With ads enabled the container stays visible and the banner starts loading; otherwise
		// the container is hidden.
		if (adsEnabled == false) {
			adContainer.setVisibility(View.GONE);
		} else {
			loadBannerAd();
		}

		eraserImage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {

				// Pressing down changes the image; lifting restores it and opens the clear prompt.
				// Returning true consumes every touch on the eraser.
				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					eraserImage.setImageResource(R.drawable.eraser2);
					break;
				case MotionEvent.ACTION_UP:
					eraserImage.setImageResource(R.drawable.eraser1);

					Converter.this.confirmClearAll();

					break;
				}
				// Returning true consumes the touch, so the eraser's own click handling is never
				// reached.
				return true;
			}
		});

		vibrateImage.setOnClickListener(this);
		shakeImage.setOnClickListener(this);

		zeroButton.setOnClickListener(this);

		iButton.setOnClickListener(this);

		cButton.setOnClickListener(this);

		dButton.setOnClickListener(this);

		lButton.setOnClickListener(this);

		mButton.setOnClickListener(this);

		vButton.setOnClickListener(this);

		xButton.setOnClickListener(this);

		clearBButton.setOnClickListener(this);

		// The long click clears resultField; the short click registered above removes one
		// character.
		clearBButton.setOnLongClickListener(this);

		equalsBButton.setOnClickListener(this);

		equalsBButton.setOnLongClickListener(this);

		oneButton = findViewById(R.id.un);

		oneButton.setOnClickListener(this);

		twoButton = findViewById(R.id.deux);

		twoButton.setOnClickListener(this);

		threeButton = findViewById(R.id.trois);

		threeButton.setOnClickListener(this);

		cancelButton = findViewById(R.id.cancel);

		cancelButton.setOnClickListener(this);

		fourButton = findViewById(R.id.quatre);

		fourButton.setOnClickListener(this);

		fiveButton = findViewById(R.id.cinq);

		fiveButton.setOnClickListener(this);

		sixButton = findViewById(R.id.six);

		sixButton.setOnClickListener(this);

		sevenButton = findViewById(R.id.sept);

		sevenButton.setOnClickListener(this);

		eightButton = findViewById(R.id.huit);

		eightButton.setOnClickListener(this);

		nineButton = findViewById(R.id.neuf);

		nineButton.setOnClickListener(this);

		clearButton = findViewById(R.id.clear);

		clearButton.setOnClickListener(this);

		clearButton.setOnLongClickListener(this);

		equalsButton = findViewById(R.id.egal);

		equalsButton.setOnClickListener(this);

		// Assigned last, but key handlers only run after onCreate returns, so they find it set.
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		// arrowOneFlag is true only for a saved arrowstate of 1; the values 2 and 3 and any other
		// value leave it false.
		arrowOneFlag = false;
		if (arrowState == 1) {
			arrowOneFlag = true;
		} else if (arrowState == 2 || arrowState == 3) {
			arrowOneFlag = false;
		}

	}

	/**
	 * Loads the form and shows it when the consent status equals 2; each dismissal loads the form
	 * again, so it keeps appearing until the status changes.
	 */
	public void loadConsentForm() {
		UserMessagingPlatform.loadConsentForm(this, new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
			@Override
			public void onConsentFormLoadSuccess(ConsentForm consentForm) {
				loadedConsentForm = consentForm;
					if (consentInformation.getConsentStatus() == 2) {
						loadedConsentForm.show(Converter.this, new ConsentForm.OnConsentFormDismissedListener() {
							@Override
							public void onConsentFormDismissed(FormError formError) {
								// Reloading after dismissal rechecks the status, which ends the
								// loop once the user's choice has changed it.
								loadConsentForm();
							}
						});
					}
			}
		}, new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
			@Override
			public void onConsentFormLoadFailure(FormError formError) {

			}
		});

	}

	/**
	 * Shows the rate prompt only while rateReminderEnabled is true and "rateit" is still 0;
	 * otherwise it closes straight away. Both "Yes" and "Never" set "rateit" to 1, so the prompt
	 * is not shown again.
	 */
	public void showRateOrExit(boolean backbutton) {

		SharedPreferences sharedPreferencesRate = getSharedPreferences("mainactivity", MODE_PRIVATE);

		if (!rateReminderEnabled || sharedPreferencesRate.getInt("rateit", 0) != 0) {
			closeApp();
		} else {
			// If building or showing the dialog throws, the catch at the end closes the app with
			// the default back handling instead.
			AlertDialog.Builder builder = new AlertDialog.Builder(this,
					android.R.style.Theme_Material_Light_Dialog_Alert);

			try {
				builder.setIcon(R.drawable.ic_launcher_round).setTitle(getResources().getString(R.string.rateitnow))
						.setPositiveButton(getResources().getString(R.string.yes),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

										// Saved before the store opens, so the prompt is not shown
										// again whether or not the store launch succeeds.
										SharedPreferences.Editor editor = getSharedPreferences("mainactivity", MODE_PRIVATE).edit();
										editor.putInt("rateit", 1);
										editor.commit();
										Intent goToMarket = null;
										goToMarket = new Intent(Intent.ACTION_VIEW);
										// Tries the store app's market address first and falls
										// back to the https listing when tryStartActivity reports
										// that nothing handled it.
										goToMarket.setData(Uri.parse("market://details?id=" + getPackageName()));
										boolean isMarketExists = tryStartActivity(goToMarket);
										if (!isMarketExists) {
											goToMarket.setData(Uri
													.parse("https://play.google.com/store/apps/details?id="
															+ getPackageName()));
											tryStartActivity(goToMarket);

										}
									}
								})
						.setNegativeButton(getResources().getString(R.string.later),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// "Later" leaves "rateit" at 0, so the prompt appears
										// again the next time back is pressed.
										closeApp();
										Converter.super.onBackPressed();
									}
								})
						.setNeutralButton(getResources().getString(R.string.never),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										SharedPreferences.Editor editor = getSharedPreferences("mainactivity", MODE_PRIVATE).edit();
										editor.putInt("rateit", 1);
										editor.commit();
										closeApp();
										Converter.super.onBackPressed();
									}
								})
						.show();
			} catch (Exception ex) {
				// Closes the app the same way the dialog buttons do if the dialog could not be
				// built or shown.
				closeApp();
				super.onBackPressed();
			}

		}
	}


}
