/*
 * Runs a phone dialer screen. A custom keypad builds a number in the input field, and every change
 * to that text looks up a matching contact name and shows or hides the add-contact icon. The call
 * icon places the typed number with ACTION_CALL. The background is chosen from shared preferences
 * when the screen is built and again on every resume, and a video screen is launched on creation
 * when a stored flag is set. The settings icon shows a preloaded interstitial ad if one is ready;
 * either path then opens MainActivity and finishes this screen, and the contact picker result
 * fills in the number and name.
 */
package com.lanvilin.idial.screen;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

public class Activity_Dial extends Activity {

    /**
     * Snapshot of the input text that pinbutton_click takes just before appending the pressed key.
     */
    String phonenumber;

    /**
     * Set by getContactDetails from a phone lookup and cleared after a call; it is the text shown
     * in contact_text.
     */
    String contactName;// for getting contact name from phone book
    TextView contact_text;// for show contact name as string

    EditText txt_input_text;// show input number
    /**
     * Read once in setview; when true, the video activity is started on top of this screen.
     */
    boolean is_video_load;

    ImageView contact_img, recent_img, settings, fav_img, call_img,
            dial_pad_delete, add_contact, Image_Photo, Image_Photo_black;

    /**
     * Keypad keys; setview sizes each one as a square one fifth of the screen width.
     */
    Button no1, no2, no3, no4, no5, no6, no7, no8, no9, no0, b_str, b_has,
            thelock;

    Typeface font_type;

    /**
     * Read from the "VIDEO_PATH" preference; when the background number is 0, the file at this
     * path is decoded as a bitmap.
     */
    String path;
    SharedPreferences share;

    /**
     * Background choice: 0 uses the file at path, 1 to 5 use bundled drawables, and any other
     * value falls back to bg1; the default when unset is 1.
     */
    int background_image_no;
    Editor editor;
    /**
     * Request code passed with the contact picker intent and matched again in onActivityResult.
     */
    static final int PICK_CONTACT = 1;

    /**
     * Created in LoadAd, which setview calls before any click listener is attached, so the
     * settings click always finds it non-null.
     */
    InterstitialAd admob_interstitial;
    AdRequest interstial_adRequest;

    /**
     * Re-applies the background each time the screen returns, so a preference changed while it was
     * hidden shows up; share is already set because onCreate runs first.
     */
    protected void onResume() {


        Set_Background();

        super.onResume();

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before any content view is set, which setview
        // does next.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setview();
    }

    /**
     * Builds the whole screen. It sizes the keys, reads the preferences, optionally launches the
     * video screen and wires every listener.
     */
    private void setview() {
        setContentView(R.layout.activity_dial);
        LoadAd();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int heightPixels = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        // The key edge is one fifth of the screen width, e.g. a 1080 px wide screen gives 216 px
        // square keys and call icon.
        final int final_button_width = width / 5;

        font_type = Typeface.createFromAsset(getAssets(), "Exo-Regular.otf");
        txt_input_text = findViewById(R.id.dial_pad_inputtext);

        txt_input_text.setTypeface(font_type);

        contact_text = findViewById(R.id.contact_text);
        contact_text.setTypeface(font_type);

        dial_pad_delete = findViewById(R.id.dial_pad_delete);

        add_contact = findViewById(R.id.add_contact);
        add_contact.setVisibility(View.INVISIBLE);

        fav_img = findViewById(R.id.fav_img);
        recent_img = findViewById(R.id.recent_img);
        contact_img = findViewById(R.id.contact_img);
        settings = findViewById(R.id.setting_img);

        Image_Photo = findViewById(R.id.image_back);
        Image_Photo_black = findViewById(R.id.Image_Photo_black);
        Image_Photo_black.setVisibility(View.GONE);

        // share must be assigned here, before Set_Background and the later onResume read from it.
        share = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        path = share.getString("VIDEO_PATH", "");

        background_image_no = share.getInt("BACKGROUNG_IMAGE_NO", 1);

        // video screen
         is_video_load = Preferences_Value.getVideoLoad("video_load", Activity_Dial.this);


        // The video activity is started without finishing this one, so this dialer stays
        // underneath it in the back stack.
        if(is_video_load==true)
        {
            Intent i = new Intent(Activity_Dial.this, PlayVideoActivity.class);
            startActivity(i);
        }

        Set_Background();

        // Fires for every setText from the keypad, the delete icon, the call reset and the contact
        // picker, so the lookup runs on each change. Visibility is set before the lookup, so when
        // a contact matches, getContactDetails hiding the icon has the last word.
        txt_input_text.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (txt_input_text.getText().length() == 0) {
                    add_contact.setVisibility(View.INVISIBLE);
                } else {
                    add_contact.setVisibility(View.VISIBLE);
                    getContactDetails(txt_input_text.getText().toString());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });

        // Opens the system insert-contact screen with the typed number prefilled as the phone
        // value.
        add_contact.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String phonenumber_no = txt_input_text.getText().toString();
                Intent addContactIntent = new Intent(
                        Intent.ACTION_INSERT);
                addContactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
                addContactIntent.putExtra(ContactsContract.Intents.Insert.PHONE,
                        phonenumber_no);
                startActivity(addContactIntent);
            }
        });

        fav_img.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent("com.android.contacts.action.LIST_STARRED");
                startActivity(intent);
            }
        });

        recent_img.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Asks for any activity that views call-log content, letting the system call log
                // open.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setType(CallLog.Calls.CONTENT_TYPE);
                startActivity(intent);
            }
        });

        contact_img.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The chosen contact comes back in onActivityResult under PICK_CONTACT.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, PICK_CONTACT);
            }
        });

        settings.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // If the ad is ready, navigation is deferred to onAdClosed; otherwise it happens
                // right away. Both paths open MainActivity and finish this screen.
                if (admob_interstitial.isLoaded()) {
                    admob_interstitial.show();
                } else {

                    Intent i = new Intent(Activity_Dial.this, MainActivity.class);
                    startActivity(i);
                    finish();

                }
            }
        });

        dial_pad_delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Drops the last character when there is one, e.g. "123" becomes "12"; on empty
                // input nothing is removed.
                if (txt_input_text.getText().length() != 0) {
                    String s = txt_input_text.getText().toString();
                    s = s.substring(0, txt_input_text.getText().length() - 1);
                    txt_input_text.setText(s);
                }
                // setText resets the cursor, so it is moved back to the end to keep further edits
                // appending.
                txt_input_text.setSelection(txt_input_text.getText().length());
            }
        });

        // The layout params are changed in place before the first layout pass, which runs after
        // onCreate, so the new square size applies when the screen is first drawn.
        no1 = findViewById(R.id.b1);
        ViewGroup.LayoutParams params1 = no1.getLayoutParams();
        params1.width = final_button_width;
        params1.height = final_button_width;
        no1.setTypeface(font_type);

        no2 = findViewById(R.id.b2);
        ViewGroup.LayoutParams params2 = no2.getLayoutParams();
        params2.width = final_button_width;
        params2.height = final_button_width;
        no2.setTypeface(font_type);

        no3 = findViewById(R.id.b3);
        ViewGroup.LayoutParams params3 = no3.getLayoutParams();
        params3.width = final_button_width;
        params3.height = final_button_width;
        no3.setTypeface(font_type);

        no4 = findViewById(R.id.b4);
        ViewGroup.LayoutParams params4 = no4.getLayoutParams();
        params4.width = final_button_width;
        params4.height = final_button_width;
        no4.setTypeface(font_type);

        no5 = findViewById(R.id.b5);
        ViewGroup.LayoutParams params5 = no5.getLayoutParams();
        params5.width = final_button_width;
        params5.height = final_button_width;
        no5.setTypeface(font_type);

        no6 = findViewById(R.id.b6);
        ViewGroup.LayoutParams params6 = no6.getLayoutParams();
        params6.width = final_button_width;
        params6.height = final_button_width;
        no6.setTypeface(font_type);

        no7 = findViewById(R.id.b7);
        ViewGroup.LayoutParams params7 = no7.getLayoutParams();
        params7.width = final_button_width;
        params7.height = final_button_width;
        no7.setTypeface(font_type);

        no8 = findViewById(R.id.b8);
        ViewGroup.LayoutParams params8 = no8.getLayoutParams();
        params8.width = final_button_width;
        params8.height = final_button_width;
        no8.setTypeface(font_type);

        no9 = findViewById(R.id.b9);
        ViewGroup.LayoutParams params9 = no9.getLayoutParams();
        params9.width = final_button_width;
        params9.height = final_button_width;
        no9.setTypeface(font_type);

        no0 = findViewById(R.id.b0);
        ViewGroup.LayoutParams params0 = no0.getLayoutParams();
        params0.width = final_button_width;
        params0.height = final_button_width;
        no0.setTypeface(font_type);

        b_str = findViewById(R.id.b_str);
        ViewGroup.LayoutParams params_str = b_str.getLayoutParams();
        params_str.width = final_button_width;
        params_str.height = final_button_width;
        b_str.setTypeface(font_type);

        b_has = findViewById(R.id.b_has);
        ViewGroup.LayoutParams params_has = b_has.getLayoutParams();
        params_has.width = final_button_width;
        params_has.height = final_button_width;
        b_has.setTypeface(font_type);

        // The call icon gets the same square size as the keys but no typeface, since it is an
        // image.
        call_img = findViewById(R.id.call_img);
        ViewGroup.LayoutParams params_call = call_img.getLayoutParams();
        params_call.width = final_button_width;
        params_call.height = final_button_width;

        call_img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // An empty field only shows a toast and no call intent is built.
                if (txt_input_text.getText().length() == 0) {
                    Toast.makeText(getApplicationContext(),
                            "Plese enter number!", Toast.LENGTH_SHORT).show();
                } else {
                    try {

                        // The input text is the scheme-specific part of "tel:". fromParts encodes
                        // '#', so a service code's '#' and anything after it are dialled too.
                        Uri call_no_uri = Uri.fromParts("tel",
                                txt_input_text.getText().toString(), null);
                        // ACTION_CALL dials at once without a confirmation screen; a
                        // SecurityException raised by the platform lands in the catch below and is
                        // only logged.
                        Intent call_intent = new Intent(Intent.ACTION_CALL,
                                call_no_uri);
                        startActivity(call_intent);

                        // Clearing the field makes the text watcher hide the add-contact icon; the
                        // name is then cleared separately because the watcher does not look up an
                        // empty number.
                        txt_input_text.setText("");
                        txt_input_text.setSelection(txt_input_text
                                .getText().length());
                        contactName = "";
                        contact_text.setText(contactName);

                    } catch (Exception e) {
                        Log.e("Activity Dail", "error: " + e.getMessage(), e);
                    } // catch

                } // else
            } // onClick
        });

        // Each key, including * and #, hands its single character to pinbutton_click.
        no1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                pinbutton_click("1");
            }
        });

        no2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                pinbutton_click("2");
            }
        });

        no3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                pinbutton_click("3");
            }
        });

        no4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                pinbutton_click("4");
            }
        });

        no5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                pinbutton_click("5");
            }
        });

        no6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                pinbutton_click("6");
            }
        });

        no7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                pinbutton_click("7");
            }
        });
        no8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                pinbutton_click("8");
            }
        });

        no9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                pinbutton_click("9");
            }
        });
        no0.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                pinbutton_click("0");
            }
        });

        b_str.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                pinbutton_click("*");
            }
        });

        b_has.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                pinbutton_click("#");
            }
        });
    }

    /**
     * Re-reads both preferences on every call instead of relying on the fields, so values saved
     * elsewhere since creation are used.
     */
    private void Set_Background() {
        background_image_no = share.getInt("BACKGROUNG_IMAGE_NO", 1);
        path = share.getString("VIDEO_PATH", "");

        switch (background_image_no) {
            case 0: {
                File imgFile = new File(path);

                // If no file exists at path, nothing changes and whatever image and overlay were
                // shown before stay.
                if (imgFile.exists()) {

                    // decodeFile returns null for a file it cannot decode, and
                    // setImageBitmap(null) then leaves the view with no image content.
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile
                            .getAbsolutePath());

                    Image_Photo.setImageBitmap(myBitmap);
                    // The custom image is shown with the dark overlay visible; every other case
                    // hides it.
                    Image_Photo_black.setVisibility(View.VISIBLE);

                }
                break;
            }

            // Bundled choices set the view's background rather than its image content.
            case 1: {
                Image_Photo_black.setVisibility(View.GONE);
                Image_Photo.setBackgroundResource(R.drawable.bg1);
                break;
            }
            case 2: {
                Image_Photo_black.setVisibility(View.GONE);
                Image_Photo.setBackgroundResource(R.drawable.bg2);
                break;
            }
            case 3: {
                Image_Photo_black.setVisibility(View.GONE);
                Image_Photo.setBackgroundResource(R.drawable.bg3);
                break;
            }
            case 4: {
                Image_Photo_black.setVisibility(View.GONE);
                Image_Photo.setBackgroundResource(R.drawable.bg4);
                break;
            }

            case 5: {
                Image_Photo_black.setVisibility(View.GONE);
                Image_Photo.setBackgroundResource(R.drawable.bg5);
                break;
            }
            default: {
                Image_Photo_black.setVisibility(View.GONE);
                Image_Photo.setBackgroundResource(R.drawable.bg1);
                break;
            }

        }

    }

    /**
     * Appends one key to the input, e.g. "12" plus "3" gives "123"; on empty input the key becomes
     * the whole text. Each setText also triggers the contact lookup through the text watcher.
     */
    protected void pinbutton_click(String pincode) {

        phonenumber = txt_input_text.getText().toString();

        if (txt_input_text.getText().length() == 0) {
            txt_input_text.setText(pincode);
            txt_input_text.setGravity(Gravity.CENTER);
        } else {

            txt_input_text.setText(phonenumber + pincode);
            txt_input_text.setGravity(Gravity.CENTER);
        }
    }

    /**
     * Creates a contact in one batch of three inserts: a raw contact, then a display name row and
     * a mobile number row.
     */
    public void WritePhoneContact(String displayName, String number,
                                  Context cntx) {
        ArrayList<ContentProviderOperation> cntProOper = new ArrayList<ContentProviderOperation>();
        // The list is empty here, so the index is 0, which is the position of the raw-contact
        // insert added next.
        int contactIndex = cntProOper.size();// ContactSize

        // Newly Inserted contact
        // A raw contact will be inserted ContactsContract.RawContacts table in
        // contacts database.
        cntProOper
                .add(ContentProviderOperation
                        .newInsert(RawContacts.CONTENT_URI)
                        .withValue(RawContacts.ACCOUNT_TYPE, null)
                        .withValue(RawContacts.ACCOUNT_NAME, null).build());

        // Display name will be inserted in
        // ContactsContract.Data table
        cntProOper
                .add(ContentProviderOperation
                        .newInsert(Data.CONTENT_URI)
                        .withValueBackReference(Phone.RAW_CONTACT_ID,
                                contactIndex)
                        .withValue(Data.MIMETYPE,
                                StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(StructuredName.DISPLAY_NAME, displayName)
                        .build());

        // Mobile number will be inserted in
        // ContactsContract.Data table
        cntProOper
                .add(ContentProviderOperation
                        .newInsert(Data.CONTENT_URI)
                        .withValueBackReference(Phone.RAW_CONTACT_ID,
                                contactIndex)
                        .withValue(Data.MIMETYPE,
                                Phone.CONTENT_ITEM_TYPE)
                        .withValue(Phone.NUMBER, number)
                        .withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());

        // Both failure types are caught and ignored, so a failed insert leaves no trace and
        // nothing tells the caller.
        try {

            // We will do batch operation to insert all above data
            cntx.getContentResolver().applyBatch(
                    ContactsContract.AUTHORITY, cntProOper);

        } catch (RemoteException exp) {
        } catch (OperationApplicationException exp) {
        }
    }

    /**
     * Looks up the typed number through PhoneLookup and shows the first matching name, sorted by
     * name.
     */
    private void getContactDetails(String number) {
        try {
            ContentResolver contentResolver = getContentResolver();

            // The number is URI-encoded before being appended as a path segment, so characters
            // such as '#' or '*' do not break the lookup URI.
            Uri uri = Uri.withAppendedPath(
                    ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(number));
            String[] projection = {ContactsContract.PhoneLookup.DISPLAY_NAME,
                    ContactsContract.PhoneLookup._ID};
            String sortOrder = ContactsContract.PhoneLookup.DISPLAY_NAME
                    + " COLLATE LOCALIZED ASC";
            Cursor cursor = contentResolver.query(uri, projection, null, null,
                    sortOrder);
            // A null cursor leaves the shown name and icon as they were.
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    contactName = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
                    contact_text.setText(contactName);
                    // A known number hides the add-contact icon that the text watcher had just
                    // shown.
                    add_contact.setVisibility(View.INVISIBLE);
                } else {
                    // No match clears any name left from a shorter prefix, e.g. after typing one
                    // more digit.
                    contactName = "";
                    contact_text.setText(contactName);
                }
                cursor.close();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Handles only the contact picker result; any other request code, or a cancelled pick, changes
     * nothing.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        switch (reqCode) {
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    // The activity manages this cursor's lifecycle, so it is not closed here,
                    // unlike the phones cursor below.
                    Cursor c = managedQuery(contactData, null, null, null, null);
                    if (c.moveToFirst()) {
                        String id = c
                                .getString(c
                                        .getColumnIndexOrThrow(ContactsContract.Contacts._ID));

                        String hasPhone = c
                                .getString(c
                                        .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                        // HAS_PHONE_NUMBER is read as a string and compared with "1"; a contact
                        // without a number still gets its name shown below.
                        if (hasPhone.equalsIgnoreCase("1")) {
                            Cursor phones = getContentResolver().query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                            + " = ?", new String[]{id}, null);
                            // The first phone row of the contact is used.
                            if (phones.moveToFirst()) {
                                String cNumber = phones
                                        .getString(phones
                                                .getColumnIndex(Phone.NUMBER));
                                // Setting the number fires the text watcher, whose lookup may
                                // write a name into contact_text first.
                                txt_input_text.setText(cNumber);
                            }
                            phones.close();
                        }
                        String name = c
                                .getString(c
                                        .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        // Written after the number, so the picked contact's own display name
                        // replaces whatever the lookup just showed.
                        contact_text.setText(name);


                    }
                }
                break;
        }
    }

    /**
     * Builds the interstitial, sets its ad unit id from resources and starts loading at once, so
     * it may be ready by the time the settings icon is pressed.
     */
    private void LoadAd() {
        admob_interstitial = new InterstitialAd(this);
        admob_interstitial
                .setAdUnitId(getResources().getString(R.string.admob_interstial_ad_unit));
        interstial_adRequest = new AdRequest.Builder().build();
        admob_interstitial.loadAd(interstial_adRequest);
        admob_interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                Log.e("Ad mob", "Ad loading...");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failure only logs. No reload is requested, so isLoaded stays false and the
                // settings click takes its direct path.
                Log.e("Ad mob", "Ad Failed to Load...");

            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            // Reached only after an ad shown from the settings click is dismissed, so it finishes
            // that navigation exactly as the direct path does.
            @Override
            public void onAdClosed() {

                Intent i = new Intent(Activity_Dial.this, MainActivity.class);
                startActivity(i);
                finish();

            }
        });
    }
}
