/*
 * Reacts to call broadcasts only while the outgoing switch in default preferences is on; with it
 * off, every broadcast is ignored. It keeps the dialed number in Global. When the phone goes off
 * hook, it finishes any open outgoing call screen and starts a new one carrying the broadcast's
 * extras, unless the incoming call screen is open. When the state returns to idle, it closes the
 * outgoing screen.
 */
package com.lanvilin.idial.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

public class OutgoingCallInterceptor extends BroadcastReceiver {

	Context mContext;
	Intent mIntent;
	SharedPreferences share;
	Editor editor;

	@Override
	public void onReceive(Context context, Intent intent) {

		this.mContext = context;
		this.mIntent = intent;

		share = PreferenceManager.getDefaultSharedPreferences(mContext);

		boolean service_onoff = share.getBoolean("OUTGOINGCALLSERVICE_ONOFF",
				false);
		if (service_onoff) {

			// A null or empty result leaves the previous number in Global; null ends in the
			// swallowed exception.
			String newNumber = getResultData();

			try {
				if (newNumber.length() != 0) {
					Global.OutGoing_No = newNumber;
				}
			} catch (Exception e) {
			}

			// EXTRA_STATE is present only on phone state broadcasts; for any other broadcast,
			// state is null and only the number step runs.
			String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			if (state != null) {

				if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
					// Handler() binds to the main looper, on which onReceive runs, so the runnable
					// runs on the main thread after this receiver returns and waits 500 ms before
					// acting.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							try {
								Thread.sleep(500);

								if (Activity_Outgoingcall.isActivityOpened) {
									// Finishing the old screen first leaves at most one outgoing
									// screen open.
									Activity_Outgoingcall.outgoing_activity
											.finish();
								}

								if (!Activity_Incomingcall.isActivityOpened) {
									Intent i = new Intent(mContext,
											Activity_Outgoingcall.class);
									i.putExtras(mIntent);
									// NEW_TASK is needed to start an activity from a receiver's
									// context, which is not an activity.
									i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									mContext.startActivity(i);
								}

							} catch (InterruptedException e) {
								e.printStackTrace();
							}

						}
					}, 0);
				}

				if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
					if (Activity_Outgoingcall.isActivityOpened) {
						Activity_Outgoingcall.outgoing_activity.finish();
					}
				}
			}
		}
	}
}
