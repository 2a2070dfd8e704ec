package unnamed;

import android.support.v7.app.AppCompatActivity;

/**
 * The AppCompat base of the home screen, the GPS alarm and the map screens.
 */
public class BaseActivity extends AppCompatActivity {
}
