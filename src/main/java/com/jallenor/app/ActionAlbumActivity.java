/*
 * Shows an event's photo grid and lets the event's owner add and delete photos. onCreate reads the
 * event and owner ids, fixes ownership against the logged-in user, wires the grid and calls
 * loadPhotos, which replaces mPhotos with the server list and refreshes PhotoAdapter. A delete
 * drops the tapped photo locally only after the server confirms it. An addition happens on another
 * screen and triggers a full reload when that screen returns RESULT_OK. mPhotos is the one list
 * that the adapter, taps and long presses all index into.
 */
package com.jallenor.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.bean.BaseObject;
import com.jallenor.app.bean.PicDetail;
import com.jallenor.app.bean.PicListStatus;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;

import java.io.FileNotFoundException;
import java.util.LinkedList;

/**
 * Photos of one event ("activity_id"), owned by user "userId": a grid of the photos (getphotos
 * with the event id), a tap shows one large. The owner adds photos through SelectMultiPicActivity
 * (extra "eventid", uploaded with photoupload to the event) and removes one with a long press.
 */
public class ActionAlbumActivity extends Activity implements View.OnClickListener {

	/**
	 * Request code that ties onActivityResult to the add-photo screen; results for any other
	 * request code are ignored.
	 */
	private static final int REQUEST_ADD_PHOTO = 1;

	private TextView title_name;
	private Button btn_return;
	private TextView btn_more;
	private GridView gv_album_photos;
	private TextView tv_album_empty;

	private int eventId;
	private int ownerId;
	private boolean isOwner;
	/**
	 * Backing list for the grid; every change to it is followed by notifyDataSetChanged so the
	 * grid's count matches the list.
	 */
	private LinkedList<PicDetail> mPhotos = new LinkedList<PicDetail>();
	private PhotoAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_action_album);

		// Both extras default to 0 when absent, and that 0 is compared as-is with the logged-in
		// user id.
		eventId = getIntent().getIntExtra("activity_id", 0);
		ownerId = getIntent().getIntExtra("userId", 0);
		// Fixed for the life of the screen; it gates both the add button and the long-press
		// delete.
		isOwner = ownerId == Preferences.getInstance().getUserId();

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.screens_a_album_title);
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		btn_more = (TextView) findViewById(R.id.btn_more);
		btn_more.setOnClickListener(this);
		btn_more.setVisibility(isOwner ? View.VISIBLE : View.GONE);
		tv_album_empty = (TextView) findViewById(R.id.tv_album_empty);
		gv_album_photos = (GridView) findViewById(R.id.gv_album_photos);
		// The empty view shows whenever mPhotos is empty, including before the first response
		// arrives.
		gv_album_photos.setEmptyView(tv_album_empty);
		mAdapter = new PhotoAdapter();
		gv_album_photos.setAdapter(mAdapter);
		gv_album_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position maps straight into mPhotos, the same list PhotoAdapter.getItem
				// reads.
				PicDetail pic = mPhotos.get(position);
				Intent intent = new Intent(ActionAlbumActivity.this, ShowDaShenBigPicActivity.class);
				intent.putExtra("picPath", pic.getFilePath());
				intent.putExtra("picDiscripe", pic.getTitle());
				startActivity(intent);
			}
		});
		// Only the owner gets a long-press listener, so no other user can reach confirmDelete.
		if (isOwner) {
			gv_album_photos.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					confirmDelete(mPhotos.get(position));
					// Returning true consumes the long press, so the ordinary click that opens the
					// big picture does not also fire.
					return true;
				}
			});
		}
		loadPhotos();
	}

	/**
	 * Fetches the event's photos for ownerId. On success it clears mPhotos and refills it, so a
	 * reload after adding replaces the list rather than appending to it. Errors keep the current
	 * grid and show a toast through showError.
	 */
	private void loadPhotos() {
		try {
			HttpRequest.getActivityAlbumData(ownerId, String.valueOf(eventId),
					new ResponseXListener<PicListStatus>() {
						@Override
						public void onSuccess(PicListStatus t) {
							mPhotos.clear();
							mPhotos.addAll(t.getPicList());
							mAdapter.notifyDataSetChanged();
						}

						@Override
						public void onError(PicListStatus t) {
							showError(t);
						}

						@Override
						public void onFail(PicListStatus t) {
							showError(t);
						}
					});
		} catch (FileNotFoundException e) {
			// The request declares FileNotFoundException; here it is only logged, and the grid
			// stays as it was.
			e.printStackTrace();
		}
	}

	/**
	 * Asks before deleting; Cancel does nothing. On OK it sends the logged-in user's id and the
	 * picture id. The photo leaves mPhotos only in the success callback, so a failed delete leaves
	 * the grid unchanged.
	 */
	private void confirmDelete(final PicDetail pic) {
		new AlertDialog.Builder(this)
				.setMessage(R.string.screens_a_album_delete_ask)
				.setNegativeButton(R.string.screens_a_cancel, null)
				.setPositiveButton(R.string.screens_a_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						HttpRequest.DeletePicById(Preferences.getInstance().getUserId(), pic.getPicId(),
								new ResponseXListener<BaseObject>() {
									@Override
									public void onSuccess(BaseObject t) {
										XinPlusToastHelper.showShortCompleted(getString(R.string.screens_a_deleted));
										// Removes the PicDetail captured when the dialog opened,
										// by object rather than by position, so the grid updates
										// without a reload.
										mPhotos.remove(pic);
										mAdapter.notifyDataSetChanged();
									}

									@Override
									public void onError(BaseObject t) {
										showError(t);
									}

									@Override
									public void onFail(BaseObject t) {
										showError(t);
									}
								});
					}
				}).show();
	}

	/**
	 * Prefers the server's error text; a null or empty message falls back to the generic
	 * load-failure string.
	 */
	private void showError(BaseObject t) {
		if (!TextUtils.isEmpty(t.getErrorMsg())) {
			XinPlusToastHelper.showShortError(t.getErrorMsg());
		} else {
			XinPlusToastHelper.showShortError(R.string.str_loading_data_fail);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			back();
			break;
		case R.id.btn_more:
			TCAgent.onEvent(this, "action_album_add_ck");
			Intent intent = new Intent(this, SelectMultiPicActivity.class);
			intent.putExtra("eventid", eventId);
			// The answer comes back through onActivityResult under REQUEST_ADD_PHOTO.
			startActivityForResult(intent, REQUEST_ADD_PHOTO);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful addition reloads; a cancelled picker leaves the grid as it is.
		if (requestCode == REQUEST_ADD_PHOTO && resultCode == RESULT_OK) {
			loadPhotos();
		}
	}

	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPhotos.size();
		}

		@Override
		public PicDetail getItem(int position) {
			return mPhotos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ActionAlbumActivity.this).inflate(
						R.layout.item_grid_image, parent, false);
				// The shared grid item layout has a check box and a progress view, both hidden
				// once at inflation; recycled views keep that state.
				convertView.findViewById(R.id.image_check).setVisibility(View.GONE);
				convertView.findViewById(R.id.progress).setVisibility(View.GONE);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.image);
			// Each bind loads the photo's image into the possibly recycled ImageView, replacing
			// whatever it showed before.
			ImageLoader.getInstance().displayImage(getItem(position).getPic(), image);
			return convertView;
		}
	}

	/**
	 * Shared close path for the return button and the hardware back key, with a slide-out
	 * animation.
	 */
	private void back() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down of Back is taken over; all other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// TalkingData session tracking is paired with onPause.
		TCAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
}
