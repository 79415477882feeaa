package com.cyleto.utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class DirectoryOperation {

	/**
	 * This device's Wi-Fi (wlan) IPv4 address as text, or null when it has none.
	 */
	public String getIPAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (ni.getName().startsWith("wlan")) {
					for (InetAddress address : Collections.list(ni.getInetAddresses())) {
						if (address instanceof Inet4Address) {
							return address.getHostAddress();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Copies folder + name into destFolder under the title MyFileList.plist gives it, so that
	 * receivers find it by that title. A failure is printed, not thrown.
	 */
	public void copyFile(String folder, String name, String destFolder) {
		try (InputStream in = new FileInputStream(folder + name);
				OutputStream out = new FileOutputStream(destFolder + ArrayListToNSMutableArr.getCleanTitleString(name))) {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
