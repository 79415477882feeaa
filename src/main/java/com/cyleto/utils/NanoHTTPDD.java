package com.cyleto.utils;

import fi.iki.elonen.NanoHTTPD;

/**
 * The app's name for NanoHTTPD (org.nanohttpd), whose Response and IHTTPSession the plug-in types
 * use.
 */
public abstract class NanoHTTPDD extends NanoHTTPD {
	public NanoHTTPDD(String hostname, int port) {
		super(hostname, port);
	}
}
