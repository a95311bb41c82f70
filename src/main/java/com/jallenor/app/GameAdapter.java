/*
 * Feeds a checkbox list of game categories. The constructor starts an eventCatList request; on
 * success it appends the categories to mData and rebuilds the static isSelected map keyed by cid.
 * A category is marked true when it appears both in the DBManager query and in the user's saved
 * event string. The refresh is then posted through _handler. isSelected is static and shared with
 * GameChooseActivity, which reads and writes checked states in it; it stays null until the first
 * load succeeds.
 */
package com.jallenor.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.jallenor.app.bean.EventCat;
import com.jallenor.app.bean.EventCatStatus;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;
import com.jallenor.app.utils.DBManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class GameAdapter extends BaseAdapter{
	
	 private Activity _context;
	 DisplayImageOptions options;
	 private LinkedList<EventCat> mData;
	 public  static final int LOAD_SUCCESS = 1;
	 /**
	  * Static, so it outlives adapter instances; each successful load replaces it.
	  */
	 private static HashMap<Integer, Boolean> isSelected;
	 @SuppressLint("HandlerLeak")
	Handler _handler = new Handler(){
		 @Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case LOAD_SUCCESS:
				notifyDataSetChanged();
				break;
			default:
				break;
			}
		
		}
	 };
	 
	 public GameAdapter(Activity context){
	 this._context = context;
	 options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_stub)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		 // The request starts in the constructor; mData is empty until it succeeds, so getCount
		 // returns 0 meanwhile.
		 initDate();
	 }
	 
	 public void setList(LinkedList<EventCat> list){
		 this.mData = list;
	 }
		public LinkedList<EventCat> getList(){
			return mData;
		}
	 
	 @Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public EventCat getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final View row;
			Holder holder;
			// New rows are inflated and their views cached in a Holder tag; recycled rows reuse
			// that holder.
			if(convertView == null){
				row = LayoutInflater.from(_context).inflate(R.layout.game_choose_item, null);
				holder = new Holder();
				holder.iv_game_icon = (ImageView)row.findViewById(R.id.img);
				holder.tv_game_id = (TextView)row.findViewById(R.id.tv_game_id);
				holder.iv_true =(CheckBox)row.findViewById(R.id.choose_true); 
				row.setTag(holder);
			}else{
				row = convertView;
				holder = (Holder) row.getTag();
			}
			holder.tv_game_id.setText(mData.get(position).getcName());
			// Requires an entry in isSelected for this row's cid, because the Boolean is unboxed;
			// initDate puts one in for each loaded category.
			holder.iv_true.setChecked((getIsSelected().get(mData.get(position).getCid())));
			 ImageLoader.getInstance().displayImage(
					 mData.get(position).getcPic(),
		                holder.iv_game_icon,options,new SimpleImageLoadingListener(){
		               });
	
			return row;
		}
		public static HashMap<Integer, Boolean> getIsSelected() {
			return isSelected;
		}
		public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
			GameAdapter.isSelected = isSelected;
		}
		 /**
		  * Package-private so GameChooseActivity can pull the checkbox out of a row's tag.
		  */
		 class Holder{
				ImageView iv_game_icon;
				TextView tv_game_id;
				CheckBox iv_true;
			}
		 private void initDate(){
			 
			 mData = new LinkedList<EventCat>();
		
			 HttpRequest.eventCatList(new ResponseXListener<EventCatStatus>() {
				@Override
				public void onSuccess(final EventCatStatus t) {
					// addAll appends to the list created just above.
					mData.addAll(t.getDoings());
					isSelected = new HashMap<Integer, Boolean>();
					
					DBManager dbManager = new DBManager(_context);
					List<EventCat> cats = dbManager.query(); 
					
					List<EventCat> myCat = new ArrayList<EventCat>(0); 
					for(EventCat cat:cats){
						// Saved ids are wrapped in commas, so for a saved string ",3,,17," a
						// search for ",7," fails and ",17," matches; id 7 is not taken for 17.
						if(Preferences.getInstance()
								.getUserEvent().contains(","+cat.getCid()+",")){
							myCat.add(cat);
						}
					}
					for (int i = 0; i < mData.size(); i++) {
						// The loop indexes t.getDoings() over mData's size; the two line up
						// because mData was empty before addAll. Each cid starts false and turns
						// true when it matches a saved category.
						isSelected.put(t.getDoings().get(i).getCid(), false);
						for(int j=0;j< myCat.size();j++){
							if(mData.get(i).getCid() == myCat.get(j).getCid()){
								getIsSelected().put(myCat.get(j).getCid(),true);
							}
						}
						
					}
					// The refresh is posted through the handler rather than called directly here.
					Message message = Message.obtain();
					message.what = LOAD_SUCCESS;
					_handler.sendMessage(message);
				}
				// Failures are ignored: the list stays empty and isSelected keeps its earlier
				// value.
				@Override
				public void onError(EventCatStatus t) {}

				@Override
				public void onFail(EventCatStatus t) {}
			});
		 }
	 
}
