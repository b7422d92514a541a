/*
 * Lets the user choose a span of an audio file and save it at another speed with FFmpeg. onCreate
 * reads the "aud" extra, fills the speed spinner, loads FFmpeg and starts a MediaPlayer on the
 * file. It also schedules a 500 ms timer that tracks the play position, redraws the timeline image
 * and keeps playback inside the selection while the loop checkbox is set. The start and end
 * buttons, and drags on the timeline, change startPos and endPos through clampStart and clampEnd.
 * The save button runs an atempo command under a wake lock, then opens finishwindow with the new
 * file.
 */
package videoedit.sinhaladic.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class adutispped  extends Activity { 
	
	float touchX=0;//when screen touched,touched x coordinates here
	/**
	 * Read in the job's onFinish to decide whether to stop playback and hand the file on.
	 */
	Boolean encodeSucceeded=false;
	float touchY=0;//when screen touched,touched y coordinates here
	int startAtTouch=0;//when cut start point touched,cut start position saving here
	int endAtTouch=0;//when cut end point touched,cut end position saving here
	MediaPlayer player;
	int touchMode=0;//what we touched 0=empty 1=start 2=end 3=seek
	int currentPosition=0;//media player position
	/**
	 * Play position at the moment a lower-half touch began; drag offsets in seek mode are added to
	 * it.
	 */
	int seekAtTouch=0;
	Bitmap startMarker=null;
	Bitmap endMarker=null;
	String audioPath="";
	int startPos=0;//cutstart position
	int endPos=0;//cutend position
	/**
	 * Full audio length in ms, set in onPrepared and refreshed on every redraw; the save handler
	 * declares a local of the same name.
	 */
	int duration=0;
	int barHeight=0;
	/**
	 * Whole milliseconds per screen pixel. drawTimeline sets it as duration divided by display
	 * width, truncated.
	 */
	int msPerPixel=0;
	Timer timer;//redraws the timeline every 500 ms until the screen is destroyed
	 FFmpeg ffmpeg;
		/**
		 * Formats a millisecond count as a clock time. The GMT zone keeps any local offset out, so
		 * 75000 gives "00:01:15". Hours wrap past 24.
		 */
		private String formatTime(int ms)
		  {
			  DateFormat formatter = new SimpleDateFormat("HH:mm:ss");
			  formatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));
			  return formatter.format(new Date(ms));
		  }
	
		/**
		 * A start below 1 becomes 0. A start past the end is moved to 1000 ms before the end; for
		 * example, start 9000 with end 5000 becomes 4000.
		 */
		private void clampStart()
		{
			if (startPos<1){startPos=0;}
			if  (endPos<startPos){startPos=endPos-1000;}
		}
	
		private void readExtras(Bundle bdl)
		{

				audioPath=bdl.getString("aud");

 
		}
		/**
		 * Keeps the end between 1000 and duration, then at least 1000 ms after the start. For
		 * example, an end of 500 becomes 1000.
		 */
		private void clampEnd()
		{
			if (endPos<1000){endPos=1000;}
			if (endPos>duration){endPos=duration;}
			if (endPos<startPos){endPos=startPos+1000;}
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
		 * Refreshes the end label and then redraws the timeline.
		 */
		private void updateEndButton()
		{
			
			Button RightButton=(Button)findViewById(R.id.rightpost);
			RightButton.setText("End:"+formatTime(endPos)+" ]");
			drawTimeline();
		}
		
		private void updateStartButton()
		{
			Button LeftButton=(Button)findViewById(R.id.leftpos);
			drawTimeline();
			LeftButton.setText("[ Start:"+formatTime(startPos));
		}
	
		
		/**
		 * Renders the timeline into a bitmap as wide as the display and one sixth of its height,
		 * then shows it in imageView2. Positions become pixels by dividing by msPerPixel. For
		 * example, a 120000 ms file on a 1200 px display gives 100 ms/px, so a span from 30000 to
		 * 90000 covers pixels 300 to 900. If duration is shorter than the width, msPerPixel is 0,
		 * the division throws, and the catch leaves the previous image showing.
		 */
		private void drawTimeline()
		  {
			  try{
			  TextView nowPlaying=(TextView)findViewById(R.id.NowPlaying);
			  nowPlaying.setText("Now Playing:"+formatTime(currentPosition)); 
			  duration=player.getDuration();
			
			  // An unset end defaults to the full length, so a new selection covers the whole
			  // file.
			  if(endPos<1){
				  endPos=player.getDuration();}
				
				  
				Display display = getWindowManager().getDefaultDisplay();
				Point size= new Point();
				display.getSize(size);
				int width=size.x;
				int height=size.y/6;
				barHeight=height;
			  Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				   
			  	Canvas myCanvas = new Canvas(bitmap);
			  	
				  	
			  	 myCanvas.drawColor(Color.WHITE);
			  	  
				  Paint lnePaint = new Paint();
			
				  lnePaint.setColor(Color.GREEN); 
				 msPerPixel=duration/width;
				 int startPix=startPos/msPerPixel;
				 int endPix=endPos/msPerPixel;
				
				
				 // The green bar marks the selection across the upper half; the red caps, width/40
				 // wide each, sit just inside its two ends.
				 myCanvas.drawRect(startPix,0,endPix,barHeight/2, lnePaint);
			
				 int nowPlayingPix=currentPosition/msPerPixel;
			
				 Paint StPaint=new Paint();
				 StPaint.setColor(Color.RED);
				 myCanvas.drawRect(startPix,0,startPix+width/40,barHeight/2, StPaint);
				 myCanvas.drawRect(endPix-width/40,0,endPix,barHeight/2, StPaint);
				 
				 int selectionWidth=endPix-startPix;
			
					 int CenterPoint=selectionWidth/2+startPix;
					 if(startMarker!=null)
					 { 
						 // When the selection is wider than two marker widths, each marker sits at
						 // its own edge. Otherwise the markers are placed beside the selection's
						 // centre and shifted to stay on screen.
						 if(selectionWidth>startMarker.getWidth()*2)
						{
							 myCanvas.drawBitmap(startMarker,startPix,barHeight/2,StPaint);
						}
						else if(width>CenterPoint+startMarker.getWidth()){
							
							if(CenterPoint-startMarker.getWidth()<0)
							{
								 myCanvas.drawBitmap(startMarker,0,barHeight/2,StPaint);
							}
							else
							{
								 myCanvas.drawBitmap(startMarker,CenterPoint-startMarker.getWidth(),barHeight/2,StPaint);
							}
						 }
						else
						{
							 myCanvas.drawBitmap(startMarker,width-startMarker.getWidth()*2,barHeight/2,StPaint);
						}
					 }
				 
					 if(endMarker!=null)
					 {
						 if(selectionWidth>endMarker.getWidth()*2)
						{
							 myCanvas.drawBitmap(endMarker,endPix-endMarker.getWidth(),barHeight/2,StPaint);
						}
						else if(width>CenterPoint+endMarker.getWidth())
						{
							
							if(CenterPoint-endMarker.getWidth()<0)
							{
								 myCanvas.drawBitmap(endMarker,endMarker.getWidth(),barHeight/2,StPaint);
							}
							else
							{
								 myCanvas.drawBitmap(endMarker,CenterPoint,barHeight/2,StPaint);
							}
							
						}
						else
						{
							 myCanvas.drawBitmap(endMarker,width-endMarker.getWidth(),barHeight/2,StPaint);
						}
					 }
					 
					 Paint blPaint=new Paint();
					 blPaint.setColor(Color.BLACK);
					 // A black strip width/80 tall, ending at the half line, separates the
					 // selection area from the seek area below.
					 myCanvas.drawRect(0,barHeight/2-width/80,width,barHeight/2,blPaint); 
					 
					 Paint bluPaint=new Paint();
					 bluPaint.setColor(Color.BLUE);
				 // Draws the blue playhead, width/100 wide, in the upper half. Below it goes a red
				 // seek handle; at width 1200 it runs from 12 px left of the playhead to 24 px
				 // right of it.
				 myCanvas.drawRect(nowPlayingPix,0,nowPlayingPix+width/100,barHeight/2,bluPaint); 
				 myCanvas.drawRect(nowPlayingPix-(width/50-width/100),barHeight/2,nowPlayingPix+width/50,barHeight,StPaint); 
				  ImageView imgview=(ImageView)findViewById(R.id.imageView2);
				  imgview.setImageBitmap(bitmap);
			  }
			  catch(Exception eee){
				  eee.printStackTrace();
			  }
		  }
		
		
		
		public void refreshMediaScanner(String path)
		  {
		        File file = new File(path);
		        Uri uri = Uri.fromFile(file);
		        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
		        sendBroadcast(scanFileIntent);
		  }
		
		  /**
		   * Asks before leaving. "Yes-Exit" deletes in.jpg and out.jpg at the storage root,
		   * ignoring any errors, then finishes and kills the whole process. The message text is
		   * enlarged and centred after show().
		   */
		  @Override
		  public void onBackPressed() { 
			  
			  android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
				builder.setCancelable(true);
				builder.setMessage("Want To Exit Without Save ?");
				builder.setPositiveButton("Yes-Exit",
				        new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int id) {
				            	dialog.dismiss();
				            	try{
				                	String inPath=	Environment.getExternalStorageDirectory().getAbsolutePath() + "/in.jpg";
				                	new File(inPath).delete();
				                	String outPath=	Environment.getExternalStorageDirectory().getAbsolutePath() + "/out.jpg";
				                	new File(outPath).delete();
				            	}catch(Throwable tht){}
				                adutispped.this.finish();
				                 android.os.Process.killProcess(android.os.Process.myPid());
				            	
				            }
				        });
				builder.setNegativeButton("No",new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {dialog.dismiss(); 
		            }
					}
					);
				android.app.AlertDialog alert11 = builder.create();
		    	alert11.show();
		    	TextView textView = (TextView) alert11.findViewById(android.R.id.message);
		    	textView.setTextSize(24);
		    	textView.setGravity(Gravity.CENTER);
		  
				System.gc();
		  }

		  @Override
		  protected void onDestroy() {
			  // A save finishes the screen without killing the process, so the timer ends here.
			  timer.cancel();
			  super.onDestroy();
		  }
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			setContentView(R.layout.audiospeed);
			final  Spinner spinner = (Spinner) findViewById(R.id.spinner2);
		readExtras(getIntent().getExtras());
		// Each label must keep the form "X <factor> FAST/SLOW", because the save handler strips
		// those words to get the atempo value.
		final ArrayAdapter<String> adapter= new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,  android.R.id.text1);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.clear();
		adapter.add("X 2.0 FAST");
		adapter.add("X 0.5 SLOW");
		adapter.add("X 0.8 SLOW");
		
		adapter.add("X 1.2 FAST");
		adapter.add("X 1.5 FAST");
		adapter.add("X 1.7 FAST");
	 
		adapter.notifyDataSetChanged();
		
		spinner.setAdapter(adapter);
		
		// The load callbacks only log; the save button assumes the binary is ready by the time it
		// is pressed.
		ffmpeg=FFmpeg.getInstance(this);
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
		
		
		  
		  player=new MediaPlayer();
		  // Takes the length once the file is prepared and makes the whole file the first
		  // selection.
		  player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() 
		  {
			  @Override
			  public void onPrepared(MediaPlayer player)
			  {
				  duration=player.getDuration();
				  if(endPos<1){endPos=player.getDuration();}
				 
			  } 
			}
		  ); 
		  try
		  {
			player.setDataSource(audioPath);
			player.prepare();
			player.start();
	 
		 	  
		  }
		  catch(Exception ee)
		  {
		 
		  }
		  // Every 500 ms on the UI thread: reads the position and redraws once an end is known.
		  // With looping on, it jumps back to the start after passing the end, or when the
		  // position is more than 1000 ms before the start.
		  timer=new Timer();
		  timer.schedule(new TimerTask() 
			{
			  @Override
			  public void run() 
			  {
				  runOnUiThread(new Runnable() 
				  {
					  @Override
					public void run() 
					  {
						   currentPosition=player.getCurrentPosition(); 
						  
						  if(endPos>100){drawTimeline();}
							  
							  CheckBox loopBox=(CheckBox)findViewById(R.id.checkBox);
						
							 if(endPos < currentPosition )
								  {
								  
								  if(loopBox.isChecked()){player.seekTo(startPos); }
								 
								  }
							 else if(startPos>currentPosition+1000 )
							 {
								 if(loopBox.isChecked()){ currentPosition=startPos; player.seekTo(startPos);}
							 }
					  }
				  });
			  }
			}, 0,500); 
		  
		  Button LeftButton=(Button)findViewById(R.id.leftpos);
			LeftButton.setOnClickListener(new View.OnClickListener() 
			{ 
				@Override 
				public void onClick(View v)
				{ 
					startPos=currentPosition;
					clampStart();
					updateStartButton();
				}
			});
			
			Button RightButton=(Button)findViewById(R.id.rightpost);
			RightButton.setOnClickListener(new View.OnClickListener() 
			{ 
				@Override 
				public void onClick(View v)
				{ 
					// Sets the end at the current position. With looping on, playback restarts at
					// the start so the new span plays at once.
					endPos=currentPosition;
					clampEnd();
					CheckBox loopBox=(CheckBox)findViewById(R.id.checkBox);
				     if(loopBox.isChecked()){player.seekTo(startPos);}
					updateEndButton();
				}
			});
			
			
			final   Button cutButton=(Button) findViewById(R.id.cutbt); 
			cutButton.setText("Change Speed And Save Selection");
			cutButton.setOnClickListener(new View.OnClickListener() 
			{
	
				@Override
				public void onClick(View arg0)
				{
				

					// Strips the label down to the factor, so "X 1.5 FAST" becomes "1.5". That
					// string is both the branch key below and the atempo value.
					String select = spinner.getSelectedItem().toString();
				
					select=select.replace("X ","");
					select=select.replace(" FAST","");
					select=select.replace(" SLOW","");
					
					player.pause();
					
					 

					// The output length is the selection length divided by the factor. For
					// example, 60000 ms at 1.5 gives 40000 ms, which formats as "00:00:40".
					int duration=endPos-startPos;
				 if (select.equals("0.5"))
				 {
					 duration=(int)(duration/0.5);
			 
				 }
				 else  if (select.equals("0.8"))
				 {
					 duration=(int)(duration/0.8);	
			 
				 }
				 else  if (select.equals("1.2"))
				 {
					 duration=(int)(duration/1.2);
			 
				 }
				 else  if (select.equals("1.5"))
				 {
					 duration=(int)(duration/1.5);
			 
				 }
				 else  if (select.equals("1.7"))
				 {
					 duration=(int)(duration/1.7);
					 
				 }
				 else  if (select.equals("2.0"))
				 {
					 duration=(int)(duration/2);				
				 }
				 
				 	// Same storage-root choice as in addpngtovid: a "sdcard1" path is swapped for
				 	// "sdcard0" if that one is writable.
				 	String storageRoot="";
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
							
							
						  if(storageRoot.length()<1){storageRoot=Environment.getExternalStorageDirectory().getAbsolutePath();}
							
						
						
						  File folder = new File(storageRoot+"/Video Editor");
							String output="";
							if (!folder.isDirectory()) {
							    folder.mkdir();
							    output=storageRoot+"/Video Editor";
							} else {
								 output=storageRoot+"/Video Editor";
							}
							// The name parts record the span. For song.mp3 of 300000 ms cut from
							// 65000 to 125000, the file is "song 00.01.05 - 00.02.05 Speed.mp3".
							// Each bound is left out when it lies within 1 s of its end of the
							// file. There is no numbering, so -y overwrites a file of the same
							// name.
							String startName="";
							if (startPos>1000)
							{
								 startName=formatTime(startPos)+" - ";
								 startName=startName.replace(":",".");
							}
							
							
							String endName="";
							if (endPos<adutispped.this.duration-1000)
							{
								endName=formatTime(endPos);
								 endName=endName.replace(":",".");
							}
							

							String sourceAudioFile=new File(audioPath).getName();
							String theName=sourceAudioFile;
							String theExt="";
							int sourceExtIndex=sourceAudioFile.lastIndexOf(".");
							if(sourceExtIndex>0)
							{
								theExt=sourceAudioFile.substring(sourceExtIndex,sourceAudioFile.length());
								theName=sourceAudioFile.substring(0,sourceExtIndex);
							}

							output=output+"/"+theName +" "+startName+endName+" Speed"+theExt;
			
				 
				 final String outputFile=output;
				Log.e("dur",formatTime(duration));
				// Seeks the input to the start, limits the output with -to set to the already
				// scaled length, and changes the tempo with atempo.
				String[] audcmd = {"-y", "-ss",formatTime(startPos) , "-i", audioPath, "-to", formatTime(duration), "-filter:a", "atempo="+select, output };
		

				
				
				
			 	// The lock is released in onFinish, after success or failure.
			 	PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
			    PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyWakelockTag");
			    wakeLock.acquire();
			    

	     
			    try {
					ffmpeg.execute(audcmd,new ExecuteBinaryResponseHandler() {
					    ProgressDialog progressDialog;
						@Override
					    public void onStart() {
							Log.e("start","xx");
							cutButton.setText("started");
					        progressDialog=    ProgressDialog.show(adutispped.this, "Please Wait", "Speeding Audio...", true);
					    }

						 @Override
						public void onSuccess(String arg0) {
							 // This is the only place the flag is set. onFinish() checks it before
							 // stopping playback and leaving the screen.
							 encodeSucceeded=true;
							 progressDialog.dismiss();
							
						}

					    @Override
					    public void onProgress(String message) {
					    	 
					    	progressDialog.setMessage("Speeding Audio:"+message);
					    }
	  
					    @Override
					    public void onFailure(String message) {
					    	
					   showErrorDialog("Failed :"+message);
					   progressDialog.dismiss();
					    }
					    @Override
						public void onFinish() {
						    
							
					    	 wakeLock.release();
					    	 if (encodeSucceeded)
					    		 {

					    		
					    		 // Stops playback before finishing, since the player would
					    		 // otherwise keep running.
					    		 player.stop();
					    		 
								refreshMediaScanner(outputFile);
							 
							  
								 Intent newInt= new Intent(getBaseContext(),finishwindow.class);   
								 newInt.putExtra("vid", outputFile);
							 	 newInt.putExtra("dtype", "audspeed");
							 	 startActivity(newInt);
								 adutispped.this.finish();
					    	 }
						}
					});
				} catch (FFmpegCommandAlreadyRunningException e) {
				}
 
			}});
		  
		// A touch in the upper half drags whichever marker is nearer. A touch in the lower half
		// seeks and can then be dragged. The mode is fixed at ACTION_DOWN and used for the MOVE
		// events that follow.
		ImageView imgv=(ImageView)findViewById(R.id.imageView2);

			imgv.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent e)
				{
					int dur=0;
					ImageView iv = (ImageView)v;
					switch (e.getAction() & MotionEvent.ACTION_MASK) 
					{
						case MotionEvent.ACTION_DOWN:
							 touchX=e.getX();
							 touchY=e.getY();
							 startAtTouch=startPos;
							 endAtTouch=endPos;

		
							
							 // Same integer ms-per-pixel as the drawing, based on the view's
							 // width. A duration shorter than that width, or not known yet, counts
							 // as 1 ms per pixel here, so the division can't be by zero.
							 int startPix=startPos/Math.max(1,duration/iv.getWidth());
							 int endPix=endPos/Math.max(1,duration/iv.getWidth());
						
							int  distanceToStart=0;
							int  distanceToEnd=0;
						
							// Absolute pixel distances from the touch to each marker; a tie goes
							// to the end marker.
							if (startPix>(int)touchX){distanceToStart=(startPix-(int)touchX);}else{distanceToStart=((int)touchX-startPix);}
							if (endPix>(int)touchX){distanceToEnd=(endPix-(int)touchX);}else{distanceToEnd=((int)touchX-endPix);}
							
							// upper half drags the nearer marker, lower half seeks
							if (touchY<iv.getHeight()/2){if  (distanceToStart<distanceToEnd)
							{ touchMode=1;}
							
							else 
							{touchMode=2;}
							
							
							}
							else{ 
								touchMode=3;
								
									// Maps x straight to a time. At 100 ms/px, a touch at x=450
									// seeks to 45000 ms.
									int msPerPix=duration/iv.getWidth();
									 
									  currentPosition=(int)(msPerPix*touchX);

										 player.seekTo(currentPosition);
										 seekAtTouch=currentPosition;
										 drawTimeline();
									 
									 }
							break;
						case MotionEvent.ACTION_MOVE:
							float x = e.getX();
							if (touchMode==1)
							{ 
								
								// The drag distance in pixels becomes milliseconds added to the
								// value held at touch-down. For example, 30 px right at 100 ms/px
								// adds 3000 ms, which is then clamped.
								float xMoved=x-touchX;  

								int msPerPix=duration/iv.getWidth();
								dur=(int)(xMoved*msPerPix);

								startPos=dur+startAtTouch;
								clampStart();
								player.seekTo(startPos); 
								updateStartButton();
			 
							}
					 
							else if (touchMode==2)
							{ 
								
								float xMoved=x-touchX;
								int msPerPix=duration/iv.getWidth();
								dur=(int)(xMoved*msPerPix);

								endPos=dur+endAtTouch;
								clampEnd();
								player.seekTo(endPos); 
								updateEndButton();
							}
							else if (touchMode==3)
							{
								// Seek drags don't redraw here; the timer's next tick picks up the
								// new position.
								float xMoved=x-touchX;
								 
								int msPerPix=duration/iv.getWidth();
								dur=(int)(xMoved*msPerPix);

								currentPosition=dur+seekAtTouch;
								player.seekTo(currentPosition); 
							}
							break;
						case MotionEvent.ACTION_UP:
							
							// After an end-marker drag, looping playback goes back to the start of
							// the span.
							CheckBox loopBox=(CheckBox)findViewById(R.id.checkBox);
							 if(touchMode==2){ if(loopBox.isChecked())
							 {player.seekTo(startPos); }
							 }
							 
							break;
					}
					// Returning true consumes the gesture so the view keeps getting MOVE and UP
					// events.
					return true;
				}
			});

	
		
		

	}

}
