/*
 * Writes a list of string maps to a property-list XML file, removing a fixed set of punctuation
 * and whitespace characters from each title on the way. AddArrObj emits one dict per list entry.
 * The dict's Title key takes the entry's "NameOfImage" value after getCleanTitleString, and its
 * Type key is copied unchanged. XMLPullParserHandler reads this same dict, key and string layout
 * back into maps keyed by Title and Type.
 */
package com.cyleto.utils;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;

public class ArrayListToNSMutableArr {
	/**
	 * Public and non-final, so any caller can change the output name. AddArrObj appends it to
	 * FOLDER with no separator, so FOLDER must end with one: "/sdcard/share/" gives
	 * "/sdcard/share/MyFileList.plist".
	 */
	public static String FixedFileName = "MyFileList.plist";

	/**
	 * Each call creates or overwrites the file rather than appending, and entries are written in
	 * list order; an empty list yields an empty array element. An IOException while opening the
	 * file is printed, and the method returns without writing. Errors during later writes are not
	 * thrown, because PrintWriter records them internally.
	 */
	public static void AddArrObj(String FOLDER,
			ArrayList<HashMap<String, String>> arr) {
		try {
			FileWriter outFile = new FileWriter(FOLDER + FixedFileName);
			PrintWriter out = new PrintWriter(outFile);

			// Write text to file
			out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			out.println("<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" ");
			out.println("\"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">");
			out.println("<plist version=\"1.0\">");
			out.println("<array>");
			for (int i = 0; i < arr.size(); i++) {
				HashMap<String, String> map = arr.get(i);
				out.println("<dict>");
				out.println("<key>Title</key>");
				// A missing NameOfImage key gives null, which getCleanTitleString returns
				// unchanged, so string concatenation writes the text "null" as the title.
				out.println("<string>" + getCleanTitleString(map.get("NameOfImage"))+ "</string>");
				
				out.println("<key>Type</key>");
				// Type is written with no character stripping; a missing key also prints "null".
				out.println("<string>" + map.get("Type") + "</string>");
				out.println("</dict>");
			}
			out.println("</array>");
			out.println("</plist>");
			// Closing flushes the buffered writer, so the file content is incomplete until this
			// line runs.
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Removes every occurrence of each listed character, one character kind at a time, and keeps
	 * all other characters in order: "My Photo, v2.jpg" becomes "MyPhotov2.jpg". Each loop rescans
	 * from the start after every removal. A null argument makes indexOf throw; the catch swallows
	 * it and null is returned.
	 */
	public static String getCleanTitleString(String FileName) {
		try {
			while (FileName.indexOf("$") != -1) {
				int pos = FileName.indexOf("$");
				FileName = FileName.substring(0, pos)
						+ FileName.substring(pos + 1, FileName.length());
			}
			while (FileName.indexOf("&") != -1) {
				int pos = FileName.indexOf("&");
				FileName = FileName.substring(0, pos)
						+ FileName.substring(pos + 1, FileName.length());
			}
			while (FileName.indexOf("+") != -1) {
				int pos = FileName.indexOf("+");
				FileName = FileName.substring(0, pos)
						+ FileName.substring(pos + 1, FileName.length());
			}
			while (FileName.indexOf(",") != -1) {
				int pos = FileName.indexOf(",");
				FileName = FileName.substring(0, pos)
						+ FileName.substring(pos + 1, FileName.length());
			}
			while (FileName.indexOf("/") != -1) {
				int pos = FileName.indexOf("/");
				FileName = FileName.substring(0, pos)
						+ FileName.substring(pos + 1, FileName.length());
			}
			while (FileName.indexOf(":") != -1) {
				int pos = FileName.indexOf(":");
				FileName = FileName.substring(0, pos)
						+ FileName.substring(pos + 1, FileName.length());
			}
			while (FileName.indexOf(";") != -1) {
				int pos = FileName.indexOf(";");
				FileName = FileName.substring(0, pos)
						+ FileName.substring(pos + 1, FileName.length());
			}
			while (FileName.indexOf("=") != -1) {
				int pos = FileName.indexOf("=");
				FileName = FileName.substring(0, pos)
						+ FileName.substring(pos + 1, FileName.length());
			}
			while (FileName.indexOf("?") != -1) {
				int pos = FileName.indexOf("?");
				FileName = FileName.substring(0, pos)
						+ FileName.substring(pos + 1, FileName.length());
			}
			while (FileName.indexOf("@") != -1) {
				int pos = FileName.indexOf("@");
				FileName = FileName.substring(0, pos)
						+ FileName.substring(pos + 1, FileName.length());
			}
			// Spaces are removed too, so words in a title run together.
			while (FileName.indexOf(" ") != -1) {
				int pos = FileName.indexOf(" ");
				FileName = FileName.substring(0, pos)
						+ FileName.substring(pos + 1, FileName.length());
			}
			while (FileName.indexOf("'") != -1) {
				int pos = FileName.indexOf("'");
				FileName = FileName.substring(0, pos)
						+ FileName.substring(pos + 1, FileName.length());
			}
			while (FileName.indexOf("<") != -1) {
				int pos = FileName.indexOf("<");
				FileName = FileName.substring(0, pos)
						+ FileName.substring(pos + 1, FileName.length());
			}
			while (FileName.indexOf(">") != -1) {
				int pos = FileName.indexOf(">");
				FileName = FileName.substring(0, pos)
						+ FileName.substring(pos + 1, FileName.length());
			}
			while (FileName.indexOf("#") != -1) {
				int pos = FileName.indexOf("#");
				FileName = FileName.substring(0, pos)
						+ FileName.substring(pos + 1, FileName.length());
			}
			while (FileName.indexOf("%") != -1) {
				int pos = FileName.indexOf("%");
				FileName = FileName.substring(0, pos)
						+ FileName.substring(pos + 1, FileName.length());
			}
			while (FileName.indexOf("{") != -1) {
				int pos = FileName.indexOf("{");
				FileName = FileName.substring(0, pos)
						+ FileName.substring(pos + 1, FileName.length());
			}
			while (FileName.indexOf("}") != -1) {
				int pos = FileName.indexOf("}");
				FileName = FileName.substring(0, pos)
						+ FileName.substring(pos + 1, FileName.length());
			}
			while (FileName.indexOf("|") != -1) {
				int pos = FileName.indexOf("|");
				FileName = FileName.substring(0, pos)
						+ FileName.substring(pos + 1, FileName.length());
			}
			// The doubled backslash in the literal is a single backslash character.
			while (FileName.indexOf("\\") != -1) {
				int pos = FileName.indexOf("\\");
				FileName = FileName.substring(0, pos)
						+ FileName.substring(pos + 1, FileName.length());
			}
			while (FileName.indexOf("^") != -1) {
				int pos = FileName.indexOf("^");
				FileName = FileName.substring(0, pos)
						+ FileName.substring(pos + 1, FileName.length());
			}
			while (FileName.indexOf("~") != -1) {
				int pos = FileName.indexOf("~");
				FileName = FileName.substring(0, pos)
						+ FileName.substring(pos + 1, FileName.length());
			}
			while (FileName.indexOf("[") != -1) {
				int pos = FileName.indexOf("[");
				FileName = FileName.substring(0, pos)
						+ FileName.substring(pos + 1, FileName.length());
			}
			while (FileName.indexOf("]") != -1) {
				int pos = FileName.indexOf("]");
				FileName = FileName.substring(0, pos)
						+ FileName.substring(pos + 1, FileName.length());
			}
			while (FileName.indexOf("`") != -1) {
				int pos = FileName.indexOf("`");
				FileName = FileName.substring(0, pos)
						+ FileName.substring(pos + 1, FileName.length());

			}
		} catch (Exception e) {
		}
		return FileName;
	}
}
