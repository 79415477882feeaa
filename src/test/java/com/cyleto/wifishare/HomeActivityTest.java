/*
 * Drives the launcher screen with UDP traffic on loopback. Either the test takes port 18989 to
 * read what the app sends, or it lets the app keep the port and plays peers that send join, leave
 * and offer messages. Each test then checks the device list, the shared state in
 * broadCastRecvr.instance, the prompt or notification shown, or the intent the screen starts.
 * Peers send only after startApp has seen the app's socket bound, and each check then goes through
 * waitFor because the datagrams arrive asynchronously.
 */
package com.cyleto.wifishare;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.DatagramSocket;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends AppTestBase {

	@Test
	public void startingAnnouncesTheDeviceAsksForListenersAndLeavesOnExit() throws Exception {
		// The port is taken before the screen is built, so the messages sent during setup already
		// land on this test's socket.
		listenInsteadOfApp();
		// Built directly rather than through startApp, because startApp waits for the app itself
		// to be listening on 18989.
		ActivityController<HomeActivity> home = org.robolectric.Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity screen = home.get();
		// Other tests reach the home screen through broadCastRecvr.instance.ctx, which this check
		// ties to the screen just built.
		assertSame(screen, broadCastRecvr.instance.ctx);
		assertFalse(HomeActivity.mIsPremium);
		assertTrue(HomeActivity.wImgSize > 0 && HomeActivity.hImgSize > 0);
		RelativeLayout banner = (RelativeLayout) screen.findViewById(R.id.home_adsmobLayout);
		assertTrue(banner.getChildAt(0) instanceof AdView);

		// The join and the listener query may come in either order, so both are read and the join
		// is picked by its prefix. If first is "GETALL_listeners", then join is second and the
		// query is checked against first.
		String first = receive(network), second = receive(network);
		String join = first.startsWith("klistenerJoin|") ? first : second;
		assertTrue(join, join.startsWith("klistenerJoin|") && join.endsWith("[ANDROID]"));
		assertEquals("GETALL_listeners", first == join ? second : first);

		// Finishing and destroying the screen must send a leave, which is read from the same
		// socket within its ten-second timeout.
		screen.finish();
		home.pause().stop().destroy();
		assertTrue(receive(network).startsWith("klistenerLeave|"));
	}

	@Test
	public void peersThatJoinAreListedOnceAndThoseThatLeaveAreTakenOut() throws Exception {
		HomeActivity home = startApp().get();
		ListView devices = (ListView) home.findViewById(R.id.lvDevices);
		peerSays("127.0.0.2", "klistenerJoin|Peer[IOS]");
		peerSays("127.0.0.2", "klistenerJoin|Peer[IOS]");
		peerSays("127.0.0.3", "klistenerJoin|Other[MAC]");
		waitFor(() -> devices.getAdapter().getCount() == 2);
		assertEquals("Peer[IOS]", ((HashMap<?, ?>) devices.getAdapter().getItem(0)).get("list_item_txtName"));

		peerSays("127.0.0.2", "klistenerLeave|Peer[IOS]");
		waitFor(() -> devices.getAdapter().getCount() == 1);
		assertEquals("127.0.0.3", ((HashMap<?, ?>) devices.getAdapter().getItem(0)).get("list_item_txtAddress"));
	}

	@Test
	public void tickedDevicesAreTheHostsToSendTo() throws Exception {
		HomeActivity home = startApp().get();
		ListView devices = (ListView) home.findViewById(R.id.lvDevices);
		peerSays("127.0.0.2", "klistenerJoin|Peer[IOS]");
		peerSays("127.0.0.3", "klistenerJoin|Other[MAC]");
		waitFor(() -> devices.getAdapter().getCount() == 2);
		// The list has no child views until it is laid out, so getChildAt would return null before
		// this.
		layOut(home);

		devices.performItemClick(devices.getChildAt(1), 1, 1);
		assertEquals(1, broadCastRecvr.instance.selectedHosts.size());
		assertEquals("127.0.0.3", broadCastRecvr.instance.selectedHosts.get(0).get("list_item_txtAddress"));

		// The first device leaves: the ticked one stays ticked, now in the first row.
		peerSays("127.0.0.2", "klistenerLeave|Peer[IOS]");
		// The tick must follow the device into row 0 rather than stay at position 1.
		waitFor(() -> devices.getAdapter().getCount() == 1);
		assertTrue(devices.isItemChecked(0));
		assertFalse(devices.isItemChecked(1));

		// Clicking the ticked row again unticks it and empties selectedHosts.
		devices.performItemClick(devices.getChildAt(0), 0, 0);
		assertTrue(broadCastRecvr.instance.selectedHosts.isEmpty());
	}

	@Test
	public void anOfferToThisDevicePromptsAndOkOpensTheReceivingScreen() throws Exception {
		HomeActivity home = startApp().get();
		peerSays("127.0.0.2", "kSendFileFromServer|127.0.0.9|Peer[IOS]");
		peerSays("127.0.0.2", "kSendFileFromServer|127.0.0.5,127.0.0.1|Peer[IOS]");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.file_receivefrom) + "Peer[IOS]", shadowOf(prompt).getMessage().toString());
		// A second offer while the prompt is up changes nothing that OK opens.
		peerSays("127.0.0.3", "kSendFileFromServer|127.0.0.1|Other[MAC]");
		peerSays("127.0.0.3", "klistenerJoin|Other[MAC]");
		waitFor(() -> ((ListView) home.findViewById(R.id.lvDevices)).getAdapter().getCount() == 1);

		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The receiving screen is started asynchronously after OK, so the test waits for it before
		// taking the intent.
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		Intent opened = shadowOf(home).getNextStartedActivity();
		assertEquals(ReceiveFileActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("127.0.0.2", opened.getStringExtra("SenderIP"));
		assertEquals("Peer[IOS]", opened.getStringExtra("SenderName"));
	}

	@Test
	public void theScreenInFrontPromptsAndTheLastOneInFrontNotifiesWhenNoneShows() throws Exception {
		ActivityController<HomeActivity> home = startApp();
		// Home is paused once Instruction opens, so Instruction is the screen in front when the
		// offer arrives.
		home.get().findViewById(R.id.btnHelp).performClick();
		home.pause();
		ActivityController<Instruction> help = follow(home.get(), Instruction.class);
		peerSays("127.0.0.2", "kSendFileFromServer|127.0.0.1|Peer[IOS]");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Instruction's own prompt, which starts with its own text.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.startsWith(help.get().getString(R.string.enable_wifi)));
		// The negative button closes the prompt without starting the receiving screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		// With Instruction destroyed, home is resumed and paused again. It is the last screen that
		// was in front, yet none shows, so the next offer must post notification 1337 in place of
		// a prompt.
		help.pause().stop().destroy();
		home.resume().pause();
		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		peerSays("127.0.0.2", "kSendFileFromServer|127.0.0.1|Peer[IOS]");
		waitFor(() -> shadowOf(notifications).getNotification(1337) != null);
	}

	@Test
	public void helpShowsItsText() {
		HomeActivity home = startApp().get();
		home.findViewById(R.id.btnHelp).performClick();
		Instruction help = follow(home, Instruction.class).get();
		// The help text must appear as the full text of some view on the Instruction screen.
		assertNotNull(find(help.getWindow().getDecorView(), help.getString(R.string.help_text)));
	}
}
