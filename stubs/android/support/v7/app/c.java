package android.support.v7.app;

import android.app.Activity;

/**
 * Stand-in for the support library's AppCompatActivity under the obfuscated name the app calls.
 */
public class c extends Activity {
}
