/*
 * A settings screen about one other user: it reads the user id, name, friend flag and block flag
 * from the launching intent, then offers a block switch, a report entry and, for friends only, a
 * delete-friend row. Tapping the switch flips mSwitchflag and its icon at once, passes the new
 * state to PersonInfoActivity.ifShowMessage, and then sends either an unblock or a block request.
 * Deleting a friend first goes through a confirmation dialog. DeleteFriend then calls the server,
 * and on success it rebuilds the profile screen, broadcasts a refresh and closes this screen.
 */
package com.jallenor.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.bean.BaseObject;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;

/**
 * 更多界面
 */
public class MoreChoice_Activity extends Activity implements View.OnClickListener{

	private boolean mIfFreind;//true表示是好友，显示删除好友
	private Button btn_return;
	private TextView title_name,tv_pingbi;
	private int uid;//好友的id
	private Context _context;
	private RelativeLayout delete_friend_layout;
	private String name;//好友的名字
	private ImageView iv_pingbi;
	/**
	 * Assigned in initView before the click listener is attached, so the unboxing in onClick
	 * always sees a value.
	 */
	private Boolean mSwitchflag;//控制屏蔽开关按钮的标识
	private RelativeLayout rl_jubao;
	private Boolean mFlag;//从跳转中获得的屏蔽标志位
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_morechoice);
		_context = this;
		if (getIntent() != null) {
			// Missing extras fall back to defaults: uid 0, name null, and both flags false.
			uid = getIntent().getIntExtra("uid", 0);
			name = getIntent().getStringExtra("name");
			mIfFreind = getIntent().getBooleanExtra("ifFriendly", false);
			mFlag = getIntent().getBooleanExtra("flag", false);
		}
		Log.i("uid", "----------uid---------->"+uid);
		initView();
	}
	private void initView() {
		tv_pingbi = (TextView) findViewById(R.id.tv_pingbi);
		iv_pingbi = (ImageView) findViewById(R.id.iv_pingbi);
		delete_friend_layout = (RelativeLayout) findViewById(R.id.delete_friend_layout);
		// The listener is attached even when the row is hidden; a GONE view cannot be clicked, so
		// non-friends never reach the delete dialog.
		delete_friend_layout.setOnClickListener(this);
		if (mIfFreind) {
			delete_friend_layout.setVisibility(View.VISIBLE);
		}else {
			delete_friend_layout.setVisibility(View.GONE);
		}
		// The incoming flag is PersonInfoActivity's "may message" state, true while the user is
		// not blocked; mSwitchflag is true while blocked, so the opening icon matches the server.
		if(mFlag == false){
			mSwitchflag = true;
			iv_pingbi.setBackgroundResource(R.drawable.pingbikai);
		}else{
			mSwitchflag = false;
			iv_pingbi.setBackgroundResource(R.drawable.pingbiguan);
		}
		iv_pingbi.setOnClickListener(this);
		rl_jubao = (RelativeLayout) findViewById(R.id.rl_jubao);
		// The report screen only receives the uid and opens with a left-slide animation, matching
		// the right-slide used when leaving this screen.
		rl_jubao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TCAgent.onEvent(MoreChoice_Activity.this, "user_report_ck");
				Intent intent = new Intent(MoreChoice_Activity.this, InformAgainstActivity.class);
				intent.putExtra("uid", uid);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("更多");
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
		});	
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key gets the same finish-and-slide handling as the title bar's return
		// button, so both exits animate alike.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_pingbi:
			// True means the user is currently blocked, so this branch unblocks. The local flag,
			// the icon and PersonInfoActivity are all updated before the request is sent; the
			// error and failure callbacks are empty, so the state set here stays even if the
			// request fails.
			if(mSwitchflag == true){
				TCAgent.onEvent(this, "user_black_off_ck");
				mSwitchflag = false;
				// PersonInfoActivity receives 0 on unblock and 1 on block.
				PersonInfoActivity.ifShowMessage(0);
				iv_pingbi.setBackgroundResource(R.drawable.pingbiguan);
				HttpRequest.deleteblack(Preferences.getInstance().getUserId(), uid,  new ResponseXListener<BaseObject>() {

					@Override
					public void onSuccess(BaseObject result) {
						// The toast uses the application context rather than the activity, since
						// the response may arrive after this screen has finished.
						Toast.makeText(MoreChoice_Activity.this.getApplicationContext(), "取消屏蔽", Toast.LENGTH_LONG).show();
						
					}

					@Override
					public void onError(BaseObject result) {
						
					}

					@Override
					public void onFail(BaseObject result) {
						
					}
				});
			}else{
				TCAgent.onEvent(this, "user_black_on_ck");
				mSwitchflag = true;
				PersonInfoActivity.ifShowMessage(1);
				iv_pingbi.setBackgroundResource(R.drawable.pingbikai);
				HttpRequest.shield(Preferences.getInstance().getUserId(), uid, new ResponseXListener<BaseObject>() {

					@Override
					public void onSuccess(BaseObject result) {
						Toast.makeText(MoreChoice_Activity.this.getApplicationContext(), "屏蔽成功", Toast.LENGTH_LONG).show();
						
					}

					@Override
					public void onError(BaseObject result) {
						
					}

					@Override
					public void onFail(BaseObject result) {
						
					}
				});
			}
			break;
		case R.id.delete_friend_layout:
			ShowDialogDeleteFriend();
			break;	
		default:
			break;
		}
	}
	
	private void ShowDialogDeleteFriend(){
		// Cancel has no listener, so it only closes the dialog; only the confirm button reaches
		// DeleteFriend.
		new AlertDialog.Builder(_context).setMessage("确定将好友" + name + "删除？")
		.setTitle("提示")
		.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DeleteFriend();
			}
		})
		.setNegativeButton("取消", null)
		.show();
	}
	
	/**
	 * 删除好友
	 */
	private void DeleteFriend(){
		
		/*删除好友的接口*/
		HttpRequest.DeleteOrlgnoreFriend(Preferences.getInstance().getUserId(),uid,new ResponseXListener<BaseObject>() {
			@Override
			public void onSuccess(BaseObject result) {
				XinPlusToastHelper.showShortCompleted("删除好友成功");
				// The open profile is reached through a static instance field, closed, and started
				// again for the same uid so that a fresh profile replaces it;
				// FLAG_ACTIVITY_NEW_TASK is set on that new launch.
				PersonInfoActivity.instance.finish();
				Intent intent = new Intent(MoreChoice_Activity.this,PersonInfoActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("uid", uid);
				startActivity(intent);
				Intent mIntent =new Intent();
				// Any receiver registered for "action.refreshFriend" is told that the friend list
				// changed.
				mIntent.setAction("action.refreshFriend");
				sendBroadcast(mIntent);
				MoreChoice_Activity.this.finish();
			}
			@Override
			public void onError(BaseObject result) {
				// Both error paths show only the server's errmsg; the screen stays open so the
				// user can try again.
				XinPlusToastHelper.showShortError(result.errmsg);
			}
			@Override
			public void onFail(BaseObject result) {
				XinPlusToastHelper.showShortError(result.errmsg);
			}
		});
		
	}
}
