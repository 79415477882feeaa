package com.cyleto.utils;

/**
 * Describes which mime types a plugin handles, which index files it serves for directories, and
 * creates the plugin for a given type.
 */
public interface WebServerPluginInfo {

	/**
	 * @return An array of mime-types that the plugin will serve as first
	 * parameter
	 */
	String[] getMimeTypes();

	/**
	 * @return An array of index filenames that the plugin will use when serving
	 * directories. for example: "index.htm"
	 */
	String[] getIndexFilesForMimeType(String mime);

	/**
	 * instantiate a new instance of you plugin.
	 */
	WebServerPlugin getWebServerPlugin(String mimeType);

}
