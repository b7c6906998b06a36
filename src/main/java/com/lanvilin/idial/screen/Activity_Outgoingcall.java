/*
 * Shows the screen for a call being placed. It fills in the caller's number, name and photo from
 * the contacts provider, and picks a background and hang-up button look from shared preferences.
 * It also wires buttons for speaker, mute, keypad, contact picker and hang-up. Static fields
 * expose the open screen and its two text views to other code, and Global.open_outgoing_activity
 * is cleared on each path that finishes it. Hang-up goes through RejectCall, which ends the call
 * and then closes the screen one second later from a timer thread.
 */
package com.lanvilin.idial.screen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.telephony.ITelephony;
import com.pkmmte.view.CircularImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

public class Activity_Outgoingcall extends Activity {

    private static final String TAG = null;
    /**
     * Set true in onCreate. Set false in onDestroy only when the instance being destroyed is still
     * the one held in outgoing_activity.
     */
    static Boolean isActivityOpened = false;
    public static Activity outgoing_activity;
    private Handler handlernew = new Handler();
    PhoneStateListener listener;
    int background_image_no;
    public static TextView contactNameText;
    public static String number;
    ImageView img_btn_speaker, img_btn_mute, img_btn_keypad, img_btn_contect;
    String temp_no;
    String temp_video;
    public static TextView phoneNumber_txtview;
    ImageView Image_Photo;
    String path;
    double getSound = 7.0;

    String Number;
    OutputStream mmOutputStream;

    public static final String PREFS_NAME = "trans_call";
    public static final String KEY_p_id = "trans_call";

    TextView txtInfo;
    TextView txtLogInfo;
    ImageView sendButton;
    int themeno;
    public static String dangerString;
    SharedPreferences share;
    PhoneCallListener phoneCallListener;
    private ITelephony telephonyService;
    private static final boolean USE_ITELEPHONY = true;
    CircularImageView imgContactImage;
    PhoneStateBroadcastReceiver mReceiver;
    BroadcastReceiver smsSentReceiver, smsDeliveredReceiver;
    SharedPreferences.Editor editor;
    ImageView reject;
    DatabaseHandler db = new DatabaseHandler(this);
    Contact_Data contact;
    String contactNM, contactNO;
    public static boolean isstarttimertask = false;
    Bitmap photo = null;
    protected int _splashTime = 30000;
    private Thread splashTread;
    String contactName, contactID;
    String phoneno, phonename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published first so other code can reach or finish this screen. onDestroy clears it only
        // if no newer instance has replaced it.
        outgoing_activity = this;
        setContentView(R.layout.activity_outgoing_call);
        isActivityOpened = true;

        phoneCallListener = new PhoneCallListener();

        // Default preferences supply THEME_NO, VIDEO_PATH and BACKGROUNG_IMAGE_NO below, with the
        // key spellings exactly as written.
        share = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        Display display = getWindowManager().getDefaultDisplay();

        // These sizes matter only for theme 5. On a 1080 by 1920 display, iv_width is 1080 / 3 =
        // 360 and iv_height is 1920 / 11 = 174 after integer division.
        int width = display.getWidth();
        int height = display.getHeight();
        int iv_width = width / 3;
        int iv_height = height / 11;
        // Falls back to theme 1 when no theme has been stored.
        themeno = share.getInt("THEME_NO", 1);

        contactNameText = findViewById(R.id.outgoing_call_txt_caller_name);
        phoneNumber_txtview = findViewById(R.id.outgoing_call_txt_caller_mob_no);
        // Must run before getContactDetails, because that lookup reads the number back from this
        // view rather than from its argument.
        phoneNumber_txtview.setText(Global.OutGoing_No);

        // finish() only schedules the close, so the rest of onCreate still runs and builds the
        // screen.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
            Global.open_outgoing_activity = false;
            finish();
        }

        // Used only when the background number is 0, where it is read as an image file path.
        path = share.getString("VIDEO_PATH", "");

        background_image_no = share.getInt("BACKGROUNG_IMAGE_NO", 1);

        File imageFile = null;
        Bitmap bitmap = null;

        Image_Photo = findViewById(R.id.img_lock_bg);

        // Number 0 means a user-chosen image file, shown as the view's image. Numbers 1 to 5 pick
        // a built-in background resource, and any other value falls back to bg1.
        switch (background_image_no) {

            case 0:

                imageFile = new File(path);

                if (imageFile.exists()) {
                    // decodeFile returns null for a file it cannot decode, in which case
                    // setImageBitmap leaves the view with no image.
                    bitmap = BitmapFactory.decodeFile(imageFile
                            .getAbsolutePath());
                    Image_Photo.setImageBitmap(bitmap);
                }
                break;

            case 1:
                Image_Photo.setBackgroundResource(R.drawable.bg1);
                break;
            case 2:
                Image_Photo.setBackgroundResource(R.drawable.bg2);
                break;
            case 3:
                Image_Photo.setBackgroundResource(R.drawable.bg3);
                break;
            case 4:
                Image_Photo.setBackgroundResource(R.drawable.bg4);
                break;
            case 5:
                Image_Photo.setBackgroundResource(R.drawable.bg5);
                break;
            default:
                Image_Photo.setBackgroundResource(R.drawable.bg1);
        }

        imgContactImage = findViewById(R.id.out_img_caller);

        img_btn_speaker = findViewById(R.id.img_btn_speaker);
        img_btn_speaker.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loudSpeaker();
            }
        });
        img_btn_mute = findViewById(R.id.img_btn_mute);
        img_btn_mute.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Mute_Sound();
            }
        });
        img_btn_keypad = findViewById(R.id.img_btn_keypad);
        img_btn_keypad.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                KeyPad_Open();
            }
        });
        img_btn_contect = findViewById(R.id.img_btn_contect);
        img_btn_contect.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Open_Contact();
            }
        });

        reject = findViewById(R.id.reject);
        // Themes 0 and 1 share r1. A value outside 0 to 5 leaves the button as the layout defines
        // it.
        if (themeno == 0) {

            reject.setBackgroundResource(R.drawable.r1);
        }

        if (themeno == 1) {

            reject.setBackgroundResource(R.drawable.r1);
        }

        if (themeno == 2) {
            reject.setBackgroundResource(R.drawable.r2);
        }
        if (themeno == 3) {
            reject.setBackgroundResource(R.drawable.r3);
        }
        if (themeno == 4) {
            reject.setBackgroundResource(R.drawable.r4);
        }
        if (themeno == 5) {

            // Only theme 5 resizes the button, to a third of the display width and an eleventh of
            // its height, by changing its existing layout params in place.
            ViewGroup.LayoutParams params = reject.getLayoutParams();
            params.width = iv_width;
            params.height = iv_height;
            reject.setBackgroundResource(R.drawable.r5);
        }
        reject.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                RejectCall();
            }
        });

        // Needs contactNameText and phoneNumber_txtview already bound, since the lookup reads one
        // and writes the other.
        getContactDetails(Global.OutGoing_No);

        // With a "number" extra, the screen is built and then closed 10 ms later through the
        // main-thread handler.
        if (getIntent().hasExtra("number")) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    finish();
                }
            }, 10);
        }
    }

    /**
     * Started with startActivity rather than for a result, so whatever contact is picked is not
     * returned to this screen.
     */
    protected void Open_Contact() {
        Intent contactIntent = new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);
        startActivity(contactIntent);
    }

    /**
     * Opens the dial pad screen on top of this one, which stays in the back stack.
     */
    protected void KeyPad_Open() {
        Intent intent = new Intent(this, Activity_Dial.class);
        startActivity(intent);
    }

    /**
     * Toggles from the current microphone state rather than a stored flag. Muting also switches to
     * MODE_IN_CALL and unmuting back to MODE_NORMAL. The icon shows "mute" while muted and
     * "mute_press" while not. Any exception is dropped.
     */
    protected void Mute_Sound() {
        try {
            AudioManager audiomanager = (AudioManager) getSystemService(AUDIO_SERVICE);
            if (audiomanager.isMicrophoneMute() == false) {
                audiomanager.setMode(AudioManager.MODE_IN_CALL);
                audiomanager.setMicrophoneMute(true);
                Bitmap mutemp = ((BitmapDrawable) getResources().getDrawable(
                        R.drawable.mute)).getBitmap();

                img_btn_mute.setImageBitmap(mutemp);
            } else {
                audiomanager.setMicrophoneMute(false);
                audiomanager.setMode(AudioManager.MODE_NORMAL);

                Bitmap mutemp = ((BitmapDrawable) getResources().getDrawable(
                        R.drawable.mute_press)).getBitmap();
                img_btn_mute.setImageBitmap(mutemp);
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Toggles from the shared Util.speakerOff flag rather than asking AudioManager. For example,
     * with speakerOff true, the speaker turns on, the icon becomes speaker_press and the flag
     * becomes false. MODE_IN_CALL is set on every tap in both directions, and any exception is
     * dropped.
     */
    public void loudSpeaker() {

        try {
            AudioManager audio = (AudioManager) getSystemService(AUDIO_SERVICE);
            audio.setMode(AudioManager.MODE_IN_CALL);
            // Turn on the speaker
            if (Util.speakerOff) {
                audio.setSpeakerphoneOn(true);
                img_btn_speaker.setImageResource(R.drawable.speaker_press);
                Util.speakerOff = false;
            }
            // Turn off the speaker
            else {
                audio.setSpeakerphoneOn(false);
                img_btn_speaker.setImageResource(R.drawable.speaker);
                Util.speakerOff = true;

            }

        }

        catch (Exception exception) {
            exception.toString();
        }

    }

    /**
     * Loads the contact's photo into the caller image and keeps the decoded bitmap in the photo
     * field. A null stream means the contact has no photo, so the launcher icon is shown instead.
     * An IOException is only printed.
     */
    private void retrieveContactPhoto(Long contactId) {

        InputStream input = null;

        try {

            ContentResolver resolver = this.getContentResolver();

            input = ContactsContract.Contacts.openContactPhotoInputStream(resolver,
                    ContentUris.withAppendedId(
                            ContactsContract.Contacts.CONTENT_URI, contactId));
            if (input == null) {
                imgContactImage.setImageResource(R.drawable.ic_launcher);
            } else {
                photo = BitmapFactory.decodeStream(input);
                imgContactImage.setImageBitmap(photo);
                input.close();
            }
        } catch (IOException e) {

            e.printStackTrace();
        }

    }

    /**
     * The flag is cleared on every teardown. mReceiver is nulled after unregistering so a second
     * pass does not unregister it twice. The static handles are dropped unless a newer screen
     * already holds them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v("$$$$$$", "In Method: onDestroy()");
        Global.open_outgoing_activity = false;
        if (outgoing_activity == this) {
            isActivityOpened = false;
            outgoing_activity = null;
            contactNameText = null;
            phoneNumber_txtview = null;
        }

        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    // Ends the current call through the hidden ITelephony interface using reflection
    public void RejectCall() {
        // Ends the call by reaching the phone service through the service manager. Any failure on
        // the way, such as a class or method not present on the device, lands in the catch below,
        // which ends the call through TelecomManager instead.
        String serviceManagerName = "android.os.ServiceManager";
        String serviceManagerNativeName = "android.os.ServiceManagerNative";
        String telephonyName = "com.android.internal.telephony.ITelephony";
        Class<?> telephonyClass;
        Class<?> telephonyStubClass;
        Class<?> serviceManagerClass;
        Class<?> serviceManagerNativeClass;
        Method telephonyEndCall;
        Object telephonyObject;
        Object serviceManagerObject;
        try {

            telephonyClass = Class.forName(telephonyName);
            // Takes the first nested class of ITelephony as its stub. If there is none, the array
            // access throws and control goes to the catch.
            telephonyStubClass = telephonyClass.getClasses()[0];
            serviceManagerClass = Class.forName(serviceManagerName);
            serviceManagerNativeClass = Class.forName(serviceManagerNativeName);

            Method getService = serviceManagerClass.getMethod("getService",
                    String.class);

            Method tempInterfaceMethod = serviceManagerNativeClass
                    .getMethod("asInterface", IBinder.class);

            // The Binder has no local interface under the service manager's descriptor, so
            // asInterface wraps it in a proxy. getService is then called on that proxy to fetch
            // the "phone" binder.
            Binder tmpBinder = new Binder();

            tmpBinder.attachInterface(null, "fake");

            serviceManagerObject = tempInterfaceMethod.invoke(null, tmpBinder);

            IBinder retbinder = (IBinder) getService.invoke(
                    serviceManagerObject, "phone");

            Method serviceMethod = telephonyStubClass.getMethod("asInterface",
                    IBinder.class);

            telephonyObject = serviceMethod.invoke(null, retbinder);

            // Looks up endCall with no parameters. A device whose ITelephony lacks it throws
            // NoSuchMethodException, which goes to the catch.
            telephonyEndCall = telephonyClass.getMethod("endCall");

            telephonyEndCall.invoke(telephonyObject);

        } catch (Exception e) {

            e.printStackTrace();
            Log.e(TAG, "FATAL ERROR: could not connect to telephony subsystem");
            Log.e(TAG, "Exception object: " + e);
            // ITelephony has no endCall since Android 10.
            ((TelecomManager) getSystemService(TELECOM_SERVICE)).endCall();
        }

        // The delayed close is scheduled whichever way the call was ended, including after the
        // TelecomManager path.
        final Timer timer = new Timer();

        // Runs on the Timer's own thread, not the UI thread. The open flag is cleared before
        // finishing, matching onDestroy; cancelling the timer then ends its thread.
        TimerTask timertask = new TimerTask() {
            @Override
            public void run() {
                Global.open_outgoing_activity = false;
                finish();
                timer.cancel();
            }
        };

        // Fires once after 1000 ms. The task then cancels the timer so its thread does not linger.
        timer.schedule(timertask, 1000); // 1 second
    }

    /**
     * Reacts to call-state changes by logging each state by name and, for non-idle states, closing
     * this screen.
     */
    private class PhoneCallListener extends PhoneStateListener {
        String LOG_TAG = "Call outgoing";
        public boolean wasRinging;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.e("DEBUG", "IDLE");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.e("DEBUG", "OFFHOOK");
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.e("DEBUG", "RINGING");
                    break;
            }

            if (TelephonyManager.CALL_STATE_RINGING == state) {

                while (true) {
                    Log.i(LOG_TAG, "RINGING number : " + incomingNumber);

                    try {
                        reject.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                Global.open_outgoing_activity = false;

                                RejectCall();
                            }
                        });

                        Log.i(LOG_TAG, "RINING State : " + state);
                    } catch (Exception e) {
                        break;
                    }
                }
            }

            // An OFFHOOK state reaches here, clears the open flag and finishes the screen. An IDLE
            // state leaves the screen as it is.
            if (TelephonyManager.CALL_STATE_IDLE != state) {
                Log.i(LOG_TAG, "OFFHOOK State : " + state);
                Log.i(LOG_TAG, "OFFHOOK");

                Global.open_outgoing_activity = false;

                finish();
            }

        }
    }

    /**
     * Resolves the number shown in phoneNumber_txtview through the PhoneLookup filter URI, sorted
     * by display name, and uses only the first row. A match sets the name text and loads the photo
     * by parsing _ID as a long. With no match, contactName becomes empty and the name view keeps
     * its layout text. Any exception, such as a non-numeric _ID in parseLong, is swallowed,
     * leaving whatever had been set before it.
     */
    private void getContactDetails(String s) {
        try {
            ContentResolver contentResolver = getContentResolver();
            Uri uri = Uri.withAppendedPath(
                    ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(phoneNumber_txtview.getText().toString()));
            String[] projection = new String[]{
                    ContactsContract.PhoneLookup.DISPLAY_NAME,
                    ContactsContract.PhoneLookup._ID};
            String sortOrder = ContactsContract.PhoneLookup.DISPLAY_NAME
                    + " COLLATE LOCALIZED ASC";
            Cursor namecursor = contentResolver.query(uri, projection, null,
                    null, sortOrder);
            if (namecursor != null) {
                if (namecursor.moveToFirst()) {
                    contactName = namecursor
                            .getString(namecursor
                                    .getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
                    contactID = namecursor
                            .getString(namecursor
                                    .getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
                    contactNameText.setText(contactName);
                    retrieveContactPhoto(Long.parseLong(contactID));
                } else {
                    contactName = "";
                }
                // Closed only on the normal path. A null cursor from the provider skips the lookup
                // entirely.
                namecursor.close();
            }
        } catch (Exception e) {
        }
    }

}
