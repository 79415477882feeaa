// Stand-in for Google Mobile Ads' ad request, which is not served here: it asks for nothing.
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
