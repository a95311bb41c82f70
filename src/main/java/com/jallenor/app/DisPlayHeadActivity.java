/*
 * Shows a user's avatar in a draggable image view. onCreate records the window size, shows a
 * loading dialog and asks HttpRequest.getInfo for the user given by the "uid" extra. On success,
 * DownLoadImage fetches the avatar URL in the background, scales the bitmap relative to the window
 * width and adds the view to the container. On failure the dialog is removed and an error toast
 * shown. A global-layout listener measures the status bar once to give the view its usable screen
 * size, and tapping top_back closes the screen.
 */
package com.jallenor.app;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jallenor.app.bean.User;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;
import com.jallenor.app.view.DragImageView;

import java.io.InputStream;
import java.net.URL;

public class DisPlayHeadActivity extends Activity implements OnClickListener{

	/**
	 * Passed as the first argument of HttpRequest.getInfo alongside the uid.
	 */
	private static int DISPLAYHEAD_ACTIVITY = 3;
	private int window_width, window_height;// 窗口宽高
	private int state_height;// 状态栏的高度

	private RelativeLayout pic_container;
	private ImageView iv_back;
	private int uid;
	private DragImageView dragImageView;
	private static Bitmap mBitMap;
	private Bitmap bitmap;
	private byte[] bitmapByte;
	private RelativeLayout top_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_display_head);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		top_back = (RelativeLayout) findViewById(R.id.top_back);
		top_back.setOnClickListener(this);
		
		// 获取窗口管理器
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// 获得窗口属性
		Display display = wm.getDefaultDisplay();
		// Window width and height are read in pixels, and the status bar is still included in the
		// height; it is subtracted in the layout listener.
		window_width = display.getWidth();
		// 获得窗口高度
		window_height = display.getHeight();

		pic_container = (RelativeLayout) findViewById(R.id.pic_container);
		dragImageView = new DragImageView(this);
		// Defaults to 0 when the intent carries no "uid" extra.
		uid = getIntent().getIntExtra("uid", 0);
		Log.i("", "------------uid------------>" + uid);
		// 获取状态栏高度
		viewTreeObserver = dragImageView.getViewTreeObserver();// 取得ViewTreeObserver
		viewTreeObserver.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// onGlobalLayout fires on every layout pass; the zero check limits the measurement
				// to the first pass that runs. Example: a 1920 px high window whose visible frame
				// starts at top 75 gives the view a height of 1845.
				if (state_height == 0) {
					// 获取状况栏高度
					Rect frame = new Rect();
					getWindow().getDecorView().getWindowVisibleDisplayFrame(
							frame);
					state_height = frame.top;
					dragImageView.setScreen_H(window_height - state_height);
					dragImageView.setScreen_W(window_width);
				}
			}
		});
		// Removed later in onError or onFail, or in DownLoadImage.onPostExecute once the avatar
		// download ends.
		DialogHelper.loadingDialog(this, "正在玩命加载中...", false, null);
		HttpRequest.getInfo(DISPLAYHEAD_ACTIVITY, uid, createLoginResponseListener());
	}
	
	private ResponseXListener<User> createLoginResponseListener() {
		return new ResponseXListener<User>() {
			public void onSuccess(User user) {
				updateInfo(user);
			}

			public void onError(User user) {
				DialogHelper.removeLoadingDialog();
				XinPlusToastHelper.showShortError(user.errmsg);
			}

			@Override
			public void onFail(User user) {
				DialogHelper.removeLoadingDialog();
				XinPlusToastHelper.showShortError(user.errmsg);
			}

		};
	}

	protected void updateInfo(User user) {
		  // Starts the background avatar download; the loading dialog stays until it finishes.
		  new DownLoadImage(dragImageView).execute(user.getAvatar());
	}
	
	private ViewTreeObserver viewTreeObserver;

	// 对Bitmap进行缩放，w代表缩放后的宽，h代表缩放后的高
	public Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		w = dip2px(this, w);
		h = dip2px(this, h);
		float scaleWidht = ((float) w / width);
		float scaleHeight = ((float) h / height);
		matrix.postScale(scaleWidht, scaleHeight);
		Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
				true);
		return newbmp;
	}

	public class DownLoadImage extends AsyncTask<String, Void, Bitmap> {
	  DragImageView dragImageView;
	  public DownLoadImage(DragImageView dragImageView){
	  this.dragImageView = dragImageView;

	  }
	  @Override
	  protected Bitmap doInBackground(String... urls) {
	  String url = urls[0];
	  Bitmap tmpBitmap = null;
	  try{
	  // Any failure to open or decode the URL is printed and leaves the result null, which
	  // onPostExecute treats as having no avatar.
	  InputStream is = new URL(url).openStream();
	  tmpBitmap = BitmapFactory.decodeStream(is);
	  }catch(Exception e){e.printStackTrace();}
	  return tmpBitmap;
	  }

	  @Override
	  protected void onPostExecute(Bitmap result) {
	  // The dialog is removed whether or not the download produced a bitmap.
	  DialogHelper.removeLoadingDialog();
	  if(result!=null){
		  int pic_width_px = result.getWidth();
		  // Target width in dp is (bitmap width / 100 × 0.25) × window width in dp. Example: a 400
		  // px image gives 1.0; a 1080 px window at density 3 is 360 dp, so the image is scaled to
		  // a 360 × 360 dp (1080 px) square.
		  float widthRatio = (float) (pic_width_px/100.0f * 0.25) ;
		  int window_width_dp = px2dip(DisPlayHeadActivity.this, window_width);
		  
		  float last_width = widthRatio * window_width_dp;
		  dragImageView.setImageBitmap(zoomBitmap(result,(int)last_width,(int)last_width));
	  }else{
		  // With no bitmap, a default avatar drawable is used as the background.
		  dragImageView.setBackgroundResource(R.drawable.morentouxiang);
	  }
	  // The view joins the container only here, in both branches, so it stays off screen until the
	  // download ends.
	  pic_container.addView(dragImageView);
	  dragImageView.setmActivity(DisPlayHeadActivity.this);
	  }
	}

	@Override
	public void onClick(View view) {
		finish();
	}
	
	/** 
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp 
	 */  
	public static int px2dip(Context context, float pxValue) {  
	    // Rounds to the nearest integer by adding 0.5 before truncating. Example: 1080 px at
	    // density 3 gives 360 dp.
	    final float scale = context.getResources().getDisplayMetrics().density;  
	    return (int) (pxValue / scale + 0.5f);  
	}  
	/** 
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
	 */  
	public static int dip2px(Context context, float pxValue) {  
	    // The argument is taken as dp and multiplied by density. Example: 100 at density 2 gives
	    // 200 px, rounded by adding 0.5.
	    final float scale = context.getResources().getDisplayMetrics().density;  
	    return (int) (pxValue * scale + 0.5f);  
	} 
}
