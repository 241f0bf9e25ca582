package com.google.ads;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the AdMob banner, not the ad service: a plain grey view of the banner's size.
 * loadAd fetches nothing.
 */
public class AdView extends View {

	private AdSize adSize;

	/**
	 * The ad unit id is ignored here, whereas AdMob's banner requests ads for it.
	 */
	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adSize = adSize;
		setBackgroundColor(0xFFBDBDBD);
	}

	public void loadAd(AdRequest request) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (adSize.width * density), (int) (adSize.height * density));
	}
}
