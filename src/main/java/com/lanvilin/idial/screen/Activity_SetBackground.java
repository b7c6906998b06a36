/*
 * Lets the user choose the screen background, either one of five bundled drawables from a grid or
 * a photo taken with the camera or picked from the gallery. A chosen photo is copied or written
 * into a timestamped JPEG under the external storage folder and handed to CropImage, and the path
 * it returns is saved. The choice lives in default SharedPreferences: "BACKGROUNG_IMAGE_NO" holds
 * 0 for a custom photo stored at "VIDEO_PATH", or 1 to 5 for a drawable, and Set_Background_img
 * reads it on create and on every resume to paint the preview. cropped_file_temp and outputFileUri
 * carry the target file from the launch of the camera or gallery to its result, so they are kept
 * in the instance state. A banner and an interstitial ad are loaded, and closing the interstitial
 * ends the screen.
 */
package com.lanvilin.idial.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import image.rb.crop.CropImage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class Activity_SetBackground extends Activity {

	public static final String TAG = "Set_Image_Activity";

	/**
	 * The four request codes (1, 2, 4, 5) are distinct, so onActivityResult can tell each
	 * returning activity apart by its code alone.
	 */
	public static final int REQUEST_CODE_GALLERY = 0x1;
	public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;

	ImageView camera_img, gallery_img;
	private File cropped_file_temp;
	File tempFile;

	int background_image_no, BACKGROUND_IMG;
	ImageView Image_Photo, Image_Photo_black;
	String path;

	static File f;
	String save_location, save_image_path;

	/**
	 * Reassigned to a new "<millis>.jpg" name each time takePicture or getBgFileTemp runs, so each
	 * capture gets its own file.
	 */
	public static String TEMP_CROPPED_PHOTO_FILE_NAME = "croppedphoto.jpg";

	private static final int CROP_CAMERA_IMAGE = 4;
	private static final int CROP_BG_IMAGE = 5;

	SharedPreferences share;
	SharedPreferences.Editor editor;
	/**
	 * Indexed by grid position; positions 1 to 5 are stored as-is as BACKGROUNG_IMAGE_NO and match
	 * cases 1 to 5 of Set_Background_img, while position 0 opens the camera/gallery dialog
	 * instead.
	 */
	int[] bg_images = { R.drawable.ic_launcher, R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4, R.drawable.bg5 };
	Dialog select_image_dialog;
	GridView gridView;

	Bitmap selected_bg_bitmap;
	ArrayList<CropOption> cropOptions = new ArrayList<CropOption>();
	InputStream input = null;
	public static String TEMP_PHOTO_FILE;
	Uri outputFileUri;
	Uri mImageCaptureUri = null;

	AdView admob_banner_view_bottom;
	AdRequest banner_adRequest;
	
	InterstitialAd admob_interstitial;
	AdRequest interstial_adRequest;
	
	@Override
	protected void onResume() {

		Set_Background_img();

		super.onResume();
	}

	/**
	 * Maps the stored number to the preview: 0 decodes the saved photo into the image, and only if
	 * that file exists, otherwise the view is left unchanged; 1 to 5 set the matching drawable as
	 * background; any other value falls back to bg1. Image_Photo_black is shown for 0 and 1 and
	 * hidden otherwise, e.g. a stored 3 gives bg3 with it hidden.
	 */
	private void Set_Background_img() {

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

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_setbackground_image);

		// LoadAd looks up the banner view, so it has to come after setContentView.
		LoadAd();

		// share must be assigned before anything below reads preferences, including
		// Set_Background_img.
		share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The camera's target file outlives a recreation while the camera app is in front.
		if (savedInstanceState != null) {
			cropped_file_temp = (File) savedInstanceState.getSerializable("cropped_file_temp");
			outputFileUri = savedInstanceState.getParcelable("outputFileUri");
		}
		BACKGROUND_IMG = share.getInt("BACKGROUNG_IMAGE_NO", 1);
		path = share.getString("VIDEO_PATH", "");

		Image_Photo = findViewById(R.id.image_back);
		Image_Photo_black = findViewById(R.id.Image_Photo_black);
		Image_Photo_black.setVisibility(View.GONE);

		path = share.getString("VIDEO_PATH", "");
		background_image_no = share.getInt("BACKGROUNG_IMAGE_NO", 1);
		Set_Background_img();

		gridView = findViewById(R.id.gridView1);

		// The adapter receives the stored background number along with the drawable list.
		gridView.setAdapter(new CustomGridAdapter(this, bg_images, BACKGROUND_IMG));

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				// The first tile starts the custom photo flow; any other tile stores its position
				// and closes the screen, so the caller sees the new value when it resumes.
				if (position == 0) {

					Set_Background();

				} else {

					editor = share.edit();
					editor.putInt("BACKGROUNG_IMAGE_NO", position);
					// commit writes synchronously, so the value is on disk before finish runs.
					editor.commit();

					finish();
				}

			}
		});

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("cropped_file_temp", cropped_file_temp);
		outState.putParcelable("outputFileUri", outputFileUri);
	}

	protected void Set_Background() {

		SelectImageDialog();

	}

	public void SelectImageDialog() {

		select_image_dialog = new Dialog(this, R.style.TransparentBackground);
		select_image_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		select_image_dialog.setContentView(R.layout.custom_dialog_selectimage);

		camera_img = select_image_dialog.findViewById(R.id.camera);
		gallery_img = select_image_dialog.findViewById(R.id.gallery);

		camera_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				takePicture();
				select_image_dialog.dismiss();

			}
		});

		gallery_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				openGallery();
				select_image_dialog.dismiss();

			}
		});

		select_image_dialog.show();
	}

	/**
	 * Builds <external storage>/Global.Folder_Name/<millis>.jpg, creating the folder if needed,
	 * and asks the camera app to write its full-size picture there through EXTRA_OUTPUT as a file
	 * URI. Any exception on the way, including no camera activity to start, only shows a toast.
	 */
	private void takePicture() {
		try {
			save_location = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Global.Folder_Name;
			TEMP_CROPPED_PHOTO_FILE_NAME = String.valueOf(System.currentTimeMillis()) + ".jpg";

			File myDir = new File(save_location);
			if (!myDir.exists()) {
				myDir.mkdirs();
			}

			File tempPhotoFile = new File(save_location + "/" + TEMP_CROPPED_PHOTO_FILE_NAME);
			Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Stored in fields so the result handler and the later crop step can find the same
			// file, even after the activity is recreated.
			this.cropped_file_temp = tempPhotoFile;

			outputFileUri = Uri.fromFile(cropped_file_temp);
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

			startActivityForResult(takePictureIntent, REQUEST_CODE_TAKE_PICTURE);

		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(getApplicationContext(), "Camera not available", Toast.LENGTH_SHORT).show();
		}

	}

	private void openGallery() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled or failed results stop here, so the RESULT_OK checks inside the crop cases
		// below never see anything else.
		if (resultCode != RESULT_OK)
			return;

		switch (requestCode) {

		case REQUEST_CODE_GALLERY:
			try {
				// Picks a fresh timestamped target, then copies the picked image's bytes into it;
				// try-with-resources closes both streams before the crop starts.
				getBgFileTemp();
				try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
						FileOutputStream fileOutputStream = new FileOutputStream(cropped_file_temp)) {
					copyStream(inputStream, fileOutputStream);
				}
				startBgCropImage();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;

		case REQUEST_CODE_TAKE_PICTURE:

			try {
				// outputFileUri was built from cropped_file_temp, so this opens the same file the
				// crop step is given below.
				input = new FileInputStream(new File(outputFileUri.getPath()));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			buf = new BufferedInputStream(input);
			try {
				buf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			startCameraCropImage();
			break;

		// The crop activity returns the cropped file's location in "image-path"; a missing extra
		// returns early, skipping the super call.
		case CROP_CAMERA_IMAGE:
			if (resultCode == Activity_SetBackground.RESULT_OK) {
				try {
					String path_cam = data.getStringExtra("image-path");

					if (path_cam != null) {
						Save_img_path(path_cam);
					}

					else
						return;

				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
			break;

		case CROP_BG_IMAGE:
			if (resultCode == Activity_SetBackground.RESULT_OK) {
				try {
					String path = data.getStringExtra("image-path");

					if (path != null) {
						Save_img_path(path);
					}

					else
						return;

				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}
			break;

		default:
			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Chooses a new "<millis>.jpg" target in the app folder, deletes any file already under that
	 * exact name, makes sure the folder exists and stores the result in cropped_file_temp.
	 */
	private void getBgFileTemp() {
		save_location = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Global.Folder_Name;
		TEMP_CROPPED_PHOTO_FILE_NAME = String.valueOf(System.currentTimeMillis()) + ".jpg";

		File FileToCheck = new File(save_location + "/" + TEMP_CROPPED_PHOTO_FILE_NAME);
		if (FileToCheck.exists()) {
			FileToCheck.delete();
		}
		File myDir = new File(save_location);
		if (!myDir.exists()) {
			myDir.mkdirs();
		}

		cropped_file_temp = new File(save_location, TEMP_CROPPED_PHOTO_FILE_NAME);
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1; exceptions are printed and swallowed, so
	 * the caller goes on to cropping with whatever was written.
	 */
	private void copyStream(InputStream is, FileOutputStream fos) {
		try {

			int count;
			byte[] buffer = new byte[1024];
			while ((count = is.read(buffer)) != -1) {
				fos.write(buffer, 0, count);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the gallery copy to CropImage with scale on and aspectX 3 / aspectY 5; the result
	 * arrives under CROP_BG_IMAGE.
	 */
	private void startBgCropImage() {

		Intent intent = new Intent(Activity_SetBackground.this, CropImage.class);
		intent.putExtra("image-path", cropped_file_temp.getPath());
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 5);
		startActivityForResult(intent, CROP_BG_IMAGE);

	}

	/**
	 * Same extras as startBgCropImage; only the request code differs, marking a camera photo.
	 */
	private void startCameraCropImage() {

		Intent intent = new Intent(Activity_SetBackground.this, CropImage.class);
		intent.putExtra("image-path", cropped_file_temp.getPath());
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 5);
		startActivityForResult(intent, CROP_CAMERA_IMAGE);
	}

	/**
	 * Setting the number to 0 makes Set_Background_img load the photo at VIDEO_PATH;
	 * onActivityResult runs before onResume, so the preview updates as soon as the screen returns.
	 */
	private void Save_img_path(String str) {
		Log.e("Crop Image Path..............", str);
		editor = share.edit();

		editor.putString("VIDEO_PATH", str);
		editor.putInt("BACKGROUNG_IMAGE_NO", 0);

		editor.commit();

		Toast.makeText(getApplicationContext(), "Successfully inserted", Toast.LENGTH_LONG).show();

	}

	/**
	 * Used only in the camera result branch, which opens and closes it around the captured file.
	 */
	BufferedInputStream buf;

	private void LoadAd() {
		
		//AdMob bottom banner view 
		admob_banner_view_bottom = findViewById(R.id.main_adView_bottom);
		//ad request
		banner_adRequest = new AdRequest.Builder().build();
		
		//loading banner ad.
		admob_banner_view_bottom.loadAd(banner_adRequest);
		
		
		admob_interstitial = new InterstitialAd(this);
		admob_interstitial.setAdUnitId(getResources().getString(R.string.admob_interstial_ad_unit));
		
		
		interstial_adRequest = new AdRequest.Builder().build();
		
		//load AdMob interstial ad
		admob_interstitial.loadAd(interstial_adRequest);
		
		//AdMob interstial ad listener
		admob_interstitial.setAdListener(new AdListener() {
			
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
				
				// Closing the interstitial ends the screen, which is how onBackPressed leaves when
				// an ad was shown.
				finish();
			}
		});
		
	}
	
	
	@Override
	public void onBackPressed() {
		
		// Shows the interstitial only when one has finished loading, and onAdClosed closes the
		// screen; otherwise the screen closes at once.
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
