/*
 * A result that opens something instead of being shown. It holds either an Activity class, started
 * with an explicit intent, or a Uri, opened with ACTION_VIEW. The constructor that was used sets
 * the mode that launch switches on.
 */
package kh.android.lock_english.model;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class LaunchAction extends ResultData {
	private Uri uri;
	private Class<? extends Activity> activity;

    private OpenMode mode;

	public LaunchAction(Uri uri) {
		super();
		this.mode = OpenMode.OPEN_MODE_URL;
		this.uri = uri;
	}

	public LaunchAction(Class<? extends Activity> activity) {
		super();
		this.mode = OpenMode.OPEN_MODE_ACTIVITY;
		this.activity = activity;
	}
	/**
	 * Loads the class by its fully qualified name; an unknown name throws ClassNotFoundException.
	 */
	public LaunchAction(String activity) throws ClassNotFoundException {
		this((Class<? extends Activity>) Class.forName(activity));
	}

	public void launch(Context context) {
		// If no activity matches the intent, ActivityNotFoundException is swallowed and nothing
		// opens.
		try {
			switch (mode) {
				case OPEN_MODE_ACTIVITY:
				context.startActivity(new Intent(context, activity));
				break;
				case OPEN_MODE_URL:
				context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
				break;
			}
		} catch (ActivityNotFoundException e1) {
		}
	}
	
	@Override
	public String getHeading()
	{
		return "";
	}
	
	@Override
	public String getBody()
	{
		return "";
	}

	@Override
	public String getSubheading()
	{
		return "";
	}

	public static enum OpenMode {
		OPEN_MODE_ACTIVITY,
		OPEN_MODE_URL
	}
}
