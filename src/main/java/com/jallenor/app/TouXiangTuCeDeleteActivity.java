/*
 * A confirmation screen that deletes one album picture, chosen by its position in the caller's
 * list. onCreate reads the position from the intent and picks the list; tapping the delete text
 * hides it, shows the progress bar and sends a delete request with that picture's id. On success
 * it shows a toast, returns result code 2 and finishes so the caller refetches. On error or
 * failure only the progress bar is hidden.
 */
package com.jallenor.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jallenor.app.bean.BaseObject;
import com.jallenor.app.bean.PicDetail;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;

import java.util.LinkedList;

public class TouXiangTuCeDeleteActivity extends Activity implements View.OnClickListener{
	
	private Context mContext;
	private TextView tv_delete;
	/**
	 * Defaults to 0 when the intent carries no "index" extra.
	 */
	private int index;//当要删除哪一张图片时就传进一个值
	private static LinkedList<PicDetail> touxiangPicList = new LinkedList<PicDetail>();	
	private RelativeLayout root_layout;
	private ProgressBar loading_view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_touxiangtucedelete);	
		index = getIntent().getIntExtra("index", 0);
		// This is the caller's live static list, not a copy, so a refresh in the album changes
		// what index points to. The "My" tab (hosted by HomeActivity) passes an index into its
		// own list.
		touxiangPicList = getCallingActivity() != null && getCallingActivity().getClassName()
				.equals(TouXiangAlblumActivity.class.getName()) ? TouXiangAlblumActivity.getData()
				: MyFragment.getData();
		initView();
	}
	
	private void initView() {
		mContext = this;
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		tv_delete.setOnClickListener(this);
		root_layout = (RelativeLayout) findViewById(R.id.root_layout);
		loading_view = (ProgressBar) findViewById(R.id.loading_view);
	}
	
	@Override
	public void onClick(View v) {
		int i = v.getId();
		switch (i) {
		case R.id.tv_delete:
			// Hiding the delete text while the request runs keeps it from being sent twice.
			tv_delete.setVisibility(View.GONE);
			loading_view.setVisibility(View.VISIBLE);
			// The id is read when the user taps, so the index must still be within the list's
			// range at that moment.
			HttpRequest.DeletePicById(Preferences.getInstance().getUserId(), touxiangPicList.get(index).getPicId(), new ResponseXListener<BaseObject>() {

				@Override
				public void onSuccess(BaseObject t) {
					Toast.makeText(mContext, "删除成功", Toast.LENGTH_LONG).show();
					loading_view.setVisibility(View.GONE);
					// Result code 2 is one of the two codes TouXiangAlblumActivity answers by
					// fetching its list again.
					setResult(2,new Intent());//传个值给TouXiangAlblumActivity，让它刷新ui
					finish();
				}

				@Override
				public void onError(BaseObject t) {
					loading_view.setVisibility(View.GONE);
				}

				@Override
				public void onFail(BaseObject t) {
					loading_view.setVisibility(View.GONE);
				}
			});
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Finishes without setResult, so the caller gets RESULT_CANCELED and does no refresh.
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
