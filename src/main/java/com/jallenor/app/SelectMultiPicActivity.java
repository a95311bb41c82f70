/*
 * Reads every device image once into two parallel lists indexed by grid position, then lets grid
 * taps toggle positions in mSelected up to maxNum. publish copies the chosen uris and paths in
 * selection order, zips them on a worker thread into the cache directory, and hands the zip back
 * to the main thread for upload. The flags read in onCreate pick both the upload call and what
 * done does afterwards. The zip file is deleted whenever the server answers or the upload fails.
 */
package com.jallenor.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.bean.BaseObject;
import com.jallenor.app.listener.ListenerHub;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Picks pictures from the device's images, zips them and uploads them where the starter wants:
 * <ul>
 * <li>MYFRAGMENT_FLAG / TOUXIANGALBLUMACTIVITY_FLAG: the avatar album (photoupload), at most
 * 4 minus TUCE_PIC_NUM / touxiangAlblum_Tuce_Num pictures; returns result code 1, on which
 * TouXiangAlblumActivity reloads.</li>
 * <li>SHISHIPAIMINGACTIVITY_FLAG: an expert-identify post for the game in Constant.classid, then
 * FaBuSuceessActivity.</li>
 * <li>isPlayFriendsActivity (Home and PlayFriends): a post to the friends' feed.</li>
 * <li>eventid (ActionAlbumActivity): the event's photos; returns RESULT_OK.</li>
 * <li>none (ShaiShaiTopicActivity): a post to topic ShaiShaiTopicActivity.sid.</li>
 * </ul>
 * Posts tell the lists through ListenerHub.notifyPublishChange(). Before the first post the
 * "shuaitu" guide dialog is shown, unless Home (isFromHomeActivity) has shown it already.
 */
public class SelectMultiPicActivity extends Activity implements View.OnClickListener {

	/**
	 * Cap for posts; the avatar album flows use MAX_TUCE_PICS minus the pictures already there
	 * instead, e.g. 3 existing leaves room for 1.
	 */
	private static final int MAX_PICS = 9;
	private static final int MAX_TUCE_PICS = 4;

	private TextView title_name;
	private Button btn_return;
	private TextView btn_more;
	private EditText et_album_name;
	private TextView tv_pic_count;
	private GridView gv_pics;
	private TextView tv_pic_empty;

	/**
	 * When several are set, eventId wins, then isTuce, then isJianDing, then isPlayFriends; the
	 * title, upload and done all follow that order.
	 */
	private boolean isTuce;
	private boolean isJianDing;
	private boolean isPlayFriends;
	private boolean isFromHome;
	private int eventId;
	private int maxNum;

	/** Content uri and, when the provider gives it, the file path of each device image. */
	private List<Uri> mUris = new ArrayList<Uri>();
	/**
	 * Index i here and in mUris is grid position i.
	 */
	private List<String> mPaths = new ArrayList<String>();
	/** Chosen positions, in the order they were chosen. */
	private List<Integer> mSelected = new ArrayList<Integer>();
	private PicAdapter mAdapter;
	/** The zip being uploaded; removed once the server has answered. */
	private File mZip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_multi_pic);

		Intent intent = getIntent();
		boolean fromMy = intent.getBooleanExtra("MYFRAGMENT_FLAG", false);
		boolean fromTuce = intent.getBooleanExtra("TOUXIANGALBLUMACTIVITY_FLAG", false);
		isTuce = fromMy || fromTuce;
		isJianDing = intent.getBooleanExtra("SHISHIPAIMINGACTIVITY_FLAG", false);
		isPlayFriends = intent.getBooleanExtra("isPlayFriendsActivity", false);
		isFromHome = intent.getBooleanExtra("isFromHomeActivity", false);
		eventId = intent.getIntExtra("eventid", 0);
		// The album screen's flag is checked first, so if both avatar flags are set its count
		// extra is used. A missing count extra counts as 0, giving the full four.
		if (fromTuce) {
			maxNum = MAX_TUCE_PICS - intent.getIntExtra("touxiangAlblum_Tuce_Num", 0);
		} else if (fromMy) {
			maxNum = MAX_TUCE_PICS - intent.getIntExtra("TUCE_PIC_NUM", 0);
		} else {
			maxNum = MAX_PICS;
		}

		title_name = (TextView) findViewById(R.id.title_name);
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		btn_more = (TextView) findViewById(R.id.btn_more);
		btn_more.setOnClickListener(this);
		et_album_name = (EditText) findViewById(R.id.et_album_name);
		tv_pic_count = (TextView) findViewById(R.id.tv_pic_count);
		tv_pic_empty = (TextView) findViewById(R.id.tv_pic_empty);
		gv_pics = (GridView) findViewById(R.id.gv_pics);
		gv_pics.setEmptyView(tv_pic_empty);

		if (eventId > 0) {
			title_name.setText(R.string.screens_a_pic_title_event);
		} else if (isTuce) {
			title_name.setText(R.string.screens_a_pic_title_tuce);
			et_album_name.setVisibility(View.GONE);
		} else if (isJianDing) {
			title_name.setText(R.string.screens_a_pic_title_jianding);
		} else {
			title_name.setText(R.string.screens_a_pic_title_shai);
		}

		// Reached when the album already holds four or more pictures. finish alone would not stop
		// onCreate, so the return skips the image query and adapter setup.
		if (maxNum <= 0) {
			XinPlusToastHelper.showShortInfo(getString(R.string.screens_a_pic_tuce_full));
			finish();
			return;
		}

		loadImages();
		mAdapter = new PicAdapter();
		gv_pics.setAdapter(mAdapter);
		gv_pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggle(position);
			}
		});
		showCount();

		// The guide dialog is only for the post flows: not the avatar album, not an event, and not
		// when Home has shown it.
		if (!isTuce && eventId == 0 && !isFromHome) {
			showFirstUseDialog();
		}
	}

	private void loadImages() {
		Cursor cursor = null;
		try {
			// Sorted by DATE_ADDED descending, so position 0 is the newest image and all
			// selections refer to this order.
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA },
					null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
			if (cursor != null) {
				int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
				int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				while (cursor.moveToNext()) {
					long id = cursor.getLong(idIndex);
					mUris.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
					// getColumnIndex gives -1 when the column is absent. In that case only the
					// content uri is kept, and later reads go through the content resolver.
					mPaths.add(dataIndex >= 0 ? cursor.getString(dataIndex) : null);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void showFirstUseDialog() {
		final SharedPreferences sp = getSharedPreferences("shuaitu", Context.MODE_PRIVATE);
		// The default true means the guide has not been confirmed. Only the OK button stores
		// false, so closing the dialog any other way shows it again next time.
		if (sp.getBoolean("isUsed", true)) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.screens_a_pic_guide_title)
					.setMessage(R.string.screens_a_pic_guide_text)
					.setPositiveButton(R.string.screens_a_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							sp.edit().putBoolean("isUsed", false).commit();
						}
					}).show();
		}
	}

	private void toggle(int position) {
		// Boxed on purpose so remove takes the value, not the index. With mSelected [5, 2],
		// toggling 2 must drop the entry 2, while remove(int) would try index 2 and throw.
		Integer pos = Integer.valueOf(position);
		if (mSelected.contains(pos)) {
			mSelected.remove(pos);
		} else if (mSelected.size() >= maxNum) {
			XinPlusToastHelper.showShortInfo(getString(R.string.screens_a_pic_max, maxNum));
			return;
		} else {
			mSelected.add(pos);
		}
		mAdapter.notifyDataSetChanged();
		showCount();
	}

	private void showCount() {
		// Format args are the chosen count then the cap, e.g. 2 and 9 for a post with two pictures
		// picked.
		tv_pic_count.setText(getString(R.string.screens_a_pic_count, mSelected.size(), maxNum));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			back();
			break;
		case R.id.btn_more:
			publish();
			break;
		default:
			break;
		}
	}

	private void publish() {
		if (mSelected.isEmpty()) {
			XinPlusToastHelper.showShortInfo(getString(R.string.screens_a_pic_none));
			return;
		}
		final String albumName = et_album_name.getText().toString().trim();
		// Built on the main thread before the worker starts, so the worker never reads mSelected,
		// which later taps can change.
		final List<Uri> uris = new ArrayList<Uri>();
		final List<String> paths = new ArrayList<String>();
		for (Integer pos : mSelected) {
			uris.add(mUris.get(pos));
			paths.add(mPaths.get(pos));
		}
		// Kept off until failed re-enables it; on success done finishes the screen instead.
		btn_more.setEnabled(false);
		DialogHelper.loadingDialog(this, getString(R.string.screens_a_uploading), false, null);
		// Zipping reads every picture, so it runs off the main thread; the upload starts back on it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A name from the current time keeps each attempt in its own file under the app
				// cache.
				final File zip = new File(getCacheDir(), "upload_" + System.currentTimeMillis() + ".zip");
				boolean ok;
				try {
					zipPictures(uris, paths, zip);
					ok = true;
				} catch (IOException e) {
					e.printStackTrace();
					// A half-written zip is removed here, since upload, and so deleteZip, is never
					// reached on this path.
					zip.delete();
					ok = false;
				}
				// Copied to a final local so the UI runnable can read the result of the try block.
				final boolean zipped = ok;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (zipped) {
							upload(albumName, zip);
						} else {
							failed(null);
						}
					}
				});
			}
		}).start();
	}

	private void zipPictures(List<Uri> uris, List<String> paths, File zip) throws IOException {
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		try {
			byte[] buffer = new byte[8192];
			for (int i = 0; i < uris.size(); i++) {
				String path = paths.get(i);
				InputStream in;
				// The file path is read directly when it still names a file; otherwise, or when no
				// path was stored, the content uri is opened.
				if (path != null && new File(path).isFile()) {
					in = new FileInputStream(path);
				} else {
					in = getContentResolver().openInputStream(uris.get(i));
				}
				// openInputStream may return null; turning that into FileNotFoundException sends
				// it down the same IOException path in publish.
				if (in == null) {
					throw new FileNotFoundException(String.valueOf(uris.get(i)));
				}
				try {
					// Entries are named by position in the selection, 0.jpg, 1.jpg and so on,
					// whatever the source format is.
					out.putNextEntry(new ZipEntry(i + ".jpg"));
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
					out.closeEntry();
				} finally {
					in.close();
				}
			}
		} finally {
			out.close();
		}
	}

	private void upload(String albumName, File zip) {
		// Kept so deleteZip in any callback can remove the file.
		mZip = zip;
		ResponseXListener<BaseObject> listener = new ResponseXListener<BaseObject>() {
			@Override
			public void onSuccess(BaseObject t) {
				DialogHelper.removeLoadingDialog();
				deleteZip();
				XinPlusToastHelper.showShortCompleted(getString(R.string.screens_a_publish_success));
				done();
			}

			@Override
			public void onError(BaseObject t) {
				failed(t);
			}

			@Override
			public void onFail(BaseObject t) {
				failed(t);
			}
		};
		// eventId is checked before the flags, so an event upload wins over any other mode; the
		// topic and friends posts read the sid statics of their screens. A FileNotFoundException
		// from these calls goes to failed(null), which clears the dialog and the zip.
		try {
			if (eventId > 0) {
				HttpRequest.uploadActivityAlbum(albumName, zip, eventId, listener);
			} else if (isTuce) {
				HttpRequest.uploadTouXiangTuce(albumName, zip, listener);
			} else if (isJianDing) {
				HttpRequest.uploadJianDingTuWen(Constant.classid, albumName, zip, listener);
			} else if (isPlayFriends) {
				HttpRequest.uploadPlayFriendsAlbums(PlayFriendsActivity.sid, albumName, zip, listener);
			} else {
				HttpRequest.uploadAlbum(ShaiShaiTopicActivity.sid, albumName, zip, listener);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			failed(null);
		}
	}

	private void done() {
		TCAgent.onEvent(this, "shai_publish_success");
		// Only posts notify ListenerHub. The event and avatar flows hand a result code to their
		// starter instead, and only the expert-identify post opens the success screen.
		if (eventId > 0) {
			setResult(RESULT_OK);
		} else if (isTuce) {
			setResult(1);
		} else {
			ListenerHub.notifyPublishChange();
			if (isJianDing) {
				startActivity(new Intent(this, FaBuSuceessActivity.class));
			}
		}
		finish();
	}

	/**
	 * Clears the field after deleting, so a second call does nothing.
	 */
	private void deleteZip() {
		if (mZip != null) {
			mZip.delete();
			mZip = null;
		}
	}

	/**
	 * Shared end of every failure: the button comes back, and the server's error text is
	 * preferred. The generic upload-fail string is used when there is no text or t is null.
	 */
	private void failed(BaseObject t) {
		DialogHelper.removeLoadingDialog();
		deleteZip();
		btn_more.setEnabled(true);
		if (t != null && !TextUtils.isEmpty(t.getErrorMsg())) {
			XinPlusToastHelper.showShortError(t.getErrorMsg());
		} else {
			XinPlusToastHelper.showShortError(getString(R.string.screens_a_upload_fail));
		}
	}

	/**
	 * Draws one cell per device image from mUris and mPaths, with the check mark taken from
	 * mSelected.
	 */
	private class PicAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mUris.size();
		}

		@Override
		public Uri getItem(int position) {
			return mUris.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(SelectMultiPicActivity.this).inflate(
						R.layout.item_grid_image, parent, false);
				// Set only when inflating; recycled cells already have the progress view hidden.
				convertView.findViewById(R.id.progress).setVisibility(View.GONE);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			ImageView check = (ImageView) convertView.findViewById(R.id.image_check);
			String path = mPaths.get(position);
			String uri = path != null ? "file://" + path : mUris.get(position).toString();
			ImageLoader.getInstance().displayImage(uri, image);
			check.setImageResource(mSelected.contains(Integer.valueOf(position))
					? R.drawable.ic_feed_image_selected : R.drawable.ic_feed_image_unselect);
			return convertView;
		}
	}

	private void back() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		TCAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
}
