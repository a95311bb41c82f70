/*
 * Loads one slogan at a time from the server, starting at index 0, and keeps the index the server
 * sends back so that "next" asks for the one after it. The next button is disabled while a request
 * is in flight and enabled again on every outcome, so requests do not overlap. Copy places the
 * shown text on the system clipboard.
 */
package com.jallenor.app;

import android.app.Activity;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.bean.Xuanyan;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;

/**
 * 游戏宣言 (FoundFragment's declaration row): shows one slogan from appgame getxuanyan, "换一条"
 * asks for the one after the index the server sent back, and the slogan can be copied to paste
 * into a game or a chat. The server writes emoji as "0x…" code points; Utils.getXuanyan turns them
 * into characters.
 */
public class SongxinActivity extends Activity implements View.OnClickListener {

	private TextView title_name, tv_xuanyan;
	private Button btn_return, btn_next, btn_copy;
	/** Index of the slogan shown, as the server returned it. */
	private int mIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_songxin);

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.screens_b_songxin_title);
		btn_return = (Button) findViewById(R.id.btn_return);
		tv_xuanyan = (TextView) findViewById(R.id.tv_xuanyan);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_copy = (Button) findViewById(R.id.btn_copy);
		btn_return.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		btn_copy.setOnClickListener(this);

		// The loading dialog is shown only for the first load, but each callback removes it.
		DialogHelper.loadingDialog(this, getString(R.string.screens_b_loading), true, null);
		loadXuanyan(0);
	}

	private void loadXuanyan(int index) {
		// Disabled until a callback runs, so a tap on next cannot start a second request.
		btn_next.setEnabled(false);
		HttpRequest.getXuanyan(index, new ResponseXListener<Xuanyan>() {
			@Override
			public void onSuccess(Xuanyan xuanyan) {
				DialogHelper.removeLoadingDialog();
				btn_next.setEnabled(true);
				// The stored index is the one the server returned, not the one requested; for
				// example, if the server answers a request for 4 with index 0, the next tap asks
				// for 1.
				mIndex = xuanyan.getIndex();
				// The raw slogan goes through Utils.getXuanyan before it is shown.
				tv_xuanyan.setText(Utils.getXuanyan(xuanyan.getXuanyan()));
			}

			@Override
			public void onError(Xuanyan xuanyan) {
				DialogHelper.removeLoadingDialog();
				btn_next.setEnabled(true);
				// The server's message is shown when there is one, and the load-fail string
				// otherwise; mIndex is unchanged, so the next tap asks for the same slogan again.
				XinPlusToastHelper.showShortError(xuanyan.getErrorMsg(R.string.screens_b_load_fail));
			}

			@Override
			public void onFail(Xuanyan xuanyan) {
				DialogHelper.removeLoadingDialog();
				btn_next.setEnabled(true);
				XinPlusToastHelper.showShortError(R.string.screens_b_load_fail);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_next:
			// Asks for the slogan after the last index the server confirmed.
			loadXuanyan(mIndex + 1);
			break;
		case R.id.btn_copy:
			String text = tv_xuanyan.getText().toString();
			// With nothing shown yet, copy does nothing and shows no toast.
			if (!TextUtils.isEmpty(text)) {
				// This is the android.content ClipboardManager, whose setText replaces the
				// clipboard contents with plain text.
				ClipboardManager copy = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				copy.setText(text);
				XinPlusToastHelper.showShortInfo(R.string.screens_b_copied);
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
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
			// The slide-right animation is applied after finish, for the exit transition.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
