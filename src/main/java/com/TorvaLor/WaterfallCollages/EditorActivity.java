/*
 * Runs the collage editor screen. It shows the bitmap held in MainActivity.image1 in two image
 * views, lets the user tint both through a popup of effect previews, and turns the photoWithFrame
 * layout into a PNG file for saving or sharing. onCreate wires every button. The share and save
 * handlers capture the layout through its drawing cache, write the picture under the public DCIM
 * folder, and then hand the file to other apps. Effects are always recomputed from
 * MainActivity.image1, so picking a new one replaces the previous tint rather than adding to it.
 */
package com.TorvaLor.WaterfallCollages;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.Ragnarok.BitmapFilter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.thuytrinh.android.collageviews.MultiTouchListener;

import java.io.File;
import java.io.FileOutputStream;

public class EditorActivity extends Activity {
	Button share,save;
	Button frame;
	Button effect;
	Bitmap image;
	/**
	 * Layout whose drawing cache becomes the saved and shared picture, so whatever is drawn inside
	 * it ends up in the file.
	 */
	RelativeLayout photoWithFrame;
	/**
	 * These views are static, so they are shared by every instance of this activity and point at
	 * the most recently created one, until that one is destroyed.
	 */
	static ImageView view1,view2;
	static ImageView selFrame;
	// Popup
	PopupWindow popUpEffect;
	/**
	 * Popup toggle: 0 means effectBitmap will build and show the effect popup on the next press, 1
	 * means the next press dismisses it.
	 */
	int setting_popup=0;
	/**
	 * Last filtered bitmap, shown by both view1 and view2; each effect pick overwrites it.
	 */
	Bitmap changeBitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editor_activity);
		
		// Banner
		AdView mAdView = (AdView) findViewById(R.id.adView);
		// The emulator and the listed device id are registered as test devices, so ad requests
		// from them get test ads.
		AdRequest adRequest = new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			.addTestDevice("INSERT_YOUR_TEST_DEVICE_ID_HERE")
			.build();
		mAdView.loadAd(adRequest);
		
		// GET Frame layout XML 
		photoWithFrame = (RelativeLayout) findViewById(R.id.photoWithFrame);

		/*--------------- Start Frame Click Evevnt---------------*/
		selFrame = (ImageView) findViewById(R.id.selFrame);
		frame =(Button)findViewById(R.id.button1);
		frame.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The interstitial appears only if it has finished loading; either way the
				// stickers screen is started right after.
				if (MainActivity.interstitial.isLoaded()) {
					MainActivity.interstitial.show();
				}
				startActivity(new Intent(EditorActivity.this, StickersView.class));
		}});
		
		/*--------------- Start Frame Click Evevnt---------------*/
		
		/*--------------- Start Effect Click Evevnt---------------*/
		effect =(Button)findViewById(R.id.button2);
		effect.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				effectBitmap();
		}});
		
		/*----------------- Start Share Button Click Event---------------*/
		// Share Click Event
		share=(Button)findViewById(R.id.button5);
		share.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (MainActivity.interstitial.isLoaded()) {
					MainActivity.interstitial.show();	
				}
				// Create path to save Image
				photoWithFrame.setDrawingCacheEnabled(true);
				// Copies the pixels out of the drawing cache before the finally block below
				// switches the cache off again.
				Bitmap bitmap = Bitmap.createBitmap(photoWithFrame.getDrawingCache());
				File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		        File dir = new File(path, "/Waterfall Collages");
		        String photoFileName = null;
		    	File instFile;
		        // If the subdirectory does not exist
		        if (!dir.exists() && !dir.mkdirs()) {
		            // Handle the error
		        	Log.d("","Can't create directory to save image.");
	                // If the folder is missing and mkdirs also fails, the handler stops here, so
	                // no file is written and no chooser opens.
	                Toast.makeText(getApplicationContext(), "Can't create directory to save image.", Toast.LENGTH_LONG).show();
	                return;
		        }else {
		        	// Format for the file name
		    		long dateTaken = System.currentTimeMillis();
		    		// For example, a currentTimeMillis of 123456 gives the name
		    		// Picture_123456.png.
		    		photoFileName = "Picture_"+dateTaken+".png";
		        }
		        
		        String filePath = dir.getPath()+File.separator+photoFileName;
		        instFile = new File(filePath);
		        // try-with-resources closes the stream on success and on failure, before the
		        // finally block runs.
		        try (FileOutputStream out = new FileOutputStream(instFile)) {
		            // PNG is lossless, so the quality value 10 does not degrade the written image.
		            bitmap.compress(Bitmap.CompressFormat.PNG, 10, out);// save the image as png
		            out.flush();
		            photoWithFrame.invalidate();   
		        } catch (Exception e) {
		            e.printStackTrace();
		            Toast.makeText(getApplicationContext(), "Can't save image.", Toast.LENGTH_LONG).show();
		            return;
		        } finally{
		        	// Runs on every path, including the early return in the catch, so the layout
		        	// never stays in drawing-cache mode; the copy made above is unaffected.
		        	photoWithFrame.setDrawingCacheEnabled(false);
		        }
		        
				// The share URI names the file written above. It is sent only once the write succeeded.
				final Uri imageUri = Uri.fromFile(instFile);
				// ACTION_SEND carries the file URI in EXTRA_STREAM; createChooser makes the user
				// pick the receiving app each time.
				Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, imageUri);
                startActivity(Intent.createChooser(share,getString(R.string.share)));
		}});
		
		/*--------------- Start Save Button Click Evevnt----------------*/
		save=(Button)findViewById(R.id.button4);
		// Repeats the share handler's capture and write, but then reports the path and registers
		// the file with the media scanner instead of opening a chooser.
		save.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (MainActivity.interstitial.isLoaded()) {
					MainActivity.interstitial.show();
				}
				// Create path to save Image
				photoWithFrame.setDrawingCacheEnabled(true);
				Bitmap bitmap = Bitmap.createBitmap(photoWithFrame.getDrawingCache());
				
				File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		        File dir = new File(path, "/Waterfall Collages");
		        String photoFileName = null;
		    	File instFile;
		        // If the subdirectory does not exist
		        if (!dir.exists() && !dir.mkdirs()) {
		            // Handle the error
		        	Log.d("","Can't create directory to save image.");
	                Toast.makeText(getApplicationContext(), "Can't create directory to save image.", Toast.LENGTH_LONG).show();
	                return;
		        }else {
		        	// Format for the file name
		    		long dateTaken = System.currentTimeMillis();
		    		photoFileName = "Picture_"+dateTaken+".png";
		        }
		        
		        String filePath = dir.getPath()+File.separator+photoFileName;
		        instFile = new File(filePath);
		        try (FileOutputStream out = new FileOutputStream(instFile)) {
		            bitmap.compress(Bitmap.CompressFormat.PNG, 10, out);// save the image as png
		            out.flush();
		            photoWithFrame.invalidate();  
		            // Reached only after compress and flush returned without throwing, so the
		            // toasted path names a file that was written.
		            Toast.makeText(getApplicationContext(), getString(R.string.imagesaved)+ filePath, Toast.LENGTH_SHORT).show();
		        } catch (Exception e) {
		            e.printStackTrace();
		            Toast.makeText(getApplicationContext(), "Can't save image.", Toast.LENGTH_LONG).show();
		            return;
		        } finally {
		        	photoWithFrame.setDrawingCacheEnabled(false);
		        }
		        // The scan runs only after a successful write, because the catch block returns
		        // first.
		        String[] paths = new String[] {instFile.getAbsolutePath()};
				// The scanner indexes the new file for galleries; its callback then opens the URI
				// it reports in a viewer, so the viewer starts only after scanning completes.
				MediaScannerConnection.scanFile(EditorActivity.this, paths, new String[] {"image/*"},new MediaScannerConnection.OnScanCompletedListener() {
	                public void onScanCompleted(String path, Uri uri) {
	                	startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/png"));
	                }
				});
		}});
		// Both photo views start from the same bitmap, and each gets its own MultiTouchListener
		// instance, so no listener state is shared between them.
		image=MainActivity.image1;  // Get Bitmap 
		view1=(ImageView)findViewById(R.id.selPhoto);   // Create view
		view1.setImageBitmap(MainActivity.image1);  // set Dynamic Image
		view1.setOnTouchListener(new MultiTouchListener());
		view2=(ImageView)findViewById(R.id.selPhoto1);   // Create view
		view2.setImageBitmap(MainActivity.image1);  // set Dynamic Image
		view2.setOnTouchListener(new MultiTouchListener());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Let go of the static views, unless a newer editor has already taken them over
		if (selFrame == findViewById(R.id.selFrame)) {
			view1 = view2 = selFrame = null;
		}
	}
	
	/*--------------- Start Effect Button Click Evevnt----------------*/
	@SuppressLint("NewApi")
	// Popup Window
	void effectBitmap() {
		// First press builds the popup and sets the counter to 1. The next press takes the else
		// branch, dismisses it and resets to 0. An outside touch closes the window without
		// touching the counter, so the press after that only resets it.
		if(setting_popup == 0){
				// Each time the popup opens, the layout, the icon decode and all ten filtered
				// previews are built again.
				setting_popup++;
			// Get Layout view
			LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.poppup_effect,null);

			// Create Popup Window
			popUpEffect=new PopupWindow(layout,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			// The popup gets a background drawable so that, together with setOutsideTouchable, a
			// touch outside it can dismiss the window.
			popUpEffect.setBackgroundDrawable(new BitmapDrawable());

			// Call Popup
			popUpEffect.setOutsideTouchable(true);
			// Anchors the popup below the effect button, shifted 5 pixels right and 20 pixels
			// down.
			popUpEffect.showAsDropDown(effect, 5, 20);

			ImageView fr0=(ImageView)layout.findViewById(R.id.frame0);
			ImageView fr1=(ImageView)layout.findViewById(R.id.frame1);
			ImageView fr2=(ImageView)layout.findViewById(R.id.frame2);
			ImageView fr3=(ImageView)layout.findViewById(R.id.frame3);
			ImageView fr4=(ImageView)layout.findViewById(R.id.frame4);
			ImageView fr5=(ImageView)layout.findViewById(R.id.frame5);
			ImageView fr6=(ImageView)layout.findViewById(R.id.frame6);
			ImageView fr7=(ImageView)layout.findViewById(R.id.frame7);
			ImageView fr8=(ImageView)layout.findViewById(R.id.frame8);
			ImageView fr9=(ImageView)layout.findViewById(R.id.frame9);
			
			// The icon is filtered once per thumbnail with the same style code that thumbnail's
			// click handler applies, so each preview matches its effect; fr3 and its handler both
			// use 17.
			Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
			fr0.setImageBitmap(BitmapFilter.changeStyle(b, 13, 0.6));
			fr1.setImageBitmap(BitmapFilter.changeStyle(b, 14, 0.6));
			fr2.setImageBitmap(BitmapFilter.changeStyle(b, 11, 0.6));
			fr3.setImageBitmap(BitmapFilter.changeStyle(b, 17, 0.6));
			fr4.setImageBitmap(BitmapFilter.changeStyle(b, 5, 0.6));
			fr5.setImageBitmap(BitmapFilter.changeStyle(b, 12, 0.6));
			fr6.setImageBitmap(BitmapFilter.changeStyle(b, 1, 0.6));
			fr7.setImageBitmap(BitmapFilter.changeStyle(b, 10, 0.6));
			fr8.setImageBitmap(BitmapFilter.changeStyle(b, 16, 0.6));
			fr9.setImageBitmap(BitmapFilter.changeStyle(b, 19, 0.6));
			
			/* Set Effect Image Click Event*/
			fr0.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					 // Filters MainActivity.image1, not changeBitmap, so effects never stack; both
					 // views receive the same bitmap object. The nine handlers below follow this
					 // pattern with their own style codes.
					 changeBitmap = BitmapFilter.changeStyle(MainActivity.image1, 13, 0.6);
					 view1.setImageBitmap(changeBitmap);
					 view2.setImageBitmap(changeBitmap);
			}});
			
			fr1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					 changeBitmap = BitmapFilter.changeStyle(MainActivity.image1, 14, 0.6);
					 view1.setImageBitmap(changeBitmap);
					 view2.setImageBitmap(changeBitmap);
			}});
			
			fr2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					 changeBitmap = BitmapFilter.changeStyle(MainActivity.image1, 11, 0.6);
					 view1.setImageBitmap(changeBitmap);
					 view2.setImageBitmap(changeBitmap);
			}});
			
			fr3.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					 changeBitmap = BitmapFilter.changeStyle(MainActivity.image1, 17, 0.6);
					 view1.setImageBitmap(changeBitmap);
					 view2.setImageBitmap(changeBitmap);
			}});
			
			fr4.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					 changeBitmap = BitmapFilter.changeStyle(MainActivity.image1, 5, 0.6);
					 view1.setImageBitmap(changeBitmap);
					 view2.setImageBitmap(changeBitmap);
			}});
			
			fr5.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					 changeBitmap = BitmapFilter.changeStyle(MainActivity.image1, 12, 0.6);
					 view1.setImageBitmap(changeBitmap);
					 view2.setImageBitmap(changeBitmap);
			}});
			
			fr6.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					 changeBitmap = BitmapFilter.changeStyle(MainActivity.image1, 1, 0.6);
					 view1.setImageBitmap(changeBitmap);
					 view2.setImageBitmap(changeBitmap);
			}});
			
			fr7.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					 changeBitmap = BitmapFilter.changeStyle(MainActivity.image1, 10, 0.6);
					 view1.setImageBitmap(changeBitmap);
					 view2.setImageBitmap(changeBitmap);
			}});
			
			fr8.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					 changeBitmap = BitmapFilter.changeStyle(MainActivity.image1, 16, 0.6);
					 view1.setImageBitmap(changeBitmap);
					 view2.setImageBitmap(changeBitmap);
			}});
			
			fr9.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					 changeBitmap = BitmapFilter.changeStyle(MainActivity.image1, 19, 0.6);
					 view1.setImageBitmap(changeBitmap);
					 view2.setImageBitmap(changeBitmap);
			}});
		}else{
			// Dismissing leaves the listeners attached to the discarded layout; the next open
			// inflates a fresh one.
			setting_popup = 0;
			popUpEffect.dismiss();
		}
	}
	
	/**
	 * Draws the source at the origin onto a new bitmap of the same size through a saturation
	 * colour matrix. An s of 0 gives grey, 1 keeps the colours, and values above 1 strengthen
	 * them. The result is RGB_565, so it has no alpha channel.
	 */
	public static Bitmap changeToGray(Bitmap bitmap, float s){
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		
		Bitmap grayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		
		Canvas canvas = new Canvas(grayBitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		
		ColorMatrix colorMatrix = new ColorMatrix();
		// With s = 0.5, each pixel ends up halfway between its own colour and its grey luminance
		// value.
		colorMatrix.setSaturation(s);
		ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
		
		paint.setColorFilter(colorFilter);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return grayBitmap;
		
	}
}
