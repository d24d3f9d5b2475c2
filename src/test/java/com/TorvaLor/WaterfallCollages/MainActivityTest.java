/*
 * Walks the pick-photo flow under Robolectric. A click on pickPhoto must start an ACTION_PICK for
 * images. A cancelled result must start nothing. An OK result carrying a content Uri must decode
 * the PNG into MainActivity.image1 and start EditorActivity, which must then show that same bitmap
 * in both of its views. The shadow ContentResolver serves the PNG bytes for the Uri, so no real
 * gallery is needed.
 */
package com.TorvaLor.WaterfallCollages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void pickedPhotoOpensInTheEditor() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.pickPhoto).performClick();
		ShadowActivity shadow = shadowOf(main);
		Intent pick = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());

		// RESULT_CANCELED with null data takes the early return, so no activity is started.
		shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertNull(shadow.getNextStartedActivity());

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 30x20 image, so that a swapped width and height would fail the later checks.
		Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri photo = Uri.parse("content://media/external/images/media/7");
		// openInputStream on this Uri now returns these PNG bytes.
		shadowOf(main.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		assertEquals(30, MainActivity.image1.getWidth());
		assertEquals(20, MainActivity.image1.getHeight());

		Intent next = shadow.getNextStartedActivity();
		assertEquals(EditorActivity.class.getName(), next.getComponent().getClassName());
		Robolectric.buildActivity(EditorActivity.class, next).setup();
		// assertSame: the editor must show the bitmap that MainActivity decoded, not a copy.
		assertSame(MainActivity.image1, ((BitmapDrawable) EditorActivity.view1.getDrawable()).getBitmap());
		assertSame(MainActivity.image1, ((BitmapDrawable) EditorActivity.view2.getDrawable()).getBitmap());
	}
}
