/*
 * Shows the picked images in a full-screen swipe pager, with the title reading "current/total".
 * The list and starting index come from the launching intent. The adapter draws each page from
 * that shared list. Deleting a page or going back sends the possibly shortened list to Publish as
 * "pickList" with a preview flag. Network images without an edited copy are downloaded to a file
 * by Glide first; all other images are decoded straight from a local file stream.
 */
package com.dorronex.cloudtree.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.shizhefei.view.viewpager.RecyclingPagerAdapter;
import com.dorronex.cloudtree.R;
import com.dorronex.cloudtree.entity.FilePathEntity;
import com.dorronex.cloudtree.glide.LargeImageView;
import com.dorronex.cloudtree.glide.ProgressTarget;
import com.dorronex.cloudtree.glide.factory.FileBitmapDecoderFactory;
import com.dorronex.cloudtree.glide.factory.InputStreamBitmapDecoderFactory;
import com.dorronex.cloudtree.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class PublishImageLook extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{

	private RelativeLayout layout_title;
	private View view_back;
	private TextView tv_title_text;
	private View iv_delete;
	private RecyclingPagerAdapter myRecyclingPagerAdapter;

	private ArrayList<FilePathEntity> imageList;
	private int currentPosition;

	private ViewPager viewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloudtree_publishlook);
		initData();
		prepareViews();
	}

	protected void prepareViews(){
		layout_title = (RelativeLayout) findViewById(R.id.layout_title);
		view_back = findViewById(R.id.view_back);
		view_back.setOnClickListener(this);
		tv_title_text = (TextView) findViewById(R.id.tv_title_text);
		tv_title_text.setTextSize(0, 8f * Utils.px());
		iv_delete = findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener(this);

		Utils.scalParamFix(layout_title, 32);
		Utils.scalParamFix(view_back, 49);
		Utils.scalParamFix(tv_title_text, 8);
		Utils.scalParamFix(iv_delete, 52);

		viewPager = (ViewPager) findViewById(R.id.view_pager);
		myRecyclingPagerAdapter = new MyRecyclingPagerAdapter();
		viewPager.setAdapter(myRecyclingPagerAdapter);
		// Keeps up to five pages on each side alive.
		viewPager.setOffscreenPageLimit(5);
		viewPager.setCurrentItem(currentPosition);
		viewPager.setOnPageChangeListener(this);

		// The title is 1-based, so position 0 of three images reads "1/3".
		tv_title_text.setText(String.format("%1$d/%2$d", currentPosition + 1, imageList.size()));
	}

	/**
	 * If the intent lacks the extras, imageList stays null and currentPosition falls back to 0;
	 * getImagesCount then makes the pager empty.
	 */
	protected void initData(){
		Intent intent = getIntent();
		if (intent != null) {
			imageList = (ArrayList<FilePathEntity>) intent.getSerializableExtra("imageList");
			currentPosition = intent.getIntExtra("currentPosition", 0);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		goBack();
	}

	/**
	 * Reopens Publish with the current list, so deletions made here are passed back under
	 * "pickList".
	 */
	private void goBack(){
		Intent intent = new Intent(PublishImageLook.this, Publish.class);
		intent.putExtra("pickList", imageList);
		intent.putExtra("ispublishpreview", true);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_back:
			goBack();
			finish();
			break;
		case R.id.iv_delete:
			// Removes by the page index that onPageSelected keeps up to date.
			imageList.remove(currentPosition);
			if (imageList.size() == 0) {
				goBack();
				finish();
			}else {
				// A new adapter is set so the pager rebuilds every page from the shortened list.
				myRecyclingPagerAdapter = new MyRecyclingPagerAdapter();
				viewPager.setAdapter(myRecyclingPagerAdapter);
				// Example: with three images, deleting at index 2 leaves size 2; 2 < 2 fails, so
				// the index is reset to 0 and the title reads "1/2".
				if (currentPosition < imageList.size()) {
					viewPager.setCurrentItem(currentPosition);
				}else {
					currentPosition = 0;
				}
				tv_title_text.setText(String.format("%1$d/%2$d", currentPosition + 1, imageList.size()));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the delete target and title in step with swiping.
		currentPosition = position;
		tv_title_text.setText(String.format("%1$d/%2$d", currentPosition + 1, imageList.size()));
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}


	private class MyRecyclingPagerAdapter extends RecyclingPagerAdapter{

		@Override
		public View getView(int position, View view, ViewGroup container) {
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.item_cloudtree_largeimage, container, false);
			}
			final LargeImageView largeImageView = (LargeImageView) view.findViewById(R.id.iv_photo);
			try {
				FilePathEntity pic = imageList.get(position);
				if (pic.inNetwork()) {
					if (TextUtils.isEmpty(pic.getEmbellishpath())) {
						Glide.with(PublishImageLook.this).load(pic.getPath()).downloadOnly(new ProgressTarget<String, File>(pic.getPath(), null) {
							@Override
							public void onLoadStarted(Drawable placeholder) {
								super.onLoadStarted(placeholder);
							}

							@Override
							public void onProgress(long bytesRead, long expectedLength) {

							}

							@Override
							public void onResourceReady(File resource, GlideAnimation<? super File> animation) {
								super.onResourceReady(resource, animation);
								// The downloaded file is decoded into the reused page's view,
								// captured as final for this callback.
								largeImageView.setImage(new FileBitmapDecoderFactory(resource));
							}

							@Override
							public void getSize(SizeReadyCallback cb) {
								// request the original image size
								cb.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
							}
						});
					}else {
						largeImageView.setImage(new InputStreamBitmapDecoderFactory(new FileInputStream(new File(pic.getEmbellishpath()))));
					}
				}else {
					largeImageView.setImage(new InputStreamBitmapDecoderFactory(new FileInputStream(new File(pic.getPath()))));
				}

			}catch (Exception e) {
				e.printStackTrace();
			}
			return view;
		}

		@Override
		public int getCount() {
			return getImagesCount();
		}

	}

	private int getImagesCount(){
		return imageList == null ? 0 : imageList.size();
	}

}
