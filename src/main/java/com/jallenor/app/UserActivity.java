/*
 * Shows the signed-in user's profile and edits it field by field. Each onResume reloads the
 * profile through getData, and the response listener fills the views through updateInfo(User),
 * which also caches the values in fields. Taps go through onClick. Some rows open a separate
 * editing activity with a key and the cached value. Sex, location and the avatar are edited here:
 * a choice dialog, a two-wheel province/city dialog, and a camera-or-gallery pick that returns
 * through onActivityResult, goes to the system cropper and is then uploaded. Preferences carries
 * state across these paths: user id, sex index, bound phone and photo URL.
 */
package com.jallenor.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.guozg.wheelview.views.ArrayWheelAdapter;
import com.guozg.wheelview.views.OnWheelChangedListener;
import com.guozg.wheelview.views.WheelView;
import com.jallenor.app.bean.BaseObject;
import com.jallenor.app.bean.User;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.HttpXRequest;
import com.jallenor.app.net.ResponseXListener;
import com.jallenor.app.thread.pool.QQTokenKeeper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.tsz.afinal.http.AjaxParams;

public class UserActivity extends SherlockFragmentActivity implements View.OnClickListener {
	private Context mContext;

	/**
	 * The camera writes its shot under this name in the external storage root, and
	 * onActivityResult rebuilds the same path for the cropper, so both places must use one name.
	 */
	private final static String PHOTO_FILE_NAME = "temp_photo.jpg";
	/**
	 * The three avatar stages are told apart by these codes in onActivityResult, so they must
	 * differ from each other and from REQUEST_CODE_PHONE (100).
	 */
	private final static int PHOTO_REQUEST_CAMERA = 1;
	private final static int PHOTO_REQUEST_GALLERY = 2;
	private final static int PHOTO_REQUEST_CUT = 3;

	/**
	 * For the nickname, QQ, WeChat and email rows, onClick calls getTag().toString() to get the
	 * field key it sends. Each of those rows needs a tag in the layout, or that call throws a
	 * NullPointerException.
	 */
	private RelativeLayout qq_content, msn_content, email_content,
			mobile_content, name_content, sex_content, change_tag_id,
			change_game_id, location_content;

	private Button overButton, btn_return;

	private TextView title_name, mTxtQQ, mTxtWX, mTxtEmail, mTxtMobile,
			mTxtUserId, mTxtUseName, mTxtSex, mTextLbs;

	/**
	 * bitmap holds the last cropped avatar; tempFile is set to the camera output path when the
	 * camera result arrives.
	 */
	private ImageView mImageView;
	private Bitmap bitmap;
	private File tempFile;
	/**
	 * Indices picked in the location dialog. leftPosition indexes category1 and the outer array of
	 * category2; rightPosition indexes the inner array chosen by leftPosition.
	 */
	int leftPosition = 0, rightPosition = 0;
	String addr_tv;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before content is set, so this call
		// must stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_info);
		InitTitleText();
		mContext = this;
		// uid is static and falls back to 0 when the extra is absent; getData sends it to the
		// server.
		uid = getIntent().getIntExtra("uid", 0);

		// Restores the last chosen sex index so the choice dialog opens with that item checked.
		checkItem = Preferences.getInstance().getCheckItem();
		loadPhoto(Preferences.getInstance().getUserPhoto());
		mImageView = ((ImageView) findViewById(R.id.user_icon));
		mImageView.setOnClickListener(this);

		sex_content = (RelativeLayout) findViewById(R.id.sex_content);
		sex_content.setOnClickListener(this);

		qq_content = (RelativeLayout) findViewById(R.id.qq_content);
		qq_content.setOnClickListener(this);

		msn_content = (RelativeLayout) findViewById(R.id.wx_content);
		msn_content.setOnClickListener(this);

		email_content = (RelativeLayout) findViewById(R.id.email_content);
		email_content.setOnClickListener(this);

		mobile_content = (RelativeLayout) findViewById(R.id.phn_content);
		mobile_content.setOnClickListener(this);

		name_content = (RelativeLayout) findViewById(R.id.nickname_content);
		name_content.setOnClickListener(this);
		mTxtUserId = (TextView) findViewById(R.id.user_id);

		mTxtUseName = (TextView) findViewById(R.id.nick_name_edit);
		mTxtUseName.setOnClickListener(this);

		overButton = ((Button) findViewById(R.id.end_user));
		overButton.setOnClickListener(this);

		change_tag_id = (RelativeLayout) findViewById(R.id.change_tag_id);
		change_tag_id.setOnClickListener(this);

		change_game_id = (RelativeLayout) findViewById(R.id.change_game_id);
		change_game_id.setOnClickListener(this);

		location_content = (RelativeLayout) findViewById(R.id.location_content);
		location_content.setOnClickListener(this);

		mTxtQQ = (TextView) findViewById(R.id.tv_qq);
		mTxtWX = (TextView) findViewById(R.id.tv_wx);
		mTxtEmail = (TextView) findViewById(R.id.tv_email);
		mTxtMobile = (TextView) findViewById(R.id.tv_phn);
		mTxtSex = (TextView) findViewById(R.id.tv_sex);
		mTextLbs = (TextView) findViewById(R.id.tv_location);
	}

	private void InitTitleText() {
		title_name = (TextView) findViewById(R.id.title_name);

		title_name.setText(getResources().getString(R.string.my_info));
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
	}

	/**
	 * Shows the loading dialog and then requests the profile for uid. The listener from
	 * createLoginResponseListener removes the dialog on success, error and failure alike.
	 */
	private void getData() {
		DialogHelper.loadingDialog(this, "获取资料中，请稍后", false, null);
		HttpRequest.getInfo(USER_ACTIVITY, uid, createLoginResponseListener());
	}

	/**
	 * 返回键的监听
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a BACK key-down is handled here: the activity finishes with a slide-right
		// animation. Returning true consumes the event so the default back handling does not also
		// run.
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_quick:
			toRegister();
			break;
		// The nickname, QQ, WeChat and email rows share one path. Each passes its tag as key and
		// the value cached by the last profile load; that value is null until a load succeeds.
		case R.id.nickname_content:
			updateInfo(name_content.getTag().toString(), NickValue);
			break;
		case R.id.user_icon:
			changePhoto();
			break;
		case R.id.qq_content:
			updateInfo(qq_content.getTag().toString(), qqValue);
			break;
		case R.id.wx_content:
			updateInfo(msn_content.getTag().toString(), msnValue);
			break;
		case R.id.email_content:
			updateInfo(email_content.getTag().toString(), emailValue);
			break;
		case R.id.phn_content:
			// Started for a result so that onActivityResult can refresh the phone label from
			// Preferences when the binding screen returns RESULT_OK.
			intent = new Intent(UserActivity.this, BindPhoneActivity.class);
			startActivityForResult(intent, REQUEST_CODE_PHONE);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.sex_content:
			getSexByChoose();
			break;
		case R.id.location_content:
			showSelectDialog(mContext, category1, category2);
			break;
		// Finishes with the left-slide animation, unlike the back key, which slides right.
		case R.id.end_user:
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		}
	}

	/**
	 * The edit result is not awaited here. The next onResume calls getData, and the reloaded
	 * profile shows the change.
	 */
	private void updateInfo(String key, String value) {
		Intent intent = new Intent(UserActivity.this,
				ChangeNickNameActivity.class);
		intent.putExtra("key", key);
		intent.putExtra("value", value);

		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * Index of the checked sex item (0 or 1), kept in Preferences so it survives restarts.
	 */
	int checkItem = 0;

	private void getSexByChoose() {
		final String[] data = { "男", "女" };

		// A tap dismisses the dialog, updates the label, stores the index and sends which + 1 as
		// the "sex" value. For example, picking the second item sends "2", and on success stores
		// sex 2, which updateInfo(User) maps back to the second label.
		new AlertDialog.Builder(UserActivity.this)
				.setTitle("请选择")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(data, checkItem,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								mTxtSex.setText(data[which]);
								checkItem = which;
								Preferences.getInstance()
										.setCheckItem(checkItem);
								HttpRequest
										.updateInfo(
												Preferences.getInstance()
														.getUserId(),
												"sex",
												(which + 1) + "",
												createUpdateSexInfoResponseListener(
														Preferences
																.getInstance()
																.getUserId(),
														(which + 1)));
							}
						}).setNegativeButton("取消", null).show();

	}

	/**
	 * 请求服务器更新用户信息
	 * */
	private ResponseXListener<BaseObject> createUpdateInfoResponseListener() {
		// Used for location saves. All three outcomes remove the loading dialog; error and failure
		// show the server's errmsg.
		return new ResponseXListener<BaseObject>() {

			@Override
			public void onSuccess(BaseObject status) {
				DialogHelper.removeLoadingDialog();
				XinPlusToastHelper.showShortCompleted("保存成功");
			}

			@Override
			public void onError(BaseObject code) {
				DialogHelper.removeLoadingDialog();
				XinPlusToastHelper.showShortError(code.errmsg);
			}

			@Override
			public void onFail(BaseObject code) {
				DialogHelper.removeLoadingDialog();
				XinPlusToastHelper.showShortError(code.errmsg);
			}

		};
	}

	/**
	 * Same as the generic listener, but a success with error code 0 also stores the numeric sex in
	 * Preferences. updateInfo(User) reads that stored value to build the sex label.
	 */
	private ResponseXListener<BaseObject> createUpdateSexInfoResponseListener(
			final int userId, final int sex) {
		return new ResponseXListener<BaseObject>() {

			@Override
			public void onSuccess(BaseObject status) {
				DialogHelper.removeLoadingDialog();
				XinPlusToastHelper.showShortCompleted("保存成功");
				// The "saved" toast above shows whatever the code is; only error code 0 updates
				// the stored sex.
				if (status.getErrorCode() == 0) {
					Preferences.getInstance().setUserSex((sex));
				}
			}

			@Override
			public void onError(BaseObject code) {
				DialogHelper.removeLoadingDialog();
				XinPlusToastHelper.showShortError(code.errmsg);
			}

			@Override
			public void onFail(BaseObject code) {
				DialogHelper.removeLoadingDialog();
				XinPlusToastHelper.showShortError(code.errmsg);
			}

		};
	}

	/**
	 * 更改头像方式
	 * */
	private void changePhoto() {
		// Item index 0 of select_dialog_items starts the camera; every other index opens the
		// gallery.
		AlertDialog builder = new AlertDialog.Builder(this).setTitle("设定头像")
				.setItems(R.array.select_dialog_items,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {

								if (which == 0)
									camera();
								else
									gallery();
							}
						}).create();
		builder.show();

	}

	/**
	 * 加载用户头像
	 * */
	private void loadPhoto(String url) {
		// A null or empty URL skips the fetch. The callback ignores null bitmaps and bitmaps with
		// zero height.
		if (!TextUtils.isEmpty(url)) {
			ImageFetcher.fetch(url, new ImageFetcher.ImageloadCallback() {

				@Override
				public void onSuccess(Bitmap bitmap) {
					if (null != bitmap) {
						if (bitmap.getHeight() > 0)
							mImageView.setImageBitmap(bitmap);
					}
				}

			});
		}
	}

	/**
	 * 从相册中取图片
	 */
	private void gallery() {
		// The picked image's URI comes back in data.getData() under PHOTO_REQUEST_GALLERY.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	/**
	 * 从相机中取图片
	 */
	public void camera() {
		// 判断是否存在sd卡
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Only when external storage is mounted does the camera get an EXTRA_OUTPUT file. The
		// camera result branch checks hasSdcard again to decide whether to crop that file.
		if (hasSdcard()) {
			// 存储到SDCard
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
					Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
		}
		startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Each request code leads to the next step. A gallery or camera image goes to crop(), a
		// crop result is shown and uploaded, and a phone result refreshes the label.
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			if (data != null) {
				Uri uri = data.getData();
				crop(uri);

			}
		} else if (requestCode == PHOTO_REQUEST_CAMERA) {

			// Rebuilds the same path camera() passed as EXTRA_OUTPUT, so the cropper reads the
			// file the camera wrote.
			if (hasSdcard()) {
				tempFile = new File(Environment.getExternalStorageDirectory(),
						PHOTO_FILE_NAME);

				crop(Uri.fromFile(tempFile));
			} else {
				Toast.makeText(this, "11111111", Toast.LENGTH_LONG).show();
			}

		} else if (requestCode == PHOTO_REQUEST_CUT) {
			try {
				// crop() asks for return-data, so the 160x160 bitmap comes back inline under the
				// "data" extra. If data is null, the exception is caught below and nothing is
				// shown or uploaded.
				bitmap = data.getParcelableExtra("data");
				mImageView.setImageBitmap(bitmap);
				saveBitmap(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (requestCode == REQUEST_CODE_PHONE) {
			if (resultCode == RESULT_OK) {
				mobileValue = Preferences.getInstance().getBindPhone();
				mTxtMobile.setText(mobileValue);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	String mobileValue;

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, including after the picker, cropper or edit
		// screens, so the profile and loading dialog come back each time.
		getData();

	}

	/**
	 * Writes the bitmap to "tmp.jpg" in the cache directory, replacing any earlier copy, then
	 * posts it with uid and op "addavatar". On success it stores the returned photo URL, which the
	 * next onCreate loads through loadPhoto.
	 */
	private void saveBitmap(Bitmap bitmap) {

		File f;
		try {
			f = new File(getCacheDir(), "tmp.jpg");
			f.createNewFile();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// PNG is lossless, so Bitmap.compress ignores the quality argument of 0 here.
			bitmap.compress(Bitmap.CompressFormat.PNG, 0 , bos);
			byte[] bitmapdata = bos.toByteArray();
			FileOutputStream fos = new FileOutputStream(f);
			fos.write(bitmapdata);
			fos.flush();
			fos.close();
			
			AjaxParams params = new AjaxParams();
			params.put("uid", "" + Preferences.getInstance().getUserId());
			params.put("op", "addavatar");
			params.put("Filedata", f);
			new HttpXRequest<BaseObject>().post(
					"http://app.example/home/do.php?ac=app", params,
					new ResponseXListener<BaseObject>() {
						@Override
						public void onSuccess(BaseObject status) {
							Preferences.getInstance().setUserPhoto(
									status.getPhoto());
						}

						@Override
						public void onError(BaseObject code) {
						}

						@Override
						public void onFail(BaseObject code) {
						}
					}, new BaseObject());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only for MEDIA_MOUNTED; a read-only mount or no storage gives false.
	 */
	private boolean hasSdcard() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 调用系统的裁剪功能
	 */
	private void crop(Uri uri) {
		// Asks the system crop activity for a 1:1, 160x160 JPEG without face detection. With
		// return-data set, the bitmap comes back in the result extras under PHOTO_REQUEST_CUT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// 设置宽高比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// 设置裁剪图片宽高
		intent.putExtra("outputX", 160);
		intent.putExtra("outputY", 160);
		// 裁剪的输出图片格式
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	private void toRegister() {
	}

	/**
	 * Success fills the screen through updateInfo(User); error and failure show errmsg. All three
	 * remove the loading dialog opened by getData.
	 */
	private ResponseXListener<User> createLoginResponseListener() {
		return new ResponseXListener<User>() {

			@Override
			public void onSuccess(User status) {
				DialogHelper.removeLoadingDialog();
				updateInfo(status);

			}

			@Override
			public void onError(User code) {
				DialogHelper.removeLoadingDialog();

				XinPlusToastHelper.showShortError(code.errmsg);

			}

			@Override
			public void onFail(User code) {
				DialogHelper.removeLoadingDialog();

				XinPlusToastHelper.showShortError(code.errmsg);
			}

		};
	}

	/**
	 * Values cached by the last profile load and passed as "value" to the editing screen. They
	 * stay null before the first successful load.
	 */
	String NickValue, qqValue, msnValue, emailValue, nickName;

	/**
	 * QQ and WeChat come from Preferences, not from the response. The other text fields come from
	 * the response.
	 */
	protected void updateInfo(User status) {
		NickValue = status.getName();
		qqValue = Preferences.getInstance().getUserQQ();
		msnValue = Preferences.getInstance().getUserWx();
		emailValue = status.getEmail();
		mobileValue = status.getMobile();
		nickName = status.getUserName();
		// Both province and city are trimmed below, so the response must carry non-null values for
		// them.
		String province = status.getProvince();
		String city = status.getCity();

		mTextLbs.setText(province.trim() + " " + city.trim());

		// Builds "qd+" plus the stored QQ openid. If that string contains the stored user name,
		// the id row reads as a QQ login; otherwise it shows the account name. For example, openid
		// "ABC" gives "qd+ABC", which matches a stored name "qd+ABC".
		String tt = "qd+"
				+ QQTokenKeeper.readAccessToken(mContext).getOpenid();
		Preferences.getInstance().getUserName();

		if (tt.contains(Preferences.getInstance().getUserName())) {
			mTxtUserId.setText("通过QQ登录");
		} else {
			mTxtUserId.setText(nickName);
		}

		if (!TextUtils.isEmpty(status.getName())) {
			mTxtUseName.setText(status.getName());
		}

		mTxtQQ.setText(Preferences.getInstance().getUserQQ());
		mTxtWX.setText(Preferences.getInstance().getUserWx());
		mTxtEmail.setText(status.getEmail());

		// An empty mobile in the response falls back to the stored binding; a non-empty one
		// overwrites the stored binding.
		if (TextUtils.isEmpty(status.getMobile())) {
			mTxtMobile.setText(Preferences.getInstance().getBindPhone());
		} else {
			Preferences.getInstance().setBindPhone(status.getMobile());
			mTxtMobile.setText(status.getMobile());
		}

		// Maps the stored sex code: 0 shows the prompt, 1 and 2 the two choices. Any other value
		// leaves the label as it was.
		if (Preferences.getInstance().getUserSex() == 0) {
			mTxtSex.setText("请选择");
		} else if (Preferences.getInstance().getUserSex() == 1) {
			mTxtSex.setText("男");
		} else if (Preferences.getInstance().getUserSex() == 2) {
			mTxtSex.setText("女");
		}

	}

	/**
	 * right[i] must list the cities for left[i]. The right wheel starts with right[0], and the
	 * left wheel's listener swaps it as the left selection changes.
	 */
	private void showSelectDialog(Context context, final String[] left,
			final String[][] right) {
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
		wheelRight.setAdapter(new ArrayWheelAdapter<String>(right[0]));

		LinearLayout.LayoutParams paramsLeft = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.5f);
		paramsLeft.gravity = Gravity.LEFT;
		LinearLayout.LayoutParams paramsRight = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.5f);
		paramsRight.gravity = Gravity.RIGHT;
		llContent.addView(wheelLeft, paramsLeft);
		llContent.addView(wheelRight, paramsRight);

		wheelLeft.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				wheelRight
						.setAdapter(new ArrayWheelAdapter<String>(right[newValue]));
				// Centres the new city list. For example, moving to index 1 (20 entries) selects
				// item 10, and index 32 (one entry) selects 0.
				wheelRight.setCurrentItem(right[newValue].length / 2);
			}
		});

		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Both indices are read only on confirm. The label is rebuilt from the
						// trimmed names, so index 1 then 3 shows "上海 徐汇".
						leftPosition = wheelLeft.getCurrentItem();
						String vLeft = left[leftPosition];
						rightPosition = wheelRight.getCurrentItem();
						String vRight = right[leftPosition][rightPosition];

						mTextLbs.setText(vLeft.trim() + " " + vRight.trim());
						dialog.dismiss();

						// The trimmed label is sent with spaces turned into "&", so "上海 徐汇" goes
						// out as "上海&徐汇".
						HttpRequest
								.updateInfo(
										Preferences.getInstance().getUserId(),
										"location",
										mTextLbs.getText().toString().trim()
												.replaceAll(" ", "&"),
										createUpdateInfoResponseListener());
					}
				});

		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				});
		dialog.setView(llContent);

		if (!dialog.isShowing()) {
			dialog.show();

		}

	}

	private final int REQUEST_CODE_PHONE = 100;
	private static int USER_ACTIVITY = 4;
	/**
	 * Static, so every instance shares it, and each launch overwrites it with its own extra.
	 */
	static int uid;

	/**
	 * 34 provinces padded with spaces; the padding is trimmed before display and sending.
	 */
	public String[] category1 = { "  北京  ", "  上海  ", "  天津  ", "  重庆  ",
			"  河北  ", "  山西  ", " 内蒙古  ", "  辽宁  ", "  吉林  ", " 黑龙江  ",
			" 江苏  ", "  浙江 ", "  安徽  ", "  福建 ", "  江西  ", "  山东 ", "  河南  ",
			"  湖北  ", "  湖南  ", "  广东  ", "  广西  ", "  海南  ", "  四川  ",
			"  贵州  ", "  云南  ", "  西藏  ", "  陕西  ", "  甘肃  ", "  宁夏  ",
			"  青海  ", "  新疆  ", "  香港  ", "  澳门  ", "  台湾  " };

	/**
	 * Row i holds the cities of category1[i]. Both arrays must keep the same length and order,
	 * because confirm reads right[leftPosition][rightPosition].
	 */
	public String[][] category2 = {
			{ "  东城  ", "  西城  ", "  崇文  ", "  宣武 ", "  朝阳  ", "  丰台  ",
					"  石景山", "  海淀  ", " 门头沟  ", "  房山  ", "  通州  ",
					"  顺义  ", "  昌平  ", "  大兴  ", "  平谷  ", "  怀柔  ",
					"  密云  ", "  延庆  " },
			{ "崇明", "黄浦", "卢湾", "徐汇", "长宁", "静安", "普陀", "闸北", "虹口", "杨浦",
					"闵行", "宝山", "嘉定", "浦东", "金山", "松江", "青浦", "南汇", "奉贤",
					"朱家角" },
			{ "天津", "和平", "东丽", "河东", "西青", "河西", "津南", "南开", "北辰", "河北",
					"武清", "红挢", "塘沽", "汉沽", "大港", "宁河", "静海", "宝坻", "蓟县" },
			{ "万州", "涪陵", "渝中", "大渡口", "江北", "沙坪坝", "九龙坡", "南岸", "北碚", "万盛",
					"双挢", "渝北", "巴南", "黔江", "长寿", "綦江", "潼南", "铜梁", "大足", "荣昌", "壁山",
					"梁平", "城口", "丰都", "垫江", "武隆", "忠县", "开县", "云阳", "奉节", "巫山",
					"巫溪", "石柱", "秀山", "酉阳", "彭水", "江津", "合川", "永川", "南川" },
			{ "石家庄", "保定", "北戴河", "沧州", "承德", "丰润", "邯郸", "衡水", "廊坊", "南戴河",
					"秦皇岛", "唐山", "新城", "邢台", "张家口" },
			{ "太原", "长治", "大同", "侯马", "晋城", "离石", "临汾", "宁武", "朔州", "忻州",
					"阳泉", "榆次", "运城" },
			{ "呼和浩特", "阿拉善盟", "包头", "赤峰", "东胜", "海拉尔", "集宁", "临河", "通辽", "乌海",
					"乌兰浩特", "锡林浩特" },
			{ "沈阳", "鞍山", "本溪", "朝阳", "大连", "丹东", "抚顺", "阜新", "葫芦岛", "锦州", "辽阳",
					"盘锦", "铁岭", "营口" },
			{ "长春", "白城", "白山", "珲春", "辽源", "梅河", "吉林", "四平", "松原", "通化", "延吉" },
			{ "哈尔滨", "北安", "大庆", "大兴安岭", "鹤岗", "黑河", "佳木斯", "鸡西", "牡丹江", "齐齐哈尔",
					"七台河", "双鸭山", "绥化", "伊春" },
			{ "南京", "常熟", "常州", "海门", "淮安", "江都", "江阴", "昆山", "连云港", "南通",
					"启东", "沭阳", "宿迁", "苏州", "太仓", "泰州", "同里", "无锡", "徐州", "盐城",
					"扬州", "宜兴", "仪征", "张家港", "镇江", "周庄" },
			{ "杭州", "安吉", "慈溪", "定海", "奉化", "海盐", "黄岩", "湖州", "嘉兴", "金华", "临安",
					"临海", "丽水", "宁波", "瓯海", "平湖", "千岛湖", "衢州", "江山", "瑞安", "绍兴",
					"嵊州", "台州", "温岭", "温州", "余姚", "舟山" },

			{ "合肥", "安庆", "蚌埠", "亳州", "巢湖", "滁州", "阜阳", "贵池", "淮北", "淮化", "淮南",
					"黄山", "九华山", "六安", "马鞍山", "宿州", "铜陵", "屯溪", "芜湖", "宣城" },

			{ "福州", "福安", "龙岩", "南平", "宁德", "莆田", "泉州", "三明", "邵武", "石狮", "晋江",
					"永安", "武夷山", "厦门", "漳州" },

			{ "南昌", "抚州", "赣州", "吉安", "景德镇", "井冈山", "九江", "庐山", "萍乡", "上饶", "新余",
					"宜春", "鹰潭" },

			{ "济南", "滨州", "兖州", "德州", "东营", "菏泽", "济宁", "莱芜", "聊城", "临沂", "蓬莱",
					"青岛", "曲阜", "日照", "泰安", "潍坊", "威海", "烟台", "枣庄", "淄博" },

			{ "郑州", "安阳", "鹤壁", "潢川", "焦作", "济源", "开封", "漯河", "洛阳", "南阳", "平顶山",
					"濮阳", "三门峡", "商丘", "新乡", "信阳", "许昌", "周口", "驻马店" },

			{ "武汉", "恩施", "鄂州", "黄冈", "黄石", "荆门", "荆州", "潜江", "十堰", "随州", "武穴",
					"仙桃", "咸宁", "襄阳", "襄樊", "孝感", "宜昌" },

			{ "长沙", "常德", "郴州", "衡阳", "怀化", "吉首", "娄底", "邵阳", "湘潭", "益阳", "岳阳",
					"永州", "张家界", "株洲" },

			{ "广州", "潮阳", "潮州", "澄海", "东莞", "佛山", "河源", "惠州", "江门", "揭阳", "开平",
					"茂名", "梅州", "清远", "汕头", "汕尾", "韶关", "深圳", "顺德", "阳江", "英德",
					"云浮", "增城", "湛江", "肇庆", "中山", "珠海" },

			{ "南宁", "百色", "北海", "桂林", "防城港", "河池", "贺州", "柳州", "来宾", "钦州", "梧州",
					"贵港", "玉林" },

			{ "海口", "三亚", "五指山", "琼海", "儋州", "文昌", "万宁", "东方", "定安", "屯昌", "澄迈", "临高",
					"万宁", "白沙黎族", "昌江黎族", "乐东黎族", "陵水黎族", "保亭黎族", "琼中黎族",
					"西沙群岛", "南沙群岛", "中沙群岛" },

			{ "成都", "巴中", "达州", "德阳", "都江堰", "峨眉山", "涪陵", "广安", "广元", "九寨沟",
					"康定", "乐山", "泸州", "马尔康", "绵阳", "眉山", "南充", "内江", "攀枝花", "遂宁",
					"汶川", "西昌", "雅安", "宜宾", "自贡", "资阳" },

			{ "贵阳", "安顺", "毕节", "都匀", "凯里", "六盘水", "铜仁", "兴义", "玉屏", "遵义" },

			{ "昆明", "大理", "保山", "楚雄", "大理", "东川", "个旧", "景洪", "开远", "临沧", "丽江",
					"六库", "潞西", "曲靖", "思茅", "文山", "西双版纳", "玉溪", "中甸", "昭通" },

			{ "拉萨", "阿里", "昌都", "林芝", "那曲", "日喀则", "山南" },

			{ "西安", "安康", "宝鸡", "汉中", "渭南", "商州", "绥德", "铜川", "咸阳", "延安", "榆林" },

			{ "兰州", "白银", "定西", "敦煌", "甘南", "金昌", "酒泉", "临夏", "平凉", "天水", "武都",
					"武威", "西峰", "嘉峪关", "张掖" },

			{ "银川", "固原", "中卫", "石嘴山", "吴忠" },

			{ "西宁", "德令哈", "格尔木", "共和", "海东", "海晏", "玛沁", "同仁", "玉树" },

			{ "乌鲁木齐", "石河子", "克拉玛依", "伊犁", "巴音郭勒", "昌吉", "克孜勒苏柯尔克孜",
					"博尔塔拉", "吐鲁番", "哈密", "喀什", "和田", "阿克苏" },

			{ "香港", "九龙", "新界" }, { "澳门" },

			{ "台北", "基隆", "台南", "台中", "高雄", "屏东", "南投", "云林", "新竹", "彰化", "苗栗",
					"嘉义", "花莲", "桃园", "宜兰", "台东", "金门", "马祖", "澎湖", "其它" } };
}
