package videoedit.sinhaladic.com;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AddAPicTest {

	@Test
	public void laysThePictureOverTheSelectionAndKeepsTheRest() throws Exception {
		File video = Device.video("clip.mp4", "320x240");
		Device.media("a.png", "-f", "lavfi", "-i", "color=blue:size=40x30", "-frames:v", "1");
		new File(video.getParent(), "a.png").renameTo(new File(Environment.getExternalStorageDirectory(), "a.png"));

		for (int export = 1; export <= 2; export++) {
			addapic screen = Device.openVideo(addapic.class, video);
			Device.select(screen);
			screen.findViewById(R.id.cutbt).performClick();
			Device.awaitFfmpeg();

			File saved = new File(Environment.getExternalStorageDirectory(), "Video Editor/clip r" + export + ".mp4");
			assertEquals(Device.seconds(video), Device.seconds(saved), 1.5);
			Device.assertResult(screen, saved, "rmvid");
		}
	}
}
