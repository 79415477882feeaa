package com.cyleto.wifishare;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTestBase {

	Activity open(Class<? extends Activity> screen) {
		Intent intent = new Intent(context, screen);
		intent.putExtra("Parent", "PC");
		intent.putExtra("SenderIP", "127.0.0.2");
		intent.putExtra("SenderName", "Peer[IOS]");
		intent.putExtra("getDevice", "Mac");
		// setup takes each screen through create, start and resume, so both the banner and the
		// screen-view hit are in place on return.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static ViewGroup banner(Activity screen, int id) {
		return (ViewGroup) screen.findViewById(id);
	}

	@Test
	public void everyScreenShowsItsBannerAndReportsItsView() {
		startApp();
		// Each row gives a screen, its banner layout id and the screen name expected on the last
		// hit, or null where no name is checked. AddFilesActivity and SendFileToWeb share one
		// banner id.
		Object[][] screens = { { AddFilesActivity.class, R.id.add_file_adsmobLayout, "Add Multimedia" },
				{ SendFileToWeb.class, R.id.add_file_adsmobLayout, "Send File to Web" },
				{ SelectItemsAct.class, R.id.select_item_act_adsmobLayout, "Select Songs" },
				{ SelectVideos.class, R.id.list_image_act_adsmobLayout, "Select Video" },
				{ SelectImageAct.class, R.id.list_image_act_adsmobLayout, "Select Image" },
				{ ReceiveFileActivity.class, R.id.recieve_adsmobLayout, "Receive File" },
				{ SavedFilesActivity.class, R.id.savefiles_adsmobLayout, "Saved Files" },
				{ ActViewOnMac.class, R.id.act_onbrowser_adsmobLayout, "View on Mac" },
				{ Instruction.class, R.id.instruction_adsmobLayout, null } };
		Tracker tracker = ((MyApplication) context).getDefaultTracker();
		for (Object[] screen : screens) {
			@SuppressWarnings("unchecked")
			Activity activity = open((Class<? extends Activity>) screen[0]);
			assertTrue(screen[0].toString(), banner(activity, (Integer) screen[1]).getChildAt(0) instanceof AdView);
			if (screen[2] != null) {
				Map<String, String> last = tracker.sent.get(tracker.sent.size() - 1);
				assertEquals(screen[2], last.get("screen"));
			}
		}
	}

	@Test
	public void premiumScreensCollapseTheBanner() {
		startApp();
		// mIsPremium is static and shared by all tests, so it is put back in finally even if an
		// assertion fails.
		HomeActivity.mIsPremium = true;
		try {
			ViewGroup banner = banner(open(Instruction.class), R.id.instruction_adsmobLayout);
			// A premium screen must add no AdView and must set the banner slot's height to 0.
			assertEquals(0, banner.getChildCount());
			assertEquals(0, banner.getLayoutParams().height);
		} finally {
			HomeActivity.mIsPremium = false;
		}
	}
	@Test
	@Config(qualifiers = "large")
	public void tabletsGetTheTabletLayouts() {
		startApp();
		// Under the "large" qualifier, isTablet must resolve to true, which shows that the tablet
		// resource set is in use.
		assertTrue(context.getResources().getBoolean(R.bool.isTablet));
		// Each row pairs a screen with a view id from its tablet layout.
		Object[][] screens = { { AddFilesActivity.class, R.id.lvServerFiles }, { SelectImageAct.class, R.id.PhoneImageGrid },
				{ ReceiveFileActivity.class, R.id.gridview1 }, { SavedFilesActivity.class, R.id.lvSaveFileslist },
				{ ActViewOnMac.class, R.id.tvWebIpAddress }, { Instruction.class, R.id.instruction_adsmobLayout } };
		for (Object[] screen : screens) {
			@SuppressWarnings("unchecked")
			Activity activity = open((Class<? extends Activity>) screen[0]);
			// Every screen must ask for landscape on a tablet.
			assertEquals(screen[0].toString(), android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
					activity.getRequestedOrientation());
			assertNotNull(screen[0].toString(), activity.findViewById((Integer) screen[1]));
		}
	}
}
