// Stand-in for the ads library's banner view: it keeps the request it is given, and no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	public AdRequest request;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only stores the request; the library's AdView fetches and shows an ad.
	 */
	public void loadAd(AdRequest adRequest) {
		request = adRequest;
	}
}
