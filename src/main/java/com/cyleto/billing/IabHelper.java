package com.cyleto.billing;

public class IabHelper {
	private static final String[] RESPONSE_DESCRIPTIONS = { "OK", "User canceled",
			"Service unavailable", "Billing unavailable", "Item unavailable", "Developer error",
			"Error", "Item already owned", "Item not owned" };

	/**
	 * The text for a billing response code: Play Billing's 0 to 8, and any other code as unknown.
	 */
	public static String getResponseDesc(int code) {
		if (code >= 0 && code < RESPONSE_DESCRIPTIONS.length) {
			return RESPONSE_DESCRIPTIONS[code];
		}
		return "Unknown response code: " + code;
	}
}
