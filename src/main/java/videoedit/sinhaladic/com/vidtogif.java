/*
 * Lets the user play a video, mark a start and an end time on a drawn timeline, and save that span
 * as a GIF through the FFmpeg wrapper library. onCreate loads the FFmpeg binary and fills the
 * quality spinner. It wires the video view, a 500 ms timer that polls the playback position and
 * redraws the timeline, the two marker buttons, the save button and timeline touches. The
 * listeners, the clamp methods and drawTimeline all read and write the shared millisecond fields
 * startTime, endTime, duration and currentPosition, while FFmpeg callbacks refresh the two
 * thumbnails. Saving first runs measureVideoSize, whose onFinish calls exportGif, and a successful
 * export opens finishwindow with the output path and closes this screen.
 */
package videoedit.sinhaladic.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * All state lives in instance fields shared by the UI listeners, the timer task and the FFmpeg
 * callbacks; the callbacks and timer work are done on the UI thread, so the fields are not
 * guarded.
 */
public class vidtogif  extends Activity{
    /**
     * Set once in onCreate from FFmpeg.getInstance; every frame grab, probe and export goes
     * through it, and each execute call catches FFmpegCommandAlreadyRunningException for the case
     * where another command is still running.
     */
    FFmpeg ffmpeg;




    /**
     * Formats milliseconds as hours, minutes and seconds in GMT so no local offset is added, and
     * drops the milliseconds: 130450 gives "00:02:10". The same text is used for button labels and
     * as the FFmpeg -ss value, so seeks land on whole seconds. HH is the hour of the day, so 24
     * hours or more wrap around.
     */
    private String formatTime(int millis) {
        DateFormat df = new SimpleDateFormat("HH:mm:ss");
        df.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        return df.format(new Date((millis)));
    }

    /**
     * Runs after startTime has been set from a tap or drag. First a value of 0 or below becomes 0.
     * Then, if the start has passed the end, it is moved to one second before the end: end 5000
     * with start 7000 gives start 4000.
     */
    private void clampStart() {

        if (startTime < 1) {
            startTime = 0;
        }

        if (endTime < startTime) {
            startTime = endTime - 1000;
        }


    }

    /**
     * Reads the source video path from the "vid" extra; extras is dereferenced directly, so the
     * launching intent must carry a bundle.
     */
    private void loadExtras(Bundle extras) {
        videoPath = extras.getString("vid");
    }

    /**
     * The order of the three steps matters: first a floor of one second, then a cap at duration,
     * and last a push past the start. With duration 60000, end 70000 becomes 60000; with start
     * 30000 and end 20000, end becomes 31000.
     */
    private void clampEnd() {

        if (endTime < 1000) {
            endTime = 1000;
        }

        if (endTime > duration) {
            endTime = duration;
        }

        if (endTime < startTime) {
            endTime = startTime + 1000;
        }

    }

    /**
     * Shows a cancelable alert with the given text and an OK button that only dismisses it.
     */
    private void showMessage(String message) {

        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setCancelable(true);
        builder1.setMessage(message);
        builder1.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                    }
                });
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }


    /**
     * Grabs the frame at endTime, scaled to half the thumbnail strip height with the width
     * following the aspect ratio (-1), into out.jpg at the root of external storage. On success it
     * becomes endFrame and the timeline is redrawn. thumbnailHeight comes from drawTimeline, so
     * the size tracks the last draw.
     */
    private void extractEndFrame() {

        final String outPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/out.jpg";


        // Placing -ss before -i makes FFmpeg seek in the input before decoding, and -y overwrites
        // the previous thumbnail file.
        String[] cmd = new String[]{"-ss", formatTime(endTime), "-i", videoPath, "-vf", "scale=-1" + ":" + (thumbnailHeight / 2), "-vframes", "1", "-y", outPath};

        try {
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {

                @Override
                public void onSuccess(String s) {
                    // decodeFile gives null when the file can't be decoded, and drawTimeline then
                    // simply skips the end thumbnail.
                    endFrame = BitmapFactory.decodeFile(outPath);
                    drawTimeline();

                }

                @Override
                public void onProgress(String s) {
                    Log.e("Progress", s);
                }

                @Override
                public void onFailure(String s) {
                    Log.e("fail", s);

                }

                @Override
                public void onStart() {
                    Log.e("start", "xx");
                }

                @Override
                public void onFinish() {

                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
        }

    }


    /**
     * Same as extractEndFrame but for startTime, writing in.jpg so the start and end thumbnails
     * never share a file. If a command is already running, the catch below leaves startFrame as it
     * was.
     */
    private void extractStartFrame() {

        final String inPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/in.jpg";


        String[] cmd = new String[]{"-ss", formatTime(startTime), "-i", videoPath, "-vf", "scale=-1" + ":" + (thumbnailHeight / 2), "-vframes", "1", "-y", inPath};

        try {
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {

                @Override
                public void onSuccess(String s) {
                    startFrame = BitmapFactory.decodeFile(inPath);
                    drawTimeline();


                }

                @Override
                public void onProgress(String s) {
                    Log.e("Progress", s);
                }

                @Override
                public void onFailure(String s) {
                    Log.e("fail", s);

                }

                @Override
                public void onStart() {
                    Log.e("start", "xx");
                }

                @Override
                public void onFinish() {

                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
        }

    }


    /**
     * Pixel size of the source frame, filled by measureVideoSize. Zero means unknown, and
     * exportGif then keeps the original size with scale=-1:-1; exportGif also halves these fields
     * in place.
     */
    int videoWidth = 0;
    int videoHeight = 0;

    /**
     * Decodes one full-size frame at endTime into sizeout.jpg only to learn the video's width and
     * height before the export. The export is started from this command's onFinish, so the two
     * FFmpeg commands run one after the other instead of colliding.
     */
    private void measureVideoSize() {

        final String sizePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sizeout.jpg";


        // scale=-1:-1 keeps the source dimensions, so the decoded bitmap has the real frame size.
        String[] cmd = new String[]{"-ss", formatTime(endTime), "-i", videoPath, "-vf", "scale=-1:-1", "-vframes", "1", "-y", sizePath};

        try {
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {

                @Override
                public void onSuccess(String s) {
                    Bitmap b = BitmapFactory.decodeFile(sizePath);

                    // No frame (e.g. a seek to the very end) leaves nothing to decode.
                    if (b != null) {
                        videoWidth = b.getWidth();
                        videoHeight = b.getHeight();
                    }


                }

                @Override
                public void onProgress(String s) {
                    Log.e("Progress", s);
                }

                @Override
                public void onFailure(String s) {
                    Log.e("fail", s);

                }

                @Override
                public void onStart() {
                    Log.e("start", "xx");
                }

                @Override
                public void onFinish() {
                    // Chains the export to the end of the probe; the size fields hold whatever the
                    // probe set, or their earlier values if nothing was decoded.
                    exportGif();
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // Unlike the thumbnail grabs, a busy FFmpeg here is reported to the user, and no
            // export starts.
            showMessage("Failed :" + e.getMessage());
        }

    }






    /**
     * Builds the output folder, a unique file name and the scale filter from the current selection
     * and quality, then runs the GIF conversion under a partial wake lock. Playback is stopped
     * first so the player is not decoding while FFmpeg works.
     */
    private void exportGif() {

        VideoView vidview = (VideoView) findViewById(R.id.videoview);
        vidview.stopPlayback();


        // Selection length in ms, later passed as -t in whole seconds.
        final int clipLength = endTime - startTime;
        String folder = "";
        // Folder choice: a path containing sdcard0 is used if writable; a path containing sdcard1
        // is swapped to the same path on sdcard0 if that is writable. For example /storage/sdcard1
        // is tried as /storage/sdcard0.
        if (Environment.getExternalStorageDirectory().getAbsolutePath().contains("sdcard0")) {

            if (new File(Environment.getExternalStorageDirectory().getAbsolutePath()).canWrite()) {
                folder = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
        } else  if (Environment.getExternalStorageDirectory().getAbsolutePath().contains("sdcard1")) {

            if ( new File(Environment.getExternalStorageDirectory().getAbsolutePath().replace("sdcard1","sdcard0")).canWrite()) {
                folder = Environment.getExternalStorageDirectory().getAbsolutePath().replace("sdcard1","sdcard0");
            }
        }

        // An empty folder means neither branch matched or the candidate was not writable, so the
        // plain external storage path is used.
        if (folder.length() < 1) {
            folder = Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        // The "Video Editor" subfolder is used from here on whether or not mkdir succeeds, since
        // its result is not checked.
        File newdir = new File(folder + "/Video Editor");


        if (newdir.isDirectory()) {
            folder = folder + "/Video Editor";
        } else {
            newdir.mkdir();
            folder = folder + "/Video Editor";
        }


        // The name part holds the start label only when the start is past one second and the end
        // label only when the end is over a second before the video's end, with colons as dots.
        // Start 65000 and end 130000 in a 300000 ms video give "00.01.05 - 00.02.10".
        String fileNamePart = "";


        if (startTime > 1000) {
            fileNamePart = fileNamePart + formatTime(startTime).replace(":", ".") + " - ";
        }

        if (endTime < duration - 1000) {
            fileNamePart = fileNamePart + formatTime(endTime).replace(":", ".");
        }

        String outputFile = folder;
        String fileName = new File(videoPath).getName();
        // Only a dot after the first character counts as an extension split, so "clip.mp4" gives
        // "clip" and ".mp4", while ".hidden" or "clip" keep the whole name and an empty extension.
        int split = fileName.lastIndexOf(".");
        String extension = "";
        if (split > 0) {
            extension = fileName.substring(split, fileName.length());
            fileName = fileName.substring(0, split);
        }

        // Stays "q" only if the selected item matches none of the three labels added in onCreate.
        String qstr = "q";

        Spinner spin = (Spinner) findViewById(R.id.spinner);

        if (spin.getSelectedItem().toString().equals("High Quality")) {
            qstr = " HQ";
        } else  if (spin.getSelectedItem().toString().equals("Auto Quality")) {
            qstr = " AQ";
        } else  if (spin.getSelectedItem().toString().equals("Low Quality")) {
            qstr = " LQ";
        }



        // A listed video extension in all upper or all lower case is replaced by ".GIF"; anything
        // else, including an empty or mixed-case extension, gets ".GIF" appended, so ".mov"
        // becomes ".mov.GIF" and ".Mp4" becomes ".Mp4.GIF".
        if (extension.equals(".mp4")) {
            extension = extension.replace(".mp4", ".GIF");
        } else if (extension.equals(".MP4")) {
            extension = extension.replace(".MP4", ".GIF");
        } else if (extension.equals(".AVI")) {
            extension = extension.replace(".AVI", ".GIF");
        } else if (extension.equals(".avi")) {
            extension = extension.replace(".avi", ".GIF");
        } else if (extension.equals(".VOB")) {
            extension = extension.replace(".VOB", ".GIF");
        } else if (extension.equals(".vob")) {
            extension = extension.replace(".vob", ".GIF");
        } else if (extension.equals(".FLV")) {
            extension = extension.replace(".FLV", ".GIF");
        } else if (extension.equals(".flv")) {
            extension = extension.replace(".flv", ".GIF");
        } else if (extension.equals(".WMV")) {
            extension = extension.replace(".WMV", ".GIF");
        } else if (extension.equals(".wmv")) {
            extension = extension.replace(".wmv", ".GIF");
        } else if (extension.equals(".MKV")) {
            extension = extension.replace(".MKV", ".GIF");
        } else if (extension.equals(".mkv")) {
            extension = extension.replace(".mkv", ".GIF");
        } else if (extension.equals(".AVI")) {
            extension = extension.replace(".AVI", ".GIF");
        } else if (extension.equals(".avi")) {
            extension = extension.replace(".avi", ".GIF");
        } else if (extension.equals(".3GP")) {
            extension = extension.replace(".3GP", ".GIF");
        } else if (extension.equals(".3gp")) {
            extension = extension.replace(".3gp", ".GIF");
        } else if (extension.equals(".DAT")) {
            extension = extension.replace(".DAT", ".GIF");
        } else if (extension.equals(".dat")) {
            extension = extension.replace(".dat", ".GIF");
        } else if (extension.equals(".MPG")) {
            extension = extension.replace(".MPG", ".GIF");
        } else if (extension.equals(".mpg")) {
            extension = extension.replace(".mpg", ".GIF");
        } else {
            extension = extension + ".GIF";
        }





        String savepath = outputFile + "/" + fileName + " " + fileNamePart+qstr + extension;

        // pick the first numbered name that is not taken yet
        for (int a = 0; a < 100; a++) {
            // Adds a counter from 0 before the extension, e.g. "clip 00.01.05 - 00.02.10 HQ0.GIF"
            // then "...HQ1.GIF". If every index up to 99 exists, the loop ends holding the index
            // 99 path.
            savepath = outputFile + "/" + fileName + " " + fileNamePart+qstr +a + extension;
            if (!new File(savepath).exists()) {
                break;
            }
        }



        outputFile = savepath;

        String scale = "scale=-1:-1";

        // Both sides are halved together, which keeps the aspect ratio. High and Auto Quality
        // halve at most twice while a side exceeds 1000. Low Quality halves at most four times
        // while a side exceeds 640. Example: 1920x1080 gives 960x540 for High and 480x270 for Low.
        // The halved values are written back to the fields, and measureVideoSize overwrites them
        // before each export whose probe decodes a frame.
        if (videoHeight > 0 && videoWidth > 0) {
            if (spin.getSelectedItem().toString().equals("High Quality")) {

                if (videoHeight > 1000 || videoWidth > 1000) {
                    videoHeight = videoHeight / 2;
                    videoWidth = videoWidth / 2;
                }

                if (videoHeight > 1000 || videoWidth > 1000) {
                    videoHeight = videoHeight / 2;
                    videoWidth = videoWidth / 2;
                }


            } else  if (spin.getSelectedItem().toString().equals("Auto Quality")) {

                if (videoHeight > 1000 || videoWidth > 1000) {
                    videoHeight = videoHeight / 2;
                    videoWidth = videoWidth / 2;
                }

                if (videoHeight > 1000 || videoWidth > 1000) {
                    videoHeight = videoHeight / 2;
                    videoWidth = videoWidth / 2;
                }


            }
            else  if (spin.getSelectedItem().toString().equals("Low Quality")) {

                if (videoHeight > 640 || videoWidth > 640) {
                    videoHeight = videoHeight / 2;
                    videoWidth = videoWidth / 2;
                }

                if (videoHeight > 640 || videoWidth > 640) {
                    videoHeight = videoHeight / 2;
                    videoWidth = videoWidth / 2;
                }


                if (videoHeight > 640 || videoWidth > 640) {
                    videoHeight = videoHeight / 2;
                    videoWidth = videoWidth / 2;
                }


                if (videoHeight > 640 || videoWidth > 640) {
                    videoHeight = videoHeight / 2;
                    videoWidth = videoWidth / 2;
                }

            }

            scale = "scale=" + videoWidth + ":" + videoHeight;

        }


        // With -ss after -i, FFmpeg decodes from the beginning and cuts at the start time. -t
        // takes whole seconds from integer division, so 7500 ms becomes "7". The frame rate is 15
        // for High Quality and 10 otherwise, and the output format follows the .GIF file
        // extension.
        String[] cmd = new String[]{"-i", videoPath, "-ss", formatTime(startTime), "-vf", scale, "-t", "" + (clipLength / 1000), "-r",spin.getSelectedItem().toString().equals("High Quality")?"15":"10", outputFile};

        // The partial wake lock keeps the CPU running during conversion even with the screen off.
        // It is released in onFinish() below.
        final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        final PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakelockTag");
        wl.acquire();


        try {
            final String finalOutputFile = outputFile;
            ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {
                // progressDialog stays null until onStart() shows the dialog. onSuccess, onProgress
                // and onFailure use it without a check, so they rely on onStart() having run first.
                ProgressDialog progressDialog = null;

                @Override
                public void onSuccess(String s) {
                    // Tells onFinish() that this run produced the file.
                    converted = true;

                    progressDialog.dismiss();

                }

                @Override

                public void onFinish() {
                    // The wake lock is released whatever the result, because onFinish closes out
                    // every run.
                    wl.release();

                    // Only a successful conversion deletes the two thumbnail files, has the media
                    // scanner index the GIF, opens finishwindow with the path and a "gif" type,
                    // and closes this screen.
                    if (converted) {
                        final String inPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/in.jpg";


                        File f = new File(inPath);
                        f.delete();

                        final String outPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/out.jpg";

                        f = new File(outPath);
                        f.delete();

                        scanMedia(finalOutputFile);
                        Intent intent = new Intent(getBaseContext(), finishwindow.class);
                        intent.putExtra("vid", finalOutputFile);
                        intent.putExtra("dtype", "gif");
                        startActivity(intent);
                        finish();



                    }

                }

                @Override
                public void onProgress(String s) {

                    // Each FFmpeg log line replaces the dialog text, so the user sees the latest
                    // encoder output.
                    progressDialog.setMessage("Converting To GIf :" + s);
                }

                @Override
                public void onFailure(String s) {
                    // The error dialog is built on this activity, which stays open on failure so
                    // the user can retry.
                    showMessage("Failed :" + s);
                    progressDialog.dismiss();

                }

                @Override
                public void onStart() {

                    Log.e("start", "xx");
                    progressDialog = ProgressDialog.show(vidtogif.this, "Please Wait", "To Gif...", true);
                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
        }


    }


    /**
     * All three are in milliseconds. An endTime of 0 means no end chosen yet; onPrepared, onError
     * and the duration probe set it to duration only while it is still below 1.
     */
    int startTime = 0;
    int endTime = 0;
    int duration = 0;

    /**
     * thumbnailHeight is one sixth of the display height, set by drawTimeline: the top half holds
     * the selection bar and the bottom half the thumbnails and playhead handle. msPerPixel is
     * duration divided by display width, in whole milliseconds.
     */
    int thumbnailHeight = 0;
    int msPerPixel = 0;


    /**
     * Sets a label such as "End:00:02:10 ]" and redraws so the bar matches the new end.
     */
    private void updateEndButton() {

        Button end = (Button) findViewById(R.id.rightpost);
        end.setText("End:" + formatTime(endTime) + " ]");
        drawTimeline();

    }

    /**
     * Redraws before relabeling; both read startTime, so the order does not change the result.
     */
    private void updateStartButton() {
        Button start = (Button) findViewById(R.id.leftpos);
        drawTimeline();
        start.setText("[ Start:" + formatTime(startTime));

    }

    /**
     * touchStartX and touchStartY are recorded on ACTION_DOWN. MOVE events measure the offset from
     * that point, not from the previous event, so a drag never accumulates rounding.
     */
    float touchStartX = 0;
    /**
     * Set by the export's onSuccess and read in its onFinish to decide whether to open the result
     * screen.
     */
    Boolean converted = false;
    float touchStartY = 0;

    /**
     * Snapshots of startTime and endTime taken on touch down; a drag adds its offset to these
     * rather than to the live values.
     */
    int dragStartStart = 0;
    int dragStartEnd = 0;

    /**
     * 1 drags the start marker, 2 the end marker and 3 the playhead, chosen on ACTION_DOWN and
     * kept until the next touch down.
     */
    int dragMode = 0;

    /**
     * Playback position in ms, polled by the timer and also set directly by playhead touches so
     * the drawing follows the finger before the next poll.
     */
    int currentPosition = 0;
    int dragStartPosition = 0;

    /**
     * Thumbnails from extractStartFrame and extractEndFrame; null until the first grab decodes,
     * and drawTimeline skips a null frame.
     */
    Bitmap startFrame = null;
    Bitmap endFrame = null;

    /**
     * Redraws the timeline every 500 ms from onCreate until onDestroy.
     */
    Timer timer;

    @Override
    protected void onDestroy() {
        // Saving finishes this screen without killing the process, so the timer ends here.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Builds a fresh display-wide bitmap of thumbnailHeight pixels on every call and puts it in
     * imageView2. The top half is white with a green span from start to end and red edge marks of
     * width/40; a black line closes the top half; a blue playhead and its handle mark
     * currentPosition; the thumbnails sit in the bottom half.
     */
    private void drawTimeline() {

        // While duration is below the display width, msPerPixel becomes 0 and the divisions below
        // throw ArithmeticException; the catch prints it and nothing is drawn until a usable
        // duration is known.
        try {

            String time = formatTime(currentPosition);
            TextView textView = (TextView) findViewById(R.id.NowPlaying);
            textView.setText("Now Playing:" + time);


            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;


            thumbnailHeight = height / 6;

            Bitmap bm = Bitmap.createBitmap(width, thumbnailHeight, Bitmap.Config.ARGB_8888);

            Canvas c = new Canvas(bm);
            c.drawColor(Color.WHITE);

            Paint p = new Paint();
            p.setColor(Color.GREEN);

            // Example: duration 120000 on a 1080 px display gives 111 ms per pixel, so an end at
            // 60000 ms lands at 540 px. Truncation makes the full duration map to 1081 px,
            // slightly past the right edge.
            msPerPixel = duration / width;

            int startPx = startTime / msPerPixel;

            int endPx = endTime / msPerPixel;


            c.drawRect(startPx, 0, endPx, thumbnailHeight / 2, p);


            int currentPosX = currentPosition / msPerPixel;

            Paint markPaint = new Paint();
            markPaint.setColor(Color.RED);

            c.drawRect(startPx, 0, startPx + (width / 40), thumbnailHeight / 2, markPaint);

            c.drawRect(endPx - width / 40, 0, endPx, thumbnailHeight / 2, markPaint);



            // Middle of the selection in pixels, used to place both thumbnails side by side when
            // the span is too narrow for them to sit at its edges.
            int midPx = ((endPx - startPx) / 2) + startPx;

            int selectionPx = endPx - startPx;

            if (startFrame != null) {


                // A span wider than two thumbnails gets the start frame at its left edge.
                // Otherwise the start frame goes just left of the midpoint, at 0 when that would
                // run off the left edge, or at width minus two frame widths near the right edge.
                if (selectionPx > startFrame.getWidth()*2) {
                    c.drawBitmap(startFrame, startPx, thumbnailHeight / 2, markPaint);

                } else {


                    if (width > (midPx + startFrame.getWidth())) {
                        if ((midPx - (startFrame.getWidth())) < 0) {
                            c.drawBitmap(startFrame, (0), thumbnailHeight / 2, markPaint);
                        } else {
                            c.drawBitmap(startFrame, (midPx - (startFrame.getWidth())), thumbnailHeight / 2, markPaint);
                        }

                    } else {
                        c.drawBitmap(startFrame, (width - (startFrame.getWidth()*2)), thumbnailHeight / 2, markPaint);
                    }

                }


            }

            if (endFrame != null) {

                // Mirrors the start frame: right-aligned at endPx for a wide span, otherwise at
                // the midpoint, at one frame width, or at width minus one frame width. With equal
                // frame widths each narrow case sits right beside the start frame: (0, w), (mid-w,
                // mid) or (width-2w, width-w).
                if (selectionPx > endFrame.getWidth()*2) {
                    c.drawBitmap(endFrame, endPx - (endFrame.getWidth()), thumbnailHeight / 2, markPaint);

                } else {


                    if (width > (midPx + endFrame.getWidth())) {
                        if ((midPx - (endFrame.getWidth())) < 0) {
                            c.drawBitmap(endFrame, (endFrame.getWidth()), thumbnailHeight / 2, markPaint);
                        } else {
                            c.drawBitmap(endFrame, (midPx), thumbnailHeight / 2, markPaint);
                        }

                    } else {
                        c.drawBitmap(endFrame, (width - (endFrame.getWidth())), thumbnailHeight / 2, markPaint);
                    }

                }


            }

            markPaint = new Paint();
            markPaint.setColor(Color.BLACK);


            // A full-width black line width/80 thick whose bottom is the middle of the strip,
            // separating the selection bar from the thumbnails.
            c.drawRect(0, (thumbnailHeight / 2) - (width / 80), width, thumbnailHeight / 2,  markPaint);


            markPaint = new Paint();
            markPaint.setColor(Color.BLUE);

            // Playhead in the top half, width/100 wide, starting at the current position's pixel.
            c.drawRect(currentPosX, 0, currentPosX + (width / 100), thumbnailHeight / 2, markPaint);


            // Left overhang of the handle: on a 1000 px display this is 20 - 10 = 10, so the
            // bottom-half handle spans from 10 px left of the playhead to 20 px right of it.
            int handleLeftPx = (width / 50) -  (width / 100);

            c.drawRect((currentPosX - handleLeftPx), thumbnailHeight / 2, currentPosX + (width / 50), thumbnailHeight, markPaint);


            ImageView iv = (ImageView) findViewById(R.id.imageView2);
            iv.setImageBitmap(bm);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Broadcasts a scan request for the saved file's URI so the media store and gallery pick up
     * the new GIF.
     */
    public void scanMedia(String path) {


        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        sendBroadcast(scanFileIntent);
    }


    /**
     * Filled from the "vid" extra in onCreate; it is the VideoView source, the FFmpeg -i input for
     * every command, and the base of the output name.
     */
    String videoPath = "";

    /**
     * Asks before leaving. Yes deletes both thumbnail files, finishes and kills the process, which
     * also stops the timer; No only closes the dialog.
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setCancelable(true);
        builder1.setMessage("Want To Exit Without Save ?");
        builder1.setPositiveButton(
                "Yes-Exit",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();

                        try {
                            final String inPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/in.jpg";


                            File f = new File(inPath);
                            f.delete();

                            final String outPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/out.jpg";

                            f = new File(outPath);
                            f.delete();



                        } catch (Throwable e) {

                        }
                        finish();
                        android.os.Process.killProcess(android.os.Process.myPid());

                    }
                });

        builder1.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();


                    }
                });


        AlertDialog alert11 = builder1.create();
        alert11.show();


        // The message view is looked up after show(), since the dialog's content views exist only
        // once it is shown; it is enlarged and centered.
        TextView textView = (TextView) alert11.findViewById(android.R.id.message);
        textView.setTextSize(24);
        textView.setGravity(Gravity.CENTER);

        System.gc();
    }


    /**
     * Setup order matters: the layout must be set before any findViewById, the extras before the
     * video path is used, and the prepared and error listeners are registered before setVideoPath
     * starts loading. The binary load is asynchronous and only logs its result.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.vidconlay);


        loadExtras(getIntent().getExtras());
        ffmpeg = FFmpeg.getInstance(this);
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                @Override
                public void onStart() {
                    Log.e("onStart", "onStart");
                }

                @Override
                public void onFinish() {

                    Log.e("onFinish", "onFinish");

                }

                @Override
                public void onFailure() {
                    Log.e("onFailure", "onFailure");

                }

                @Override
                public void onSuccess() {
                    Log.e("onSuccess", "onSuccess");

                }

            });
        } catch (FFmpegNotSupportedException e) {
        }


        Spinner s = (Spinner) findViewById(R.id.spinner);
        // Items are added after the adapter is attached and then announced; "Low Quality" comes
        // first, so it is the default selection.
        ArrayAdapter<String> adp1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,android.R.id.text1);
        adp1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s.setAdapter(adp1);
        adp1.add("Low Quality");
        adp1.add("High Quality");
        adp1.add("Auto Quality");
        adp1.notifyDataSetChanged();


        VideoView videoView =  (VideoView) findViewById(R.id.videoview);
        Log.e("before","xx");
        // When the player can't open the file, this falls back to FFmpeg to learn the duration.
        // Returning true marks the error as handled, so VideoView shows no error dialog of its
        // own.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {

              Log.e("errvb", "xx");

                // duration is usually still 0 here, so endTime stays 0 until the probe below
                // parses a duration and sets it.
                if (endTime < 1) {
                    endTime = duration;
                }

                Log.e("totalval", "" + duration + "xx");

                if (duration < 1000) {
                    // Hides the video area, since the player can't show this file or its length;
                    // editing then continues on the timeline alone.
                    LinearLayout container = (LinearLayout) findViewById(R.id.vidcantainer);
                    container.setVisibility(View.GONE);

                    // With only "-i", the input details are printed, and onProgress below scans
                    // each line for the duration.
                    String[] cmd = new String[]{"-i", videoPath};

                    try {
                        ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {


                            @Override
                            public void onSuccess(String s) {
                                Log.e("xonSuccess", s);

                            }

                            @Override
                            public void onProgress(String s) {
                                Log.e("Progress", s);

                                // Example: "Duration: 00:02:10.45, start: 0.000000" is cut to
                                // "00:02:10.45", and a 0 turns its hundredths into "00:02:10.450",
                                // which parses in GMT to 130450 ms. A parse error leaves duration
                                // unchanged.
                                if (s.contains("Duration: ")) {
                                    Log.e("found", s);
                                    // 10 is the length of "Duration: ", so the substring starts at
                                    // the time value.
                                    s = s.substring(s.indexOf("Duration: ") + 10);
                                    s = s.substring(0, s.indexOf(", start:")) + "0";
                                    Log.e("foundss", s);

                                    DateFormat format = new SimpleDateFormat("HH:mm:ss.SSS");
                                    format.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                                    Date nowDate = null;
                                    try {
                                        nowDate = format.parse(s);
                                        duration = (int) nowDate.getTime();

                                        Log.e("osxo", "" + duration);

                                        if (endTime < 1) {
                                            endTime = duration;
                                        }

                                    } catch (Exception ex) {

                                    }


                                }


                            }

                            @Override
                            public void onFailure(String s) {
                                Log.e("fail", s);

                            }

                            @Override
                            public void onStart() {
                                Log.e("start", "xx");
                            }

                            @Override
                            public void onFinish() {

                            }
                        });
                    } catch (FFmpegCommandAlreadyRunningException e) {
                    }
                }

                return true;
            }
        });
        // Limits the video view and its container to a third of the display height when the view
        // came out taller, leaving room for the timeline and controls.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;
                int height = size.y;


                VideoView video = (VideoView) findViewById(R.id.videoview);


                LinearLayout ll = (LinearLayout) findViewById(R.id.vidcantainer);

                if (video.getHeight() > (height / 3)) {
                    int useheight = height / 3;

                    ViewGroup.LayoutParams params = video.getLayoutParams();
                    params.height = useheight;
                    video.requestLayout();


                    ViewGroup.LayoutParams params2 = ll.getLayoutParams();
                    params2.height = height / 3;
                    ll.requestLayout();
                }




                // getDuration gives -1 when the length is unknown, which also falls under the 1000
                // ms check below and triggers the FFmpeg probe.
                duration = video.getDuration();
                if (endTime < 1) {
                    endTime = duration;
                }

                Log.e("totalval", "" + duration + "xx");

                if (duration < 1000) {

                    ll.setVisibility(View.GONE);

                    // Same probe as in the error listener: FFmpeg prints the input details, and
                    // onProgress reads the Duration line into duration and, if unset, endTime.
                    String[] cmd = new String[]{"-i", videoPath};

                    try {
                        ffmpeg.execute(cmd, new ExecuteBinaryResponseHandler() {


                            @Override
                            public void onSuccess(String s) {
                                Log.e("xonSuccess", s);

                            }

                            @Override
                            public void onProgress(String s) {
                                Log.e("Progress", s);

                                if (s.contains("Duration: ")) {
                                    Log.e("found", s);
                                    s = s.substring(s.indexOf("Duration: ") + 10);
                                    s = s.substring(0, s.indexOf(", start:")) + "0";
                                    Log.e("foundss", s);

                                    DateFormat format = new SimpleDateFormat("HH:mm:ss.SSS");
                                    format.setTimeZone(TimeZone.getTimeZone("GMT+0"));
                                    Date nowDate = null;
                                    try {
                                        nowDate = format.parse(s);
                                        duration = (int) nowDate.getTime();

                                        Log.e("osxo", "" + duration);

                                        if (endTime < 1) {
                                            endTime = duration;
                                        }

                                    } catch (Exception ex) {

                                    }


                                }


                            }

                            @Override
                            public void onFailure(String s) {
                                Log.e("fail", s);

                            }

                            @Override
                            public void onStart() {
                                Log.e("start", "xx");
                            }

                            @Override
                            public void onFinish() {

                            }
                        });
                    } catch (FFmpegCommandAlreadyRunningException e) {
                    }
                }


            }
        });
        // Starts loading only after both listeners are set, so neither callback can be missed.
        videoView.setVideoPath(videoPath);

        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.requestFocus();
        videoView.start();

        // TimerTask runs on a background thread, so all view work is posted with runOnUiThread;
        // the first run is immediate and then every 500 ms.
        timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        VideoView videoView =  (VideoView) findViewById(R.id.videoview);
                        currentPosition = videoView.getCurrentPosition();

                        // Skips drawing until an end time is known, avoiding a zero-length
                        // timeline.
                        if (endTime > 100) {
                            drawTimeline();
                        }


                        // With the loop box ticked, playback past the end jumps back to the start,
                        // and a position more than a second before the start jumps to it. With a
                        // 10000 to 20000 selection, 20400 seeks to 10000 and 8000 seeks to 10000,
                        // while 9500 is left alone.
                        if (endTime < currentPosition) {
                            if (((CheckBox) findViewById(R.id.checkBox)).isChecked()) {
                                videoView.seekTo(startTime);
                            }
                        } else {

                            if (startTime > currentPosition + 1000) {
                                if (((CheckBox) findViewById(R.id.checkBox)).isChecked()) {
                                    currentPosition = startTime;
                                    videoView.seekTo(startTime);
                                }
                            }

                        }
                    }
                });
            }
        }, 0, 500);

        Button start = (Button) findViewById(R.id.leftpos);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the start at the polled position, clamps it against the end, refreshes
                // label and timeline, then grabs a new start thumbnail.
                startTime = currentPosition;

                clampStart();
                updateStartButton();

                extractStartFrame();



            }
        });

        Button end = (Button) findViewById(R.id.rightpost);
        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the end at the polled position; with the loop box ticked, playback
                // restarts at the start so the selection can be reviewed.
                endTime = currentPosition;
                clampEnd();



                VideoView videoView =  (VideoView) findViewById(R.id.videoview);

                if (((CheckBox) findViewById(R.id.checkBox)).isChecked()) {
                    videoView.seekTo(startTime);
                }

                updateEndButton();


                extractEndFrame();

            }
        });


        Button cutbt = (Button) findViewById(R.id.cutbt);

        cutbt.setText("Save Selection As Gif");

        cutbt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the save chain: the size probe runs first and its onFinish calls
                // exportGif.
                measureVideoSize();
            }
        });

        ImageView iv = (ImageView) findViewById(R.id.imageView2);

        iv.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {


                ImageView iv = (ImageView) v;


                float x = event.getX();





                // ACTION_MASK strips the pointer index bits so multi-touch variants match these
                // cases.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        touchStartX = event.getX();
                        touchStartY = event.getY();
                        dragStartStart = startTime;
                        dragStartEnd = endTime;




                        // This scale comes from iv.getWidth(). It matches drawTimeline's
                        // screen-width scale only if the view spans the display. A duration below
                        // the view width in ms, or not known yet, counts as 1 ms per pixel here,
                        // so the divisions below can't be by zero.
                        int msPerPx = Math.max(1, duration / iv.getWidth());

                        int startPx = startTime / msPerPx;

                        int endPx = endTime / msPerPx;


                        int xdiffstart = 0;
                        int xdiffend = 0;

                        // Absolute pixel distances from the touch to the start and end markers,
                        // used to pick the nearer marker.
                        if (startPx > (int) (touchStartX)) {
                            xdiffstart = startPx - (int) (touchStartX);
                        } else {
                            xdiffstart = (int) (touchStartX) - startPx;
                        }

                        if (endPx > touchStartX) {
                            xdiffend = endPx - (int) (touchStartX);
                        } else {
                            xdiffend = (int) (touchStartX) - endPx;
                        }

                        // A touch in the top half drags the nearer marker, with a tie going to the
                        // end marker: start at 100 px, end at 300 px and touch at 200 px gives
                        // mode 2. A touch in the bottom half moves the playhead to the touched
                        // time.
                        if (touchStartY < (iv.getHeight() / 2)) {

                            if (xdiffstart < (xdiffend)) {
                                dragMode = 1;
                            } else {
                                dragMode = 2;
                            }
                        } else {
                            dragMode = 3;
                            // This local shadows the field and has no floor of 1: 120000 ms over
                            // 1080 px gives 111, so x 540 seeks to 59940 ms; a duration under the
                            // width gives 0 and seeks to the start.
                            int msPerPixel = duration / iv.getWidth();
                            currentPosition = (int) (msPerPixel * touchStartX);
                            VideoView videoView = (VideoView) findViewById(R.id.videoview);
                            videoView.seekTo(currentPosition);
                            dragStartPosition = currentPosition;
                            drawTimeline();

                        }


                        break;
                    case MotionEvent.ACTION_MOVE:


                        if (dragMode == 2) {

                            // Pixel offset from the touch-down point times ms per pixel, added to
                            // the snapshot: dragging 90 px right at 111 ms per pixel moves the end
                            // 9990 ms past dragStartEnd. After clamping, the video seeks to the
                            // new end so its frame is shown.
                            float timeMovedFinalPX = x - touchStartX;

                            int msPerPx2 = duration / iv.getWidth();

                            int movedMs = (int) (timeMovedFinalPX * msPerPx2);

                            endTime = movedMs + dragStartEnd;

                            clampEnd();

                            VideoView videoView = (VideoView) findViewById(R.id.videoview);
                            Log.e("moving" + dragMode, "xs" + dragStartEnd + "en:" + timeMovedFinalPX);
                            videoView.seekTo(endTime);

                            updateEndButton();

                        } else if (dragMode == 1) {

                            float timeMovedFinalPX = x - touchStartX;

                            int msPerPx2 = duration / iv.getWidth();

                            int movedMs = (int) (timeMovedFinalPX * msPerPx2);

                            // Same offset rule for the start marker, clamped against the end and
                            // shown by seeking to the new start.
                            startTime = movedMs + dragStartStart;

                            clampStart();


                            VideoView videoView = (VideoView) findViewById(R.id.videoview);
                            videoView.seekTo(startTime);

                            updateStartButton();


                        } else if (dragMode == 3) {

                            float timeMovedFinalPX = x - touchStartX;

                            int msPerPx2 = duration / iv.getWidth();

                            int movedMs = (int) (timeMovedFinalPX * msPerPx2);

                            // The playhead offset is not clamped, so a drag past either edge seeks
                            // outside the video's range.
                            currentPosition = movedMs + dragStartPosition;
                            VideoView videoView = (VideoView) findViewById(R.id.videoview);
                            videoView.seekTo(currentPosition);


                        }


                        break;

                    case MotionEvent.ACTION_UP:

                        // Thumbnails are grabbed only on release, so a drag starts one FFmpeg
                        // command, not one per move event. Releasing the end marker also returns
                        // playback to the start when looping is on.
                        if (dragMode == 2) {

                            if (((CheckBox) findViewById(R.id.checkBox)).isChecked()) {
                                VideoView videoView = (VideoView) findViewById(R.id.videoview);
                                videoView.seekTo(startTime);
                            }

                            extractEndFrame();
                        } else if (dragMode == 1) {

                            extractStartFrame();

                        }

                        break;
                }
                // Returning true consumes ACTION_DOWN, which is required for this view to go on
                // receiving the MOVE and UP events of the same gesture.
                return true;

            }
        });


    }
}
