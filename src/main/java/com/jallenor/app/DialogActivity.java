package com.jallenor.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallenor.app.bean.LotteryResult;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;

public class DialogActivity extends Activity {

	private RelativeLayout layoutBox;
	private ImageView imgBox;
	private RelativeLayout layoutLottery;
	private ImageView imgTip;
	private TextView txtTip;
	private LinearLayout layoutBottom;
	private TextView txtKnow;
	private String gid = "";
	/**
	 * Selects the mode: 1 is the animated lottery, and any other value, including the default 0,
	 * is the plain exchange.
	 */
	private int category = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		gid = getIntent().getStringExtra("gid");
		category = getIntent().getIntExtra("category", 0);
		// Only category 1 inflates a layout; the other mode shows no content view of its own, just
		// the progress dialog.
		if(category == 1) {
			setContentView(R.layout.activity_dialog);
			initView();
		} else {
			DialogHelper.loadingDialog(this, "积分兑换中...",  false, null);
			getData();
		}
	}

	private void initView() {
		layoutBox = (RelativeLayout) this.findViewById(R.id.layout_box);
		imgBox = (ImageView) this.findViewById(R.id.img_lottery_box);
		layoutLottery = (RelativeLayout) this.findViewById(R.id.layout_lottery);
		imgTip = (ImageView) this.findViewById(R.id.img_lottery_tip);
		txtTip = (TextView) this.findViewById(R.id.txt_tip);
		layoutBottom = (LinearLayout) this.findViewById(R.id.layout_bottom);
		txtKnow = (TextView) this.findViewById(R.id.txt_i_know);
		txtKnow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A repeat count of 10 with RESTART plays the shake 11 times in all.
		Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_shake);
		shakeAnimation.setRepeatCount(10);
		shakeAnimation.setRepeatMode(Animation.RESTART);
		shakeAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// The request is posted 3000 ms after the animation starts, so the box shakes for
				// a while before the result panel can replace it.
				UiThreadHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						getData();
					}
				}, 3000);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				
			}
		});
		imgBox.startAnimation(shakeAnimation);
	}

	private void getData() {
		HttpRequest.pointMallLottery(gid, new ResponseXListener<LotteryResult>() {

			@Override
			public void onSuccess(LotteryResult result) {
				// Each callback branches on category again because the views used by luckySuccess
				// and luckyFail exist only after initView, which runs only in category 1.
				if(category == 1) {
					luckySuccess(result.getErrorMsg());
				} else {
					DialogHelper.removeLoadingDialog();
					finish();
					XinPlusToastHelper.showLongCompleteMessage(result.getErrorMsg());
				}
			}

			@Override
			public void onError(LotteryResult result) {
				if(category == 1) {
					luckyFail(result.getErrorMsg());
				} else {
					DialogHelper.removeLoadingDialog();
					finish();
					XinPlusToastHelper.showLongError(result.getErrorMsg());
				}
			}

			@Override
			public void onFail(LotteryResult result) {
				// onError and onFail both show the failure panel in lottery mode. In plain mode
				// onFail shows a fixed failure text instead of the server message.
				if(category == 1) {
					luckyFail(result.getErrorMsg());
				} else {
					DialogHelper.removeLoadingDialog();
					finish();
					XinPlusToastHelper.showLongError("积分兑换失败");
				}
			}
		});
	}

	private void luckySuccess(String label) {
		layoutBox.setVisibility(View.GONE);
		layoutLottery.setVisibility(View.VISIBLE);
		imgTip.setBackgroundResource(R.drawable.icon_lottery_success);
		txtTip.setText(label);
		layoutBottom.setVisibility(View.VISIBLE);
	}

	private void luckyFail(String msg) {
		layoutBox.setVisibility(View.GONE);
		layoutLottery.setVisibility(View.VISIBLE);
		imgTip.setBackgroundResource(R.drawable.icon_lottery_fail);
		txtTip.setText(msg);
		layoutBottom.setVisibility(View.VISIBLE);
	}
}
