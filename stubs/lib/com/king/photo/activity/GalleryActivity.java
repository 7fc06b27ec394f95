/*
 * Stand-in for GalleryActivity of the com.king.photo picture picker (demo code that no registry serves): shows the
 * chosen picture at the extra "ID" of Bimp.tempSelectBitmap; "删除" takes it from the chosen pictures.
 */
package com.king.photo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.king.photo.util.Bimp;

public class GalleryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final int index = getIntent().getIntExtra("ID", 0);
		if (index < 0 || index >= Bimp.tempSelectBitmap.size()) {
			finish();
			return;
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		Button delete = new Button(this);
		delete.setText("删除");
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bimp.tempSelectBitmap.remove(index);
				finish();
			}
		});
		root.addView(delete);
		ImageView image = new ImageView(this);
		image.setImageBitmap(Bimp.tempSelectBitmap.get(index).getBitmap());
		root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(root);
	}
}
