/*
 * Launches whichever activity the manifest marks as launcher, inside Robolectric. It prints that
 * activity's title and then walks its views depth-first, printing each TextView's text, or its
 * hint in brackets when the text is empty.
 */
package com.fenladex.pingpongturnirrsitis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app: Robolectric stands in for the phone, starts the activity that the manifest names
 * as launcher and prints what its screen shows. Not part of the test run; see README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp 
{
	@Test
	public void start() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		// Returns the intent for the launcher activity declared in the manifest. Without one, the
		// next line throws.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass throws if the launcher class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		
		System.out.println("== " + activity.getTitle() + " (" + launcher.getSimpleName() + ")");
		print(activity.findViewById(android.R.id.content));
	}
	
	static void print(View view)
	{
		// Buttons and EditTexts are TextViews, so their text is printed here as well.
		if (view instanceof TextView)
		{
			TextView text = (TextView) view;
			// An empty field with no hint prints as "[null]".
			System.out.println(text.length() > 0 ? text.getText() : "[" + text.getHint() + "]");
		}
		else if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
			{
				print(group.getChildAt(i));
			}
		}
	}
}
