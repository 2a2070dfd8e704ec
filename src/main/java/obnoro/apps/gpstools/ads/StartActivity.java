/*
 * Prepares shared state and then hands over at once. It opens the app's private database, makes
 * sure both app-list tables exist and sets the address that StringDecoder.decode returns, then
 * starts the home screen and finishes.
 */
package obnoro.apps.gpstools.ads;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import obnoro.apps.gpstools.MainActivity;
import obnoro.apps.gpstools.R;

import unnamed.StringDecoder;

/**
 * The launcher. Opens the database whose Top_App and Tools_App tables the exit screen's lists read
 * (columns id, name, package, icon, banner, rate, download), takes the apps server's address from
 * its setting, then opens the home screen.
 */
public class StartActivity extends AppCompatActivity {

    /**
     * A static handle kept open for the process; it is set only here, so reading it before this
     * activity has run gives null.
     */
    public static SQLiteDatabase database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        database = openOrCreateDatabase("apps.db", MODE_PRIVATE, null);
        for (String table : new String[]{"Top_App", "Tools_App"}) {
            // IF NOT EXISTS makes repeated launches harmless and keeps rows from earlier runs.
            database.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY, name TEXT,"
                    + " package TEXT, icon TEXT, banner TEXT, rate TEXT, download TEXT)");
        }
        // This must run before anything calls StringDecoder.decode, which returns this field as it
        // stands.
        StringDecoder.appsServer = getString(R.string.apps_server);

        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
