/*
 * Robolectric tests for the dial pad: keys that build the number and show a matching contact's
 * name, the call button, the shortcut buttons, picking a contact, the first-run help video, and
 * writing a new contact. setUp registers FakeContacts with one contact, Alice at 5551234, so
 * lookups and picks have something to find. dialPad sets video_load to false first, because
 * otherwise opening the pad also starts PlayVideoActivity. helpVideoPlaysOnTheFirstOpeningOnly is
 * the only test that leaves video_load at its default.
 */
package com.lanvilin.idial.screen;

import static com.lanvilin.idial.screen.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class DialPadTest {

    /**
     * Kept so that the contact-writing test can inspect the rows the app inserts.
     */
    FakeContacts contacts;

    @Before
    public void setUp() {
        contacts = FakeContacts.register("Alice", "5551234");
    }

    /** The dial pad as the home screen's dial row opens it, once its help video was shown. */
    Activity_Dial dialPad() {
        prefs().edit().putBoolean("video_load", false).commit();
        return start(Activity_Dial.class, tap(home(), R.id.dail_r));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the views with the given ids, in order.
     */
    static void press(Activity activity, int... keys) {
        for (int key : keys) {
            activity.findViewById(key).performClick();
        }
    }

    @Test
    public void keysBuildTheNumberAndShowTheMatchingContact() {
        Activity_Dial dial = dialPad();
        View addContact = dial.findViewById(R.id.add_contact);
        // Seven keys give 5551234, which matches Alice exactly, so her name shows and the
        // add-contact button hides.
        press(dial, R.id.b5, R.id.b5, R.id.b5, R.id.b1, R.id.b2, R.id.b3, R.id.b4);
        assertEquals("5551234", text(dial, R.id.dial_pad_inputtext));
        assertEquals("Alice", text(dial, R.id.contact_text));
        assertEquals(View.INVISIBLE, addContact.getVisibility());

        // Delete drops the last digit; 555123 has no exact match, so the name clears and
        // add-contact reappears.
        press(dial, R.id.dial_pad_delete);
        assertEquals("555123", text(dial, R.id.dial_pad_inputtext));
        assertEquals("", text(dial, R.id.contact_text));
        assertEquals(View.VISIBLE, addContact.getVisibility());

        // The remaining keys append 0, 6 to 9, * and #, in the order pressed.
        press(dial, R.id.b0, R.id.b6, R.id.b7, R.id.b8, R.id.b9, R.id.b_str, R.id.b_has);
        assertEquals("55512306789*#", text(dial, R.id.dial_pad_inputtext));
    }

    @Test
    public void callButtonCallsTheNumberOrAsksForOne() {
        Activity_Dial dial = dialPad();
        // With an empty number no intent is started, only a toast; its text is checked exactly as
        // the app spells it.
        assertNull(tap(dial, R.id.call_img));
        assertEquals("Plese enter number!", ShadowToast.getTextOfLatestToast());

        press(dial, R.id.b1, R.id.b2);
        Intent call = tap(dial, R.id.call_img);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Keys 1 and 2 give tel:12, and the number field is cleared once the call starts.
        assertEquals("tel:12", call.getDataString());
        assertEquals("", text(dial, R.id.dial_pad_inputtext));

        press(dial, R.id.b_str, R.id.b1, R.id.b_has);
        // Compared after decoding, so * and # must come through as typed, however the uri encodes
        // them.
        assertEquals("*1#", tap(dial, R.id.call_img).getData().getSchemeSpecificPart());
    }

    @Test
    public void shortcutsOpenFavouritesRecentsAddContactAndHome() {
        Activity_Dial dial = dialPad();
        assertEquals("com.android.contacts.action.LIST_STARRED", tap(dial, R.id.fav_img).getAction());
        assertEquals(CallLog.Calls.CONTENT_TYPE, tap(dial, R.id.recent_img).getType());

        press(dial, R.id.b9, R.id.b9);
        // Add-contact passes the typed number, 99, as the insert's phone extra.
        Intent add = tap(dial, R.id.add_contact);
        assertEquals(Intent.ACTION_INSERT, add.getAction());
        assertEquals("99", add.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        // The settings icon goes to the home screen and closes the pad.
        assertEquals(MainActivity.class.getName(), tap(dial, R.id.setting_img).getComponent().getClassName());
        assertTrue(dial.isFinishing());
    }

    @Test
    public void pickedContactFillsNumberAndName() {
        Activity_Dial dial = dialPad();
        Intent pick = tap(dial, R.id.contact_img);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
        // A contact uri with id 1 names Alice; the pad fills in her number from the phones query
        // and also her name.
        shadowOf(dial).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 1)));
        assertEquals("5551234", text(dial, R.id.dial_pad_inputtext));
        assertEquals("Alice", text(dial, R.id.contact_text));
    }

    @Test
    public void helpVideoPlaysOnTheFirstOpeningOnly() {
        // video_load is still at its default of true, so this opening starts the help player.
        Activity_Dial first = start(Activity_Dial.class, tap(home(), R.id.dail_r));
        PlayVideoActivity player = start(PlayVideoActivity.class, shadowOf(first).getNextStartedActivity());
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
        assertEquals("android.resource://com.lanvilin.idial.screen/" + R.raw.help, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // Completing the video closes the player, which has already set video_load to false, so
        // the second opening starts nothing.
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());

        Activity_Dial second = start(Activity_Dial.class, tap(home(), R.id.dail_r));
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void writePhoneContactWritesNameAndMobileNumber() {
        Activity_Dial dial = dialPad();
        // Adds a raw contact plus its name and phone rows; FakeContacts records them as its second
        // entry.
        dial.WritePhoneContact("Bob", "777", app());
        assertEquals(2, contacts.contacts.size());
        assertArrayEquals(new String[]{"Bob", "777"}, contacts.contacts.get(1));
        // Typing 777 then finds Bob by phone lookup, which shows the name and number landed on the
        // same contact.
        press(dial, R.id.b7, R.id.b7, R.id.b7);
        assertEquals("Bob", text(dial, R.id.contact_text));
    }
}
