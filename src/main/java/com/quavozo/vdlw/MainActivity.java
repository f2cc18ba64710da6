/*
 * Shows a screen with an ad banner and a button that, when released, sends the user to set this
 * app's live wallpaper. It tries the system preview for this specific service first, then the
 * generic live wallpaper chooser, then a device-specific wallpaper action, and finally shows a
 * dialog saying no picker is available. Each fallback runs only if the step before it throws
 * ActivityNotFoundException.
 */
package com.quavozo.vdlw;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class MainActivity extends Activity 
{
	private static final int REQUEST_SET_LIVE_WALLPAPER = 0;
	Button wallpaperButton;
	private static final int DIALOG_NO_WALLPAPER_PICKER = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		wallpaperButton = this.findViewById(R.id.button1);
		AdView ad = this.findViewById(R.id.adView);
		ad.loadAd(new AdRequest());
		wallpaperButton.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				boolean eventResult = true;
				// DOWN, OUTSIDE and CANCEL are consumed without action so the button keeps
				// receiving the gesture; only UP launches a picker, and any other action returns
				// false.
				switch (event.getAction()) 
				{
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_OUTSIDE:
					break;
				case MotionEvent.ACTION_CANCEL:
					break;					
				case MotionEvent.ACTION_UP:
					try 
					{
						// The service class name is built from the package name, so it resolves
						// only while the service's Java package matches the application package.
						ComponentName myWallpaperComponent = new ComponentName(MainActivity.this.getPackageName(),MainActivity.this.getPackageName()+ ".LiveWallpaperService");
						Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
						intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,myWallpaperComponent);
						startActivityForResult(intent, REQUEST_SET_LIVE_WALLPAPER);
					} 
					catch (ActivityNotFoundException e1) 
					{
						try 
						{
							Intent intent2 = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
							startActivityForResult(intent2,REQUEST_SET_LIVE_WALLPAPER);
						}
						catch (ActivityNotFoundException e2)
						{
							try 
							{
								//just for nook
								Intent intent = new Intent();   
						        intent.setAction("com.bn.nook.CHANGE_WALLPAPER");
						        startActivity(intent);
							}
							catch(ActivityNotFoundException e3)
							{
								// Uses id 0, which onCreateDialog maps to the no-picker message
								// with a single OK button.
								showDialog(DIALOG_NO_WALLPAPER_PICKER);
							}
						}
					}
					break;
				default:
					eventResult = false;
					break;
				}
				return eventResult;
			}
		});
	}
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		if (id == DIALOG_NO_WALLPAPER_PICKER) 
		{
			return new AlertDialog.Builder(this).setMessage(R.string.no_wallpaper_picker).setPositiveButton(android.R.string.ok, null).create();
		}
		return super.onCreateDialog(id);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
}
