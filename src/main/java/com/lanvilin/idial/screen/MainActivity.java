/*
 * Runs the home screen: it turns the incoming and outgoing call screens on or off, opens the dial,
 * theme, background and help screens, and paints its own backdrop from stored preferences. Both
 * switches and the backdrop number live in default shared preferences, which the call receiver
 * also reads, so each toggle commits before its checkbox is updated. A picture can come from the
 * camera or the gallery: it is put in a timestamped file under the app folder and cropped to 3:5.
 * The resulting path is saved for whichever call type was tapped last.
 */
package com.lanvilin.idial.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanvilin.idial.screen.exit.AppClass;
import com.lanvilin.idial.screen.exit.ExitListActivity;
import com.lanvilin.idial.screen.exit.PrivacyPolicy_activity;

import image.rb.crop.CropImage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends Activity {

	/**
	 * Reapplies the backdrop on every return, so a choice stored by the theme or background screen
	 * shows without recreating this activity; share is assigned in onCreate, which runs before the
	 * first onResume.
	 */
	protected void onResume() {
		Set_Background();
		super.onResume();
	}

	/**
	 * Backdrop number 1 is used when none is stored. 0 means the picture at the stored path, 1 to
	 * 5 pick a bundled drawable, and any other value falls back to bg1; only 0 and 1 show the dark
	 * overlay.
	 */
	private void Set_Background() {
		background_image_no = share.getInt("BACKGROUNG_IMAGE_NO", 1);
		path = share.getString("VIDEO_PATH", "");
		// A picture shown earlier would cover a preset chosen since.
		if (background_image_no != 0) {
			Image_Photo.setImageDrawable(null);
		}

		switch (background_image_no) {
		case 0:
			// If no file exists at the path, no bitmap is set and the overlay keeps its previous
			// visibility.
			File imgFile = new File(path);
			if (imgFile.exists()) {
				Bitmap myBitmap = BitmapFactory.decodeFile(imgFile
						.getAbsolutePath());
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

	RelativeLayout rel_help;
	ImageView rateus;
	/**
	 * Copies of the two stored switches; each toggle rereads the stored value before flipping it,
	 * so these never drive a flip on their own.
	 */
	boolean incom_call_service, outgo_call_service;
	String app_pkg;
	String path;
	ImageView Image_Photo;
	ImageView Image_Photo_black;
	Editor editor;
	File tempFile;
	SharedPreferences share;
	RelativeLayout dialscreen, incomingservice, outgoingservice, selectimg,
			selecttheme;
	CheckBox incomingservice_unlock, outgoingservice_unlock;
	/**
	 * Which call type the next saved picture belongs to, set by the last switch tapped; while both
	 * are false, Save_img_path stores nothing and only repaints.
	 */
	boolean incom_call_select = false, outgo_call_select = false;
	AdView admob_banner_view_bottom;
	AdRequest banner_adRequest;
	int background_image_no;
	ImageView policy_img;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mainpage);

		// Runs after setContentView because it looks up the banner view in this layout.
		LoadAd();

		Image_Photo = findViewById(R.id.image_back);
		Image_Photo_black = findViewById(R.id.Image_Photo_black);
		// Starts hidden; Set_Background shows it for backdrops 0 and 1.
		Image_Photo_black.setVisibility(View.GONE);
		dialscreen = findViewById(R.id.dail_r);
		incomingservice = findViewById(R.id.incomingservice);
		outgoingservice = findViewById(R.id.outgoingservice);
		selectimg = findViewById(R.id.selectimg);
		selecttheme = findViewById(R.id.selecttheme);
		rel_help = findViewById(R.id.selecthelp);
		rateus = findViewById(R.id.rateus);

		incomingservice_unlock = findViewById(R.id.incomingservice_unlock);
		incomingservice_unlock.setChecked(false);
		outgoingservice_unlock = findViewById(R.id.outgoingservice_unlock);
		outgoingservice_unlock.setChecked(false);

		// The default preferences are the store the call receiver reads, so switches written here
		// take effect on the next call.
		share = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		incom_call_service = share.getBoolean("INCOMINGCALLSERVICE_ONOFF",
				false);
		outgo_call_service = share.getBoolean("OUTGOINGCALLSERVICE_ONOFF",
				false);

		path = share.getString("VIDEO_PATH", "");
		background_image_no = share.getInt("BACKGROUNG_IMAGE_NO", 1);

		Set_Background();

		if (incom_call_service) {
			incomingservice_unlock.setChecked(true);
		} else {
			incomingservice_unlock.setChecked(false);
		}
		if (outgo_call_service) {
			outgoingservice_unlock.setChecked(true);
		} else {
			outgoingservice_unlock.setChecked(false);
		}

		dialscreen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Start_Dail_Screen();
			}
		});
		// A row and its checkbox run the same toggle; a checkbox click flips its own state first,
		// and the toggle's setChecked then overwrites that with the stored value.
		incomingservice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				incom_call_select = true;
				outgo_call_select = false;
				Start_Incoming_service();
			}
		});

		incomingservice_unlock.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				incom_call_select = true;
				outgo_call_select = false;
				Start_Incoming_service();
			}
		});
		outgoingservice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				incom_call_select = false;
				outgo_call_select = true;
				Start_Outgoing_service();
			}
		});

		outgoingservice_unlock.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				incom_call_select = false;
				outgo_call_select = true;
				Start_Outgoing_service();
			}
		});
		selectimg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Select_Image();
			}
		});

		selecttheme.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Select_Theme();
			}
		});

		rateus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AppClass.RateApp(MainActivity.this);
			}
		});

		policy_img = findViewById(R.id.policy_img);
		policy_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
						PrivacyPolicy_activity.class);

				startActivity(i);
			}
		});

		rel_help.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				HelpScreen();
			}
		});
	}

	protected void HelpScreen() {
		Intent i = new Intent(this, PlayVideoActivity.class);
		startActivity(i);
	}

	/**
	 * The market link needs a store app; if none can handle it, ActivityNotFoundException leads to
	 * the same listing opened as a web page.
	 */
	protected void Open_app() {

		if (Global.home_ad_counter % 2 == 0) {
			app_pkg = "com.lanvilin.ivideo.callerid";
		} else {
			app_pkg = "com.lanvilin.ivideo.callerid";
		}
		Uri uri = Uri.parse("market://details?id=" + app_pkg);
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://play.google.com/store/apps/details?id="
							+ app_pkg)));
		}
	}

	/**
	 * Finishes this activity, so leaving the dial screen does not return here.
	 */
	protected void Start_Dail_Screen() {
		Intent i = new Intent(this, Activity_Dial.class);
		startActivity(i);
		finish();
	}

	/**
	 * Same store-then-web fallback as Open_app, for this app's own package name.
	 */
	protected void Rateus() {
		Uri uri = Uri.parse("market://details?id="
				+ getApplicationContext().getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id="
							+ getApplicationContext().getPackageName())));
		}
	}

	protected void Select_Theme() {
		Intent i = new Intent(this, Activity_ThemeSelection.class);
		startActivity(i);
	}

	protected void Select_Image() {
		Intent i = new Intent(this, Activity_SetBackground.class);
		startActivity(i);
	}

	/**
	 * Flips the stored outgoing switch: it reads the current value and writes its inverse with
	 * commit, which writes before returning, so the receiver sees the change on the next call. For
	 * example, a stored true becomes false, the box is unchecked and a stopped message shows.
	 */
	protected void Start_Outgoing_service() {
		outgo_call_service = share
				.getBoolean("OUTGOINGCALLSERVICE_ONOFF", false);
		if (outgo_call_service) {
			editor = share.edit();
			editor.putBoolean("OUTGOINGCALLSERVICE_ONOFF", false);
			editor.commit();
			outgoingservice_unlock.setChecked(false);
			Toast.makeText(getApplicationContext(),
					"OutGoing Call Service Stopped...", Toast.LENGTH_SHORT)
					.show();
		} else {
			editor = share.edit();
			editor.putBoolean("OUTGOINGCALLSERVICE_ONOFF", true);
			editor.commit();
			outgoingservice_unlock.setChecked(true);
			Toast.makeText(getApplicationContext(),
					"OutGoing Call Service Started...", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Same flip as Start_Outgoing_service, for the incoming switch key.
	 */
	protected void Start_Incoming_service() {
		incom_call_service = share
				.getBoolean("INCOMINGCALLSERVICE_ONOFF", false);
		if (incom_call_service) {
			editor = share.edit();
			editor.putBoolean("INCOMINGCALLSERVICE_ONOFF", false);
			editor.commit();
			incomingservice_unlock.setChecked(false);
			Toast.makeText(getApplicationContext(),
					"InComing Call Service Stopped...", Toast.LENGTH_SHORT)
					.show();
		} else {
			editor = share.edit();
			editor.putBoolean("INCOMINGCALLSERVICE_ONOFF", true);
			editor.commit();
			incomingservice_unlock.setChecked(true);
			Toast.makeText(getApplicationContext(),
					"InComing Call Service Started...", Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void SelectImage() {
		SelectImageDialog();

	}

	Dialog select_image_dialog;
	ImageView camera_img, gallery_img;
	Uri outputFileUri;

	/**
	 * Each choice starts its request first and then dismisses the dialog.
	 */
	public void SelectImageDialog() {
		select_image_dialog = new Dialog(this, R.style.TransparentBackground);
		select_image_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		select_image_dialog.setContentView(R.layout.custom_dialog_selectimage);
		camera_img = select_image_dialog.findViewById(R.id.camera);
		gallery_img = select_image_dialog.findViewById(R.id.gallery);

		camera_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				takePicture();
				select_image_dialog.dismiss();
			}
		});
		gallery_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openGallery();
				select_image_dialog.dismiss();
			}
		});
		select_image_dialog.show();
	}

	/**
	 * Builds a file named after the current milliseconds in the app folder on external storage and
	 * creates the folder if needed. It then asks the camera app to write the photo there, and
	 * cropped_file_temp keeps the same file for the crop step. Any exception is printed and no
	 * camera is started.
	 */
	private void takePicture() {

		try {
			save_location = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + Global.Folder_Name;
			TEMP_CROPPED_PHOTO_FILE_NAME = String.valueOf(System
					.currentTimeMillis()) + ".jpg";
			File imgFile = new File(save_location + "/"
					+ TEMP_CROPPED_PHOTO_FILE_NAME);

			File directory = new File(save_location);
			if (!directory.exists()) {
				directory.mkdirs();
			}

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			cropped_file_temp = imgFile;
			outputFileUri = Uri.fromFile(imgFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
			startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * The picked item's URI comes back in onActivityResult under REQUEST_CODE_GALLERY.
	 */
	private void openGallery() {
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
	}

	/**
	 * Crop request codes; they differ from the gallery (1) and camera (2) codes, so
	 * onActivityResult can tell all four results apart.
	 */
	private static final int CROP_CAMERA_IMAGE = 4;
	private static final int CROP_BG_IMAGE = 5;
	public static final String TAG = "Set_Image_Activity";
	private File cropped_file_temp;
	static File photoFile;
	public static String TEMP_CROPPED_PHOTO_FILE_NAME = "croppedphoto.jpg";
	public static String TEMP_PHOTO_FILE;

	/**
	 * Chains the steps: a gallery or camera result opens the crop screen, and its result saves the
	 * path. Results other than RESULT_OK are ignored entirely, including the super call.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_GALLERY:

				InputStream inputStream;
				try {
					// A fresh timestamped target receives the picked image's bytes, so the crop
					// screen gets a plain file path; if the URI cannot be opened, the crop is not
					// started.
					getBgFileTemp();
					inputStream = getContentResolver().openInputStream(
							data.getData());
					FileOutputStream fileOutputStream = new FileOutputStream(
							cropped_file_temp);
					copyStream(inputStream, fileOutputStream);
					fileOutputStream.close();
					inputStream.close();

					startBgCropImage();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case REQUEST_CODE_TAKE_PICTURE:

				// startCameraCropImage reads cropped_file_temp, the file the camera was told to
				// write.
				try {
					input = new FileInputStream(new File(
							outputFileUri.getPath()));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				buf = new BufferedInputStream(input);
				startCameraCropImage();
				break;
			// Both crop results carry the cropped file's path in "image-path"; a null path returns
			// before super is called.
			case CROP_CAMERA_IMAGE:
				if (resultCode == MainActivity.RESULT_OK) {
					try {
						String path = data.getStringExtra("image-path");
						if (path == null) {
							return;
						}
						Save_img_path(path);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				break;
			case CROP_BG_IMAGE:
				if (resultCode == MainActivity.RESULT_OK) {

					try {
						String path = data.getStringExtra("image-path");
						if (path == null) {
							return;
						}
						Save_img_path(path);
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
	}

	public static final int REQUEST_CODE_GALLERY = 0x1;
	public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
	String save_image_path;

	String save_location;
	Bitmap selected_bg_bitmap;
	InputStream input = null;
	BufferedInputStream buf = null;
	Uri mImageCaptureUri = null;

	/**
	 * Picks a fresh milliseconds-named .jpg in the app folder, deletes any file already at that
	 * name, makes sure the folder exists and stores the file in cropped_file_temp.
	 * TEMP_CROPPED_PHOTO_FILE_NAME is overwritten along the way.
	 */
	private void getBgFileTemp() {
		save_location = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + Global.Folder_Name;
		TEMP_CROPPED_PHOTO_FILE_NAME = String.valueOf(System
				.currentTimeMillis()) + ".jpg";
		File imgFile = new File(save_location + "/"
				+ TEMP_CROPPED_PHOTO_FILE_NAME);
		if (imgFile.exists()) {
			imgFile.delete();
		}

		File directory = new File(save_location);
		if (!directory.exists()) {
			directory.mkdirs();
		}

		cropped_file_temp = new File(save_location,
				TEMP_CROPPED_PHOTO_FILE_NAME);
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1; a 2500-byte image takes reads of 1024,
	 * 1024 and 452. Errors are printed and not rethrown, so the caller goes on to the crop step,
	 * and closing both streams is left to the caller.
	 */
	private void copyStream(InputStream input, FileOutputStream output) {
		try {
			byte[] buffer = new byte[1024];
			int bytesRead;
			while ((bytesRead = input.read(buffer)) != -1) {
				output.write(buffer, 0, bytesRead);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sends the copied file's path with scaling on and a 3:5 aspect; the crop screen's answer
	 * returns under CROP_BG_IMAGE.
	 */
	private void startBgCropImage() {
		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra("image-path", cropped_file_temp.getPath());
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 5);
		startActivityForResult(intent, CROP_BG_IMAGE);
	}

	/**
	 * Same extras as startBgCropImage, returned under CROP_CAMERA_IMAGE.
	 */
	private void startCameraCropImage() {
		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra("image-path", cropped_file_temp.getPath());
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 5);
		startActivityForResult(intent, CROP_CAMERA_IMAGE);
	}

	/**
	 * Both branches write the same VIDEO_PATH key, so the two call types share one picture. The
	 * incoming branch leaves the backdrop number as it is, while the outgoing branch sets it to 0
	 * so this screen shows the picture too. Each branch forces its switch on and sets the checkbox
	 * from the value read back.
	 */
	private void Save_img_path(final String path) {
		Log.e("Crop Image Path..............", path);
		if (incom_call_select) {
			editor = share.edit();
			editor.putString("VIDEO_PATH", path);
			editor.putBoolean("INCOMINGCALLSERVICE_ONOFF", true);
			editor.commit();
			incom_call_service = share.getBoolean(
					"INCOMINGCALLSERVICE_ONOFF", false);
			if (incom_call_service) {
				incomingservice_unlock.setChecked(true);
			} else {
				incomingservice_unlock.setChecked(false);
			}
			Toast.makeText(getApplicationContext(), "Successfully inserted", Toast.LENGTH_LONG)
					.show();
		}
		if (outgo_call_select) {
			editor = share.edit();
			editor.putString("VIDEO_PATH", path);
			editor.putInt("BACKGROUNG_IMAGE_NO", 0);
			editor.putBoolean("OUTGOINGCALLSERVICE_ONOFF", true);
			editor.commit();
			outgo_call_service = share.getBoolean(
					"OUTGOINGCALLSERVICE_ONOFF", false);
			if (outgo_call_service) {
				outgoingservice_unlock.setChecked(true);
			} else {
				outgoingservice_unlock.setChecked(false);
			}
			Toast.makeText(getApplicationContext(), "Successfully inserted", Toast.LENGTH_LONG)
					.show();
		}
		// Repaints at once, so a picture saved for outgoing calls appears on this screen right
		// away.
		Set_Background();
	}

	/**
	 * Loads a default ad request into the banner at the bottom of this layout.
	 */
	private void LoadAd() {
		admob_banner_view_bottom = findViewById(R.id.main_adView_bottom);

		banner_adRequest = new AdRequest.Builder().build();

		admob_banner_view_bottom.loadAd(banner_adRequest);
	}

	/**
	 * The base handling finishes this activity; ExitScreen then opens the exit list and sets the
	 * slide transition for leaving.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		ExitScreen();

	}

	private void ExitScreen() {
		Intent i = new Intent(this, ExitListActivity.class);
		startActivity(i);
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
