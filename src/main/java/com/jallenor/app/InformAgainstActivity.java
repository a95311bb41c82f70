/*
 * Lets the user pick a reason for reporting another user, whose id comes in the "uid" extra.
 * initDatas builds a fixed list of six reason labels, and initView hands them and the id to the
 * adapter behind the list. Leaving by the return button or the back key finishes the screen with
 * the same slide animation.
 */
package com.jallenor.app;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jallenor.app.adapter.InformAgainstAdapter;

import java.util.ArrayList;

public class InformAgainstActivity extends Activity implements View.OnClickListener {
	private Button btn_return;
	private TextView title_name;
	private ListView listView;
	private ArrayList<String> datas;
	private int uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_informagainst);
		// The id defaults to 0 when the extra is absent and is passed to the adapter unchanged.
		uid = getIntent().getIntExtra("uid", 0);
		Log.i("uid","----------uid---------->"+uid);
		// initDatas must run before initView, which hands datas to the adapter.
		initDatas();
		initView();
	}

	private void initDatas() {
		// The order of these adds is the order the reasons appear in the list.
		datas = new ArrayList<String>();
		datas.add("垃圾营销");
		datas.add("淫秽色情");
		datas.add("骚扰我");
		datas.add("盗图");
		datas.add("敏感信息");
		datas.add("不实信息");
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.lv_container);
		listView.setAdapter(new InformAgainstAdapter(datas,this,uid));

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("选择举报理由");
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.btn_return:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so that the custom slide animation replaces the default transition.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
