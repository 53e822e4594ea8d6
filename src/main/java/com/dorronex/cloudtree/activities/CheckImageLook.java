/*
 * Pages full-screen through the photos passed in and lets the user flip each one's picked flag,
 * changing the passed SingleImageModel objects themselves. pickedCount() enforces the cap on new
 * picks. onPageSelected() redraws the page counter and the pick label after each page change or
 * toggle. onBackPressed() is reached by both the back key and the done label, and it collects the
 * picked images into the result. The whole layout is built in code rather than inflated.
 */
package com.dorronex.cloudtree.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dorronex.cloudtree.entity.SingleImageModel;

import java.util.ArrayList;

/**
 * Big-image look at the photos picked in Checkphoto: page through them, unpick or pick the one
 * shown (up to extra_total_pic), and hand the picked ones back as "pick_data".
 */
public class CheckImageLook extends BaseActivity implements ViewPager.OnPageChangeListener {
	/**
	 * The pager adapter and both click handlers share this list; an absent extra becomes an empty
	 * list so that none of them sees null.
	 */
	private ArrayList<SingleImageModel> mImages;
	private int mTotal;
	private TextView mTitle;
	private TextView mPick;
	private ViewPager mPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImages = (ArrayList<SingleImageModel>) getIntent().getSerializableExtra("extra_pick_data");
		if (mImages == null)
			mImages = new ArrayList<SingleImageModel>();
		// Without extra_total_pic the cap equals the list size, so every image passed in may be
		// picked.
		mTotal = getIntent().getIntExtra("extra_total_pic", mImages.size());

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		mPager = new ViewPager(this);
		root.addView(mPager);
		mTitle = addText(root, Gravity.TOP | Gravity.LEFT);
		mPick = addText(root, Gravity.TOP | Gravity.RIGHT);
		TextView done = addText(root, Gravity.BOTTOM | Gravity.RIGHT);
		done.setText("完成");
		setContentView(root);

		// Each page gets a fresh ImageView that Glide loads and scales to fit; destroyItem removes
		// it again, so only the pages the pager keeps alive hold views.
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mImages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(CheckImageLook.this);
				Glide.with(CheckImageLook.this).load(mImages.get(position).path).fitCenter().into(image);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		mPager.addOnPageChangeListener(this);
		// ViewPager clamps an out-of-range start page. Selecting the page that is already current
		// dispatches no page change, so the direct onPageSelected call is what fills the labels
		// for the first page shown.
		mPager.setCurrentItem(getIntent().getIntExtra("extra_current_pic", 0));
		onPageSelected(mPager.getCurrentItem());

		mPick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mImages.isEmpty())
					return;
				SingleImageModel image = mImages.get(mPager.getCurrentItem());
				// Unpicking is always allowed, but a new pick is refused with a toast once
				// pickedCount() reaches mTotal; with mTotal 9 and nine picked, a tenth tap shows
				// "you can pick at most 9".
				if (!image.isPicked && pickedCount() >= mTotal) {
					Toast.makeText(CheckImageLook.this, "最多只能选择" + mTotal + "张", Toast.LENGTH_SHORT).show();
					return;
				}
				image.isPicked = !image.isPicked;
				// Redraws the label so it shows the new state of the page just toggled.
				onPageSelected(mPager.getCurrentItem());
			}
		});
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private TextView addText(FrameLayout root, int gravity) {
		TextView text = new TextView(this);
		text.setTextColor(Color.WHITE);
		text.setTextSize(18);
		text.setPadding(30, 30, 30, 30);
		root.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, gravity));
		return text;
	}

	/**
	 * The count is recomputed on each tap by scanning the whole list.
	 */
	private int pickedCount() {
		int count = 0;
		for (SingleImageModel image : mImages)
			if (image.isPicked)
				count++;
		return count;
	}

	@Override
	public void onBackPressed() {
		// The result keeps list order, not tap order. Even with nothing picked it answers
		// RESULT_OK with an empty list, so back and done both act as confirmation.
		ArrayList<SingleImageModel> picked = new ArrayList<SingleImageModel>();
		for (SingleImageModel image : mImages)
			if (image.isPicked)
				picked.add(image);
		setResult(RESULT_OK, new Intent().putExtra("pick_data", picked));
		finish();
	}

	@Override
	public void onPageSelected(int position) {
		// Positions are shown from 1, so the third of five pages reads 3/5; an empty list blanks
		// the counter and shows the unpicked label.
		mTitle.setText(mImages.isEmpty() ? "" : (position + 1) + "/" + mImages.size());
		mPick.setText(!mImages.isEmpty() && mImages.get(position).isPicked ? "已选" : "选择");
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
