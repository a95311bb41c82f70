/*
 * Fills one list row from a User: the view inflates view_useritem into itself, and updateData then
 * sets the name, up to three tags, a sex icon, the qq/wx icons, a short date and an add button.
 * Each constructor calls init, which looks up the child views that updateData later writes to.
 * When the user's isRequest is 1, tapping the button logs an event, shows a loading dialog and
 * calls HttpRequest.addFriend. The listener from createAddFriendResponseListener closes that
 * dialog on every outcome; only on success does it relabel the button and send a broadcast.
 */
package com.jallenor.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.DialogHelper;
import com.jallenor.app.Preferences;
import com.jallenor.app.R;
import com.jallenor.app.XinPlusToastHelper;
import com.jallenor.app.Utils;
import com.jallenor.app.bean.BaseObject;
import com.jallenor.app.bean.User;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;

@SuppressLint({ "ResourceAsColor", "NewApi" })
public class UserItemView extends LinearLayout {

	// Kept for the click handler and response listener, which need it for the analytics event, the
	// loading dialog and the broadcast.
	private Context mContext;

	private TextView mTxtName;
	private TextView mTxtNote;
	private Button mBtnAdd;

	private TextView mTxtTag1;
	private TextView mTxtTag2;
	private TextView mTxtTag3;

	ImageView mImageView;
	private TextView mTxtDate;
	private ImageView sex_icon;
	public ImageView wx_icon;
	public ImageView qq_icon;

	public UserItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public UserItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public UserItemView(Context context) {
		super(context);
		init(context);
	}

	// Inflating with this as root attaches the layout's children directly to this LinearLayout, so
	// the child lookups below search this row.
	private void init(Context context) {
		mContext = context;
		View mView = inflate(getContext(), R.layout.view_useritem, this);

		mTxtName = (TextView) mView.findViewById(R.id.txt_name);
		mTxtNote = (TextView) mView.findViewById(R.id.txt_card);
		// Nothing in updateData sets this view to visible, so it stays hidden after every bind.
		mTxtNote.setVisibility(View.GONE);

		mTxtTag1 = (TextView) mView.findViewById(R.id.txt_tag1);
		mTxtTag2 = (TextView) mView.findViewById(R.id.txt_tag2);
		mTxtTag3 = (TextView) mView.findViewById(R.id.txt_tag3);

		mBtnAdd = (Button) mView.findViewById(R.id.btn_add);

		mImageView = (ImageView) mView.findViewById(R.id.driver_photott);

		mTxtDate = (TextView) mView.findViewById(R.id.txt_time);
		sex_icon = (ImageView) mView.findViewById(R.id.sex_icon);
		qq_icon = (ImageView) mView.findViewById(R.id.qq_icon);
		wx_icon = (ImageView) mView.findViewById(R.id.wx_icon);
	}

	/**
	 * 更新数据
	 */
	public void updateData(final User user) {
		// Tags arrive as one string and are skipped when null, empty or the literal "null".
		// Example: "&a#b#c&#d" loses its '&' characters to become "a#b#c#d", which splits into
		// four parts; only the first three are shown.
		if (user.getTags() != null && !user.getTags().equals("") && !user.getTags().equals("null")) {
			String str = user.getTags().replaceAll("&", "");
			String[] method = str.split("#");
			int j = 0;
			for (int i = 0; i < method.length; i++) {
				// An empty part such as the middle of "a##b" ends the loop, so only "a" is shown.
				// Trailing empty parts never reach here, because split drops them.
				if (TextUtils.isEmpty(method[i])) {
					break;
				} else {
					// j counts the tags shown, so method[j] is the same element as method[i]. The
					// first tag hides tags 2 and 3, so a row bound earlier with more tags shows
					// none of its old extras. Example: "x#y" leaves tag1 = x, tag2 = y and tag3
					// hidden.
					if (j == 0) {
						mTxtTag1.setVisibility(View.VISIBLE);
						mTxtTag1.setText(method[j]);
						mTxtTag2.setVisibility(View.GONE);
						mTxtTag3.setVisibility(View.GONE);

					} else if (j == 1) {
						mTxtTag2.setVisibility(View.VISIBLE);
						mTxtTag3.setVisibility(View.GONE);
						mTxtTag2.setText(method[j]);

					} else if (j == 2) {
						mTxtTag3.setVisibility(View.VISIBLE);
						mTxtTag3.setText(method[j]);
					}
					j++;
				}
			}
		} else {

			mTxtTag1.setVisibility(View.GONE);
			mTxtTag2.setVisibility(View.GONE);
			mTxtTag3.setVisibility(View.GONE);
		}
		// Sex values other than 0, 1 and 2 leave the icon as it was from the previous bind.
		if (user.getSex() == 0) {
			sex_icon.setImageBitmap(null);
			sex_icon.setVisibility(View.GONE);
		} else if (user.getSex() == 1) {
			sex_icon.setVisibility(View.VISIBLE);
			sex_icon.setImageResource(R.drawable.icon_male);
		} else if (user.getSex() == 2) {
			sex_icon.setVisibility(View.VISIBLE);
			sex_icon.setImageResource(R.drawable.icon_female);

		}

		// Name
		mTxtName.setText(TextUtils.isEmpty(user.getName()) ? user.getUserName()
				: user.getName());

		if (!TextUtils.isEmpty(user.getNote())) {
		}

		// Only whether a qq value exists is shown, not its text; the wx check below works the same
		// way.
		if (user.getQq() == null || user.getQq().equals("")) {
			qq_icon.setVisibility(View.GONE);
		} else {
			qq_icon.setVisibility(View.VISIBLE);

		}
		if (user.getWx() == null || user.getWx().equals("")) {
			wx_icon.setVisibility(View.GONE);

		} else {
			wx_icon.setVisibility(View.VISIBLE);

		}

		// The else branch clears the listener so a reused row cannot send a request for a user it
		// showed earlier.
		if (user.getIsRequest() == 1) {
			mBtnAdd.setVisibility(View.VISIBLE);
			mBtnAdd.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					TCAgent.onEvent(mContext, "friend_req_aply");
					DialogHelper.loadingDialog(mContext, "正在发送申请，请稍后",
							false, null);
					// Sends the signed-in user id from Preferences, plus the target's uid and eid;
					// each tap gets a new response listener.
					HttpRequest.addFriend(Preferences.getInstance().getUserId(),
							user.getUid(), user.getEid(),
							createAddFriendResponseListener());
				}
			});
		} else {
			mBtnAdd.setVisibility(View.GONE);
			mBtnAdd.setOnClickListener(null);
		}

		// Date
		String times = Utils.getShortTime(user.getDateline());
		mTxtDate.setText(times);

	}

	// Every callback first removes the loading dialog opened in the click handler. On success the
	// button stays visible but gets new text and a gray background, and the broadcast action goes
	// out so receivers registered for it can react.
	private ResponseXListener<BaseObject> createAddFriendResponseListener() {

		return new ResponseXListener<BaseObject>() {

			@Override
			public void onSuccess(BaseObject obj) {
				DialogHelper.removeLoadingDialog();
				XinPlusToastHelper.showShortCompleted("已成为心加好友，快去添加他的游戏帐号吧。");
				mBtnAdd.setText("已同意");
				mBtnAdd.setBackgroundResource(R.drawable.bg_gray);
				mContext.sendBroadcast(new Intent(
						"com.xinplus.action.broadcast"));
			}

			@Override
			public void onError(BaseObject result) {
				DialogHelper.removeLoadingDialog();
				// The toast text is the errmsg carried by the failed result.
				XinPlusToastHelper.showShortError(result.errmsg);
			}

			@Override
			public void onFail(BaseObject result) {
				DialogHelper.removeLoadingDialog();
				XinPlusToastHelper.showShortError(result.errmsg);
			}
		};

	}

}
