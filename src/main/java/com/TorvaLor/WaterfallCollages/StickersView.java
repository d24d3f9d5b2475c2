/*
 * Shows three sticker images and closes after one tap, copying the tapped sticker's drawable into
 * the editor's static selFrame when that is set.
 */
package com.TorvaLor.WaterfallCollages;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

/** The frame picker: a tap on a frame puts it into the editor's selFrame. */
public class StickersView extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stickers_view);

		int[] stickers = {R.id.sticker0, R.id.sticker1, R.id.sticker2};
		for (int id : stickers) {
			// Each listener captures its own ImageView, so a tap copies the drawable of the
			// sticker that was tapped.
			final ImageView sticker = (ImageView) findViewById(id);
			sticker.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// With no frame selected, the tap only closes the picker.
					if (EditorActivity.selFrame != null) {
						EditorActivity.selFrame.setImageDrawable(sticker.getDrawable());
					}
					finish();
			}});
		}
	}
}
