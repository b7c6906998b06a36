/*
 * Stand-in for the Google Mobile Ads banner view, which is not rebuilt here. It inflates from a
 * layout, takes no room and never loads an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** No ad service is reached, so nothing is shown. */
	public void loadAd(AdRequest request) {
	}
}
