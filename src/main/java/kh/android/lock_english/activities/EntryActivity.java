/*
 * Shows the floating layout, then after a short delay opens WindowActivity, animating the fab as a
 * shared element on Lollipop and later, and finishes itself so it drops off the back stack.
 */
package kh.android.lock_english.activities;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import kh.android.lock_english.R;

public class EntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_float);
		final View fab = findViewById(R.id.fab);
		// Posting on the fab runs this on the main thread 300 ms later, once the fab is attached
		// to the window.
		fab.postDelayed(new Runnable() {
			@Override
			public void run() {
				getWindow().setExitTransition(null);
				getWindow().setEnterTransition(null);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					ActivityOptions options =
						ActivityOptions.makeSceneTransitionAnimation(EntryActivity.this, fab, fab.getTransitionName());
					startActivity(new Intent(EntryActivity.this, WindowActivity.class), options.toBundle());
				} else {
					startActivity(new Intent(EntryActivity.this, WindowActivity.class));
				}
				finish();
			}
		}, 300);
    }
}
