/*
 * Draws a live wallpaper of thirteen bitmaps drifting down over a full-screen background,
 * redrawing about every 10 ms while visible. The engine's draw method locks the surface, paints
 * the background and sprites at their current positions, resets any sprite that has passed below
 * the canvas, then moves each one down by one or two pixels and reposts itself. Sprite coordinates
 * and the background index live in the service, not the engine, so every engine reads and moves
 * the same values, and each new engine's constructor resets them. Visibility and surface callbacks
 * start and stop the redraw chain through one handler.
 */
package com.quavozo.vdlw;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public class LiveWallpaperService extends WallpaperService 
{
	// Sprite positions, shared by all engines of this service
	int image1X, image1Y;
	/**
	 * Selects which of the eleven backgrounds is shown; draw advances it each time the first
	 * sprite wraps, running 1 through 11 and then back to 1.
	 */
	int backgroundIndex;
	int image2X, image2Y;
	int image3X, image3Y;
	int image4X, image4Y;
	int image5X, image5Y;
	int image6X, image6Y;
	int image7X, image7Y;
	int image8X, image8Y;
	int image9X, image9Y;
	int image10X, image10Y;
	int image11X, image11Y;
	int extraX, extraY;
	int image12X, image12Y;
	int image13X, image13Y;
	@Override
	public void onCreate() 
	{
		super.onCreate();
	}
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}
	@Override
	public Engine onCreateEngine() 
	{
		return new MyWallpaperEngine();
	}
	class MyWallpaperEngine extends Engine 
	{
		private final Handler handler = new Handler();
		/**
		 * Posted to the handler to schedule the next frame; draw reposts it, so the chain
		 * continues until visible becomes false.
		 */
		private final Runnable drawRunner = new Runnable() 
		{
			@Override
			public void run() {
				draw();
			}
		};
		private boolean visible = true;
		/**
		 * Decoded once per engine at construction; of these bitmaps, only backgroundImage is
		 * replaced later, by draw.
		 */
		public Bitmap image1 = BitmapFactory.decodeResource( getResources(), R.drawable.a1);
		public Bitmap image2 = BitmapFactory.decodeResource(getResources(),R.drawable.a2);
		public Bitmap image3 = BitmapFactory.decodeResource(getResources(),R.drawable.a3);
		public Bitmap image4 = BitmapFactory.decodeResource(getResources(),R.drawable.a4);
		public Bitmap image5 = BitmapFactory.decodeResource(getResources(),R.drawable.a5);
		public Bitmap image6 = BitmapFactory.decodeResource(getResources(),R.drawable.a6);
		public Bitmap image7 = BitmapFactory.decodeResource(getResources(),R.drawable.a7);
		public Bitmap image8 = BitmapFactory.decodeResource(getResources(),R.drawable.a8);
		public Bitmap image9 = BitmapFactory.decodeResource(getResources(),R.drawable.a9);
		public Bitmap image10 = BitmapFactory.decodeResource(getResources(),R.drawable.a10);
		public Bitmap image11 = BitmapFactory.decodeResource(getResources(),R.drawable.a11);
		public Bitmap image12 = BitmapFactory.decodeResource(getResources(),R.drawable.a12);
		public Bitmap image13 = BitmapFactory.decodeResource(getResources(),R.drawable.a13);

		public Bitmap backgroundImage = BitmapFactory.decodeResource(getResources(),R.drawable.background1);

		/**
		 * Every y starts above the top edge, so each sprite slides into view from above rather
		 * than appearing mid-screen.
		 */
		MyWallpaperEngine()
		{
			image1X = 100; image1Y = -50;
			backgroundIndex = 1;
			image2X = 10; image2Y = -120;
			image3X = 200; image3Y = -150;
			image4X = 150; image4Y = -280;
			image5X = 300; image5Y = -300;
			image6X = 250; image6Y = -250;
			image7X = 400; image7Y = -275;
			image8X = 350; image8Y = -25;
			image9X = 267; image9Y = -275;
			image10X = 50; image10Y = -325;
			image11X = 100; image11Y = -167;
			extraX = 25 ; extraY = -212;
			image12X = 73 ; image12Y = -350;
			image13X = 110; image13Y = -200;
		}
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) 
		{
			super.onCreate(surfaceHolder);
		}
		/**
		 * Posting on show starts the frame loop; removing on hide stops it, since draw only
		 * reposts while visible is true.
		 */
		@Override
		public void onVisibilityChanged(boolean visible) 
		{
			this.visible = visible;
			if (visible) 
			{
				handler.post(drawRunner);
			} 
			else 
			{
				handler.removeCallbacks(drawRunner);
			}
		}
		/**
		 * Clearing visible as well as the pending callback stops a draw already in progress from
		 * scheduling another frame on a destroyed surface.
		 */
		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) 
		{
			super.onSurfaceDestroyed(holder);
			this.visible = false;
			handler.removeCallbacks(drawRunner);
		}
		/**
		 * Redraws at once when the home screen scrolls; the offsets themselves do not shift any
		 * sprite.
		 */
		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) 
		{
			draw();
		}
		void draw() 
		{
			final SurfaceHolder holder = getSurfaceHolder();
			Canvas c = null;
			try 
			{
				
				// lockCanvas may return null when the surface is not ready; nothing is drawn or
				// moved that frame, but the loop still reposts.
				c = holder.lockCanvas();
				
				if (c != null) 
				{
					c.drawColor(Color.BLACK);
					c.drawBitmap(backgroundImage,0, 0, null);
					c.drawBitmap(image1,  image1X,  image1Y,  null);
					c.drawBitmap(image2, image2X,  image2Y,  null);
					c.drawBitmap(image3,  image3X,  image3Y,  null);
					c.drawBitmap(image4, image4X, image4Y, null);
					c.drawBitmap(image5, image5X, image5Y, null);
					c.drawBitmap(image6,  image6X,image6Y,null);
					c.drawBitmap(image7, image7X,image7Y, null);
					c.drawBitmap(image8, image8X,  image8Y, null);
					c.drawBitmap(image9,  image9X, image9Y,  null);
					c.drawBitmap(image10,  image10X, image10Y,  null);
					c.drawBitmap(image11,  image11X, image11Y,  null);
					c.drawBitmap(image12,  image12X, image12Y,  null);
					c.drawBitmap(image13,  image13X, image13Y,  null);

					// Each wrap test runs before the move, so a reset sprite is drawn at its start
					// height on the next frame. Example for sprite one on a 1920-pixel canvas:
					// starting at -50 and moving 2 per frame, it first exceeds 2020 at y = 2022,
					// after 1036 frames.
					int canvasHeight = c.getHeight();
					// Each time the first sprite leaves the screen, switch to the next background
					if(image1Y > canvasHeight + 100)
					{
						backgroundIndex++;
						// After the increment at most one branch matches; at 11 the index drops to
						// 0, so the next wrap increments it to 1 and loads background1 again.
						if(backgroundIndex == 1)
							backgroundImage = BitmapFactory.decodeResource(getResources(),R.drawable.background1);
						if(backgroundIndex == 2)
							backgroundImage = BitmapFactory.decodeResource(getResources(),R.drawable.background2);
						if(backgroundIndex == 3)
							backgroundImage = BitmapFactory.decodeResource(getResources(),R.drawable.background3);
						if(backgroundIndex == 4)
							backgroundImage = BitmapFactory.decodeResource(getResources(),R.drawable.background4);
						if(backgroundIndex == 5)
							backgroundImage = BitmapFactory.decodeResource(getResources(),R.drawable.background5);
						if(backgroundIndex == 6)
							backgroundImage = BitmapFactory.decodeResource(getResources(),R.drawable.background6);
						if(backgroundIndex == 7)
							backgroundImage = BitmapFactory.decodeResource(getResources(),R.drawable.background7);
						if(backgroundIndex == 8)
							backgroundImage = BitmapFactory.decodeResource(getResources(),R.drawable.background8);
						if(backgroundIndex == 9)
							backgroundImage = BitmapFactory.decodeResource(getResources(),R.drawable.background9);
						if(backgroundIndex == 10)
							backgroundImage = BitmapFactory.decodeResource(getResources(),R.drawable.background10);
						if(backgroundIndex == 11)
						{
							backgroundIndex = 0;
							backgroundImage = BitmapFactory.decodeResource(getResources(),R.drawable.background11);
						}

						
						// Resetting the sprite that triggered the switch makes the background
						// change once per pass, not on every frame while the sprite is below the
						// canvas.
						image1Y = -50;
					}
					if(image2Y > canvasHeight + 100)
					{
						image2Y = -120;
					}
					if(image3Y > canvasHeight + 150)
					{
						image3Y = -150;
					}
					if(image4Y > canvasHeight + 50)
					{
						image4Y = -280;
					}
					if(image5Y > canvasHeight + 75)
					{
						image5Y = -300;
					}
					if(image6Y > canvasHeight + 125)
					{
						image6Y = -250;
					}
					if(image7Y > canvasHeight + 90)
					{
						image7Y = -275;
					}
					if(image8Y > canvasHeight + 110)
					{
						image8Y = -25;
					}
					if(image9Y > canvasHeight + 80)
					{
						image9Y = -275;
					}
					if(image10Y > canvasHeight + 120)
					{
						image10Y = -325;
					}
					if(image11Y > canvasHeight + 100)
					{
						image11Y = -167;
					}
					if(extraY > canvasHeight + 100)
					{
						extraY = -212;
					}
					if(image12Y > canvasHeight + 100)
					{
						image12Y = -112;
					}
					if(image13Y > canvasHeight + 100)
					{
						image13Y = -312;
					}
					
					image1Y+= 2;
					image2Y +=1;
					image3Y +=2;
					image4Y +=1;
					image5Y +=2;
					image6Y +=1;
					image7Y +=2;
					image8Y +=1;
					image9Y +=2;
					image10Y +=1;
					image11Y +=2;
					extraY += 1;
					image12Y += 1;
					image13Y += 2;
					
				}
			} 
			finally 
			{
				// Only a canvas that was actually locked is posted, even when drawing throws.
				if (c != null)
					holder.unlockCanvasAndPost(c);
			}
			// Clearing first leaves at most one pending frame, since draw is also called directly
			// from onOffsetsChanged and would otherwise start a second loop.
			handler.removeCallbacks(drawRunner);
			if (visible) 
			{
				handler.postDelayed(drawRunner, 10);
			}
		}
	}
}
