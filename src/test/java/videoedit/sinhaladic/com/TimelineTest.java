/*
 * Exercises the timeline that three screens share, through Device helpers. Drags on the strip's
 * top half move the start and end handles, and drags on the bottom half move the playhead. The
 * Start and End buttons act on the playhead's position. Some tests open real videos whose length
 * comes from an ffmpeg probe. Others use NO_MEDIA to start screens with nothing to play. The timer
 * test finds java.util.Timer threads by their default Timer- name.
 */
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/** The timeline that addapic, adutispped and vidtogif share. 10000 ms over 320 px is 31 ms a pixel. */
@RunWith(RobolectricTestRunner.class)
public class TimelineTest {

	private static final List<Class<? extends Activity>> SCREENS = List.of(addapic.class, adutispped.class, vidtogif.class);
	/**
	 * Carries both keys, so each screen finds the key it reads. Neither file exists.
	 */
	private static final Intent NO_MEDIA = new Intent().putExtra("vid", "none.mp4").putExtra("aud", "none.mp3");

	private static String text(Activity screen, int id) {
		return ((Button) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void dragsAndButtonsKeepTheSelectionInsideTheProbedLength() throws Exception {
		File video = Device.video("clip.mp4", "160x120");
		vidtogif screen = Device.openVideo(vidtogif.class, video);

		// Drags far past either edge. The expected labels show clamping: the start stops at 9 s,
		// the end at no less than 1 s, and both stay within 0 to 10 s.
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
		// The playhead at 160 px is 160 × 31 = 4960 ms, and the End label shows it truncated to 4
		// s.
		assertEquals("End:00:00:04 ]", text(screen, R.id.rightpost));
		// With the playhead dragged past the right edge, End reads the full 10 s.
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

		// With loop on, a playhead at 300 px (past the selection end) or at 10 px (before its
		// start) is moved back within 700 ms of timers to the selection start, 64 × 31 = 1984 ms.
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
		for (Class<? extends Activity> screenClass : SCREENS) {
			Activity screen = Device.start(screenClass, NO_MEDIA);
			File in = new File(storage, "in.jpg");
			File out = new File(storage, "out.jpg");
			assertTrue(in.createNewFile() && out.createNewFile());

			Device.exitThroughBack(screen, "Want To Exit Without Save ?");
			// After Yes-Exit, the confirm dialog must no longer be showing.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertFalse(in.exists() || out.exists());
			assertTrue(screen.isFinishing());
		}
	}

	/** The videos' length is not known yet; the audio is shorter in ms than the timeline in px. */
	@Test
	public void touchesOnAnUnknownOrShortLengthDoNotCrash() {
		// Gives none.mp3 a 300 ms player duration. The videos get no media info at all.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("none.mp3"), new ShadowMediaPlayer.MediaInfo(300, 0));
		for (Class<? extends Activity> screenClass : SCREENS) {
			Device.drag(Device.start(screenClass, NO_MEDIA), 10, 100, false);
		}
	}

	@Test
	public void aClosedScreenStopsItsTimer() throws Exception {
		for (Class<? extends Activity> screenClass : SCREENS) {
			// Snapshots Timer- threads before and after start. The difference must be exactly one
			// thread, and it must end within a second of destroy.
			Set<Thread> timers = timers();
			Device.start(screenClass, NO_MEDIA);
			Set<Thread> started = timers();
			started.removeAll(timers);
			assertEquals(1, started.size());

			Device.destroy();
			Thread timer = started.iterator().next();
			timer.join(1000);
			assertFalse(timer.isAlive());
		}
	}

	private static Set<Thread> timers() {
		// Matches on the name prefix alone. Timers elsewhere in the JVM also match, and the
		// before/after difference removes them.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).collect(Collectors.toSet());
	}
}
