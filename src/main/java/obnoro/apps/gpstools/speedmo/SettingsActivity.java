/*
 * Shows the preference screen loaded from R.xml.preference and attaches a confirmation dialog to
 * its "reset" entry. Choosing Yes writes "0" to TotalDistance in the same preferences file that
 * LocationService reads, so the distance restarts from zero at the service's next fix. It also
 * posts a message to a handler that passes it on to the base Handler.
 */
package obnoro.apps.gpstools.speedmo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import obnoro.apps.gpstools.R;

public class SettingsActivity extends PreferenceActivity {
	private SharedPreferences prefs;
	SharedPreferences.Editor editor;

	public static boolean active = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.preference);

		// Uses the same file name and mode as LocationService, which is what lets the reset reach
		// the service.
		prefs = getSharedPreferences("PREF_SpeedoMeter_HD",
				MODE_PRIVATE);

		DelayedMessageHandler mMessageHandler = new DelayedMessageHandler();

		Message message = new Message();
		message.what = 0;
		// The message with what 0 arrives after 8000 ms on this thread's looper and goes only to
		// the base handler.
		mMessageHandler.sendMessageDelayed(message, 8000);

		Preference resetPrefernce = findPreference("reset");
		resetPrefernce
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

					@Override
					public boolean onPreferenceClick(Preference arg0) {

						AlertDialog.Builder builder = new AlertDialog.Builder(
								SettingsActivity.this);
						builder.setTitle(SettingsActivity.this
								.getString(R.string.ResetDistance));
						builder.setMessage(SettingsActivity.this
								.getString(R.string.ResetConfirmation));
						builder.setPositiveButton(
								SettingsActivity.this.getString(R.string.Yes),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {

										editor = prefs.edit();
										editor.putString("TotalDistance", "0");
										// commit writes synchronously, so the zero is stored
										// before the click handler returns.
										editor.commit();

									}
								});

						// No closes the dialog without writing anything.
						builder.setNeutralButton(
								SettingsActivity.this.getString(R.string.No),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {

									}
								});

						AlertDialog alert = builder.create();
						alert.show();

						// Returning true marks the click as handled.
						return true;
					}
				});

	}

	class DelayedMessageHandler extends Handler {

		private DelayedMessageHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

	}

}
