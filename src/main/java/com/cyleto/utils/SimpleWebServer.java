package com.cyleto.utils;

import java.io.File;

/**
 * The app's name for NanoHTTPD's SimpleWebServer (org.nanohttpd): serves a folder's files over
 * HTTP. A null host listens on all addresses.
 */
public class SimpleWebServer extends fi.iki.elonen.SimpleWebServer {
	public SimpleWebServer(String host, int port, File wwwroot, boolean quiet) {
		super(host, port, wwwroot, quiet);
	}
}
