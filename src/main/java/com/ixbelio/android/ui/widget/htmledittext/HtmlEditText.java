/*
 * Hosts an EditText in which inserted images are stored in the text as img tags holding a URL,
 * while an ImageSpan over each tag shows a thumbnail decoded from the local file. The text from
 * getEditText therefore contains the tags, and setText sets plain text without any image spans.
 */
package com.ixbelio.android.ui.widget.htmledittext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 图文编辑框：文字中插入的图片以&lt;img src="地址"/&gt;标记保存，编辑框中显示为图片
 */
public class HtmlEditText extends LinearLayout {
	private EditText mEditText;

	public HtmlEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mEditText = new EditText(context);
		mEditText.setGravity(Gravity.TOP | Gravity.LEFT);
		// Removes the EditText's own background so the host layout decides the look.
		mEditText.setBackgroundDrawable(null);
		addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public EditText getEditText() {
		return mEditText;
	}

	public void setText(String text) {
		mEditText.setText(text);
	}

	/** 在光标处插入图片标记（独占一行），并用缩略图显示 */
	public void setUploadPath(HtmlFile file) {
		String mark = "<img src=\"" + file.getHttpUrl() + "\"/>";
		SpannableString span = new SpannableString(mark);
		Bitmap bitmap = decodeThumbnail(file.getLocalPath());
		if (bitmap != null) {
			// The span covers the whole tag, so the tag shows as a picture while the underlying
			// text keeps the tag; if decoding fails, the raw tag text is shown.
			span.setSpan(new ImageSpan(getContext(), bitmap), 0, mark.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		Editable editable = mEditText.getText();
		// A selection of -1, meaning no cursor, inserts at the start.
		int start = Math.max(mEditText.getSelectionStart(), 0);
		// With the cursor at 5 and a tag of length L, the newline goes at 5, the tag at 6 to 5+L
		// and the second newline at 6+L; the cursor ends at 7+L, just after it.
		editable.insert(start, "\n");
		editable.insert(start + 1, span);
		editable.insert(start + 1 + mark.length(), "\n");
		mEditText.setSelection(start + mark.length() + 2);
	}

	private Bitmap decodeThumbnail(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Sample size doubles until the width fits half the screen width: a 4000 px image with a
		// 540 px limit goes 4000, 2000, 1000, 500, giving 8. An unreadable file leaves the width
		// at 0 or less, so the loop stops at 1 and the final decode returns null.
		int maxWidth = getResources().getDisplayMetrics().widthPixels / 2;
		options.inSampleSize = 1;
		while (options.outWidth / options.inSampleSize > maxWidth) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
