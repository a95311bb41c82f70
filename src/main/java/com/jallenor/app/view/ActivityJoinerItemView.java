/*
 * Renders one participant row of an activity: name, gender icon, admin badge, a contact line and
 * an add-friend button, plus a delete icon and a tappable avatar. init inflates the layout once
 * and wires the delete and avatar clicks. updateData then binds a joiner, the activity id and a
 * callback, and must run before the delete click, which reads all three. Delete and add-friend
 * each show a loading dialog, call HttpRequest, and remove the dialog in every callback branch. A
 * successful delete asks the owner, through CallbackAdapterListener, to refresh its list.
 */
package com.jallenor.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.jallenor.app.DialogHelper;
import com.jallenor.app.PersonInfoActivity;
import com.jallenor.app.Preferences;
import com.jallenor.app.R;
import com.jallenor.app.XinPlusToastHelper;
import com.jallenor.app.bean.ActivityJoiner;
import com.jallenor.app.bean.BaseObject;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;
import com.jallenor.app.utils.DBManager;
import com.jallenor.app.utils.ImageUtil;

@SuppressLint("ResourceAsColor")
public class ActivityJoinerItemView extends FrameLayout {
    
	private Context mContext;
	private TextView mTxtUserName;
	private TextView mTxtContact;
	private ImageView mImgAva;
	private ImageView mImgGender;
	private ImageView mImgDelete;
	private ImageView mImgOwner;
	private Button mBtnAdd;
    /**
     * Joiner from the latest updateData; it is null until then, which the avatar click checks for.
     */
    private ActivityJoiner mJoiner;
    private LayoutInflater mInflater;
    private Resources mRes;
    private DBManager dbManager;
    private DisplayImageOptions options;
    
    /**
     * Set in updateData and called only after a successful delete, so the owner can reload the
     * list.
     */
    private CallbackAdapterListener mListener;
    /**
     * Activity the joiner belongs to; it is sent with the delete request.
     */
    private int activityId;

    @SuppressLint("NewApi")
    public ActivityJoinerItemView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ActivityJoinerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ActivityJoinerItemView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        mRes = mContext.getResources();
        mInflater = LayoutInflater.from(mContext);
        // inflate with this as root attaches the layout's children to this FrameLayout and returns
        // it, so v and this search the same tree.
        View v = inflate(getContext(), R.layout.ac_joiner_list_item_view, this);
        //初始化view
        mTxtUserName = (TextView)v.findViewById(R.id.txt_name);
        mImgAva = (ImageView)v.findViewById(R.id.img_ava);
        mImgOwner = (ImageView)v.findViewById(R.id.img_owner);
        mImgGender = (ImageView)v.findViewById(R.id.img_gender);
        mBtnAdd = (Button)v.findViewById(R.id.btn_add_friend);
        mTxtContact = (TextView)v.findViewById(R.id.txt_contact_type);
        mImgDelete = (ImageView)v.findViewById(R.id.img_delete);
        
        mImgDelete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogHelper.loadingDialog(mContext,"正在删除用户",false,null);
				// Removes the bound joiner's uid from activityId; both come from the last
				// updateData, so the row must be bound before this click.
				HttpRequest.deleteActivityPartersData(activityId,mJoiner.getUid(), new ResponseXListener<BaseObject>() {

	    			@Override
	    			public void onSuccess(BaseObject status) {
	    				DialogHelper.removeLoadingDialog();
	    				
	    				// Only success refreshes the list; error and failure just close the dialog
	    				// and leave the row shown.
	    				mListener.updateListView();
	    			}

	    			@Override
	    			public void onError(BaseObject status) {
	    				DialogHelper.removeLoadingDialog();
	    			}

	    			@Override
	    			public void onFail(BaseObject status) {
	    				DialogHelper.removeLoadingDialog();
	    			}
	    		});
			}
		});
        dbManager = new DBManager(mContext);
        // Universal Image Loader options: a placeholder while loading, fallback images for an
        // empty URI and for a failed load, memory and disk caching, and EXIF orientation ignored.
        options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.ic_default_avatar)
        .showImageForEmptyUri(R.drawable.ic_empty)
        .showImageOnFail(R.drawable.ic_error)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(false) 
        .build();  
        // A rounded default avatar stays until something else is set on mImgAva; the value passed
        // after width and height is half the width, so a 120-pixel-wide bitmap gives 60.
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_default_avatar);
		mImgAva.setImageBitmap(ImageUtil.round(bitmap, bitmap.getWidth(), bitmap.getHeight(), bitmap.getWidth()/2, true));
		
		mImgAva.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Guard needed because the avatar is clickable from init, before any joiner is
				// bound.
				if(mJoiner != null){
					Intent intent = new Intent(getContext(),PersonInfoActivity.class);
					intent.putExtra("uid", mJoiner.getUid());
		    		mContext.startActivity(intent);
				}
			}
		});
    }
    
    /**
     * Binding can happen again on the same view, so each branch sets both the shown and the hidden
     * state rather than relying on what the layout started with. A null data still stores the
     * listener and activity id but leaves the widgets untouched.
     */
    public void updateData(ActivityJoiner data,int activityId,CallbackAdapterListener listener){
        this.mJoiner = data;
        this.mListener = listener;
        this.activityId = activityId;
        if(mJoiner != null){
        	mTxtUserName.setText(data.getUsername());
        	
        	
        	if(mJoiner.getSex() == 0){
        		mImgGender.setImageBitmap(null);
			}
			else if(mJoiner.getSex() == 1){
				mImgGender.setImageResource(R.drawable.zhuye_man);
			}
			else if(mJoiner.getSex() == 2){
				mImgGender.setImageResource(R.drawable.zhuye_woman);
			}
        	
        	// Resets the button to its enabled add state, undoing a disabled state left by an
        	// earlier request on this view.
        	mBtnAdd.setText("复制账号并加为好友");
        	mBtnAdd.setEnabled(true);
        	
        	// An ownerAdmin of 1 shows the delete icon; any other value hides it.
        	if(mJoiner.getOwnerAdmin() == 1){
        		mImgDelete.setVisibility(View.VISIBLE);
        	}else{
        		mImgDelete.setVisibility(View.GONE);
        	}
        	
        	// An isadmin of 1 shows the owner badge; any other value hides it.
        	if(mJoiner.getIsadmin() == 1){
        		mImgOwner.setVisibility(View.VISIBLE);
        	}else{
        		mImgOwner.setVisibility(View.GONE);
        	}
        	
        	mBtnAdd.setTextColor(mContext.getResources().getColor(R.color.color_title));
        	mBtnAdd.setBackgroundResource(R.drawable.btn_chat_selector);
        	
        	// The click reads mJoiner when tapped, so it adds whichever joiner is bound at that
        	// moment.
        	mBtnAdd.setOnClickListener(new OnClickListener() {
    			
    			@Override
    			public void onClick(View arg0) {
    				DialogHelper.loadingDialog(mContext,"正在添加中，请稍后",false,null);
    				// Sends the request from the user id held by Preferences to the joiner's uid.
    				HttpRequest.addFriend(Preferences.getInstance().getUserId(), mJoiner.getUid(), 0, new ResponseXListener<BaseObject>() {

    					@Override
    					public void onSuccess(BaseObject status) {
    						DialogHelper.removeLoadingDialog();
    						XinPlusToastHelper.showLongCompleteMessage(status.getErrorMsg());
    						// Success disables and greys the button, so this row can't send the
    						// request again until it is rebound.
    						mBtnAdd.setText("等待对方同意");
    						mBtnAdd.setEnabled(false);
    						mBtnAdd.setTextColor(mContext.getResources().getColor(R.color.gray_normal));
    			        	mBtnAdd.setBackgroundResource(R.drawable.btn_gray_normal);
    						
    					}
    					
    					@Override
						public void onError(BaseObject t) {
							DialogHelper.removeLoadingDialog();
							// errno 3004 gets the same disabled grey state as success; other codes
							// leave the button enabled so the user can try again.
							if(t.errno == 3004){
		    					mBtnAdd.setText("等待对方同意");
		    					mBtnAdd.setEnabled(false);
		    					mBtnAdd.setTextColor(mContext.getResources().getColor(R.color.gray_normal));
		    		        	mBtnAdd.setBackgroundResource(R.drawable.btn_gray_normal);
		    				}  
						}
    					@Override
    					public void onFail(BaseObject t) {
    						DialogHelper.removeLoadingDialog();
    						// Same 3004 handling as in onError.
    						if(t.errno == 3004){
		    					mBtnAdd.setText("等待对方同意");
		    					mBtnAdd.setEnabled(false);
		    					mBtnAdd.setTextColor(mContext.getResources().getColor(R.color.gray_normal));
		    		        	mBtnAdd.setBackgroundResource(R.drawable.btn_gray_normal);
		    				}
    					}
    				});
    			}
    		});
        	
        	// Only one contact line is shown. getQq wins when non-empty, otherwise getWeixin is
        	// used; for example, an empty qq with a set weixin shows the weixin line, and if both
        	// are empty the view is hidden.
        	if(!TextUtils.isEmpty(data.getQq())){
        		mTxtContact.setVisibility(View.VISIBLE);
        		mTxtContact.setText("QQ: "+data.getQq());
        	}else if(!TextUtils.isEmpty(data.getWeixin())){
        		mTxtContact.setVisibility(View.VISIBLE);
        		mTxtContact.setText("微信: "+data.getWeixin());
        	}else{
        		mTxtContact.setVisibility(View.GONE);
        	}
	    }
    }

	/**
	 * Gives callers the avatar view; anything they set on it replaces the rounded default from
	 * init.
	 */
	public ImageView getmImgAva() {
		return mImgAva;
	}

	/**
	 * Callback the row uses to ask its owner to refresh after a participant is deleted.
	 */
	public interface CallbackAdapterListener{
		public void updateListView();
	}
}
