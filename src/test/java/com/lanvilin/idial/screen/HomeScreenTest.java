/*
 * Robolectric tests for the home screen: the stored background and service flags it shows at
 * launch, the incoming and outgoing rows and check boxes that switch those flags, the rows and
 * icons that open other screens, and the Back path through the exit prompt. Tests seed or read the
 * default shared preferences, so they check what the home screen stores and not only what it
 * shows.
 */
package com.lanvilin.idial.screen;

import static com.lanvilin.idial.screen.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanvilin.idial.screen.exit.ExitListActivity;
import com.lanvilin.idial.screen.exit.PrivacyPolicy_activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Test
    public void launcherShowsTheStoredBackgroundAndServiceFlags() {
        // Background 3 is stored and the incoming service is turned on; the outgoing flag is left
        // unset, so its box must read unchecked.
        prefs().edit().putInt("BACKGROUNG_IMAGE_NO", 3).putBoolean("INCOMINGCALLSERVICE_ONOFF", true).commit();
        MainActivity home = home();
        assertEquals(R.drawable.bg3, drawableId(home.findViewById(R.id.image_back).getBackground()));
        assertTrue(((CheckBox) home.findViewById(R.id.incomingservice_unlock)).isChecked());
        assertFalse(((CheckBox) home.findViewById(R.id.outgoingservice_unlock)).isChecked());
    }

    /** The row switches the service on and its check box off again, each with its toast. */
    static void rowAndCheckBoxSwitch(int row, int checkBox, String flag, String toast) {
        MainActivity home = home();
        CheckBox box = home.findViewById(checkBox);
        // A row click sets the flag and ticks the box, then a box click clears both. Each toast is
        // the prefix plus a fixed suffix, for example "InComing Call Service Started...".
        home.findViewById(row).performClick();
        // The default here is false, so true shows the flag was actually written.
        assertTrue(prefs().getBoolean(flag, false));
        assertTrue(box.isChecked());
        assertEquals(toast + " Call Service Started...", ShadowToast.getTextOfLatestToast());
        box.performClick();
        // The default here is true, so false shows the flag was written false and not simply
        // removed.
        assertFalse(prefs().getBoolean(flag, true));
        assertFalse(box.isChecked());
        assertEquals(toast + " Call Service Stopped...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void incomingRowAndCheckBoxSwitchTheIncomingScreen() {
        rowAndCheckBoxSwitch(R.id.incomingservice, R.id.incomingservice_unlock, "INCOMINGCALLSERVICE_ONOFF", "InComing");
    }

    @Test
    public void outgoingRowAndCheckBoxSwitchTheOutgoingScreen() {
        rowAndCheckBoxSwitch(R.id.outgoingservice, R.id.outgoingservice_unlock, "OUTGOINGCALLSERVICE_ONOFF", "OutGoing");
    }

    @Test
    public void rowsOpenTheirScreens() {
        MainActivity home = home();
        // Each tap returns the intent it started; by the end home is finishing, so at least one of
        // these rows closes it.
        assertEquals(Activity_SetBackground.class.getName(), tap(home, R.id.selectimg).getComponent().getClassName());
        assertEquals(Activity_ThemeSelection.class.getName(), tap(home, R.id.selecttheme).getComponent().getClassName());
        assertEquals(PlayVideoActivity.class.getName(), tap(home, R.id.selecthelp).getComponent().getClassName());
        assertEquals(Activity_Dial.class.getName(), tap(home, R.id.dail_r).getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void rateOpensThisAppsStorePage() {
        Intent store = tap(home(), R.id.rateus);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store address ends in this app's package name.
        assertEquals("https://play.google.com/store/apps/details?id=com.lanvilin.idial.screen", store.getDataString());
    }

    @Test
    public void policyIconShowsThePrivacyPolicy() {
        PrivacyPolicy_activity policy = start(PrivacyPolicy_activity.class, tap(home(), R.id.policy_img));
        // The policy text is the first child of the scroll view that forms the layout's root.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        String text = ((TextView) scroll.getChildAt(0)).getText().toString();
        assertTrue(text.contains("contacts"));
        assertTrue(text.contains("sends none of this anywhere"));
    }

    @Test
    public void backOpensTheExitScreenWhichLeavesOrReturnsHome() {
        MainActivity home = home();
        // Back starts the exit prompt, finishes home, and uses slide_in_left as the enter
        // animation.
        home.onBackPressed();
        Intent exit = shadowOf(home).getNextStartedActivity();
        assertTrue(home.isFinishing());
        assertEquals(R.anim.slide_in_left, shadowOf(home).getPendingTransitionEnterAnimationResourceId());

        // The same exit intent starts two prompts, one for each answer.
        ExitListActivity stay = start(ExitListActivity.class, exit);
        assertEquals(MainActivity.class.getName(), tap(stay, R.id.exit_no).getComponent().getClassName());
        assertTrue(stay.isFinishing());

        ExitListActivity leave = start(ExitListActivity.class, exit);
        // Yes starts no activity and finishes the prompt.
        assertNull(tap(leave, R.id.exit_yes));
        assertTrue(leave.isFinishing());
    }
}
