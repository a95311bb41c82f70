/*
 * Lists users who sent friend requests, showing each one's name, avatar, request time and an
 * accept button. Each row is in one of two states, chosen from the uid-to-pending map that
 * setmUsers builds. A pending row shows an accept button that calls HttpRequest.addFriend; on
 * success that row switches in place to the accepted state and records the change in the map. An
 * accepted row reveals the QQ and WeChat IDs, and tapping either one copies it to the clipboard
 * and tries to launch that app. The click handlers cast the Context to Activity for transitions,
 * so the adapter needs an Activity context.
 */
package com.jallenor.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.DialogHelper;
import com.jallenor.app.PersonInfoActivity;
import com.jallenor.app.Preferences;
import com.jallenor.app.R;
import com.jallenor.app.XinPlusToastHelper;
import com.jallenor.app.Utils;
import com.jallenor.app.bean.BaseObject;
import com.jallenor.app.bean.User;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;
import com.jallenor.app.utils.ImageUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class UserAddQueAdapter extends BaseAdapter{
	
	/**
	 * The initial empty list is replaced by the constructor and by setmUsers; getCount and every
	 * click read this field at the time they run.
	 */
	LinkedList<User> mUsers=new LinkedList<User>();
	private Context _context;
	/**
	 * Maps uid to true while the request is pending and false once accepted (isfriend 1). It is
	 * built only in setmUsers, so setmUsers must run before any row is drawn. getView unboxes
	 * map.get, so every uid in the list needs an entry.
	 */
	private HashMap<Integer, Boolean> map;
	/**
	 * Shared by every row; its static list makes the fade-in play only the first time a given
	 * avatar URI is shown.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	DisplayImageOptions options;

	/**
	 * The constructor does not build the map, so setmUsers must run before the list is drawn.
	 */
	public UserAddQueAdapter(Context context, LinkedList<User> mUsers){
		_context=context;
		this.mUsers = mUsers;
		// RGB_565 drops the alpha channel and uses 2 bytes per pixel instead of ARGB_8888's 4. A
		// failed load shows the default avatar drawable.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.morentouxiang)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public LinkedList<User> getmUsers() {
		return mUsers;
	}

	public void setmUsers(LinkedList<User> mUsers) {
		this.mUsers = mUsers;
		// Rebuilt from scratch: isfriend drives the buttons, so a requester who is already a friend
		// shows as accepted and every other one as pending. Duplicate uids collapse into one entry.
		map = new HashMap<Integer, Boolean>();
		for (int i = 0; i < mUsers.size(); i++) {
			// For example, a user with isfriend 0 maps to true (pending) and one with isfriend 1
			// maps to false (accepted).
			map.put(mUsers.get(i).getUid(), mUsers.get(i).getIsFriend() != 1);
		}
	}

	@Override
	public int getCount() {
		return mUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return mUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a fresh row and Holder are made on every call, so each
		// listener below captures the views of the row that created it.
		final Holder holder = new Holder();
		View row = LayoutInflater.from(_context).inflate(R.layout.user_add_que_item,null);
		holder.tv_name = (TextView) row.findViewById(R.id.txt_name);
		holder.btn_look = (Button) row.findViewById(R.id.btn_add);
		holder.photo_iv=(ImageView) row.findViewById(R.id.driver_photott);
		holder.tv_time=(TextView) row.findViewById(R.id.txt_time);
		holder.rl_bottom=(RelativeLayout) row.findViewById(R.id.rl_bottom);
		holder.tv_wx=(TextView) row.findViewById(R.id.tv_wx);
		holder.tv_qq=(TextView) row.findViewById(R.id.tv_qq);
		holder.rl_top_continar=(RelativeLayout) row.findViewById(R.id.rl_top_continar);
		holder.rl_top_continar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(_context,PersonInfoActivity.class);
				// position is captured, but mUsers is read at click time, so the index applies to
				// whatever list is current when the tap happens.
				intent.putExtra("uid", mUsers.get(position).getUid());
				// FLAG_ACTIVITY_NEW_TASK is set so the start also works from a non-Activity
				// context, but the cast on the next statement still requires an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				_context.startActivity(intent);
				((Activity) _context).overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		
		// true means pending: the button offers "同意" and the contact area stays hidden until the
		// request succeeds.
		if(map.get(mUsers.get(position).getUid())){
			holder.btn_look.setText("同意");
			holder.rl_bottom.setVisibility(View.GONE);
			holder.btn_look.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(final View v) {
					// The loading dialog stays up until one of the three callbacks removes it.
					DialogHelper.loadingDialog(_context, "正在发送申请，请稍后", false, null);
					// Sends the current user's id, the requester's uid and the requester's eid.
					HttpRequest.addFriend(Preferences.getInstance().getUserId(), mUsers.get(position).getUid(), mUsers.get(position).getEid(), new ResponseXListener<BaseObject>() {

						@Override
						public void onSuccess(BaseObject t) {
							// From here the row is updated in place, because no
							// notifyDataSetChanged follows; v is this row's accept button.
							TCAgent.onEvent(_context, "friend_req_aply");
							DialogHelper.removeLoadingDialog();
							XinPlusToastHelper.showShortCompleted("已成为心加好友，快去添加他的游戏帐号吧。");
							((Button)v).setText("已同意");
							// Marking the uid as accepted makes any later redraw of this row take
							// the else branch instead of offering accept again.
							map.put(mUsers.get(position).getUid(), false);
							((Button)v).setBackgroundResource(R.drawable.bg_gray);
							((Button)v).setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View view) {
									XinPlusToastHelper.showShortCompleted("您已同意TA的好友请求");
								}
							});
							
							// This reveals the same contact section and listeners that the else
							// branch sets up for rows that are already accepted.
							holder.rl_bottom.setVisibility(View.VISIBLE);
							// An empty QQ shows "未填写" and gets no click listener, so there is
							// nothing to copy.
							if(mUsers.get(position).getQq().equals("")){
								holder.tv_qq.setText("未填写");
							}else{
								holder.tv_qq.setText(mUsers.get(position).getQq());
								holder.tv_qq.setOnClickListener(new View.OnClickListener() {
											@SuppressLint("NewApi") 
											@Override
											public void onClick(View view) {								
												ClipboardManager copy = (ClipboardManager) _context.getSystemService(Context.CLIPBOARD_SERVICE);
												// The copied text is trimmed here, while the
												// listener in the else branch copies the text
												// unchanged.
												copy.setText(holder.tv_qq.getText().toString().trim());
												Toast.makeText(_context, " 好友QQ号已经复制", Toast.LENGTH_LONG).show();
												TCAgent.onEvent(_context, "friend_qq_copy");
												// The explicit component makes startActivity throw
												// when that app is absent, and the catch turns that
												// into a "not installed" toast after the ID has
												// already been copied.
												try {
													Intent intent = new Intent();
													ComponentName componentName = new ComponentName(
															"com.tencent.mobileqq",
															"com.tencent.mobileqq.activity.SplashActivity");
													intent.addCategory(Intent.CATEGORY_LAUNCHER);  
													intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);  
													intent.setComponent(componentName);
													_context.startActivity(intent);
													((Activity) _context).overridePendingTransition(
															R.anim.push_left_in,
															R.anim.push_left_out);
												} catch (Exception e) {
													Toast.makeText(_context, "未安装QQ", Toast.LENGTH_LONG).show();
												}
											}
										});
							}
							
							if(mUsers.get(position).getWx().equals("")){
								holder.tv_wx.setText("未填写");
							}else{
								holder.tv_wx.setText(mUsers.get(position).getWx());
								holder.tv_wx.setOnClickListener(new View.OnClickListener() {
									@SuppressLint("NewApi") @Override
									public void onClick(View view) {

										ClipboardManager copy = (ClipboardManager) _context.getSystemService(Context.CLIPBOARD_SERVICE);
										copy.setText(holder.tv_wx.getText().toString().trim());
										Toast.makeText(_context, " 好友微信号已经复制", Toast.LENGTH_LONG).show();
										TCAgent.onEvent(_context, "friend_wx_copy");
										try {
											Intent intent = new Intent();
											ComponentName cmp = new ComponentName(
													"com.tencent.mm",
													"com.tencent.mm.ui.LauncherUI");
											intent.setAction(Intent.ACTION_MAIN);
											intent.addCategory(Intent.CATEGORY_LAUNCHER);
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											intent.setComponent(cmp);
											_context.startActivity(intent);	
											((Activity) _context).overridePendingTransition(
													R.anim.push_left_in,
													R.anim.push_left_out);
										} catch (Exception e) {
											Toast.makeText(_context, "未安装微信", Toast.LENGTH_LONG).show();
										}
									}
								});
							}
							
							// Broadcasts a fixed action so that registered receivers can react to
							// the new friend.
							_context.sendBroadcast(new Intent("com.xinplus.action.broadcast"));
						}

						@Override
						public void onError(BaseObject t) {
							DialogHelper.removeLoadingDialog();
							// onError and onFail handle the result the same way: both close the
							// dialog and show the server's errmsg.
							XinPlusToastHelper.showShortError(t.errmsg);
						}

						@Override
						public void onFail(BaseObject t) {
							DialogHelper.removeLoadingDialog();
							XinPlusToastHelper.showShortError(t.errmsg);
						}
					});
				}
			});
		}else{
			holder.btn_look.setText("已同意");

			// This re-stores false for a uid that is already false; the map was built by
			// setmUsers.
			map.put(mUsers.get(position).getUid(), false);
			holder.btn_look.setBackgroundResource(R.drawable.bg_gray);
			holder.btn_look.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					XinPlusToastHelper.showShortCompleted("您已同意TA的好友请求");
				}
			});
			
			holder.rl_bottom.setVisibility(View.VISIBLE);
			
			
			if(mUsers.get(position).getQq().equals("")){
				holder.tv_qq.setText("未填写");
			}else{
				holder.tv_qq.setText(mUsers.get(position).getQq());
				holder.tv_qq.setOnClickListener(new View.OnClickListener() {
							@SuppressLint("NewApi") 
							@Override
							public void onClick(View view) {								
								ClipboardManager copy = (ClipboardManager) _context.getSystemService(Context.CLIPBOARD_SERVICE);
								copy.setText(holder.tv_qq.getText());
								Toast.makeText(_context, " 好友QQ号已经复制", Toast.LENGTH_LONG).show();
								TCAgent.onEvent(_context, "friend_qq_copy");
								try {
									Intent intent = new Intent();
									ComponentName componentName = new ComponentName(
											"com.tencent.mobileqq",
											"com.tencent.mobileqq.activity.SplashActivity");
									intent.addCategory(Intent.CATEGORY_LAUNCHER);  
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);  
									intent.setComponent(componentName);
									_context.startActivity(intent);
									((Activity) _context).overridePendingTransition(
											R.anim.push_left_in,
											R.anim.push_left_out);
								} catch (Exception e) {
									Toast.makeText(_context, "未安装QQ", Toast.LENGTH_LONG).show();
								}
							}
						});
			}
			
			if(mUsers.get(position).getWx().equals("")){
				holder.tv_wx.setText("未填写");
			}else{
				holder.tv_wx.setText(mUsers.get(position).getWx());
				holder.tv_wx.setOnClickListener(new View.OnClickListener() {
					@SuppressLint("NewApi") @Override
					public void onClick(View view) {

						ClipboardManager copy = (ClipboardManager) _context.getSystemService(Context.CLIPBOARD_SERVICE);
						copy.setText(holder.tv_wx.getText());
						Toast.makeText(_context, " 好友微信号已经复制", Toast.LENGTH_LONG).show();
						TCAgent.onEvent(_context, "friend_wx_copy");
						try {
							Intent intent = new Intent();
							ComponentName cmp = new ComponentName(
									"com.tencent.mm",
									"com.tencent.mm.ui.LauncherUI");
							intent.setAction(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_LAUNCHER);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setComponent(cmp);
							_context.startActivity(intent);	
							((Activity) _context).overridePendingTransition(
									R.anim.push_left_in,
									R.anim.push_left_out);
						} catch (Exception e) {
							Toast.makeText(_context, "未安装微信", Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		}
		
		// Avatars with a URL load asynchronously and are rounded in AnimateFirstDisplayListener;
		// an empty URL decodes the default drawable again on every call.
		if (!TextUtils.isEmpty(mUsers.get(position).getAvatar())){
			ImageLoader
			.getInstance()
			.displayImage(
					mUsers.get(position).getAvatar(),
					holder.photo_iv,
					options,
					animateFirstListener);
		}else{
			Bitmap defaultBmp = BitmapFactory.decodeResource(_context.getResources(),
					R.drawable.morentouxiang);
			// ImageUtil.round receives the bitmap's width and height, half its width, and true.
			holder.photo_iv.setImageBitmap(ImageUtil.round(defaultBmp, defaultBmp.getWidth(), defaultBmp.getHeight(),defaultBmp.getWidth()/2, true));
		}
		
		holder.tv_name.setText(mUsers.get(position).getName());
		// dateline is passed to Utils.getShortTime, and the formatted string goes straight into
		// the time label.
		String times=Utils.getShortTime(mUsers.get(position).getDateline());
		holder.tv_time.setText(times);
		
		return row;
	}
	
	/**
	 * Rounds each loaded avatar and fades it in only the first time its URI appears.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so the record of shown URIs spans every adapter instance; it is wrapped for
		 * synchronized access, and entries are added and never removed.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap leaves the view unchanged, so whatever image the loader already set
			// stays.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				imageView.setImageBitmap(ImageUtil.round(loadedImage, loadedImage.getWidth(), loadedImage.getHeight(),loadedImage.getWidth()/2, true));							
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// The 500 ms fade runs only on the first display; later displays of the same
					// URI appear at once.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	/**
	 * Plain view references for one inflated row; it is never stored as a tag, since rows are not
	 * reused.
	 */
	class Holder{
		TextView tv_name;
		ImageView photo_iv;
		Button btn_look;
		TextView tv_time;
		RelativeLayout rl_bottom;
		TextView tv_wx;
		TextView tv_qq;
		RelativeLayout rl_top_continar;
	}
}
