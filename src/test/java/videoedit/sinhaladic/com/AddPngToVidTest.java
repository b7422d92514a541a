/*
 * Starts addpngtovid with a picture in piclay and a video in vid. No button is pressed, so the
 * overlay runs during startup and Device.start's ffmpeg wait covers all of it. On success the
 * screen must save clip1.mp4 at about the source length, delete the picture and open the result as
 * vidfrompe. On failure the picture stays.
 */
package videoedit.sinhaladic.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AddPngToVidTest {

	@Test
	public void overlaysThePictureOnTheWholeVideo() throws Exception {
		File video = Device.video("clip.mp4", "160x120");
		File picture = Device.media("layer.png", "-f", "lavfi", "-i", "color=blue:size=40x30", "-frames:v", "1");
		Intent intent = new Intent().putExtra("piclay", picture.getPath()).putExtra("vid", video.getPath());

		addpngtovid screen = Device.start(addpngtovid.class, intent);

		File saved = new File(Environment.getExternalStorageDirectory(), "Video Editor/clip1.mp4");
		assertTrue(saved.length() > 0);
		assertEquals(Device.seconds(video), Device.seconds(saved), 0.5);
		assertFalse(picture.exists());
		Device.assertResult(screen, saved, "vidfrompe");
	}

	@Test
	public void aFailedOverlayKeepsThePictureAndOpensNoResult() throws Exception {
		// An audio-only file named .mp4 gives ffmpeg no video stream to lay the picture over.
		File notVideo = Device.media("notes.mp4", "-f", "lavfi", "-i", "sine=duration=1");
		File picture = Device.media("layer.png", "-f", "lavfi", "-i", "color=blue:size=40x30", "-frames:v", "1");
		Intent intent = new Intent().putExtra("piclay", picture.getPath()).putExtra("vid", notVideo.getPath());

		Device.assertFailed(Device.start(addpngtovid.class, intent));
		assertTrue(picture.exists());
	}
}
