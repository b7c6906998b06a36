/*
 * Listens for phone-state broadcasts and drives the custom incoming-call screen, but only while
 * the INCOMINGCALLSERVICE_ONOFF preference is true. A ringing state opens Activity_Incomingcall
 * with the broadcast's extras, and an idle or off-hook state closes it if it is open. Whether it
 * is open, and which instance to close, come from that activity's static isActivityOpened and
 * incoming_activity fields.
 */
package com.lanvilin.idial.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

public class PhoneStateBroadcastReceiver extends BroadcastReceiver {

    /**
     * Screen size, reloaded from the "dim" preferences on each enabled broadcast; 0 when not
     * stored.
     */
    static int width, height;
    public static String recent_call_no;
    SharedPreferences.Editor editor;
    Context mContext;
    SharedPreferences share, sp;
    String phoneNumber;

    @Override
    public void onReceive(final Context context, final Intent intent) {

        mContext = context;

        share = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Defaults to false, so nothing happens until this preference is saved as true.
        boolean service_onoff = share.getBoolean("INCOMINGCALLSERVICE_ONOFF", false);

        if (service_onoff) {

            sp = context.getSharedPreferences("dim", Context.MODE_PRIVATE);
            width = sp.getInt("width", 0);
            height = sp.getInt("height", 0);


            final Bundle extras = intent.getExtras();
            if (extras != null) {
                final String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                if (state != null) {
                    if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {

                        // The runnable is posted with no delay; the 500 ms wait comes from the
                        // sleep inside it, on the thread that owns this Handler.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(500);

                                    Intent i = new Intent(context, Activity_Incomingcall.class);
                                    i.putExtras(intent);
                                    // Needed because the activity is started from a receiver
                                    // context rather than from an activity.
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mContext.startActivity(i);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 0);


                    }
                    if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {

                        // The flag is cleared before finishing, so a later idle or off-hook
                        // broadcast skips the finish call.
                        if (Activity_Incomingcall.isActivityOpened) {
                            Activity_Incomingcall.isActivityOpened = false;
                            Activity_Incomingcall.incoming_activity.finish();
                        }

                    }
                    if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {

                        if (Activity_Incomingcall.isActivityOpened) {
                            Activity_Incomingcall.isActivityOpened = false;
                            Activity_Incomingcall.incoming_activity.finish();
                        }

                    }

                }

            }
        }
    }
}
