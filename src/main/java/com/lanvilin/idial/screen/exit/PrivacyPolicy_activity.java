/*
 * Only inflates the privacy_policy layout; the policy text and its scrolling both come from that
 * layout resource.
 */
package com.lanvilin.idial.screen.exit;

import android.app.Activity;
import android.os.Bundle;

import com.lanvilin.idial.screen.R;

/**
 * Shows the privacy policy as scrolling text.
 */
public class PrivacyPolicy_activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy);
    }
}
