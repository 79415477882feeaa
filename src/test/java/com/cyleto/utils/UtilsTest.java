/*
 * Checks two helpers under Robolectric: that IabResult builds its message from a response code and
 * a caller's text and reports success or failure, and that the file list written by
 * ArrayListToNSMutableArr reads back through XMLPullParserHandler with cleaned titles and types
 * left as they were.
 */
package com.cyleto.utils;

import static org.junit.Assert.*;

import com.cyleto.billing.IabResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void billingResultsDescribeTheirCode() {
		// A blank message yields just the code's text: code 3 gives "Billing unavailable".
		IabResult unavailable = new IabResult(3, " ");
		assertEquals("Billing unavailable", unavailable.getMessage());
		assertTrue(unavailable.isFailure());

		IabResult done = new IabResult(0, "done");
		// A message that is not blank gets the response text appended in parentheses.
		assertEquals("done (response: OK)", done.getMessage());
		assertTrue(done.isSuccess());

		// A code outside 0 to 8 falls back to the unknown text, which contains the number.
		IabResult unknown = new IabResult(-1005, null);
		assertTrue(unknown.getMessage(), unknown.getMessage().contains("-1005"));
		assertTrue(unknown.isFailure());
	}

	@Test
	public void theFileListReadsBackCleanTitlesAndTypes() throws Exception {
		ArrayList<HashMap<String, String>> files = new ArrayList<>();
		for (String[] file : new String[][] { { "My <Song> & Co.mp3", "Audio" }, { "photo #1.jpg", "image" } }) {
			HashMap<String, String> entry = new HashMap<>();
			// The writer reads the name under NameOfImage; the reader hands it back under Title.
			entry.put("NameOfImage", file[0]);
			entry.put("Type", file[1]);
			files.add(entry);
		}
		String dir = folder.getRoot().getPath() + "/";
		ArrayListToNSMutableArr.AddArrObj(dir, files);

		XMLPullParserHandler reader = new XMLPullParserHandler();
		reader.parse(new File(dir, ArrayListToNSMutableArr.FixedFileName).toURI().toString());
		assertEquals(2, reader.getFilesArr().size());
		// Cleaning removed the spaces and the <, >, & and # characters here, kept the dot and
		// extension, and left the type's case alone.
		assertEquals("MySongCo.mp3", reader.getFilesArr().get(0).get("Title"));
		assertEquals("Audio", reader.getFilesArr().get(0).get("Type"));
		assertEquals("photo1.jpg", reader.getFilesArr().get(1).get("Title"));
		assertEquals("image", reader.getFilesArr().get(1).get("Type"));
	}
}
