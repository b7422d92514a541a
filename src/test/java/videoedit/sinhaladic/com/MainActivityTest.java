package videoedit.sinhaladic.com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void eachMenuButtonPicksAFileAndStartsItsTool() throws Exception {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		LinearLayout buttons = (LinearLayout) menu.findViewById(R.id.linierlayout);
		assertEquals(3, buttons.getChildCount());
		File picture = Device.media("pic.png", "-f", "lavfi", "-i", "color=red:size=16x16", "-frames:v", "1");
		File clip = new File(picture.getParent(), "clip.mp4");
		File song = new File(picture.getParent(), "song.mp3");

		pick(menu, 0, "image/*", picture);
		assertArrayEquals(Files.readAllBytes(picture.toPath()),
				Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "a.png").toPath()));
		Intent tool = answer(menu, "video/*", clip);
		assertEquals(addapic.class.getName(), tool.getComponent().getClassName());
		assertEquals(clip.getPath(), tool.getStringExtra("vid"));

		tool = pick(menu, 1, "audio/*", song);
		assertEquals(adutispped.class.getName(), tool.getComponent().getClassName());
		assertEquals(song.getPath(), tool.getStringExtra("aud"));

		tool = pick(menu, 2, "video/*", clip);
		assertEquals(vidtogif.class.getName(), tool.getComponent().getClassName());
		assertEquals(clip.getPath(), tool.getStringExtra("vid"));
	}

	/** Clicks menu button i and answers its picker with the file; returns what it starts next. */
	private static Intent pick(MainActivity menu, int i, String type, File file) {
		((LinearLayout) menu.findViewById(R.id.linierlayout)).getChildAt(i).performClick();
		return answer(menu, type, file);
	}

	private static Intent answer(MainActivity menu, String type, File file) {
		ShadowActivity shadow = shadowOf(menu);
		ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
		shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
		assertEquals(type, picker.intent.getType());
		shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		return shadow.getNextStartedActivity();
	}
}
