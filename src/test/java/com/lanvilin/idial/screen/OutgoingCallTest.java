/*
 * Robolectric tests that drive the outgoing-call screen as the phone would: an ordered
 * new-outgoing-call broadcast, then an off-hook phone-state broadcast, after which the next
 * started activity, if any, is built and checked. setUp gives every test the same starting point:
 * a known contact, the service preference on and the incoming-screen flag cleared. The tests cover
 * the screen's texts and images, the speaker and mute toggles, what the keypad and contacts
 * buttons launch, when the screen is held back, the theme's end button, and how the screen closes.
 */
package com.lanvilin.idial.screen;

import static com.lanvilin.idial.screen.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OutgoingCallTest {

    @Before
    public void setUp() {
        // The name assertion expects "Alice" for 5551234, so it relies on this registration.
        FakeContacts.register("Alice", "5551234");
        prefs().edit().putBoolean("OUTGOINGCALLSERVICE_ONOFF", true).commit();
        // The flag is static and one test sets it to true, so it is reset here to keep that value
        // from carrying into the next test.
        Activity_Incomingcall.isActivityOpened = false;
    }

    static void phoneState(String state) {
        // Idling the main looper afterwards lets the receivers run before this returns.
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
        idle();
    }

    /** Dials the number as the phone does, and returns the screen that then opens, or null. */
    static Activity_Outgoingcall dial(String number) {
        // The broadcast is ordered, with result code OK and the number as its initial result data,
        // the way the system sends it, so receivers can read the number through the result data.
        app().sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number),
                null, null, null, Activity.RESULT_OK, number, null);
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        // This takes the intent off the shadow's queue of started activities. It is null when
        // nothing was started, and the negative test relies on that.
        Intent opened = shadowOf(app()).getNextStartedActivity();
        // start also asserts that the intent names Activity_Outgoingcall.
        return opened == null ? null : start(Activity_Outgoingcall.class, opened);
    }

    static int imageId(Activity screen, int id) {
        return drawableId(((ImageView) screen.findViewById(id)).getDrawable());
    }

    @Test
    public void dialledCallOpensTheScreenWithItsControlsAndIdleClosesIt() {
        Activity_Outgoingcall screen = dial("5551234");
        assertEquals("5551234", ((TextView) screen.findViewById(R.id.outgoing_call_txt_caller_mob_no)).getText().toString());
        assertEquals("Alice", ((TextView) screen.findViewById(R.id.outgoing_call_txt_caller_name)).getText().toString());
        assertEquals(R.drawable.ic_launcher, imageId(screen, R.id.out_img_caller));
        // The lock image is checked through its background, not its image drawable.
        assertEquals(R.drawable.bg1, drawableId(screen.findViewById(R.id.img_lock_bg).getBackground()));

        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        // Each click toggles the speaker: the first turns it on and shows speaker_press, the
        // second turns it off and shows speaker again.
        screen.findViewById(R.id.img_btn_speaker).performClick();
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals(R.drawable.speaker_press, imageId(screen, R.id.img_btn_speaker));
        screen.findViewById(R.id.img_btn_speaker).performClick();
        assertFalse(audio.isSpeakerphoneOn());
        assertEquals(R.drawable.speaker, imageId(screen, R.id.img_btn_speaker));

        ImageView mute = screen.findViewById(R.id.img_btn_mute);
        mute.performClick();
        assertTrue(audio.isMicrophoneMute());
        // The mute icon is checked by comparing bitmap pixels with the mute resource, not by the
        // resource id.
        assertTrue(((BitmapDrawable) screen.getResources().getDrawable(R.drawable.mute)).getBitmap()
                .sameAs(((BitmapDrawable) mute.getDrawable()).getBitmap()));
        mute.performClick();
        assertFalse(audio.isMicrophoneMute());

        // tap returns the intent that the tap started. Keypad should open Activity_Dial, and
        // contacts should carry the Contacts content URI.
        assertEquals(Activity_Dial.class.getName(), tap(screen, R.id.img_btn_keypad).getComponent().getClassName());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, tap(screen, R.id.img_btn_contect).getData());

        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        // The idle phone state alone should finish the screen, with no tap.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void nothingOpensWhileTheServiceIsOffOrTheIncomingScreenIsOpen() {
        // Each condition on its own must block the screen: first the preference is off, then the
        // preference is back on but the incoming screen is marked open.
        prefs().edit().putBoolean("OUTGOINGCALLSERVICE_ONOFF", false).commit();
        assertNull(dial("5551234"));
        prefs().edit().putBoolean("OUTGOINGCALLSERVICE_ONOFF", true).commit();
        Activity_Incomingcall.isActivityOpened = true;
        assertNull(dial("5551234"));
    }

    @Test
    public void storedThemeSetsTheEndButton() {
        // Pairs of theme number and end-button drawable; for example THEME_NO 3 should give r3.
        // Each pass dials again, so every theme gets a fresh screen.
        int[][] themeToButton = {{0, R.drawable.r1}, {3, R.drawable.r3}, {5, R.drawable.r5}};
        for (int[] pair : themeToButton) {
            prefs().edit().putInt("THEME_NO", pair[0]).commit();
            assertEquals(pair[1], drawableId(dial("5551234").findViewById(R.id.reject).getBackground()));
        }
    }

    @Test
    public void endEndsTheCallAndClosesTheScreenASecondLater() throws Exception {
        Activity_Outgoingcall screen = dial("5551234");
        screen.findViewById(R.id.reject).performClick();
        // The screen must not finish at once. The 1500 ms wait is real time, not looper time, and
        // is longer than the one-second delay the test name expects.
        assertFalse(screen.isFinishing());
        Thread.sleep(1500);
        assertTrue(screen.isFinishing());
    }
}
