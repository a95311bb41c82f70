/*
 * Shows one album post with its author, tags, games, thumbnails and praise count, and lets the
 * user read and post comments on it. onCreate wires the fixed buttons and then calls initData,
 * which loads the album by the albumId extra. Its success callback fills the Holder views and then
 * loads the comment thread keyed by pid. The send button posts a comment with the current cid and
 * pid and appends a matching row locally. Those fields, together with replyname, replyId,
 * avarFilePath and commentNum, are set by album loading and by clicks on comment rows, and are
 * read when sending.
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
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.jallenor.app.bean.Albumobj;
import com.jallenor.app.bean.Comment;
import com.jallenor.app.bean.CommentList;
import com.jallenor.app.bean.EventCat;
import com.jallenor.app.bean.PicDetail;
import com.jallenor.app.bean.WeekRankHome;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;
import com.jallenor.app.utils.DBManager;
import com.jallenor.app.utils.ImageUtil;

@SuppressLint("NewApi")
public class AlBumCommentDetailstwoActivity extends SherlockFragmentActivity
		implements OnClickListener {
	/**
	 * Looks up game entries by key when the author's games are listed; created once in onCreate.
	 */
	private DBManager dbManager;
	/**
	 * Album returned by the server; null until the album request succeeds, so every handler that
	 * reads it is only attached after that point.
	 */
	private AlbumDetail albumDetail;
	/**
	 * Thread id taken from the album's reply id; it keys both the comment list request and every
	 * comment sent from this screen.
	 */
	private int pid;
	/**
	 * Comment id being replied to; 0 means a new top-level comment, and any other value makes the
	 * send path build a reply row.
	 */
	private int cid;
	/**
	 * Album to load, read from the "albumId" extra; defaults to 0 when the extra is absent.
	 */
	private int albumId;
	private Context mContext;
	private ScrollView sc_container;
	private Resources mRes;
	private EditText et;
	/**
	 * Avatar URL shown on comments the user adds locally; it is re-read from Preferences whenever
	 * a reply target is chosen.
	 */
	private String avarFilePath = Preferences.getInstance().getUserPhoto();
	/**
	 * Holds the album views; stays null until the album loads, which is why the send button is
	 * disabled when that load fails.
	 */
	private Holder holder;
	private Animation mAnim;
	private DisplayImageOptions options;
	private LayoutInflater mInflater;
	private Button btn_conmment, btn_send, btn_return, btn_getcomment;
	/**
	 * Shared listener that rounds each avatar once it loads; a single instance serves every avatar
	 * on the screen.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private AlBumCommentDetailstwoActivity activity;
	/**
	 * Number of comments shown in tv_comment; set from the loaded list and incremented after each
	 * successful send, so it counts local additions as well.
	 */
	private int commentNum;
	/**
	 * Author name of the comment being replied to, shown as the reply label on a locally added
	 * reply row.
	 */
	private String replyname = "";
	/**
	 * Launch flag from the "isTop" extra; only its parity matters, deciding whether the keyboard
	 * opens on entry.
	 */
	private int isTop;
	/**
	 * Author id of the comment being replied to; opened as a profile when the reply label of a
	 * locally added row is tapped.
	 */
	private int replyId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_albumcommentdetails);
		mContext = this;
		activity = this;
		dbManager = new DBManager(mContext);
		mInflater = LayoutInflater.from(mContext);
		mRes = mContext.getResources();
		// Praise animation is loaded once here and reused by showPraiseAnimation on each praise.
		mAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_praise);
		// With fill-after off, the praise icon returns to its normal state once the animation ends
		// rather than holding the last frame.
		mAnim.setFillAfter(false);
		// Options shared by avatars, comment avatars and thumbnails; loaded images are cached in
		// memory and on disk, and separate drawables mark the loading, empty-URI and failed
		// states.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_default_avatar)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(false).build();
		// initView must run before initData, because the album callbacks use et, btn_send and
		// sc_container.
		initView();
		isTop = getIntent().getIntExtra("isTop", 1);
		albumId = getIntent().getIntExtra("albumId", 0);
		// Even values hide the keyboard on entry and odd values show it; with the default of 1 the
		// keyboard opens, while a value of 2 keeps it closed.
		if (isTop % 2 == 0) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		} else {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
		// Loading starts only after the window and views are set up; the album and comment
		// requests run asynchronously and fill the screen in their callbacks.
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Finds the fixed controls in the layout; all but et and the scroll view send clicks to this
	 * activity's onClick.
	 */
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

	/**
	 * Two requests run in sequence: the album first, then the comments for the album's thread id,
	 * since pid is only known once the album has arrived.
	 */
	private void initData() {

		HttpRequest.getalbumbyaid(albumId,
				new ResponseXListener<Albumobj>() {

					@Override
					public void onSuccess(Albumobj t) {
						albumDetail = t.getAlbumDetail();
						// pid must be set before the comment request below and before any send,
						// because both pass it as the thread id.
						pid = albumDetail.getReplyid();
						// Holder is created and filled here, not in initView, so its views exist
						// only once album data can populate them.
						holder = new Holder();
						holder.layout_top = (RelativeLayout) activity
								.findViewById(R.id.layout_top);
						holder.layout_top
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
										Intent intent = new Intent(mContext,
												PersonInfoActivity.class);
										intent.putExtra("uid", albumDetail
												.getUserinfo().getUid());
										startActivity(intent);
									}
								});
						holder.iv_guild_icon = (ImageView) activity
								.findViewById(R.id.iv_guild_icon);
						holder.sex_icon = (ImageView) activity
								.findViewById(R.id.sex_icon);
						holder.tv_dateline = (TextView) activity
								.findViewById(R.id.tv_dateline);
						holder.tv_guild_name = (TextView) activity
								.findViewById(R.id.tv_guild_name);
						holder.layout_tags = (LinearLayout) activity
								.findViewById(R.id.layout_tags);
						holder.layout_games = (LinearLayout) activity
								.findViewById(R.id.layout_games);
						holder.layout_comment_content = (LinearLayout) activity
								.findViewById(R.id.layout_comment_content);
						holder.layout_comment_content
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
										inputManager.toggleSoftInput(0,
												InputMethodManager.HIDE_NOT_ALWAYS);
									}
								});
						holder.custom_layout_view = (LinearLayout) activity
								.findViewById(R.id.custom_layout_view);

						holder.txt_topic = (TextView) activity
								.findViewById(R.id.txt_topic);

						// 话题名称
						String sstopic = "#俱乐部收人#";
						// Span length equals the prefix length, so only the prefix is styled and
						// the album name after it keeps the default look.
						int len = sstopic.length();
						SpannableStringBuilder builder = new SpannableStringBuilder(
								sstopic + albumDetail.getAlbumName());
						ClickableSpan myURLSpan = new TextViewURLSpan();
						// The span covers index 0 up to len of the combined text; with a
						// 7-character prefix, characters 0 to 6 get the topic colour.
						builder.setSpan(myURLSpan, 0, len,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						// LinkMovementMethod is needed for the ClickableSpan to receive touches.
						holder.txt_topic.setMovementMethod(LinkMovementMethod
								.getInstance());
						holder.txt_topic.setText(builder);
						holder.txt_praise = (TextView) activity
								.findViewById(R.id.txt_praise);
						holder.tv_comment = (TextView) activity
								.findViewById(R.id.tv_comment);
						holder.img_praise = (ImageView) activity
								.findViewById(R.id.img_praise);
						holder.iv_comment = (ImageView) activity
								.findViewById(R.id.iv_comment);
						holder.layout_praise = (RelativeLayout) activity
								.findViewById(R.id.layout_praise);
						holder.layout_comment = (RelativeLayout) activity
								.findViewById(R.id.layout_comment);
						holder.layout_bottom = (RelativeLayout) activity
								.findViewById(R.id.layout_bottom);
						// A praise flag of 1 means the user has already praised, shown with the
						// highlighted colour, icon and background; any other value shows the plain
						// style.
						int flagPraise = albumDetail.getIsalbumclick();
						if (flagPraise == 1) {
							holder.txt_praise.setTextColor(mRes
									.getColor(R.color.color_light_fen));
							holder.img_praise
									.setImageResource(R.drawable.ic_praise_selected);
							holder.layout_praise
									.setBackgroundResource(R.drawable.tag_circled_fen);
						} else {
							holder.txt_praise.setTextColor(mRes
									.getColor(R.color.color_s_light));
							holder.img_praise
									.setImageResource(R.drawable.ic_praise_normal);
							holder.layout_praise
									.setBackgroundResource(R.drawable.tag_circle_gray);
						}
						int size = albumDetail.getAlbumClick();
						// A count of 0 or less shows no number instead of "0".
						if (size > 0) {
							holder.txt_praise.setText(String.valueOf(size));
						} else {
							holder.txt_praise.setText("");
						}
						holder.layout_bottom
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										cid = 0;
										avarFilePath = Preferences
												.getInstance().getUserPhoto();
										et.setHint("评论");
										InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
										inputManager.toggleSoftInput(0,
												InputMethodManager.HIDE_NOT_ALWAYS);
									}
								});
						holder.layout_praise
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										TCAgent.onEvent(mContext, "feed_zan_ck");
										// Praise is one-way: once the flag is 1, later taps only
										// show a tip.
										if (albumDetail.getIsalbumclick() == 1) {

											Toast.makeText(
													mContext,
													R.string.str_txt_praised_tip,
													Toast.LENGTH_LONG).show();
										} else {
											holder.txt_praise
													.setTextColor(mRes
															.getColor(R.color.color_light_fen));
											holder.img_praise
													.setImageResource(R.drawable.ic_praise_selected);
											holder.layout_praise
													.setBackgroundResource(R.drawable.tag_circled_fen);
											// The count is bumped locally before the server call,
											// so a count of 4 shows 5 at once; setting the flag to
											// 1 blocks a second praise and is passed on to the big
											// picture screen.
											int size = albumDetail
													.getAlbumClick() + 1;
											albumDetail.setIsalbumclick(1);
											albumDetail.setAlbumClick(size);
											holder.txt_praise.setText(String
													.valueOf(size));
											showPraiseAnimation(holder.img_praise);
											// A null listener means the outcome of the praise
											// request is not handled here, so the local count
											// stays raised either way.
											HttpRequest
													.executePraiseFeed(
															albumDetail
																	.getAlbumId(),
															null);
										}
									}
								});
						// Tags and games are cleared before being added so their containers hold
						// only this album's entries.
						holder.layout_tags.removeAllViews();
						holder.layout_games.removeAllViews();
						holder.txt_topic.setMovementMethod(LinkMovementMethod
								.getInstance());
						holder.tv_guild_name.setText(albumDetail.getUserinfo()
								.getName());
						String times = Utils.getShortTime(albumDetail
								.getDateLine());
						holder.tv_dateline.setText(times);
						// Sex 0 clears the icon, 1 and 2 pick the male and female icons, and any
						// other value leaves the view unchanged.
						if (albumDetail.getUserinfo().getSex() == 0) {
							holder.sex_icon.setImageBitmap(null);
						} else if (albumDetail.getUserinfo().getSex() == 1) {
							holder.sex_icon
									.setImageResource(R.drawable.zhuye_man);
						} else if (albumDetail.getUserinfo().getSex() == 2) {
							holder.sex_icon
									.setImageResource(R.drawable.zhuye_woman);
						}
						// An avatar URL goes through the image loader and is rounded by
						// animateFirstListener; with no URL, the default avatar is decoded and
						// rounded here with radius width / 2.
						if (!TextUtils.isEmpty(albumDetail.getUserinfo()
								.getAvatarfile())) {
							ImageLoader
									.getInstance()
									.displayImage(
											albumDetail.getUserinfo()
													.getAvatarfile(),
											holder.iv_guild_icon, options,
											animateFirstListener);
						} else {
							Bitmap map = BitmapFactory.decodeResource(mContext
									.getResources(),
									R.drawable.ic_default_avatar);
							holder.iv_guild_icon.setImageBitmap(ImageUtil
									.round(map, map.getWidth(),
											map.getHeight(), map.getWidth() / 2,
											true));
						}
						// 标签部分
						LinearLayout.LayoutParams paramsTag = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						paramsTag.rightMargin = 10;
						// Tags arrive as one '#'-separated string; null tags mean no tag views are
						// added.
						if (albumDetail.getUserinfo().getTags() != null) {

							// Literal "null" text and '&' are removed before splitting; for
							// example "a#b&#null" becomes "a#b#", which splits into ["a", "b"],
							// since split drops trailing empty strings.
							String[] tagArray = albumDetail.getUserinfo()
									.getTags().replaceAll("null", "")
									.replaceAll("&", "").split("#");

							for (int i = 0; i < tagArray.length; i++) {
								// The loop stops at the first empty entry, so a string such as
								// "#a" splits into ["", "a"] and adds no tags at all.
								if (TextUtils.isEmpty(tagArray[i])) {
									break;
								}

								Log.d("hbbsoft", " 1111111111 "
										+ albumDetail.getUserinfo().getTags());
								View view = mInflater.inflate(
										R.layout.view_new_tag_text, null);
								TextView txtView = (TextView) view
										.findViewById(R.id.txt_view_tag_text);
								txtView.setTextColor(mContext.getResources()
										.getColor(R.color.white));
								// Background colour cycles by position: index 0, 3, 6 blue, index
								// 2, 5 orange, and index 1, 4 pink or orange depending on the
								// check below.
								switch (i % 3) {
								case 0:
									txtView.setBackgroundResource(R.drawable.tag_circle_blue);
									break;
								case 1:
									String blue = "有送必回,长期稳定,满级助跑,送钻送Q币";
									// This tests tagArray[1], not tagArray[i]; a tag gets the pink
									// background when the fixed phrase string contains the second
									// tag, or else orange.
									if (blue.contains(tagArray[1]))
										txtView.setBackgroundResource(R.drawable.tag_circle_fen);
									else
										txtView.setBackgroundResource(R.drawable.tag_circle_orange);
									break;
								case 2:
									txtView.setBackgroundResource(R.drawable.tag_circle_orange);
									break;
								}
								txtView.setText(tagArray[i]);
								holder.layout_tags.addView(view, paramsTag);
							}
						}
						// 游戏部分
						String strGame[] = albumDetail.getUserinfo()
								.getEvents().split(",");
						if (strGame != null) {
							for (int i = 0; i < strGame.length; i++) {
								// Empty keys, such as those between two commas in a row, are
								// skipped.
								if ("".equals(strGame[i])) {
									continue;
								}
								View view = mInflater.inflate(
										R.layout.view_new_game_info, null);
								TextView txtView = (TextView) view
										.findViewById(R.id.txt_view_game_text);
								EventCat cat = dbManager.queryIndex(strGame[i]);
								// A key with no database entry, or one whose entry has no picture,
								// is skipped, and the view inflated for it is dropped.
								if (cat == null
										|| TextUtils.isEmpty(cat.getcPic())) {
									continue;
								}
								txtView.setText(cat.getcName());
								holder.layout_games.addView(view);
							}
						}

						holder.custom_layout_view.removeAllViews();
						// picNum and the list size both limit the loop, so picNum 5 with 3
						// pictures shows 3 thumbnails, and picNum 2 with 3 pictures shows 2.
						int mSize = albumDetail.getPicNum();
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						params.rightMargin = 10;
						// picNum sets the number of thumbnails, capped at the size of picList.
						for (int i = 0; i < mSize && i < albumDetail.getPicList().size(); i++) {
							View view = mInflater.inflate(R.layout.new_img_view,
									null);
							final ImageView imgView = (ImageView) view
									.findViewById(R.id.imgview_item);
							imgView.setScaleType(ScaleType.CENTER_CROP);
							String pic = albumDetail.getPicList().get(i)
									.getPic();
							// Each thumbnail is decoded at a 160x160 target size and set in the
							// listener, because loadImage does not attach the bitmap to a view by
							// itself.
							ImageLoader
									.getInstance()
									.loadImage(
											pic,
											new ImageSize(160, 160),
											options,
											new SimpleImageLoadingListener() {
												@Override
												public void onLoadingComplete(
														String imageUri,
														View view, Bitmap loadedImage) {
													imgView.setImageBitmap(loadedImage);
												}
											});
							holder.custom_layout_view.addView(view, params);
							// The index is copied into a final local so each click handler opens
							// the big picture screen at its own position.
							final int id = i;
							view.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									TCAgent.onEvent(mContext, "feed_shai_ck");
									Intent i = new Intent(mContext,
											ShowBigPicActivity.class);
									i.putExtra("ID", id);
									// The full album, praise count and praise flag are passed so
									// the big picture screen starts from the state shown here,
									// including any local praise.
									i.putExtra("data",
											albumDetail);
									i.putExtra("albumid",
											albumDetail.getAlbumId());
									i.putExtra("clicknum",
											albumDetail.getAlbumClick());
									i.putExtra("ispraise", albumDetail
											.getIsalbumclick());
									mContext.startActivity(i);
									((Activity) mContext)
											.overridePendingTransition(
													R.anim.push_left_in,
													R.anim.push_left_out);

								}
							});
						}

						// 获取评论
						HttpRequest.getComment(pid,
								new ResponseXListener<CommentList>() {

									@Override
									public void onSuccess(CommentList t) {
										// An empty list leaves tv_comment and commentNum as they
										// were, so a later send starts counting from 0.
										if (t.getcomments().size() > 0) {
											holder.tv_comment.setText(""
													+ t.getcomments().size());
											commentNum = t.getcomments()
													.size();
											for (int i = 0; i < t.getcomments()
													.size(); i++) {
												// The loop index is copied into a final local so
												// every handler in this row reads its own comment
												// from t.
												final int num = i;
												// A nonzero reply id marks a reply: it uses the
												// commenttwo layout with a reply label that opens
												// the replied-to user's profile; a zero reply id
												// uses the commentone layout with just the author.
												if (t.getcomments().get(i)
														.getReplyid() != 0) {
													View view = LayoutInflater
															.from(mContext)
															.inflate(
																	R.layout.commenttwo,
																	null);
													TextView tv_author = (TextView) view
															.findViewById(R.id.tv_author);
													tv_author
															.setOnClickListener(new OnClickListener() {

																@Override
																public void onClick(
																		View arg0) {
																	Intent intent = new Intent(
																			mContext,
																			PersonInfoActivity.class);
																	intent.putExtra(
																			"uid",
																			t.getcomments()
																					.get(num)
																					.getAuthorid());
																	startActivity(intent);

																}
															});
													tv_author.setText(t
															.getcomments()
															.get(i).getAuthor());
													TextView tv_replyname = (TextView) view
															.findViewById(R.id.tv_replyname);
													ImageView iv_touxiang = (ImageView) view
															.findViewById(R.id.iv_touxiang);
													iv_touxiang
															.setOnClickListener(new OnClickListener() {

																@Override
																public void onClick(
																		View v) {
																	Intent intent = new Intent(
																			mContext,
																			PersonInfoActivity.class);
																	intent.putExtra(
																			"uid",
																			t.getcomments()
																					.get(num)
																					.getAuthorid());
																	startActivity(intent);

																}
															});
													ImageLoader
															.getInstance()
															.displayImage(
																	t.getcomments()
																			.get(i)
																			.getAvatarfile(),
																	iv_touxiang,
																	options,
																	animateFirstListener);
													tv_replyname
															.setOnClickListener(new OnClickListener() {

																@Override
																public void onClick(
																		View arg0) {
																	Intent intent = new Intent(
																			mContext,
																			PersonInfoActivity.class);
																	intent.putExtra(
																			"uid",
																			t.getcomments()
																					.get(num)
																					.getReplyid());
																	startActivity(intent);

																}
															});
													tv_replyname.setText(t
															.getcomments()
															.get(i)
															.getReplyname()
															+ ":");
													TextView tv_contnet = (TextView) view
															.findViewById(R.id.tv_contnet);
													tv_contnet.setText(t
															.getcomments()
															.get(i)
															.getMessage());

													// 评论内容
													view.setOnClickListener(new OnClickListener() {

														@Override
														public void onClick(
																View v) {
															// Tapping your own comment switches to a top-level
															// comment (cid 0); tapping someone else's sets cid,
															// replyname and replyId to that comment so the next
															// send is a reply to it.
															if (Preferences
																	.getInstance()
																	.getUserId() == t
																	.getcomments()
																	.get(num)
																	.getAuthorid()) {
																avarFilePath = Preferences
																		.getInstance()
																		.getUserPhoto();
																et.setHint("评论:");
																cid = 0;

															} else {

																TCAgent.onEvent(
																		mContext,
																		"Reply");
																avarFilePath = Preferences
																		.getInstance()
																		.getUserPhoto();
																et.setHint("回复"
																		+ t.getcomments()
																				.get(num)
																				.getAuthor()
																		+ ":");
																replyname = t
																		.getcomments()
																		.get(num)
																		.getAuthor();
																cid = t.getcomments()
																		.get(num)
																		.getCid();
																
																replyId=t.getcomments().get(num)
																.getAuthorid();
															}
															InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
															inputManager
																	.toggleSoftInput(
																			0,
																			InputMethodManager.HIDE_NOT_ALWAYS);

														}
													});
													// The message text carries the same handler as the
													// whole row, so tapping either one chooses the same
													// reply target.
													tv_contnet
															.setOnClickListener(new OnClickListener() {

																@Override
																public void onClick(
																		View arg0) {
																	if (Preferences
																			.getInstance()
																			.getUserId() == t
																			.getcomments()
																			.get(num)
																			.getAuthorid()) {
																		avarFilePath = Preferences
																				.getInstance()
																				.getUserPhoto();
																		et.setHint("评论:");
																		cid = 0;

																	} else {

																		TCAgent.onEvent(
																				mContext,
																				"Reply");
																		avarFilePath = Preferences
																				.getInstance()
																				.getUserPhoto();
																		et.setHint("回复"
																				+ t.getcomments()
																						.get(num)
																						.getAuthor()
																				+ ":");
																		replyname = t
																				.getcomments()
																				.get(num)
																				.getAuthor();
																		cid = t.getcomments()
																				.get(num)
																				.getCid();
																		
																		 replyId = t.getcomments()
																				.get(num)
																				.getAuthorid();
																	}
																	InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
																	inputManager
																			.toggleSoftInput(
																					0,
																					InputMethodManager.HIDE_NOT_ALWAYS);

																}
															});

													// Rows are appended in list order, so the server's
													// order is the display order.
													holder.layout_comment_content
															.addView(view);
												} else {
													View view = LayoutInflater
															.from(mContext)
															.inflate(
																	R.layout.commentone,
																	null);
													TextView tv_author = (TextView) view
															.findViewById(R.id.tv_author);
													// Top-level rows append ':' to the author name,
													// because this layout has no reply label to follow
													// it.
													tv_author.setText(t
															.getcomments()
															.get(i).getAuthor()
															+ ":");
													ImageView iv_touxiang = (ImageView) view
															.findViewById(R.id.iv_touxiang);
													ImageLoader
															.getInstance()
															.displayImage(
																	t.getcomments()
																			.get(i)
																			.getAvatarfile(),
																	iv_touxiang,
																	options,
																	animateFirstListener);
													iv_touxiang
															.setOnClickListener(new OnClickListener() {

																@Override
																public void onClick(
																		View arg0) {
																	Intent intent = new Intent(
																			mContext,
																			PersonInfoActivity.class);
																	intent.putExtra(
																			"uid",
																			t.getcomments()
																					.get(num)
																					.getAuthorid());
																	startActivity(intent);
																}
															});
													tv_author
															.setOnClickListener(new OnClickListener() {

																@Override
																public void onClick(
																		View arg0) {
																	Intent intent = new Intent(
																			mContext,
																			PersonInfoActivity.class);
																	intent.putExtra(
																			"uid",
																			t.getcomments()
																					.get(num)
																					.getAuthorid());
																	startActivity(intent);

																}
															});
													TextView tv_contnet = (TextView) view
															.findViewById(R.id.tv_contnet);
													tv_contnet.setText(t
															.getcomments()
															.get(i).getMessage());
													// 评论内容
													view.setOnClickListener(new OnClickListener() {

														@Override
														public void onClick(
																View v) {
															if (Preferences
																	.getInstance()
																	.getUserId() == t
																	.getcomments()
																	.get(num)
																	.getAuthorid()) {
																avarFilePath = Preferences
																		.getInstance()
																		.getUserPhoto();
																et.setHint("评论:");
																cid = 0;
															} else {
																TCAgent.onEvent(
																		mContext,
																		"Reply");
																avarFilePath = Preferences
																		.getInstance()
																		.getUserPhoto();
																et.setHint("回复"
																		+ t.getcomments()
																				.get(num)
																				.getAuthor()
																		+ ":");
																replyname = t
																		.getcomments()
																		.get(num)
																		.getAuthor();
																cid = t.getcomments()
																		.get(num)
																		.getCid();
																
																replyId=t.getcomments().get(num)
																.getAuthorid();
															}
															InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
															inputManager
																	.toggleSoftInput(
																			0,
																			InputMethodManager.HIDE_NOT_ALWAYS);

														}
													});
													// Tapping the message text behaves the same as
													// tapping the row.
													tv_contnet
															.setOnClickListener(new OnClickListener() {

																@Override
																public void onClick(
																		View arg0) {

																	if (Preferences
																			.getInstance()
																			.getUserId() == t
																			.getcomments()
																			.get(num)
																			.getAuthorid()) {
																		avarFilePath = Preferences
																				.getInstance()
																				.getUserPhoto();
																		et.setHint("评论:");
																		cid = 0;
																	} else {
																		TCAgent.onEvent(
																				mContext,
																				"Reply");
																		avarFilePath = Preferences
																				.getInstance()
																				.getUserPhoto();
																		et.setHint("回复"
																				+ t.getcomments()
																						.get(num)
																						.getAuthor()
																				+ ":");
																		replyname = t
																				.getcomments()
																				.get(num)
																				.getAuthor();
																		cid = t.getcomments()
																				.get(num)
																				.getCid();
																		
																		 replyId = t.getcomments()
																				.get(num)
																				.getAuthorid();
																	}

																	InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
																	inputManager
																			.toggleSoftInput(
																					0,
																					InputMethodManager.HIDE_NOT_ALWAYS);

																}
															});
													holder.layout_comment_content
															.addView(view);
												}

											}
										}

									}

									// Failures and errors on the comment list are ignored; the
									// album stays visible with no comments.
									@Override
									public void onFail(CommentList t) {

									}

									@Override
									public void onError(CommentList t) {

									}
								});

					}

					@Override
					public void onFail(Albumobj t) {
						// Disabling send keeps the send path, which uses holder, pid and
						// commentNum, from running when the album never loaded.
						btn_send.setEnabled(false);
						Toast.makeText(mContext, "加载失败", Toast.LENGTH_LONG).show();
					}

					@Override
					public void onError(Albumobj t) {
						btn_send.setEnabled(false);
						Toast.makeText(mContext, "亲，请检查您的网络设置",
								Toast.LENGTH_LONG).show();
					}
				});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		// Only the ACTION_DOWN of the back key closes the screen; other keys go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_conmment:
			// The comment button only toggles the keyboard; it does not change cid, so a reply
			// target chosen earlier stays set.
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.btn_send:
			// The button is made unclickable until the request finishes, so a second tap cannot
			// send the same text twice; every exit path below turns it back on.
			btn_send.setClickable(false);
			TCAgent.onEvent(mContext, "Comment");
			String message = et.getText().toString();
			// An empty field is refused before any request; toString never returns null here, so
			// only the empty check can match.
			if (message == null || message.equals("")) {
				Toast.makeText(mContext, "不能发送空消息", Toast.LENGTH_LONG).show();
				btn_send.setClickable(true);
				break;

			}
			// cid 0 posts a top-level comment and a nonzero cid posts a reply to that comment,
			// both in the thread pid.
			HttpRequest.comment(cid, pid, message,
					new ResponseXListener<WeekRankHome>() {
						@Override
						public void onSuccess(WeekRankHome t) {

							InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager.toggleSoftInput(0,
									InputMethodManager.HIDE_NOT_ALWAYS);
							Toast.makeText(mContext, "评论成功", Toast.LENGTH_LONG)
									.show();
							// The scroll runs before the new row is added further down, so it
							// reaches the bottom as it was before that row.
							sc_container.fullScroll(ScrollView.FOCUS_DOWN);
							// Counter and label are updated locally instead of reloading the list;
							// with 3 loaded comments the label shows 4.
							commentNum++;
							holder.tv_comment.setText("" + commentNum);
							// The local row mirrors what was sent: a reply row with replyname and
							// replyId when cid is nonzero, or a top-level row otherwise.
							if (cid != 0) {
								View view = LayoutInflater.from(mContext)
										.inflate(R.layout.commenttwo, null);
								TextView tv_author = (TextView) view
										.findViewById(R.id.tv_author);
								tv_author.setText(Preferences.getInstance()
										.getUserNickName());
								ImageView iv_touxiang = (ImageView) view
										.findViewById(R.id.iv_touxiang);
								ImageLoader
										.getInstance()
										.displayImage(avarFilePath,
												iv_touxiang, options,
												animateFirstListener);
								iv_touxiang
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View arg0) {
												Intent intent = new Intent(
														mContext,
														PersonInfoActivity.class);
												intent.putExtra(
														"uid",
														Preferences
																.getInstance()
																.getUserId());
												startActivity(intent);
											}
										});
								tv_author
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View arg0) {
												Intent intent = new Intent(
														mContext,
														PersonInfoActivity.class);
												intent.putExtra(
														"uid",
														Preferences
																.getInstance()
																.getUserId());
												startActivity(intent);

											}
										});
								TextView tv_replyname = (TextView) view
										.findViewById(R.id.tv_replyname);
								tv_replyname.setText(replyname + ":");
								tv_replyname
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View arg0) {
												Intent intent = new Intent(
														mContext,
														PersonInfoActivity.class);
												intent.putExtra("uid", replyId);
												startActivity(intent);

											}
										});
								TextView tv_contnet = (TextView) view
										.findViewById(R.id.tv_contnet);
								// The row's text is read from the field here, which is why the
								// field is cleared only after the row is built.
								tv_contnet.setText(et.getText().toString());
								// Tapping the new reply row resets cid to 0, so the next send is a
								// top-level comment.
								view.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										et.setHint("评论:");
										InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
										inputManager
												.toggleSoftInput(
														0,
														InputMethodManager.HIDE_NOT_ALWAYS);
										cid = 0;
									}
								});
								tv_contnet.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View arg0) {
										et.setHint("评论:");
										InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
										inputManager
												.toggleSoftInput(
														0,
														InputMethodManager.HIDE_NOT_ALWAYS);
										cid = 0;
									}
								});
								holder.layout_comment_content.addView(view);
							} else {
								View view = LayoutInflater.from(mContext)
										.inflate(R.layout.commentone, null);
								TextView tv_author = (TextView) view
										.findViewById(R.id.tv_author);
								tv_author.setText(Preferences.getInstance()
										.getUserNickName() + ":");
								ImageView iv_touxiang = (ImageView) view
										.findViewById(R.id.iv_touxiang);
								ImageLoader
										.getInstance()
										.displayImage(avarFilePath,
												iv_touxiang, options,
												animateFirstListener);
								iv_touxiang
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View arg0) {
												Intent intent = new Intent(
														mContext,
														PersonInfoActivity.class);
												intent.putExtra(
														"uid",
														Preferences
																.getInstance()
																.getUserId());
												startActivity(intent);
											}
										});
								tv_author
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View arg0) {
												Intent intent = new Intent(
														mContext,
														PersonInfoActivity.class);
												intent.putExtra(
														"uid",
														Preferences
																.getInstance()
																.getUserId());
												startActivity(intent);
											}
										});
								TextView tv_contnet = (TextView) view
										.findViewById(R.id.tv_contnet);
								tv_contnet.setText(et.getText().toString());
								// Tapping a locally added top-level row only resets the hint and
								// toggles the keyboard; cid is already 0 on this path.
								view.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										et.setHint("评论:");
										InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
										inputManager
												.toggleSoftInput(
														0,
														InputMethodManager.HIDE_NOT_ALWAYS);
									}
								});
								tv_contnet.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										et.setHint("评论:");
										InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
										inputManager
												.toggleSoftInput(
														0,
														InputMethodManager.HIDE_NOT_ALWAYS);
									}
								});
								holder.layout_comment_content.addView(view);
							}

							// Clearing the field and re-enabling the button end the send; both
							// happen only after the row above has used the field's text.
							et.setText("");
							btn_send.setClickable(true);
						}

						@Override
						public void onFail(WeekRankHome t) {
							// On failure the text stays in the field so the user can send it
							// again.
							btn_send.setClickable(true);
							Toast.makeText(mContext, "评论onFail",
									Toast.LENGTH_LONG).show();

						}

						@Override
						public void onError(WeekRankHome t) {

							btn_send.setClickable(true);
							Toast.makeText(mContext, "亲，请检查您的网络设置",
									Toast.LENGTH_LONG).show();

						}
					});

		}

	}

	/**
	 * The parent is laid out and redrawn, and the icon is brought to the front, so the praise
	 * animation draws above its sibling views instead of being hidden behind them.
	 */
	private void showPraiseAnimation(View view) {
		final View animView = view;
		View parent = (View) animView.getParent();
		parent.requestLayout();
		parent.invalidate();

		animView.bringToFront();
		animView.startAnimation(mAnim);
	}

	/**
	 * Static, so it keeps no reference to the activity even though the loader may hold on to it.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap is ignored, so the view keeps whatever image the options put there.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The corner radius is half the width, which makes a square image a full circle; a
				// 120-wide image gets radius 60.
				imageView.setImageBitmap(ImageUtil.round(loadedImage,
						loadedImage.getWidth(), loadedImage.getHeight(),
						loadedImage.getWidth() / 2, true));
			}
		}
	}

	/**
	 * Styles the topic prefix with the topic colour and no underline; its onClick does nothing, so
	 * tapping the prefix triggers no action.
	 */
	private class TextViewURLSpan extends ClickableSpan {
		@Override
		public void onClick(View widget) {

		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(mContext.getResources()
					.getColor(R.color.color_sname));
			ds.setUnderlineText(false);
		}
	}

	/**
	 * Caches album views found once in the album callback so later handlers, such as the praise
	 * and send callbacks, can update them without new lookups.
	 */
	class Holder {
		TextView txt_desc;
		TextView tv_dateline;
		TextView tv_guild_name;
		TextView txt_topic;
		ImageView iv_guild_icon;
		LinearLayout custom_layout_view;
		LinearLayout layout_tags;
		TextView txt_praise;
		TextView tv_comment;
		ImageView img_praise;
		ImageView iv_comment;
		LinearLayout layout_games;
		ImageView sex_icon;
		RelativeLayout layout_praise;
		RelativeLayout layout_comment;
		RelativeLayout layout_bottom;
		LinearLayout layout_comment_content;
		RelativeLayout layout_top;
	}

}
