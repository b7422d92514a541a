/*
 * Lays the image at /a.png over a chosen time range of a video, using the FFmpeg wrapper library,
 * and saves the result as a new file. onCreate plays the video in a VideoView and reads its length
 * from the player. When the player reports under a second, it reads the length from ffmpeg's
 * "Duration: " output instead. A 500 ms timer follows playback and redraws a timeline bitmap,
 * while buttons and drags on that bitmap set startMs and endMs and fetch thumbnail frames through
 * ffmpeg. Export chains four ffmpeg runs, each started from the previous run's onFinish and
 * sharing the part-path fields, then opens finishwindow with the saved file.
 */
package videoedit.sinhaladic.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class addapic extends Activity
{

	/**
	 * Obtained in onCreate before any command runs; every frame grab and export step goes through
	 * this one instance.
	 */
	FFmpeg ffmpeg;
	
	 /**
	  * Touch point of the last ACTION_DOWN on the timeline; move events measure their drag offset
	  * from it.
	  */
	 float touchStartX=0;
	
	 /**
	  * Set by the concat step's onSuccess and read in its onFinish to decide whether to open the
	  * next screen.
	  */
	 Boolean exportDone=false;
  
	 float touchStartY=0;
	 /**
	  * startMs and endMs as they were at ACTION_DOWN, so a drag adds its offset to these rather
	  * than compounding on each move event.
	  */
	 int startAtTouch=0;
	 int endAtTouch=0;
	
	 /**
	  * Chosen on ACTION_DOWN: 1 drags the start handle, 2 the end handle, 3 scrubs the playhead.
	  * It stays 0 until the first touch.
	  */
	 int touchMode=0; 
	 
	 /**
	  * Playback position in ms, refreshed by the timer and by scrubbing; the start and end buttons
	  * copy it.
	  */
	 int currentPosition=0;
	 /**
	  * Position the scrub began at; mode 3 moves add their offset to it.
	  */
	 int seekAtTouch=0;
	 
	 /**
	  * Thumbnails decoded from in.jpg and out.jpg; null until the first grab succeeds, and
	  * redrawTimeline skips a null frame.
	  */
	 Bitmap startFrame=null;
	 Bitmap endFrame=null;
	 
	 /**
	  * Source video path from the "vid" extra; every ffmpeg command and the output names derive
	  * from it.
	  */
	 String videoPath="";
	 /**
	  * Selection bounds in ms. An endMs below 1 means no end is set yet, and the duration handlers
	  * then replace it with the full length.
	  */
	 int startMs=0;
	int endMs=0;
	int durationMs=0;
	/**
	 * Set by redrawTimeline to a sixth of the screen height; the frame grabs scale thumbnails to
	 * half of it.
	 */
	int timelineHeight=0;
	/**
	 * Integer ms per screen pixel, recomputed on every redraw.
	 */
	int msPerPixel=0;
	
	/**
	 * Playback-following timer started in onCreate and cancelled in onDestroy.
	 */
	Timer t;
	
	/**
	 * Paths of the three parts, set as each part's command is built and read by concatParts to
	 * write the concat list.
	 */
	String beforePartPath="";
	String afterPartPath="";
	String selectionPartPath="";
	
	
	
 /**
  * Formats a millisecond count as HH:mm:ss in GMT, so 0 gives 00:00:00 and 75500 gives 00:01:15.
  * The milliseconds are dropped, and times of 24 hours or more wrap around.
  */
 private String formatTime(int ms)
	{
		DateFormat formatter = new SimpleDateFormat("HH:mm:ss");
	        formatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));
		return formatter.format(new Date(ms));
	}
	
	/**
	 * Values under 1 become 0, then a start past endMs is moved to one second before the end; for
	 * example, end 20000 and start 23000 give 19000. The zero check runs first, so a start pulled
	 * back this way is not checked again.
	 */
	private void clampStart()
	{
		if(startMs < 1)
		{
			startMs=0;
		}
		if(endMs<startMs)
		{
			startMs=endMs-1000;
		}
	}
	
	
	/**
	 * Expects the extras bundle from the launching intent; getString returns null when "vid" is
	 * absent.
	 */
	private void readArguments(Bundle arguments)
	{
		videoPath=arguments.getString("vid");
	}
	/**
	 * The checks run in order: at least 1000, then at most durationMs, then at least startMs plus
	 * 1000. With duration 60000, start 59500 and end 59000, the result is 60500, since the last
	 * step runs after the cap.
	 */
	private void clampEnd()
	{
		if(endMs < 1000)
		{
			endMs=1000;
		}
		if(endMs > durationMs)
		{
			endMs=durationMs;
		}
		if(endMs < startMs)
		{
			endMs=startMs+1000;
		}

	}
	
    
   /**
    * Second export step: cuts the part before the selection into dir as input1 with the source's
    * extension, and on success hands dir on to exportAfterSelection.
    */
   final void exportBeforeSelection(final String dir)
    {
		String filename=new File(videoPath).getName();
    	String dot="";
    	String filenamebase=filename;
    	// Only a dot after the first character counts as an extension, so a name such as ".mp4"
    	// keeps no extension.
    	int indexofdot=filename.lastIndexOf(".");
    	if(indexofdot > 0)
    	{
    		dot = filename.substring(indexofdot,filename.length());
        	filenamebase = filename.substring(0,indexofdot);
    	}
    	beforePartPath=dir+"/input1"+dot;
		// This takes the part from 0 up to startMs. formatTime drops milliseconds, so cuts fall on
		// whole seconds, for example 10999 ms gives 00:00:10. The video is re-encoded with the
		// same defaults as the selection and the audio is copied, so that the three parts can be
		// joined by stream copy. The dot extension keeps the source container.
		String[] command = {"-y","-ss",formatTime(0), "-i", videoPath ,"-to", formatTime(startMs),"-async","1","-strict","-2","-codec:a","copy",beforePartPath};
		try {
			ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {

				@Override
				public void onProgress(String message) {
				progDailog.setMessage("Adding Selection:" + message);
			
					
				}

				@Override
				public void onFailure(String message) {
					showErrorDialog("Failed :" + message);
				progDailog.dismiss();
					
				}

				@Override
				public void onFinish() {
					if(partDone){exportAfterSelection(dir);}
					
				}

				@Override
				public void onSuccess(String message) {
					partDone=true;
					progDailog.dismiss();
					
				}

				// The dialog and flag live in this handler object, so each ffmpeg run has its own;
				// onStart creates the dialog before onProgress or onSuccess use it.
				ProgressDialog progDailog;
				Boolean partDone=false;

				@Override
				public void onStart() {
					Log.e("start", "xx");

					progDailog = ProgressDialog.show(addapic.this, "Please Wait",
							"Adding Selection...",
							true);
		
				  }
			});
		} catch (FFmpegCommandAlreadyRunningException e) {
			// Handle if FFmpeg is already running
		}
    }
    
   /**
    * Grabs one frame at endMs into out.jpg on external storage. The frame is scaled to half the
    * timeline height, with -1 keeping the aspect ratio. On success it becomes endFrame and the
    * timeline is redrawn. A failure only logs, so the previous thumbnail stays.
    */
   private void captureEndFrame()
    {
    	
    	

		

			final String outpath=Environment.getExternalStorageDirectory().getAbsolutePath()  + "/out.jpg";
		String[] command = {"-ss",formatTime(endMs), "-i", videoPath ,"-vf",
			"scale=-1:"+(timelineHeight/2),"-vframes", "1",	"-y", outpath};
		try {
			ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {

				@Override
				public void onProgress(String message) {
					Log.e("Progress", message);
					
				}

				@Override
				public void onFailure(String message) {
					Log.e("fail", message);
					
				}

				@Override
				public void onFinish() {
					
				}

				@Override
				public void onSuccess(String message) {
					
					endFrame = BitmapFactory.decodeFile(outpath);
					redrawTimeline();
					
				}

				

				@Override
				public void onStart() {
					Log.e("start", "xx");

				  }
			});
		} catch (FFmpegCommandAlreadyRunningException e) {
			// Handle if FFmpeg is already running
		}
    }
    
    
    
    /**
     * Third export step: cuts from endMs to the end into dir as input3, and on success starts
     * concatParts.
     */
    private void exportAfterSelection(final String dir)
    {
		String filename=new File(videoPath).getName();
    	String dot="";
    	String filenamebase=filename;
    	int indexofdot=filename.lastIndexOf(".");
    	if(indexofdot > 0)
    	{
    		dot = filename.substring(indexofdot,filename.length());
        	filenamebase = filename.substring(0,indexofdot);
    	}
    	afterPartPath=dir+"/input3"+dot;
		// -ss before -i resets timestamps to zero, so -to acts as a length here. With durationMs
		// 60000 and endMs 25000, this takes 35 s from 00:00:25 to the end. The length is counted
		// from endMs's whole second, where the part starts.
		String[] command = {"-y","-ss",formatTime(endMs), "-i", videoPath ,"-to", formatTime(durationMs-endMs/1000*1000),"-async","1","-strict","-2","-codec:a","copy",afterPartPath};
		try {
			ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {

				@Override
				public void onProgress(String message) {
					progDailog.setMessage("Adding Selection 2:" + message);
			
				}

				@Override
				public void onFailure(String message) {
					showErrorDialog("Failed :" + message);
				progDailog.dismiss();
					
				}

				@Override
				public void onFinish() {
					if(partDone){concatParts(dir);}
					
				}

				@Override
				public void onSuccess(String message) {
					partDone=true;
					progDailog.dismiss();
					
				}

				ProgressDialog progDailog;
				Boolean partDone=false;

				@Override
				public void onStart() {
					Log.e("start", "xx");

					progDailog = ProgressDialog.show(addapic.this, "Please Wait",
							"Adding Selection 2...",
							true);
		
				  }
			});
		} catch (FFmpegCommandAlreadyRunningException e) {
			// Handle if FFmpeg is already running
		}
    }
    
    
    
    
    /**
     * Same as captureEndFrame but at startMs, writing in.jpg and setting startFrame.
     */
    private void captureStartFrame()
    {
    	
    	

		

			final String inpath=Environment.getExternalStorageDirectory().getAbsolutePath()  + "/in.jpg";
		String[] command = {"-ss",formatTime(startMs), "-i", videoPath ,"-vf",
			"scale=-1:"+(timelineHeight/2),"-vframes", "1",	"-y", inpath};
		try {
			ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {

				@Override
				public void onProgress(String message) {
					Log.e("Progress", message);
					
				}

				@Override
				public void onFailure(String message) {
					Log.e("fail", message);
					
				}

				@Override
				public void onFinish() {
					
				}

				@Override
				public void onSuccess(String message) {
					
					startFrame = BitmapFactory.decodeFile(inpath);
					redrawTimeline();
					Log.e("inbitref", ""+startMs);
					
				}

				

				@Override
				public void onStart() {
					Log.e("start", "xx");

				  }
			});
		} catch (FFmpegCommandAlreadyRunningException e) {
			// Handle if FFmpeg is already running
		}
    }
   
   
    
    
    /**
     * Last export step: writes ccat.txt in dir, listing before, selection and after in that order,
     * then joins them with ffmpeg's concat demuxer into a new file next to them.
     */
    private void concatParts(final String dir)
    {
    
   
try{
    	// Errors while writing the list are swallowed; ffmpeg then reports the problem through
    	// onFailure.
    	FileOutputStream fos = new FileOutputStream(new File(dir+"/ccat.txt"));
    	fos.write(("file '"+beforePartPath+"'\nfile '"+selectionPartPath+"'\nfile '"+afterPartPath+"'").getBytes() );
    	fos.close();
}
catch(Throwable ex)
{}


		String filename=new File(videoPath).getName();
    	String dot="";
    	String filenamebase=filename;
    	int indexofdot=filename.lastIndexOf(".");
    	if(indexofdot > 0)
    	{
    		dot = filename.substring(indexofdot,filename.length());
        	filenamebase = filename.substring(0,indexofdot);
    	}
    	// first unused " rN" name; falls back to " r1" when all are taken
    	String savepath=dir+"/"+filenamebase+" r1"+dot;
    	for(int n=1;n<100;n++)
    	{
    		// For example, with "clip r1.mp4" already present, "clip.mp4" is saved as "clip
    		// r2.mp4".
    		File candidate=new File(dir+"/"+filenamebase+" r"+n+dot);
    		if(candidate.exists())
    		{}
    		else
    		{
    			savepath=dir+"/"+filenamebase+" r"+n+dot;
    			break;
    		}
    	}
   final  String outfile=savepath;
		

		// -safe 0 is needed because the list holds absolute paths. Stream copy joins cleanly
		// because the three parts were encoded with the same codecs and parameters.
		String[] command = {"-f","concat","-safe","0","-i",dir+"/ccat.txt","-c","copy","-y",outfile};
		try {
			ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {

				@Override
				public void onProgress(String message) {
					progDailog.setMessage("Saving :" + message);
			
				}

				@Override
				public void onFailure(String message) {
					showErrorDialog("Failed :" + message);
				progDailog.dismiss();
					
				}

				@Override
				public void onFinish() {
					// On success, removes the two thumbnail files, has the media scanner index the
					// output, and opens finishwindow with the output path as "vid" and "dtype"
					// "rmvid" before closing this screen.
					if(exportDone)
					{
						
						try
						{
                        	String inpath=Environment.getExternalStorageDirectory().getAbsolutePath()  + "/in.jpg";
                        	File del=new File(inpath);
                        	del.delete();
                        	String outpath=Environment.getExternalStorageDirectory().getAbsolutePath()  + "/out.jpg";
                        	del=new File(outpath);
                        	del.delete();
						}
						catch(Throwable ex1)
						{}
						notifyMediaScanner(outfile);
					Intent intent = new Intent(getBaseContext(), finishwindow.class);
			

				intent.putExtra("vid", outfile);
					intent.putExtra("dtype", "rmvid");
				
				
				startActivity(intent);
				finish();
					}
					
				}

				@Override
				public void onSuccess(String message) {
					exportDone=true;
					progDailog.dismiss();
					
				}

				ProgressDialog progDailog;

				@Override
				public void onStart() {
					Log.e("start", "xx");

					progDailog = ProgressDialog.show(addapic.this, "Please Wait",
							"Exporting video...",
							true);
		
				  }
			});
		} catch (FFmpegCommandAlreadyRunningException e) {
			// Handle if FFmpeg is already running
		}

    }
    
    
    
    
    
    /**
     * Shows the end time on its button and redraws the timeline so the handle moves with it.
     */
    private void updateEndButton()
    {
    	Button btn=(Button)findViewById(R.id.rightpost);
    	btn.setText("End:"+formatTime(endMs)+" ]");
    redrawTimeline();

    }
    
    
     /**
      * Cancelable alert whose OK button only dismisses it; the export steps use it to show
      * ffmpeg's failure text.
      */
     final void showErrorDialog(String text)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);

		builder.setMessage(text);

		builder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					
					}
				});
		builder.create().show();
	}
    
    /**
     * Redraws the timeline, then shows the start time on its button.
     */
    private void updateStartButton()
    {
        	Button btn=(Button)findViewById(R.id.leftpos);
        	
        	redrawTimeline();
        	btn.setText("[ Start:"+formatTime(startMs));
    }
    
    
    /**
     * Draws the timeline into a bitmap as wide as the screen and a sixth of its height, then sets
     * it on imageView2. The top half holds the selection bar and playhead, and the bottom half
     * holds the thumbnails and a playhead marker. Exceptions are caught and printed, leaving the
     * previous bitmap shown.
     */
    private void redrawTimeline()
    {
    	try
    	{ 
    	TextView txt=(TextView)findViewById(R.id.NowPlaying);
    	txt.setText("Now Playing:"+formatTime(currentPosition));
    	Display display = getWindowManager().getDefaultDisplay();
     Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        
        height=height/6;
        timelineHeight=height;
    	
    	
    	
    	Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    	Canvas canvas = new Canvas(bmp); 
    	canvas.drawColor(Color.WHITE);
    	 Paint paint = new Paint();
    	 paint.setColor(Color.rgb(255, 80, 90));
    	 // Integer division: with width 1080 and durationMs 120000, msPerPixel is 111, so startMs
    	 // 30000 maps to x 270 and endMs 60000 to x 540. When durationMs is below the width,
    	 // msPerPixel is 0, the next division throws, and the catch below skips the redraw.
    	 msPerPixel=durationMs/width;
    	 int xStart=startMs/msPerPixel;
    	 int xEnd=endMs/msPerPixel;
    	 canvas.drawRect(xStart, 0, xEnd, height/2, paint);
    	 
    	 int xPlay=currentPosition/msPerPixel;
    		    	 
    	
    	 Paint paint2 = new Paint();
    	 paint2.setColor(Color.RED);
    	 // Red handles width/40 wide sit at the inner edges of both ends of the bar, for example
    	 // 27 px on a 1080 px screen.
    	 canvas.drawRect(xStart, 0, xStart+(width/40), height/2, paint2);
    	 canvas.drawRect(xEnd-(width/40), 0, xEnd, height/2, paint2);
    	 
    	
	int selectionWidth=(xEnd-xStart);
        int midPoint=(((xEnd-xStart)/2))+xStart;
    	 
    	// If the selection is wider than two thumbnails, the start frame sits at xStart. Otherwise
    	// both frames are placed around the selection's midpoint, midPoint, with the start frame to
    	// its left.
    	if(startFrame!=null)
    	{
    		if(selectionWidth > startFrame.getWidth()*2)
    		{
    			canvas.drawBitmap(startFrame,xStart ,height/2,paint2);
    		}
    		else
    		{
    			if(width > midPoint+startFrame.getWidth())
    			{
    				if(midPoint-startFrame.getWidth()<0)
    				{
    					canvas.drawBitmap(startFrame,0,height/2,paint2);
    				}
    				else
    				{
    				canvas.drawBitmap(startFrame,midPoint-startFrame.getWidth(),height/2,paint2);
    				}
    			}
    			else
    			{
    				// Near the right edge, the start frame goes two thumbnail widths from the edge
    				// so it sits left of the end frame placed at width minus one width.
    				canvas.drawBitmap(startFrame,width-(startFrame.getWidth()*2),height/2,paint2);
    			}
    			
    		}
    		
    	}
    	 
    	if(endFrame!=null)
    	{
    		// A wide selection gets the end frame right-aligned to xEnd. Otherwise the frame goes
    		// right of midPoint, or flush with the right edge when it would overflow.
    		if(selectionWidth > endFrame.getWidth()*2)
    		{
    			canvas.drawBitmap(endFrame,xEnd-endFrame.getWidth(),height/2,paint2);
    		}
    		else
    		{
    			
    			if(width > midPoint+endFrame.getWidth())
    			{
    				if(midPoint-endFrame.getWidth()<0)
    				{
    					// When midPoint is within one thumbnail of the left edge, the end frame
    					// goes one thumbnail width in, next to a start frame drawn at 0 when both
    					// have the same width.
    					canvas.drawBitmap(endFrame,endFrame.getWidth(),height/2,paint2);
    				}
    				else
    				{
    				canvas.drawBitmap(endFrame,midPoint,height/2,paint2);
    				}
    			}
    			else
    			{
    				canvas.drawBitmap(endFrame,width-endFrame.getWidth(),height/2,paint2);
    			}
    			
    		}
    		
    		
    	}
    	 
    	
    	
    	 Paint paint3 = new Paint();
    	paint3.setColor(Color.BLACK);
    	// A black line width/80 thick, for example 13 px at width 1080, along the bottom of the
    	// top half.
    	canvas.drawRect(0, (height/2)-width/80 , width, height/2, paint3);
    	
    	 Paint paint4 = new Paint();
    	 paint4.setColor(Color.BLUE);
    	 canvas.drawRect(xPlay, 0, xPlay+(width/100), height/2, paint4);
    	 // Red marker below the playhead. At width 1080 it spans from xPlay minus 11 to xPlay plus
    	 // 21, since 1080/50 is 21 and 1080/100 is 10.
    	 canvas.drawRect(xPlay-(width/50-width/100), (height/2), xPlay+(width/50), height, paint2);
    	ImageView imview=(ImageView)findViewById(R.id.imageView2);
    	imview.setImageBitmap(bmp);
    	}
    	catch(Exception xx)
    	{
    	xx.printStackTrace();
    	}
    	
    }
    
    
     /**
      * Broadcasts a media scan request for the file's Uri so other apps can list the new video.
      */
     public void notifyMediaScanner(String path) {
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                uri);
        sendBroadcast(scanFileIntent);
    }
    /**
     * Asks before leaving. Yes deletes the two thumbnail files, finishes, and ends the process; No
     * just closes the dialog.
     */
    @Override

	public void onBackPressed() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);

		builder.setMessage("Want To Exit Without Save ?");

		builder.setPositiveButton("Yes-Exit",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
						try
						{
                        	String inpath=Environment.getExternalStorageDirectory().getAbsolutePath()  + "/in.jpg";
                        	File del=new File(inpath);
                        	del.delete();
                        	String outpath=Environment.getExternalStorageDirectory().getAbsolutePath()  + "/out.jpg";
                        	del=new File(outpath);
                        	del.delete();
						}
						catch(Throwable ex)
						{}
						
						finish();

		
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				});

		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});

		AlertDialog alert = builder.create();
		alert.show();
		// The message TextView exists only once the dialog is shown, which is why this styling
		// comes after show().
		TextView messageText = (TextView) alert
				.findViewById(android.R.id.message);
		messageText.setTextSize(24);
		messageText.setGravity(Gravity.CENTER);

		System.gc();

	}



@Override
	protected void onDestroy()
	{
		// A successful export finishes this screen without killing the process, so the timer
		// ends here.
		t.cancel();
		super.onDestroy();
	}

@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cuttinglay);
		
		
		readArguments(getIntent().getExtras());
		// loadBinary results are only logged; later execute calls go ahead regardless.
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
			// Handle if FFmpeg is not supported by device
		}

		final VideoView videoView=(VideoView)findViewById(R.id.videoview);
		Log.e("before", "xx");
		// When the VideoView cannot play the file, the duration is sought through ffmpeg if not
		// already known. Returning true marks the error as handled, so the VideoView shows no
		// error dialog of its own.
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
					Log.e("errvb", "xx");
						if(endMs<1){ endMs=durationMs;}
						Log.e("totalval", durationMs+"xx");
						if(durationMs<1000)
						{
							
							// Hides the player area, since there is nothing to show in it.
							LinearLayout linlay = (LinearLayout)findViewById(R.id.vidcantainer);
							linlay.setVisibility(View.GONE);
							
							
							
							// ffmpeg given only an input prints the stream info and exits with an
							// error, so the duration is taken from onProgress lines, not from
							// onSuccess.
							String[] command = {"-i", videoPath  };
		try {
			ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {

				@Override
				public void onProgress(String message) {
					Log.e("Progress", message);
					if(message.contains("Duration: "))
					{
						Log.e("found", message);
						// For example, "Duration: 00:01:23.45, start: 0.0" gives "00:01:23.45",
						// and a 0 turns its hundredths into "00:01:23.450". The 10 is the length of
						// "Duration: ". A parse failure leaves durationMs unchanged.
						int durationAt=message.indexOf("Duration: ");
						String durationText=message.substring(durationAt+10);
						int startAt=durationText.indexOf(", start:");
						durationText =durationText.substring(0,startAt)+"0";
						Log.e("foundss", durationText);
						DateFormat formatter = new SimpleDateFormat("HH:mm:ss.SSS");
						formatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));
						try
						{
							Date parsed=formatter.parse(durationText);
							durationMs=(int) parsed.getTime();
							Log.e("osxo", durationMs+"");
							if(endMs<1){ endMs=durationMs;}
						}
						catch(Exception ex)
						{}
						
					}
					
				}

				@Override
				public void onFailure(String message) {
					Log.e("fail", message);
					
				}

				@Override
				public void onFinish() {
					
				}

				@Override
				public void onSuccess(String message) {
					
					Log.e("xonSuccess", message);
					
				}

				

				@Override
				public void onStart() {
					Log.e("start", "xx");

				  }
			});
		} catch (FFmpegCommandAlreadyRunningException e) {
			// Handle if FFmpeg is already running
		}
							
						}
						return true;
					}
				});
		// Runs once the player knows the video. It caps the video's height at a third of the
		// screen and reads the duration; for example, a 900 px view on a 1920 px screen becomes
		// 640 px.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				Log.e("onpre", "xx");
				Display display = getWindowManager().getDefaultDisplay();
				Point size = new Point();
        		display.getSize(size);
				int screenWidth = size.x;
				int screenHeight = size.y;
				VideoView videoView=(VideoView)findViewById(R.id.videoview);
				int videoHeight=videoView.getHeight();
				LinearLayout linlay = (LinearLayout)findViewById(R.id.vidcantainer);

				if(videoHeight > (screenHeight/3))
				{
					videoHeight=screenHeight/3;
					videoView.getLayoutParams().height=videoHeight;
					videoView.requestLayout();
					linlay.getLayoutParams().height=screenHeight/3;
					linlay.requestLayout();
				}
				durationMs=videoView.getDuration();
				// Sets a default end only when none is set, so a chosen end survives.
				if(endMs<1){ endMs=durationMs;}
				Log.e("totalval", durationMs+"xx");
				if(durationMs<1000)
				{
					linlay.setVisibility(View.GONE);
					
					
					
					// Same ffmpeg duration fallback as in the error listener, used when the player
					// reports under a second.
					String[] command = {"-i", videoPath  };
		try {
			ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {

				@Override
				public void onProgress(String message) {
					Log.e("Progress", message);
					if(message.contains("Duration: "))
					{
						Log.e("found", message);
						int durationAt=message.indexOf("Duration: ");
						String durationText=message.substring(durationAt+10);
						int startAt=durationText.indexOf(", start:");
						durationText =durationText.substring(0,startAt)+"0";
						Log.e("foundss", durationText);
						DateFormat formatter = new SimpleDateFormat("HH:mm:ss.SSS");
						formatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));
						try
						{
							Date parsed=formatter.parse(durationText);
							durationMs=(int) parsed.getTime();
							Log.e("osxo", durationMs+"");
							if(endMs<1){ endMs=durationMs;}
						}
						catch(Exception ex)
						{}
						
					}
					
				}

				@Override
				public void onFailure(String message) {
					Log.e("fail", message);
					
				}

				@Override
				public void onFinish() {
					
				}

				@Override
				public void onSuccess(String message) {
					
					Log.e("xonSuccess", message);
					
				}

				

				@Override
				public void onStart() {
					Log.e("start", "xx");

				  }
			});
		} catch (FFmpegCommandAlreadyRunningException e) {
			// Handle if FFmpeg is already running
		}
							
				}
			}});
		videoView.setVideoPath(videoPath);
		
		MediaController controller=new MediaController(this);
		controller.setAnchorView(videoView);
		videoView.setMediaController(controller);
		videoView.requestFocus();	
		videoView.start();
		
		// Fires every 500 ms until onDestroy. The work is posted to the UI thread because it
		// touches views.
		t = new Timer();
		//Set the schedule function and rate
		t.schedule(new TimerTask()
		{

			@Override
			public void run()
			{
				runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						followPlayback();
					}
				});
				
			}

			// Reads the player position and redraws once endMs is above 100 ms. When the loop
			// checkbox is ticked, it seeks back to startMs after the end. It also seeks forward
			// when playback is more than a second before the start: with start 10000, position
			// 8500 seeks and 9500 does not.
			private void followPlayback()
			{
					VideoView videoView=(VideoView)findViewById(R.id.videoview);
					currentPosition=videoView.getCurrentPosition();
					if(endMs>100)
					{
					redrawTimeline();
					
					}
					
					if(endMs < currentPosition)
					{
					
						if(((CheckBox)findViewById(R.id.checkBox)).isChecked()){videoView.seekTo(startMs);}
						
					
					}
					else if(startMs > currentPosition + 1000)
					{
						if(((CheckBox)findViewById(R.id.checkBox)).isChecked()){currentPosition=startMs; videoView.seekTo(startMs);}
						
						
					}
					
			
				
			}
	
		},
		//Set how long before to start calling the TimerTask (in milliseconds)
		0,
		//Set the amount of time between each execution (in milliseconds)
		500);
		
		
	
	
	
		

		// Sets the start to the current playback position, clamps it, updates the label and
		// timeline, and fetches the new start thumbnail.
		Button btn=(Button)findViewById(R.id.leftpos);
		
		btn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v)
				{
					startMs=currentPosition;
					clampStart();
					updateStartButton();
					captureStartFrame();
					
				}
				
			});
			
			Button btnRight=(Button)findViewById(R.id.rightpost);
		
		btnRight.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v)
				{
					// With the loop box ticked, a new end restarts playback at the selection
					// start.
					endMs=currentPosition;
					clampEnd();
					VideoView videoView=(VideoView)findViewById(R.id.videoview);
					if(((CheckBox)findViewById(R.id.checkBox)).isChecked()){videoView.seekTo(startMs);}
					updateEndButton();
					captureEndFrame();
					
				}
				
			});
			
			
			
			
		
			// Export button: runs the first of the four chained steps, which overlays the picture
			// on the selection.
			final Button button = (Button) findViewById(R.id.cutbt);
			button.setText("Add picture To This Video");
		button.setOnClickListener(new View.OnClickListener() {

				
				 

				


			@Override
			public void onClick(View v) {
			
			
				// The selection starts at startMs's whole second, so its length is counted from
				// there: it then ends where the after part starts.
				int durationSelection=endMs-startMs/1000*1000;
				
				
				// On a path containing sdcard0, it is used if writable. On a path containing
				// sdcard1, the sdcard0 sibling is used if writable; for example, /storage/sdcard1
				// becomes /storage/sdcard0. Otherwise the default external storage path is used.
				String storageRoot="";
				if( (Environment.getExternalStorageDirectory().getAbsolutePath() ).contains("sdcard0"))
				{
					if(new File(Environment.getExternalStorageDirectory().getAbsolutePath()).canWrite())
					{
						storageRoot=Environment.getExternalStorageDirectory().getAbsolutePath();
					}
					
				}
				else if( (Environment.getExternalStorageDirectory().getAbsolutePath() ).contains("sdcard1"))
				{
					if(new File((Environment.getExternalStorageDirectory().getAbsolutePath()).replace("sdcard1","sdcard0")).canWrite())
					{
						storageRoot=(Environment.getExternalStorageDirectory().getAbsolutePath()).replace("sdcard1","sdcard0");
					}
				}
				if(storageRoot.length() < 1)
				{
					storageRoot=Environment.getExternalStorageDirectory().getAbsolutePath();
				}
				
						final String maindir;
				   // The "Video Editor" folder under the chosen root holds all three parts, the
				   // concat list and the output; mkdir only runs when the folder is missing.
				   File imagesFolder = new File(storageRoot, "/Video Editor");
			
						if(imagesFolder.isDirectory())
						{
							maindir=storageRoot+"/Video Editor";
						}
						else
						{
							imagesFolder.mkdir();
							maindir=storageRoot+"/Video Editor";
						}	
					final String filename=new File(videoPath).getName();
    	String dot="";
    	String filenamebase=filename;
    	int indexofdot=filename.lastIndexOf(".");
    	if(indexofdot > 0)
    	{
    		dot = filename.substring(indexofdot,filename.length());
        	filenamebase = filename.substring(0,indexofdot);
    	}

				// The selection part takes the source's extension, as the other two parts do, so
				// all three share one container type for the concat step.
				final String path=maindir+"/input2"+dot;
				selectionPartPath=path;
				final String imgpath=Environment.getExternalStorageDirectory().getAbsolutePath()  + "/a.png";
				// The selection is cut as its own part, with -ss before -i and -to given as a
				// length, and the image at /a.png is laid over it. For example, start 10000 and
				// end 25000 give -ss 00:00:10 -to 00:00:15. The default overlay position is the
				// top-left corner. -codec:a copy keeps the audio as it is, while the video is
				// re-encoded. -y replaces the input2 that an earlier export left.
				String[] command={"-ss",formatTime(startMs), "-i", videoPath ,"-i" ,imgpath,"-to",formatTime(durationSelection),"-filter_complex","[0:v][1:v]overlay","-codec:a","copy","-y",path};
		try {
			ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {

				@Override
				public void onProgress(String message) {
					progDailog.setMessage("overlaying Picture To Video:" + message);
			
				}

				@Override
				public void onFailure(String message) {
					showErrorDialog("Failed :" + message);
				progDailog.dismiss();
					
				}

				@Override
				public void onFinish() {
					// Each step of the export starts the next one from onFinish, so only one
					// ffmpeg command runs at a time. The order is selection (input2), then before
					// (input1), then after (input3), then concat. onFinish runs after both success
					// and failure, so each step goes on only when its onSuccess has set partDone.
					if(partDone){exportBeforeSelection(maindir);}
									
				}

				@Override
				public void onSuccess(String message) {
					partDone=true;
					progDailog.dismiss();
					
				}

				ProgressDialog progDailog;
				Boolean partDone=false;

				@Override
				public void onStart() {
					button.setText("started");

					progDailog = ProgressDialog.show(addapic.this, "Please Wait",
							"overlaying Picture to Video...",
							true);
		
				  }
			});
		} catch (FFmpegCommandAlreadyRunningException e) {
			// When another ffmpeg command is still running, the user sees the error and no step
			// starts.
			showErrorDialog("Failed :" + e.getMessage());
		}

				
			


						 
			}
		});
	
	
		
		final ImageView imgview=(ImageView)findViewById(R.id.imageView2);

		// Handles touches on the timeline bitmap. In the top half, a touch grabs the nearer
		// handle; in the bottom half, it scrubs the playhead. Ties between the handles go to the
		// end handle. For example, with a 1000 px view and 100000 ms, the scale is 100 ms per px.
		// A start of 20000 and end of 50000 then sit at pixels 200 and 500. A touch at 300 gives
		// distances 100 and 200, so the start handle is picked.
		imgview.setOnTouchListener(new ImageView.OnTouchListener()
			{

				@Override
				public boolean onTouch(View view, MotionEvent event)
				{
					ImageView v=(ImageView)view;
					float x = event.getX();
					float y = event.getY();
					// ACTION_MASK strips the pointer index so multi-touch events still match these
					// cases.
					switch(event.getAction() & MotionEvent.ACTION_MASK )
					{
						case MotionEvent.ACTION_DOWN :
					touchStartX=event.getX();
					touchStartY=event.getY();
					startAtTouch=startMs;
					endAtTouch=endMs;
					
			
			// A duration below the view width in ms, or not known yet, counts as 1 ms per pixel
			// here, so the divisions can't be by zero.
			int durationPerPixel=Math.max(1,durationMs/v.getWidth());
			int startAtPixel=startMs/durationPerPixel;
			int endAtPixel=endMs/durationPerPixel;
		
				
				int startDist=(startAtPixel >(int)touchStartX)? startAtPixel-(int)touchStartX:(int)touchStartX-startAtPixel;
				  int endDist=(endAtPixel >(int)touchStartX)? endAtPixel-(int)touchStartX:(int)touchStartX-endAtPixel;
				  
			if(touchStartY < v.getHeight()/2)
			{
				if(startDist < endDist)
				{
					touchMode=1;
				}
				else
				{
					touchMode=2;
				}
			}
			else
			{
					touchMode=3;
						// This scale is not floored at 1, so a duration shorter than the view
						// width in ms gives 0 and the seek goes to the start.
						int durationPerPixel2=durationMs/v.getWidth();
					 
			currentPosition=(int)((durationPerPixel2)*touchStartX);

					VideoView videoView=(VideoView)findViewById(R.id.videoview);
					videoView.seekTo(currentPosition);
					seekAtTouch=currentPosition;
					redrawTimeline();
					

			}
					break;
					
					case MotionEvent.ACTION_UP:
					// Thumbnails are fetched only on release, so a drag runs one frame grab
					// instead of one per move event.
					if(touchMode==2)
					{
					if(((CheckBox)findViewById(R.id.checkBox)).isChecked()){
						VideoView videoView=(VideoView)findViewById(R.id.videoview);videoView.seekTo(startMs);}
					captureEndFrame();
						}
					else if(touchMode==1)
					{
						captureStartFrame();
					}
					break;

							case MotionEvent.ACTION_MOVE:
								if(touchMode==1)
								{
					// The drag offset in pixels times ms per pixel is added to the value at touch:
					// 50 px at 100 ms per px moves the start by 5000 ms.
					float dx=(x-touchStartX);
				
				int durationPerPixelStart=durationMs/v.getWidth();
		
							startMs=(int)(dx*durationPerPixelStart)+startAtTouch;
							clampStart();
							VideoView videoView=(VideoView)findViewById(R.id.videoview);
		
							videoView.seekTo(startMs);
							updateStartButton();
								
								}
								else if(touchMode==2)
								{
									
						float dx=(x-touchStartX);
					
					int durationPerPixelEx=durationMs/v.getWidth();
							endMs=(int)(dx*durationPerPixelEx)+endAtTouch;
							clampEnd();
							VideoView videoViewEnd=(VideoView)findViewById(R.id.videoview);
		
							videoViewEnd.seekTo(endMs);
							updateEndButton();
									
								}
				
								else if(touchMode==3)
								{
										
										// Scrubbing only seeks the player; the timer picks up the
										// new position and redraws within 500 ms.
										float dx=(x-touchStartX);
					
					int durationPerPixelEx=durationMs/v.getWidth();
							currentPosition=(int)(dx*durationPerPixelEx)+seekAtTouch;
					
							VideoView videoViewEx=(VideoView)findViewById(R.id.videoview);		
							videoViewEx.seekTo(currentPosition);				
									
								}
								break;
							
					
					}
					
					// Returning true consumes ACTION_DOWN, so the move and up events of the
					// gesture keep arriving here.
					return true;
					
				}});



	
		
		}
}
