/*
 * Builds a VIEW intent from AppHelper.rate_url followed by the package name, and starts it from
 * the given activity.
 */
package com.lanvilin.idial.screen.exit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class AppClass {

    /**
     * Opens this app's store page.
     */
    public static void RateApp(Activity activity) {
        // startActivity throws ActivityNotFoundException if no installed app can open the link.
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(AppHelper.rate_url + activity.getPackageName())));
    }
}
