/*
 * Drives the main menu by clicking its buttons and answering each picker through the activity
 * shadow, then reads the tool intent that the result handler starts. The first test uses file:
 * Uris, whose path is used as is, so clip and song need not exist. Only the picture is generated,
 * because it gets copied. The second test registers a content provider under the media authority,
 * so pathOf's query reaches it and gets back the path set in its static field.
 */
package videoedit.sinhaladic.com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void eachMenuButtonPicksAFileAndStartsItsTool() throws Exception {
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		LinearLayout buttons = (LinearLayout) menu.findViewById(R.id.linierlayout);
		// Buttons come in the order image, audio, video; the indexes 0, 1 and 2 passed to pick
		// rely on that order.
		assertEquals(3, buttons.getChildCount());
		File picture = Device.media("pic.png", "-f", "lavfi", "-i", "color=red:size=16x16", "-frames:v", "1");
		File clip = new File(picture.getParent(), "clip.mp4");
		File song = new File(picture.getParent(), "song.mp3");

		// The picture result makes the handler open a video picker. pick's return value is that
		// picker's intent and is ignored here. answer then takes the picker from the for-result
		// queue and replies with the clip.
		pick(menu, 0, "image/*", Uri.fromFile(picture));
		assertArrayEquals(Files.readAllBytes(picture.toPath()),
				Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "a.png").toPath()));
		Intent tool = answer(menu, "video/*", Uri.fromFile(clip));
		assertEquals(addapic.class.getName(), tool.getComponent().getClassName());
		assertEquals(clip.getPath(), tool.getStringExtra("vid"));

		tool = pick(menu, 1, "audio/*", Uri.fromFile(song));
		assertEquals(adutispped.class.getName(), tool.getComponent().getClassName());
		assertEquals(song.getPath(), tool.getStringExtra("aud"));

		tool = pick(menu, 2, "video/*", Uri.fromFile(clip));
		assertEquals(vidtogif.class.getName(), tool.getComponent().getClassName());
		assertEquals(clip.getPath(), tool.getStringExtra("vid"));
	}

	/** Stands in for the media provider behind a picker: the DATA column holds the file's path. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Static so the test can set the answer before the query runs. Every query returns the
		 * same value.
		 */
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor has exactly the requested columns. A row is added only when DATA is asked
			// for; any other projection gets an empty cursor.
			MatrixCursor cursor = new MatrixCursor(projection);
			if (Arrays.asList(projection).contains(MediaStore.MediaColumns.DATA)) {
				cursor.addRow(new Object[]{path});
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void aContentUriGivesThePathInItsDataColumn() {
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		MediaProvider.path = "/sdcard/Music/song.mp3";
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent tool = pick(menu, 1, "audio/*", Uri.parse("content://media/external/audio/media/7"));
		assertEquals(MediaProvider.path, tool.getStringExtra("aud"));
	}

	/** Clicks menu button i and answers its picker with the picked Uri; returns what it starts next. */
	private static Intent pick(MainActivity menu, int i, String type, Uri picked) {
		((LinearLayout) menu.findViewById(R.id.linierlayout)).getChildAt(i).performClick();
		return answer(menu, type, picked);
	}

	/**
	 * Takes the pending picker request, checks its action and type, and replies RESULT_OK with the
	 * Uri as data.
	 */
	private static Intent answer(MainActivity menu, String type, Uri picked) {
		ShadowActivity shadow = shadowOf(menu);
		ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
		// startActivityForResult also lands in the plain started queue. Popping it here leaves
		// that queue holding only what onActivityResult starts.
		shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
		assertEquals(type, picker.intent.getType());
		shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
		// Returns null when the handler starts nothing.
		return shadow.getNextStartedActivity();
	}
}
