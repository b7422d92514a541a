/*
 * Builds a menu of three buttons. Each button opens a content picker with a MIME type and a
 * request code. onActivityResult turns the returned Uri into a file path and starts the matching
 * tool screen with that path in its extra. The picture flow takes two picks: the image result is
 * copied to a.png, and a video picker follows whose result opens addapic. The request codes are
 * the only link between a button, its picker and the branch that handles the answer.
 */
package videoedit.sinhaladic.com;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Main menu: one button per tool. Each button opens the system picker and starts its tool with the
 * picked file's path. The picture for addapic is picked first and copied to a.png at the storage
 * root, where addapic reads it.
 */
public class MainActivity extends Activity {

	/**
	 * Request codes that pick and onActivityResult share. PICK_VIDEO_FOR_PICTURE has no button;
	 * onActivityResult issues it after a picture is picked.
	 */
	static final int PICK_PICTURE = 1;
	static final int PICK_VIDEO_FOR_PICTURE = 2;
	static final int PICK_AUDIO_FOR_SPEED = 3;
	static final int PICK_VIDEO_FOR_GIF = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		LinearLayout menu = (LinearLayout) findViewById(R.id.linierlayout);
		addMenuButton(menu, "Add Picture To Video Part", "image/*", PICK_PICTURE);
		addMenuButton(menu, "Change Audio Speed", "audio/*", PICK_AUDIO_FOR_SPEED);
		addMenuButton(menu, "Save Video Part As Gif", "video/*", PICK_VIDEO_FOR_GIF);
	}

	private void addMenuButton(LinearLayout menu, String text, final String type, final int request) {
		Button button = new Button(this);
		button.setText(text);
		button.setTextSize(20);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pick(type, request);
			}
		});
		menu.addView(button);
	}

	private void pick(String type, int request) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType(type);
		startActivityForResult(intent, request);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a result without a Uri, ends the flow with no message. In the
		// picture flow this means no video picker follows.
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		// pathOf returns null when the provider gives no row, and that null is passed on
		// unchanged.
		String path = pathOf(data.getData());
		if (requestCode == PICK_PICTURE) {
			// The copy runs before the video picker opens, so a.png is already in place when
			// addapic starts.
			copy(path, Environment.getExternalStorageDirectory().getAbsolutePath() + "/a.png");
			pick("video/*", PICK_VIDEO_FOR_PICTURE);
		} else if (requestCode == PICK_VIDEO_FOR_PICTURE) {
			startTool(addapic.class, "vid", path);
		} else if (requestCode == PICK_AUDIO_FOR_SPEED) {
			startTool(adutispped.class, "aud", path);
		} else if (requestCode == PICK_VIDEO_FOR_GIF) {
			startTool(vidtogif.class, "vid", path);
		}
	}

	/**
	 * The extra key depends on the tool: "vid" for the two video tools and "aud" for the audio
	 * tool, matching what each screen reads.
	 */
	private void startTool(Class<?> tool, String extra, String path) {
		Intent intent = new Intent(getBaseContext(), tool);
		intent.putExtra(extra, path);
		startActivity(intent);
	}

	/** A file: Uri is its own path; a content: Uri gives it through the MediaStore DATA column. */
	private String pathOf(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// Stays null when the query gives no cursor or an empty one.
		String path = null;
		// Only the DATA column is requested, so index 0 in getString below is that column.
		Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * Copies in 8 KB chunks. FileOutputStream truncates an existing target, so an older a.png is
	 * replaced.
	 */
	private void copy(String from, String to) {
		try {
			InputStream in = new FileInputStream(from);
			OutputStream out = new FileOutputStream(to);
			byte[] buffer = new byte[8192];
			int read;
			// read returns -1 at end of stream, which ends the loop.
			while ((read = in.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
			in.close();
			out.close();
		} catch (Throwable ex) {
		}
	}
}
