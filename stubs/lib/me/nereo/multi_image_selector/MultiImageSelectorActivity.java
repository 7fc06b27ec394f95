/*
 * Stand-in for me.nereo.multi_image_selector.MultiImageSelectorActivity (MultiImageSelector is not served by Maven
 * Central): a grid of the pictures in the device's MediaStore, newest first. In single mode a tap picks the picture;
 * in multi mode taps mark up to EXTRA_SELECT_COUNT pictures and "完成" returns them. The paths of the chosen files go
 * back under EXTRA_RESULT (an ArrayList<String>). The camera entry (EXTRA_SHOW_CAMERA) is not offered.
 */
package me.nereo.multi_image_selector;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows the device's MediaStore pictures in a three-column grid and sends the chosen paths back
 * under EXTRA_RESULT. Unlike the library's selector, which can open the grid with a camera tile
 * when EXTRA_SHOW_CAMERA is true, this stub never reads that extra, so no new photo can be taken
 * here.
 */
public class MultiImageSelectorActivity extends Activity {
	public static final String EXTRA_SHOW_CAMERA = "show_camera";
	public static final String EXTRA_SELECT_COUNT = "max_select_count";
	public static final String EXTRA_SELECT_MODE = "select_count_mode";
	public static final String EXTRA_RESULT = "select_result";
	public static final int MODE_SINGLE = 0;
	public static final int MODE_MULTI = 1;

	private static final int REQUEST_READ = 1;

	private final ArrayList<String> images = new ArrayList<String>();
	private final ArrayList<String> chosen = new ArrayList<String>();
	private final LruCache<String, Bitmap> thumbs = new LruCache<String, Bitmap>(60);
	private int mode;
	private int maxCount;
	private int thumbSize;
	private Button doneButton;
	private ImageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mode = getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
		maxCount = getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9);
		thumbSize = getResources().getDisplayMetrics().widthPixels / 3;

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		doneButton = new Button(this);
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWith(chosen);
			}
		});
		if (mode == MODE_MULTI) {
			root.addView(doneButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		adapter = new ImageAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = images.get(position);
				if (mode == MODE_SINGLE) {
					ArrayList<String> one = new ArrayList<String>();
					one.add(path);
					finishWith(one);
				} else if (chosen.contains(path)) {
					chosen.remove(path);
				} else if (chosen.size() < maxCount) {
					chosen.add(path);
				}
				updateDone();
				adapter.notifyDataSetChanged();
			}
		});
		root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(root);
		updateDone();

		String permission = Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
				: Manifest.permission.READ_EXTERNAL_STORAGE;
		if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { permission }, REQUEST_READ);
		} else {
			loadImages();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		loadImages();
	}

	private void loadImages() {
		images.clear();
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path != null) {
					images.add(path);
				}
			}
		} catch (SecurityException e) {
			// no permission: the grid stays empty
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void updateDone() {
		doneButton.setText("完成(" + chosen.size() + "/" + maxCount + ")");
		doneButton.setEnabled(!chosen.isEmpty());
	}

	private void finishWith(ArrayList<String> paths) {
		Intent data = new Intent();
		data.putStringArrayListExtra(EXTRA_RESULT, paths);
		setResult(RESULT_OK, data);
		finish();
	}

	private class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FrameLayout cell = (FrameLayout) convertView;
			if (cell == null) {
				cell = new FrameLayout(MultiImageSelectorActivity.this);
				cell.setLayoutParams(new AdapterView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, thumbSize));
				ImageView image = new ImageView(MultiImageSelectorActivity.this);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				TextView mark = new TextView(MultiImageSelectorActivity.this);
				mark.setText("✓");
				mark.setTextColor(Color.WHITE);
				mark.setBackgroundColor(0xaa4cc8c8);
				mark.setGravity(Gravity.CENTER);
				cell.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
			String path = images.get(position);
			ImageView image = (ImageView) cell.getChildAt(0);
			cell.getChildAt(1).setVisibility(chosen.contains(path) ? View.VISIBLE : View.GONE);
			image.setTag(path);
			Bitmap bitmap = thumbs.get(path);
			image.setImageBitmap(bitmap);
			if (bitmap == null) {
				new ThumbTask(image, path).execute();
			}
			return cell;
		}
	}

	/** Decodes a small copy of one picture off the main thread. */
	private class ThumbTask extends AsyncTask<Void, Void, Bitmap> {
		private final ImageView image;
		private final String path;

		ThumbTask(ImageView image, String path) {
			this.image = image;
			this.path = path;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int sample = 1;
			while (options.outWidth / (sample * 2) >= thumbSize && options.outHeight / (sample * 2) >= thumbSize) {
				sample *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			return BitmapFactory.decodeFile(path, options);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null) {
				thumbs.put(path, bitmap);
				if (path.equals(image.getTag())) {
					image.setImageBitmap(bitmap);
				}
			}
		}
	}
}
