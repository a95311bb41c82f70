package com.jallenor.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.thread.pool.TencentQQHelper;

/**
 * Sign-in hub shown to users who are not logged in: QQ sign-in through TencentQQHelper (which
 * routes on to Home or GetDetail and closes this screen), or account login and registration.
 * HomeActivity calls killHome() once it is up, so the hub does not stay under it.
 */
public class ThirdpartyActivity extends Activity implements View.OnClickListener {

	/**
	 * The last hub created, so killHome can close it from another screen. It is cleared by
	 * killHome and by onDestroy.
	 */
	private static Activity instance;

	private Button btn_qq_login;
	private Button btn_login;
	private Button btn_register;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_thirdparty);
		instance = this;

		btn_qq_login = (Button) findViewById(R.id.btn_qq_login);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_register = (Button) findViewById(R.id.btn_register);
		btn_qq_login.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		btn_register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_qq_login:
			TCAgent.onEvent(this, "qqlogin_ck");
			new TencentQQHelper(this).login();
			break;
		case R.id.btn_login:
			startActivity(new Intent(this, LoginActivity.class));
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.btn_register:
			startActivity(new Intent(this, RegisterActivity.class));
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
	}

	/**
	 * Closes the hub if it is still open.
	 */
	public static void killHome() {
		// With no hub open this does nothing, so a second call has no effect.
		if (instance != null) {
			instance.finish();
			instance = null;
		}
	}

	@Override
	protected void onResume() {
		TCAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Cleared only when it points at this hub, so destroying an older hub keeps a newer hub's
		// reference.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back only closes the hub; unlike the other screens, no slide transition is set.
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
