/*
 * Shows five theme rows over the same background preview as the background screen, marks the
 * stored theme and saves the user's pick. onCreate reads "THEME_NO" (default 1) and
 * "BACKGROUNG_IMAGE_NO"/"VIDEO_PATH" from default SharedPreferences, paints the background with
 * Set_Background and makes only the matching tick image visible with Set_Selected_Theme. Tapping
 * row t1 to t5 stores 1 to 5 as THEME_NO and closes the screen. A banner and an interstitial ad
 * are loaded; back shows the interstitial if loaded, and its close ends the screen.
 */
package com.lanvilin.idial.screen;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class Activity_ThemeSelection extends Activity {

	/**
	 * Row containers t1 to t5, each wired in onCreate to store its own theme number 1 to 5.
	 */
	LinearLayout relativeLayout_t1,relativeLayout_t2,relativeLayout_t3,relativeLayout_t4,relativeLayout_t5;
	/**
	 * Tick images, one per row; Set_Selected_Theme shows at most one of them.
	 */
	ImageView select_theme_1,select_theme_2,select_theme_3,select_theme_4,select_theme_5;
	
	SharedPreferences share;
	SharedPreferences.Editor editor;
	
	int background_image_no,themeno;
	ImageView Image_Photo, Image_Photo_black;
	String path;
	
	AdView admob_banner_view_bottom;
	AdRequest banner_adRequest;
	
	InterstitialAd admob_interstitial;
	AdRequest interstial_adRequest;
	
	@Override
	protected void onResume() {
		
		// Runs again on every resume so a background changed on another screen shows when
		// returning here.
		Set_Background();
		
		super.onResume();
	}
	
	/**
	 * Maps BACKGROUNG_IMAGE_NO to the preview: 0 decodes the saved photo at VIDEO_PATH into the
	 * image, and only if the file exists; 1 to 5 set bg1 to bg5 as background; other values fall
	 * back to bg1. Image_Photo_black is shown for 0 and 1 and hidden otherwise, e.g. a stored 4
	 * gives bg4 with it hidden.
	 */
	private void Set_Background() {

		background_image_no = share.getInt("BACKGROUNG_IMAGE_NO", 1);
		path = share.getString("VIDEO_PATH", "");

		switch (background_image_no) {
		case 0:
			File imgFile = new File(path);
			if (imgFile.exists()) {
				Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
				Image_Photo.setImageBitmap(myBitmap);
				Image_Photo_black.setVisibility(View.VISIBLE);

			}

			break;

		case 1:

			Image_Photo_black.setVisibility(View.VISIBLE);
			Image_Photo.setBackgroundResource(R.drawable.bg1);

			break;

		case 2:
			Image_Photo_black.setVisibility(View.GONE);

			Image_Photo.setBackgroundResource(R.drawable.bg2);
			break;

		case 3:
			Image_Photo_black.setVisibility(View.GONE);

			Image_Photo.setBackgroundResource(R.drawable.bg3);
			break;

		case 4:
			Image_Photo_black.setVisibility(View.GONE);
			Image_Photo.setBackgroundResource(R.drawable.bg4);
			break;

		case 5:
			Image_Photo_black.setVisibility(View.GONE);
			Image_Photo.setBackgroundResource(R.drawable.bg5);
			break;

		default:
			Image_Photo_black.setVisibility(View.GONE);
			Image_Photo.setBackgroundResource(R.drawable.bg1);
			break;

		}

	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.theme_selection);
		
		// LoadAd finds the banner view, so it must follow setContentView.
		LoadAd();
		
		// Must be set before the preference reads below.
		share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
		relativeLayout_t1 = findViewById(R.id.t1);
		relativeLayout_t2 = findViewById(R.id.t2);
		relativeLayout_t3 = findViewById(R.id.t3);
		relativeLayout_t4 = findViewById(R.id.t4);
		relativeLayout_t5 = findViewById(R.id.t5);
		
		
		select_theme_1 = findViewById(R.id.theme_select1);
		select_theme_2 = findViewById(R.id.theme_select2);
		select_theme_3 = findViewById(R.id.theme_select3);
		select_theme_4 = findViewById(R.id.theme_select4);
		select_theme_5 = findViewById(R.id.theme_select5);
		
		Image_Photo = findViewById(R.id.image_back);
		Image_Photo_black  = findViewById(R.id.Image_Photo_black);
		
		// Starts hidden; Set_Background shows it again when the stored value is 0 (with an
		// existing photo) or 1.
		Image_Photo_black.setVisibility(View.GONE);
		
		
		// Defaults to 1, so a first launch shows the first theme as selected.
		themeno = share.getInt("THEME_NO", 1);
		
		path = share.getString("VIDEO_PATH", "");
		background_image_no = share.getInt("BACKGROUNG_IMAGE_NO", 1);
		Set_Background();
		
		Set_Selected_Theme(themeno);
		
		relativeLayout_t1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Set_Theme(1);
				
			}
		});
		
		relativeLayout_t2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Set_Theme(2);
				
			}
		});
		
		relativeLayout_t3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Set_Theme(3);
				
			}
		});
		
		relativeLayout_t4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Set_Theme(4);
				
			}
		});
		
		relativeLayout_t5.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Set_Theme(5);
				
			}
		});
		
	}

	/**
	 * Shows the tick of the given theme and hides the other four, e.g. 3 leaves only
	 * select_theme_3 visible; any value outside 1 to 5 hides all five. INVISIBLE keeps each tick's
	 * space in the layout, so rows do not shift as the selection moves.
	 */
	private void Set_Selected_Theme(int themeno) {
		
		switch (themeno) {
		case 1:
			select_theme_1.setVisibility(View.VISIBLE);
			select_theme_2.setVisibility(View.INVISIBLE);
			select_theme_3.setVisibility(View.INVISIBLE);
			select_theme_4.setVisibility(View.INVISIBLE);
			select_theme_5.setVisibility(View.INVISIBLE);
			break;
			
		case 2:
			select_theme_1.setVisibility(View.INVISIBLE);
			select_theme_2.setVisibility(View.VISIBLE);
			select_theme_3.setVisibility(View.INVISIBLE);
			select_theme_4.setVisibility(View.INVISIBLE);
			select_theme_5.setVisibility(View.INVISIBLE);
			break;
			
		case 3:
			select_theme_1.setVisibility(View.INVISIBLE);
			select_theme_2.setVisibility(View.INVISIBLE);
			select_theme_3.setVisibility(View.VISIBLE);
			select_theme_4.setVisibility(View.INVISIBLE);
			select_theme_5.setVisibility(View.INVISIBLE);
			break;
			
		case 4:
			select_theme_1.setVisibility(View.INVISIBLE);
			select_theme_2.setVisibility(View.INVISIBLE);
			select_theme_3.setVisibility(View.INVISIBLE);
			select_theme_4.setVisibility(View.VISIBLE);
			select_theme_5.setVisibility(View.INVISIBLE);
			break;
			
		case 5:
			select_theme_1.setVisibility(View.INVISIBLE);
			select_theme_2.setVisibility(View.INVISIBLE);
			select_theme_3.setVisibility(View.INVISIBLE);
			select_theme_4.setVisibility(View.INVISIBLE);
			select_theme_5.setVisibility(View.VISIBLE);
			break;

		default:
			select_theme_1.setVisibility(View.INVISIBLE);
			select_theme_2.setVisibility(View.INVISIBLE);
			select_theme_3.setVisibility(View.INVISIBLE);
			select_theme_4.setVisibility(View.INVISIBLE);
			select_theme_5.setVisibility(View.INVISIBLE);
			break;
		}
		
	}

	/**
	 * commit writes synchronously before finish, so the screen that opened this one reads the new
	 * THEME_NO when it resumes.
	 */
	protected void Set_Theme(int position) {
		
		editor = share.edit();
		editor.putInt("THEME_NO", position);
		editor.commit();
		
		finish();
		
	}
	
	private void LoadAd() {
		
		//AdMob bottom banner view
		admob_banner_view_bottom = findViewById(R.id.main_adView_bottom);
		//ad request
		banner_adRequest = new AdRequest.Builder().build();
		//load banner
		admob_banner_view_bottom.loadAd(banner_adRequest);
		
		admob_interstitial = new InterstitialAd(this);
		admob_interstitial.setAdUnitId(getResources().getString(R.string.admob_interstial_ad_unit));
		
		interstial_adRequest = new AdRequest.Builder().build();
		admob_interstitial.loadAd(interstial_adRequest);
		
		admob_interstitial.setAdListener(new AdListener(){
			
			@Override
			public void onAdLoaded() {

				Log.e("Ad mob", "Ad loading...");
			}
			
			@Override
			public void onAdFailedToLoad(int errorCode) {
				
				Log.e("Ad mob", "Ad Failed to Load...");
			}
			
			@Override
			public void onAdLeftApplication() {
				
				super.onAdLeftApplication();
				
			}
			@Override
			public void onAdClosed() {
				
				// Ends the screen after the interstitial that onBackPressed showed is closed.
				finish();
			}
		});
		
	}
	
	@Override
	public void onBackPressed() {
		
		// Shows the interstitial only once it has loaded, and onAdClosed closes the screen;
		// otherwise the screen closes at once.
		if(admob_interstitial.isLoaded()){
			
			admob_interstitial.show();
			return;
		}
		
		else{
			
			finish();
		}
		
		super.onBackPressed();
	}
}
