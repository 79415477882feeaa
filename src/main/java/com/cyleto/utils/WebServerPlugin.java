package com.cyleto.utils;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.util.Map;

/**
 * Lets the server hand off files by type. canServeUri decides whether a file is handled,
 * initialize receives the option map, and serveFile builds the response. canServeUri takes the uri
 * first and rootDir second.
 */
public interface WebServerPlugin {

	/**
     * Does this plugin support this URI
     * @param rootDir rootDir
	 * @param uri URI of file
	 * @return TRUE if this plugin supports the file
	 */
    public boolean canServeUri(String uri, File rootDir);

	/**
     * Initialise your plugin
     * @param commandLineOptions commandLineOptions
	  */
    public void initialize(Map<String, String> commandLineOptions);

    /**
     * Serve a file.
     * @param uri URI
     * @param header Request Header
	 * @param session HTTP Session
	 * @param file Actual file 
	 * @param mimeType MimeType
	 * @return Response
	 */
	public NanoHTTPD.Response serveFile(String uri, Map<String, String> header, NanoHTTPD.IHTTPSession session,
            File file, String mimeType);

}
