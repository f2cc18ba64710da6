/*
 * Drives the wallpaper engine through Robolectric's main looper and checks sprite movement,
 * wrapping, background changes and when frames stop. Each test gets a fresh service, engine and
 * screen bitmap from start(). Sprite positions are read and written by reflection on the service's
 * "image<n>Y" fields, and pixels in the screen bitmap are compared with pixels decoded from the
 * drawables. The tests assume one frame per 10 ms of looper time.
 */
package com.quavozo.vdlw;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.service.wallpaper.WallpaperService;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperServiceTest
{
	// Per sprite 1 to 13: the height the engine starts it at, its speed, its wrap margin and its restart height.
	private static final int[] START_Y = {-50, -120, -150, -280, -300, -250, -275, -25, -275, -325, -167, -350, -200};
	private static final int[] SPEED = {2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2, 1, 2};
	/**
	 * A sprite at exactly height + MARGIN still moves by its speed; only on the next frame does it
	 * jump to RESTART and move. For example, sprite 1 goes from h + 100 to h + 102, then to -50 +
	 * 2 = -48.
	 */
	private static final int[] MARGIN = {100, 100, 150, 50, 75, 125, 90, 110, 80, 120, 100, 100, 100};
	private static final int[] RESTART = {-50, -120, -150, -280, -300, -250, -275, -25, -275, -325, -167, -112, -312};

	private LiveWallpaperService service;
	private WallpaperService.Engine engine;
	private Bitmap screen;

	@Before
	public void start() throws Exception
	{
		// The idle at the end of this method runs the frame the engine posts on becoming visible,
		// so each test starts one frame in. Sprite 1 is then at -48.
		service = Robolectric.setupService(LiveWallpaperService.class);
		engine = service.onCreateEngine();
		screen = Launch.giveSurface(engine);
		engine.onVisibilityChanged(true);
		ShadowLooper.idleMainLooper();
	}
	private void frames(int count)
	{
		// Turns a frame count into looper time at 10 ms per frame; frames(2) advances 20 ms.
		ShadowLooper.idleMainLooper(10L * count, TimeUnit.MILLISECONDS);
	}
	private int y(int sprite) throws Exception
	{
		// Works without setAccessible because these fields can be reached from this package, as
		// the direct reads of service.image1Y show.
		return LiveWallpaperService.class.getDeclaredField("image" + sprite + "Y").getInt(service);
	}
	private void setY(int sprite, int value) throws Exception
	{
		LiveWallpaperService.class.getDeclaredField("image" + sprite + "Y").setInt(service, value);
	}
	private int colour(String drawable) throws Exception
	{
		int id = R.drawable.class.getField(drawable).getInt(null);
		// Samples the drawable at (24, 24); the screen checks look at the sprite's X and Y plus 24
		// to find the same spot.
		return BitmapFactory.decodeResource(service.getResources(), id).getPixel(24, 24);
	}
	@Test
	public void visibleFramesKeepMovingEverySpriteBySpeed() throws Exception
	{
		frames(2);
		for (int i = 0; i < 13; i++)
		{
			// Three steps: the frame from start() plus two more. For example, sprite 2 goes from
			// -120 to -117.
			assertEquals("sprite " + (i + 1), START_Y[i] + 3 * SPEED[i], y(i + 1));
		}
		assertEquals(73, service.image12X);
		assertEquals(110, service.image13X);
		// Moving both sprites on screen lets the next frame show whether each drawable is drawn
		// where its X and Y say.
		service.image12Y = 100;
		service.image13Y = 200;
		frames(1);
		assertEquals(colour("a12"), screen.getPixel(73 + 24, 100 + 24));
		assertEquals(colour("a13"), screen.getPixel(110 + 24, 200 + 24));
	}
	@Test
	public void spritePastItsMarginRestartsAtItsHeight() throws Exception
	{
		for (int i = 0; i < 13; i++)
		{
			setY(i + 1, screen.getHeight() + MARGIN[i]);
		}
		frames(1);
		for (int i = 0; i < 13; i++)
		{
			assertEquals("sprite " + (i + 1), screen.getHeight() + MARGIN[i] + SPEED[i], y(i + 1));
		}
		frames(1);
		for (int i = 0; i < 13; i++)
		{
			assertEquals("sprite " + (i + 1), RESTART[i] + SPEED[i], y(i + 1));
		}
	}
	@Test
	public void eachWrapOfSprite1MovesTheBackgroundOn() throws Exception
	{
		for (int wrap = 1; wrap <= 11; wrap++)
		{
			// One past sprite 1's margin of 100, so the first frame wraps it and the second frame
			// draws the new background.
			service.image1Y = screen.getHeight() + 101;
			frames(2);
			// The background cycles through eleven drawables: wraps 1 to 10 expect background2 to
			// background11, and wrap 11 (11 % 11 + 1) comes back to background1.
			assertEquals("wrap " + wrap, colour("background" + (wrap % 11 + 1)), screen.getPixel(5, 5));
		}
	}
	@Test
	public void hidingOrDestroyingStopsFramesAndOffsetsDrawOne() throws Exception
	{
		// An offset change draws one frame at once, moving sprite 1 from -48 to -46.
		engine.onOffsetsChanged(0, 0, 0, 0, 0, 0);
		assertEquals(-46, service.image1Y);
		frames(1);
		assertEquals(-44, service.image1Y);

		engine.onVisibilityChanged(false);
		// Ten frames' worth of time passes while hidden and sprite 1 stays put.
		frames(10);
		assertEquals(-44, service.image1Y);

		engine.onVisibilityChanged(true);
		// Becoming visible again draws one frame (-42); after the surface is destroyed, further
		// time moves nothing.
		ShadowLooper.idleMainLooper();
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		frames(10);
		assertEquals(-42, service.image1Y);
	}
}
