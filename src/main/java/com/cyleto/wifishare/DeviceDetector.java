/*
 * Decides from the screen-size class whether the device counts as a tablet.
 */
package com.cyleto.wifishare;

import android.content.Context;
import android.content.res.Configuration;

public class DeviceDetector {

	/**
	 * Masking screenLayout with SCREENLAYOUT_SIZE_MASK drops the other layout bits, so only the
	 * size class is compared.
	 */
	static boolean isTablet(Context context) {
		// True for the large and xlarge size classes.
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		return (xlarge || large);
	}
}
