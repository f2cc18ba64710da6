package com.quavozo.vdlw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.google.ads.AdView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	private MainActivity activity;
	private Button button;

	@Before
	public void start()
	{
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		button = (Button) activity.findViewById(R.id.button1);
	}
	@Test
	public void mainScreenShowsButtonAdAndMenu() throws Exception
	{
		assertEquals("Set wallpaper", button.getText().toString());
		assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
		// The window keeps the options panel that it prepared once onCreateOptionsMenu returned true.
		Field preparedPanel = activity.getWindow().getClass().getDeclaredField("mPreparedPanel");
		preparedPanel.setAccessible(true);
		assertNotNull(preparedPanel.get(activity.getWindow()));
	}
}
