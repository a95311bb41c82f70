/*
 * Shows the details of one event whose id arrives in the launching intent, and lets the viewer
 * join it, chat about it, comment on it or, as its creator, manage it. onCreate binds the views
 * and sends the detail request. The success callback stores the result in the shared data field,
 * fills the screen and switches the controls by role: creator, member who has joined, or outsider.
 * Most click handlers read data without a null check, so they rely on that response having arrived
 * first. The members and photos lists are shared between the adapters and the join callback, which
 * updates the screen in place rather than reloading it.
 */
package com.jallenor.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.exceptions.EaseMobException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jallenor.app.bean.ActionComment;
import com.jallenor.app.bean.ActionData;
import com.jallenor.app.bean.ActionDetail;
import com.jallenor.app.bean.BaseObject;
import com.jallenor.app.bean.Member;
import com.jallenor.app.bean.Photo;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;
import com.jallenor.app.utils.WindowUtil;
import com.jallenor.app.view.CircleImageView;
import com.jallenor.app.view.HorizontalListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A single onClick serves both the main layout and the manager pop-up, because every clickable
 * view in both is registered with this activity.
 */
public class ActionDetailActivity extends SherlockFragmentActivity implements View.OnClickListener{
	private Button btn_return;	//返回
	private GridView gv_avatars;	//头像列表父容器
	private CircleImageView iv_act_icon;	//活动图标
	private ImageView iv_act_game_icon;	//游戏icon
	private TextView tv_act_type;	//活动类型
	private TextView tv_act_game_name;	//游戏名字
	private ImageView iv_act_platform_icon;	//平台icon
	private TextView tv_act_count;	//参加活动人数
	private TextView tv_act_view_count;	//活动列表游览人数
	private TextView tv_act_time;	//活动时间
	private CircleImageView iv_avatar;		//头像
	private ImageView iv_sex;
	private TextView nick_name;
	private TextView tv_act_desc;	//活动内容
	private ImageView iv_act_seal;	//印章
	private TextView tv_act_user_count;	//用户计数
	private TextView tv_act_image_count;	//图片
	private TextView tv_act_comment_count;	//评论计数
	private TextView tv_image_notify;	//图片无信息提示语
	private TextView tv_comment_notify;	//评论无信息提示语
	private TextView tv_talk;	//进入私聊
	private TextView tv_talk_none;	//没有权限进入私聊
	private TextView tv_talks;	//进入群聊
	private TextView tv_comment;	//进入评论
	private TextView tv_comment_none;	//没有权限进入评论
	private TextView tv_action_status;	//活动状态
	private Button btn_join;	//参加活动
	private TextView tv_act_manager;	//管理活动
	private LinearLayout ll_act_joinormanager; //参加活动或者管理活动父控件
	private LinearLayout ll_comment;	//评论列表父容器
	private View popView;
	private HorizontalListView hlv_act_photo;	//图片
	private RelativeLayout rl_member_entry;
	private ImageView iv_member_right;
	/**
	 * Defaults to 0 when the launching intent carries no "eventId" extra. Used for the detail
	 * request, deletion, the member list and the album screen.
	 */
	private int eventId;	//活动id
	private PopupWindow mPopManager; 
	private TextView tv_activity_member; //查看成员
	private TextView tv_activity_image; //管理图片
	private TextView tv_activity_delete; //删除活动
	private int uid;	//当前用户id
	private LayoutInflater layoutInflater;
	private LayoutInflater mInflater;
	/**
	 * Null until the detail request succeeds. updateActionInfo assigns it, and most click handlers
	 * then read it.
	 */
	public ActionData data;
	/**
	 * Null until the first updateMemberData call. That call fills it from the event data with the
	 * creator put at index 0, and a successful join appends the current user.
	 */
	private List<Member> members;	//成员
	/**
	 * The list last passed to updatePhotoData and read by PhotosAdapter. For the creator its last
	 * entry is the "add" tile.
	 */
	private List<Photo> photos;	//图片
	private Resources mRes;
	private Intent mIntent;
	private Context mContext;
	/**
	 * Passed to ChatActivity as "chatType". sendActionRemind switches to group chat only when it
	 * gets the literal 2.
	 */
	public static final int CHATTYPE_SINGLE=1;	//单聊
	public static final int CHATTYPE_GROUP=2;	//群聊
	/**
	 * Request code for the comment screen. onActivityResult switches on resultCode only, so this
	 * code is not checked on return.
	 */
	private int COMMENT_CODE = 1001;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// uid is read from preferences before the request that uses it. initView has to run before
		// initActionDetail, because the response callback writes into the views it binds.
		super.onCreate(savedInstanceState);
		// The Android framework requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_action_detail);
		mRes = getResources();
		mContext = this;
		layoutInflater = LayoutInflater.from(ActionDetailActivity.this);
		mIntent = getIntent();
		mInflater = LayoutInflater.from(mContext);
		uid = Preferences.getInstance().getUserId();
		eventId = mIntent.getIntExtra("eventId", 0);
		initView();
		initActionDetail();
		initManagerPop();
		// Loads the chat SDK's groups into its local cache, where isJoinGroup later looks up the
		// event's group.
		EMGroupManager.getInstance().loadAllGroups();
	}
	/**
	 * rl_member_entry gets no listener here. updateActionInfo or the join callback attaches it
	 * once the viewer is known to be the creator or a member, so outsiders cannot open the member
	 * list.
	 */
	private void initView(){
		btn_return = (Button)findViewById(R.id.btn_return);
		gv_avatars = (GridView)findViewById(R.id.gv_avatars);
		iv_act_icon = (CircleImageView)findViewById(R.id.iv_act_icon);
		hlv_act_photo = (HorizontalListView)findViewById(R.id.hlv_act_photo);
		iv_act_game_icon = (ImageView)findViewById(R.id.iv_act_game_icon);
		tv_act_type = (TextView)findViewById(R.id.tv_act_type);
		tv_act_game_name = (TextView)findViewById(R.id.tv_act_game_name);
		iv_act_platform_icon = (ImageView)findViewById(R.id.iv_act_platform_icon);
		tv_act_count = (TextView)findViewById(R.id.tv_act_count);
		tv_act_view_count = (TextView)findViewById(R.id.tv_act_view_count);
		tv_act_time = (TextView)findViewById(R.id.tv_act_time);
		tv_action_status = (TextView)findViewById(R.id.tv_action_status);
		iv_avatar = (CircleImageView)findViewById(R.id.iv_avatar);
		nick_name = (TextView)findViewById(R.id.nick_name);
		iv_sex = (ImageView)findViewById(R.id.iv_sex);
		tv_act_desc = (TextView)findViewById(R.id.tv_act_desc);
		iv_act_seal = (ImageView)findViewById(R.id.iv_act_seal);
		tv_act_user_count = (TextView)findViewById(R.id.tv_act_user_count);
		tv_act_image_count = (TextView)findViewById(R.id.tv_act_image_count);
		tv_act_comment_count = (TextView)findViewById(R.id.tv_act_comment_count);
		tv_image_notify = (TextView)findViewById(R.id.tv_image_notify);
		tv_comment_notify = (TextView)findViewById(R.id.tv_comment_notify);
		tv_talk = (TextView)findViewById(R.id.tv_talk);
		tv_talk_none = (TextView)findViewById(R.id.tv_talk_none);
		tv_talks = (TextView)findViewById(R.id.tv_talks);
		tv_comment = (TextView)findViewById(R.id.tv_comment);
		tv_comment_none = (TextView)findViewById(R.id.tv_comment_none);
		btn_join = (Button)findViewById(R.id.btn_join);
		tv_act_manager = (TextView)findViewById(R.id.tv_act_manager);
		ll_act_joinormanager = (LinearLayout)findViewById(R.id.ll_act_joinormanager);
		ll_comment = (LinearLayout)findViewById(R.id.ll_comment);
		iv_member_right = (ImageView)findViewById(R.id.iv_member_right);
		rl_member_entry = (RelativeLayout)findViewById(R.id.rl_member_entry);
		btn_return.setOnClickListener(this);
		tv_act_manager.setOnClickListener(this);
		btn_join.setOnClickListener(this);
		tv_talk.setOnClickListener(this);
		tv_talk_none.setOnClickListener(this);
		tv_talks.setOnClickListener(this);
		tv_comment.setOnClickListener(this);
		tv_comment_none.setOnClickListener(this);
		iv_avatar.setOnClickListener(this);
	}
	/**
	 * The manager pop-up is built once and reused by showManagerPopWindow. Its three items route
	 * to onClick.
	 */
	private void initManagerPop(){
		popView = mInflater.inflate(R.layout.manageraction_popwindow_layout, null);
		tv_activity_member = (TextView)popView.findViewById(R.id.tv_activity_member);
		tv_activity_image = (TextView)popView.findViewById(R.id.tv_activity_image);
		tv_activity_delete = (TextView)popView.findViewById(R.id.tv_activity_delete);
		tv_activity_member.setOnClickListener(this);
		tv_activity_image.setOnClickListener(this);
		tv_activity_delete.setOnClickListener(this);
		// The final true makes the window focusable when it is created; setFocusable below repeats
		// that.
		mPopManager = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopManager.setOutsideTouchable(true);
		// A background drawable is set along with outside touch, which lets taps outside the
		// pop-up dismiss it.
		mPopManager.setBackgroundDrawable(mRes.getDrawable(R.color.transparent));
		mPopManager.setFocusable(true);
	}

	/**
	 * The loading dialog shown here is removed either by the error callbacks below or at the end
	 * of updateActionInfo on success.
	 */
	public void initActionDetail(){
		DialogHelper.loadingDialog(this,"正在获取数据，请稍候",false,null);
		HttpRequest.getActionDetail(uid, eventId, createGetActionDetailResponseListener());
	}

	/**
	 * On success the dialog stays up until updateActionInfo finishes filling the screen. Both
	 * failure paths show the response's errmsg in a toast.
	 */
	private ResponseXListener<ActionDetail> createGetActionDetailResponseListener(){
		return new ResponseXListener<ActionDetail>() {
			@Override
			public void onSuccess(ActionDetail baseObject) {
				updateActionInfo(baseObject);
			}

			@Override
			public void onError(ActionDetail baseObject) {
				DialogHelper.removeLoadingDialog();
				XinPlusToastHelper.showShortError(baseObject.errmsg);
			}

			@Override
			public void onFail(ActionDetail baseObject) {
				DialogHelper.removeLoadingDialog();
				XinPlusToastHelper.showShortError(baseObject.errmsg);
			}
			
		}; 
	}

	private String creatNewGroup(ActionData data) {
		String groupid = "";
		EMGroup group;
		try {
			List<String> members = new ArrayList<String>();
			for(Member member : data.getMembers())
				members.add(member.getUid() + "");
			group = EMGroupManager.getInstance().createPrivateGroup(data.getTitle(), data.getDetail(), members.toArray(new String[0]), true);
			groupid = group.getGroupId();
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
		DialogHelper.removeLoadingDialog();
		return groupid;
	}

	/**
	 * Fills the fixed fields first, then chooses one of three role branches, then builds the photo
	 * strip, the comment list and the avatar grid. The loading dialog is removed only at the end.
	 */
	public void updateActionInfo(ActionDetail data2){
		data = data2.getActionData();
		tv_act_type.setText(data.getTypeName() + ":");    // 类型
		tv_act_game_name.setText(data.getClassName());	//类名
		tv_act_count.setText(data.getMemberNum() + "");	//加入活动人数
		tv_act_view_count.setText(data.getViewNum() + "");		//查看活动人数
		nick_name.setText(data.getUserName());	//用户名
		tv_act_desc.setText(data.getTitle());
		if(!TextUtils.isEmpty(data.getTypeIcon())){
			ImageLoader.getInstance().displayImage(data.getTypeIcon(),iv_act_icon);   // 类型图标
		}	
		if(!TextUtils.isEmpty(data.getClassPic()))
			ImageLoader.getInstance().displayImage(data.getClassPic(),iv_act_game_icon);
		if(!TextUtils.isEmpty(data.getAvatarFile()))
			ImageLoader.getInstance().displayImage(data.getAvatarFile(),iv_avatar);
		// Only sex value 2 changes the icon; any other value keeps whatever the layout sets.
		if(2 == data.getSex())
			iv_sex.setImageBitmap(BitmapFactory.decodeResource(mRes,R.drawable.zhuye_woman));
		// A server value other than 0 or 1 leaves the platform icon as set by the layout.
		if(data.getServer() == 0)												//服务: 0 QQ, 1 微信
			iv_act_platform_icon.setImageDrawable(mRes.getDrawable(R.drawable.icon_activity_qq));
		else if(data.getServer() == 1)
			iv_act_platform_icon.setImageDrawable(mRes.getDrawable(R.drawable.icon_activity_wechat));
		// The status is chosen by comparing the exact text of lefttime. Any other string,
		// including null, counts as in progress.
		if("0小时".equals(data.getLefttime())){	//活动状态lefttime == "0小时" 为已结束
			tv_action_status.setText("已结束");
			btn_join.setEnabled(false);
		}else
			tv_action_status.setText("进行中");
		if(data.getReward() == 2)																				//reward为2时显示印章
			iv_act_seal.setVisibility(View.VISIBLE);
		// Counted before the creator's "add" tile is appended. With 3 photos the label reads "(3)"
		// while the strip shows 4 tiles.
		tv_act_image_count.setText("图片" + " (" + data.getPhotos().size() + ")");	//图片数量
		// Creator branch: comments and the manager entry are shown. Private chat is never offered
		// here; group chat appears only when typecate is 1.
		if(uid == data.getuId()){	// 用户为活动发起人
			rl_member_entry.setOnClickListener(this);
			tv_comment_none.setVisibility(View.GONE);	//隐藏无权限评论
			tv_comment.setVisibility(View.VISIBLE);		//评论
			tv_act_manager.setVisibility(View.VISIBLE);	//显示管理框
			// The sentinel Photo("add") is appended to the photo list and written back to data.
			// Later code finds it by the filename "add" in last place.
			List<Photo> photos = data.getPhotos();
			photos.add(new Photo("add"));				//添加添加按钮
			data.setPhotos(photos);
			tv_comment.setEnabled(true);
			if(data.getTypecate() == 1){	//typecate为1时为有群聊的活动
				tv_talk_none.setVisibility(View.GONE);
				tv_talk_none.setEnabled(false);
				tv_talks.setVisibility(View.VISIBLE);
				tv_talks.setEnabled(true);
			}else
				tv_talk_none.setEnabled(false);
		}
		else if(data.getIsjoin() == 1){	//该用户已参加活动
			rl_member_entry.setOnClickListener(this);
			btn_join.setEnabled(false);
			btn_join.setVisibility(View.VISIBLE);
			btn_join.setText("已参加");
			tv_talk_none.setVisibility(View.GONE);
			tv_comment_none.setVisibility(View.GONE);
			tv_talk.setVisibility(View.VISIBLE);
			tv_comment.setVisibility(View.VISIBLE);
			if(data.getTypeId() == 28 || data.getTypeId() == 27){
				tv_talk.setVisibility(View.GONE);
				tv_talks.setVisibility(View.VISIBLE);
				tv_talks.setEnabled(true);
			}
		}else{	//该用户未参加活动
			btn_join.setVisibility(View.VISIBLE);
			btn_join.setText("参加");
			iv_member_right.setVisibility(View.GONE);
		}
		// Uses the server's memberNum here. The join callback later relabels this count from
		// members.size().
		tv_act_user_count.setText("参与成员" + " (" + data.getMemberNum() + ")");	//加入者数量
		tv_act_time.setText(data.getLefttime());	//结束时间
		// For the creator this list is never empty at this point, because the "add" tile was
		// appended above.
		if(data.getPhotos() != null && data.getPhotos().size() > 0){
			hlv_act_photo.setVisibility(View.VISIBLE);
			updatePhotoData(data.getPhotos());
		}else{				//没有图片显示处理
			hlv_act_photo.setVisibility(View.GONE);
			// The seal is hidden whenever there are no photos, even if reward is 2.
			iv_act_seal.setVisibility(View.GONE);
			tv_image_notify.setVisibility(View.VISIBLE);
		}
		tv_act_comment_count.setText("评论" + " (" + data.getComments().size() + ")");
		if(data.getComments() != null && data.getComments().size() > 0)
			updateCommentData(data);
		else
			tv_comment_notify.setVisibility(View.VISIBLE);
		// The first call builds the members list from data, so it must come after data is assigned
		// above.
		updateMemberData(data);
		DialogHelper.removeLoadingDialog();
	}
	/**
	 * Builds a text message, marks it as a group chat only for chatType 2, and addresses it to
	 * sessionid. It is added to the local conversation before sending, so it shows in the chat
	 * history right away. The send callbacks are empty, so the outcome is ignored.
	 */
	public void sendActionRemind(String sessionid,int chatType,String content) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		if(chatType == 2)
			message.setChatType(EMMessage.ChatType.GroupChat);
		TextMessageBody txtBody = new TextMessageBody(content);
		message.addBody(txtBody);
		message.setReceipt(sessionid);
		EMConversation conversation = EMChatManager.getInstance().getConversation(sessionid);
		conversation.addMessage(message);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int i, String s) {
			}
			@Override
			public void onProgress(int i, String s) {
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:	//返回上一页
			finish();
			break;
		case R.id.iv_avatar://跳转至个人信息
			if(data != null)
				targetPersonInfo(data.getuId());
			break;
		case R.id.rl_member_entry:	//跳至成员列表
			targetMemberList();
			break;
		case R.id.tv_talk_none://个人聊天无权限
			XinPlusToastHelper.showShortInfo("私聊需参加当前活动！");
			break;
		// Opens a private chat with the event creator, passing the creator's uid as a string in
		// "userId".
		case R.id.tv_talk:
			Intent intent = new Intent(mContext, ChatActivity.class);
			intent.putExtra("userId", data.getuId()+"");
            mContext.startActivity(intent);
			break;
		case R.id.tv_talks:	//进入群聊
			// The creator branch and the typeId/typecate rules are the only places that make
			// tv_talks visible.
			isJoinGroup(data.getGroupId());
			break;
		case R.id.tv_comment_none://评论无权限
			XinPlusToastHelper.showShortInfo("评论需参加当前活动！");
			break;
		case R.id.tv_comment://评论
			getActionComment();
			break;
		case R.id.btn_join:	//申请参与活动
			joinAction();
			break;
		case R.id.tv_act_manager://管理活动
			showManagerPopWindow();
			break;
		case R.id.tv_activity_member: //查看成员
			targetMemberList();
			break;
		case R.id.tv_activity_image: //管理图片
			// Opens the album with the owner's uid and this event's id, the same extras the "add"
			// tile sends.
			Intent intentAlbum = new Intent(mContext,ActionAlbumActivity.class);
			intentAlbum.putExtra("userId", data.getuId());
			intentAlbum.putExtra("activity_id", eventId);
			mContext.startActivity(intentAlbum);
			break;
		case R.id.tv_activity_delete: //删除活动
			deleteAction();
			break;
		default:
			break;
		}
	}
	/**
	 * Passes only the event id; the member list screen loads its own data.
	 */
	public void targetMemberList(){
		Intent intentJoiner = new Intent(mContext,ActionJoinerActivity.class);
		intentJoiner.putExtra("activity_id", eventId);
		mContext.startActivity(intentJoiner);
	}
	
	/**
	 * Shows a loading dialog while the delete request runs. On success the screen finishes; on
	 * error or failure it stays open with a toast.
	 */
	private void deleteAction(){
		DialogHelper.loadingDialog(ActionDetailActivity.this,mContext.getString(R.string.str_delete_action_doing), false, null);
		HttpRequest.deleteActivityData(eventId,new ResponseXListener<BaseObject>(){
			@Override
			public void onSuccess(BaseObject obj) {
				DialogHelper.removeLoadingDialog();
				XinPlusToastHelper.showShortInfo(mContext.getString(R.string.str_delete_action_success));
				finish();
			}
			@Override
			public void onError(BaseObject obj) {
				DialogHelper.removeLoadingDialog();
				XinPlusToastHelper.showShortInfo(mContext.getString(R.string.str_delete_action_fail));
			}
			@Override
			public void onFail(BaseObject obj) {
				DialogHelper.removeLoadingDialog();
				XinPlusToastHelper.showShortInfo(mContext.getString(R.string.str_delete_action_fail));
			}
			
		});
	}
	
	/**
	 * The parameter shadows the uid field, so this opens the given user's profile, not necessarily
	 * the viewer's. A slide-in transition follows the start.
	 */
	public void targetPersonInfo(int uid){
		Intent intent = new Intent(mContext,PersonInfoActivity.class);
		intent.putExtra("uid", uid);
		mContext.startActivity(intent);
		((Activity)mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	/**
	 * Sends data's event id, not the intent's eventId field. The button is enabled only after data
	 * has loaded and the viewer has not joined.
	 */
	public void joinAction(){
		DialogHelper.loadingDialog(mContext,"正在申请参加，请稍候",false,null);
		HttpRequest.joinAction(uid, data.getEventId(), createJoinResponseListener());
	}
	
	/**
	 * Uses the group id from the loaded event and marks the chat as a group chat.
	 */
	private void targetGroupChat(){
		Intent chatIntent=new Intent(mContext,ChatActivity.class);
        chatIntent.putExtra("groupId",data.getGroupId());
        chatIntent.putExtra("chatType", CHATTYPE_GROUP);
        startActivity(chatIntent);
	}
	
	/**
	 * onPreExecute runs on the UI thread and looks the group up in the cache loaded in onCreate.
	 * If it is missing, doInBackground joins it over the network. A group already in the cache
	 * counts as joined with no network call. An SDK exception yields false, which shows a failure
	 * toast instead of opening the chat.
	 */
	private void isJoinGroup(final String groupId){
		new AsyncTask<Void, Void, Boolean>() {
            private EMGroup group;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                DialogHelper.loadingDialog(ActionDetailActivity.this,"正在申请参加，请稍候",false,null);
                group=EMGroupManager.getInstance().getGroup(groupId);
            }
            @Override
            protected Boolean doInBackground(Void... params) {
            	boolean isJoinGroup = true;
            	if(group == null)	//本地没有该群时先加入
            		try {
						// Joins using data's group id, which is the same value onClick passes in
						// as groupId.
						EMGroupManager.getInstance().joinGroup(data.getGroupId());
					} catch (EaseMobException e1) {
						e1.printStackTrace();
						isJoinGroup = false;
					}
                return isJoinGroup;
            }
            @Override
            protected void onPostExecute(Boolean isJoinGroup) {
                super.onPostExecute(isJoinGroup);
                DialogHelper.removeLoadingDialog();
                if(isJoinGroup){
                	targetGroupChat();
                }else{
                	XinPlusToastHelper.showLongInfo("群聊失败，请联系管理员！");
                }
            }
        }.execute();
	}
	
	/**
	 * Moves the screen into the joined state without reloading. It opens the member entry, appends
	 * the current user to members and refreshes the grid. It then either reveals group chat or,
	 * for other events, greets the creator with a private message.
	 */
	private ResponseXListener<BaseObject> createJoinResponseListener(){
		return new ResponseXListener<BaseObject>(){
			@Override
			public void onSuccess(BaseObject baseObject) {
				Log.e("xinplus", "success" + baseObject.toString());
				btn_join.setEnabled(false);
				btn_join.setText("已参加");
				iv_member_right.setVisibility(View.VISIBLE);
				rl_member_entry.setOnClickListener(ActionDetailActivity.this);
				members.add(new Member(data.getEventId(),uid,Preferences.getInstance().getUserName(),0,0,0,null,Preferences.getInstance().getUserPhoto()));
				// members includes the creator at index 0, so with the creator and 3 joiners
				// before joining, the label becomes "(5)".
				tv_act_user_count.setText("参与成员" + " (" + members.size() + ")");
				updateMemberData(data);
				tv_talk_none.setVisibility(View.GONE);
				tv_comment_none.setVisibility(View.GONE);
				tv_talk.setVisibility(View.VISIBLE);
				tv_comment.setVisibility(View.VISIBLE);
				// Uses typecate here to choose group chat, whereas updateActionInfo uses typeId 27
				// or 28 for viewers who have already joined.
				if(data.getTypecate() == 1){
					tv_talk.setVisibility(View.GONE);
					tv_talks.setVisibility(View.VISIBLE);
					tv_talks.setEnabled(true);
				}else
					sendActionRemind(data.getuId()+"",CHATTYPE_SINGLE,"hi，我参加了你的" + data.getTypeName() + "活动。");
				DialogHelper.removeLoadingDialog();
				XinPlusToastHelper.showShortError("活动已参加");
			}

			@Override
			public void onError(BaseObject baseObject) {
				DialogHelper.removeLoadingDialog();
				Log.e("xinplus", "error" + baseObject.toString());
				XinPlusToastHelper.showShortError(baseObject.errmsg);
			}

			@Override
			public void onFail(BaseObject baseObject) {
				DialogHelper.removeLoadingDialog();
				Log.e("xinplus", "fail" + baseObject.toString());
				XinPlusToastHelper.showShortError(baseObject.errmsg);
			}
			
		}; 
	}
	
	/**
	 * Opens the pop-up only if it is not already showing. It is placed above ll_act_joinormanager:
	 * the y value puts its bottom edge 10 px above the container's top, and the x value shifts it
	 * left by popWidthdx.
	 */
	public void showManagerPopWindow(){
        if(mPopManager!=null&&!mPopManager.isShowing()){
        	int[] location = new int[2];
			ll_act_joinormanager.getLocationOnScreen(location);
			int popHeight = mPopManager.getContentView().getMeasuredHeight();
			int popWidthdx = mPopManager.getContentView().getMeasuredHeight() - ll_act_joinormanager.getWidth();
			// A gravity of 0 (no gravity) makes x and y measured from the window's top-left
			// corner.
			mPopManager.showAtLocation(ll_act_joinormanager, 0, location[0] - popWidthdx, location[1] - popHeight - 10);
        }
    }
	
	/**
	 * The comment screen's result comes back through onActivityResult, which adds the new comment
	 * locally.
	 */
	public void getActionComment(){		//进入评论页
		Intent intent = new Intent(mContext,ActionCommentActivity.class);
		intent.putExtra("uid", uid);
		intent.putExtra("eventid", data.getEventId());
		startActivityForResult(intent, COMMENT_CODE);
	}
	/**
	 * Stores the list for PhotosAdapter and sets a new adapter each call. A tap on the trailing
	 * "add" tile opens the album. Any other tap opens the full-size viewer at the tapped index.
	 */
	public void updatePhotoData(final List<Photo> photos){
		this.photos = photos;
		if(photos != null && photos.size() > 0){
			hlv_act_photo.setAdapter(new PhotosAdapter());
			hlv_act_photo.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Both checks are needed: only a last entry named "add" is the tile, so a real
					// photo in last place still opens the viewer.
					if(position == photos.size() -1 && "add".equals(photos.get(position).getFilename())){	//判断是否为“add”按钮
						Intent intentAlbum = new Intent(mContext,ActionAlbumActivity.class);
						intentAlbum.putExtra("userId", data.getuId());
						intentAlbum.putExtra("activity_id", eventId);
						mContext.startActivity(intentAlbum);
						return;
					}
					if(data != null){
						// The trailing "add" tile is stripped from data's photo list before data
						// is handed to the image viewer. A copy of the adapter's list is used, so
						// the adapter keeps its add tile.
						if("add".equals(photos.get(photos.size() -1).getFilename())){	//判断是否有“add”按钮
							List<Photo> photos = new ArrayList<Photo>(ActionDetailActivity.this.photos);
							photos.remove(photos.size() -1);
							data.setPhotos(photos);
						}
						Intent intent = new Intent(mContext,ShowBigImageActivity.class);
						// The "add" tile is always last, so removing it leaves every earlier index
						// pointing at the same photo.
						intent.putExtra("index", position);
						intent.putExtra("data", data);
						mContext.startActivity(intent);
						((Activity)mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				}
			});
		}
	}
	
	
	/**
	 * Reads the outer photos field, so it shows whatever list updatePhotoData stored last.
	 * getItemId returns 0 for every row.
	 */
	private class PhotosAdapter extends BaseAdapter {
        public int getCount() {
            return photos.size();
        }

        public Object getItem(int position) {
            return photos.get(position);
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * The row view's tag holds its ImageView so recycled rows skip findViewById. The
         * ImageView's own tag holds the URL it is showing, so rebinding the same photo does not
         * reload it.
         */
        public View getView(int position, View convertView, ViewGroup paramViewGroup){
            ImageView imageview;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_activitydetail_photos, null);
                imageview = (ImageView) convertView
                        .findViewById(R.id.iv_activity_photo);
                convertView.setTag(imageview);
            } else {
                imageview = (ImageView) convertView.getTag();
            }
            Bitmap imageViewBitmap = null;
            Photo photo = photos.get(position);
            ImageView notifyImage = (ImageView) convertView.findViewById(R.id.iv_reward);
            if("add".equals(photo.getFilename())){	//图片添加按钮
            	// Clearing the URL tag ensures that if this view is later reused for a real photo,
            	// the comparison below fails and the image is loaded.
            	imageview.setTag(null);
    			imageview.setImageBitmap(null);
    			imageViewBitmap = BitmapFactory.decodeResource(mRes, R.drawable.jiahao);
    			notifyImage.setVisibility(View.VISIBLE);
    			imageview.setImageBitmap(imageViewBitmap);
            } else {
            	// Loads only when the URL differs from the one recorded on the view; e.g. a
            	// recycled row already showing this URL is left as is.
            	if(!photo.getPic().equals(imageview.getTag()) || imageview.getTag() == null){
            		imageview.setTag(photo.getPic());
            		ImageLoader.getInstance().displayImage(photo.getPic(),imageview);  // 加载图片
            	}
            	notifyImage.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
	
	/**
	 * The first call takes the event's member list and puts the creator at index 0. Later calls,
	 * such as after a join, reuse members and only refresh the grid.
	 */
	public void updateMemberData(ActionData data){
		if(members == null){	//添加发活动者头像
			members = data.getMembers();
			members.add(0,new Member(data.getEventId(),data.getuId(),data.getUserName(),data.getDateLine(),0,0,null,data.getAvatarFile()));
		}	
		// Past 7 avatars the grid's height is fixed at 100 dp.
		if(members.size() > 7){
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gv_avatars.getLayoutParams();
			params.height = WindowUtil.dip2px(mContext, 100);
			gv_avatars.setLayoutParams(params);
		}
		// The adapter is created once; later calls only notify it that members changed.
		if(membeAadapter != null)
			membeAadapter.notifyDataSetChanged();
		else{
			membeAadapter = new AvatarsAdapter();
			gv_avatars.setAdapter(membeAadapter);
		}
		gv_avatars.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Indexes data.getMembers() by grid position to find the tapped member's uid.
				int uid = data.getMembers().get(position).getUid();
				targetPersonInfo(uid);
			}
		});
	}
	/**
	 * Null until the first updateMemberData call creates it.
	 */
	private AvatarsAdapter membeAadapter;
	/**
	 * Uses the same tag-held view holder as PhotosAdapter, but without a URL check, so every bind
	 * calls displayImage.
	 */
	private class AvatarsAdapter extends BaseAdapter {
        public int getCount() {
            return members.size();
        }

        public Object getItem(int position) {
            return members.get(position);
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup paramViewGroup){
            CircleImageView imageview;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.item_activitydetail_member, null);
                imageview = (CircleImageView) convertView
                        .findViewById(R.id.cv_view_pic);
                convertView.setTag(imageview);
            } else {
                imageview = (CircleImageView) convertView.getTag();
            }
            Member member = members.get(position);
            ImageLoader.getInstance().displayImage(member.getAvatarfile(),imageview);  // 加载头像
            return convertView;
        }
    }
	/**
	 * Not used for recycling here. updateCommentData passes one instance for every comment, and
	 * addCommentView overwrites its fields and sets their text right away.
	 */
	static class ViewHolder {
		 public CircleImageView iv_icon;
		 public TextView tv_name;
		 public TextView tv_content;
		 public TextView tv_time;
	}
	/**
	 * Appends each comment at the bottom in the order the server sent them.
	 */
	public void updateCommentData(ActionData data){
		List<ActionComment> comments = data.getComments();
		ViewHolder holder = new ViewHolder();
		for(int i = 0;i < comments.size();i++){
			final ActionComment comment = comments.get(i);
			addCommentView(-1,holder,comment);
		}
	}
	
	/**
	 * A position of -1 appends the row at the bottom with a formatted time. Any other value
	 * inserts it at the top with a "just now" label. Tapping the avatar opens the author's
	 * profile.
	 */
	public void addCommentView(int position,ViewHolder holder,final ActionComment comment){
		final LinearLayout commentView = (LinearLayout) mInflater.inflate(R.layout.item_comment_layout, null);
		final CircleImageView iv_icon = (CircleImageView)commentView.findViewById(R.id.iv_avatar);
		holder.tv_name = (TextView)commentView.findViewById(R.id.tv_comment_name);
		holder.tv_content = (TextView)commentView.findViewById(R.id.tv_comment_content);
		holder.tv_time = (TextView)commentView.findViewById(R.id.tv_comment_time);
		ImageLoader.getInstance().displayImage(comment.getAvatarfile(),iv_icon);
		holder.tv_name.setText(comment.getAuthor()); 	//评论人名字
		holder.tv_content.setText(comment.getMessage());	//评论内容
		iv_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				targetPersonInfo(comment.getAuthorid());
			}
		});
		
		if(position != -1){
			ll_comment.addView(commentView,0);
			holder.tv_time.setText("刚刚");
		} 
		else{
			ll_comment.addView(commentView);
			holder.tv_time.setText(Utils.getActionShortTime(comment.getDateline()));	//评论时间
		}
			
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Acts only on RESULT_OK and ignores requestCode. The new comment is built locally from
		// the user's preferences and the "message" extra.
		switch(resultCode){
		case RESULT_OK :
			ActionComment comment = new ActionComment();
			comment.setAvatarfile(Preferences.getInstance().getUserPhoto());
			comment.setAuthor(Preferences.getInstance().getUserNickName());
			comment.setMessage(intent.getStringExtra("message"));
			// This entry is inserted with position 0, so its dateline is not shown; the row shows
			// the "just now" text instead.
			comment.setDateline(new Date().getDate());
			addCommentView(0, new ViewHolder(), comment);
			tv_comment_notify.setVisibility(View.GONE);
			// The count comes from the rows on screen: 2 loaded comments plus the new one gives
			// "(3)".
			tv_act_comment_count.setText("评论" + " (" + ll_comment.getChildCount() + ")");
			XinPlusToastHelper.showShortError("评论已发布");
			break;
		}
	}
}
