/*
 * Shows the ringing caller's number, the contact name found for it and the background chosen in
 * the default shared preferences, with buttons that answer or end the call through TelecomManager.
 * onCreate reads the number from the launching intent's TelephonyManager extra, looks up the name,
 * picks the background and then wires the two buttons. The static isActivityOpened flag is true
 * from onCreate until onDestroy. The static incoming_activity field holds the latest instance.
 */
package com.lanvilin.idial.screen;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

/**
 * Incoming-call screen. PhoneStateBroadcastReceiver opens it while a call rings, with the
 * broadcast's extras, and closes it once the call is answered or over.
 */
public class Activity_Incomingcall extends Activity {

    /**
     * Static, so it is shared by every instance and read from outside the class; onCreate sets it
     * and onDestroy clears it.
     */
    static Boolean isActivityOpened = false;
    /**
     * Assigned in each onCreate and not reset in onDestroy.
     */
    public static Activity incoming_activity;
    /**
     * Preset backgrounds in order: a stored number n in 1..5 picks index n-1, so 3 gives bg3.
     */
    int[] bg_images = {R.drawable.bg1, R.drawable.bg2, R.drawable.bg3, R.drawable.bg4, R.drawable.bg5};
    TextView contactNameText, phoneNumber_txtview;
    ImageView Image_Photo;
    Button answer, decline;
    SharedPreferences share;
    TelecomManager telecom;
    String number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        incoming_activity = this;
        setContentView(R.layout.activity_incomingcall);
        isActivityOpened = true;

        share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        telecom = (TelecomManager) getSystemService(TELECOM_SERVICE);

        // Null when the broadcast carried no number; the text view then shows nothing and no name
        // lookup runs.
        number = getIntent().getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        phoneNumber_txtview = findViewById(R.id.incoming_call_txt_caller_mob_no);
        phoneNumber_txtview.setText(number);
        contactNameText = findViewById(R.id.incoming_call_txt_caller_name);
        if (number != null) {
            getContactName(number);
        }

        // Same numbers as the other screens: 0 is the picture at VIDEO_PATH, 1..5 the presets and
        // anything else bg1.
        Image_Photo = findViewById(R.id.img_lock_bg);
        // Defaults to 1, which is bg1, when nothing is stored; the key is spelled as the other
        // screens store it.
        int background_image_no = share.getInt("BACKGROUNG_IMAGE_NO", 1);
        File imageFile = new File(share.getString("VIDEO_PATH", ""));
        if (background_image_no == 0) {
            if (imageFile.exists()) {
                // Mode 0 sets the image drawable, while the presets set the view background;
                // decodeFile returns null for a file it cannot decode, which clears the image. If
                // the file is missing, the view keeps what the layout gives it.
                Image_Photo.setImageBitmap(BitmapFactory.decodeFile(imageFile.getAbsolutePath()));
            }
        } else if (background_image_no >= 1 && background_image_no <= 5) {
            Image_Photo.setBackgroundResource(bg_images[background_image_no - 1]);
        } else {
            Image_Photo.setBackgroundResource(R.drawable.bg1);
        }

        // The receiver closes the screen on the OFFHOOK or IDLE broadcast that follows.
        answer = findViewById(R.id.answer);
        answer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // TelecomManager throws SecurityException here unless the app holds the permission
                // to answer calls.
                telecom.acceptRingingCall();
            }
        });
        decline = findViewById(R.id.decline);
        decline.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                telecom.endCall();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the flag is reset; incoming_activity still refers to this instance.
        isActivityOpened = false;
    }

    /**
     * Shows the first matching contact's name, by localized name order, as the outgoing screen
     * does.
     */
    private void getContactName(String s) {
        // The number is encoded so that characters such as + or # stay inside the one path
        // segment; PhoneLookup then matches it against stored numbers.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(s));
        Cursor namecursor = getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null,
                ContactsContract.PhoneLookup.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
        // query can return null, and then the name view keeps its layout text.
        if (namecursor != null) {
            if (namecursor.moveToFirst()) {
                // Column 0 is DISPLAY_NAME, the only column requested; with no match, moveToFirst
                // is false and the name is left unchanged.
                contactNameText.setText(namecursor.getString(0));
            }
            // Closed on both paths, so the cursor is not leaked when nothing matched.
            namecursor.close();
        }
    }
}
