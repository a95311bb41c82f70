/*
 * Builds a ranked list of albums. Each row shows a rank badge, the owner's avatar, name and sex
 * icon, how many people rated the album, and the album's first picture. Rows are inflated anew on
 * every call, and the list can grow at either end through the two add methods, which each refresh
 * the view. Avatars go through a listener that replaces each loaded bitmap with a rounded copy;
 * the album picture is loaded with the loader's default options.
 */
package com.jallenor.app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.jallenor.app.R;
import com.jallenor.app.bean.AlbumDetail;
import com.jallenor.app.bean.PicDetail;
import com.jallenor.app.utils.ImageUtil;

import java.util.LinkedList;

public class ShiShiPaiMingListAdapter extends BaseAdapter {

	private Context mContext;
	private Resources mRes;

	/**
	 * Held by reference from the constructor, so the add methods change the caller's list too.
	 */
	protected LinkedList<AlbumDetail> albumList = new LinkedList<AlbumDetail>();

	public ShiShiPaiMingListAdapter(Context ctx,
			LinkedList<AlbumDetail> albumList) {
		mContext = ctx;

		this.albumList = albumList;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_default_avatar)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(false).build();
	}

	public void addSourceToFirst(LinkedList<AlbumDetail> list) {
		// Inserts the new items ahead of the current ones and keeps their order, so adding [a, b]
		// to [c] gives [a, b, c].
		albumList.addAll(0, list);
		notifyDataSetChanged();
	}

	public void addSourceToLast(LinkedList<AlbumDetail> list) {
		albumList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return albumList.size();
	}

	@Override
	public Object getItem(int position) {
		return albumList.get(position);
	}

	public AlbumDetail getItemByPosition(int pos) {
		return albumList != null && albumList.size() > pos - 1 ? albumList
				.get(pos) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class Holder {
		TextView tv_num;
		ImageView iv_touxiang;
		ImageView iv_sex;
		ImageView iv_shaitu;
		TextView tv_name;
		TextView tv_jiandingnum;
	}
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A new row and holder are made on every call and the passed-in view is not used, so no
		// styling set for another position carries over.
		Holder holder = new Holder();
		View convertView = LayoutInflater.from(mContext).inflate(
				R.layout.shishipaiming_item, null);
		holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
		holder.iv_touxiang = (ImageView) convertView
				.findViewById(R.id.iv_touxiang);
		holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
		holder.iv_shaitu = (ImageView) convertView.findViewById(R.id.iv_shaitu);
		holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		holder.tv_jiandingnum = (TextView) convertView
				.findViewById(R.id.tv_jiandingnum);

		// The first three positions get medal badges with no number. From the fourth on, the plain
		// badge shows the one-based rank, so position 3 reads 4.
		if (position == 0) {
			holder.tv_num.setBackgroundResource(R.drawable.icon_one);
		} else if (position == 1) {
			holder.tv_num.setBackgroundResource(R.drawable.icon_two);
		} else if (position == 2) {
			holder.tv_num.setBackgroundResource(R.drawable.icon_three);
		} else {
			holder.tv_num.setBackgroundResource(R.drawable.icon_four);
			holder.tv_num.setText("" + (position + 1));
		}
		// Each album needs non-null user info here. An empty avatar URL skips the loader and uses
		// the rounded default avatar instead.
		if (!TextUtils.isEmpty(albumList.get(position).getUserinfo()
				.getAvatarfile())) {
			ImageLoader.getInstance().displayImage(
					albumList.get(position).getUserinfo().getAvatarfile(),
					 holder.iv_touxiang, options, animateFirstListener);
		} else {
			Bitmap pic = BitmapFactory.decodeResource(mContext.getResources(),
					R.drawable.ic_default_avatar);
			int w = pic.getWidth();
			int h = pic.getHeight();
			pic = ImageUtil.round(pic, w, h, w / 2, true);// 取得圆形位图
			holder.iv_touxiang.setImageBitmap(pic);
		}
		holder.tv_name.setText(albumList.get(position).getUserinfo().getName());
		// Sex 0 clears the icon image, while 1 and 2 set the male or female background; any other
		// value leaves the icon as inflated.
		if (albumList.get(position).getUserinfo().getSex() == 0) {
			holder.iv_sex.setImageBitmap(null);
		} else if (albumList.get(position).getUserinfo().getSex() == 1) {
			holder.iv_sex.setBackgroundResource(R.drawable.zhuye_man);
		} else if (albumList.get(position).getUserinfo().getSex() == 2) {
			holder.iv_sex.setBackgroundResource(R.drawable.zhuye_woman);
		}
		holder.tv_jiandingnum
				.setText("经" + albumList.get(position).getHot() + "人鉴定");
		// The album must hold at least one picture, since the first element of its picture list is
		// cast to PicDetail and shown.
		ImageLoader.getInstance().displayImage(
				((PicDetail) albumList.get(position).getPicList().get(0)).getPic(),
				holder.iv_shaitu);
		return convertView;
	}
	DisplayImageOptions options;
	/**
	 * Keeps no record of shown URIs and runs no fade-in. It only sets a rounded copy of each
	 * loaded bitmap, passing half its width (60 for a 120-pixel-wide image).
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				Bitmap bmpSrc = loadedImage;
				int w = bmpSrc.getWidth();
				int h = bmpSrc.getHeight();
				Bitmap circularImage = ImageUtil.round(bmpSrc, w, h, w / 2, true);
				imageView.setImageBitmap(circularImage);
			}
		}
	}

}
