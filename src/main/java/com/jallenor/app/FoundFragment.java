/*
 * Builds an explore screen whose tappable rows open other activities, and fills three dynamic
 * areas: a feed badge built from stored preferences, a weekly-rank avatar strip and a two-column
 * grid of topics fetched from the server. onCreateView binds the views and click listeners and
 * builds the shared avatar LayoutParams. onViewCreated starts the two network loads, and onResume
 * rebuilds the feed badge each time the fragment returns. Avatars go through the shared image
 * loader and AnimateFirstDisplayListener, which rounds each bitmap and fades it in only the first
 * time its URI is shown. Counts from the rank response are kept in fields and handed to activities
 * when rows are tapped.
 */
package com.jallenor.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.bean.AlbumDetail;
import com.jallenor.app.bean.PlaySingleUserData;
import com.jallenor.app.bean.PlayUserData;
import com.jallenor.app.bean.Topic;
import com.jallenor.app.bean.TopicListStatus;
import com.jallenor.app.bean.Userinfo;
import com.jallenor.app.bean.WeekRankHome;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;
import com.jallenor.app.utils.FileUtils;
import com.jallenor.app.utils.ImageUtil;
import com.jallenor.app.utils.ObjectUtil;
import com.jallenor.app.utils.WindowUtil;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FoundFragment extends SherlockFragment implements
	View.OnClickListener {

	private Context context;
	private Resources mRes;
	private LayoutInflater mInflater;
	private LinearLayout layout_user_touxiang;
    /**
     * Every avatar cell added by initPlayUser, initPaiMingTouxiang and initData uses this one
     * params object: square, sized from 36 dp, with a left margin of 10 raw pixels.
     */
    private LinearLayout.LayoutParams mParams;
    private LinearLayout layoutUser;
	private TextView title_name, tv_pknumber;

	/**
	 * Built only in initData and passed to every displayImage call together with
	 * animateFirstListener.
	 */
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private LinearLayout layout_playuser_touxiang;
    private RelativeLayout shandiansong_layout,super_layout,jianding_layout;  
	/**
	 * Filled by the rank response and zero until it arrives. totalPkNum is sent on a super_layout
	 * tap and totalnum on a jianding_layout tap.
	 */
	private int totalpknum,totalnum,totalPkNum;
	private RelativeLayout nearby_layout,playfriend_layout,points_layout,declaration_layout;
	private RelativeLayout playLayout;

    private LinearLayout shaishai_container;
	/**
	 * Topic count from the latest topic response. The odd-item click listener reads this field
	 * when the tap happens, not when the listener is created.
	 */
	private int shaishaitopic_num;
	  
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View contextView = inflater.inflate(R.layout.fragment_found, container, false);
		super_layout = (RelativeLayout)contextView.findViewById(R.id.super_layout);//超人排行
		super_layout.setOnClickListener(this);
		// A dashen-list preference value of 1 removes the ranking row from the layout.
		if (Preferences.getInstance().getDashenList()==1){
		    super_layout.setVisibility(View.GONE);
        }
		jianding_layout = (RelativeLayout)contextView.findViewById(R.id.jianding_layout);
		jianding_layout.setOnClickListener(this);
		// Hidden straight after it gets its listener, so this screen never shows this row.
		jianding_layout.setVisibility(View.GONE);
		tv_pknumber = (TextView)contextView.findViewById(R.id.tv_pknumber);
		shaishai_container=(LinearLayout)contextView.findViewById(R.id.shaishai_container);
		
		// The host activity serves as the context for later intents, toasts, inflation and size
		// conversion.
		context = getActivity();
		mRes = context.getResources();
		mInflater = LayoutInflater.from(context);
		layout_user_touxiang = (LinearLayout) contextView
				.findViewById(R.id.layout_user_touxiang);
		layout_playuser_touxiang = (LinearLayout) contextView
				.findViewById(R.id.layout_playuser_touxiang);
		title_name = (TextView) contextView.findViewById(R.id.title_name);
		title_name.setText(getResources().getString(R.string.found_tv));
		nearby_layout=(RelativeLayout)contextView.findViewById(R.id.nearby_layout);
		nearby_layout.setOnClickListener(this);
		shandiansong_layout=(RelativeLayout)contextView.findViewById(R.id.shandiansong_layout);//快速增加爱心
		shandiansong_layout.setOnClickListener(this);
		playfriend_layout=(RelativeLayout)contextView.findViewById(R.id.playfriend_layout);
		playfriend_layout.setOnClickListener(this);
		points_layout=(RelativeLayout)contextView.findViewById(R.id.points_layout);
		points_layout.setOnClickListener(this);		
		declaration_layout=(RelativeLayout)contextView.findViewById(R.id.declaration_layout);
		declaration_layout.setOnClickListener(this);							
		playLayout = (RelativeLayout) contextView.findViewById(R.id.play_layout);
		playLayout.setOnClickListener(this);

		layoutUser = (LinearLayout) contextView.findViewById(R.id.layout_user);
		mParams = new LinearLayout.LayoutParams(WindowUtil.dip2px(context, 36),
                WindowUtil.dip2px(context, 36));
		mParams.leftMargin = 10;
		
		return contextView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// consume touches so they don't fall through to views underneath
		view.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
		// Both loads start once the view exists. The topic load appends rows to shaishai_container
		// without clearing it, while the rank strip clears its old avatars before adding new ones.
		initPaiMingTouxiang();
		initShaiShaiTopic();
	}

	@Override
	public void onResume() { 
		super.onResume();
		// Rebuilt on each resume so the badge follows feed-count changes made elsewhere. For
		// example, after a playfriend_layout tap sets the count to 0, returning here draws no
		// badge.
		initPlayUser();
	}

	/**初始化 Playuser 数据*/
	public void initPlayUser(){
		// Cleared first so that repeated resumes never stack items. When the stored feed count is
		// 0 or less, the row stays empty.
		layout_playuser_touxiang.removeAllViews();
		
		if(Preferences.getInstance().getKEY_feed()>0){
			String picPaht=Preferences.getInstance().getKEY_FEEDNOTE(); 
			
			View view = mInflater.inflate(R.layout.view_playuser_item, null);
			ImageView image = (ImageView) view.findViewById(R.id.img_user);
			RelativeLayout rl_hongdian=(RelativeLayout)view.findViewById(R.id.rl_hongdian);
			// The red dot shows whenever the stored feed count is positive.
			rl_hongdian.setVisibility(View.VISIBLE);
			try {
				// An empty picture path falls back to the bundled default avatar, rounded with a
				// radius of half its width. A 120 px wide bitmap gets radius 60, which makes a
				// circle.
				if(!TextUtils.isEmpty(picPaht)){ 
					ImageLoader.getInstance().displayImage(picPaht,
							image, options, animateFirstListener);
					Log.i("----------initPlayUser---picPaht----------", "----------initPlayUser---picPaht----------"+picPaht);
				}else {
					Bitmap defaultBmp = BitmapFactory.decodeResource(mRes,
							R.drawable.ic_default_avatar);
					image.setImageBitmap(ImageUtil.round(defaultBmp,
							defaultBmp.getWidth(), defaultBmp.getHeight(),
							defaultBmp.getWidth() / 2, true));
				}
				image.setVisibility(View.VISIBLE);
				layout_playuser_touxiang.addView(view, mParams);
			} catch (Exception e) {
				Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG)
						.show();
			}
		}
	}
	
	/**初始化本周排名头像*/
	private void initPaiMingTouxiang(){
		HttpRequest.getWeekRankHomeData(Constant.classid,
				new ResponseXListener<WeekRankHome>() {
					@Override
					public void onError(WeekRankHome result) {
					}
					@Override
					public void onSuccess(WeekRankHome result) {
						// The participant text comes from the current game's pknum, the same value
						// stored in totalPkNum below.
						tv_pknumber.setText("本周已有"+result.getCurrentGame().getPknum()+"人开始角逐");
						totalpknum = result.getTotalpknum();
						totalnum=result.getTotalnum();
						totalPkNum = result.getCurrentGame().getPknum();
						// The strip is rebuilt only when the list has entries. An empty list
						// leaves the earlier avatars in place.
						if (result != null && result.getmList().size() > 0) {
							int size = result.getmList().size();
							layout_user_touxiang.removeAllViews();
							for (int i = 0; i < size; i++) {
								// Each list entry is cast to AlbumDetail to reach its user's
								// avatar file.
								Userinfo data = ((AlbumDetail) result.getmList().get(i)).getUserinfo();
								View view = mInflater.inflate(R.layout.view_user_item,null);
								ImageView image = (ImageView) view.findViewById(R.id.img_user);
								
								if(!TextUtils.isEmpty(data.getAvatarfile())){
									ImageLoader.getInstance().displayImage(data.getAvatarfile(),image, options, animateFirstListener);
								}else {
									Bitmap defaultBmp = BitmapFactory.decodeResource(mRes,R.drawable.ic_default_avatar);
									image.setImageBitmap(ImageUtil.round(
											defaultBmp, defaultBmp.getWidth(),defaultBmp.getHeight(),defaultBmp.getWidth() / 2, true));
								}
								
								// Adds the ImageView taken from the inflated item, not the item
								// view itself.
								layout_user_touxiang.addView(image, mParams);
								}
							}
					}
					@Override
					public void onFail(WeekRankHome result) {
					}
				});
	}

    /** * 拿到话题的标题 */
    private void initShaiShaiTopic() {
        HttpRequest.getTopic(Preferences.getInstance().getUserId(), new ResponseXListener<TopicListStatus>() {
            @Override
            public void onSuccess(TopicListStatus result) {
                shaishaitopic_num = result.getTopics().size();
                int index = 0;
                final List<Topic> topics = result.getTopics();
                // Topics are laid out in pairs. The loop runs count/2 times and each pass uses two
                // topics through index. With 5 topics, rows hold (0,1) and (2,3), and topic 4 goes
                // to the odd branch below.
                for (int i = 0; i < shaishaitopic_num / 2; i++) {
                    View viewLayout = (View) mInflater.inflate(R.layout.shaishaitopic_item, null);
                    // Copied into final locals because index keeps changing and the click
                    // listeners need the positions as they were at this point.
                    final int l_index = index;
                    ((TextView)viewLayout.findViewById(R.id.tv_left_topic)).setText(topics.get(index).getTitle());
                    viewLayout.findViewById(R.id.ll_left_topic).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            toShaiShai_Topic_Activity(topics.get(l_index).getTitle(),topics.get(l_index).getSid());
                        }
                    });
                    index++;

                    final int r_index=index;
                    ((TextView)viewLayout.findViewById(R.id.tv_right_topic)).setText(topics.get(index).getTitle());
                    viewLayout.findViewById(R.id.ll_right_topic).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            toShaiShai_Topic_Activity(topics.get(r_index).getTitle(),topics.get(r_index).getSid());
                        }
                    });
                    index++;
                    shaishai_container.addView(viewLayout);
                }

                // An odd count leaves one last topic, which gets a row of its own.
                if (shaishaitopic_num % 2 != 0) {
                    View viewLeftLayout = mInflater.inflate(R.layout.shaishaitopic_item, null);
                    ((TextView)viewLeftLayout.findViewById(R.id.tv_left_topic)).setText("" + topics.get(shaishaitopic_num-1).getTitle());
                    // The right cell is hidden and replaced by its empty placeholder, and the
                    // divider line is hidden as well.
                    viewLeftLayout.findViewById(R.id.ll_right_topic).setVisibility(View.GONE);
                    viewLeftLayout.findViewById(R.id.ll_right_topic_null).setVisibility(View.VISIBLE);
                    viewLeftLayout.findViewById(R.id.viewline).setVisibility(View.GONE);

                    viewLeftLayout.findViewById(R.id.ll_left_topic).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            toShaiShai_Topic_Activity(topics.get(shaishaitopic_num-1).getTitle(),topics.get(shaishaitopic_num-1).getSid());
                        }
                    });
                    shaishai_container.addView(viewLeftLayout);
                }
            }

            @Override
            public void onFail(TopicListStatus result) {

            }

            @Override
            public void onError(TopicListStatus result) {

            }
        });

    }
    
	/**
	 * Builds the image options with loading, empty and failure placeholders, memory and disk
	 * caching and 20 px rounded corners. It then reads saved play-user data from
	 * FileUtils.PTO_PATH and returns early if none is found. Otherwise, each saved user's avatar
	 * is put into layoutUser.
	 */
	private void initData() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.morentouxiang)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.morentouxiang).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20)).build();

		PlayUserData playUserData = ObjectUtil
				.getPlayDataFromFile(FileUtils.PTO_PATH);
		if (null == playUserData) {
			return;
		}
		LinkedList<PlaySingleUserData> linkedList = playUserData.getList();

		if (linkedList != null && linkedList.size() > 0) {
			int size = linkedList.size();
			layoutUser.removeAllViews();
			for (int i = 0; i < size; i++) {
				PlaySingleUserData data = linkedList.get(i);
				View view = mInflater.inflate(R.layout.view_user_item, null);
				ImageView image = (ImageView) view.findViewById(R.id.img_user);
				if(!TextUtils.isEmpty(data.getAvaFile())){
					ImageLoader.getInstance().displayImage(data.getAvaFile(), image, options, animateFirstListener);
				}else {
					Bitmap defaultBmp = BitmapFactory.decodeResource(mRes,R.drawable.ic_default_avatar);
					image.setImageBitmap(ImageUtil.round(
							defaultBmp, defaultBmp.getWidth(),defaultBmp.getHeight(),defaultBmp.getWidth() / 2, true));
				}
				layoutUser.addView(image, mParams);
			}
		}
	}
	@Override
	public void onClick(View v) {
		// Dispatches on the id of the tapped row. Each case logs a TCAgent event before acting.
		switch (v.getId()) {
		case R.id.playfriend_layout:
			TCAgent.onEvent(context, "FriendFeed_explore");
			// Clears the badge views, resets the stored feed count to 0 and refreshes the home red
			// point, so the badge stays empty when this screen resumes.
			layout_playuser_touxiang.removeAllViews();
			Preferences.getInstance().setKEY_FEED(0);
			HomeActivity.updateFoundRedPoint();
			
			Intent intent = new Intent(context,PlayFriendsActivity.class);
			startActivity(intent);
			
			break;
	
		case R.id.nearby_layout:
			TCAgent.onEvent(getActivity(), "explore_near_ck");
			Intent intent3 = new Intent(context, NearGamerWebActivity.class);
			startActivity(intent3); 	
			break;
		case R.id.play_layout://一起匹配
			TCAgent.onEvent(getActivity(), "explore_match_ck");
	
			// Clears the found red-point flag before the static HomeActivity refresh reads it, and
			// empties the layoutUser strip.
			Preferences.getInstance().setFoundRedPoint(false);
			HomeActivity ac = (HomeActivity) getActivity();
			HomeActivity.updateFoundRedPoint();
			
			layoutUser.removeAllViews();
			Intent intentPlay = new Intent(context, PlayTogetherActivity.class);
			startActivity(intentPlay);
			break;
		case R.id.shandiansong_layout://快速赠心
			TCAgent.onEvent(context, "explore_quickadd_ck");
			Intent intentSong = new Intent(context,QuicklyHeartActivity.class);
			startActivity(intentSong);
			break;
		case R.id.super_layout:
			TCAgent.onEvent(context, "GodList_explore");
			// Passes the weekly participant count from the rank load, which is 0 if that load has
			// not succeeded yet.
			toShiShiPaiMingActivity(totalPkNum);
			break;	
		case R.id.jianding_layout:
			TCAgent.onEvent(context, "GodIdentify_exploreF");
			toDaShenJianDingActivity(totalnum);
			break;		
		case R.id.points_layout:
			TCAgent.onEvent(getActivity(), "explore_coin_ck");
			Intent intentSetting = new Intent(context,IntegralActivity.class);
			startActivity(intentSetting);
			break;
		case R.id.declaration_layout:
			TCAgent.onEvent(getActivity(), "explore_slogan_ck");
			Intent intentDecla = new Intent(context,SongxinActivity.class);
			startActivity(intentDecla);
			break;		
		default:
			break;
		}
	}
	
	/**
	 * 跳转到大神界面
	 */
	@SuppressWarnings("unused")
	private void toSuperRankActivity() {
		Intent intent = new Intent(context,SuperRankActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 跳转到时时排名界面
	 */
	private void toShiShiPaiMingActivity(int all) {
		Intent intent = new Intent(context,ShiShiPaiMingActivity.class);
		// The receiving activity reads the count from the "all" extra.
		intent.putExtra("all", all);
		startActivity(intent);
	}
	/**
	 * 跳转到大神鉴定界面
	 */
	private void toDaShenJianDingActivity(int all) {
		Intent intent = new Intent(context,DaShenJianDingActivity.class);
		intent.putExtra("all", all);
		startActivity(intent);
	}	
	/**
	 * 跳转到选取图片界面
	 */
	private void toSelectMultiPicActvivity() {
		Intent intentPlay = new Intent(context, SelectMultiPicActivity.class);
    	intentPlay.putExtra("SHISHIPAIMINGACTIVITY_FLAG", true);
		startActivity(intentPlay);
	}
	 
	/**跳转到分享聊天话题界面*/
    private void toShaiShai_Topic_Activity(String title , int sid){
        // The topic id travels through a static field on the target activity, while the title goes
        // through the "titile" extra. Intent extras match only on the exact key string.
        ShaiShaiTopicActivity.sid=sid;
        Intent topic_page_intent=new Intent(context, ShaiShaiTopicActivity.class);
        topic_page_intent.putExtra("titile",title);
        startActivity(topic_page_intent);
    }
    
	/**设置圆形头像*/
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * A static synchronized list, shared by all instances and by loader callback threads. It
		 * grows by one entry for each new URI and keeps those entries for as long as the class
		 * stays loaded.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A failed or empty load gives a null bitmap, and in that case the view is left as the
			// loader set it.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Rounded with a radius of half the width, so a square image becomes a circle.
				loadedImage = ImageUtil.round(loadedImage,
						loadedImage.getWidth(), loadedImage.getHeight(),
						loadedImage.getWidth() / 2, true);
				imageView.setImageBitmap(loadedImage);
				
				// The 500 ms fade runs only the first time a given URI is displayed.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
