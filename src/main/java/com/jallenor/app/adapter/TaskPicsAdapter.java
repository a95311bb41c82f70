package com.jallenor.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.jallenor.app.R;

import java.util.ArrayList;
import java.util.List;

public class TaskPicsAdapter extends BaseAdapter {

	private Context mContext;
	protected LayoutInflater mInflater;
	/**
	 * The path at index 0 is never shown, because that position always renders the camera tile.
	 */
	private List<String> list = new ArrayList<String>();
	
	/**
	 * Holder of the last clicked thumbnail, read and written only by MyClickListener; getView
	 * declares a local with the same name that hides this field.
	 */
	private ViewHolder viewHolder;

	private OnCheckIndexListener onCheckListener;
    public interface OnCheckIndexListener {
        public void selectIndex(boolean flag, int i);
    }
    public void setListener(OnCheckIndexListener listener) {
        onCheckListener = listener;
    }
	/**
	 * Selected adapter position, with -1 meaning none; getView compares it against each position
	 * to pick the checked or unchecked drawable.
	 */
	private int selectedIndex = -1;
	
	private DisplayImageOptions options;
	public TaskPicsAdapter(Context context, List<String> mlist) {
		mContext = context;
		this.list = mlist;
		mInflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.ic_stub) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.ic_stub) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(false) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(false) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build(); // 构建完成
	}

	/**
	 * valueSet becomes the selected position, so passing -1 clears the selection;
	 * notifyDataSetChanged then redraws every visible row.
	 */
	public void updateDataView(List<String> mlist, int valueSet) {
		this.list = mlist;
		this.selectedIndex = valueSet;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.view_task_img_item, null);
			viewHolder.mLayout = (RelativeLayout) convertView.findViewById(R.id.layout_parent);
			viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.image_sdcard);
			viewHolder.mViewTop = convertView.findViewById(R.id.view_gray);
			viewHolder.mLayoutCamera = (LinearLayout) convertView.findViewById(R.id.layout_camera);
			viewHolder.mLayoutPic = (FrameLayout) convertView.findViewById(R.id.layout_pic);
			viewHolder.mCheck = convertView.findViewById(R.id.check_selected);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// With an empty list getCount returns 0, so this guard only matters if the list shrinks
		// between the count check and the draw.
		if (list.size() > 0) {
			if (position == 0) {
				viewHolder.mCheck.setVisibility(View.GONE);
				viewHolder.mLayoutCamera.setVisibility(View.VISIBLE);
				viewHolder.mLayoutPic.setVisibility(View.GONE);
			} else {
				viewHolder.mLayoutCamera.setVisibility(View.GONE);
				viewHolder.mLayoutPic.setVisibility(View.VISIBLE);
				viewHolder.mCheck.setVisibility(View.VISIBLE);
				viewHolder.mViewTop.setVisibility(View.GONE);
				viewHolder.mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Resetting to a placeholder stops a recycled view from showing the previous row's
				// bitmap while the new one loads.
				viewHolder.mImageView.setImageResource(R.drawable.ic_launcher);

	            final String path  = list.get(position);
	            final ViewHolder holder = viewHolder;
	            // The path is stored as a tag so the load callback can detect reuse. For example,
	            // if this view is rebound from "a.jpg" to "b.jpg" before "a.jpg" finishes loading,
	            // the tag no longer matches and the late bitmap is dropped.
	            holder.mImageView.setTag(path);
	            ImageLoader.getInstance().loadImage("file://" + path, new ImageSize(200, 200), options, new SimpleImageLoadingListener(){
	                @Override
	                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	                	if (path.equals(holder.mImageView.getTag())) {
	                		holder.mImageView.setImageBitmap(loadedImage);
	                	}
	                }
	            });

				// The listener captures this position and holder, so a click marks exactly this
				// row.
				viewHolder.mLayoutPic.setOnClickListener(new MyClickListener(position, viewHolder));
	
				if (selectedIndex == position) {
					viewHolder.mViewTop.setVisibility(View.VISIBLE);
					viewHolder.mCheck.setBackgroundResource(R.drawable.ic_feed_image_selected);
				} else {
					viewHolder.mViewTop.setVisibility(View.GONE);
					viewHolder.mCheck.setBackgroundResource(R.drawable.ic_feed_image_unselect);
				}
			}
		}
		return convertView;
	}

	// 自定义的点击监听器
	private class MyClickListener implements View.OnClickListener {
		private int optionIndex;
		private ViewHolder holder;

		public MyClickListener(int index, ViewHolder viewHolder) {
			this.optionIndex = index;
			this.holder = viewHolder;
		}

		@Override
		public void onClick(View v) {
			// Clears the mark on the previously clicked row directly, without a
			// notifyDataSetChanged.
			if (selectedIndex != -1 && viewHolder != null) { // 将上一个点击的按钮的背景颜色该为默认的背景颜色
				viewHolder.mViewTop.setVisibility(View.GONE);
				viewHolder.mCheck.setBackgroundResource(R.drawable.ic_feed_image_unselect);
			}
			selectedIndex = optionIndex; // 将最新点击的按钮位置记录
			viewHolder = holder;
			// 设置最新点击按钮的背景颜色
			holder.mViewTop.setVisibility(View.VISIBLE);
			holder.mCheck.setBackgroundResource(R.drawable.ic_feed_image_selected);
            // The listener always receives true and the clicked position; it has no null check.
            onCheckListener.selectIndex(true, optionIndex);
		}
	}
	
	/**
	 * Caches a row's child views through the view tag so that recycled rows skip findViewById.
	 */
	public class ViewHolder {
		private RelativeLayout mLayout;
		private ImageView mImageView;
		private View mViewTop;
		private View mCheck;
		private LinearLayout mLayoutCamera;
		private FrameLayout mLayoutPic;

	}
}
