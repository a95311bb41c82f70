/*
 * Runs a keyword search for rebate products and shows the results in a pull-up-to-load list, with
 * a row of up to four sort buttons. getSearch reads the text box, fetches page 1 through
 * HttpRequest.getRebateSearch, rebuilds the sort buttons from the returned type list and replaces
 * the adapter. The fields page, order and query carry the current search between calls. The sort
 * buttons change order and re-run the search, and the refresh listener reuses all three fields to
 * reload page 1 or fetch page + 1. The querying flag is raised while getSearch waits, so a sort
 * change caused by its own reset does not start a second request.
 */
package com.jallenor.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.jallenor.app.bean.RebateSearchData;
import com.jallenor.app.bean.StringMap;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;
import com.jallenor.app.view.RebateSearchAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 返利搜索
 */
public class RebateSearchActivity extends com.easemob.chatuidemo.activity.BaseActivity implements OnClickListener{
	private Context mContext;
	private Resources mRes;
	private Intent mIntent;
	private LayoutInflater mInflater;
	private InputMethodManager imm;
	
	private TextView title_name,tv_search_clear,tv_notify;
	private Button btn_return;
	private RelativeLayout layout_top_include,rl_search_sort;
	private PullToRefreshListView lv_search_list;
    private LinearLayout ll_search;
	private RadioGroup rg_search;
	private RadioButton rb_search_one,rb_search_two,rb_search_three,rb_search_four;

	/**
	 * Filled in initView with the four radio buttons in order; initTypeView relies on this order
	 * to map the i-th type to the i-th button.
	 */
	private RadioButton[] typeButtons = new RadioButton[4];
	
	private EditText et_search;
	
	private ImageView iv_search;

	private RebateSearchAdapter adapter;
	
	private ListView listView;
	
	/**
	 * Static, so the same display options are shared by every instance of this screen.
	 */
	static DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.ic_empty)
	.cacheOnDisk(true).considerExifParams(true)
	.bitmapConfig(Bitmap.Config.ARGB_8888)
	.build();
	
	private List<String> typeList;
	
	// 当前页码
	private int page = 1;
	// 当前排序方式
	private String order = "0";
	// 当前查询关键词
	private String query = null;
	// 是否正在查询
	private boolean querying = false;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_rebate_search);
		
		mContext = this;
		mRes = mContext.getResources();
		mIntent = getIntent();
		mInflater = LayoutInflater.from(mContext);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	
		initView();
	}
	
	private void initView() {
		title_name = (TextView)findViewById(R.id.title_name);
		tv_search_clear = (TextView)findViewById(R.id.tv_search_clear);
		tv_notify = (TextView)findViewById(R.id.tv_notify);
		btn_return = (Button)findViewById(R.id.btn_return);
		layout_top_include = (RelativeLayout)findViewById(R.id.layout_top_include);
		lv_search_list = (PullToRefreshListView) findViewById(R.id.lv_search_list);
		
		
		ll_search =(LinearLayout) findViewById(R.id.ll_search);
		rl_search_sort = (RelativeLayout)findViewById(R.id.rl_search_sort);
		et_search = (EditText)findViewById(R.id.et_search);
		iv_search = (ImageView)findViewById(R.id.iv_search);
		rg_search = (RadioGroup)findViewById(R.id.rg_search);
		rb_search_one = (RadioButton)findViewById(R.id.rb_search_one);
		rb_search_two = (RadioButton)findViewById(R.id.rb_search_two);
		rb_search_three = (RadioButton)findViewById(R.id.rb_search_three);
		rb_search_four = (RadioButton)findViewById(R.id.rb_search_four);
		
		typeButtons = new RadioButton[]{rb_search_one,rb_search_two,rb_search_three,rb_search_four};
		
		btn_return.setOnClickListener(this);
		tv_search_clear.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		
		et_search.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of Enter starts a search and is consumed; the key-up and other
				// keys return false and reach the EditText as usual.
				if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
					getSearch(true);
					return true;
				} 
				return false;
			}
		});
		
		rg_search.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The tag holds the type key set by initTypeView and becomes the order sent with
				// every later request.
				RadioButton checkButton = (RadioButton)findViewById(group.getCheckedRadioButtonId());
				order = checkButton.getTag().toString();
				// When getSearch itself checks the first button, querying is already true, so this
				// listener updates order but skips a nested search.
				if (!querying) {
					// Passing false keeps the stored query, so a sort change re-runs the last
					// submitted keyword even if the box was edited since; the box must still be
					// non-empty or nothing happens.
					getSearch(false);
				}
			}
		});

		// Only pulling from the end is enabled; the header branch below reloads page 1 with the
		// current order and query.
		lv_search_list.setMode(Mode.PULL_FROM_END);
		listView = lv_search_list.getRefreshableView();
		registerForContextMenu(listView);
		
		lv_search_list.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
		lv_search_list.getLoadingLayoutProxy(false, true).setReleaseLabel("释放立即刷新");
		lv_search_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
		lv_search_list.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后刷新时间: " + label);
				if (lv_search_list.isHeaderShown()) {// 下拉刷新
					// Resetting page here means a later pull-up continues from page 2.
					page = 1;
					HttpRequest.getRebateSearch(page ,order ,query ,new ResponseXListener<RebateSearchData>() {
						@Override
						public void onSuccess(RebateSearchData bean) {
							if (bean.getDataDetails()==null || bean.getDataDetails().size()==0) {
								tv_notify.setText("抱歉，没有找到与\""+query+"\"相关的商品！");
								tv_notify.setVisibility(View.VISIBLE);
							}else {
								tv_notify.setVisibility(View.GONE);
								if (adapter == null) {
									adapter = new RebateSearchAdapter(mContext, bean.getDataDetails());
									lv_search_list.setAdapter(adapter);
								} else {
									adapter.deleteAllSources();
									adapter.addSourceToFirst(bean.getDataDetails());
								}
							}
							lv_search_list.onRefreshComplete();
						}
						@Override
						public void onError(RebateSearchData bean) {
							lv_search_list.onRefreshComplete();
							XinPlusToastHelper.showLongInfo(bean.getErrorMsg());
						}
						@Override
						public void onFail(RebateSearchData bean) {
							lv_search_list.onRefreshComplete();
							XinPlusToastHelper.showLongInfo(bean.getErrorMsg());
						}
					});
				} else if (lv_search_list.isFooterShown()) {// 底部加载更多
					// The next page is requested without changing page first, and page is advanced
					// only when rows come back. Example: with page 2 shown, a pull requests 3; if
					// it is empty the toast shows and page stays 2, so the next pull asks for 3
					// again.
					HttpRequest.getRebateSearch(page+1 ,order ,query ,new ResponseXListener<RebateSearchData>() {
						@Override
						public void onSuccess(RebateSearchData bean) {
							if (bean.getDataDetails()!=null && bean.getDataDetails().size()!=0) {
								if (adapter == null) {
									adapter = new RebateSearchAdapter(mContext, bean.getDataDetails());
									lv_search_list.setAdapter(adapter);
								} else {
									adapter.addSourceToLast(bean.getDataDetails());
								}
								page++;
							}else {
								XinPlusToastHelper.showLongInfo("没有更多数据了！");
							}
							lv_search_list.onRefreshComplete();
						}
						@Override
						public void onError(RebateSearchData bean) {
							lv_search_list.onRefreshComplete();
							XinPlusToastHelper.showLongInfo(bean.getErrorMsg());
						}
						@Override
						public void onFail(RebateSearchData bean) {
							lv_search_list.onRefreshComplete();
							XinPlusToastHelper.showLongInfo(bean.getErrorMsg());
						}
					});
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 手机返回键
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:// 返回
			// Unlike the hardware back key, this exit uses no custom transition.
			finish();
			break;
		case R.id.tv_search_clear:// 取消
			// Clearing the box leaves query, order and the shown results unchanged.
			clearEditText();
			break;
		case R.id.iv_search:// 搜索
			getSearch(true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 查询数据
	 * @param newSearch 是否是新的查询
	 */
	private void getSearch(final boolean newSearch) {
		// A blank or whitespace-only entry does nothing: no request and no state change.
		String queryStr = et_search.getText().toString().trim();
		if (!TextUtils.isEmpty(queryStr)) {
			// Every search, new or sort-triggered, starts again at page 1.
			page = 1;
			querying = true;
			// Only a new search takes the typed text and resets the sort to the first button.
			// setChecked fires onCheckedChanged only if the check actually moves, and that handler
			// then just updates order, so the request below already uses the first button's key.
			if (newSearch) {
				query = queryStr;
				rb_search_one.setChecked(true);
			}
			DialogHelper.loadingDialog(mContext, "正在获取数据，请稍候", true, null);
			HttpRequest.getRebateSearch(page ,order ,query ,new ResponseXListener<RebateSearchData>() {
				@Override
				public void onSuccess(RebateSearchData bean) {
					// The keyboard is hidden only after a successful response, and only when a
					// focused view with a window token exists.
					if (imm.isActive() && getCurrentFocus() != null) {
						if (getCurrentFocus().getWindowToken() != null) {
							imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						}
					}
					if (bean.getDataDetails()==null || bean.getDataDetails().size()==0) {
						tv_notify.setText("抱歉，没有找到与\""+query+"\"相关的商品！");
						tv_notify.setVisibility(View.VISIBLE);
					}else {
						tv_notify.setVisibility(View.GONE);
					}
					
					// The type buttons are rebuilt from each response, so the sort bar matches the
					// latest result set.
					initTypeView(bean.getTypeStringMaps());
					// A fresh adapter replaces the old one, dropping any pages loaded by pull-up.
					adapter = new RebateSearchAdapter(mContext, bean.getDataDetails());
					lv_search_list.setAdapter(adapter);
					DialogHelper.removeLoadingDialog();
					// Each of the three callbacks lowers querying so that sort changes can start
					// searches again.
					querying = false;
				}
				@Override
				public void onError(RebateSearchData bean) {
					DialogHelper.removeLoadingDialog();
					XinPlusToastHelper.showLongInfo(bean.getErrorMsg());
					querying = false;
				}
				@Override
				public void onFail(RebateSearchData bean) {
					DialogHelper.removeLoadingDialog();
					XinPlusToastHelper.showLongInfo(bean.getErrorMsg());
					querying = false;
				}
			});
		}
	}

	/**
	 * 设置分类
	 */
	 private void initTypeView(LinkedList<StringMap> typeList) {

        // A single type or none hides the whole sort bar. Example: with three types, buttons 0 to
        // 2 get the texts and keys and button 3 is hidden; types beyond the fourth are not shown.
        if (typeList.size() > 1) {

            rl_search_sort.setVisibility(View.VISIBLE);

			for (int i = 0; i<typeButtons.length; i++) {
				RadioButton button = typeButtons[i];
				// 分类数少于按钮数时隐藏多余的按钮
				if (i >= typeList.size()) {
					button.setVisibility(View.GONE);
					continue;
				}
				StringMap type = typeList.get(i);
				button.setText(type.getValue());
				// The key is stored as the tag that onCheckedChanged later reads as order.
				button.setTag(type.getKey());
				
				// Made visible again because an earlier, shorter type list may have hidden it.
				button.setVisibility(View.VISIBLE);
			}
		} else {

            rl_search_sort.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 清除EditText
	 */
	private void clearEditText() {
		if (et_search != null) {
			et_search.setText("");
		}
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
