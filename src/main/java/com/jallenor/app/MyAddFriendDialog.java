/*
 * A title-less dialog with two buttons. Each button starts either RegisterActivity or
 * LoginActivity through the context passed to the constructor, then dismisses the dialog.
 */
package com.jallenor.app;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

@SuppressLint("InlinedApi")
public class MyAddFriendDialog extends Dialog implements View.OnClickListener {

	private Button btnRegister;
	private Button btnLogin;
	/**
	 * Used to start the target activities. If it is not an Activity, Android requires
	 * FLAG_ACTIVITY_NEW_TASK for startActivity, which these intents do not set.
	 */
	private Context _context;

	public MyAddFriendDialog(Context context) {
		super(context);
		this._context = context;
	}

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before content is set, which is why this call comes
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_fdialog);
		initAddfriend();
	}

	private void initAddfriend() {
		btnRegister = (Button) findViewById(R.id.btn_registerdialog);
		btnLogin = (Button) findViewById(R.id.btn_logindialog);
		btnRegister.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_registerdialog:
			Intent intent2 = new Intent(_context, RegisterActivity.class);
			_context.startActivity(intent2);
			this.dismiss();
			break;
		case R.id.btn_logindialog:
			Intent intent3 = new Intent(_context, LoginActivity.class);
			_context.startActivity(intent3);
			this.dismiss();
			break;
		}
	}

	

	
}
