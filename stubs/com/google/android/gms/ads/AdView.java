/*
 * Stand-in for the Google Mobile Ads banner view, which is not rebuilt here. It inflates from a
 * layout, holds no ad and so takes no room.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** No ad service is reached, so nothing is shown. */
	public void loadAd(AdRequest request) {
	}
}
