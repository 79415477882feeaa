package com.cyleto.wifishare;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Puts the device on a Wi-Fi inside 127/8 (this device 127.0.0.1, broadcasts to 127.0.0.1 itself),
 * plays peers from other loopback addresses, and serves MediaStore from rows a test adds.
 */
public abstract class AppTestBase {
	static final File MEDIA = new File("/sdcard/wifishare-test");
	static final File STAGED = new File("/sdcard/ServerFile");
	static final File RECEIVED = new File("/sdcard/wifiSharePro");

	Context context;
	/** This test's socket on port 18989, where it reads what the app broadcasts. */
	DatagramSocket network;

	@Before
	public void putDeviceOnWifi() throws Exception {
		context = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x0100007f;
		dhcp.netmask = 0xffffffff;
		shadowOf(wifi).setDhcpInfo(dhcp);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf(wifi).setConnectionInfo(info);
		ShadowContentResolver.registerProviderInternal("media", new Media());
		Media.rows.clear();
		for (File folder : new File[] { MEDIA, STAGED, RECEIVED }) {
			deleteTree(folder);
		}
		MEDIA.mkdirs();
	}

	@After
	public void stopListening() {
		if (network != null) {
			network.close();
		}
		if (broadCastRecvr.socket != null) {
			broadCastRecvr.socket.close();
		}
		broadCastRecvr.socket = null;
		broadCastRecvr.instance = null;
		broadCastRecvr.showing = false;
		SelectImageAct.dataforList.clear();
	}

	static void deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		file.delete();
	}

	/** Starts the app from its launcher screen and waits until it listens on 18989. */
	ActivityController<HomeActivity> startApp() {
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		waitFor(() -> broadCastRecvr.socket != null && broadCastRecvr.socket.isBound());
		return home;
	}

	/** Opens the screen that the activity last started, as Android would. */
	static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("started " + intent, intent != null && intent.getComponent().getClassName().equals(expected.getName()));
		return Robolectric.buildActivity(expected, intent).setup();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** Runs the main looper until the condition holds, for ten seconds at the most. */
	static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				assertTrue("timed out", System.currentTimeMillis() < end);
				Thread.sleep(20);
				idle();
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** A peer at the given loopback address sends one datagram to this device. */
	static void peerSays(String peerAddress, String message) throws IOException {
		try (DatagramSocket peer = new DatagramSocket(new InetSocketAddress(peerAddress, 0))) {
			byte[] data = message.getBytes(StandardCharsets.UTF_8);
			peer.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), 18989));
		}
	}

	/** Takes over port 18989 from the app, to read what it broadcasts. */
	DatagramSocket listenInsteadOfApp() throws IOException {
		if (broadCastRecvr.socket != null) {
			broadCastRecvr.socket.close();
		}
		// The app's socket lets the port go once its listening thread has seen the close.
		waitFor(() -> {
			try {
				network = new DatagramSocket(new InetSocketAddress("127.0.0.1", 18989));
				return true;
			} catch (IOException stillBound) {
				return false;
			}
		});
		network.setSoTimeout(10000);
		return network;
	}

	static String receive(DatagramSocket listener) throws IOException {
		DatagramPacket packet = new DatagramPacket(new byte[1024], 1024);
		listener.receive(packet);
		return new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
	}

	static File mediaFile(String name, String content) throws IOException {
		File file = new File(MEDIA, name);
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/** Lays the screen out, as a phone would before the user touches it. */
	static void layOut(Activity activity) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Drags the list's row at this position leftwards, from its middle, by this share of its width. */
	static void swipe(ListView list, int position, float share) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f;
		float x = list.getWidth() / 2f;
		long down = SystemClock.uptimeMillis();
		touch(list, down, MotionEvent.ACTION_DOWN, x, y);
		for (int step = 1; step <= 5; step++) {
			touch(list, down, MotionEvent.ACTION_MOVE, x - list.getWidth() * share * step / 5, y);
		}
		touch(list, down, MotionEvent.ACTION_UP, x - list.getWidth() * share, y);
	}

	private static void touch(View view, long downTime, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Taps the view that shows this text. */
	static void clickText(Activity screen, String text) {
		View view = find(screen.getWindow().getDecorView(), text);
		assertNotNull(text, view);
		view.performClick();
	}

	/** The view in this tree that shows this text, or null. */
	static View find(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** MediaStore, holding the rows a test adds for each content URI. */
	public static class Media extends ContentProvider {
		static final Map<Uri, List<Map<String, Object>>> rows = new HashMap<>();

		static void add(Uri uri, Object... columnsAndValues) {
			Map<String, Object> row = new LinkedHashMap<>();
			for (int i = 0; i < columnsAndValues.length; i += 2) {
				row.put((String) columnsAndValues[i], columnsAndValues[i + 1]);
			}
			rows.computeIfAbsent(uri, u -> new ArrayList<>()).add(row);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			List<Map<String, Object>> table = rows.getOrDefault(uri, new ArrayList<>());
			String[] columns = projection != null ? projection
					: table.isEmpty() ? new String[] { "_id" } : table.get(0).keySet().toArray(new String[0]);
			MatrixCursor cursor = new MatrixCursor(columns);
			for (Map<String, Object> row : table) {
				Object[] values = new Object[columns.length];
				for (int i = 0; i < columns.length; i++) {
					values[i] = row.get(columns[i]);
				}
				cursor.addRow(values);
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
