/*
 * Robolectric tests for the incoming-call screen driven by phone-state broadcasts. A ringing
 * broadcast with the service on starts the screen, showing the caller's number, the matching name
 * and background 2, and an idle broadcast closes it. With the service flag off, ringing starts
 * nothing. setUp registers Alice at 5551234 and turns the service on with background 2 before each
 * test.
 */
package com.lanvilin.idial.screen;

import static com.lanvilin.idial.screen.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {

    @Before
    public void setUp() {
        FakeContacts.register("Alice", "5551234");
        prefs().edit().putBoolean("INCOMINGCALLSERVICE_ONOFF", true).putInt("BACKGROUNG_IMAGE_NO", 2).commit();
    }

    /**
     * Sends a ringing broadcast, lets idle() run the receiver, and returns the activity the app
     * then started, or null if there was none.
     */
    static Intent ring(String number) {
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        idle();
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void ringingOpensTheScreenAndIdleClosesIt() {
        Activity_Incomingcall screen = start(Activity_Incomingcall.class, ring("5551234"));
        assertTrue(Activity_Incomingcall.isActivityOpened);
        assertEquals("5551234", ((TextView) screen.findViewById(R.id.incoming_call_txt_caller_mob_no)).getText().toString());
        assertEquals("Alice", ((TextView) screen.findViewById(R.id.incoming_call_txt_caller_name)).getText().toString());
        assertEquals(R.drawable.bg2, drawableId(screen.findViewById(R.id.img_lock_bg).getBackground()));
        // Answer and decline are clicked, but nothing is asserted about what they do.
        screen.findViewById(R.id.answer).performClick();
        screen.findViewById(R.id.decline).performClick();

        // The idle broadcast carries no number; once it is handled, the screen is finishing and
        // the open flag is false.
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        idle();
        assertTrue(screen.isFinishing());
        assertFalse(Activity_Incomingcall.isActivityOpened);
    }

    @Test
    public void nothingOpensWhileTheServiceIsOff() {
        prefs().edit().putBoolean("INCOMINGCALLSERVICE_ONOFF", false).commit();
        // Null means no activity was started for the ring.
        assertNull(ring("5551234"));
    }
}
