/*
 * Collects a profile (avatar, nickname, sex, location and an optional invite code) after a
 * third-party login, registers an account from the login's openid when needed, and sends the
 * profile to the server. When started with from equal to "QQ", the activity records that in a
 * preference file, and UpdateDetail prefills the form, fetches the remote avatar and starts
 * registration, whose callback uploads that avatar. The avatar can also be replaced through the
 * camera or the gallery followed by a crop activity, and the cropped image is uploaded at once.
 * Both submit buttons validate with checkInfo first; on server error code 1008 with an avatar
 * held, they upload it and resubmit once the upload succeeds.
 */
package com.jallenor.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.guozg.wheelview.views.ArrayWheelAdapter;
import com.guozg.wheelview.views.OnWheelChangedListener;
import com.guozg.wheelview.views.WheelView;
import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.bean.BaseObject;
import com.jallenor.app.bean.RegisterStatus;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.HttpXRequest;
import com.jallenor.app.net.ResponseXListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxParams;

public class GetDetailActivity extends SherlockFragmentActivity implements View.OnClickListener{
	
	
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell
	 * camera, gallery and crop results apart.
	 */
	private static final int PHOTO_REQUEST_CAMERA = 1;
	private static final int PHOTO_REQUEST_GALLERY = 2;
	private static final int PHOTO_REQUEST_CUT = 3;
	/**
	 * Name of the file in the external storage root that camera() asks the capture app to write,
	 * and that onActivityResult later hands to the crop step.
	 */
	private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
	private Button btn_return;
	private LinearLayout change_image_iv;
	private LinearLayout location_name_tv;
	private ImageView touxiang_iv;
	private EditText getnick_et;
	private TextView location_tv;
	private RadioGroup  radio_sex;
	private RadioButton radio_boy;
	private RadioButton radio_girl;
	/**
	 * Indexes picked in the location dialog: leftPosition indexes category1 and picks the row of
	 * category2, and rightPosition indexes within that row.
	 */
	int leftPosition = 0;
	int rightPosition = 0;
	/**
	 * Third-party id from the intent, from which registerFromQQ builds the account name.
	 */
	String openId = "";
	/**
	 * Label text of the checked sex radio button, set by the group's listener; it stays null until
	 * a button is checked, and checkInfo rejects null.
	 */
	String radSex;
	String SexRadio;
	String editName;
	/**
	 * Server sex code derived from radSex: 1 when the label equals "男", otherwise 2.
	 */
	int SexInt;
	String location;
	/**
	 * Cropped avatar returned by the crop activity, while mBitmap holds the avatar fetched from
	 * imageURL; the 1008 error paths prefer mBitmap when both exist.
	 */
	private Bitmap bitmap;
	private File tempFile;
	private TextView title_name;
	private Button okinfm_btn,flush_btn;
	private SharedPreferences sp;
	SharedPreferences qqSp;
	String address;
	String imageURL,gender,nickName,from;
	/**
	 * Set true once an avatar upload succeeds; checkInfo accepts the avatar when this is true or
	 * when imageURL is non-empty.
	 */
	boolean imageFlag = false;
	private Bitmap mBitmap;
	/**
	 * Static, so it is shared by every instance of this activity in the process; once a failed
	 * upload sets it, later failures make no further upload call.
	 */
	private static boolean isRetry = false;
	private LinearLayout ll_invite;
	private EditText et_invitecode;
	String inviteCode = "";
	/**
	 * Runs the profile update that doUpdateInfo posts one second after starting a registration,
	 * taking the field map from msg.obj.
	 */
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			@SuppressWarnings("unchecked")
			final HashMap<String, String> maps = (HashMap<String, String>)msg.obj;
			// The user id is read when the message is handled, not when it was posted, so it is
			// whatever Preferences holds after the one-second delay.
			updateinfo(Preferences.getInstance().getUserId()+"",maps);
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ziliao_perfect);
		// Intent extras from the login screen; from selects the QQ path, and imageURL, gender and
		// nickName are only read for prefilling on that path.
		openId = getIntent().getStringExtra("openid");
		imageURL = getIntent().getStringExtra("imageURL");
		gender =  getIntent().getStringExtra("gender");
		nickName =  getIntent().getStringExtra("nickName");
		from = getIntent().getStringExtra("from");
		sp = getSharedPreferences("SP", MODE_PRIVATE);
		// When no address is stored, the placeholder text shown here is later rejected by
		// checkInfo as an empty location.
		address = sp.getString("address", "获取失败，请点击选择");
		// initDetail has to run before UpdateDetail, which writes into the views it looks up; it
		// also reads from and address, so both are assigned above.
		initDetail();
		// Records in a separate preference file whether this login came through QQ; the flag is
		// rewritten on every creation, true or false.
		qqSp = getSharedPreferences("xinPlusIsFromByQq", MODE_PRIVATE);
		if(from != null && from.equals("QQ")){
			Editor edit = qqSp.edit();
			edit.putBoolean("isFromQq", true);
			edit.commit();
			UpdateDetail();
		}else{
			Editor edit = qqSp.edit();
			edit.putBoolean("isFromQq", false);
			edit.commit();
		}
		
		
	}

	/**
	 * Looks up every view, shows the stored address and wires the click listeners; the invite code
	 * row is visible only when from is "QQ".
	 */
	private void initDetail() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("完善资料");
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		change_image_iv = (LinearLayout) findViewById(R.id.change_image_iv);
		location_name_tv = (LinearLayout) findViewById(R.id.location_name_tv);
		touxiang_iv = (ImageView) findViewById(R.id.touxiang_iv);
		getnick_et = (EditText) findViewById(R.id.getnick_et);
		location_tv = (TextView) findViewById(R.id.location_tv);
		radio_sex = (RadioGroup) findViewById(R.id.gendergroup);
		radio_boy = (RadioButton) findViewById(R.id.boy);
		radio_girl = (RadioButton) findViewById(R.id.girl);
		okinfm_btn = (Button) findViewById(R.id.okinfm_btn);
		flush_btn = (Button) findViewById(R.id.flush_btn);
		et_invitecode = (EditText) findViewById(R.id.et_invitecode);
		ll_invite = (LinearLayout) findViewById(R.id.ll_invite);
		
		location_tv.setText(address);
		change_image_iv.setOnClickListener(this);
		getnick_et.setOnClickListener(this);
		location_name_tv.setOnClickListener(this);
		radio_sex
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// radSex takes the button's displayed text, so the later comparison with
						// "男" depends on the label the layout gives the boy button.
						if (checkedId == radio_boy.getId()) {
							radSex = radio_boy.getText().toString();
						} else if (checkedId == radio_girl.getId()) {
							radSex = radio_girl.getText().toString();
						}
					}
					});
		okinfm_btn.setOnClickListener(this);
		flush_btn.setOnClickListener(this);
		
		if(from != null && from.equals("QQ")){
			ll_invite.setVisibility(View.VISIBLE);
		}else{
			ll_invite.setVisibility(View.GONE);
		}
	
	}
	
	/**
	 * Prefills from the intent: gender "男" or "1" checks the boy button, "女" or "2" the girl
	 * button, and any other value leaves both unchecked. A programmatic check fires the group
	 * listener, which fills radSex.
	 */
	private void UpdateDetail(){
		// loadPhoto also starts registration, whether or not a URL is present.
		loadPhoto(imageURL);
		getnick_et.setText(nickName);
		if ("男".equals(gender) || "1".equals(gender)
				&& gender != null) {
			radio_sex.check(radio_boy.getId());
		} else if ("女".equals(gender) || "2"
				.equals(gender)
				&& gender != null) {
			radio_sex.check(radio_girl.getId());
		}
	}
	
	/**
	 * Derives credentials from openId: the name is "qd+" plus openId, and the password starts as
	 * the same string and is cut to its first 6 characters when it is longer than 10. For example,
	 * an 8-character openId gives an 11-character name, so the password becomes "qd+" followed by
	 * the first 3 openId characters.
	 */
	private void registerFromQQ(){
		String name = "qd+" + openId;
		String pwd = name;
		if (pwd.length() > 10) {
			pwd = pwd.substring(0, 6);
		}
		registerQq(name, pwd);
	}
	
	/**
	 * Sends the same pwd for both password arguments of HttpRequest.register.
	 */
	private void registerQq(String name, String pwd) {
		HttpRequest.register(name, pwd, pwd,
				createRegisterResponseListener(name, pwd));
	}
	
	/**
	 * On success, stores the returned account fields in Preferences and uploads mBitmap when the
	 * avatar fetch produced one. Error code 2003 also leads to the upload, other errors only close
	 * the loading dialog, and onFail shows the server message.
	 */
	private ResponseXListener<RegisterStatus> createRegisterResponseListener(
			final String name, final String pwd) {
		return new ResponseXListener<RegisterStatus>() {

			@Override
			public void onSuccess(RegisterStatus status) {
				// These stores must happen before saveBitmap, which reads the user id from
				// Preferences for the upload's uid parameter.
				Preferences.getInstance().setRegister(true);
				DialogHelper.removeLoadingDialog();
				Preferences.getInstance().setUserId(status.getUid());
				Preferences.getInstance().setShowMe(status.isShowMe());
				Preferences.getInstance().setUserName(status.getUserName());
				Preferences.getInstance().setUserPhoto(status.getPhoto());
				Preferences.getInstance().setUserQQ(status.getQq());
				Preferences.getInstance().setUserWx(status.getWx());
				Preferences.getInstance().setUserNickName(status.getName());
				Preferences.getInstance().setUserSex(status.getSex());
				Preferences.getInstance().setUserEvent(status.getEvent());
				Preferences.getInstance().setUserTag(status.getTags());
				Log.d("xinplus"," status.getUserName() "+Preferences.getInstance().getUserName()+" status.getUserNickName() "+Preferences.getInstance().getUserNickName());
				
				TCAgent.onEvent(GetDetailActivity.this, "upload_qq_photo");
				Log.d("xinplus","  update qq photo");
				// mBitmap is null when imageURL was empty or the fetch returned no usable bitmap;
				// then only a failure event is recorded.
				if(mBitmap!=null){
					Log.d("xinplus","  update qq photo mBitmap != null");
					saveBitmap(mBitmap);
				}else{
					TCAgent.onEvent(GetDetailActivity.this, "upload_qq_photo_fail_null");				}
				}

			@Override
			public void onError(RegisterStatus code) {

				DialogHelper.removeLoadingDialog();
				// 2003: account already registered, still upload the avatar
				if (code.getErrorCode() == 2003) {
					if(mBitmap!=null){
						Log.d("xinplus","  update qq photo mBitmap != null");
						saveBitmap(mBitmap);
					}else{
						TCAgent.onEvent(GetDetailActivity.this, "upload_qq_photo_fail_null");					}

				}
			}

			@Override
			public void onFail(RegisterStatus code) {
				DialogHelper.removeLoadingDialog();
				XinPlusToastHelper.showShortError(code.errmsg);
			}
		};
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			QuitDialog();
			break;
		case R.id.okinfm_btn:
			doUpdateInfo();
			break;
		case R.id.change_image_iv:
			changePhoto();
			break;
		case R.id.location_name_tv:
			// Hides the keyboard opened by the nickname field before the wheel dialog appears over
			// it.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getnick_et.getWindowToken(), 0);
			// category1 and category2 must keep matching order and length, because a left index
			// selects the row of category2.
			showSelectDialog(this,category1,category2);
			break;
		case R.id.flush_btn:
			doUpdateInfoFlush();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Uses the same validation and field map as doUpdateInfo, but first sets the flush flag in
	 * Preferences and sends through updateinfoForFlush, which opens HomeActivity on success. This
	 * path never starts a registration and uses the stored user id as it is.
	 */
	private void doUpdateInfoFlush() {
		
		if (checkInfo()) {
			Preferences.getInstance().setUserFlush(true);
			final HashMap<String, String> userInfoMaps = new HashMap<String, String>();
			// radSex cannot be null here because checkInfo returned true only after rejecting
			// null.
			if (radSex.equals("男")) {
				SexInt = 1;
			} else {
				SexInt = 2;
			}
			userInfoMaps.put("name", editName);
			userInfoMaps.put("sex", SexInt+"");
			// Spaces in the location are replaced by "&", including the one the wheel dialog puts
			// between province and city; for example "河北 保定" becomes "河北&保定".
			userInfoMaps.put("location", location.replaceAll(" ", "&"));

			// The invite code goes into the map only when it is non-blank after trimming.
			inviteCode = et_invitecode.getText().toString().trim();
			if (!TextUtils.isEmpty(inviteCode)) {
				userInfoMaps.put("invitecode", inviteCode);
			}
			
			updateinfoForFlush(Preferences.getInstance().getUserId()+"",userInfoMaps);
		}
		
	}

	private void doUpdateInfo() {
		
		if(checkInfo()){
			final HashMap<String, String> maps = new HashMap<String, String>();
			if(radSex.equals("男")){
				SexInt = 1;
			}else{
				SexInt = 2;
			}
			maps.put("name", editName);
			maps.put("sex", SexInt+"");
			maps.put("location", location.replaceAll(" ", "&"));
			inviteCode = et_invitecode.getText().toString().trim();
			if (!TextUtils.isEmpty(inviteCode)) {
				maps.put("invitecode", inviteCode);
			}
			// With a stored user id, the update goes out at once. Otherwise registration starts
			// and the same map is posted to mHandler with a one-second delay, so the update is not
			// chained to the register callback.
			if(Preferences.getInstance().getUserId()>0){
				updateinfo(Preferences.getInstance().getUserId()+"", maps);
			}else{
				registerFromQQ();
				Message msg = mHandler.obtainMessage();
				msg.obj = maps;
				mHandler.sendMessageDelayed(msg, 1000);
			}
			
		}
		
	}

	/**
	 * Sends the map with the boolean argument true and removes the loading dialog on every
	 * outcome; on success it saves name and sex locally, opens HomeActivity and finishes this
	 * activity.
	 */
	private void updateinfoForFlush(String key,
			final HashMap<String, String> maps) {
		
		HttpRequest.updateInfo(Preferences.getInstance().getUserId(), maps,
				true, new ResponseXListener<RegisterStatus>() {

					@Override
					public void onSuccess(RegisterStatus t) {

						DialogHelper.removeLoadingDialog();
						// Only name and sex from the response are kept in Preferences; the
						// location and invite code are not stored locally.
						Preferences.getInstance().setUserNickName(t.getName());
						Preferences.getInstance().setUserSex(t.getSex());
						Intent intent = new Intent(GetDetailActivity.this,
								HomeActivity.class);
						startActivity(intent);
						finish();
						
					}

					@Override
					public void onError(RegisterStatus t) {

						DialogHelper.removeLoadingDialog();
						// Error 1008 with a held avatar starts an upload that resubmits through
						// doUpdateInfoFlush once it succeeds, because isFlush is true.
						if(t.getErrorCode()==1008 && (mBitmap != null || bitmap != null)){
							DialogHelper.loadingDialog(GetDetailActivity.this, "正在上传头像，请稍候", false, null);
							saveBitmapOnError(mBitmap != null ? mBitmap : bitmap,true);
						}else{
							// Clearing the field means a later resubmit carries no invite code
							// unless the user types it again.
							et_invitecode.setText("");
							if (!TextUtils.isEmpty(t.getErrorMsg())) {
								Toast.makeText(GetDetailActivity.this, t.getErrorMsg(), Toast.LENGTH_LONG).show();
							}else {
								Toast.makeText(GetDetailActivity.this,getResources().getString(R.string.invite_no_corrent), Toast.LENGTH_LONG).show();
							}
							
						}
					
						}

					@Override
					public void onFail(RegisterStatus t) {
						
						DialogHelper.removeLoadingDialog();
						Log.e("Xinplus", "updateInfo onFail");
						XinPlusToastHelper.showLongInfo(t.getErrorMsg());
					}
				});
		
	}

	/**
	 * Works like updateinfoForFlush, but success opens GameChooseActivity without finishing this
	 * activity, and the 1008 path resubmits through doUpdateInfo.
	 */
	private void updateinfo(String key,final HashMap<String, String> maps){
		
		HttpRequest.updateInfo(Preferences.getInstance().getUserId(), maps, true, new ResponseXListener<RegisterStatus>() {

			@Override
			public void onSuccess(RegisterStatus t) {
				
				DialogHelper.removeLoadingDialog();
				Preferences.getInstance().setUserNickName(t.getName());
				Preferences.getInstance().setUserSex(t.getSex());
				Intent intent = new Intent(GetDetailActivity.this,GameChooseActivity.class);
				startActivity(intent);
			}

			@Override
			public void onError(RegisterStatus t) {
				DialogHelper.removeLoadingDialog();
				if(t.getErrorCode()==1008 && (mBitmap != null || bitmap != null)){
					DialogHelper.loadingDialog(GetDetailActivity.this, "正在上传头像，请稍候", false, null);
					saveBitmapOnError(mBitmap != null ? mBitmap : bitmap,false);
				}else{
					
					et_invitecode.setText("");
					if (!TextUtils.isEmpty(t.getErrorMsg())) {
						Toast.makeText(GetDetailActivity.this, t.getErrorMsg(), Toast.LENGTH_LONG).show();
					}else {
						Toast.makeText(GetDetailActivity.this,getResources().getString(R.string.invite_no_corrent), Toast.LENGTH_LONG).show();
					}
					
				}
				
			}

			@Override
			public void onFail(RegisterStatus t) {
				DialogHelper.removeLoadingDialog();
				Toast.makeText(GetDetailActivity.this, t.getErrorMsg(), Toast.LENGTH_LONG).show();
			}
		});
		
	}
	
	/**
	 * Reads the nickname and location into editName and location, which callers then put into the
	 * map, so it must run before those fields are used. It checks avatar, nickname, sex and
	 * location in that order and toasts only the first failure; for example, an empty nickname
	 * with no sex chosen reports only the nickname.
	 */
	private boolean checkInfo() {

		boolean bool = false;
		editName = getnick_et.getText().toString().trim();
		location = location_tv.getText().toString().trim();		
		// The avatar counts as present after a successful upload, or when the intent supplied an
		// image URL.
		if (!imageFlag&&isEmpty(imageURL))
			Toast.makeText(this, "头像不能为空", Toast.LENGTH_LONG).show();
		else if (isEmpty(editName))
			Toast.makeText(this, "昵称不能为空", Toast.LENGTH_LONG).show();
		else if (radSex==null)
			Toast.makeText(this, "性别不能为空", Toast.LENGTH_LONG).show();
		else if (isEmpty(location) || location.equals("获取失败，请点击选择"))
			Toast.makeText(this, "所在地不能为空", Toast.LENGTH_LONG).show();
		else {
			bool = true;
		}
		return bool;
	}
	
	/**
	 * Null or zero-length counts as empty, but a string of spaces does not; callers pass trimmed
	 * field text, while imageURL is passed as received.
	 */
	public static boolean isEmpty(String string) {
		return (string == null || string.equals(""));
	}

	/**
	 * 设置图片
	 */
	private void loadPhoto(String url) {

		// An empty URL skips the fetch and registers at once, so mBitmap stays null and the
		// register callback uploads nothing. Otherwise a loading dialog is shown, which the
		// register callback later removes.
		if (TextUtils.isEmpty(url)) {
			registerFromQQ();
			return;
		} else {
			DialogHelper.loadingDialog(GetDetailActivity.this, "资料注册中，请稍后", false, null);
		}
		ImageFetcher.fetch(url,	new ImageFetcher.ImageloadCallback() {
					@Override
					public void onSuccess(Bitmap bitmap) {

						// A null or zero-height bitmap is not kept, but registration starts in
						// either case.
						if (bitmap != null && bitmap.getHeight() > 0) {
							mBitmap = bitmap;
							touxiang_iv.setImageBitmap(bitmap);
						}
						registerFromQQ();
					}

				});
	}
	
	/**
	 * Builds a dialog with two side-by-side wheels, each holding half the width. The left wheel
	 * lists left, and the right wheel lists the row of right at the left wheel's index. Confirming
	 * writes the trimmed province and city, joined by one space, into location_tv.
	 */
	private void showSelectDialog(Context context, final String[] left, final String[][] right) {
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		LinearLayout llContent = new LinearLayout(context);
		llContent.setOrientation(LinearLayout.HORIZONTAL);
		final WheelView wheelLeft = new WheelView(context);
		wheelLeft.setVisibleItems(5);
		wheelLeft.setCyclic(false);
		wheelLeft.setAdapter(new ArrayWheelAdapter<String>(left));
		
		final WheelView wheelRight = new WheelView(context);
		wheelRight.setVisibleItems(5);
		wheelRight.setCyclic(false);
		// Starts on row 0 because the left wheel starts on its first item.
		wheelRight.setAdapter(new ArrayWheelAdapter<String>(right[0]));
		
		LinearLayout.LayoutParams paramsLeft = new LinearLayout.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 0.5f);
		paramsLeft.gravity = Gravity.LEFT;
		LinearLayout.LayoutParams paramsRight = new LinearLayout.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 0.5f);
		paramsRight.gravity = Gravity.RIGHT;
		
		llContent.addView(wheelLeft, paramsLeft);
		llContent.addView(wheelRight, paramsRight);
		
		wheelLeft.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Swaps in the matching row and centres it; for a row of 18 names the current item
				// becomes index 9, and for a one-name row it becomes 0.
				wheelRight.setAdapter(new ArrayWheelAdapter<String>(right[newValue]));
				wheelRight.setCurrentItem(right[newValue].length / 2);
			}
		});
		
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						leftPosition = wheelLeft.getCurrentItem();
						String vLeft = left[leftPosition];
						rightPosition = wheelRight.getCurrentItem();
						// Reads the row by leftPosition, the same index that chose the right
						// wheel's adapter.
						String vRight = right[leftPosition][rightPosition];
						location_tv.setText(vLeft.trim()+" "+vRight.trim());
						dialog.dismiss();
					}
				});
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.setView(llContent);
		
		if(!dialog.isShowing()){
			dialog.show();
		}
		
	}
	
	/**
	 * 选择图片
	 */
	private void changePhoto() {
		// Item 0 of select_dialog_items opens the camera, and any other item opens the gallery.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("设定头像")
				.setItems(R.array.select_dialog_items,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0) {
									camera();
								} else {
									gallery();
								}
							}
						}).create();
		dialog.show();
	}

	/**
	 * 从相册选择
	 */
	private void gallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	/**
	 * 线上拍摄
	 */
	public void camera() {
		// The output file is requested only when external storage is mounted; onActivityResult
		// reads the same path back.
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (hasSdcard()) {
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
		}
		startActivityForResult(openCameraIntent, PHOTO_REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The request code alone chooses the branch: gallery and camera results both go to crop,
		// and the crop result is shown and uploaded.
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			// A gallery result with no data intent is ignored.
			if (data != null) {
				Uri uri = data.getData();
				crop(uri);
			}
		} else if (requestCode == PHOTO_REQUEST_CAMERA) {
			if (hasSdcard()) {
				// Rebuilds the same path camera() asked the capture app to write.
				tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
				crop(Uri.fromFile(tempFile));
			} else {
				Toast.makeText(GetDetailActivity.this, "11111111", Toast.LENGTH_LONG).show();
			}

		} else if (requestCode == PHOTO_REQUEST_CUT) {

			try {
				// The crop was asked for return-data, so the image arrives as the "data" extra; a
				// missing intent or bitmap throws, and the catch block below handles it.
				bitmap = data.getParcelableExtra("data");
				touxiang_iv.setImageBitmap(bitmap);
				saveBitmap(bitmap);
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	/**
	 * Writes the bitmap to tmp.jpg in the cache dir and posts it with the user id and op
	 * "addavatar" as the multipart field Filedata. Success sets imageFlag and stores the returned
	 * photo URL when one is present. An error or failure re-uploads mBitmap only while the static
	 * isRetry is still false.
	 */
	private void saveBitmap(Bitmap bitmap){
		try {
			TCAgent.onEvent(GetDetailActivity.this,"upload_photo");
			File f = new File(getCacheDir(), "tmp.jpg");
			f.createNewFile();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument 0 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
			byte[] bitmapdata = bos.toByteArray();
			FileOutputStream fos = new FileOutputStream(f);
			fos.write(bitmapdata);
			fos.flush();
			AjaxParams params = new AjaxParams();
			// uid is read now, so the user id must already be stored when the upload starts.
			params.put("uid", "" + Preferences.getInstance().getUserId());
			params.put("op", "addavatar");
			Log.d("devlog"," upload addavatar ");
			params.put("Filedata", f);
				new HttpXRequest<BaseObject>().post("http://app.avatar-server.example/home/do.php?ac=app", params, new ResponseXListener<BaseObject>() {

					@Override
					public void onSuccess(BaseObject status) {
						Log.d("xinplus","  update qq photo onSuccess "+status.toString());
						imageFlag = true;
						if (!TextUtils.isEmpty(status.getPhoto())) {
							Preferences.getInstance().setUserPhoto(status.getPhoto());
						}
						TCAgent.onEvent(GetDetailActivity.this,"upload_photo_ok");
					}

					@Override
					public void onError(BaseObject code) {
						Log.d("xinplus","  update qq photo onError");
						if(!isRetry){
							if(mBitmap!=null){
								// The retry sends mBitmap, not the bitmap passed in, so a failed
								// upload of a cropped image is retried only when a fetched avatar
								// exists.
								saveBitmap(mBitmap);
							}
						}
						isRetry = true;
						TCAgent.onEvent(GetDetailActivity.this,"upload_photo_error");
					}

					@Override
					public void onFail(BaseObject code) {
						Log.d("xinplus","  update qq photo onFail");
						if(!isRetry){
							if(mBitmap!=null){
								saveBitmap(mBitmap);
							}
						}
						isRetry = true;
						TCAgent.onEvent(GetDetailActivity.this,"upload_photo_fail");
					}
		
				}, new BaseObject());
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Uploads the same way as saveBitmap, but success resubmits the profile through
	 * doUpdateInfoFlush or doUpdateInfo, as chosen by isFlush. The loading dialog its caller
	 * opened is removed by the callbacks of that resubmitted update.
	 */
	private void saveBitmapOnError(Bitmap bitmap,final boolean isFlush){
		try {
			TCAgent.onEvent(GetDetailActivity.this,"upload_photo");
			File f = new File(getCacheDir(), "tmp.jpg");
			f.createNewFile();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
			byte[] bitmapdata = bos.toByteArray();
			FileOutputStream fos = new FileOutputStream(f);
			fos.write(bitmapdata);
			fos.flush();
			AjaxParams params = new AjaxParams();
			params.put("uid", "" + Preferences.getInstance().getUserId());
			params.put("op", "addavatar");
			Log.d("devlog"," upload addavatar ");
			params.put("Filedata", f);
				new HttpXRequest<BaseObject>().post("http://app.avatar-server.example/home/do.php?ac=app", params, new ResponseXListener<BaseObject>() {

					@Override
					public void onSuccess(BaseObject status) {
						Log.d("xinplus","  update qq photo onSuccess "+status.toString());
						imageFlag = true;
						if (!TextUtils.isEmpty(status.getPhoto())) {
							Preferences.getInstance().setUserPhoto(status.getPhoto());
						}
						TCAgent.onEvent(GetDetailActivity.this,"upload_photo_ok");
						// isFlush keeps the resubmit on the same path as the one that got error
						// 1008, so it reaches the same destination activity.
						if(isFlush){
							doUpdateInfoFlush();
						}else {
							doUpdateInfo();
						}
					}

					@Override
					public void onError(BaseObject code) {
						Log.d("xinplus","  update qq photo onError");
						if(!isRetry){
							if(mBitmap!=null){
								// Retries pass isFlush through, so a successful retry also
								// resubmits on the original path.
								saveBitmapOnError(mBitmap,isFlush);
							}
						}
						isRetry = true;
						TCAgent.onEvent(GetDetailActivity.this,"upload_photo_error");
					}

					@Override
					public void onFail(BaseObject code) {
						Log.d("xinplus","  update qq photo onFail");
						if(!isRetry){
							if(mBitmap!=null){
								saveBitmapOnError(mBitmap,isFlush);
							}
						}
						isRetry = true;
						TCAgent.onEvent(GetDetailActivity.this,"upload_photo_fail");
					}
		
				}, new BaseObject());
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 判断sdcard是否被挂载
	 */
	private boolean hasSdcard() {
		// True only when the external storage state is MEDIA_MOUNTED, which the camera output file
		// and its later read both need.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 剪切图片
	 */
	private void crop(Uri uri) {
		// 裁剪图片意图
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Requests a square 1:1 crop scaled to 250 by 250 pixels and returned inline as the data
		// extra rather than written to a file.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		// 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CUT
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back asks for confirmation instead of closing, and returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			QuitDialog();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Confirming clears Preferences, opens ThirdpartyActivity and finishes this activity;
	 * cancelling only dismisses the dialog.
	 */
	public void QuitDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认退出登录？");
		builder.setTitle("提示");
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Preferences.getInstance().clear();
						Intent intent = new Intent(GetDetailActivity.this,	ThirdpartyActivity.class);
						startActivity(intent);
						finish();
					}
				});

		builder.create().show();
	}
	
/**
 * Province labels for the left wheel, padded with spaces that the dialog trims before writing;
 * index i pairs with row i of category2, and both arrays hold 34 entries in the same order.
 */
public String[] category1 = {"  北京  ", "  上海  ",
		            "  天津  ", "  重庆  ", "  河北  ",
	        		"  山西  ", " 内蒙古  ","  辽宁  ","  吉林  ", 
	        		" 黑龙江  ", " 江苏  ", "  浙江 ","  安徽  ", 
	        		"  福建 ", "  江西  ",
	        		"  山东 ", "  河南  ", "  湖北  ", 
		            "  湖南  ", "  广东  ", "  广西  ",
	        		"  海南  ", "  四川  ", "  贵州  ",
		            "  云南  ", "  西藏  ", "  陕西  ",
	        		"  甘肃  ", "  宁夏  ", "  青海  ",
		           "  新疆  ","  香港  ","  澳门  ","  台湾  "};

/**
 * City rows for the right wheel, shown as they are and trimmed only when the choice is written to
 * location_tv.
 */
public String[][] category2 = {
		// 北京市
		{"  东城  ", "  西城  ", "  崇文  ", "  宣武 ",  "  朝阳  ",
				"  丰台  ", "  石景山", "  海淀  ",
				" 门头沟  ", "  房山  ", "  通州  ", "  顺义  ",
				"  昌平  ", "  大兴  ", "  平谷  ", "  怀柔  ",
				"  密云  ", "  延庆  " },
		// 上海市
		{"崇明", "黄浦", "卢湾", "徐汇", "长宁", "静安", "普陀", "闸北", "虹口", "杨浦","闵行",
				"宝山", "嘉定", "浦东", "金山", "松江", "青浦", "南汇", "奉贤", "朱家角"},
		// 天津市
		{"天津", "和平", "东丽", "河东", "西青", "河西",
				"津南", "南开", "北辰", "河北", "武清", "红挢", "塘沽", "汉沽",
				"大港", "宁河", "静海", "宝坻", "蓟县"},
		// 重庆市
		{"万州", "涪陵", "渝中", "大渡口", "江北", "沙坪坝", "九龙坡", "南岸",
				"北碚", "万盛", "双挢", "渝北", "巴南", "黔江", "长寿", "綦江", "潼南",
				"铜梁", "大足", "荣昌", "壁山", "梁平", "城口", "丰都", "垫江", "武隆",
				"忠县", "开县", "云阳", "奉节", "巫山", "巫溪", "石柱", "秀山",
				"酉阳", "彭水", "江津", "合川", "永川", "南川" },
		// 河北省
		{"石家庄","保定","北戴河","沧州","承德",
				"丰润","邯郸","衡水","廊坊","南戴河","秦皇岛","唐山","新城","邢台","张家口"},
		// 山西省
		{"太原", "长治", "大同", "候马", "晋城", "离石", "临汾", "宁武", "朔州", "忻州",
				"阳泉", "榆次", "运城" },
		// 内蒙古自治区
		{"呼和浩特", "阿拉善盟", "包头", "赤峰", "东胜", "海拉尔", "集宁", "临河",
				"通辽", "乌海", "乌兰浩特", "锡林浩特" },
		// 辽宁省
		{"沈阳", "鞍山", "本溪", "朝阳", "大连", "丹东", "抚顺", "阜新",
				"葫芦岛", "锦州", "辽阳", "盘锦", "铁岭", "营口" },
		// 吉林省
		{"长春", "白城", "白山", "珲春", "辽源", "梅河", "吉林", "四平", "松原",
				"通化", "延吉" },
		// 黑龙江省
		{ "哈尔滨", "北安", "大庆", "大兴安岭", "鹤岗", "黑河", "佳木斯", "鸡西",
				"牡丹江", "齐齐哈尔", "七台河", "双鸭山", "绥化", "伊春" },
		// 江苏省
		{"南京", "常熟", "常州", "海门", "淮安", "江都", "江阴", "昆山",
				"连云港", "南通", "启东", "沭阳", "宿迁", "苏州", "太仓", "泰州", "同里",
				"无锡", "徐州", "盐城", "扬州", "宜兴", "仪征", "张家港", "镇江", "周庄"},
		// 浙江省
		{"杭州", "安吉", "慈溪", "定海", "奉化", "海盐", "黄岩", "湖州",
				"嘉兴", "金华", "临安", "临海", "丽水", "宁波", "瓯海", "平湖",
				"千岛湖", "衢州", "江山", "瑞安", "绍兴", "嵊州", "台州", "温岭",
				"温州", "余姚", "舟山" },
		// 安徽省
		{"合肥", "安庆", "蚌埠", "亳州", "巢湖", "滁州", "阜阳", "贵池", "淮北",
				"淮化", "淮南", "黄山", "九华山", "六安", "马鞍山", "宿州", "铜陵",
				"屯溪", "芜湖", "宣城" },
		// 福建省
		{"福州", "福安", "龙岩", "南平", "宁德", "莆田", "泉州", "三明", "邵武",
				"石狮", "晋江", "永安", "武夷山", "厦门", "漳州" },
		// 江西省
		{"南昌", "抚州", "赣州", "吉安", "景德镇", "井冈山", "九江", "庐山", "萍乡",
				"上饶", "新余", "宜春", "鹰潭" },
		// 山东省
		{"济南", "滨州", "兖州", "德州", "东营", "菏泽", "济宁", "莱芜", "聊城",
				"临沂", "蓬莱", "青岛", "曲阜", "日照", "泰安", "潍坊", "威海", "烟台",
				"枣庄", "淄博" },
		// 河南省
		{"郑州", "安阳", "鹤壁", "潢川", "焦作", "济源", "开封", "漯河", "洛阳",
				"南阳", "平顶山", "濮阳", "三门峡", "商丘", "新乡", "信阳", "许昌",
				"周口", "驻马店" },
		// 湖北省
		{"武汉", "恩施", "鄂州", "黄冈", "黄石", "荆门", "荆州", "潜江", "十堰",
				"随州", "武穴", "仙桃", "咸宁", "襄阳", "襄樊", "孝感", "宜昌" },
		// 湖南省
		{"长沙", "常德", "郴州", "衡阳", "怀化", "吉首", "娄底", "邵阳", "湘潭",
				"益阳", "岳阳", "永州", "张家界", "株洲" },
		// 广东省
		{"广州", "潮阳", "潮州", "澄海", "东莞", "佛山", "河源", "惠州", "江门",
				"揭阳", "开平", "茂名", "梅州", "清远", "汕头", "汕尾", "韶关", "深圳",
				"顺德", "阳江", "英德", "云浮", "增城", "湛江", "肇庆", "中山", "珠海" },
		// 广西
		{"南宁", "百色", "北海", "桂林", "防城港", "河池", "贺州", "柳州", "来宾",
				"钦州", "梧州", "贵港", "玉林" },
		// 海南
		{"海口", "三亚", "五指山", "琼海", "儋州", "文昌", "万宁", "东方", "定安",
				"屯昌", "澄迈", "临高", "万宁", "白沙黎族", "昌江黎族", "乐东黎族",
				"陵水黎族", "保亭黎族", "琼中黎族", "西沙群岛", "南沙群岛", "中沙群岛" },
		// 四川
		{"成都", "巴中", "达州", "德阳", "都江堰", "峨眉山", "涪陵", "广安", "广元",
				"九寨沟", "康定", "乐山", "泸州", "马尔康", "绵阳", "眉山", "南充",
				"内江", "攀枝花", "遂宁", "汶川", "西昌", "雅安", "宜宾", "自贡", "资阳" },
		// 贵州省
		{"贵阳", "安顺", "毕节", "都匀", "凯里", "六盘水", "铜仁", "兴义", "玉屏",
				"遵义" },
		// 云南省
		{ "昆明", "大理", "保山", "楚雄", "大理", "东川", "个旧", "景洪", "开远",
				"临沧", "丽江", "六库", "潞西", "曲靖", "思茅", "文山", "西双版纳",
				"玉溪", "中甸", "昭通" },
		// 西藏自治区
		{"拉萨", "阿里", "昌都", "林芝", "那曲", "日喀则", "山南" },
		// 陕西省
		{"西安", "安康", "宝鸡", "汉中", "渭南", "商州", "绥德", "铜川", "咸阳",
				"延安", "榆林" },
		// 甘肃省
		{"兰州", "白银", "定西", "敦煌", "甘南", "金昌", "酒泉", "临夏", "平凉",
				"天水", "武都", "武威", "西峰", "嘉峪关", "张掖" },
		// 宁夏回族自治区
		{"银川", "固原", "中卫", "石嘴山", "吴忠" },
		// 青海省
		{ "西宁", "德令哈", "格尔木", "共和", "海东", "海晏", "玛沁", "同仁", "玉树" },
		// 新疆维吾尔自治区
		{"乌鲁木齐", "石河子", "克拉玛依", "伊犁", "巴音郭勒", "昌吉",
				"克孜勒苏柯尔克孜", "博尔塔拉", "吐鲁番", "哈密", "喀什", "和田", "阿克苏" },
		// 香港特别行政区
		{"香港","九龙","新界"},
		// 澳门特别行政区
		{"澳门"},
		// 台湾省
		{ "台北", "基隆", "台南", "台中", "高雄", "屏东", "南投", "云林", "新竹",
				"彰化", "苗栗", "嘉义", "花莲", "桃园", "宜兰", "台东", "金门", "马祖",
				"澎湖", "其它"}};
}
