/*
 * Shows the result screen after a media operation. onCreate reads the "dtype" extra from the
 * launching intent and picks one of ten branches. Each branch fills an emptied container with a
 * message naming the path from the "vid" extra, an open button, an exit button and a navigation
 * button. The open button fires an ACTION_VIEW intent with the path parsed as a Uri and a MIME
 * type suited to the branch; if starting it throws, the button's label changes to show the path.
 * The Exit buttons and the back-press dialog both finish the activity and kill the process, and
 * the dialog first deletes two working images at the external storage root. After the branches, a
 * banner ad is added to the same container and loaded, and any failure there is swallowed.
 */
package videoedit.sinhaladic.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;

/**
 * Builds its whole screen in code each time it is created. The launching intent's extras choose
 * the message, the MIME type of the open action and what the third button does.
 */
public class finishwindow extends Activity {

	 /**
	  * Becomes true the first time the banner reports a loaded ad and is never set back to false
	  * here. A new instance, such as one recreated by the system, starts again at false.
	  */
	 boolean adShown = false;

     /**
      * Replaces the default back behaviour, which would just finish this activity, with a confirm
      * dialog. Nothing happens until a button is picked; because the builder is cancelable,
      * pressing back again only closes the dialog.
      */
     @Override
     public void onBackPressed()
     {
         AlertDialog.Builder builder = new AlertDialog.Builder(this);
         builder.setCancelable(true);
         builder.setMessage("Want To Exit ?");
         builder.setPositiveButton("Yes-Exit",
                 new DialogInterface.OnClickListener()
                 {
                     @Override
                     public void onClick(DialogInterface dialog, int id) {
                         // The dialog is closed first; the cleanup and exit steps below then run
                         // on the main thread inside this click callback.
                         dialog.dismiss();
                         try {
                    		 // Deletes two fixed working images at the external storage root.
                    		 // File.delete returns false rather than throwing when a file is
                    		 // absent, so a missing file is no error. Anything that does throw is
                    		 // swallowed, so the exit steps still run.
                    		 String pathname = Environment.getExternalStorageDirectory().getAbsolutePath() + "/in.jpg";
                    		 File file = new File(pathname);
                             file.delete();
                             
                             pathname = Environment.getExternalStorageDirectory().getAbsolutePath() + "/out.jpg";
                    		  file = new File(pathname);
                             file.delete();
                    		  
                    	  } catch (Throwable ex) {
                    			  
                    	  }
            			// finish() alone would leave the process running. killProcess on the app's
            			// own pid ends it at once, which stops every other activity and background
            			// task in this process as well.
            			finish();
               			android.os.Process.killProcess(android.os.Process.myPid());
                     }
                 });
         // Only closes the dialog; the result screen stays as it was and no files are touched.
         builder.setNegativeButton("No",
                 new DialogInterface.OnClickListener() {
                     @Override
                     public void onClick(DialogInterface dialog, int id) {
                         dialog.dismiss();
                     }
                 });
         AlertDialog alert = builder.create();
         // The message TextView is looked up only after show(), because an AlertDialog builds its
         // content views when it is first shown. Before that, findViewById would return null.
         alert.show();
         TextView messageText = (TextView)alert.findViewById(android.R.id.message);
         // With the single-argument setTextSize, 24 is taken in scaled pixels, so the user's
         // font-size setting still applies.
         messageText.setTextSize(24);
         messageText.setGravity(Gravity.CENTER);
         // Only asks the runtime to run a collection; the VM decides whether and when that
         // happens.
         System.gc();
        
     }
	
	/**
	 * Builds the screen from two intent extras: "dtype" picks the branch and "vid" supplies the
	 * saved file's path. getExtras() is dereferenced directly, so the activity must be started
	 * with extras that hold a non-null "dtype". A value that matches no branch adds no message or
	 * buttons, which leaves only the banner.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	// activity_main serves only as a frame here. Its view with id linierlayout is the
    	// container that every added view goes into.
    	setContentView(R.layout.activity_main);
		ViewGroup linearLayout = (ViewGroup) findViewById(R.id.linierlayout);
        // Clears whatever the layout file put in the container, so the screen shows only the views
        // added below. They appear in the order added: message, open button, Exit, navigation
        // button, then the ad.
        linearLayout.removeAllViews();
		
                // Trimmed-audio result. Each condition reads the extra again and compares it with
                // case-sensitive equals; the first match wins and the rest of the chain is
                // skipped.
                if (this.getIntent().getExtras().getString("dtype").equals("aud")) {

					// Declared final because the open button's listener captures it. The same
					// string is shown in the message, parsed for the view intent and used in the
					// fallback label.
					final String videoPath = this.getIntent().getExtras().getString("vid");


					TextView textView = new TextView(this);
					textView.setText("Trimmed Audio Successfully Saved At: " + videoPath);
					textView.setGravity(Gravity.CENTER);
					textView.setTextSize(30);
					// Full width and wrap-content height let the long message wrap over several
					// lines. FILL_PARENT is the older name for MATCH_PARENT.
					textView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
					linearLayout.addView(textView);

					Button button = new Button(this);
					button.setGravity(Gravity.CENTER);
					button.setText("Open Saved Audio");
					button.setTextSize(20);
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								Intent i = new Intent();
								i.setAction(android.content.Intent.ACTION_VIEW);
								Uri c = Uri.parse(videoPath);
								i.setDataAndType(c, "audio/*");
								startActivity(i);
							} catch (Throwable qw) {
								// Only the text changes; the listener stays, so a later tap tries
								// the intent again. For a path /x/a.mp3 the label becomes "Go To
								// /x/a.mp3", with two spaces.
								button.setText("Go To  " + videoPath);
							}
						}
					});
					linearLayout.addView(button);


					Button button1 = new Button(this);
					button1.setGravity(Gravity.CENTER);
					button1.setText("Exit");
					button1.setTextSize(20);
					button1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Ends the app the same way as the back dialog's Yes button, but the
							// two working images are not deleted on this path.
							finish();
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					});
					linearLayout.addView(button1);

					Button button2 = new Button(this);
					button2.setGravity(Gravity.CENTER);
					button2.setText("Main Menu");
					button2.setTextSize(20);
					button2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// Starts MainActivity and then finishes this one, so pressing back on
							// the main screen does not return here. Unlike Exit, the process keeps
							// running.
							Intent r = new Intent(getBaseContext(), MainActivity.class);
							startActivity(r);
							finish();
						}
					});
					linearLayout.addView(button2);

				} else if (this.getIntent().getExtras().getString("dtype").equals("audspeed")) {

					// Speed-change result for audio. The structure matches the trimmed-audio
					// branch; only the message text differs.
					final String videoPath = this.getIntent().getExtras().getString("vid");


					TextView textView = new TextView(this);
					textView.setText("Speed Up Successful & Audio Saved At: " + videoPath);
					textView.setGravity(Gravity.CENTER);
					textView.setTextSize(30);
					textView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
					linearLayout.addView(textView);

					Button button = new Button(this);
					button.setGravity(Gravity.CENTER);
					button.setText("Open Saved Audio");
					button.setTextSize(20);
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Same open logic as the trimmed-audio branch; any throwable from
							// building or starting the intent switches the label.
							try {
								Intent i = new Intent();
								i.setAction(android.content.Intent.ACTION_VIEW);
								Uri c = Uri.parse(videoPath);
								i.setDataAndType(c, "audio/*");
								startActivity(i);
							} catch (Throwable qw) {
								button.setText("Go To  " + videoPath);
							}
						}
					});
					linearLayout.addView(button);


					Button button1 = new Button(this);
					button1.setGravity(Gravity.CENTER);
					button1.setText("Exit");
					button1.setTextSize(20);
					button1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// killProcess follows finish() directly, so nothing after it in this
							// callback would run.
							finish();
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					});
					linearLayout.addView(button1);


					Button button2 = new Button(this);
					button2.setGravity(Gravity.CENTER);
					button2.setText("Main Menu");
					button2.setTextSize(20);
					button2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// getBaseContext() is used as the context for the explicit intent; the
							// target is named by class, so no intent resolution is involved.
							Intent r = new Intent(getBaseContext(), MainActivity.class);
							startActivity(r);
							finish();
						}
					});
					linearLayout.addView(button2);

				}

				else if (this.getIntent().getExtras().getString("dtype").equals("vtoaud")) {
					
					final String videoPath = this.getIntent().getExtras().getString("vid");
					

					TextView textView = new TextView(this);
					textView.setText("Video To MP3 Successfully Saved At: " + videoPath);
					textView.setGravity(Gravity.CENTER);
					textView.setTextSize(30);
					textView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
					linearLayout.addView(textView);
					
					Button button = new Button(this);
					button.setGravity(Gravity.CENTER);
					button.setText("Open Saved MP3");
					button.setTextSize(20);
					button.setOnClickListener(new View.OnClickListener() {
	                    @Override
						public void onClick(View v) {
	                     	   try {
	                    		Intent i = new Intent();
	                		    i.setAction(android.content.Intent.ACTION_VIEW);
	                		    Uri c = Uri.parse(videoPath);
	                		    i.setDataAndType(c, "audio/*");
	                			startActivity(i);
	                     	   } catch (Throwable qw) {
	                     		  // The catch is broad, so a failure to parse the path also ends
	                     		  // up here and is shown as the same "Go To" label.
	                     		  button.setText("Go To  "+videoPath);
	                     	   }
	               		           }
	               		       });
				    linearLayout.addView(button);

				    
				    Button button1 = new Button(this);
					button1.setGravity(Gravity.CENTER);
					button1.setText("Exit");
					button1.setTextSize(20);
					button1.setOnClickListener(new View.OnClickListener() {
	                    @Override
						public void onClick(View v) {
	                    	finish();
	        	       		android.os.Process.killProcess(android.os.Process.myPid());
	               		           }
	               		       });
				    linearLayout.addView(button1);
				    
				    
				    Button button2 = new Button(this);
					button2.setGravity(Gravity.CENTER);
					button2.setText("Main Menu");
					button2.setTextSize(20);
					button2.setOnClickListener(new View.OnClickListener() {
	                    @Override
						public void onClick(View v) {
	                     	   
	                    		Intent r=new Intent(getBaseContext(), MainActivity.class);
	                 			startActivity(r);
	                 			finish();
	               		           }
	               		       });
				    linearLayout.addView(button2);

				    
				} else if (this.getIntent().getExtras().getString("dtype").equals("vid")) {
					
					final String videoPath = this.getIntent().getExtras().getString("vid");
					

					TextView textView = new TextView(this);
					textView.setText("Trimmed Video Successfully Saved At: " + videoPath);
					textView.setGravity(Gravity.CENTER);
					textView.setTextSize(30);
					textView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
					linearLayout.addView(textView);
					
					Button button = new Button(this);
					button.setGravity(Gravity.CENTER);
					button.setText("Open Saved Video");
					button.setTextSize(20);
					button.setOnClickListener(new View.OnClickListener() {
	                    @Override
						public void onClick(View v) {
	                     	   try {
	                    		Intent i = new Intent();
	                		    i.setAction(android.content.Intent.ACTION_VIEW);
	                		    Uri c = Uri.parse(videoPath);
	                		    i.setDataAndType(c, "video/*");
	                			startActivity(i);
	                     	   } catch (Throwable qw) {
	                     		  button.setText("Go To  "+videoPath);
	                     	   }
	               		           }
	               		       });
				    linearLayout.addView(button);

				    
				    Button button1 = new Button(this);
					button1.setGravity(Gravity.CENTER);
					button1.setText("Exit");
					button1.setTextSize(20);
					button1.setOnClickListener(new View.OnClickListener() {
	                    @Override
						public void onClick(View v) {
	                    	finish();
	        	       		android.os.Process.killProcess(android.os.Process.myPid());
	               		           }
	               		       });
				    linearLayout.addView(button1);
				    
				    
				    Button button2 = new Button(this);
					button2.setGravity(Gravity.CENTER);
					button2.setText("Main Menu");
					button2.setTextSize(20);
					button2.setOnClickListener(new View.OnClickListener() {
	                    @Override
						public void onClick(View v) {
	                     	   
	                    		Intent r=new Intent(getBaseContext(), MainActivity.class);
	                 			startActivity(r);
	                 			finish();
	               		           }
	               		       });
				    linearLayout.addView(button2);
				    
				} else if (this.getIntent().getExtras().getString("dtype").equals("vidposter")) {
					
					final String videoPath = this.getIntent().getExtras().getString("vid");
					

					TextView textView = new TextView(this);
					textView.setText("Audio As a Poster Video Successfully Saved At: " + videoPath);
					textView.setGravity(Gravity.CENTER);
					textView.setTextSize(30);
					textView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
					linearLayout.addView(textView);
					
					Button button = new Button(this);
					button.setGravity(Gravity.CENTER);
					button.setText("Open Saved Video");
					button.setTextSize(20);
					button.setOnClickListener(new View.OnClickListener() {
	                    @Override
						public void onClick(View v) {
	                     	   try {
	                    		Intent i = new Intent();
	                		    i.setAction(android.content.Intent.ACTION_VIEW);
	                		    Uri c = Uri.parse(videoPath);
	                		    i.setDataAndType(c, "video/*");
	                			startActivity(i);
	                     	   } catch (Throwable qw) {
	                     		  button.setText("Go To  "+videoPath);
	                     	   }
	               		           }
	               		       });
				    linearLayout.addView(button);

				    
				    Button button1 = new Button(this);
					button1.setGravity(Gravity.CENTER);
					button1.setText("Exit");
					button1.setTextSize(20);
					button1.setOnClickListener(new View.OnClickListener() {
	                    @Override
						public void onClick(View v) {
	                    	finish();
	        	       		android.os.Process.killProcess(android.os.Process.myPid());
	               		           }
	               		       });
				    linearLayout.addView(button1);
				    
				    
				    Button button2 = new Button(this);
					button2.setGravity(Gravity.CENTER);
					button2.setText("Main Menu");
					button2.setTextSize(20);
					button2.setOnClickListener(new View.OnClickListener() {
	                    @Override
						public void onClick(View v) {
	                     	   
	                    		Intent r=new Intent(getBaseContext(), MainActivity.class);
	                 			startActivity(r);
	                 			finish();
	               		           }
	               		       });
				    linearLayout.addView(button2);
				    
				} else if (this.getIntent().getExtras().getString("dtype").equals("vidfrompe")) {
					
					// The third button of this branch leaves for another app instead of returning
					// to MainActivity, and this activity is not finished when that app starts.
					final String videoPath = this.getIntent().getExtras().getString("vid");
					

					TextView textView = new TextView(this);
					textView.setText("Video From Sinhala Photo Editor Saved At: " + videoPath);
					textView.setGravity(Gravity.CENTER);
					textView.setTextSize(30);
					textView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
					linearLayout.addView(textView);
					
					Button button = new Button(this);
					button.setGravity(Gravity.CENTER);
					button.setText("Open Saved Video");
					button.setTextSize(20);
					button.setOnClickListener(new View.OnClickListener() {
	                    @Override
						public void onClick(View v) {
	                     	   try {
	                    		Intent i = new Intent();
	                		    i.setAction(android.content.Intent.ACTION_VIEW);
	                		    Uri c = Uri.parse(videoPath);
	                		    i.setDataAndType(c, "video/*");
	                			startActivity(i);
	                     	   } catch (Throwable qw) {
	                     		  button.setText("Go To  "+videoPath);
	                     	   }
	               		           }
	               		       });
				    linearLayout.addView(button);

				    
				    Button button1 = new Button(this);
					button1.setGravity(Gravity.CENTER);
					button1.setText("Exit");
					button1.setTextSize(20);
					button1.setOnClickListener(new View.OnClickListener() {
	                    @Override
						public void onClick(View v) {
	                    	finish();
	        	       		android.os.Process.killProcess(android.os.Process.myPid());
	               		           }
	               		       });
				    linearLayout.addView(button1);
				    
				    
				    Button button2 = new Button(this);
					button2.setGravity(Gravity.CENTER);
					// The label names the app that getLaunchIntentForPackage looks up below.
					button2.setText("Sinhala Photo Editor");
					button2.setTextSize(20);
					button2.setOnClickListener(new View.OnClickListener() {
	                    @Override
						public void onClick(View v) {
	                        		
	                			// getLaunchIntentForPackage returns null when that package has no
	                			// launch entry on the device, and then nothing is started.
	                			Intent editorIntent = getPackageManager().getLaunchIntentForPackage("photoedit.sinhaladic.com");
	                			if (editorIntent != null) startActivity(editorIntent);
	               		           }
	               		       });
				    linearLayout.addView(button2);
				    
				} else if (this.getIntent().getExtras().getString("dtype").equals("convid")) {
					
					// Converted-video result; only the message and the open button's label differ
					// from the trimmed-video branch.
					final String videoPath = this.getIntent().getExtras().getString("vid");
					

					TextView textView = new TextView(this);
					textView.setText("Converted Video Successfully Saved At: " + videoPath);
					textView.setGravity(Gravity.CENTER);
					textView.setTextSize(30);
					textView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
					linearLayout.addView(textView);
					
					Button button = new Button(this);
					button.setGravity(Gravity.CENTER);
					button.setText("Open Converted Video");
					button.setTextSize(20);
					button.setOnClickListener(new View.OnClickListener() {
	                    @Override
						public void onClick(View v) {
	                     	   try {
	                    		Intent i = new Intent();
	                		    i.setAction(android.content.Intent.ACTION_VIEW);
	                		    Uri c = Uri.parse(videoPath);
	                		    // The MIME type is fixed by the branch, not read from the file, so
	                		    // the chooser does not depend on the file's real format.
	                		    i.setDataAndType(c, "video/*");
	                			startActivity(i);
	                     	   } catch (Throwable qw) {
	                     		  button.setText("Go To  "+videoPath);
	                     	   }
	               		           }
	               		       });
				    linearLayout.addView(button);

				    
				    Button button1 = new Button(this);
					button1.setGravity(Gravity.CENTER);
					button1.setText("Exit");
					button1.setTextSize(20);
					button1.setOnClickListener(new View.OnClickListener() {
	                    @Override
						public void onClick(View v) {
	                    	finish();
	        	       		android.os.Process.killProcess(android.os.Process.myPid());
	               		           }
	               		       });
				    linearLayout.addView(button1);
				    
				    
				    Button button2 = new Button(this);
					button2.setGravity(Gravity.CENTER);
					button2.setText("Main Menu");
					button2.setTextSize(20);
					button2.setOnClickListener(new View.OnClickListener() {
	                    @Override
						public void onClick(View v) {
	                     	   
	                    		Intent r=new Intent(getBaseContext(), MainActivity.class);
	                 			startActivity(r);
	                 			finish();
	               		           }
	               		       });
				    linearLayout.addView(button2);
				    
				} 
				else if (this.getIntent().getExtras().getString("dtype").equals("mvid")) {

					final String videoPath = this.getIntent().getExtras().getString("vid");


					TextView textView = new TextView(this);
					textView.setText("Audio Removed Successfully & Saved At: " + videoPath);
					textView.setGravity(Gravity.CENTER);
					textView.setTextSize(30);
					textView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
					linearLayout.addView(textView);

					Button button = new Button(this);
					button.setGravity(Gravity.CENTER);
					button.setText("Open Saved Video");
					button.setTextSize(20);
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								Intent i = new Intent();
								i.setAction(android.content.Intent.ACTION_VIEW);
								Uri c = Uri.parse(videoPath);
								i.setDataAndType(c, "video/*");
								startActivity(i);
							} catch (Throwable qw) {
								button.setText("Go To  " + videoPath);
							}
						}
					});
					linearLayout.addView(button);


					Button button1 = new Button(this);
					button1.setGravity(Gravity.CENTER);
					button1.setText("Exit");
					button1.setTextSize(20);
					button1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					});
					linearLayout.addView(button1);


					Button button2 = new Button(this);
					button2.setGravity(Gravity.CENTER);
					button2.setText("Main Menu");
					button2.setTextSize(20);
					button2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							Intent r = new Intent(getBaseContext(), MainActivity.class);
							startActivity(r);
							finish();
						}
					});
					linearLayout.addView(button2);

				} else if (this.getIntent().getExtras().getString("dtype").equals("gif")) {

					// GIF result, the only branch that gives the exact type image/gif. Apps that
					// accept GIF images are offered instead of video players.
					final String videoPath = this.getIntent().getExtras().getString("vid");


					TextView textView = new TextView(this);
					textView.setText("Gif Successfully Saved At: " + videoPath);
					textView.setGravity(Gravity.CENTER);
					textView.setTextSize(30);
					textView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
					linearLayout.addView(textView);

					Button button = new Button(this);
					button.setGravity(Gravity.CENTER);
					button.setText("Open Saved Gif");
					button.setTextSize(20);
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								Intent i = new Intent();
								i.setAction(android.content.Intent.ACTION_VIEW);
								Uri c = Uri.parse(videoPath);
								// An exact image/gif type only matches apps that accept that type
								// or a wildcard that covers it.
								i.setDataAndType(c, "image/gif");
								startActivity(i);
							} catch (Throwable qw) {
								button.setText("Go To  " + videoPath);
							}
						}
					});
					linearLayout.addView(button);


					Button button1 = new Button(this);
					button1.setGravity(Gravity.CENTER);
					button1.setText("Exit");
					button1.setTextSize(20);
					button1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					});
					linearLayout.addView(button1);


					Button button2 = new Button(this);
					button2.setGravity(Gravity.CENTER);
					button2.setText("Main Menu");
					button2.setTextSize(20);
					button2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							Intent r = new Intent(getBaseContext(), MainActivity.class);
							startActivity(r);
							finish();
						}
					});
					linearLayout.addView(button2);

				}
				else if (this.getIntent().getExtras().getString("dtype").equals("rmvid")) {

					// Partial-removal result. Its message is drawn at 25 instead of the 30 used in
					// every other branch; the buttons stay at 20.
					final String videoPath = this.getIntent().getExtras().getString("vid");


					TextView textView = new TextView(this);
					textView.setText("Video Part Successfully Removed & Saved At: " + videoPath);
					textView.setGravity(Gravity.CENTER);
					textView.setTextSize(25);
					textView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
					linearLayout.addView(textView);

					Button button = new Button(this);
					button.setGravity(Gravity.CENTER);
					button.setText("Open Saved Video");
					button.setTextSize(20);
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								Intent i = new Intent();
								i.setAction(android.content.Intent.ACTION_VIEW);
								Uri c = Uri.parse(videoPath);
								i.setDataAndType(c, "video/*");
								startActivity(i);
							} catch (Throwable qw) {
								button.setText("Go To  " + videoPath);
							}
						}
					});
					linearLayout.addView(button);


					Button button1 = new Button(this);
					button1.setGravity(Gravity.CENTER);
					button1.setText("Exit");
					button1.setTextSize(20);
					button1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					});
					linearLayout.addView(button1);


					Button button2 = new Button(this);
					button2.setGravity(Gravity.CENTER);
					button2.setText("Main Menu");
					button2.setTextSize(20);
					button2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							Intent r = new Intent(getBaseContext(), MainActivity.class);
							startActivity(r);
							finish();
						}
					});
					linearLayout.addView(button2);

				}

				// Runs after any branch, or after none, so the banner always sits last in the
				// container. The whole ad setup is wrapped, so any exception from creating,
				// attaching or loading it leaves the result screen usable.
				try {

					// BANNER_HEIGHT_50 asks the ads library for a banner 50 dp high that fills the
					// available width.
					AdView adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
					adView.setAdListener(new AdListener() {
						@Override
						public void onAdLoaded(Ad ad) {
							// The flag changes only once; later loads find it already true and
							// change nothing.
							if (!adShown) {
								adShown = true;
							}
						}

						@Override
						public void onAdClicked(Ad ad) {
						}

						@Override
						public void onLoggingImpression(Ad ad) {
						}

						// Load errors are ignored, and the banner view is not removed from the
						// container.
						@Override
						public void onError(Ad ad, AdError adError) {
						}
					});
					linearLayout.addView(adView);
					// loadAd returns at once, and results arrive through the listener set above.
					// The listener is attached before this call, so the first callback is not
					// missed.
					adView.loadAd();

				} catch (Throwable qw) {

				}
		
		
	}
}
