// Replacement for the BitmapFilter library, written from its callers: each style is a colour matrix,
// mixed with the identity by strength (0 leaves the picture, 1 is the full effect).
package cn.Ragnarok;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class BitmapFilter {

	public static Bitmap changeStyle(Bitmap bitmap, int styleNo, double strength) {
		ColorMatrix effect = new ColorMatrix();
		switch (styleNo) {
		case 1: effect.setSaturation(0); break; // grey
		case 5: effect.set(new float[] {.393f, .769f, .189f, 0, 0, .349f, .686f, .168f, 0, 0,
				.272f, .534f, .131f, 0, 0, 0, 0, 0, 1, 0}); break; // sepia
		case 10: effect.set(new float[] {-1, 0, 0, 0, 255, 0, -1, 0, 0, 255,
				0, 0, -1, 0, 255, 0, 0, 0, 1, 0}); break; // inversion
		case 11: effect.setScale(1.5f, 1.5f, 1.5f, 1); break; // brighter
		case 12: effect.set(new float[] {2, 0, 0, 0, -128, 0, 2, 0, 0, -128,
				0, 0, 2, 0, -128, 0, 0, 0, 1, 0}); break; // contrast
		case 13: effect.setSaturation(2.5f); break; // vivid
		case 14: effect.setScale(1.3f, 1, .6f, 1); break; // warm
		case 16: effect.setScale(.6f, 1, 1.3f, 1); break; // cold
		case 17: effect.set(new float[] {0, 1, 0, 0, 0, 0, 0, 1, 0, 0,
				1, 0, 0, 0, 0, 0, 0, 0, 1, 0}); break; // channels swapped
		case 19: effect.setScale(.5f, .5f, .5f, 1); break; // darker
		}
		float[] m = effect.getArray();
		float[] identity = new ColorMatrix().getArray();
		for (int i = 0; i < m.length; i++) {
			m[i] = (float) (identity[i] + (m[i] - identity[i]) * strength);
		}
		Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(m));
		new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
		return result;
	}
}
