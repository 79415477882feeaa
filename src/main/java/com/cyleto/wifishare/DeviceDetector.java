package com.cyleto.wifishare;

import android.content.Context;
import android.content.res.Configuration;

public class DeviceDetector {

	static boolean isTablet(Context context) {
		// True for the large and xlarge size classes. The 4 equals SCREENLAYOUT_SIZE_XLARGE.
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
		boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		return (xlarge || large);
	}
}
