/*
 * Robolectric tests that drive EditorActivity through its buttons and touches, then check its
 * static views, popup, saved files, toasts and started intents. openEditor runs before each test:
 * it sets up MainActivity, puts a known 40x40 photo with one blue pixel into MainActivity.image1,
 * and then builds the editor, so every test opens on that picture. Helpers build multi-pointer
 * MotionEvents, read a view's bitmap and decode saved files for the checks.
 */
package com.TorvaLor.WaterfallCollages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {
	EditorActivity editor;
	Bitmap photo;
	/**
	 * Public DCIM folder, under which the tests look for the Waterfall Collages save folder.
	 */
	File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

	@Before
	public void openEditor() {
		// MainActivity is set up first, as in the app, so its static interstitial exists before
		// the editor is built.
		Robolectric.buildActivity(MainActivity.class).setup();
		photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(200, 60, 30));
		// The blue pixel gives a second colour, so changeToGray is checked both at (5,5) and on
		// the background at (20,20).
		photo.setPixel(5, 5, Color.BLUE);
		// Set after MainActivity's setup and before the editor's, because the editor is expected
		// to show image1 when it starts.
		MainActivity.image1 = photo;
		editor = Robolectric.buildActivity(EditorActivity.class).setup().get();
	}

	Bitmap bitmapOf(ImageView view) {
		// Works only for a BitmapDrawable; any other drawable fails the test with a
		// ClassCastException.
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void bannerGetsItsRequest() {
		// AdView keeps the request passed to loadAd, so a non-null field shows that the editor
		// asked for a banner.
		assertNotNull(((AdView) editor.findViewById(R.id.adView)).request);
	}

	@Test
	public void effectPutsTheFilteredPhotoIntoBothCopies() {
		editor.findViewById(R.id.button2).performClick();
		assertTrue(editor.popUpEffect.isShowing());
		View popup = editor.popUpEffect.getContentView();
		// The popup is expected to hold ImageViews frame0 to frame9, found by resource name, each
		// already showing a preview bitmap.
		for (int i = 0; i < 10; i++) {
			assertNotNull(bitmapOf((ImageView) popup.findViewById(editor.getResources().getIdentifier("frame" + i, "id", editor.getPackageName()))));
		}
		popup.findViewById(R.id.frame0).performClick();
		Bitmap first = bitmapOf(EditorActivity.view1);
		// assertSame: both copies must share one filtered bitmap object, not two equal ones.
		assertSame(first, bitmapOf(EditorActivity.view2));
		assertFalse(first.sameAs(photo));
		// A second effect must replace the first result rather than leave it.
		popup.findViewById(R.id.frame6).performClick();
		assertFalse(bitmapOf(EditorActivity.view1).sameAs(first));

		// The same button closes the popup again.
		editor.findViewById(R.id.button2).performClick();
		assertFalse(editor.popUpEffect.isShowing());
	}

	/**
	 * Builds one pointer per x,y pair with ids 0, 1 and so on; touch(ACTION_MOVE, 60, 60, 100, 60)
	 * gives two pointers, at (60,60) and (100,60).
	 */
	MotionEvent touch(int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void eachCopyMovesAndScalesOnItsOwn() {
		View frame = editor.findViewById(R.id.photoWithFrame);
		// A one-finger drag from (50,50) to (80,70) must move only view1, by (30,20).
		frame.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 50));
		frame.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 80, 70));
		frame.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 80, 70));
		assertEquals(30, EditorActivity.view1.getTranslationX(), 0.01);
		assertEquals(20, EditorActivity.view1.getTranslationY(), 0.01);
		assertEquals(0, EditorActivity.view2.getTranslationX(), 0.01);

		frame.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 60, 60));
		// The second finger lands at (80,60), a span of 20; moving it to (100,60) makes the span
		// 40, so the scale becomes 1 * 40 / 20 = 2 on view1, while view2 stays at 1.
		frame.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 60, 60, 80, 60));
		frame.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 60, 60, 100, 60));
		assertEquals(2, EditorActivity.view1.getScaleX(), 0.01);
		assertEquals(1, EditorActivity.view2.getScaleX(), 0.01);
	}

	@Test
	public void pickedFrameGoesIntoTheEditor() {
		// button1 must start StickersView; each sticker is then tapped in a fresh picker built
		// from that intent.
		editor.findViewById(R.id.button1).performClick();
		Intent next = shadowOf(editor).getNextStartedActivity();
		assertEquals(StickersView.class.getName(), next.getComponent().getClassName());
		for (int id : new int[] {R.id.sticker1, R.id.sticker2}) {
			StickersView picker = Robolectric.buildActivity(StickersView.class, next).setup().get();
			ImageView sticker = (ImageView) picker.findViewById(id);
			sticker.performClick();
			// The very Drawable object, not a copy, is expected in selFrame.
			assertSame(sticker.getDrawable(), EditorActivity.selFrame.getDrawable());
			assertTrue(picker.isFinishing());
		}
	}

	Bitmap decode(File file, BitmapFactory.Options options) throws Exception {
		try (FileInputStream in = new FileInputStream(file)) {
			// When options is given, decoding fills in outMimeType; null decodes with the
			// defaults.
			return BitmapFactory.decodeStream(in, null, options);
		}
	}

	@Test
	public void saveWritesTheFramedPicture() throws Exception {
		View frame = editor.findViewById(R.id.photoWithFrame);
		editor.findViewById(R.id.button4).performClick();
		// The clock moves between the two saves, and two separate files are then expected, not
		// one.
		SystemClock.sleep(5);
		editor.findViewById(R.id.button4).performClick();
		File[] saved = new File(dcim, "Waterfall Collages").listFiles();
		// Sorted by path, so saved[1] is the file the latest toast is expected to report.
		Arrays.sort(saved);
		assertEquals(2, saved.length);
		BitmapFactory.Options options = new BitmapFactory.Options();
		for (File file : saved) {
			assertTrue(file.getName().matches("Picture_\\d+\\.png"));
			assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getAbsolutePath()));
			Bitmap picture = decode(file, options);
			assertEquals("image/png", options.outMimeType);
			// The picture must have the size of the photoWithFrame layout, not the size of the
			// 40x40 photo.
			assertEquals(frame.getWidth(), picture.getWidth());
			assertEquals(frame.getHeight(), picture.getHeight());
		}
		assertEquals(editor.getString(R.string.imagesaved) + saved[1].getPath(), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveWithoutAFolderSaysSo() throws Exception {
		// A link to nothing: the folder neither exists nor can be made
		Files.createSymbolicLink(new File(dcim, "Waterfall Collages").toPath(), new File(dcim, "gone").toPath());
		editor.findViewById(R.id.button4).performClick();
		assertEquals("Can't create directory to save image.", ShadowToast.getTextOfLatestToast());
		// Only the dangling link is left in DCIM: no folder and no picture were made.
		assertEquals(1, dcim.list().length);
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
	}

	@Test
	public void shareOffersTheWrittenPicture() throws Exception {
		editor.findViewById(R.id.button5).performClick();
		Intent chooser = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		// The stream Uri must point to a file on disk that decodes, so sharing writes the picture
		// before sending it.
		File shared = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(shared.getName().matches("Picture_\\d+\\.png"));
		assertNotNull(decode(shared, null));
	}

	@Test
	public void changeToGrayKeepsSizeAndInput() {
		// Copy taken first, to prove that changeToGray leaves its input unchanged.
		Bitmap input = photo.copy(Bitmap.Config.ARGB_8888, false);
		Bitmap gray = EditorActivity.changeToGray(photo, 0);
		assertTrue(photo.sameAs(input));
		assertEquals(40, gray.getWidth());
		assertEquals(40, gray.getHeight());
		for (int pixel : new int[] {gray.getPixel(5, 5), gray.getPixel(20, 20)}) {
			// Tolerance of 8 per channel: a grey pixel has nearly equal red, green and blue,
			// checked on the blue pixel and on the background.
			assertEquals(Color.red(pixel), Color.green(pixel), 8);
			assertEquals(Color.green(pixel), Color.blue(pixel), 8);
		}
	}
}
