/*
 * Lists the pictures shared by the user whose id arrives in the albumid extra, and picks the "my"
 * title when that id equals the logged-in user's id. ShaiListAdapter receives the id and this
 * activity as its IsHavePicList callback. That callback's ifTextShaiShai can reveal the
 * empty-state text.
 */
package com.jallenor.app;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jallenor.app.adapter.ShaiListAdapter;

public class ShaiListActivity extends SherlockFragmentActivity implements View.OnClickListener, IsHavePicList {
	private TextView title_name, tv_no_shaishai;
	private Button btn_return;
	private ListView mListView;
	private ShaiListAdapter mAdapter;
	String uid;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		this.setContentView(R.layout.shai_list_item);
		uid = getIntent().getStringExtra("albumid");
		InitTitleText();
	}

	private void InitTitleText() {
		title_name = (TextView) findViewById(R.id.title_name);
		// The ids are compared as strings, so the albumid extra must hold the plain decimal user
		// id and must be present, since uid is dereferenced here.
		if(uid.equals(""+ Preferences.getInstance().getUserId())){
			title_name.setText(getResources().getString(R.string.my_shaishai));
		} else {
			title_name.setText(getResources().getString(R.string.ta_shaishai));
		}
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
        tv_no_shaishai=(TextView) findViewById(R.id.tv_no_shaishaitu);
		mListView = (ListView) findViewById(R.id.list_shaitu);
		
		mAdapter = new ShaiListAdapter(this, uid, this);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void ifTextShaiShai(int piclistnum) {
		// Only a count of zero or less changes anything; a positive count leaves the visibility as
		// it is.
		if(piclistnum<=0){
			tv_no_shaishai.setVisibility(View.VISIBLE);
		}	
	}
}
