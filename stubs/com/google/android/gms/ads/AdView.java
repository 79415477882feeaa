// Stand-in for Google Mobile Ads' banner view, which is not served here: a plain grey strip of a
// banner's height that loads and shows no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize size) {
		setMinimumHeight((int) (size.heightDp * getResources().getDisplayMetrics().density));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getSuggestedMinimumHeight());
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		setBackgroundColor(Color.LTGRAY);
	}

	public void destroy() {
	}
}
