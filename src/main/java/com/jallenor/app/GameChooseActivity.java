/*
 * Screen where the user picks the games they play, as a multiple-choice list backed by
 * GameAdapter. Tapping a row toggles its checkbox and records the state in GameAdapter's static
 * selection map. When the game's package is not installed and the row is unchecked, a dialog asks
 * for confirmation first. The done button joins every checked cid into a comma-wrapped string and
 * sends it with updateInfo under the key "event". On success it saves the string in Preferences,
 * then opens TagChooseActivity, or finishes when started with updategame set to true.
 */
package com.jallenor.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jallenor.app.bean.BaseObject;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class GameChooseActivity extends SherlockFragmentActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private Context mContext;
	private boolean isUpdate;
	private GameAdapter mAdapter;
	private TextView title_name;
	private Button btn_return;
	private ListView game_choose;
	private Button game_over;
	StringBuffer sbf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_choose_activity);
		mContext = this;
		// Decides what happens after a successful save: false leads to the tag screen, true
		// returns to the caller.
		isUpdate = getIntent().getBooleanExtra("updategame", false);
		setTextTitle();
		initGame();
	}

	public void setTextTitle() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("最近在玩什么");

		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
	}

	private void initGame() {
		game_choose = (ListView) findViewById(R.id.game_list);
		game_over = (Button) findViewById(R.id.game_over);
		game_over.setOnClickListener(this);
		mAdapter = new GameAdapter(this);
		game_choose.setAdapter(mAdapter);
		game_choose.setItemsCanFocus(false);
		game_choose.setOnItemClickListener(this);
		game_choose.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The holder is the tag that GameAdapter.getView set on the row.
		final GameAdapter.Holder holder = (GameAdapter.Holder) view.getTag();

		// Only checking a game that is not installed asks first; unchecking, or checking an
		// installed game, toggles at once.
		if (!isAvilible(mContext,
				mAdapter.getItem(position).getEventpkg())&&!holder.iv_true.isChecked()) {
			ShowDialogGame(view,position);
		}else{
			holder.iv_true.toggle();
			GameAdapter.getIsSelected().put(mAdapter.getItem(position).getCid(), holder.iv_true.isChecked());
		}
	}

	private void ShowDialogGame(final View view,final int position) {

		final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("如近期不在玩此游戏，请点击取消。").setTitle("确定绑定此游戏？");
		// The negative button carries the confirm label and does the toggle; the positive one,
		// labelled cancel, has no listener and just closes the dialog.
		builder.setNegativeButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				GameAdapter.Holder holder = (GameAdapter.Holder) view.getTag();

				holder.iv_true.toggle();
				GameAdapter.getIsSelected().put(mAdapter.getItem(position).getCid(), holder.iv_true.isChecked());
			}

		});
		builder.setPositiveButton("取消",null);
		builder.show();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.game_over:

			// Null when the adapter's load never succeeded, in which case the button does nothing.
			HashMap<Integer, Boolean> maps = GameAdapter.getIsSelected();

			if (maps != null) {
				Iterator<Integer> iter = maps.keySet().iterator();
				sbf = new StringBuffer();
				while (iter.hasNext()) {
					Integer key = iter.next();
					Boolean value = maps.get(key);
					if (value) {
						// Example: a map of {3=true, 7=false, 12=true} yields ",3,,12,", in
						// HashMap iteration order, which is the format GameAdapter searches with
						// contains.
						sbf.append("," + key + ",");
					}
				}
				// An empty buffer means nothing is checked, so no request is sent.
				if (sbf.toString().equals("")) {
					Toast.makeText(this, "请至少选择一款游戏哟", Toast.LENGTH_SHORT).show();
				} else {
					updateGame("event", sbf.toString());
				}
			}

			break;
		default:
			break;
		}

	}

	public void updateGame(String key, String Value) {

		HttpRequest.updateInfo(Preferences.getInstance().getUserId(), key,
				Value, new ResponseXListener<BaseObject>() {
					@Override
					public void onSuccess(BaseObject t) {
						// Reads the sbf field set in onClick, which holds the same string just
						// sent as Value.
						Preferences.getInstance().setUserEvent(sbf.toString());
						if (!isUpdate) {
							Intent intent = new Intent(GameChooseActivity.this,TagChooseActivity.class);
							startActivity(intent);
						}
						
						if(isUpdate){
							finish();
							overridePendingTransition(R.anim.push_right_in,
									R.anim.push_right_out);
						}


					}

					// Errors and failures do nothing, so the user stays on this screen and can
					// retry.
					@Override
					public void onError(BaseObject t) {
					}

					@Override
					public void onFail(BaseObject t) {
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Action 0 is ACTION_DOWN; back finishes with the slide-out animation instead of the
		// default transition.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == 0) {
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * Builds the list of every installed package name and reports whether packageName is among
	 * them.
	 */
	private boolean isAvilible(Context context,String packageName){
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> pName = new ArrayList<String>();
        //从pinfo中将包名字逐一取出，压入pName list中
        if(pinfo != null){
                for(int i = 0; i < pinfo.size(); i++){
                        String pn = pinfo.get(i).packageName;
                        pName.add(pn);
                }
        }
        //判断pName中是否有目标程序的包名，有TRUE，没有FALSE
        return pName.contains(packageName);
	}

}
