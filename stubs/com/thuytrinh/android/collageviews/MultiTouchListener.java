// Replacement for the collage views library's MultiTouchListener, written from its callers: one finger
// drags the view, two fingers scale it. Each instance keeps its own state.
package com.thuytrinh.android.collageviews;

import android.view.MotionEvent;
import android.view.View;

public class MultiTouchListener implements View.OnTouchListener {
	private float lastX, lastY, lastSpan;
	private int lastCount;

	public boolean onTouch(View view, MotionEvent event) {
		// First and last finger in the parent's coordinates, which the view's own movement does not change
		int count = event.getPointerCount();
		float[] p = {event.getX(0), event.getY(0), event.getX(count - 1), event.getY(count - 1)};
		view.getMatrix().mapPoints(p);
		float x = p[0], y = p[1];
		float span = (float) Math.hypot(p[2] - x, p[3] - y);
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && count == lastCount) {
			if (count == 1) {
				view.setTranslationX(view.getTranslationX() + x - lastX);
				view.setTranslationY(view.getTranslationY() + y - lastY);
			} else if (lastSpan > 0) {
				float scale = view.getScaleX() * span / lastSpan;
				view.setScaleX(scale);
				view.setScaleY(scale);
			}
		}
		lastX = x;
		lastY = y;
		lastSpan = span;
		lastCount = count;
		return true;
	}
}
