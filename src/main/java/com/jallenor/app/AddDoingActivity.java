/*
 * Lets a signed-in user publish an event: the user picks a category from an image gallery loaded
 * from the server, ticks one or more preset toggles, types a message and gives at least one
 * account. Tapping send goes through login(), which sends anonymous users to LoginActivity and
 * otherwise validates the form and posts it via HttpRequest.addEvent. mListCat and mCheckedCId are
 * shared by the category callback, the gallery click listener, ImageAdapter and login(). On
 * success the entered accounts are saved to Preferences, and onResume fills them in on later
 * visits.
 */
package com.jallenor.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.jallenor.app.bean.BaseObject;
import com.jallenor.app.bean.EventCat;
import com.jallenor.app.bean.EventCatStatus;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;

import java.util.ArrayList;
import java.util.List;

public class AddDoingActivity extends SherlockFragmentActivity implements
		View.OnClickListener {

	private EditText mEditMessage;
	private EditText mEditTitle;
	private Button mBtnAdd;
	private Context mContext;
	private EditText mEditQQ;
	private EditText mEditWX;
	private Gallery mGridView;
	DisplayImageOptions options;
	/**
	 * Parallel arrays: the toggle at index i adds mToggleBtnStr[i] to the title, so both arrays
	 * must keep the same length and order.
	 */
	private int[] mToggleBtnIndexs = { R.id.togglea, R.id.toggleb, R.id.togglec,
			R.id.toggled, R.id.togglee, R.id.togglef, R.id.toggleg };
	private String[] mToggleBtnStr = { "互送爱心", "求超越", "求合体", "互送草", "互送体力",
			"家族收人", "求解锁" };

	List<EventCat> mListCat = new ArrayList<EventCat>(0);
	/**
	 * Position in mListCat of the highlighted category, not a category id; the server cid is read
	 * from the EventCat at this position.
	 */
	private int mCheckedCId = 0;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.doing_create);
		mContext = this;

		// Shared by every gallery cell; memory and disk caching let recycled cells reuse category
		// pictures already fetched, and RGB_565 uses half the bitmap memory of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		mEditMessage = (EditText) findViewById(R.id.et_msg);
		mEditTitle = (EditText) findViewById(R.id.et_intro);
		mBtnAdd = (Button) findViewById(R.id.btn_send);
		mBtnAdd.setOnClickListener(this);
		mEditQQ = (EditText) findViewById(R.id.et_qq);
		mEditWX = (EditText) findViewById(R.id.et_wx);
		mGridView = (Gallery) findViewById(R.id.gv_games);

		// The first toggle starts checked, so an untouched form already produces a non-empty
		// title.
		ToggleButton btnToggleA = (ToggleButton) findViewById(R.id.togglea);
		btnToggleA.setChecked(true);
		loadEventCat();
	}

	private void loadEventCat() {
		HttpRequest.eventCatList(new ResponseXListener<EventCatStatus>() {

			@Override
			public void onSuccess(EventCatStatus object) {
				// Runs on server success only; on error or failure the gallery gets no adapter and
				// login() stops at its empty-list check without a message.
				mListCat.addAll(object.getDoings());
				// start with the middle category selected
				mCheckedCId = object.getDoings().size() / 2;
				mGridView.setAdapter(new ImageAdapter());
				mGridView
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// A tap only moves the index; refreshing the adapter makes getView
								// redraw every visible cell's mark against the new index.
								mCheckedCId = position;
								ImageAdapter adapter = (ImageAdapter) mGridView
										.getAdapter();
								adapter.notifyDataSetChanged();
							}
						});
				// Scrolls the gallery to the chosen position, for example index 2 with 5
				// categories, or 0 with an empty list.
				mGridView.setSelection(mCheckedCId);
			}

			@Override
			public void onError(EventCatStatus code) {

			}

			@Override
			public void onFail(EventCatStatus code) {

			}

		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		boolean result = true;
		switch (menuItem.getItemId()) {
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		default:
			result = super.onOptionsItemSelected(menuItem);
			break;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			login();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs on return from LoginActivity, so a user who just signed in gets stored
		// accounts filled in; fields stay as they are when nothing is stored.
		if (Preferences.getInstance().getUserId() > 0) {
			if (TextUtils.isEmpty(Preferences.getInstance().getUserQQ()) == false) {
				mEditQQ.setText(Preferences.getInstance().getUserQQ());
			}
			if (TextUtils.isEmpty(Preferences.getInstance().getUserWx()) == false) {
				mEditWX.setText(Preferences.getInstance().getUserWx());
			}
		}
	}

	private void login() {
		final int uid = Preferences.getInstance().getUserId();
		// A non-positive id means nobody is signed in; the typed form is kept and can be sent
		// after returning.
		if (uid <= 0) {
			final Intent intent = new Intent(mContext, LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else {
			String title = "";
			final String msg = mEditMessage.getText().toString().trim();
			// Builds the title from the checked toggles in array order, each label followed by a
			// space: checking togglea and togglec gives label a, space, label c, space.
			for (int i = 0; i < this.mToggleBtnIndexs.length; ++i) {
				ToggleButton btnToggle = (ToggleButton) findViewById(this.mToggleBtnIndexs[i]);
				if (btnToggle.isChecked() == true) {
					title += this.mToggleBtnStr[i] + " ";
				}
			}
			// Checks run in the order title, category list, accounts, and the first failure ends
			// the send; only the title and account checks show a toast.
			if (title.equals("")) {
				Toast toast = Toast.makeText(mContext, "想在游戏里做什么呢？至少也要选一个吧。",
						Toast.LENGTH_LONG);
				toast.show();
				return;
			}
			final String message = msg;
			if (mListCat.size() == 0) {
				return;
			}
			// mCheckedCId comes from the load callback (size / 2) or a gallery tap, both inside
			// mListCat's bounds once the list is non-empty.
			final EventCat cat = mListCat.get(mCheckedCId);
			final String qq = mEditQQ.getText().toString().trim();
			final String wx = mEditWX.getText().toString().trim();
			if (qq.equals("") && wx.equals("")) {
				Toast toast = Toast.makeText(mContext, "至少填写一个游戏帐号，方便好友添加。",
						Toast.LENGTH_LONG);
				toast.show();
				return;
			}
			DialogHelper.loadingDialog(this, "正在发布，请稍后", false, null);
			// The toggle text is passed as the title and the typed text as the message.
			HttpRequest.addEvent(Preferences.getInstance().getUserId(),
					Preferences.getInstance().getUserName(), cat.getCid(),
					title, message, qq, wx,
					createAddDoingResponseListener(qq, wx));
		}
	}

	private void toRegister() {
		final Intent intent = new Intent(mContext, RegisterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * qq and wx are captured so the accounts are saved only after the server accepts the event;
	 * error and failure both just dismiss the dialog and show the server's errmsg.
	 */
	private ResponseXListener<BaseObject> createAddDoingResponseListener(
			final String qq, final String wx) {
		final ResponseXListener<BaseObject> listener = new ResponseXListener<BaseObject>() {
			@Override
			public void onSuccess(BaseObject status) {
				DialogHelper.removeLoadingDialog();
				XinPlusToastHelper.showShortCompleted("发布成功");
				AddDoingActivity.this.finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				Preferences.getInstance().setUserQQ(qq);
				Preferences.getInstance().setUserWx(wx);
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
		return listener;
	}

	/**
	 * Gallery adapter over mListCat; each cell shows a category picture plus a selected or
	 * unselected mark depending on mCheckedCId.
	 */
	public class ImageAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		ImageAdapter() {
			inflater = LayoutInflater.from(AddDoingActivity.this);
		}

		@Override
		public int getCount() {
			return mListCat.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			final ViewHolder holder;
			// Recycled cells reuse the holder stored in their tag, so findViewById runs only when
			// a cell is first inflated.
			if (convertView == null) {
				view = inflater.inflate(R.layout.item_grid_image, parent, false);
				holder = new ViewHolder();
				assert view != null;
				holder.imageView = (ImageView) view.findViewById(R.id.image);
				holder.imageCheckView = (ImageView) view
						.findViewById(R.id.image_check);
				holder.progressBar = (ProgressBar) view
						.findViewById(R.id.progress);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// The mark is reset on every bind, because a recycled cell may still show the previous
			// selection.
			if (mCheckedCId == position) {
				holder.imageCheckView
						.setImageResource(R.drawable.ic_feed_image_selected);
			} else {
				holder.imageCheckView
						.setImageResource(R.drawable.ic_feed_image_unselect);
			}

			ImageLoader.getInstance().displayImage(
					mListCat.get(position).getcPic(), holder.imageView,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							holder.progressBar.setProgress(0);
							holder.progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							holder.progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							holder.progressBar.setVisibility(View.GONE);
						}
					}, new ImageLoadingProgressListener() {
						@Override
						public void onProgressUpdate(String imageUri,
								View view, int current, int total) {
							// Converts current out of total to a percent, for example 30 of 120
							// gives round(25.0) = 25.
							holder.progressBar.setProgress(Math.round(100.0f
									* current / total));
						}
					});

			return view;
		}
	}

	static class ViewHolder {
		ImageView imageView;
		ImageView imageCheckView;
		ProgressBar progressBar;
	}

	/**
	 * A back key press-down closes the screen with the same right-slide animation as the home
	 * button; other keys and key-up events go to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
