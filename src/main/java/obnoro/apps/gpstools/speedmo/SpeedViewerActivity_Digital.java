package obnoro.apps.gpstools.speedmo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.math.BigDecimal;
import java.math.RoundingMode;

import obnoro.apps.gpstools.R;

import unnamed.GlobalState;

/**
 * Digital speedometer screen. It shows current, average and maximum speed in the chosen unit and a
 * five-wheel odometer (four whole digits and one tenth), and refreshes them from "RefreshData"
 * broadcasts only while resumed.
 */
public class SpeedViewerActivity_Digital extends Activity {

	// Text Views
	private TextView speedView, maxSpeedView, avgSpeedView, speedUnitView,
			avgSpeedUnitView, maxSpeedUnitView;

	// Text Switcher
	private TextSwitcher distanceSwitcher1, distanceSwitcher2,
			distanceSwitcher3, distanceSwitcher4, distanceSwitcher5;

	// digits or Text Views to be shown
	private TextView digitView1, digitView2, digitView3, digitView4, digitView5;

	// Speeds received with the refresh broadcast
	private float speedMph, speedKmh, maxSpeedMph, maxSpeedKmh, averageMph,
			averageKmh;

	// Distance Covered
	private double totalDistance;

	// Preference variables ...(speed and font mode)..
	private int speedUnitMode = 1, fontMode = 2, digitTextSize;

	// Shared Preferences to be used..
	private SharedPreferences defaultPrefs, appPrefs;

	// Broadcast receiver
	private RefreshReceiver speedReceiver;

	// wake lock and power manager to keep screen on
	private PowerManager.WakeLock wakeLock;
	private PowerManager powerManager;

	// Font type to be used
	private Typeface defaultTypeface, digitTypeface;

	// digits to be shown for distance representation..
	private String shownDigit1 = "0", shownDigit2 = "0", shownDigit3 = "0",
			shownDigit4 = "0", shownDigit5 = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.digital);
		// power manager for waking lock...
		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		// Speed Views

		speedView = (TextView) findViewById(R.id.txtSpeed);
		maxSpeedView = (TextView) findViewById(R.id.txtMaxSpeed);
		avgSpeedView = (TextView) findViewById(R.id.txtAvgSpeed);

		speedUnitView = (TextView) findViewById(R.id.txtSpeedUnit);
		maxSpeedUnitView = (TextView) findViewById(R.id.txtMaxSpeedUnit);
		avgSpeedUnitView = (TextView) findViewById(R.id.txtAvgSpeedUnit);

		// distnce text switcher..

		distanceSwitcher1 = (TextSwitcher) findViewById(R.id.switcherDistance1);
		distanceSwitcher2 = (TextSwitcher) findViewById(R.id.switcherDistance2);
		distanceSwitcher3 = (TextSwitcher) findViewById(R.id.switcherDistance3);
		distanceSwitcher4 = (TextSwitcher) findViewById(R.id.switcherDistance4);
		distanceSwitcher5 = (TextSwitcher) findViewById(R.id.switcherDistance5);

		// The layout's own typeface is captured before any font change, so font mode 1 can put it
		// back after the seven-segment font was applied.
		defaultTypeface = avgSpeedView.getTypeface();
		digitTypeface = Typeface.createFromAsset(getAssets(),
				"font/Ni7seg.ttf");

		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		appPrefs = getSharedPreferences("PREF_SpeedoMeter_HD", 0);

		// changing styling based on resolution

		digitTextSize = 20;

		ImageView imgAnalog = (ImageView) findViewById(R.id.imgAnalog);
		ImageView imgSettings = (ImageView) findViewById(R.id.imgSettings);
		int sizeSpeed = 60, sizeUnit = 20;
		// The button images and text sizes depend on GlobalState.screenWidth and screenHeight.
		// Only the screenWidth-above-480 branch enlarges text (speed 120, units 30, digits 25
		// sp); the other two keep 60/20/20.
		if (GlobalState.screenWidth == 320
				&& GlobalState.screenHeight == 480) {
			imgAnalog.setImageResource(R.drawable.back_btn);
			imgSettings.setImageResource(R.drawable.setting_btn);
		} else if (GlobalState.screenWidth > 480) {
			imgAnalog.setImageResource(R.drawable.back_btn);
			imgSettings.setImageResource(R.drawable.button_settings_big);
			sizeSpeed = 120;
			sizeUnit = 30;
			digitTextSize = 25;
		} else {
			imgAnalog.setImageResource(R.drawable.back_btn);
			imgSettings.setImageResource(R.drawable.setting_btn);
		}
		speedView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSpeed);
		maxSpeedView.setTextSize(TypedValue.COMPLEX_UNIT_SP, digitTextSize);
		avgSpeedView.setTextSize(TypedValue.COMPLEX_UNIT_SP, digitTextSize);

		speedUnitView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeUnit);
		maxSpeedUnitView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeUnit);
		avgSpeedUnitView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeUnit);

		// Create a View Factory to show views in TextSwitcher Class

		final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

		// setFactory calls makeView twice right away, so digitTextSize must be final before this
		// point. A later change would not resize the digits. Each digitView field ends up holding
		// the second view made.
		distanceSwitcher1.setFactory(new ViewSwitcher.ViewFactory() {
			public View makeView() {
				digitView1 = new TextView(SpeedViewerActivity_Digital.this);
				digitView1.setLayoutParams(layoutParams);
				digitView1.setGravity(Gravity.CENTER);
				digitView1.setText("0");
				digitView1
						.setTextColor(getResources().getColor(R.color.white));
				digitView1.setTextSize(TypedValue.COMPLEX_UNIT_SP,
						digitTextSize);
				return digitView1;
			}
		});

		distanceSwitcher2.setFactory(new ViewSwitcher.ViewFactory() {
			public View makeView() {

				digitView2 = new TextView(SpeedViewerActivity_Digital.this);
				digitView2.setLayoutParams(layoutParams);
				digitView2.setGravity(Gravity.CENTER);
				digitView2.setText("0");
				digitView2.setTextSize(TypedValue.COMPLEX_UNIT_SP,
						digitTextSize);
				digitView2
						.setTextColor(getResources().getColor(R.color.white));

				return digitView2;
			}
		});

		distanceSwitcher3.setFactory(new ViewSwitcher.ViewFactory() {
			public View makeView() {

				digitView3 = new TextView(SpeedViewerActivity_Digital.this);
				digitView3.setLayoutParams(layoutParams);
				digitView3.setGravity(Gravity.CENTER);
				digitView3.setText("0");
				digitView3.setTextSize(TypedValue.COMPLEX_UNIT_SP,
						digitTextSize);
				digitView3
						.setTextColor(getResources().getColor(R.color.white));

				return digitView3;
			}
		});

		distanceSwitcher4.setFactory(new ViewSwitcher.ViewFactory() {
			public View makeView() {

				digitView4 = new TextView(SpeedViewerActivity_Digital.this);
				digitView4.setLayoutParams(layoutParams);
				digitView4.setGravity(Gravity.CENTER);
				digitView4.setText("0");
				digitView4.setTextSize(TypedValue.COMPLEX_UNIT_SP,
						digitTextSize);
				digitView4
						.setTextColor(getResources().getColor(R.color.white));

				return digitView4;
			}
		});

		distanceSwitcher5.setFactory(new ViewSwitcher.ViewFactory() {
			public View makeView() {

				digitView5 = new TextView(SpeedViewerActivity_Digital.this);
				digitView5.setLayoutParams(layoutParams);
				digitView5.setGravity(Gravity.CENTER);
				digitView5.setText("0");
				digitView5.setTextSize(TypedValue.COMPLEX_UNIT_SP,
						digitTextSize);
				// The tenths digit is black, unlike the four white whole-number digits.
				digitView5
						.setTextColor(getResources().getColor(R.color.black));

				return digitView5;
			}
		});

		// In and out Animations..

		final Animation in = AnimationUtils.loadAnimation(this,
				R.anim.slide_in_top);
		final Animation out = AnimationUtils.loadAnimation(this,
				R.anim.slide_out_top);

		// The same two Animation objects are shared by all five switchers.
		distanceSwitcher1.setInAnimation(in);
		distanceSwitcher1.setOutAnimation(out);
		distanceSwitcher2.setInAnimation(in);
		distanceSwitcher2.setOutAnimation(out);
		distanceSwitcher3.setInAnimation(in);
		distanceSwitcher3.setOutAnimation(out);
		distanceSwitcher4.setInAnimation(in);
		distanceSwitcher4.setOutAnimation(out);
		distanceSwitcher5.setInAnimation(in);
		distanceSwitcher5.setOutAnimation(out);

		imgAnalog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SpeedViewerActivity_Digital.this.finish();
			}
		});

		imgSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SpeedViewerActivity_Digital.this,
						SettingsActivity.class));
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver object is reused across resumes. It is registered here and unregistered in
		// onPause, so updates arrive only while this screen is in front.
		if (speedReceiver == null) {
			speedReceiver = new RefreshReceiver();
		}
		// Start Listening for broadcast Receiver .. For getting refresh data
		registerReceiver(speedReceiver, new IntentFilter(
				"RefreshData"));

		// to keep lock awake
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK,
				"DoNotDimScreen");
		// A new lock is made on every resume and released in onPause, keeping the screen lit while
		// speeds are shown.
		wakeLock.acquire();

		// total distance
		String dis = appPrefs.getString("TotalDistance", "0");
		// A stored "NaN" in any letter case starts the odometer at 0. Any other non-numeric text
		// makes parseDouble throw.
		if (dis.equalsIgnoreCase("NaN")) {
			totalDistance = 0;
		} else {
			totalDistance = Double.parseDouble(dis);
		}

		// font and speed mode
		fontMode = Integer.parseInt(defaultPrefs.getString("font", "2"));
		// parseInt throws on a non-numeric preference. Font 1 selects the layout typeface and any
		// other value the seven-segment font. Speed 1 selects km/h and any other value mph.
		speedUnitMode = Integer.parseInt(defaultPrefs.getString("speed", "1"));

		// changing font
		if (fontMode == 1) {

			avgSpeedView.setTypeface(defaultTypeface);
			speedView.setTypeface(defaultTypeface);
			maxSpeedView.setTypeface(defaultTypeface);
			speedUnitView.setTypeface(defaultTypeface);
			maxSpeedUnitView.setTypeface(defaultTypeface);
			avgSpeedUnitView.setTypeface(defaultTypeface);

			// Children 0 and 1 are the two views built by the factory, and both must be restyled.
			// Either one may be the visible digit.
			TextView tv = (TextView) distanceSwitcher1.getChildAt(0);
			TextView tvNext = (TextView) distanceSwitcher1.getChildAt(1);
			tv.setTypeface(defaultTypeface, Typeface.BOLD);
			tvNext.setTypeface(defaultTypeface, Typeface.BOLD);
			tv = (TextView) distanceSwitcher2.getChildAt(0);
			tvNext = (TextView) distanceSwitcher2.getChildAt(1);
			tv.setTypeface(defaultTypeface, Typeface.BOLD);
			tvNext.setTypeface(defaultTypeface, Typeface.BOLD);
			tv = (TextView) distanceSwitcher3.getChildAt(0);
			tvNext = (TextView) distanceSwitcher3.getChildAt(1);
			tv.setTypeface(defaultTypeface, Typeface.BOLD);
			tvNext.setTypeface(defaultTypeface, Typeface.BOLD);
			tv = (TextView) distanceSwitcher4.getChildAt(0);
			tvNext = (TextView) distanceSwitcher4.getChildAt(1);
			tv.setTypeface(defaultTypeface, Typeface.BOLD);
			tvNext.setTypeface(defaultTypeface, Typeface.BOLD);
			tv = (TextView) distanceSwitcher5.getChildAt(0);
			tvNext = (TextView) distanceSwitcher5.getChildAt(1);
			tv.setTypeface(defaultTypeface, Typeface.BOLD);
			tvNext.setTypeface(defaultTypeface, Typeface.BOLD);

		} else {

			avgSpeedView.setTypeface(digitTypeface);
			speedView.setTypeface(digitTypeface);
			maxSpeedView.setTypeface(digitTypeface);
			speedUnitView.setTypeface(digitTypeface);
			maxSpeedUnitView.setTypeface(digitTypeface);
			avgSpeedUnitView.setTypeface(digitTypeface);

			TextView tv = (TextView) distanceSwitcher1.getChildAt(0);
			TextView tvNext = (TextView) distanceSwitcher1.getChildAt(1);
			tv.setTypeface(digitTypeface, Typeface.BOLD);
			tvNext.setTypeface(digitTypeface, Typeface.BOLD);
			tv = (TextView) distanceSwitcher2.getChildAt(0);
			tvNext = (TextView) distanceSwitcher2.getChildAt(1);
			tv.setTypeface(digitTypeface, Typeface.BOLD);
			tvNext.setTypeface(digitTypeface, Typeface.BOLD);
			tv = (TextView) distanceSwitcher3.getChildAt(0);
			tvNext = (TextView) distanceSwitcher3.getChildAt(1);
			tv.setTypeface(digitTypeface, Typeface.BOLD);
			tvNext.setTypeface(digitTypeface, Typeface.BOLD);
			tv = (TextView) distanceSwitcher4.getChildAt(0);
			tvNext = (TextView) distanceSwitcher4.getChildAt(1);
			tv.setTypeface(digitTypeface, Typeface.BOLD);
			tvNext.setTypeface(digitTypeface, Typeface.BOLD);
			tv = (TextView) distanceSwitcher5.getChildAt(0);
			tvNext = (TextView) distanceSwitcher5.getChildAt(1);
			tv.setTypeface(digitTypeface, Typeface.BOLD);
			tvNext.setTypeface(digitTypeface, Typeface.BOLD);

		}

		// This shows the stored distance and the last known speeds before the first broadcast
		// arrives.
		updateDisplay();

	}

	/**
	 * Updates all the view text with the latest received values
	 */
	private void updateDisplay() {

		// "%.2f" follows the default locale, so the decimal separator may be a comma.
		if (speedUnitMode == 1) // Speed in Km/h
		{
			speedView.setText(String.format("%.2f", speedKmh));
			avgSpeedView.setText(String.format("%.2f", averageKmh));
			maxSpeedView.setText(String.format("%.2f", maxSpeedKmh));
			speedUnitView.setText("kmph");

		} else {
			speedView.setText(String.format("%.2f", speedMph));
			avgSpeedView.setText(String.format("%.2f", averageMph));
			maxSpeedView.setText(String.format("%.2f", maxSpeedMph));
			speedUnitView.setText("mph");
		}

		// for Shown distance

		// Plain digits with one cut decimal, never the exponent form ("4.0E-4", "1.0E7").
		String distance = BigDecimal.valueOf(totalDistance).setScale(1, RoundingMode.DOWN).toPlainString();
		// The distance is split from its decimal string into four whole digits plus the first
		// digit after the point. For example, 56.78 gives 0,0,5,6,7, 1234.5 gives 1,2,3,4,5 and
		// 12345.6 its last four whole digits, 2,3,4,5,6.
		// The tenth is cut, not rounded: 12.39 shows 0,0,1,2,3.
		String newDigit1 = "0", newDigit2 = "0", newDigit3 = "0", newDigit4, newDigit5; // new
																							// digits

		// Store all digits of distance

		if (totalDistance >= 1000) {

			// With four or more whole digits, the four characters before the point are the last
			// four digits of the integer part.
			newDigit1 = distance.substring(distance.indexOf('.') - 4, distance.indexOf('.') - 3);
			newDigit2 = distance.substring(distance.indexOf('.') - 3, distance.indexOf('.') - 2);
			newDigit3 = distance.substring(distance.indexOf('.') - 2, distance.indexOf('.') - 1);
			newDigit4 = distance.substring(distance.indexOf('.') - 1, distance.indexOf('.'));
			newDigit5 = distance.substring(distance.indexOf('.') + 1,
					distance.indexOf('.') + 2);

		} else if (totalDistance >= 100) {
			newDigit1 = "0";
			newDigit2 = distance.substring(0, 1);
			newDigit3 = distance.substring(1, 2);
			newDigit4 = distance.substring(2, 3);
			newDigit5 = distance.substring(distance.indexOf('.') + 1,
					distance.indexOf('.') + 2);

		} else if (totalDistance >= 10) {
			newDigit1 = "0";
			newDigit2 = "0";
			newDigit3 = distance.substring(0, 1);
			newDigit4 = distance.substring(1, 2);
			newDigit5 = distance.substring(distance.indexOf('.') + 1,
					distance.indexOf('.') + 2);

		} else {
			newDigit1 = "0";
			newDigit2 = "0";
			newDigit3 = "0";
			newDigit4 = distance.substring(0, 1);
			newDigit5 = distance.substring(distance.indexOf('.') + 1,
					distance.indexOf('.') + 2);
		}

		// if digit to be shown is new then only set text.. otherwise in
		// animation.. main reason for this is to show animation only when there
		// is any change in digit.

		if (!shownDigit1.equals(newDigit1)) {
			distanceSwitcher1.setText(newDigit1);
		}

		if (!shownDigit2.equals(newDigit2)) {
			distanceSwitcher2.setText(newDigit2);
		}
		if (!shownDigit3.equals(newDigit3)) {
			distanceSwitcher3.setText(newDigit3);
		}
		if (!shownDigit4.equals(newDigit4)) {
			distanceSwitcher4.setText(newDigit4);
		}
		if (!shownDigit5.equals(newDigit5)) {
			distanceSwitcher5.setText(newDigit5);
		}

		// updating digit showing on screen accordingly .. this
		// showDigit1...are the digit which are current visible on screen
		shownDigit1 = newDigit1;
		shownDigit2 = newDigit2;
		shownDigit3 = newDigit3;
		shownDigit4 = newDigit4;
		shownDigit5 = newDigit5;

	}

	@Override
	protected void onPause() {
		super.onPause();
		// unregister broadcast receiver,, to stop receiving updates
		if (speedReceiver != null) {
			unregisterReceiver(speedReceiver);
		}
		// release wake lock as this activity is now in background
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	/**
	 * Receives refresh data broadcasts and updates the same on display.
	 */
	class RefreshReceiver extends BroadcastReceiver {

		/**
		 * This is a non-static inner class: onReceive writes the enclosing activity's fields and
		 * calls updateDisplay directly.
		 */
		private RefreshReceiver() {
		}

		/**
		 * Receivers registered with registerReceiver run on the main thread, so updating views
		 * here needs no handoff.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("RefreshData")) {
				try {
					// SPEED is multiplied by 3.6, the m/s to km/h factor, and mph is km/h times
					// 0.62. For example, 10 gives 36.00 km/h and 22.32 mph.
					speedKmh = (float) (intent.getFloatExtra("SPEED",
							0) * 3.6);// km/h
					speedMph = (float) (speedKmh * 0.62);// miles/h
					// Averages arrive already in both units and are shown as sent, not converted.
					averageKmh = intent.getFloatExtra("AVERAGE_KM",
							0);// km/h
					averageMph = intent
							.getFloatExtra("AVERAGE_MPH", 0);
					maxSpeedKmh = (float) (intent.getFloatExtra(
							"MAXSPEED", 0) * 3.6);
					maxSpeedMph = (float) (maxSpeedKmh * 0.62);
					totalDistance = intent.getDoubleExtra(
							"DISTANCE_KM", 0);
					// The distance is rounded to two decimals. For example, 12.3456 becomes
					// Math.round(1234.56) / 100.0 = 12.35.
					totalDistance = Math.round(totalDistance * 100.0) / 100.0;
					updateDisplay();
				} catch (Exception e) {
					// A failing broadcast is only logged. Fields assigned before the failure keep
					// their new values, and the display is not refreshed.
					Log.e("Receiver Exception:- ", e.toString());
				}
			}
		}
	}

}
