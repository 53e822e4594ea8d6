/*
 * Crops a picture to a centred region of a requested ratio and saves it. The Builder collects the
 * five options as Intent extras and starts the screen. onCreate decodes the input and shows it
 * with a done label. crop() cuts, optionally shrinks and writes the picture, and its boolean picks
 * the result code.
 */
package com.dorronex.cloudtree.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;

/**
 * Crops a photo to an aspect ratio: shows it and, on 完成, writes the largest centred region of
 * that ratio (scaled down to maxWidth when set) as a JPEG to the output path, answering RESULT_OK.
 * Callers start it through prepare()...startForResult().
 */
public class Clipimage extends BaseActivity {

	public static Builder prepare() {
		return new Builder();
	}

	public static class Builder {
		private Intent mIntent = new Intent();

		public Builder aspectX(int x) {
			mIntent.putExtra("aspectX", x);
			return this;
		}

		public Builder aspectY(int y) {
			mIntent.putExtra("aspectY", y);
			return this;
		}

		public Builder maxWidth(int width) {
			mIntent.putExtra("maxWidth", width);
			return this;
		}

		public Builder inputPath(String path) {
			mIntent.putExtra("inputPath", path);
			return this;
		}

		public Builder outputPath(String path) {
			mIntent.putExtra("outputPath", path);
			return this;
		}

		public void startForResult(Activity activity, int requestCode) {
			mIntent.setClass(activity, Clipimage.class);
			activity.startActivityForResult(mIntent, requestCode);
		}
	}

	private Bitmap mBitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing or undecodable input leaves mBitmap null; the screen still opens, and crop()
		// then answers false.
		mBitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("inputPath"));
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		ImageView image = new ImageView(this);
		image.setImageBitmap(mBitmap);
		root.addView(image);
		TextView done = new TextView(this);
		done.setText("完成");
		done.setTextColor(Color.WHITE);
		done.setTextSize(18);
		done.setPadding(30, 30, 30, 30);
		root.addView(done, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
		setContentView(root);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(crop() ? RESULT_OK : RESULT_CANCELED);
				finish();
			}
		});
	}

	private boolean crop() {
		if (mBitmap == null)
			return false;
		// Unset aspect extras default to 1:1, which gives a square cut.
		int ax = getIntent().getIntExtra("aspectX", 1), ay = getIntent().getIntExtra("aspectY", 1);
		int w = mBitmap.getWidth(), h = mBitmap.getHeight();
		// Compares w/h with ax/ay by cross-multiplying in long, which avoids division and int
		// overflow. For example, 4000x3000 at 1:1 gives 4000 > 3000, so w becomes 3000 and the cut
		// is 3000x3000 at x offset 500, y offset 0.
		if ((long) w * ay > (long) h * ax)
			w = (int) ((long) h * ax / ay);
		else
			h = (int) ((long) w * ay / ax);
		Bitmap out = Bitmap.createBitmap(mBitmap, (mBitmap.getWidth() - w) / 2, (mBitmap.getHeight() - h) / 2, w, h);
		// maxWidth 0, the default, means no shrinking; only a cut wider than maxWidth is scaled,
		// keeping its ratio, so 3000x3000 with maxWidth 720 becomes 720x720.
		int maxWidth = getIntent().getIntExtra("maxWidth", 0);
		if (maxWidth > 0 && w > maxWidth)
			out = Bitmap.createScaledBitmap(out, maxWidth, (int) ((long) h * maxWidth / w), true);
		try {
			FileOutputStream fos = new FileOutputStream(getIntent().getStringExtra("outputPath"));
			// The JPEG is written at quality 90. compress's own answer becomes the result, and any
			// exception from opening or writing the file answers false.
			boolean ok = out.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
			return ok;
		} catch (Exception e) {
			return false;
		}
	}
}
