// Stand-in for Google Analytics' tracker, which is not served here: it sends nothing and keeps
// each hit it is given, with the screen name set at that time.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
	public final List<Map<String, String>> sent = new ArrayList<Map<String, String>>();
	private String screenName;

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		Map<String, String> kept = new HashMap<String, String>(hit);
		kept.put("screen", screenName);
		sent.add(kept);
	}
}
