/*
 * A dialog that collects a QQ id and a WeChat id. Its single button notifies the caller through
 * onCustomListener.back(), then saves both trimmed entries to Preferences and dismisses itself.
 */
package com.jallenor.app;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

@SuppressLint("InlinedApi")
public class MyCustomDialog extends Dialog {

	private Button btn;
	private EditText qqEdit;
	private EditText weiEdit;
	String qqString;
	String weixinString;
	private Context _context;
	/**
	 * Called without a null check when the button is tapped, so callers must pass a non-null
	 * listener.
	 */
	private onCustomListener onCustomListener;
	public interface onCustomListener{
		void back();
	}
	public MyCustomDialog(Context context,onCustomListener onCustomListener) {
		super(context);
		this._context = context;
		this.onCustomListener = onCustomListener;
	}

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customdialog);
		initCustom();
	}

	private void initCustom() {
		qqEdit = (EditText) findViewById(R.id.cet_qq);
		weiEdit = (EditText) findViewById(R.id.cet_wx);
		btn = (Button) findViewById(R.id.button1);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// back() runs before the new values are written to Preferences, so a listener that
				// reads them at that moment still sees the previous ids.
				onCustomListener.back();
				// The entries are trimmed, so input made only of spaces is stored as an empty
				// string.
				qqString = qqEdit.getText().toString().trim();
				weixinString = weiEdit.getText().toString().trim();
				Preferences.getInstance().setUserQQ(qqString);
				Preferences.getInstance().setUserWx(weixinString);
				dismiss();
				
				
			}
		});
		
		
	}

	
}
