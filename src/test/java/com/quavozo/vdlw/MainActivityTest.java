/*
 * Tests the main activity's screen and its "Set wallpaper" button, using a fresh activity for each
 * test. tap() sends a down and an up to the button, then returns the next activity start
 * Robolectric recorded, or null if there was none. Making further intents resolvable, one after
 * another, shows the order in which the button falls back from the live-wallpaper picker to a
 * chooser, then a device-specific action, then an error dialog.
 */
package com.quavozo.vdlw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.MotionEvent;
import android.widget.Button;

import com.google.ads.AdView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	private MainActivity activity;
	private Button button;

	@Before
	public void start()
	{
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		button = activity.findViewById(R.id.button1);
	}
	private MotionEvent event(int action)
	{
		// Builds an event at time 0 and coordinates (0, 0); only the action matters to these
		// tests.
		return MotionEvent.obtain(0, 0, action, 0, 0, 0);
	}
	/** A user's tap on the button: down, then up. */
	private Intent tap()
	{
		button.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN));
		button.dispatchTouchEvent(event(MotionEvent.ACTION_UP));
		// Also takes the intent off Robolectric's queue, so each tap sees only the start it
		// caused.
		return shadowOf(activity).getNextStartedActivity();
	}
	private void resolvable(String action)
	{
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		// Any package name works; the entry only has to make the action resolve.
		info.activityInfo.packageName = "picker";
		info.activityInfo.name = action;
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(action), info);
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
	@Test
	public void tapOpensPickerWithThisWallpaper()
	{
		Intent intent = tap();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
		// The extra names this app's own service as the wallpaper to show in the picker.
		assertEquals(new ComponentName("com.quavozo.vdlw", "com.quavozo.vdlw.LiveWallpaperService"),
				intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
	}
	@Test
	public void tapFallsBackToChooserThenNookThenDialog()
	{
		// From here on, an intent that no activity resolves is not recorded as started. The first
		// choice, the live-wallpaper change action, stays unresolvable for the rest of this test.
		shadowOf(activity.getApplication()).checkActivities(true);
		assertEquals(null, tap());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.no_wallpaper_picker), shadowOf(dialog).getMessage().toString());

		// With only the device action resolvable, the button starts it instead of showing the
		// dialog.
		resolvable("com.bn.nook.CHANGE_WALLPAPER");
		assertEquals("com.bn.nook.CHANGE_WALLPAPER", tap().getAction());

		// Once the chooser resolves too, it wins over the device action, which is still
		// registered.
		resolvable(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, tap().getAction());
	}
	@Test
	public void downIsConsumedAndMoveIsNot()
	{
		// Calls the listener directly rather than dispatching: it returns true for a down and
		// false for a move.
		assertTrue(shadowOf(button).getOnTouchListener().onTouch(button, event(MotionEvent.ACTION_DOWN)));
		assertFalse(shadowOf(button).getOnTouchListener().onTouch(button, event(MotionEvent.ACTION_MOVE)));
	}
}
