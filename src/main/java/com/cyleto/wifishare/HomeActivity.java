/*
 * Keeps the list of devices that announced themselves on the Wi-Fi and the set of ticked ones,
 * which it shares with the broadCastRecvr singleton through selectedHosts. onCreate builds the
 * list, creates the receiver if there is none and asks peers to announce. As the
 * broadCastRecvr.DoSomething callbacks, getCallBackfunction takes join and leave messages, and
 * getCallBackfunctionRecvFiles takes file offers, which may raise a notification and a prompt
 * leading to ReceiveFileActivity. When the activity really finishes, a leave message goes out on a
 * background thread, and the banner is added only while mIsPremium is false.
 */
package com.cyleto.wifishare;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The launcher screen: lists the devices found on the Wi-Fi, to be ticked as the receivers of a
 * send, and opens the other screens.
 */
public class HomeActivity extends Activity implements broadCastRecvr.DoSomething {
	/**
	 * Nothing in the app buys the premium version, so banners show.
	 */
	public static boolean mIsPremium = false;
	/**
	 * The size ImageAdapter gives image cells, set from the screen's width.
	 */
	static int wImgSize, hImgSize;
	/**
	 * A fixed id, so a new incoming-files notification replaces one still shown instead of adding
	 * another.
	 */
	private static final int NOTIFY_ME_ID = 1337;
	/**
	 * Each entry maps list_item_txtName to the peer's announced name and list_item_txtAddress to
	 * its address; the adapter shows only the name.
	 */
	ArrayList<HashMap<String, String>> devices = new ArrayList<HashMap<String, String>>();
	SimpleAdapter devicesAdapter;
	ListView lvDevices;
	RelativeLayout layout;
	AdView mAdView;
	String currActiveServerIpAddress = "";
	String currActiveServerName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		// Example: a screen 1080 pixels wide gives cells of 360 by 360.
		wImgSize = hImgSize = getResources().getDisplayMetrics().widthPixels / 3;
		layout = (RelativeLayout) findViewById(R.id.home_adsmobLayout);
		// Needs layout from the line above, since both the show and hide paths change it.
		updateUi();

		lvDevices = (ListView) findViewById(R.id.lvDevices);
		devicesAdapter = new SimpleAdapter(this, devices, android.R.layout.simple_list_item_multiple_choice,
				new String[] { "list_item_txtName" }, new int[] { android.R.id.text1 });
		lvDevices.setAdapter(devicesAdapter);
		lvDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tap has already toggled the row's checked state, so this mirrors it into
				// selectedHosts; the very same map object is stored, which lets remove and
				// contains match it later.
				if (lvDevices.isItemChecked(position)) {
					broadCastRecvr.instance.selectedHosts.add(devices.get(position));
				} else {
					broadCastRecvr.instance.selectedHosts.remove(devices.get(position));
				}
			}
		});

		// Only when no receiver exists yet; later creations of this screen reuse the one already
		// made.
		if (broadCastRecvr.instance == null) {
			new broadCastRecvr(this);
		}
		// Asks the devices already on the network to announce themselves.
		new Thread(new Runnable() {
			@Override
			public void run() {
				broadCastRecvr.instance.getAllListeners();
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyApplication.activityResumed(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyApplication.activityPaused(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only a real finish, not a recreation such as a rotation, announces that this device is
		// leaving; the network send runs off the main thread.
		if (isFinishing()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					broadCastRecvr.instance.SendLeaveRequest();
				}
			}).start();
		}
	}

	/**
	 * The buttons: send to the ticked devices, send to a PC browser, saved files and help.
	 */
	public void openScreen(View v) {
		Intent intent;
		if (v.getId() == R.id.btnSaved) {
			intent = new Intent(this, SavedFilesActivity.class);
		} else if (v.getId() == R.id.btnHelp) {
			intent = new Intent(this, Instruction.class);
		} else {
			intent = new Intent(this, AddFilesActivity.class);
			// Any other button opens the file picker; Parent is PC only for btnSendPC and Devices
			// otherwise.
			intent.putExtra("Parent", v.getId() == R.id.btnSendPC ? "PC" : "Devices");
		}
		startActivity(intent);
	}

	/**
	 * A device that joins is listed once per address; one that leaves is taken out of the list and
	 * of the ticked devices.
	 */
	@Override
	public void getCallBackfunction(String msg, String fromAddress) {
		HashMap<String, String> device = null;
		// The loop has no break, so if several entries share the sender's address the last one is
		// used.
		for (HashMap<String, String> listed : devices) {
			if (listed.get("list_item_txtAddress").equals(fromAddress)) {
				device = listed;
			}
		}
		// Split on the pipe character; e.g. a join of "klistenerJoin|Peer[IOS]" gives parts[1] =
		// "Peer[IOS]", the name shown.
		String[] parts = msg.split("[|]");
		// A join from an address already listed, or one with no name part, adds nothing.
		if (msg.startsWith(broadCastRecvr.instance.klistenerJoin) && device == null && parts.length > 1) {
			device = new HashMap<String, String>();
			device.put("list_item_txtName", parts[1]);
			device.put("list_item_txtAddress", fromAddress);
			devices.add(device);
		} else if (msg.startsWith(broadCastRecvr.instance.klistenerLeave) && device != null) {
			devices.remove(device);
			broadCastRecvr.instance.selectedHosts.remove(device);
		}
		// Rows are refreshed and then re-ticked from selectedHosts, because positions shift when a
		// device is removed.
		devicesAdapter.notifyDataSetChanged();
		lvDevices.clearChoices();
		for (int i = 0; i < devices.size(); i++) {
			lvDevices.setItemChecked(i, broadCastRecvr.instance.selectedHosts.contains(devices.get(i)));
		}
	}

	@Override
	public void getCallBackfunctionRecvFiles(String msg, String fromAddress) {
		// Notifies only while isActivityVisible is false, that is after a pause with no later
		// resume.
		if (!MyApplication.isActivityVisible()) {
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			Notification notification = new Notification(R.drawable.ic_launcher, "New incoming message", System.currentTimeMillis());
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, HomeActivity.class), 0);
			notification.setLatestEventInfo(this, "New file send", "", pendingIntent);
			notificationManager.notify(NOTIFY_ME_ID, notification);
		}
		// The prompt appears only when parentActivityName is 0 and no other prompt is flagged as
		// showing.
		if (broadCastRecvr.instance.parentActivityName == 0) {
			String message = getResources().getString(R.string.file_receivefrom) + msg;
			if (!broadCastRecvr.showing) {
				// Kept in fields so the OK action, which runs later, knows which sender to open.
				currActiveServerName = msg;
				currActiveServerIpAddress = fromAddress;
				broadCastRecvr.instance.showAlertWith2Btns("", message, getResources().getString(R.string.ok),
						getResources().getString(R.string.cancel), this, new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(HomeActivity.this, ReceiveFileActivity.class);
								intent.putExtra("SenderIP", currActiveServerIpAddress);
								intent.putExtra("SenderName", currActiveServerName);
								startActivity(intent);
							}
						});
			}
		}
	}

	private void updateUi() {
		if (mIsPremium) {
			hideGoogleAds();
		} else {
			showGoogleAds();
		}
	}

	private void showGoogleAds() {
		mAdView = new AdView(this);
		mAdView.setAdSize(AdSize.SMART_BANNER);
		mAdView.setAdUnitId(getString(R.string.myAdmob));
		layout.addView(mAdView);
		mAdView.loadAd(new AdRequest.Builder().build());
	}

	private void hideGoogleAds() {
		if (mAdView != null) {
			mAdView.destroy();
			mAdView = null;
		}
		// Collapses the ad area to zero height even when no banner was ever added.
		layout.getLayoutParams().height = 0;
	}
}
