/*
 * Turns accelerometer readings into tilt angles and shows them as a bubble level: a ball image
 * slides by a TranslateAnimation and a text view prints the angle in degrees. Three axis buttons
 * choose mode 1 (X), 2 (Y) or 3 (both), and the mode decides which reference line is visible,
 * which angles are computed and which way the ball moves; when an interstitial ad is loaded, the
 * switch waits until the ad is closed. The calibrate button stores the current raw angle as a zero
 * point that is subtracted from later readings. The sensor listener and the wake lock are held
 * only between onResume and onPause. The calibration offsets and sound flags are static, so every
 * instance of the activity shares them and other classes can reach them.
 */
package obnoro.apps.gpstools.LevelMeterV10;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import obnoro.apps.gpstools.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class LevelMeterV10Activity extends Activity implements OnClickListener {
    /**
     * Created in onCreate through loadInterstitialAd, which also starts loading it; onClick
     * dereferences it, so it must be set before any axis button can be tapped.
     */
    private InterstitialAd interstitialAd;

    ImageView buttonX, buttonY, buttonXy;
    ImageView levelDisplay, ballLevel, refLineX, refLineY, refLineXy;
    ImageView settingButton, calibrateButton;
    TextView angleText;
    AlertDialog calibrateSuccessDialog = null;
    AlertDialog calibrateFailDialog = null;
    /**
     * Display mode: 1 is the X axis, 2 the Y axis and 3 both. onCreate sets it to 1, the axis
     * buttons change it, and every sensor event reads it to pick a branch.
     */
    int mode;
    /**
     * Raw angle in degrees recorded by the calibrate button and subtracted from angleX before the
     * angle is shown or used to place the ball; it starts at 0, so no correction is applied until
     * calibration.
     */
    public static float calibrationX = 0.0f;
    public static float calibrationY = 0.0f;
    /**
     * Ball offsets in pixels from the last animation, used as the start of the next one so the
     * ball moves on from where it stopped rather than jumping back to its layout position.
     */
    float lastOffsetX = 0.0f;
    float lastOffsetY = 0.0f;
    /**
     * Last raw angles in degrees before calibration is subtracted; they are what the calibrate
     * button captures. In mode 2 only angleY is refreshed, and in mode 1 only angleX.
     */
    float angleX = 0.0f;
    float angleY = 0.0f;
    SensorManager sensorManager = null;
    SensorEventListener sensorListener;
    Sensor accSensor;
    /**
     * Public static sound switches read by playAlarmSound and playButtonSound and saved with the
     * instance state.
     */
    public static boolean alarmSoundEnabled = true;
    public static boolean buttonSoundEnabled = true;
    public static boolean enabledFlag = true;
    MediaPlayer clickPlayer;
    MediaPlayer alarmPlayer;
    /**
     * Built in onCreate for a bright screen; it is acquired in onResume and released in onPause.
     */
    protected PowerManager.WakeLock mWakeLock;

    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
            case R.id.button_x:
                // With a loaded ad, the mode change is deferred to onAdClosed, so the old mode
                // stays in effect while the ad is on screen; with no ad, the same steps run at
                // once. The two branches repeat the same steps and must be kept alike.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            buttonX.setImageResource(R.drawable.x_axis_sel);
                            buttonY.setImageResource(R.drawable.y_axis_unsel);
                            buttonXy.setImageResource(R.drawable.xy_axis_unsel);
                            levelDisplay.setImageResource(R.drawable.meter1);
                            refLineX.setAlpha(255);
                            refLineY.setAlpha(0);
                            refLineXy.setAlpha(0);
                            // The click sound plays only on a real change of mode, so tapping the
                            // axis that is already selected is silent.
                            if (mode != 1) {
                                playButtonSound();
                            }
                            mode = 1;
                        }
                    });
                    interstitialAd.show();
                } else {
                    buttonX.setImageResource(R.drawable.x_axis_sel);
                    buttonY.setImageResource(R.drawable.y_axis_unsel);
                    buttonXy.setImageResource(R.drawable.xy_axis_unsel);
                    levelDisplay.setImageResource(R.drawable.meter1);
                    refLineX.setAlpha(255);
                    refLineY.setAlpha(0);
                    refLineXy.setAlpha(0);
                    if (mode != 1) {
                        playButtonSound();
                    }
                    mode = 1;
                }
                break;
            case R.id.button_y:
                // Same deferred-or-immediate pattern as the X button, selecting mode 2 with the
                // meter image and reference line for the Y axis.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            buttonX.setImageResource(R.drawable.x_axis_unsel);
                            buttonY.setImageResource(R.drawable.y_axis_sel);
                            buttonXy.setImageResource(R.drawable.xy_axis_unsel);
                            levelDisplay.setImageResource(R.drawable.met);
                            refLineX.setAlpha(0);
                            refLineY.setAlpha(255);
                            refLineXy.setAlpha(0);
                            if (mode != 2) {
                                playButtonSound();
                            }
                            mode = 2;
                        }
                    });
                    interstitialAd.show();
                } else {
                    buttonX.setImageResource(R.drawable.x_axis_unsel);
                    buttonY.setImageResource(R.drawable.y_axis_sel);
                    buttonXy.setImageResource(R.drawable.xy_axis_unsel);
                    levelDisplay.setImageResource(R.drawable.met);
                    refLineX.setAlpha(0);
                    refLineY.setAlpha(255);
                    refLineXy.setAlpha(0);
                    if (mode != 2) {
                        playButtonSound();
                    }
                    mode = 2;
                }
                break;
            case R.id.button_xy:
                // Same pattern for mode 3, which shows the XY meter image and the XY reference
                // line.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            buttonX.setImageResource(R.drawable.x_axis_unsel);
                            buttonY.setImageResource(R.drawable.y_axis_unsel);
                            buttonXy.setImageResource(R.drawable.xy_axis_sel);
                            refLineX.setAlpha(0);
                            refLineY.setAlpha(0);
                            refLineXy.setAlpha(255);
                            if (mode != 3) {
                                playButtonSound();
                            }
                            levelDisplay.setImageResource(R.drawable.xy_level_meter);
                            mode = 3;
                        }
                    });
                    interstitialAd.show();
                } else {
                    buttonX.setImageResource(R.drawable.x_axis_unsel);
                    buttonY.setImageResource(R.drawable.y_axis_unsel);
                    buttonXy.setImageResource(R.drawable.xy_axis_sel);
                    refLineX.setAlpha(0);
                    refLineY.setAlpha(0);
                    refLineXy.setAlpha(255);
                    if (mode != 3) {
                        playButtonSound();
                    }
                    levelDisplay.setImageResource(R.drawable.xy_level_meter);
                    mode = 3;
                }
                break;
            // Calibration takes the current raw angle as the new zero. For example, if angleX
            // reads 2.3 when the button is pressed in mode 1, calibrationX becomes 2.3 and a later
            // reading of 2.3 is shown as 0.0. Only the axes of the current mode change; in mode 2
            // calibrationX keeps its old value.
            case R.id.button_calibrate:
                playButtonSound();
                if (mode == 1) {
                    calibrationX = angleX;
                    showToast("Calibrate X-axis Completed!");
                } else if (mode == 2) {
                    calibrationY = angleY;
                    showToast("Calibrate Y-axis Completed!");
                } else if (mode == 3) {
                    calibrationX = angleX;
                    calibrationY = angleY;
                    showToast("Calibrate XY-axis Completed!");
                }
                break;
            default:
                break;
        }
    }

    /**
     * clickPlayer is created in onCreate and released in onDestroy, so this is only meaningful
     * between those two calls.
     */
    private void playButtonSound() {
        if (buttonSoundEnabled) {
            clickPlayer.start();
        }
    }

    private void playAlarmSound() {
        if (alarmSoundEnabled) {
            alarmPlayer.start();
        }
    }

    /**
     * Short-duration toast shown in this activity's context.
     */
    private void showToast(String s) {
        Context context = this;
        int duration = Toast.LENGTH_SHORT;
        Toast toast = Toast.makeText(context, s, duration);
        toast.show();
    }

    /**
     * Each call builds a new InterstitialAd with the ad unit id taken from a string resource.
     * Loading is asynchronous, so isLoaded can be false for the first taps and the axis buttons
     * then apply the change directly.
     */
    private void loadInterstitialAd() {
        // Create the interstitial.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.inst_placement));

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitialAd.loadAd(adRequest);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts in X-axis mode, the mode used by the first sensor events.
        mode = 1;

        clickPlayer = MediaPlayer.create(this, R.raw.click);
        alarmPlayer = MediaPlayer.create(this, R.raw.alarm);

        // requestWindowFeature has to be called before setContentView, or the framework throws;
        // the window flags hide the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.main);
        loadInterstitialAd();
        PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // Keeps the screen bright while the activity is in the foreground: it is acquired in
        // onResume and released in onPause.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");

        buttonX = (ImageView) findViewById(R.id.button_x);
        buttonX.setOnClickListener(this);
        buttonY = (ImageView) findViewById(R.id.button_y);
        buttonY.setOnClickListener(this);
        buttonXy = (ImageView) findViewById(R.id.button_xy);
        buttonXy.setOnClickListener(this);

        levelDisplay = (ImageView) findViewById(R.id.level_display);
        ballLevel = (ImageView) findViewById(R.id.ball_level);
        refLineX = (ImageView) findViewById(R.id.ref_line_x);
        refLineY = (ImageView) findViewById(R.id.ref_line_y);
        refLineXy = (ImageView) findViewById(R.id.ref_line_xy);
        angleText = (TextView) findViewById(R.id.angletext);

        settingButton = (ImageView) findViewById(R.id.button_setting);
        settingButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                playButtonSound();
                Intent intent = new Intent(LevelMeterV10Activity.this, SettingActivity.class);
                startActivity(intent);
            }
        });

        calibrateButton = (ImageView) findViewById(R.id.button_calibrate);
        calibrateButton.setOnClickListener(this);

        //get sensor
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Only the default accelerometer is used; the listener below is not registered here but in
        // onResume.
        accSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorListener = new SensorEventListener() {
            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }

            @Override
            public void onSensorChanged(SensorEvent event) {
                if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    // Dividing by 9.81 expresses each component in units of g, so with the device
                    // at rest an axis pointing straight down reads about 1, which matches the
                    // input range of asin.
                    float x = event.values[0] / 9.81f;
                    float y = event.values[1] / 9.81f;
                    float z = event.values[2] / 9.81f;
                    // An exact zero is nudged to 0.01 g; for x or y this yields asin(0.01), about
                    // 0.57 degrees, instead of 0.
                    if (x == 0.0f) {
                        x = 0.01f;
                    }
                    if (y == 0.0f) {
                        y = 0.01f;
                    }
                    if (z == 0.0f) {
                        z = 0.01f;
                    }
                    // Clamping to [-1, 1] keeps asin from returning NaN when motion pushes a
                    // component past 1 g; for example x = 1.2 becomes 1.0, which maps to 90
                    // degrees.
                    if (x < -1.0f)
                        x = -1.0f;
                    if (y < -1.0f)
                        y = -1.0f;
                    if (z < -1.0f)
                        z = -1.0f;
                    if (x > 1.0f)
                        x = 1.0f;
                    if (y > 1.0f)
                        y = 1.0f;
                    Animation a = null;
                    if (mode == 1) {
                        refLineX.setAlpha(255);
                        refLineY.setAlpha(0);
                        refLineXy.setAlpha(0);
                        // asin gives the tilt in radians and the next line converts it to degrees;
                        // for example x = 0.5 gives 0.5236 rad, which is 30.0 degrees.
                        angleX = (float) Math.asin(x);
                        angleX = (float) (180 * angleX / Math.PI);
                        float actualX = angleX - calibrationX;
                        // The text shows the calibrated angle to one decimal before clamping, so
                        // the readout can exceed 74 while the ball stays at its limit.
                        angleText.setText("X: " + String.format("%.1f",  actualX));
                        // Limiting to ±74 caps the ball's travel; at one pixel per degree this is
                        // at most 74 pixels from the centre of its layout position.
                        if (actualX > 74.0f)
                            actualX = 74.0f;
                        if (actualX < -74.0f)
                            actualX = -74.0f;

                        float offsetX = actualX * 1.0f;
                        // TranslateAnimation takes absolute pixel deltas (fromX, toX, fromY, toY)
                        // relative to the view's layout position, so here only x moves, from the
                        // previous offset to the new one, over 200 ms.
                        a = new TranslateAnimation(lastOffsetX, offsetX, 0, 0);
                        lastOffsetX = offsetX;
                        ballLevel.setAnimation(a);
                        a.setDuration(200);
                        a.start();
                        // The alarm sounds when the calibrated angle is within 1 degree of level,
                        // and it is retriggered on every sensor event while the device stays
                        // level.
                        if (Math.abs(actualX) < 1.0) {
                            playAlarmSound();
                        }
                    } else if (mode == 2) {
                        refLineX.setAlpha(0);
                        refLineY.setAlpha(255);
                        refLineXy.setAlpha(0);
                        angleY = (float) Math.asin(y);
                        angleY = (float) (180 * angleY / Math.PI);
                        float actualY = angleY - calibrationY;
                        angleText.setText("Y: " + String.format("%.1f", actualY));
                        if (actualY > 74.0f)
                            actualY = 74.0f;
                        if (actualY < -74.0f)
                            actualY = -74.0f;
                        // Negating the offset means a positive angle moves the ball up, since
                        // screen y grows downward; for example actualY = 10 gives offsetY = -10
                        // pixels.
                        float offsetY = actualY * (-1.0f);

                        // Y-only animation: x stays at 0 and y moves from the previous offset to
                        // the new one.
                        a = new TranslateAnimation(0, 0, lastOffsetY, offsetY);
                        lastOffsetY = offsetY;
                        ballLevel.setAnimation(a);
                        a.setDuration(200);
                        a.start();
                        if (Math.abs(actualY) < 1.0) {
                            playAlarmSound();
                        }

                    } else if (mode == 3) {
                        refLineX.setAlpha(0);
                        refLineY.setAlpha(0);
                        refLineXy.setAlpha(255);
                        angleX = (float) Math.asin(x);
                        angleX = (float) (180 * angleX / Math.PI);
                        angleY = (float) Math.asin(y);
                        angleY = (float) (180 * angleY / Math.PI);
                        float actualX = angleX - calibrationX;
                        float actualY = angleY - calibrationY;
                        String textX = String.format("%.1f", actualX);
                        String textY = String.format("%.1f", actualY);
                        angleText.setText("X: " + textX  + "  Y: " + textY);
                        if (actualX > 74.0f)
                            actualX = 74.0f;
                        if (actualX < -74.0f)
                            actualX = -74.0f;

                        float offsetX = actualX * 1.0f;

                        if (actualY > 74.0f)
                            actualY = 74.0f;
                        if (actualY < -74.0f)
                            actualY = -74.0f;
                        float offsetY = actualY * -1.0f;

                        // Both axes animate together from the last offsets, and both are recorded
                        // so the next event starts from this position.
                        a = new TranslateAnimation(lastOffsetX, offsetX, lastOffsetY, offsetY);
                        lastOffsetX = offsetX;
                        lastOffsetY = offsetY;

                        ballLevel.setAnimation(a);
                        a.setDuration(200);
                        a.start();

                        // In the two-axis mode the alarm requires both calibrated angles to be
                        // within 1 degree of level.
                        if ((Math.abs(actualX) < 1.0) && (Math.abs(actualY) < 1.0)) {
                            playAlarmSound();
                        }
                    }
                }
            }
        };

        // Registered in onResume and unregistered in onPause, so no readings arrive while the
        // activity is paused.

        calibrateSuccessDialog = new AlertDialog.Builder(this).create();
        // The OK buttons of both dialogs only write a debug log, and the dialog is dismissed when
        // its button is clicked.
        calibrateSuccessDialog.setMessage("CALIBRATE  Complete!");
        calibrateSuccessDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK",
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("Calibrate", "Button Clicked!");
                    }
                }
        );

        calibrateFailDialog  = new AlertDialog.Builder(this).create();
        calibrateFailDialog.setMessage("CALIBRATE Fail!\n\nensure push your device on horizontal plane.");
        calibrateFailDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "OK",
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d("Calibrate", "Button Clicked!");
                    }
                }
        );
    }

    @Override
    protected void onDestroy() {
        Log.d("Main", "onDestroy");
        // The players created in onCreate are released once per instance.
        clickPlayer.release();
        // Both players are released here, after which playButtonSound and playAlarmSound must not
        // be called.
        alarmPlayer.release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Log.d("Main", "onPause");
        // Unregistering stops sensor events, and with them the angle updates, animations and
        // alarm, while the activity is not in the foreground.
        sensorManager.unregisterListener(sensorListener);
        // Wake locks are reference-counted by default, so this release has to match the acquire in
        // onResume one to one; an extra release would throw.
        mWakeLock.release();
        super.onPause();
    }


    @Override
    protected void onResume() {
        Log.d("Main", "onResume");
        super.onResume();
        // SENSOR_DELAY_NORMAL sets the event rate; each event starts a new 200 ms animation of the
        // ball.
        sensorManager.registerListener(sensorListener, accSensor, SensorManager.SENSOR_DELAY_NORMAL);
        mWakeLock.acquire();
    }

    //Save current state prepare for toggle screen or resume later
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // The keys here must match those read in onRestoreInstanceState.
        savedInstanceState.putFloat("calibratex", calibrationX);
        savedInstanceState.putFloat("calibratey", calibrationY);
        savedInstanceState.putBoolean("buttonSoundEnable", buttonSoundEnabled);
        savedInstanceState.putBoolean("alarmSoundEnable", alarmSoundEnabled);
    }

    //Resume last state
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Because the fields are static, they already hold these values within the same process;
        // restoring them matters when the process was ended and the activity is rebuilt. A missing
        // key would read back as 0 or false.
        calibrationX = savedInstanceState.getFloat("calibratex");
        calibrationY = savedInstanceState.getFloat("calibratey");
        buttonSoundEnabled = savedInstanceState.getBoolean("buttonSoundEnable");
        alarmSoundEnabled = savedInstanceState.getBoolean("alarmSoundEnable");
    }

}
