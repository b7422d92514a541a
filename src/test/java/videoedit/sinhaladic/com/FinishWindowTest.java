/*
 * Checks the result screen that tools open with a file path in vid and a result kind in dtype.
 * Each test builds the screen directly from such an intent and reads its layout by child index.
 * Child 0 is the message, 1 opens the file, 2 is Exit, 3 leads on (to the main menu, or to the
 * photo editor for vidfrompe) and 4 holds the ad. Started activities are read from the shadow's
 * queue after each click.
 */
package videoedit.sinhaladic.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FinishWindowTest {

	/**
	 * Never read from disk; only its text is compared, in the message and in the view Uri.
	 */
	private static final String SAVED = "/sdcard/Video Editor/clip r1.mp4";

	private static finishwindow open(String dtype) {
		Intent intent = new Intent().putExtra("vid", SAVED).putExtra("dtype", dtype);
		return Robolectric.buildActivity(finishwindow.class, intent).setup().get();
	}

	private static ViewGroup screen(finishwindow window) {
		return (ViewGroup) window.findViewById(R.id.linierlayout);
	}

	@Test
	public void eachResultShowsItsMessageAndOpensTheFileAsItsType() {
		// Each row holds the dtype, the expected message prefix and the MIME type the view intent
		// must carry.
		String[][] results = {
				{"aud", "Trimmed Audio Successfully Saved At: ", "audio/*"},
				{"audspeed", "Speed Up Successful & Audio Saved At: ", "audio/*"},
				{"vtoaud", "Video To MP3 Successfully Saved At: ", "audio/*"},
				{"vid", "Trimmed Video Successfully Saved At: ", "video/*"},
				{"vidposter", "Audio As a Poster Video Successfully Saved At: ", "video/*"},
				{"vidfrompe", "Video From Sinhala Photo Editor Saved At: ", "video/*"},
				{"convid", "Converted Video Successfully Saved At: ", "video/*"},
				{"mvid", "Audio Removed Successfully & Saved At: ", "video/*"},
				{"gif", "Gif Successfully Saved At: ", "image/gif"},
				{"rmvid", "Video Part Successfully Removed & Saved At: ", "video/*"},
		};
		for (String[] result : results) {
			finishwindow window = open(result[0]);
			ViewGroup views = screen(window);
			// The dtype is the assertion message, so a failure names its row.
			assertEquals(result[0], 5, views.getChildCount());
			assertEquals(result[1] + SAVED, ((TextView) views.getChildAt(0)).getText().toString());
			assertEquals("Exit", ((TextView) views.getChildAt(2)).getText().toString());
			assertTrue(views.getChildAt(4) instanceof AdView);

			views.getChildAt(1).performClick();
			Intent view = shadowOf(window).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			// The data is the plain path parsed as a Uri, with no file: scheme added.
			assertEquals(Uri.parse(SAVED), view.getData());
			assertEquals(result[0], result[2], view.getType());
		}
	}

	@Test
	public void mainMenuOpensTheMenuAndExitCloses() {
		finishwindow window = open("gif");
		// Child 3 starts MainActivity and finishes this screen. Exit finishes the screen and
		// starts nothing.
		screen(window).getChildAt(3).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(window).getNextStartedActivity().getComponent().getClassName());
		assertTrue(window.isFinishing());

		window = open("gif");
		screen(window).getChildAt(2).performClick();
		assertTrue(window.isFinishing());
		assertNull(shadowOf(window).getNextStartedActivity());
	}

	@Test
	public void videoFromThePhotoEditorLeadsBackToIt() {
		finishwindow window = open("vidfrompe");
		TextView editorButton = (TextView) screen(window).getChildAt(3);
		// With the editor not installed, the click starts nothing. Once a package with a
		// MAIN/LAUNCHER activity is registered, the click starts that activity and the window
		// stays open.
		assertEquals("Sinhala Photo Editor", editorButton.getText().toString());
		editorButton.performClick();
		assertNull(shadowOf(window).getNextStartedActivity());

		// Registers the package, its activity and a launcher intent filter, which the package
		// manager needs in order to resolve a launch activity for the package.
		ShadowPackageManager packages = shadowOf(window.getPackageManager());
		PackageInfo editor = new PackageInfo();
		editor.packageName = "photoedit.sinhaladic.com";
		packages.installPackage(editor);
		ComponentName start = new ComponentName(editor.packageName, "photoedit.sinhaladic.com.MainActivity");
		packages.addActivityIfNotPresent(start);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(start, launcher);

		editorButton.performClick();
		assertEquals(start, shadowOf(window).getNextStartedActivity().getComponent());
		assertFalse(window.isFinishing());
	}

	@Test
	public void backAsksAndRemovesTheThumbnails() throws Exception {
		finishwindow window = open("aud");
		// Creates in.jpg and out.jpg at the storage root. Leaving through Back must delete both
		// and finish the screen.
		File in = new File(Environment.getExternalStorageDirectory(), "in.jpg");
		File out = new File(Environment.getExternalStorageDirectory(), "out.jpg");
		assertTrue(in.createNewFile() && out.createNewFile());

		Device.exitThroughBack(window, "Want To Exit ?");
		assertFalse(in.exists() || out.exists());
		assertTrue(window.isFinishing());
	}
}
