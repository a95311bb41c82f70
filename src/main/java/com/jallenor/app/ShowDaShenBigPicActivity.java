/*
 * Shows one picture, loaded by the image loader from the "picPath" extra, with a spinner during
 * the wait and the "picDiscripe" text beneath it; a tap on the picture or Back closes the screen.
 */
package com.jallenor.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tendcloud.tenddata.TCAgent;

/**
 * One picture full size ("picPath") with its description ("picDiscripe") below; a tap on the
 * picture or Back closes it.
 */
public class ShowDaShenBigPicActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_show_da_shen_big_pic);

		String picPath = getIntent().getStringExtra("picPath");
		String picDiscripe = getIntent().getStringExtra("picDiscripe");

		ImageView iv_pic = (ImageView) findViewById(R.id.iv_pic);
		// Final so that the load listener below can hide it.
		final ProgressBar pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
		TextView tv_discripe = (TextView) findViewById(R.id.tv_discripe);
		// A missing description shows as empty text rather than as the word "null".
		tv_discripe.setText(picDiscripe == null ? "" : picDiscripe);
		// The picture itself acts as the close button.
		iv_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageLoader.getInstance().displayImage(picPath, iv_pic, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String uri, View v) {
			}

			@Override
			public void onLoadingFailed(String uri, View v, FailReason reason) {
				// Failure, completion and cancellation all hide the spinner, so it is gone once
				// the loader reports an end.
				pb_loading.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String uri, View v, Bitmap bitmap) {
				pb_loading.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingCancelled(String uri, View v) {
				pb_loading.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down of Back closes the screen, and returning true stops the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// TCAgent tracks this screen's resume and pause for analytics.
		TCAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
}
