/*
 * Renders the main activity and a few seconds of the live wallpaper into PNG files under
 * target/launch. The activity's decor view is drawn straight into a bitmap of its own laid-out
 * size. The wallpaper engine gets a surface from giveSurface, which LiveWallpaperServiceTest also
 * uses, so every frame it draws lands in one screen-sized bitmap. The surface is installed before
 * the engine is made visible, and the main looper is then advanced so its frames run.
 */
package com.quavozo.vdlw;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;

import com.android.internal.view.BaseSurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: Robolectric plays Android, starts the main screen and runs the wallpaper for a few
 * seconds, then writes both pictures to target/launch.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch
{
	/**
	 * Does the wallpaper system's part, which Robolectric leaves out: gives the engine a surface
	 * over a screen-sized bitmap and allows it to draw. Returns that bitmap.
	 */
	static Bitmap giveSurface(WallpaperService.Engine engine) throws Exception
	{
		DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
		// Sized from the application's display metrics, so the bitmap matches the screen the
		// engine measures.
		final Bitmap bitmap = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
		((BaseSurfaceHolder) engine.getSurfaceHolder()).mSurface = new Surface()
		{
			// Each lock hands back a fresh Canvas over the same bitmap, ignoring the dirty
			// rectangle, so every frame paints over whatever the previous frame left.
			@Override
			public Canvas lockCanvas(Rect dirty)
			{
				return new Canvas(bitmap);
			}
			// Nothing to post: the canvas already drew straight into the bitmap.
			@Override
			public void unlockCanvasAndPost(Canvas canvas)
			{
			}
		};
		// The flag is private, so it is set by reflection after making the field accessible.
		Field drawingAllowed = WallpaperService.Engine.class.getDeclaredField("mDrawingAllowed");
		drawingAllowed.setAccessible(true);
		drawingAllowed.setBoolean(engine, true);
		return bitmap;
	}
	@Test
	public void launch() throws Exception
	{
		// setup() runs the activity through create, start, resume and visible, which lays out the
		// decor; createBitmap rejects a zero width or height.
		View decor = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
		Bitmap main = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(main));
		WallpaperService.Engine engine = Robolectric.setupService(LiveWallpaperService.class).onCreateEngine();
		Bitmap wallpaper = giveSurface(engine);
		engine.onVisibilityChanged(true);
		// Runs every task posted to the main looper within three seconds of simulated time, which
		// is where the engine's frames happen.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		System.out.println(write(main, "main.png"));
		System.out.println(write(wallpaper, "wallpaper.png"));
	}
	private static String write(Bitmap bitmap, String name) throws Exception
	{
		// A relative path, so it resolves against the test's working directory.
		File file = new File("target/launch", name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file))
		{
			// PNG is lossless, so the quality argument of 100 has no effect here.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}
}
