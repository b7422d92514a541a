/*
 * Overlays a picture on a video with FFmpeg and then opens finishwindow to show the result.
 * onCreate reads the "piclay" and "vid" extras and loads the FFmpeg binary. The loader's onFinish,
 * not its onSuccess, calls startOverlay, which picks an unused output name and runs the overlay
 * command. A partial wake lock is held while the job runs. The response handler shows progress and
 * records success; on finish it releases the lock, deletes the picture, asks the media scanner to
 * index the output and opens finishwindow.
 */
package videoedit.sinhaladic.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;

import java.io.File;

public class addpngtovid  extends Activity{
	/**
	 * Set from the "piclay" extra in onCreate; after a successful overlay the file at this path is
	 * deleted.
	 */
	String overlayPath="";
	String videoPath="";
	FFmpeg ffmpeg;
	private void startOverlay()
	{
		String storageRoot="";
		// Chooses a writable storage root. For a path containing "sdcard1", the same path with
		// "sdcard0" put in its place is tested instead.
		if (Environment.getExternalStorageDirectory().getAbsolutePath().contains("sdcard0"))
		{
			if (new File(Environment.getExternalStorageDirectory().getAbsolutePath()).canWrite())
			{storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();}
						
		}
		else if (Environment.getExternalStorageDirectory().getAbsolutePath().contains("sdcard1"))
		{
			if (new File(Environment.getExternalStorageDirectory().getAbsolutePath().replace("sdcard1","sdcard0")).canWrite())
			{storageRoot =Environment.getExternalStorageDirectory().getAbsolutePath().replace("sdcard1","sdcard0");}
			
		}
				
				
			  // An empty storageRoot means neither branch found a writable path, so the plain storage
			  // root is used as is.
			  if(storageRoot.length()<1){storageRoot=Environment.getExternalStorageDirectory().getAbsolutePath();}
				
			
			
			  // mkdir makes only this one folder level, and both branches give the same output
			  // string.
			  File folder = new File(storageRoot+"/Video Editor");
				String output="";
				if (!folder.isDirectory()) {
				    folder.mkdir();
				    output=storageRoot+"/Video Editor";
				} else {
					 output=storageRoot+"/Video Editor";
				}
			
				String sourceVideoFile=new File(videoPath).getName();
				String theName=sourceVideoFile;
				String theExt="";
				// Splits at the last dot, so "clip.mp4" gives theName "clip" and theExt ".mp4". A
				// name whose only dot is at index 0 stays whole, with no extension.
				int sourceExtIndex=sourceVideoFile.lastIndexOf(".");
				if(sourceExtIndex>0)
				{
					theExt=sourceVideoFile.substring(sourceExtIndex,sourceVideoFile.length());
					theName=sourceVideoFile.substring(0,sourceExtIndex);
				}
				
				// first free numbered name; the last candidate is used if all are taken
				String outputPath="";
				// Tries suffixes 1 to 29. For example, if clip1.mp4 and clip2.mp4 already exist,
				// the output is clip3.mp4.
				for (int fileNum=1; fileNum<30; fileNum++) {
					outputPath=output+"/"+theName+fileNum+theExt;
				    if (!new File(outputPath).exists()) {
				        break;
				    }
				}
				final String outputFile=outputPath;
			PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		    PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakelockTag");
		    // This lock is released inside the onFinish() override below, or at once if the job
		    // can't start.
		    wakeLock.acquire();
		  
		    
		    // Input 0 is the video and input 1 is the picture. The overlay filter draws the
		    // picture over the video at ffmpeg's default top-left position. The audio is copied
		    // without re-encoding, and -y overwrites the output.
		    String[] cmd = {"-i",videoPath,"-i",overlayPath,"-filter_complex","[0:v][1:v]overlay","-codec:a","copy","-y",outputFile};
		    try {
				ffmpeg.execute(cmd,new ExecuteBinaryResponseHandler() {
				    ProgressDialog progressDialog;
				    Boolean overlayDone=false;
					@Override
				    public void onStart() {
				        progressDialog=    ProgressDialog.show(addpngtovid.this, "Please Wait", "overlaying Picture to Video...", true);
				    }

					 @Override
					public void onSuccess(String arg0) {
						 // onFinish() opens the result only when this has run.
						 overlayDone=true;
						 progressDialog.dismiss();
						
					}

				    @Override
				    public void onProgress(String message) {
				    	 
				    	progressDialog.setMessage("overlaying Picture To Video:"+message);
				    }
  
				    @Override
				    public void onFailure(String message) {
				   // onFinish still runs after a failure; it releases the lock but skips the
				   // delete and the hand-off.
				   showErrorDialog("Failed :"+message);
				   progressDialog.dismiss();
				    }
				    @Override
					public void onFinish() {
				    	  wakeLock.release();
				    	  if (overlayDone)
				    	  {
				    	  // After a successful overlay, the picture passed in as "piclay" is removed
				    	  // from storage here.
				    	  new File(overlayPath).delete();
						refreshMediaScanner(outputFile);

					    	Intent newInt= new Intent(getBaseContext(),finishwindow.class);   
						 	newInt.putExtra("vid", outputFile);
						 	newInt.putExtra("dtype", "vidfrompe");
						 	startActivity(newInt);
							addpngtovid.this.finish();
				    	  }
					}
				});
			} catch (FFmpegCommandAlreadyRunningException e) {
				// No handler callbacks come when execute throws, so the lock has to be released
				// here.
				wakeLock.release();
				showErrorDialog("Failed :"+e.getMessage());
			}

	}

	private void showErrorDialog(String err)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setMessage(err);
		builder.setPositiveButton("OK",
		        new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {dialog.dismiss();
		            }
		        });

		AlertDialog alert11 = builder.create();
		alert11.show();
	}
  
/**
 * Broadcasts a scan request for the new file so that media apps can list it.
 */
public void refreshMediaScanner(String path)
  {
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        sendBroadcast(scanFileIntent);
  }
  
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cuttinglay);

	  Bundle bdl=getIntent().getExtras();
	  // Both paths are stored here and are used only once the binary load has finished.
	  overlayPath=bdl.getString("piclay");
	  videoPath=bdl.getString("vid");
	  ffmpeg=FFmpeg.getInstance(this);
	  try {
			ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

				@Override
				public void onStart() {
					Log.e("onStart", "onStart");
				}

				@Override
				public void onFinish() {
					// The overlay starts from onFinish, so it is attempted whether the load
					// reported success or failure.
					startOverlay();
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
	}

}
