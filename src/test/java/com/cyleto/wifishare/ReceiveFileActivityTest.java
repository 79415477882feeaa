/*
 * Plays senders as HTTP servers on loopback addresses, each serving a folder of files and a
 * listing of their names and types. The test accepts a sender's offer through the prompt, then
 * drives ReceiveFileActivity and SavedFilesActivity. Each test checks the receive list against
 * RecvFilesFromServers, the files written under RECEIVED, what DbHelper records per type, and the
 * view intents that are started. The usual order is peerServes, then receiveFrom (or accept for a
 * later sender), then waitForList before any row is touched, since the list fills asynchronously
 * and rows exist only after layout.
 */
package com.cyleto.wifishare;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.cyleto.utils.ArrayListToNSMutableArr;
import com.cyleto.utils.DbHelper;

import fi.iki.elonen.SimpleWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReceiveFileActivityTest extends AppTestBase {
	/**
	 * Servers started by peerServes; each is stopped after the test so that port 8080 on its
	 * address is free for the next test.
	 */
	final List<SimpleWebServer> peers = new ArrayList<>();

	@After
	public void stopPeers() {
		for (SimpleWebServer peer : peers) {
			peer.stop();
		}
	}

	/** A peer at this address serving files as this app does: name, type and content, in threes. */
	void peerServes(String address, String... files) throws Exception {
		// Each address gets its own folder under MEDIA, which the base class clears before each
		// test, so two peers can serve files with the same name.
		File folder = new File(MEDIA, address);
		folder.mkdirs();
		ArrayList<HashMap<String, String>> list = new ArrayList<>();
		// The arguments are taken in threes: name, type, content. For example, "My Song.mp3",
		// "Audio", "la la la" gives one listing entry and one file.
		for (int i = 0; i < files.length; i += 3) {
			HashMap<String, String> entry = new HashMap<>();
			entry.put("NameOfImage", files[i]);
			entry.put("Type", files[i + 1]);
			list.add(entry);
			// The file on disk gets the cleaned name, the same one the receiver later shows as the
			// title: "My Song.mp3" is listed as "MySong.mp3".
			java.nio.file.Files.write(new File(folder, ArrayListToNSMutableArr.getCleanTitleString(files[i])).toPath(),
					files[i + 2].getBytes());
		}
		// The listing is handed over with the folder path, ending in a slash, before the server
		// starts, so it is in place by the time the receiver asks.
		ArrayListToNSMutableArr.AddArrObj(folder.getPath() + "/", list);
		// Every peer uses port 8080 on its own loopback address, so several can serve at once.
		SimpleWebServer peer = new SimpleWebServer(address, 8080, folder, true);
		peer.start();
		peers.add(peer);
	}

	/** The peer offers its files, and the user accepts in the prompt on the screen in front. */
	static void accept(String address, String name) throws Exception {
		// The previous dialog is remembered so the wait ends only on a new prompt. In the
		// second-sender test, an earlier prompt is still the latest one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		peerSays(address, "kSendFileFromServer|127.0.0.1|" + name);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		// The prompt belongs to whichever screen is in front: home for the first sender, the
		// receiving screen for a later one.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	ReceiveFileActivity receiveFrom(String address, String name) throws Exception {
		HomeActivity home = startApp().get();
		accept(address, name);
		// OK starts the receiving screen asynchronously; follow then builds it from the started
		// intent with its SenderIP and SenderName extras.
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		return follow(home, ReceiveFileActivity.class).get();
	}

	static ListView list(ReceiveFileActivity receive) {
		return (ListView) receive.findViewById(R.id.lvRecvFileslist);
	}

	/** Waits until the list on screen shows these titles. */
	static void waitForList(ReceiveFileActivity receive, String... titles) {
		waitFor(() -> {
			// The ListView count and RecvFilesFromServers must both match, since the adapter and
			// the data can change at different moments. Titles are then compared in order.
			if (list(receive).getCount() != titles.length || receive.RecvFilesFromServers.size() != titles.length) {
				return false;
			}
			for (int i = 0; i < titles.length; i++) {
				if (!titles[i].equals(receive.RecvFilesFromServers.get(i).get("Title"))) {
					return false;
				}
			}
			return true;
		});
		// Rows get views only after layout, and tapRow and swipe need those views.
		layOut(receive);
	}

	static void tapRow(ReceiveFileActivity receive, int row) {
		ListView list = list(receive);
		// The child index equals the row's position only while the list is not scrolled.
		list.performItemClick(list.getChildAt(row), row, row);
	}

	@Test
	public void aTappedFileIsDownloadedSavedUnderItsTypeOpenedAndRemovedBySwipe() throws Exception {
		peerServes("127.0.0.2", "My Song.mp3", "Audio", "la la la", "pic.png", "image", "PNG");
		ReceiveFileActivity receive = receiveFrom("127.0.0.2", "Peer[IOS]");
		waitForList(receive, "MySong.mp3", "pic.png");

		// The first tap downloads only row 0: Downloaded turns "Yes", the content matches, and
		// pic.png is not fetched.
		tapRow(receive, 0);
		File saved = new File(RECEIVED, "MySong.mp3");
		waitFor(() -> "Yes".equals(receive.RecvFilesFromServers.get(0).get("Downloaded")));
		assertEquals("la la la", read(saved));
		assertFalse(new File(RECEIVED, "pic.png").exists());

		tapRow(receive, 0);
		Intent view = shadowOf(receive).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("file://" + saved.getPath(), view.getDataString());
		assertEquals("audio/*", view.getType());

		receive.onBackPressed();
		// Back on home, found through the receiver's context, Saved Files opens on the audio list,
		// where the one downloaded file is the only row.
		HomeActivity home = (HomeActivity) broadCastRecvr.instance.ctx;
		home.findViewById(R.id.btnSaved).performClick();
		SavedFilesActivity savedFiles = follow(home, SavedFilesActivity.class).get();
		layOut(savedFiles);
		ListView rows = (ListView) savedFiles.findViewById(R.id.lvSaveFileslist);
		assertEquals(1, rows.getAdapter().getCount());
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		view = shadowOf(savedFiles).getNextStartedActivity();
		assertEquals("file://" + saved.getPath(), view.getDataString());
		assertEquals("audio/*", view.getType());

		// Dragging the row 80% of the list's width to the left removes the row, deletes the file
		// and drops its Audio record.
		swipe(rows, 0, 0.8f);
		assertEquals(0, rows.getAdapter().getCount());
		assertFalse(saved.exists());
		assertTrue(new DbHelper(savedFiles).getSavedFiles("Audio").isEmpty());
	}

	@Test
	public void aFileTheSenderCannotServeIsNeitherSavedNorMarkedDownloaded() throws Exception {
		peerServes("127.0.0.2", "gone.mp3", "Audio", "A");
		// The file is deleted after the listing was written, so the sender lists it but cannot
		// serve it.
		new File(MEDIA, "127.0.0.2/gone.mp3").delete();
		ReceiveFileActivity receive = receiveFrom("127.0.0.2", "Peer[IOS]");
		waitForList(receive, "gone.mp3");
		tapRow(receive, 0);
		// ListItemClicked going false marks the end of the attempt; the row must then still say
		// "No", with no file and no record.
		waitFor(() -> !receive.ListItemClicked);
		assertEquals("No", receive.RecvFilesFromServers.get(0).get("Downloaded"));
		assertFalse(new File(RECEIVED, "gone.mp3").exists());
		assertTrue(new DbHelper(receive).getSavedFiles("Audio").isEmpty());
	}

	@Test
	public void downloadAllFetchesEveryTickedFileBehindAProgressDialog() throws Exception {
		peerServes("127.0.0.2", "a.mp3", "Audio", "A", "b.mp4", "video", "B", "c.png", "image", "C");
		ReceiveFileActivity receive = receiveFrom("127.0.0.2", "Peer[IOS]");
		waitForList(receive, "a.mp3", "b.mp4", "c.png");
		// The rows come ticked, as the results show, so this click unticks b.mp4 and leaves a.mp3
		// and c.png to be fetched.
		list(receive).getChildAt(1).findViewById(R.id.checkBox).performClick();

		clickText(receive, receive.getString(R.string.download_all));
		// The ProgressHUD shows as soon as the button is clicked, and its dismissal marks the end
		// of the whole batch.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressHUD && progress.isShowing());
		waitFor(() -> !progress.isShowing());
		assertEquals("A", read(new File(RECEIVED, "a.mp3")));
		assertEquals("C", read(new File(RECEIVED, "c.png")));
		assertFalse(new File(RECEIVED, "b.mp4").exists());
		// Only c.png is stored under "image"; a.mp3 is recorded under its own type.
		assertEquals(1, new DbHelper(receive).getSavedFiles("image").size());
	}

	@Test
	public void aRowSwipedOffTheListIsRemoved() throws Exception {
		peerServes("127.0.0.2", "a.mp3", "Audio", "A", "b.mp3", "Audio", "B");
		ReceiveFileActivity receive = receiveFrom("127.0.0.2", "Peer[IOS]");
		waitForList(receive, "a.mp3", "b.mp3");
		// The swipe must remove the row from both the adapter and RecvFilesFromServers, leaving
		// b.mp3 first.
		swipe(list(receive), 0, 0.8f);
		assertEquals(1, list(receive).getAdapter().getCount());
		assertEquals("b.mp3", receive.RecvFilesFromServers.get(0).get("Title"));
	}

	@Test
	public void aSecondSenderIsSelectedAndItsFilesComeFromIt() throws Exception {
		// Both peers serve song.mp3 with different content, so what is saved shows which sender it
		// came from.
		peerServes("127.0.0.2", "song.mp3", "Audio", "from the first");
		peerServes("127.0.0.3", "song.mp3", "Audio", "from the second", "extra.png", "image", "X");
		ReceiveFileActivity receive = receiveFrom("127.0.0.2", "First[IOS]");
		waitForList(receive, "song.mp3");

		// Accepting a second sender adds it to servernames, selects its grid cell (index 1) and
		// replaces the list with its files.
		accept("127.0.0.3", "Second[MAC]");
		waitForList(receive, "song.mp3", "extra.png");
		assertEquals(2, receive.servernames.size());
		assertEquals(1, receive.gridadapter.selecteditem);

		tapRow(receive, 0);
		waitFor(() -> "Yes".equals(receive.RecvFilesFromServers.get(0).get("Downloaded")));
		assertEquals("from the second", read(new File(RECEIVED, "song.mp3")));
		clickText(receive, receive.getString(R.string.download_all));
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		assertEquals("X", read(new File(RECEIVED, "extra.png")));

		// Tapping the first sender in the grid shows its list again.
		layOut(receive);
		((android.view.ViewGroup) ((android.view.ViewGroup) receive.findViewById(R.id.gridview1)).getChildAt(0))
				.getChildAt(0).performClick();
		// Tapping the first cell of the grid must bring back the first sender's one file and move
		// the selection to 0.
		waitForList(receive, "song.mp3");
		assertEquals(0, receive.gridadapter.selecteditem);
	}
	@Test
	public void savedFilesAreListedByTypeWhateverItsCase() throws Exception {
		// Records are inserted directly, with types in mixed case, to check that each button lists
		// its type whatever the case.
		DbHelper saved = new DbHelper(context);
		saved.insertAFile(RECEIVED + "/a.mp3", "Audio", "a.mp3");
		saved.insertAFile(RECEIVED + "/v.mp4", "Video", "v.mp4");
		saved.insertAFile(RECEIVED + "/i.png", "image", "i.png");
		saved.insertAFile(RECEIVED + "/j.png", "IMAGE", "j.png");
		HomeActivity home = startApp().get();
		home.findViewById(R.id.btnSaved).performClick();
		SavedFilesActivity savedFiles = follow(home, SavedFilesActivity.class).get();
		ListView rows = (ListView) savedFiles.findViewById(R.id.lvSaveFileslist);
		// The screen opens on audio, where only a.mp3 shows.
		assertEquals(1, rows.getAdapter().getCount());

		savedFiles.findViewById(R.id.rlAddImageSaveFile).performClick();
		// Both "image" and "IMAGE" records are listed, giving 2 rows.
		assertEquals(2, rows.getAdapter().getCount());

		savedFiles.findViewById(R.id.rlAddVideoSaveFile).performClick();
		layOut(savedFiles);
		assertEquals(1, rows.getAdapter().getCount());
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Intent view = shadowOf(savedFiles).getNextStartedActivity();
		assertEquals("file://" + RECEIVED + "/v.mp4", view.getDataString());
		assertEquals("video/*", view.getType());
	}
}
