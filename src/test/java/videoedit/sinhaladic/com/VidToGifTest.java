/*
 * Opens an 800x600 clip, makes the standard selection, picks the first spinner entry and saves,
 * then checks the GIF's header and the result screen. A GIF stores its width and height as 16-bit
 * little-endian values at bytes 6 to 9. Reading 400 and 300 there shows the output is half the
 * source in each dimension.
 */
package videoedit.sinhaladic.com;

import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class VidToGifTest {

	@Test
	public void savesTheSelectionAsAGifOfHalfTheSize() throws Exception {
		File video = Device.video("clip.mp4", "800x600");
		vidtogif screen = Device.openVideo(vidtogif.class, video);

		Device.select(screen);
		((Spinner) screen.findViewById(R.id.spinner)).setSelection(0);
		screen.findViewById(R.id.cutbt).performClick();
		Device.awaitFfmpeg();

		// The name joins the source name, the selection bounds in whole seconds and the LQ0
		// suffix, with an upper-case extension.
		File gif = new File(Environment.getExternalStorageDirectory(), "Video Editor/clip 00.00.01 - 00.00.07 LQ0.GIF");
		try (RandomAccessFile in = new RandomAccessFile(gif, "r")) {
			byte[] header = new byte[10];
			in.readFully(header);
			assertEquals("GIF89a", new String(header, 0, 6, "US-ASCII"));
			assertEquals(400, (header[6] & 0xff) | (header[7] & 0xff) << 8);
			assertEquals(300, (header[8] & 0xff) | (header[9] & 0xff) << 8);
		}
		Device.assertResult(screen, gif, "gif");
	}
}
