/*
 * Shows one album post with its author header, tags, games, picture thumbnails and praise count,
 * loads the post's comment thread from the server, and lets the user post a comment or a reply.
 * onCreate reads the intent extras and, only when an AlbumDetail was passed, requests the comments
 * and fills the header through the Holder view cache. Each comment row, when tapped, writes the
 * shared fields cid, replyId and replyname. The send button in onClick reads those fields to
 * decide between a top-level comment (cid 0) and a reply. After a successful send the new row is
 * appended locally, and fragmentFlag decides which list screen receives the comment through its
 * static changeData.
 */
package com.jallenor.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.bean.AlbumDetail;
import com.jallenor.app.bean.Comment;
import com.jallenor.app.bean.CommentList;
import com.jallenor.app.bean.EventCat;
import com.jallenor.app.bean.WeekRankHome;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;
import com.jallenor.app.utils.DBManager;
import com.jallenor.app.utils.ImageUtil;

/**
 * Lint's API-level warnings are suppressed for the whole activity, not for single calls.
 */
@SuppressLint("NewApi")
public class AlBumCommentDetailsActivity extends SherlockFragmentActivity implements OnClickListener{

	private Button btn_conmment , btn_return,btn_send, btn_getcomment;
	private EditText et;
	private Context mContext;
	private ScrollView sc_container;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * pid identifies the post for both getComment and comment; only the parity of isTop is used,
	 * to choose the soft keyboard mode.
	 */
	private int pid, isTop;
	/**
	 * replyId is the author id of the comment being answered; the send path uses it only when cid
	 * is non-zero.
	 */
	private int replyId;
	private int uid;
	private AlbumDetail albumDetail;
	/**
	 * replyname is the name shown after a reply row's author, captured when a comment is tapped;
	 * it starts empty.
	 */
	private String replyname="";
	/**
	 * A cid of 0 means the next send is a top-level comment; any other value is the id of the
	 * comment being replied to. Row taps set it, and the bottom bar or a tap on one's own comment
	 * resets it.
	 */
	private int cid;
	private DBManager dbManager; 
	private LayoutInflater mInflater;
	private Resources mRes;
	/**
	 * holder is only assigned further down in onCreate, and then only when albumDetail is present.
	 */
	private Holder holder;
	private Animation mAnim;
	private String shaishaiTopic;
	private String albumName;
	private int albumId;
	/**
	 * commentNum comes from the intent (default -1) and drives the counter after a send, so with
	 * an extra of 5 one send shows 6; without the extra the first send shows 0.
	 */
	private int commentShowedNum,commentNum = -1;
	/**
	 * This field is initialised once when the object is built. Each reply or comment selection
	 * reloads it, so it is the avatar URL that locally added rows display.
	 */
	private String avarFilePath = Preferences.getInstance().getUserPhoto();
	/**
	 * The value decides which list screen, if any, is told about a newly sent comment.
	 */
	public int fragmentFlag;
	private int itemId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, otherwise Android throws when the
		// content has already been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_albumcommentdetails);
		mContext = this;
		dbManager = new DBManager(mContext);
		mInflater = LayoutInflater.from(mContext);
		mRes = mContext.getResources();
		mAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_praise);
        mAnim.setFillAfter(false);    // 动画执行完后是否停留在执行完的状态	
		// The same options serve every avatar and thumbnail: a default avatar while loading,
		// placeholders for empty or failed URIs, and memory plus disk caching.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_default_avatar)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(false)
		.build();
		// initView binds et, btn_send and sc_container first, because the listeners built below
		// read those fields.
		initView();
		// With the default of 1 (odd) the keyboard opens on entry; an even value such as 2 keeps
		// it hidden.
		isTop = getIntent().getIntExtra("isTop", 1);
		pid = getIntent().getIntExtra("pid", 0);
		uid = getIntent().getIntExtra("uid", 0);
		albumId = getIntent().getIntExtra("albumId", 0);
		shaishaiTopic = getIntent().getStringExtra("shaishaiTopic");
		albumName = getIntent().getStringExtra("albumName");
		// Any value other than 1 to 4, including the default 0, means no list screen is updated
		// after a send.
		fragmentFlag = getIntent().getIntExtra("fragmentFlag", 0);//1-ShaiShaiRemenFragment     2-ShaishaizuixinFragment    3-FriendsTrendsFragment     4 - SameGameTrendsFragment  
		itemId = getIntent().getIntExtra("itemId", 0);
		commentNum = getIntent().getIntExtra("commentNum", -1);
		// Without this extra the screen stays empty: no comments are fetched and no header is
		// filled.
		albumDetail = (AlbumDetail) getIntent().getSerializableExtra("ALBUM");
		if(isTop%2 == 0){
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}else{
			getWindow().setSoftInputMode(
		                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
		if(albumDetail != null){
		HttpRequest.getComment(pid,new ResponseXListener<CommentList>() {

			@Override
			public void onSuccess(CommentList result) {
				// An empty thread leaves the counter and list untouched; otherwise the counter
				// shows the number of fetched comments.
				if (result.getcomments().size() > 0) {	
					holder.tv_comment.setText(""+result.getcomments().size());	
					commentShowedNum = result.getcomments().size();
					for (int i = 0; i < result.getcomments().size(); i++) {
						// A final copy of the loop index lets each listener look up its own
						// comment when it is clicked later.
						final int position = i;
						// A non-zero replyid marks a reply, which uses the two-name layout;
						// otherwise the single-author layout is used.
						if (result.getcomments().get(i).getReplyid() != 0) {
							View view = LayoutInflater.from(mContext).inflate(
									R.layout.commenttwo, null);	
							TextView tv_author = (TextView) view.findViewById(R.id.tv_author);
							ImageView iv_touxiang = (ImageView) view.findViewById(R.id.iv_touxiang);
							ImageLoader.getInstance()
							.displayImage(result.getcomments().get(i).getAvatarfile(), iv_touxiang, options,
									animateFirstListener);
							iv_touxiang.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(mContext,
											PersonInfoActivity.class);
									intent.putExtra("uid", result.getcomments().get(position).getAuthorid());
									startActivity(intent);
								}
							});
							tv_author.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(mContext,
											PersonInfoActivity.class);
									intent.putExtra("uid", result.getcomments().get(position).getAuthorid());
									startActivity(intent);
								}
							});	
							tv_author.setText(result.getcomments().get(i)
									.getAuthor());
							TextView tv_replyname = (TextView) view
									.findViewById(R.id.tv_replyname);	
							// The reply label opens the profile of the user who was replied to,
							// not of the comment's author.
							tv_replyname.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(mContext,
											PersonInfoActivity.class);
									intent.putExtra("uid", result.getcomments().get(position).getReplyid());
									startActivity(intent);
								}
							});
							tv_replyname.setText(result.getcomments().get(i)
									.getReplyname() + ":");
							TextView tv_contnet = (TextView) view
									.findViewById(R.id.tv_contnet);
							tv_contnet.setText(result.getcomments().get(i)
									.getMessage());
							// Tapping someone else's comment sets the reply target: cid, replyId,
							// replyname and a hint naming the author. Tapping one's own comment
							// only resets cid to 0, so replyname and replyId keep their previous
							// values. Both cases then toggle the keyboard.
							view.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if(Preferences.getInstance().getUserId() == result.getcomments().get(position).getAuthorid()){
										//自己的评论
										avarFilePath = Preferences.getInstance().getUserPhoto();
										et.setHint("评论:");
										cid = 0;
									}else{
									TCAgent.onEvent(mContext, "Reply");	
									avarFilePath = Preferences.getInstance().getUserPhoto();
									et.setHint("回复"
											+ result.getcomments().get(
													position).getAuthor()
											+ ":");
									replyname = result.getcomments().get(
											position).getAuthor();
									cid = result.getcomments().get(
											position).getCid();
									replyId = result.getcomments().get(
											position).getAuthorid();
									}
									InputMethodManager inputmanger = (InputMethodManager) getSystemService(
											Context.INPUT_METHOD_SERVICE);
									inputmanger.toggleSoftInput(0,
											InputMethodManager.HIDE_NOT_ALWAYS);
								}
							});
							// The message text gets the same handler because, once it has a click
							// listener, it takes taps on the message for itself instead of passing
							// them to the row.
							tv_contnet.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									if(Preferences.getInstance().getUserId() == result.getcomments().get(position).getAuthorid()){
										//自己的评论
										avarFilePath = Preferences.getInstance().getUserPhoto();
										et.setHint("评论:");
										cid = 0;
									}else{
									TCAgent.onEvent(mContext, "Reply");	
									avarFilePath = Preferences.getInstance().getUserPhoto();
									et.setHint("回复"
											+ result.getcomments().get(
													position).getAuthor()
											+ ":");
									replyname = result.getcomments().get(
											position).getAuthor();
									cid = result.getcomments().get(
											position).getCid();
									replyId = result.getcomments().get(
											position).getAuthorid();
									}
									InputMethodManager inputmanger = (InputMethodManager) getSystemService(
											Context.INPUT_METHOD_SERVICE);
									inputmanger.toggleSoftInput(0,
											InputMethodManager.HIDE_NOT_ALWAYS);
								}
							});

							holder.layout_comment_content.addView(view);

						} else {
							// Top-level rows put the colon after the author, since no reply label
							// follows.
							View view = LayoutInflater.from(mContext).inflate(
									R.layout.commentone, null);
							TextView tv_author = (TextView) view.findViewById(R.id.tv_author);
							tv_author.setText(result.getcomments().get(i)
									.getAuthor() + ":");
							ImageView iv_touxiang = (ImageView) view.findViewById(R.id.iv_touxiang);
							ImageLoader.getInstance()
							.displayImage(result.getcomments().get(i).getAvatarfile(), iv_touxiang, options,
									animateFirstListener);
							iv_touxiang.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(mContext,
											PersonInfoActivity.class);
									intent.putExtra("uid", result.getcomments().get(position).getAuthorid());
									startActivity(intent);
								}
							});
							tv_author.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(mContext,
											PersonInfoActivity.class);
									intent.putExtra("uid", result.getcomments().get(position).getAuthorid());
									startActivity(intent);
								}
							});	
							TextView tv_contnet = (TextView) view
									.findViewById(R.id.tv_contnet);
							tv_contnet.setText(result.getcomments().get(i)
									.getMessage());
							view.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									if(Preferences.getInstance().getUserId() == result.getcomments().get(position).getAuthorid()){
										//自己的评论
										avarFilePath = Preferences.getInstance().getUserPhoto();
										et.setHint("评论:");
										cid = 0;
									}else{
									TCAgent.onEvent(mContext, "Reply");	
									avarFilePath = Preferences.getInstance().getUserPhoto();
									et.setHint("回复"
											+ result.getcomments().get(
													position).getAuthor()
											+ ":");
									replyname = result.getcomments().get(
											position).getAuthor();
									cid = result.getcomments().get(
											position).getCid();
									replyId = result.getcomments().get(
											position).getAuthorid();
									}
									InputMethodManager inputmanger = (InputMethodManager) getSystemService(
											Context.INPUT_METHOD_SERVICE);
									inputmanger.toggleSoftInput(0,
											InputMethodManager.HIDE_NOT_ALWAYS);
								}
							});
							tv_contnet.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									if(Preferences.getInstance().getUserId() == result.getcomments().get(position).getAuthorid()){
										//自己的评论
										avarFilePath = Preferences.getInstance().getUserPhoto();
										et.setHint("评论:");
										cid = 0;
									}else{
									TCAgent.onEvent(mContext, "Reply");	
									avarFilePath = Preferences.getInstance().getUserPhoto();
									et.setHint("回复"
											+ result.getcomments().get(
													position).getAuthor()
											+ ":");
									replyname = result.getcomments().get(
											position).getAuthor();
									cid = result.getcomments().get(
											position).getCid();
									replyId = result.getcomments().get(
											position).getAuthorid();
									}
									InputMethodManager inputmanger = (InputMethodManager) getSystemService(
											Context.INPUT_METHOD_SERVICE);
									inputmanger.toggleSoftInput(0,
											InputMethodManager.HIDE_NOT_ALWAYS);
								}
							});

							holder.layout_comment_content.addView(view);
						}

					}
				}
			}

			// Error and failure responses are ignored, so the list simply stays empty.
			@Override
			public void onError(CommentList result) {
			}

			@Override
			public void onFail(CommentList result) {
			}
		});	
		
		holder = new Holder();
		holder.layout_top = (RelativeLayout) findViewById(R.id.layout_top);
		// The header opens the profile for the uid extra, not for the id in albumDetail's user
		// info.
		holder.layout_top.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,PersonInfoActivity.class);
				intent.putExtra("uid", uid);
				startActivity(intent);
			}
		});
		holder.iv_guild_icon = (ImageView) findViewById(R.id.iv_guild_icon);
		holder.sex_icon = (ImageView) findViewById(R.id.sex_icon);
		holder.tv_dateline = (TextView) findViewById(R.id.tv_dateline);
		holder.tv_guild_name = (TextView) findViewById(R.id.tv_guild_name);
		holder.layout_tags = (LinearLayout) findViewById(R.id.layout_tags);
		holder.layout_games = (LinearLayout) findViewById(R.id.layout_games);
		holder.layout_comment_content = (LinearLayout) findViewById(R.id.layout_comment_content);
		// Tapping the comment area outside any row only toggles the keyboard and leaves the reply
		// target unchanged.
		holder.layout_comment_content.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			    inputmanger.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);	
			}
		});	
		holder.custom_layout_view = (LinearLayout) findViewById(R.id.custom_layout_view);
        holder.txt_topic = (TextView) findViewById(R.id.txt_topic);
        // The topic is shown only when it is non-null, non-empty and not the literal text "null";
        // otherwise just the album name is shown.
        if(shaishaiTopic != null && !shaishaiTopic.equals("") && !shaishaiTopic.equals("null")){
        SpannableStringBuilder builder = null;
        // For topic "abc" the text is "#abc#" with len 5, so the span covers characters 0 to 5 and
        // the album name that follows keeps normal styling.
        String sstopic = "#"+shaishaiTopic+"#";
        int len = sstopic.length();
        builder = new SpannableStringBuilder(sstopic+albumName);
        TextViewURLSpan myURLSpan = new TextViewURLSpan();  
        builder.setSpan(myURLSpan, 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what routes taps on the text to the ClickableSpan.
        holder.txt_topic.setMovementMethod(LinkMovementMethod.getInstance());
        holder.txt_topic.setText(builder); 
        }else{
        	holder.txt_topic.setText(albumName);
        }
        
        holder.txt_praise = (TextView)findViewById(R.id.txt_praise);
        holder.tv_comment = (TextView)findViewById(R.id.tv_comment);
        holder.img_praise = (ImageView)findViewById(R.id.img_praise);
        holder.iv_comment = (ImageView)findViewById(R.id.iv_comment);
        holder.layout_praise = (RelativeLayout)findViewById(R.id.layout_praise);
        holder.layout_comment = (RelativeLayout)findViewById(R.id.layout_comment);
        holder.layout_bottom = (RelativeLayout)findViewById(R.id.layout_bottom);
        // An isalbumclick of 1 means the user has already praised the post, so the highlighted
        // style is shown.
        int flagPraise = albumDetail.getIsalbumclick();
        if(flagPraise == 1){
        	holder.txt_praise.setTextColor(mRes.getColor(R.color.color_light_fen));
        	holder.img_praise.setImageResource(R.drawable.ic_praise_selected);
        	holder.layout_praise.setBackgroundResource(R.drawable.tag_circled_fen);
        }else{
        	holder.txt_praise.setTextColor(mRes.getColor(R.color.color_s_light));
        	holder.img_praise.setImageResource(R.drawable.ic_praise_normal);
        	holder.layout_praise.setBackgroundResource(R.drawable.tag_circle_gray);    	
        }
        // A count of 0 or less shows empty text rather than "0".
        int size = albumDetail.getAlbumClick();
        if (size > 0) {
			holder.txt_praise.setText(String.valueOf(size));
		} else {
			holder.txt_praise.setText("");
		}
        
		// The bottom bar always switches back to top-level comment mode, clearing any reply target
		// set by a row.
		holder.layout_bottom.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cid = 0;
				et.setHint("评论");
				avarFilePath = Preferences.getInstance().getUserPhoto();
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputmanger.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			
			}
		});	
        
        // A post can be praised only once. The model and view update before the request is sent,
        // e.g. 4 becomes 5, and the request has a null listener, so a server failure does not undo
        // the change.
        holder.layout_praise.setOnClickListener(new OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				 TCAgent.onEvent(mContext, "feed_zan_ck");	
				if (albumDetail.getIsalbumclick() == 1) {
					Toast.makeText(mContext, R.string.str_txt_praised_tip,
							Toast.LENGTH_LONG).show();
					return;
				}else{
					holder.txt_praise.setTextColor(mRes.getColor(R.color.color_light_fen));
					holder.img_praise.setImageResource(R.drawable.ic_praise_selected);
					holder.layout_praise.setBackgroundResource(R.drawable.tag_circled_fen);  
					int isClick = albumDetail.getAlbumClick();
					isClick += 1;
					albumDetail.setIsalbumclick(1);
					albumDetail.setAlbumClick(isClick);
					holder.txt_praise.setText(String.valueOf(isClick));
					showPraiseAnimation(holder.img_praise);
					HttpRequest.executePraiseFeed(albumDetail.getAlbumId(), null );
				}
			}
		});
        
        // Both containers are cleared before they are refilled.
        holder.layout_tags.removeAllViews();
		holder.layout_games.removeAllViews();
		holder.txt_topic.setMovementMethod(LinkMovementMethod.getInstance());
		holder.tv_guild_name.setText(albumDetail.getUserinfo().getName());
		String times = Utils.getShortTime(albumDetail.getDateLine());
		holder.tv_dateline.setText(times);
		// Sex 0 clears the icon, 1 and 2 choose the gender icons, and any other value leaves the
		// layout's default.
		if(albumDetail.getUserinfo().getSex() == 0){
			holder.sex_icon.setImageBitmap(null);
		}else if(albumDetail.getUserinfo().getSex() == 1){
			holder.sex_icon.setImageResource(R.drawable.zhuye_man);
		}else if(albumDetail.getUserinfo().getSex() == 2){
			holder.sex_icon.setImageResource(R.drawable.zhuye_woman);
		}
		// With no avatar URL, the default avatar is rounded with a radius of half its width,
		// matching how AnimateFirstDisplayListener rounds loaded avatars.
		if (!TextUtils.isEmpty(albumDetail.getUserinfo().getAvatarfile())) {			
			ImageLoader.getInstance().displayImage(
					albumDetail.getUserinfo().getAvatarfile(),
					holder.iv_guild_icon, options, animateFirstListener);
		} else {
			Bitmap defaultBmp = BitmapFactory.decodeResource(mContext.getResources(),
	                R.drawable.ic_default_avatar);
		holder.iv_guild_icon.setImageBitmap(ImageUtil.round(defaultBmp, defaultBmp.getWidth(), defaultBmp.getHeight(), defaultBmp.getWidth()/2, true));
		}
		
		// One params object with a 10-pixel right margin is shared by every tag view.
		LinearLayout.LayoutParams paramsTag = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        paramsTag.rightMargin = 10;
        if (albumDetail.getUserinfo().getTags()!=null) {
			// Every "null" and "&" substring is removed before splitting on '#', so "a#b" gives
			// two tags. A leading '#' gives an empty first element, which the loop below treats as
			// the end of the list.
			String tags[] = albumDetail.getUserinfo().getTags().replaceAll("null", "").replaceAll("&", "").split("#");
			// stops at the first empty tag
			for (int i = 0; i < tags.length && !TextUtils.isEmpty(tags[i]); i++) {
					Log.d("demo_tag", " 1111111111 "+albumDetail.getUserinfo().getTags());
					View viewTag = mInflater.inflate(R.layout.view_new_tag_text, null);
					TextView txtTag = (TextView) viewTag.findViewById(R.id.txt_view_tag_text);
					txtTag.setTextColor(mContext.getResources().getColor(R.color.white));
					// Tag colours cycle by index: 0 blue, 2 orange, and 1 pink or orange. The
					// index-1 case tests tags[1] against the fixed phrase list even when i is 4, 7
					// and so on.
					switch (i%3) {
					case 0:
						txtTag.setBackgroundResource(R.drawable.tag_circle_blue);
						break;
					case 1:
						String tag2 = "有送必回,长期稳定,满级助跑,送钻送Q币";
						if(tag2.contains(tags[1])){
							txtTag.setBackgroundResource(R.drawable.tag_circle_fen);
						}else{
							txtTag.setBackgroundResource(R.drawable.tag_circle_orange);
						}
						break;
					case 2:
						txtTag.setBackgroundResource(R.drawable.tag_circle_orange);
						break;
					}
					txtTag.setText(tags[i]);
					holder.layout_tags.addView(viewTag,paramsTag);
			}
			}
		
		 // Events are comma-separated ids. Each non-empty id is looked up in the local database,
		 // and a game's name is shown only when the record exists and has a non-empty picture.
		 String games[] = albumDetail.getUserinfo().getEvents().split(",");
		 if (games!=null) {
				for (int i = 0; i < games.length; i++) {
					if(!"".equals(games[i])){
						View viewGame = mInflater.inflate(R.layout.view_new_game_info, null);
						TextView txtGame = (TextView) viewGame.findViewById(R.id.txt_view_game_text);
						EventCat model = dbManager.queryIndex(games[i]);
							if (model!=null && !TextUtils.isEmpty(model.getcPic())) {
								txtGame.setText(model.getcName());
								holder.layout_games.addView(viewGame);
							}
						}
				}
			}
		 
            holder.custom_layout_view.removeAllViews();
            // Thumbnails stop at whichever is smaller, picNum or the real list size, so a larger
            // picNum cannot index past the list.
            final int mSize = albumDetail.getPicNum();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);  
            params.rightMargin = 10;
            for (int i = 0; i < mSize && i < albumDetail.getPicList().size(); i++) {
                
                View view = mInflater.inflate(R.layout.new_img_view, null);
                final ImageView imgView = (ImageView)view.findViewById(R.id.imgview_item);
                imgView.setScaleType(ScaleType.CENTER_CROP);
                String pic = albumDetail.getPicList().get(i).getPic();
                // loadImage does not bind to a view, so the bitmap is set by hand when loading
                // completes, decoded for a 160×160 target; imgView shows no loading placeholder
                // meanwhile.
                ImageLoader.getInstance().loadImage(pic, new ImageSize(160, 160), options,  new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(String imageUri, View loadedView, Bitmap loadedImage) {
                                    	imgView.setImageBitmap(loadedImage);                                     	
                                    }									
									});
                
                
                
                holder.custom_layout_view.addView(view,params);
                // A final copy of the index is passed as "ID" so the big-picture screen opens at
                // the tapped picture.
                final int id = i;
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {		
                    	TCAgent.onEvent(mContext, "feed_shai_ck");
                        // The whole album and its praise state are forwarded so the big-picture
                        // screen can show the same praise count and flag.
                        Intent intent = new Intent(mContext,ShowBigPicActivity.class);
                        intent.putExtra("ID", id);
                        intent.putExtra("data", albumDetail);
                        intent.putExtra("albumid", albumDetail.getAlbumId());
                        intent.putExtra("clicknum", albumDetail.getAlbumClick());
                        intent.putExtra("ispraise",albumDetail.getIsalbumclick());
                        mContext.startActivity(intent);
			            ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out );
                    	
                    }
                });
            }
		
	}


	}

	
	 /**
	  * Nothing is refreshed on resume; the screen keeps what onCreate built.
	  */
	 @Override  
	    protected void onResume() {  
	        super.onResume();  
	     } 
	
	 @Override
	 public boolean dispatchTouchEvent(MotionEvent ev) {  
	        // Any finger movement, such as scrolling, hides the keyboard. Every event is still
	        // passed to super, so scrolling and clicks keep working.
	        switch(ev.getAction()) {  
	        case MotionEvent.ACTION_MOVE:  
	            // mContext is this activity itself, so the cast always succeeds.
	            View v = ((AlBumCommentDetailsActivity) mContext).getWindow().peekDecorView();  
	            if (v != null) {  
	                InputMethodManager inputmanger = (InputMethodManager) ((AlBumCommentDetailsActivity) mContext).getSystemService(INPUT_METHOD_SERVICE);  
	                inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);   //强制隐藏键盘
	            }                 
	            break;  
	        }  
	        return super.dispatchTouchEvent(ev);  
	    }  

	
	private void initView() {
		btn_conmment = (Button) findViewById(R.id.btn_conmment);
		btn_conmment.setOnClickListener(this);
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
		et = (EditText) findViewById(R.id.et);
		btn_getcomment = (Button) findViewById(R.id.btn_getcomment);
		btn_getcomment.setOnClickListener(this);
		sc_container = (ScrollView) findViewById(R.id.sc_container);

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back finishes on key-down. Every other key, and the up event, keeps the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_conmment:
			// The comment button only toggles the keyboard; it leaves cid as it is, so a chosen
			// reply target remains active.
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.btn_getcomment:
			// This re-fetch only shows a toast for the outcome; the displayed list is not rebuilt.
			HttpRequest.getComment(pid, new ResponseXListener<CommentList>() {
				@Override
				public void onSuccess(CommentList result) {
					Toast.makeText(mContext, "获取评论成功", Toast.LENGTH_LONG).show();
				}
				@Override
				public void onError(CommentList result) {
					Toast.makeText(mContext, "获取评论onError", Toast.LENGTH_LONG).show();
				}
				
				@Override
				public void onFail(CommentList result) {
					Toast.makeText(mContext, "获取评论onFail", Toast.LENGTH_LONG).show();
				}
			});	
			break;
		case R.id.btn_send:
			// Send is disabled to block double submits. The empty-message path and each of the
			// three callbacks turn it back on.
			btn_send.setClickable(false);
			TCAgent.onEvent(mContext, "Comment");		
			final String message = et.getText().toString();
			// Only an empty string is rejected; text made only of spaces is still sent.
			if(message == null || message.equals("")){
		    Toast.makeText(mContext, "不能发送空消息", Toast.LENGTH_LONG).show();
		    btn_send.setClickable(true);
			return;
			}
			// The current cid decides the kind of post: 0 makes a top-level comment, anything else
			// replies to that comment.
			HttpRequest.comment(cid,pid, message, new ResponseXListener<WeekRankHome>() {
				@Override
				public void onSuccess(WeekRankHome result) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				    inputmanger.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);	
					Toast.makeText(mContext, "评论成功", Toast.LENGTH_LONG).show();			

					sc_container.fullScroll(ScrollView.FOCUS_DOWN);
					// Both counters advance, but the label shows commentNum, which is based on the
					// intent extra rather than on the rows actually shown.
					commentNum++;
					commentShowedNum++;
					holder.tv_comment.setText(""+commentNum);
					// The branch follows the cid that was sent, so a reply row uses the replyname
					// and replyId captured when the target comment was tapped.
					if(cid!=0){	
						View view = LayoutInflater.from(mContext).inflate(
								R.layout.commenttwo, null);	
						TextView tv_author = (TextView) view.findViewById(R.id.tv_author);
						tv_author.setText(Preferences.getInstance().getUserNickName());
						ImageView iv_touxiang = (ImageView) view.findViewById(R.id.iv_touxiang);
						ImageLoader.getInstance()
						.displayImage(avarFilePath, iv_touxiang, options,
								animateFirstListener);
						iv_touxiang.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext,
										PersonInfoActivity.class);
								intent.putExtra("uid", Preferences.getInstance().getUserId());
								startActivity(intent);
							}
						});
						tv_author.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext,
										PersonInfoActivity.class);
								intent.putExtra("uid", Preferences.getInstance().getUserId());
								startActivity(intent);
							}
						});	
						TextView tv_replyname = (TextView) view.findViewById(R.id.tv_replyname);
						tv_replyname.setText(replyname + ":");
						tv_replyname.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext,
										PersonInfoActivity.class);
								intent.putExtra("uid", replyId);
								startActivity(intent);
							}
						});
						TextView tv_contnet = (TextView) view.findViewById(R.id.tv_contnet);
						// The text is read from et, which is only cleared at the end of this
						// callback.
						tv_contnet.setText(et.getText().toString());
						// Tapping one's own new reply returns to top-level mode and resets cid.
						view.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								et.setHint("评论:");
								InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								inputmanger.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
								cid = 0;
							}
						});
						tv_contnet.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								et.setHint("评论:");
								InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								inputmanger.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
								cid = 0;
							}
						});

						holder.layout_comment_content.addView(view);
			        //传递数据
						if(fragmentFlag == 1){
							Comment comment = new Comment();
							comment.setAuthor(Preferences.getInstance().getUserNickName());
							comment.setAuthorid(Preferences.getInstance().getUserId());
							comment.setReplyname(replyname);
							comment.setReplyid(replyId);
							comment.setAvatarfile(avarFilePath);
							comment.setMessage(et.getText().toString());
							ShaiShaiRemenFragment.changeData(itemId,comment);			
						}
						if(fragmentFlag == 2){
							Comment comment = new Comment();
							comment.setAuthor(Preferences.getInstance().getUserNickName());
							comment.setAuthorid(Preferences.getInstance().getUserId());
							comment.setReplyname(replyname);
							comment.setReplyid(replyId);
							comment.setAvatarfile(avarFilePath);
							comment.setMessage(et.getText().toString());
							ShaishaizuixinFragment.changeData(itemId,comment);							
						}
						if(fragmentFlag == 3){
							Comment comment = new Comment();
							comment.setAuthor(Preferences.getInstance().getUserNickName());
							comment.setAuthorid(Preferences.getInstance().getUserId());
							comment.setReplyname(replyname);
							comment.setReplyid(replyId);
							comment.setAvatarfile(avarFilePath);
							comment.setMessage(et.getText().toString());
							FriendsTrendsFragment.changeData(itemId,comment);							
						}
						if(fragmentFlag == 4){
							Comment comment = new Comment();
							comment.setAuthor(Preferences.getInstance().getUserNickName());
							comment.setAuthorid(Preferences.getInstance().getUserId());
							comment.setReplyname(replyname);
							comment.setReplyid(replyId);
							comment.setAvatarfile(avarFilePath);
							comment.setMessage(et.getText().toString());
							SameGameTrendsFragment.changeData(itemId,comment);							
						}
					}else{
					    View view = LayoutInflater.from(mContext).inflate(
								R.layout.commentone, null);
						TextView tv_author = (TextView) view.findViewById(R.id.tv_author);
						tv_author.setText(Preferences.getInstance().getUserNickName()+ ":");
						ImageView iv_touxiang = (ImageView) view.findViewById(R.id.iv_touxiang);
						ImageLoader.getInstance()
						.displayImage(avarFilePath, iv_touxiang, options,
								animateFirstListener);
						iv_touxiang.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext,
										PersonInfoActivity.class);
								intent.putExtra("uid", Preferences.getInstance().getUserId());
								startActivity(intent);
							}
						});
						tv_author.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext,
										PersonInfoActivity.class);
								intent.putExtra("uid", Preferences.getInstance().getUserId());
								startActivity(intent);
							}
						});	
						TextView tv_contnet = (TextView) view.findViewById(R.id.tv_contnet);
						tv_contnet.setText(et.getText().toString());
						// In this branch cid is already 0, so the tap handlers only reset the hint
						// and toggle the keyboard.
						view.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								et.setHint("评论:");
								InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								inputmanger.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
							}
						});
						tv_contnet.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								et.setHint("评论:");
								InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								inputmanger.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
							}
						});

						holder.layout_comment_content.addView(view);
						  //传递数据	
						if(fragmentFlag == 1){
							Comment comment = new Comment();
							comment.setAuthor(Preferences.getInstance().getUserNickName());
							comment.setAuthorid(Preferences.getInstance().getUserId());
							comment.setAvatarfile(avarFilePath);
							comment.setMessage(et.getText().toString());
							ShaiShaiRemenFragment.changeData(itemId,comment);			
						}
						if(fragmentFlag == 2){
							Comment comment = new Comment();
							comment.setAuthor(Preferences.getInstance().getUserNickName());
							comment.setAuthorid(Preferences.getInstance().getUserId());
							comment.setAvatarfile(avarFilePath);
							comment.setMessage(et.getText().toString());
							ShaishaizuixinFragment.changeData(itemId,comment);						
						}
						if(fragmentFlag == 3){
							Comment comment = new Comment();
							comment.setAuthor(Preferences.getInstance().getUserNickName());
							comment.setAuthorid(Preferences.getInstance().getUserId());
							comment.setAvatarfile(avarFilePath);
							comment.setMessage(et.getText().toString());
							FriendsTrendsFragment.changeData(itemId,comment);							
						}
						if(fragmentFlag == 4){
							Comment comment = new Comment();
							comment.setAuthor(Preferences.getInstance().getUserNickName());
							comment.setAuthorid(Preferences.getInstance().getUserId());
							comment.setAvatarfile(avarFilePath);
							comment.setMessage(et.getText().toString());
							SameGameTrendsFragment.changeData(itemId,comment);						
						}
					}
					// The input is cleared only after the row and the list update have read its
					// text.
					et.setText("");
					btn_send.setClickable(true);
				}
				@Override
				public void onError(WeekRankHome result) {
					// On error or failure the typed text stays in place, so the user can simply
					// press send again.
					btn_send.setClickable(true);
					Toast.makeText(mContext, "亲，请检查您的网络设置", Toast.LENGTH_LONG).show();
				}
				@Override
				public void onFail(WeekRankHome result) {
					btn_send.setClickable(true);
					Toast.makeText(mContext, "评论onFail", Toast.LENGTH_LONG).show();
				}
			});	
			break;

		default:
			break;
		}
	}

	  /**
     * 动画
     * @param img
     */
    private void showPraiseAnimation(final View img) {
        
        // The parent is re-laid out and the image brought to the front so the animation draws
        // above neighbouring views.
        View parent =(View) img.getParent(); 
        parent.requestLayout(); 
        parent.invalidate(); 
        //调用bringToFront()方法   
        img.bringToFront();//将img置于最前       
        // mAnim was built with fillAfter false, so the image returns to its normal state when the
        // animation ends.
        img.startAnimation(mAnim);
        
    }
	
	
	/**
	 * Loaded avatars are rounded into circles with a radius of half the width; a null bitmap
	 * leaves the placeholder set by the options. Being static, the listener holds no reference to
	 * the activity.
	 */
	private static class AnimateFirstDisplayListener extends
	SimpleImageLoadingListener {
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				imageView.setImageBitmap(ImageUtil.round(loadedImage, loadedImage.getWidth(),
	                     loadedImage.getHeight(), loadedImage.getWidth()/2, true));
			}
		}
	}
	/**
	 * Header and comment-container views are looked up once in onCreate and reused by the
	 * callbacks and click handlers.
	 */
	class Holder {
        RelativeLayout layout_top;
		ImageView iv_guild_icon,iv_comment,sex_icon,img_praise;
        TextView tv_guild_name, tv_dateline;
        LinearLayout layout_tags,layout_games,custom_layout_view,layout_comment_content ;
        TextView txt_desc,txt_topic,txt_praise,tv_comment;
        RelativeLayout layout_comment,layout_praise,layout_bottom;
	}

	
	 /**
	  * The topic span uses the name colour and removes the underline; its empty onClick means
	  * tapping the hashtag does nothing.
	  */
	 private class TextViewURLSpan extends ClickableSpan {
	        @Override  
	        public void updateDrawState(TextPaint ds) {  
	        	ds.setColor(mContext.getResources().getColor(R.color.color_sname));
	            ds.setUnderlineText(false);      // 删除下划线                 
	        }  

	        @Override  
	        public void onClick(View widget) {
	        }        
	    }

}
