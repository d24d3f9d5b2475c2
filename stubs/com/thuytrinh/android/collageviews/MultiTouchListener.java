// Replacement for the collage views library's MultiTouchListener, written from its callers: one finger
// drags the view, two fingers scale it. Each instance keeps its own state.
package com.thuytrinh.android.collageviews;

import android.view.MotionEvent;
import android.view.View;

public class MultiTouchListener implements View.OnTouchListener {
	private float lastX, lastY, lastSpan;
	private int lastCount;

	public boolean onTouch(View view, MotionEvent event) {
		// Screen coordinates, which the view's own movement does not change
		int count = event.getPointerCount();
		float x = event.getRawX(0), y = event.getRawY(0);
		float span = count > 1 ? (float) Math.hypot(event.getRawX(1) - x, event.getRawY(1) - y) : 0;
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
