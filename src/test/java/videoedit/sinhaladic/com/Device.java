/*
 * Helpers that drive app screens under Robolectric, and that make and measure real media with the
 * host's ffmpeg and ffprobe. start prepares the environment for the FFmpeg library and records its
 * controller in last. destroy always acts on the most recently started screen. Every helper that
 * can set off ffmpeg work ends in awaitFfmpeg, so callers inspect a screen only after the
 * library's tasks are done; runTimers does the same for the screens' timers. media, video, seconds
 * and frames run external processes.
 */
package videoedit.sinhaladic.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Plays the device's part in the tests: an x86_64 CPU (so the library installs the ffmpeg asset),
 * a fresh library singleton per screen, the application flags that the library's constructor
 * masks, and a main looper that is idled while ffmpeg works.
 */
final class Device {

	/**
	 * The controller from the latest start. Each start replaces it, and destroy closes it.
	 */
	private static ActivityController<? extends Activity> last;

	private Device() {
	}

	/** Starts a screen as the system would, and lets its ffmpeg work (loading the binary) finish. */
	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86_64");
		// Clearing the singleton makes the next screen build a new FFmpeg, so no task or field
		// from an earlier screen carries over.
		ReflectionHelpers.setStaticField(FFmpeg.class, "instance", null);
		ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
		// The flags change during setup, so they are read before it and written back right after.
		int flags = info.flags;
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		last = controller;
		info.flags = flags;
		awaitFfmpeg();
		return controller.get();
	}

	/** Closes the last started screen as the system does once it has finished. */
	static void destroy() {
		last.pause().stop().destroy();
	}

	/** Idles the main looper until no ffmpeg task is left, including those that callbacks start. */
	static void awaitFfmpeg() {
		// A one-minute real-time limit turns a stuck task into a test failure instead of a hang.
		long deadline = System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1);
		while (true) {
			// Idling delivers the tasks' posted results and callbacks. A callback may start a new
			// execute task, which the next pass then sees.
			shadowOf(Looper.getMainLooper()).idle();
			FFmpeg ffmpeg = ReflectionHelpers.getStaticField(FFmpeg.class, "instance");
			// A null instance means no screen has created the library since start cleared it, so
			// there is nothing to wait for.
			if (ffmpeg == null || (done(ffmpeg, "ffmpegLoadLibraryAsyncTask") && done(ffmpeg, "ffmpegExecuteAsyncTask"))) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("ffmpeg did not finish");
			}
			// The short sleep lets the background task threads make progress between idles.
			sleep(20);
		}
	}

	private static boolean done(FFmpeg ffmpeg, String field) {
		AsyncTask<?, ?, ?> task = ReflectionHelpers.getField(ffmpeg, field);
		// A task that was never started counts as done.
		return task == null || task.getStatus() == AsyncTask.Status.FINISHED;
	}

	/** Lets the screens' 500 ms timers run for a while of real time. */
	static void runTimers(long millis) {
		// The timers run on their own threads in real time, so this loop spends wall-clock time
		// and keeps draining the main looper. The final idle delivers anything posted during the
		// last sleep.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Makes a media file with the machine's ffmpeg, e.g. from lavfi sources. */
	static File media(String name, String... args) throws Exception {
		// Files go to the app's cache dir. -y overwrites a file an earlier test left under the
		// same name. -v error limits output to errors, which inheritIO shows in the test log.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y"));
		cmd.addAll(Arrays.asList(args));
		cmd.add(file.getAbsolutePath());
		Process process = new ProcessBuilder(cmd).inheritIO().start();
		if (process.waitFor() != 0) {
			throw new AssertionError("ffmpeg could not make " + name);
		}
		return file;
	}

	/** Opens a timeline screen on a video whose player gives no duration, as under Robolectric. */
	static <T extends Activity> T openVideo(Class<T> screen, File video) {
		// Only the vid extra is set, so this suits the video timeline screens.
		T activity = start(screen, new Intent().putExtra("vid", video.getPath()));
		failPlayer(activity);
		return activity;
	}

	/** Presses Back, checks the dialog's question and answers "Yes-Exit". */
	static void exitThroughBack(Activity screen, String question) {
		screen.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(question, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The player gives no duration: the screen then probes the length with ffmpeg, and draws its timeline. */
	static void failPlayer(Activity screen) {
		VideoView player = (VideoView) screen.findViewById(R.id.videoview);
		// Calls the shadow's error listener directly. awaitFfmpeg lets the length probe finish,
		// and 700 ms covers at least one 500 ms timer tick.
		shadowOf(player).getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		awaitFfmpeg();
		runTimers(700);
	}

	/** Drags a finger along the timeline strip, in its top (handles) or bottom (playhead) half. */
	static void drag(Activity screen, float fromX, float toX, boolean top) {
		View strip = screen.findViewById(R.id.imageView2);
		// Touches 2 px inside the top or bottom edge stay within the strip and pick the half.
		float y = top ? 2 : strip.getHeight() - 2;
		long now = SystemClock.uptimeMillis();
		// All three events share the DOWN time as the gesture start, with MOVE and UP 10 ms apart.
		// The finger jumps straight to toX in a single move. The wait after them lets any ffmpeg
		// task the touch began finish before the caller checks the screen.
		strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
		strip.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, toX, y, 0));
		strip.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, y, 0));
		awaitFfmpeg();
	}

	/** Drags the start handle to 64 px and the end handle to 223 px: 1984 ms to 7024 ms of 10 s. */
	static void select(Activity screen) {
		drag(screen, 0, 64, true);
		drag(screen, 319, 223, true);
	}

	/** Checks that the screen has opened the result screen for this file and dtype. */
	static void assertResult(Activity screen, File saved, String dtype) {
		// getNextStartedActivity pops the oldest started intent, so a second check on the same
		// screen reads the next one.
		Intent result = shadowOf(screen).getNextStartedActivity();
		assertEquals(finishwindow.class.getName(), result.getComponent().getClassName());
		assertEquals(saved.getPath(), result.getStringExtra("vid"));
		assertEquals(dtype, result.getStringExtra("dtype"));
	}

	/** Checks that the screen shows ffmpeg's failure and has opened no result screen. */
	static void assertFailed(Activity screen) {
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// The message is also the assertion text, so a mismatch shows what the dialog said.
		assertTrue(message, message.startsWith("Failed :"));
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	/** A 10 s video with sound and a key frame every second. */
	static File video(String name, String size) throws Exception {
		// 10 frames a second for 10 s gives 100 frames. -shortest ends the file where the shorter
		// of the two inputs ends.
		return media(name, "-f", "lavfi", "-i", "testsrc=duration=10:rate=10:size=" + size,
				"-f", "lavfi", "-i", "sine=duration=10", "-g", "10", "-pix_fmt", "yuv420p", "-shortest");
	}

	/** The length that ffprobe reads from a media file. */
	static double seconds(File file) throws Exception {
		return Double.parseDouble(probe(file, "-show_entries", "format=duration"));
	}

	/** The number of video frames that ffprobe can decode from a media file. */
	static int frames(File file) throws Exception {
		return Integer.parseInt(probe(file, "-count_frames", "-select_streams", "v", "-show_entries", "stream=nb_read_frames"));
	}

	private static String probe(File file, String... entries) throws Exception {
		// csv=p=0 prints only the bare value, so the output parses as a number. An empty output
		// makes the parse in seconds or frames throw.
		List<String> cmd = new ArrayList<>(Arrays.asList("ffprobe", "-v", "error", "-of", "csv=p=0"));
		cmd.addAll(Arrays.asList(entries));
		cmd.add(file.getAbsolutePath());
		Process process = new ProcessBuilder(cmd).start();
		// stdout is read fully before waitFor, so a large output cannot fill the pipe and stall
		// the process.
		String out = new String(process.getInputStream().readAllBytes()).trim();
		process.waitFor();
		return out;
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so callers can still see it.
			Thread.currentThread().interrupt();
		}
	}
}
