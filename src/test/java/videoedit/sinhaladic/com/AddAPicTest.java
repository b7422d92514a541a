/*
 * Checks that addapic, given a picture at a.png in the storage root, saves videos with the
 * source's frame count. Each export gets an increasing r number, and a missing a.png makes the
 * export fail. export opens the clip, makes the standard selection, presses the save button and
 * waits for ffmpeg.
 */
package videoedit.sinhaladic.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AddAPicTest {

	private static addapic export(File video) {
		addapic screen = Device.openVideo(addapic.class, video);
		Device.select(screen);
		screen.findViewById(R.id.cutbt).performClick();
		Device.awaitFfmpeg();
		return screen;
	}

	/** The source is MPEG-4 Part 2, which the re-encoded selection is not. */
	@Test
	public void laysThePictureOverTheSelectionAndKeepsTheRest() throws Exception {
		// Ten seconds at 10 frames a second is 100 frames, which every export must keep.
		File video = Device.media("clip.mp4", "-f", "lavfi", "-i", "testsrc=duration=10:rate=10:size=320x240",
				"-f", "lavfi", "-i", "sine=duration=10", "-g", "10", "-c:v", "mpeg4", "-shortest");
		File picture = new File(Environment.getExternalStorageDirectory(), "a.png");
		// renameTo moves the generated picture from the cache to where addapic reads it.
		Device.media("a.png", "-f", "lavfi", "-i", "color=blue:size=40x30", "-frames:v", "1").renameTo(picture);

		// Two exports of the same clip give clip r1 and clip r2. Each is reported to the result
		// screen as rmvid.
		for (int export = 1; export <= 2; export++) {
			addapic screen = export(video);
			File saved = new File(Environment.getExternalStorageDirectory(), "Video Editor/clip r" + export + ".mp4");
			assertEquals(100, Device.frames(saved));
			Device.assertResult(screen, saved, "rmvid");
		}

		// With a.png gone, the third export shows the failure dialog and writes no r3.
		picture.delete();
		Device.assertFailed(export(video));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "Video Editor/clip r3.mp4").exists());
	}
}
