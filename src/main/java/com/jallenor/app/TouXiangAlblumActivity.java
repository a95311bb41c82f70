/*
 * Shows the current user's album as up to four thumbnail slots and keeps them in step with the
 * server. onCreate binds the views, then updatePhoto fetches the picture list, stores it in the
 * static touxiangPicList and the count in TUCE_PIC_NUM, and initTucePics lays out the slots from
 * that count. A filled slot opens the large view on tap and the delete screen on long press, and
 * the first empty slot opens the picture picker. When the picker or the delete screen returns
 * result code 1 or 2, onActivityResult fetches the list again, and the delete screen reads the
 * same list through getData by slot index.
 */
package com.jallenor.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jallenor.app.bean.PicDetail;
import com.jallenor.app.bean.PicListStatus;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TouXiangAlblumActivity extends Activity implements View.OnClickListener{

	private Context mContext;
	 /**
	  * Static, so one set of display options is shared by every instance; the loading and failure
	  * placeholders are the same drawable.
	  */
	 static DisplayImageOptions options = new DisplayImageOptions.Builder()
     .showImageOnLoading(R.drawable.morentouxiang)       // 设置图片下载期间显示的图片
     .showImageForEmptyUri(R.drawable.ic_empty)  // 设置图片Uri为空或是错误的时候显示的图片
     .showImageOnFail(R.drawable.morentouxiang) // 设置图片加载或解码过程中发生错误显示的图片
     .cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
     .cacheOnDisk(true)                          // 设置下载的图片是否缓存在SD卡中
     .considerExifParams(true)                    // 是否考虑JPEG图像EXIF参数（旋转，翻转）
     .bitmapConfig(Bitmap.Config.RGB_565)         // 设置图片的解码类型
     .build();              // 构建完成	
	 
		/**
		 * Never reassigned here; only sent as an extra when the picker is opened.
		 */
		private static boolean TOUXIANGALBLUMACTIVITY_FLAG = true;
	/**
	 * Replaced as a whole on each successful fetch; position i holds the picture shown in slot i,
	 * and getData hands out this same object.
	 */
	private static LinkedList<PicDetail> touxiangPicList = new LinkedList<>();// 存放用户所有要显示的图册
	
	private TextView title_name, btn_more;
	private Button btn_return;
	
	
	private RelativeLayout rl_touxiang_tishi;
	/**
	 * Filled in initView in the order iv1 to iv4, which fixes each slot's index; initTucePics
	 * expects exactly these four entries.
	 */
	private List<ImageView> touxiangShuZu = new ArrayList<>();
	private ImageView touxiang_iv1,touxiang_iv2,touxiang_iv3,touxiang_iv4;
	/**
	 * Count from the last successful fetch, passed to the picker and used to choose the slot
	 * layout.
	 */
	public static int TUCE_PIC_NUM = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_touxiangalblum);
		initView();
		updatePhoto();
	}
	
	private void initView() {
		mContext = this;
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("背景相册");
		
		btn_more = (TextView) findViewById(R.id.btn_more);
		btn_more.setText("确定");
		btn_more.setOnClickListener(this);
		
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		
		touxiang_iv1 = (ImageView) findViewById(R.id.touxiang_iv1);
		touxiang_iv2 = (ImageView) findViewById(R.id.touxiang_iv2);
		touxiang_iv3 = (ImageView) findViewById(R.id.touxiang_iv3);
		touxiang_iv4 = (ImageView) findViewById(R.id.touxiang_iv4);
		
		touxiangShuZu.add(touxiang_iv1);
		touxiangShuZu.add(touxiang_iv2);
		touxiangShuZu.add(touxiang_iv3);
		touxiangShuZu.add(touxiang_iv4);
		
		
		
		

		rl_touxiang_tishi = (RelativeLayout) findViewById(R.id.rl_touxiang_tishi);
		
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Result 0 falls into the default branch of the caller's onActivityResult handling, if
			// the caller uses the same codes as this class.
			setResult(0);
			finish();
			// Must come after finish() to replace the exit animation; the title-bar buttons in
			// onClick finish without it.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);// 自定义画面切换的动画效果
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	//请求服务器，更新图册头像
	private void updatePhoto() {
		try {
			HttpRequest.getTouXiangTuce(
					Preferences.getInstance().getUserId(), new ResponseXListener<PicListStatus>() {

						@Override
						public void onSuccess(PicListStatus baseObject) {													
							// The count is taken before the list is stored, so TUCE_PIC_NUM and
							// touxiangPicList always come from the same response.
							TUCE_PIC_NUM = baseObject.getPicList().size();
							if (touxiangPicList != null)
							{
								// clear() empties the old list object itself, so any screen still
								// holding that reference from getData now sees it empty.
								touxiangPicList.clear();
							}
							touxiangPicList = baseObject.getPicList();
							
							// A count above 4 matches no case in initTucePics, so the slots keep
							// their previous state.
							initTucePics(TUCE_PIC_NUM);
						}

						@Override
						public void onError(PicListStatus baseObject) {
							Toast.makeText(mContext, baseObject.getErrorMsg(),
									Toast.LENGTH_LONG).show();

						}

						@Override
						public void onFail(PicListStatus baseObject) {
							Toast.makeText(mContext, baseObject.getErrorMsg(),
									Toast.LENGTH_LONG).show();
						}

					});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据用户的图册张数来设置图册显示的状态
	 * @param i
	 */
	private void initTucePics(int i) {

		switch (i) {
		case 0:
			for (int j = 0; j < touxiangShuZu.size(); j++) {
				if (j == 0)
				{
					touxiangShuZu.get(j).setVisibility(View.VISIBLE);
					touxiangShuZu.get(j).setImageResource(R.drawable.jiahao);
					// Turns off long press on the plus slot, since a listener from an earlier
					// layout may still be attached.
					touxiangShuZu.get(j).setLongClickable(false);
					touxiangShuZu.get(j).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							toSelectMultiPicActivity();
						}
					});
					rl_touxiang_tishi.setVisibility(View.GONE);
				}
				else
				{
					touxiangShuZu.get(j).setVisibility(View.GONE);	
				}
			}
			break;
		case 1:
			for (int j = 0; j < touxiangShuZu.size(); j++) {
				if (j <= 1)
				{	
					rl_touxiang_tishi.setVisibility(View.GONE);
					if (j == 0)
					{
						// Copied into a final local so each listener keeps its own slot number,
						// which is also the picture's index in touxiangPicList.
						final int index = j;
						touxiangShuZu.get(j).setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(touxiangPicList.get(j).getPic(), touxiangShuZu.get(j), options);
						touxiangShuZu.get(j).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								toShowBigTouXiangTuCe(index);
							}
						});
						touxiangShuZu.get(j).setLongClickable(true);
						touxiangShuZu.get(j).setOnLongClickListener(new View.OnLongClickListener() {
							
							@Override
							public boolean onLongClick(View v) {
								toTouXiangTuCeDeleteActivity(index);
								return true;
							}
						});;
					}
					else
					{
						// The slot right after the last picture becomes the add button.
						touxiangShuZu.get(j).setVisibility(View.VISIBLE);	
						touxiangShuZu.get(j).setImageResource(R.drawable.jiahao);
						touxiangShuZu.get(j).setLongClickable(false);
						touxiangShuZu.get(j).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								toSelectMultiPicActivity();
							}
						});
					}
				}
				else
				{
					touxiangShuZu.get(j).setVisibility(View.GONE);	
				}
			}
			break;
		case 2:
			for (int j = 0; j < touxiangShuZu.size(); j++) {
				if (j <= 2)
				{	
					rl_touxiang_tishi.setVisibility(View.GONE);
					if (j <= 1)
					{										
						final int index = j;
						touxiangShuZu.get(j).setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(touxiangPicList.get(j).getPic(), touxiangShuZu.get(j), options);
						touxiangShuZu.get(j).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								toShowBigTouXiangTuCe(index);
							}
						});
						touxiangShuZu.get(j).setLongClickable(true);
						touxiangShuZu.get(j).setOnLongClickListener(new View.OnLongClickListener() {
							
							@Override
							public boolean onLongClick(View v) {
								toTouXiangTuCeDeleteActivity(index);
								return true;
							}
						});;
					}
					else
					{
						touxiangShuZu.get(j).setVisibility(View.VISIBLE);	
						touxiangShuZu.get(j).setImageResource(R.drawable.jiahao);
						touxiangShuZu.get(j).setLongClickable(false);
						touxiangShuZu.get(j).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								toSelectMultiPicActivity();
							}
						});
					}
				}
				else
				{
					touxiangShuZu.get(j).setVisibility(View.GONE);	
				}
			}
			break;
		case 3:
			for (int j = 0; j < touxiangShuZu.size(); j++) {
				if (j <= 3)
				{	
					rl_touxiang_tishi.setVisibility(View.GONE);
					if (j <= 2)
					{										
						final int index = j;
						touxiangShuZu.get(j).setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(touxiangPicList.get(j).getPic(), touxiangShuZu.get(j), options);
						touxiangShuZu.get(j).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								toShowBigTouXiangTuCe(index);
							}
						});
						touxiangShuZu.get(j).setLongClickable(true);
						touxiangShuZu.get(j).setOnLongClickListener(new View.OnLongClickListener() {
							
							@Override
							public boolean onLongClick(View v) {
								toTouXiangTuCeDeleteActivity(index);
								return true;
							}
						});;
					}
					else
					{
						touxiangShuZu.get(j).setVisibility(View.VISIBLE);	
						touxiangShuZu.get(j).setImageResource(R.drawable.jiahao);
						touxiangShuZu.get(j).setLongClickable(false);
						touxiangShuZu.get(j).setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								toSelectMultiPicActivity();
							}
						});
					}
				}
				else
				{
					touxiangShuZu.get(j).setVisibility(View.GONE);	
				}
			}
			break;
		case 4:
			for (int j = 0; j < touxiangShuZu.size(); j++) {
				rl_touxiang_tishi.setVisibility(View.GONE);					
				final int index = j;
				touxiangShuZu.get(j).setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(touxiangPicList.get(j).getPic(), touxiangShuZu.get(j), options);
				touxiangShuZu.get(j).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						toShowBigTouXiangTuCe(index);
					}
				});
				// Unlike the other cases there is no setLongClickable(true) here; Android's
				// setOnLongClickListener makes the view long-clickable anyway.
				touxiangShuZu.get(j).setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						toTouXiangTuCeDeleteActivity(index);
						return true;
					}
				});;
			}
			break;
		}
	}
	
	/**
	 * Uses request code 2; the delete screen replies with result code 2 after a successful delete,
	 * which triggers a refetch.
	 */
	public void toTouXiangTuCeDeleteActivity(int position){
		Intent intent = new Intent(mContext,TouXiangTuCeDeleteActivity.class);
		intent.putExtra("index", position);
		startActivityForResult(intent, 2);
	}
	
	/**
	 * 转到选择图片的界面
	 */
	private void toSelectMultiPicActivity() {
		Intent intent = new Intent(mContext,SelectMultiPicActivity.class);
		intent.putExtra("TOUXIANGALBLUMACTIVITY_FLAG", TOUXIANGALBLUMACTIVITY_FLAG);
		intent.putExtra("touxiangAlblum_Tuce_Num", TUCE_PIC_NUM);
		// Request code 1; the picker receives the current count together with the flag.
		startActivityForResult(intent, 1);		
	}
	
	public void toShowBigTouXiangTuCe(int position){
		// The static FLAG is set before launch so the large view can read it. startActivity
		// returns no result, so viewing never refreshes this screen.
		ShowBigTouXiangTuCeActivity.FLAG = 0;
		Intent intent = new Intent(mContext,ShowBigTouXiangTuCeActivity.class);
		intent.putExtra("index", position);
		startActivity(intent);	
	}

	
	/**
	 * Returns the live list rather than a copy; a later fetch swaps the field, so holders of an
	 * older reference keep the old object, which updatePhoto has cleared.
	 */
	public static LinkedList<PicDetail> getData(){
		return touxiangPicList;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode, not requestCode. Results 1 and 2 refetch; 0 from back
		// navigation, or RESULT_CANCELED when a child just finishes, is ignored.
		switch (resultCode) {
		case 1:
			updatePhoto();
			break;
		case 2:
			updatePhoto();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both buttons close the screen with result 0 and the default animation.
		case R.id.btn_return:
			setResult(0);
			finish();
			break;
		case R.id.btn_more:
			setResult(0);
			finish();
			break;

		default:
			break;
		}
	}
	
	

}
