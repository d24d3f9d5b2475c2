/*
 * Lets the user pick a gallery photo and opens the editor on it. onCreate loads an interstitial ad
 * and wires the pick button to start an ACTION_PICK request for images. onActivityResult decodes
 * the chosen image into the static image1 and only then starts EditorActivity, so image1 is filled
 * before the editor starts.
 */
package com.TorvaLor.WaterfallCollages;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.InputStream;

public class MainActivity extends Activity {
	/**
	 * Request code checked in onActivityResult, so results of other requests are ignored.
	 */
	static final int PICK_PHOTO = 1;
	// Handed on to EditorActivity
	static Bitmap image1;
	/**
	 * Static, so it outlives this activity instance; it is only created and loaded here, never
	 * shown by this class.
	 */
	static InterstitialAd interstitial;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);

		// Interstitial, requested as the editor requests its banner
		interstitial = new InterstitialAd(this);
		AdRequest adRequest = new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			.build();
		interstitial.loadAd(adRequest);

		// Ask the gallery for a photo
		Button pick = (Button) findViewById(R.id.pickPhoto);
		pick.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, PICK_PHOTO);
		}});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the user here
		if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null) {
			return;
		}
		// try-with-resources closes the stream whether decoding succeeds or throws. decodeStream
		// returns null for data it cannot decode, and the editor is still started in that case.
		try (InputStream in = getContentResolver().openInputStream(data.getData())) {
			image1 = BitmapFactory.decodeStream(in);
			startActivity(new Intent(this, EditorActivity.class));
		} catch (Exception e) {
			// A failure to open or read the stream is only logged: image1 keeps its earlier value
			// and the editor does not open.
			e.printStackTrace();
		}
	}
}
