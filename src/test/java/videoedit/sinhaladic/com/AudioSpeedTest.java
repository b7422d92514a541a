/*
 * Opens adutispped on an audio file whose player length is set to 10 s. The test makes the
 * standard selection, chooses the first spinner entry and saves, then checks the saved file's
 * name, its length and the result screen. A file holding plain text must end in the failure dialog
 * instead.
 */
package videoedit.sinhaladic.com;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Environment;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AudioSpeedTest {

	static adutispped open(File audio) {
		// The shadow player needs media info for the path before the screen prepares it. 10000 ms
		// matches the 10 s sine, and 700 ms lets the screen's 500 ms timer run at least once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
		adutispped screen = Device.start(adutispped.class, new Intent().putExtra("aud", audio.getPath()));
		Device.runTimers(700);
		return screen;
	}

	@Test
	public void savesTheSelectionAtTheChosenTempo() throws Exception {
		File song = Device.media("song.mp3", "-f", "lavfi", "-i", "sine=duration=10");
		adutispped screen = open(song);

		Device.select(screen);
		((Spinner) screen.findViewById(R.id.spinner2)).setSelection(0);
		screen.findViewById(R.id.cutbt).performClick();
		Device.awaitFfmpeg();

		// The name carries the selection bounds 1984 ms and 7024 ms as whole seconds, 00.00.01 and
		// 00.00.07.
		File saved = new File(Environment.getExternalStorageDirectory(), "Video Editor/song 00.00.01 - 00.00.07 Speed.mp3");
		assertEquals((7024 - 1984) / 2 / 1000, Device.seconds(saved), 0.1);
		Device.assertResult(screen, saved, "audspeed");
	}

	@Test
	public void aFailedCommandShowsWhyAndOpensNoResult() throws Exception {
		File notAudio = new File(Environment.getExternalStorageDirectory(), "notes.mp3");
		// Text bytes under an .mp3 name, so only ffmpeg finds out the file is not audio.
		Files.write(notAudio.toPath(), "not audio".getBytes());
		adutispped screen = open(notAudio);

		screen.findViewById(R.id.cutbt).performClick();
		Device.awaitFfmpeg();

		Device.assertFailed(screen);
	}
}
