/*
 * Shows one mall goods with its price, remaining stock and invite text, and offers buying it or
 * sharing an invite. The goods passed in draws the screen first. Every onResume then asks for it
 * again by gid and redraws with the answer, which is how the stock updates after returning from
 * DialogActivity. showGoods reads only mGoods, so it can be called again with any newer copy. A
 * missing goods extra closes the screen before anything is drawn.
 */
package com.jallenor.app;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.bean.MallItem;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;

import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * One goods of the points mall (积分商城). PointMallActivity passes the goods it fetched
 * ("mall_goods", a MallItem) and the sharing data of the invite ("inviteCode", "avatarFile",
 * "home_url"). The goods is read again with getgoodbyid on every resume, so the stock shown
 * follows a purchase. Buying opens DialogActivity with "gid" and "category"; it does the
 * appcredit buygood call (category 1 is a lottery box, any other category a plain exchange).
 */
public class PointMallGoodsActivity extends Activity implements View.OnClickListener {

	private TextView title_name, tv_goods_title, tv_goods_price, tv_goods_num, tv_goods_note;
	private TextView tv_invite_desc, tv_invite_code;
	private ImageView iv_goods_image;
	private Button btn_return, btn_buy, btn_invite;

	private MallItem mGoods;
	private String inviteCode;
	private String avatarFile;
	private String home_url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_point_mall_goods);
		Intent intent = getIntent();
		mGoods = (MallItem) intent.getSerializableExtra("mall_goods");
		inviteCode = intent.getStringExtra("inviteCode");
		avatarFile = intent.getStringExtra("avatarFile");
		home_url = intent.getStringExtra("home_url");

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.screens_b_goods_title);
		btn_return = (Button) findViewById(R.id.btn_return);
		iv_goods_image = (ImageView) findViewById(R.id.iv_goods_image);
		tv_goods_title = (TextView) findViewById(R.id.tv_goods_title);
		tv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
		tv_goods_num = (TextView) findViewById(R.id.tv_goods_num);
		tv_goods_note = (TextView) findViewById(R.id.tv_goods_note);
		tv_invite_desc = (TextView) findViewById(R.id.tv_invite_desc);
		tv_invite_code = (TextView) findViewById(R.id.tv_invite_code);
		btn_buy = (Button) findViewById(R.id.btn_buy);
		btn_invite = (Button) findViewById(R.id.btn_invite);
		btn_return.setOnClickListener(this);
		btn_buy.setOnClickListener(this);
		btn_invite.setOnClickListener(this);

		// The views are wired before this check, but showGoods and the gid reads need mGoods, so
		// without it nothing is drawn and the screen ends.
		if (mGoods == null) {
			finish();
			return;
		}
		tv_invite_code.setText(inviteCode);
		showGoods();
	}

	private void showGoods() {
		// Falls back to the icon URL when the large image is empty.
		String image = TextUtils.isEmpty(mGoods.getImage()) ? mGoods.getIcon() : mGoods.getImage();
		ImageLoader.getInstance().displayImage(image, iv_goods_image);
		tv_goods_title.setText(mGoods.getTitle());
		tv_goods_price.setText(getString(R.string.str_need_point, mGoods.getPrice()));
		// Stock left is the total minus the amount already taken: count 50 with counted 48 gives
		// 2, and 50 with 50 gives 0. A negative result is treated like 0 below.
		int left = mGoods.getCount() - mGoods.getCounted();
		tv_goods_num.setText(getString(R.string.str_last_num, left));
		tv_goods_note.setText(mGoods.getNote());
		String invite = mGoods.getInviteDesc();
		// When both are present, the invite description and the friends text are joined with a
		// newline; otherwise whichever exists is used. The rate then follows after two spaces, or
		// stands alone. Example: desc A, friends B and rate R give A, a newline, B, two spaces, R.
		if (!TextUtils.isEmpty(mGoods.getInviteFriends())) {
			invite = TextUtils.isEmpty(invite) ? mGoods.getInviteFriends() : invite + "\n" + mGoods.getInviteFriends();
		}
		tv_invite_desc.setText(TextUtils.isEmpty(invite) ? mGoods.getInviteRate() : invite + "  " + mGoods.getInviteRate());
		if (left <= 0) {
			btn_buy.setEnabled(false);
			btn_buy.setText(R.string.screens_b_goods_sold_out);
		} else {
			btn_buy.setEnabled(true);
			// Category 1 labels the button as a lottery and every other category as an exchange;
			// DialogActivity gets the same category.
			btn_buy.setText(mGoods.getCategory() == 1 ? R.string.screens_b_goods_lottery
					: R.string.screens_b_goods_exchange);
		}
	}

	/** getgoodbyid: the goods as it stands now (stock after a purchase). */
	private void reloadGoods() {
		HttpRequest.pointMallContentInfo(mGoods.getGid(), new ResponseXListener<MallItem>() {
			@Override
			public void onSuccess(MallItem goods) {
				mGoods = goods;
				showGoods();
			}

			// On error or failure, the last shown goods stays on screen unchanged.
			@Override
			public void onError(MallItem goods) {
			}

			@Override
			public void onFail(MallItem goods) {
			}
		});
	}

	/**
	 * Only gid and category are passed. The purchase itself runs in DialogActivity, and this
	 * screen learns the result only through the reload in onResume.
	 */
	private void buy() {
		Intent intent = new Intent(this, DialogActivity.class);
		intent.putExtra("gid", mGoods.getGid());
		intent.putExtra("category", mGoods.getCategory());
		startActivity(intent);
	}

	private void invite() {
		// The code is copied only when present, but the share sheet opens either way.
		if (!TextUtils.isEmpty(inviteCode)) {
			ClipboardManager copy = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			copy.setText(inviteCode);
			XinPlusToastHelper.showShortInfo(R.string.screens_b_call_code_copied);
		}
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(getString(R.string.screens_b_goods_invite));
		// The share text is the goods' invite description and the image is the inviter's avatar;
		// home_url serves as both the title link and the page link.
		oks.setText(mGoods.getInviteDesc());
		oks.setImageUrl(avatarFile);
		oks.setTitleUrl(home_url);
		oks.setUrl(home_url);
		oks.show(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_buy:
			buy();
			break;
		case R.id.btn_invite:
			invite();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
		// Skips the reload when no goods arrived, since reloadGoods would read its gid.
		if (mGoods != null) {
			reloadGoods();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
