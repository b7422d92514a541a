package videoedit.sinhaladic.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/** The timeline that addapic, adutispped and vidtogif share. 10000 ms over 320 px is 31 ms a pixel. */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest {

	private static String text(Activity screen, int id) {
		return ((Button) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void dragsAndButtonsKeepTheSelectionInsideTheProbedLength() throws Exception {
		File video = Device.video("clip.mp4", "160x120");
		vidtogif screen = Device.openVideo(vidtogif.class, video);

		Device.drag(screen, 10, 640, true);
		assertEquals("[ Start:00:00:09", text(screen, R.id.leftpos));
		Device.drag(screen, 280, -400, true);
		assertEquals("[ Start:00:00:00", text(screen, R.id.leftpos));
		Device.drag(screen, 319, 1000, true);
		assertEquals("End:00:00:10 ]", text(screen, R.id.rightpost));
		Device.drag(screen, 319, -1000, true);
		assertEquals("End:00:00:01 ]", text(screen, R.id.rightpost));

		Device.drag(screen, 160, 160, false);
		screen.findViewById(R.id.leftpos).performClick();
		assertEquals("[ Start:00:00:00", text(screen, R.id.leftpos));
		screen.findViewById(R.id.rightpost).performClick();
		assertEquals("End:00:00:04 ]", text(screen, R.id.rightpost));
		Device.drag(screen, 300, 1000, false);
		screen.findViewById(R.id.rightpost).performClick();
		assertEquals("End:00:00:10 ]", text(screen, R.id.rightpost));
	}

	@Test
	public void loopKeepsPlaybackInsideTheSelection() throws Exception {
		File video = Device.video("clip.mp4", "160x120");
		addapic screen = Device.openVideo(addapic.class, video);
		Device.select(screen);
		((CheckBox) screen.findViewById(R.id.checkBox)).setChecked(true);
		VideoView player = (VideoView) screen.findViewById(R.id.videoview);

		Device.drag(screen, 300, 300, false);
		Device.runTimers(700);
		assertEquals(64 * 31, player.getCurrentPosition());
		Device.drag(screen, 10, 10, false);
		Device.runTimers(700);
		assertEquals(64 * 31, player.getCurrentPosition());
	}

	@Test
	public void backAsksAndRemovesTheThumbnails() throws Exception {
		File storage = Environment.getExternalStorageDirectory();
		Intent media = new Intent().putExtra("vid", "none.mp4").putExtra("aud", "none.mp3");
		for (Class<? extends Activity> screenClass : List.of(addapic.class, adutispped.class, vidtogif.class)) {
			Activity screen = Device.start(screenClass, media);
			File in = new File(storage, "in.jpg");
			File out = new File(storage, "out.jpg");
			assertTrue(in.createNewFile() && out.createNewFile());

			Device.exitThroughBack(screen, "Want To Exit Without Save ?");
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertFalse(in.exists() || out.exists());
			assertTrue(screen.isFinishing());
		}
	}
}
