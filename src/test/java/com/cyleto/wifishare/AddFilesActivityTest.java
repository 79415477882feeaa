/*
 * Drives the send flow under Robolectric: media rows are added to the MediaStore, the home screen
 * opens AddFilesActivity, a picker is built from the intent it starts for a result, the test ticks
 * cells and closes it, and the result is fed back so the chosen files are staged. Later tests
 * check the staged list, duplicate picks, swipe removal and what a send produces: the UDP offer,
 * the MyFileList.plist list and the files served over HTTP on port 8080.
 */
package com.cyleto.wifishare;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyleto.utils.XMLPullParserHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.DatagramSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class AddFilesActivityTest extends AppTestBase {

	/** Opens AddFilesActivity from the home screen's button. */
	AddFilesActivity openAddFiles(int homeButton) {
		HomeActivity home = startApp().get();
		home.findViewById(homeButton).performClick();
		return follow(home, AddFilesActivity.class).get();
	}

	/** Taps the picker's button, lets the user choose in the picker, and hands its answer back. */
	static <T extends Activity> void pick(AddFilesActivity add, int button, Class<T> picker, Consumer<T> choose) {
		add.findViewById(button).performClick();
		ShadowActivity.IntentForResult request = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(picker.getName(), request.intent.getComponent().getClassName());
		// Pickers are started with request code 1, the code their result is delivered back under.
		assertEquals(1, request.requestCode);
		// The same intent is also the next plain started activity; reading it here takes it off
		// the shadow's queue.
		assertSame(request.intent, shadowOf(add).getNextStartedActivity());
		T screen = Robolectric.buildActivity(picker, request.intent).setup().get();
		choose.accept(screen);
		// The picker must finish itself once the choice is made; its result code and data are then
		// handed to AddFilesActivity through receiveResult.
		assertTrue(screen.isFinishing());
		shadowOf(add).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	static void pickFirstSong(AddFilesActivity add) {
		pick(add, R.id.rlAddAudio, SelectItemsAct.class, picker -> {
			// A view id of 0 taps the cell itself, which selects the first song.
			tap(picker, R.id.gvSongList, 0, 0);
			picker.findViewById(R.id.btnClose).performClick();
		});
	}

	static void pickImages(AddFilesActivity add, int... cells) {
		pick(add, R.id.rlAddImage, SelectImageAct.class, picker -> {
			for (int cell : cells) {
				// Ticks each listed cell through its check box.
				tap(picker, R.id.PhoneImageGrid, cell, R.id.itemCheckBox);
			}
			picker.findViewById(R.id.selectBtn).performClick();
		});
	}

	/** Taps a view in a grid's cell, or the cell itself for 0. */
	static void tap(Activity screen, int gridId, int cell, int viewId) {
		GridView grid = (GridView) screen.findViewById(gridId);
		// The grid is used only once its adapter has more than cell items, and after layOut, since
		// getChildAt returns only views that exist on screen.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > cell);
		layOut(screen);
		View view = grid.getChildAt(cell);
		(viewId == 0 ? view : view.findViewById(viewId)).performClick();
	}

	static void addSong(long id, File file) {
		// Arguments alternate a column name and its value; DATA is the path whose bytes later
		// appear in the staged copy.
		Media.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.DATA, file.getPath(),
				MediaStore.Audio.Media.ALBUM_ID, id, MediaStore.Audio.Media._ID, id, MediaStore.Audio.Media.ARTIST,
				"Artist", MediaStore.Audio.Media.ALBUM, "Album", MediaStore.Audio.Media.DURATION, "125000");
	}

	static void addImage(long id, File file) {
		Media.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA, file.getPath(),
				MediaStore.Images.Media.SIZE, "2048", MediaStore.Images.Media._ID, id,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
	}

	static ListView stagedList(AddFilesActivity add) {
		return (ListView) add.findViewById(R.id.lvServerFiles);
	}

	@Test
	public void pickedAudioIsStagedAndListed() throws Exception {
		addSong(1, mediaFile("Song.mp3", "la la la"));
		AddFilesActivity add = openAddFiles(R.id.btnSendDevices);
		pickFirstSong(add);
		File staged = new File(STAGED, "Song.mp3");
		// The copy is awaited by size, since "la la la" is 8 bytes.
		waitFor(() -> staged.length() == 8);
		assertEquals("la la la", read(staged));
		assertEquals(1, stagedList(add).getAdapter().getCount());
	}

	@Test
	public void theSongSearchFiltersByNameAndKeepsWhatWasTicked() throws Exception {
		addSong(1, mediaFile("Morning.mp3", "a"));
		addSong(2, mediaFile("Night Beat.mp3", "b"));
		AddFilesActivity add = openAddFiles(R.id.btnSendDevices);
		pick(add, R.id.rlAddAudio, SelectItemsAct.class, picker -> {
			GridView songs = (GridView) picker.findViewById(R.id.gvSongList);
			EditText search = (EditText) picker.findViewById(R.id.edtSongsSearch);
			// The filter ignores case: BEAT matches only "Night Beat.mp3", so cell 0 is that song.
			search.setText("BEAT");
			waitFor(() -> songs.getAdapter().getCount() == 1);
			tap(picker, R.id.gvSongList, 0, 0);
			// Clearing the search shows both songs again, and the tick made while filtered must
			// still stand, so only that song is staged.
			search.setText("");
			waitFor(() -> songs.getAdapter().getCount() == 2);
			picker.findViewById(R.id.btnClose).performClick();
		});
		// The staged title has the space removed.
		waitFor(() -> new File(STAGED, "NightBeat.mp3").exists());
		assertEquals(1, stagedList(add).getAdapter().getCount());
		assertFalse(new File(STAGED, "Morning.mp3").exists());
	}

	@Test
	public void closingThePickerWithNothingTickedKeepsItOpen() throws Exception {
		addSong(1, mediaFile("Song.mp3", "a"));
		AddFilesActivity add = openAddFiles(R.id.btnSendDevices);
		add.findViewById(R.id.rlAddAudio).performClick();
		SelectItemsAct picker = Robolectric.buildActivity(SelectItemsAct.class,
				shadowOf(add).getNextStartedActivityForResult().intent).setup().get();
		picker.findViewById(R.id.btnClose).performClick();
		// With nothing ticked the picker stays open and returns no result.
		assertFalse(picker.isFinishing());
	}

	@Test
	public void pickedVideoIsStagedAndListed() throws Exception {
		File clip = mediaFile("clip.mp4", "frames");
		// DURATION is in milliseconds, so 5000 shows as "00:05" below; SIZE 6 matches the 6 bytes
		// of "frames".
		Media.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA, clip.getPath(),
				MediaStore.Video.Media.DURATION, "5000", MediaStore.Video.Media._ID, "3", MediaStore.Video.Media.SIZE,
				"6", MediaStore.Video.Media.TITLE, "clip");
		AddFilesActivity add = openAddFiles(R.id.btnSendDevices);
		pick(add, R.id.rlAddVideo, SelectVideos.class, picker -> {
			tap(picker, R.id.PhoneImageGrid, 0, R.id.itemCheckBox);
			View cell = ((GridView) picker.findViewById(R.id.PhoneImageGrid)).getChildAt(0);
			assertEquals("clip.mp4", ((TextView) cell.findViewById(R.id.tvitemAddmultiFileName)).getText().toString());
			assertEquals("00:05", ((TextView) cell.findViewById(R.id.tvitemAddmultiFileDetail)).getText().toString());
			assertEquals(View.VISIBLE, cell.findViewById(R.id.img1).getVisibility());
			picker.findViewById(R.id.selectBtn).performClick();
		});
		waitFor(() -> new File(STAGED, "clip.mp4").length() == 6);
		// Video entries are marked with isvideo set to yes in the staged list.
		assertEquals("yes", add.FilesReadytoSend.get(0).get("isvideo"));
		layOut(add);
		assertEquals(1, stagedList(add).getChildCount());
	}

	@Test
	public void pickedImagesAreStagedAndListed() throws Exception {
		addImage(1, mediaFile("a.png", "A"));
		addImage(2, mediaFile("b.png", "BB"));
		AddFilesActivity add = openAddFiles(R.id.btnSendDevices);
		pick(add, R.id.rlAddImage, SelectImageAct.class, picker -> {
			tap(picker, R.id.PhoneImageGrid, 0, R.id.itemCheckBox);
			// Tapping the icon also selects the second image, since both files end up staged.
			tap(picker, R.id.PhoneImageGrid, 1, R.id.ivitemAddmultiFileicon);
			picker.findViewById(R.id.selectBtn).performClick();
		});
		waitFor(() -> new File(STAGED, "a.png").length() == 1 && new File(STAGED, "b.png").length() == 2);
		assertEquals(2, stagedList(add).getAdapter().getCount());
		// The picker's static selection list is empty afterwards, so a later pick starts with
		// nothing ticked.
		assertTrue(SelectImageAct.dataforList.isEmpty());
	}

	@Test
	public void aFileAlreadyStagedIsNotStagedTwice() throws Exception {
		addImage(1, mediaFile("a.png", "A"));
		AddFilesActivity add = openAddFiles(R.id.btnSendDevices);
		// Picking the same image twice must still leave a single row.
		for (int time = 0; time < 2; time++) {
			pickImages(add, 0);
		}
		assertEquals(1, stagedList(add).getAdapter().getCount());
	}

	@Test
	public void aRowSwipedOffTheListIsRemovedAndAShortDragIsNot() throws Exception {
		addImage(1, mediaFile("a.png", "A"));
		addImage(2, mediaFile("b.png", "BB"));
		AddFilesActivity add = openAddFiles(R.id.btnSendDevices);
		pickImages(add, 0, 1);
		layOut(add);
		// A short drag of row 0 leaves both files in place; the long one below removes that row
		// and leaves b.png first.
		swipe(stagedList(add), 0, 0.2f);
		assertEquals(2, add.FilesReadytoSend.size());

		swipe(stagedList(add), 0, 0.8f);
		assertEquals(1, add.FilesReadytoSend.size());
		assertEquals("b.png", add.FilesReadytoSend.get(0).get("NameOfImage"));
		assertEquals(1, stagedList(add).getAdapter().getCount());
	}

	@Test
	public void sendingToDevicesListsTheFilesServesThemAndTellsTheTickedDevices() throws Exception {
		addSong(1, mediaFile("My Song.mp3", "la la la"));
		HomeActivity home = startApp().get();
		ListView devices = (ListView) home.findViewById(R.id.lvDevices);
		// A join message from another address adds one device, and the tap below ticks it so the
		// send targets it.
		peerSays("127.0.0.2", "klistenerJoin|Peer[IOS]");
		waitFor(() -> devices.getAdapter().getCount() == 1);
		layOut(home);
		devices.performItemClick(devices.getChildAt(0), 0, 0);
		home.findViewById(R.id.btnSendDevices).performClick();
		AddFilesActivity add = follow(home, AddFilesActivity.class).get();
		pickFirstSong(add);
		waitFor(() -> new File(STAGED, "MySong.mp3").exists());

		// The offer the send emits is read from this DatagramSocket.
		DatagramSocket network = listenInsteadOfApp();
		clickText(add, add.getString(R.string.send));
		Dialog progress = ShadowDialog.getLatestDialog();
		// The send shows a ProgressHUD while it prepares and closes it when done.
		assertTrue(progress instanceof ProgressHUD && progress.isShowing());
		waitFor(() -> !progress.isShowing());
		String offer = receive(network);
		// The offer carries the ticked device's address after the keyword.
		assertTrue(offer, offer.startsWith("kSendFileFromServer|127.0.0.2|"));

		// A receiver reads the list and fetches each file by its listed title.
		waitFor(() -> {
			// Polls until something accepts connections on port 8080 of this host.
			try (Socket server = new Socket("127.0.0.1", 8080)) {
				return true;
			} catch (Exception notYet) {
				return false;
			}
		});
		XMLPullParserHandler list = new XMLPullParserHandler();
		// MyFileList.plist is served next to the staged files, listing each under its cleaned
		// title and type.
		list.parse("http://127.0.0.1:8080/MyFileList.plist");
		assertEquals(1, list.getFilesArr().size());
		assertEquals("MySong.mp3", list.getFilesArr().get(0).get("Title"));
		assertEquals("Audio", list.getFilesArr().get(0).get("Type"));
		try (InputStream served = new URL("http://127.0.0.1:8080/MySong.mp3").openStream()) {
			assertEquals("la la la", new String(served.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	@Test
	public void sendingWithNothingStagedSendsNothing() throws Exception {
		AddFilesActivity add = openAddFiles(R.id.btnSendDevices);
		clickText(add, add.getString(R.string.send));
		// With nothing staged, neither the progress dialog nor the list file appears.
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressHUD);
		assertFalse(new File(STAGED, "MyFileList.plist").exists());
	}

	@Test
	public void sendingToAPcPreparesThePageAndShowsWhereItIsServed() throws Exception {
		addImage(1, mediaFile("a.png", "A"));
		AddFilesActivity add = openAddFiles(R.id.btnSendPC);
		pickImages(add, 0);
		DatagramSocket network = listenInsteadOfApp();
		clickText(add, add.getString(R.string.send));
		String offer = receive(network);
		// For a PC the address part of the offer is empty.
		assertTrue(offer, offer.startsWith("kSendFileFromServer||"));
		waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
		// Sending to a PC also writes an index.html page beside the list.
		assertTrue(new File(STAGED, "index.html").exists());
		assertTrue(read(new File(STAGED, "MyFileList.plist")).contains("<string>a.png</string>"));

		ActModeSelection mode = follow(add, ActModeSelection.class).get();
		// Under the test the served address is the local IPv4 with the fixed port 8080.
		assertEquals("http://127.0.0.1:8080/", ((TextView) mode.findViewById(R.id.tvServerAddress)).getText().toString());
		clickText(mode, mode.getString(R.string.view_on_mac));
		ActViewOnMac mac = follow(mode, ActViewOnMac.class).get();
		// viewOnMacPressed passes getDevice set to Mac.
		assertNotNull(mac.getIntent().getStringExtra("getDevice"));
	}
}
