/*
 * Lists point-mall goods and opens a detail screen for the tapped one. onCreate wires the views
 * and image options in init, reads inviteCode, avatarFile and home_url from the launching intent,
 * then calls getData, whose success fills mData and attaches MyPointMallAdapter. A row tap fetches
 * that item's details by its gid and forwards them, with the three intent strings, to
 * PointMallGoodsActivity. The back button and the back key both finish the screen, first starting
 * IntegralActivity when its active flag is false.
 */
package com.jallenor.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jallenor.app.bean.MallItem;
import com.jallenor.app.bean.MallListInfo;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;

import java.util.LinkedList;

/**
 * 积分商城
 */
public class PointMallActivity extends Activity implements View.OnClickListener{
	
	private Context _context;
	private ListView mListView;
	private Button btn_return;
	private TextView title_name;
	private RelativeLayout btn_join_layout;
	private LinkedList<MallItem> mData;//积分商城抽奖列表
	private String inviteCode;
	/**
	 * Appended to the end of the URI built in joinQQGroup.
	 */
	private String key = "YOUR_QQ_GROUP_KEY";
	private String avatarFile;
	private String home_url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.point_mall_layout);
		_context = PointMallActivity.this;
		init();
		inviteCode = getIntent().getStringExtra("inviteCode");
		avatarFile = getIntent().getStringExtra("avatarFile");
		home_url = getIntent().getStringExtra("home_url");
		getData();
	}
	
	private void init(){
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(getResources().getString(R.string.point_mall));
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.points_listview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
					// The loading dialog stays up until one of the three callbacks below removes
					// it.
					DialogHelper.loadingDialog(_context, _context.getString(R.string.data_loading), true, null);
					// The position indexes mData directly, because this plain ListView has no
					// header row to offset.
					HttpRequest.pointMallContentInfo(mData.get(position).getGid(), new ResponseXListener<MallItem>(){

						@Override
						public void onSuccess(MallItem goods) {
							DialogHelper.removeLoadingDialog();
							Intent intent = new Intent(_context,PointMallGoodsActivity.class);
							// The fetched item goes along as an extra, and the three strings read
							// in onCreate are forwarded unchanged.
							intent.putExtra("mall_goods", goods);
							intent.putExtra("inviteCode", inviteCode);
							intent.putExtra("avatarFile", avatarFile);
							intent.putExtra("home_url", home_url);
							startActivity(intent);
						}

						@Override
						public void onFail(MallItem data) {
							Toast.makeText(_context, R.string.str_loading_data_fail, Toast.LENGTH_SHORT).show();
							DialogHelper.removeLoadingDialog();
						}

						@Override
						public void onError(MallItem data) {
							Toast.makeText(_context, R.string.str_loading_data_fail, Toast.LENGTH_SHORT).show();
							DialogHelper.removeLoadingDialog();
						}
					});
			}
			
		});
		btn_join_layout = (RelativeLayout) findViewById(R.id.join_qun_layout);
		btn_join_layout.setOnClickListener(this);
		// Assigned here, before getData can attach the adapter, so getView never sees options
		// unset.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.morentouxiang)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.morentouxiang)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
	}
	
	private void getData(){
		// If the request fails or errors, mData stays empty and no adapter is set, so the list
		// shows nothing.
		mData = new LinkedList<MallItem>();
		HttpRequest.pointMallContent(new ResponseXListener<MallListInfo>(){

			@Override
			public void onSuccess(MallListInfo data) {
				mData.addAll(data.getDoings());
				mListView.setAdapter(new MyPointMallAdapter());
			}

			@Override
			public void onFail(MallListInfo data) {
			}

			@Override
			public void onError(MallListInfo data) {
			}
		});
	}
	
	public class Holder{
		ImageView imgGoods;
		TextView txtTitle;
		TextView txtNum;
		TextView txtLottery;
		TextView txtPoint;
	}
	
	public class MyPointMallAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			final Holder holder;
			// Holder reuse: a recycled row already carries its Holder as its tag, so the
			// findViewById lookups run once per inflated row.
			if(view==null){
				holder = new Holder();
				view = LayoutInflater.from(_context).inflate(R.layout.point_mall_layout_item, null);
				holder.imgGoods = (ImageView) view.findViewById(R.id.iv_draw);
				holder.txtTitle = (TextView) view.findViewById(R.id.title_draw);
				holder.txtNum = (TextView) view.findViewById(R.id.num_draw);
				holder.txtLottery = (TextView) view.findViewById(R.id.txt_lottery);
				holder.txtPoint = (TextView) view.findViewById(R.id.point_num_draw);
				view.setTag(holder);
			}else{
				holder = (Holder) view.getTag();
			}
			final MallItem item = mData.get(position);
			ImageLoader.getInstance().displayImage(
					item.getIcon(), holder.imgGoods, options);
			holder.txtTitle.setText(item.getTitle());
			holder.txtPoint.setText(_context.getString(R.string.str_need_point,item.getPrice()));
			// Remaining stock is count minus counted; for example, count 10 and counted 3 shows 7.
			holder.txtNum.setText(_context.getString(R.string.str_last_num,item.getCount()-item.getCounted()));
			// Only category 1 shows the lottery label. The else branch must hide it, because a
			// recycled row may still have it visible.
			if(item.getCategory()==1){
				holder.txtLottery.setVisibility(View.VISIBLE);
			}else{
				holder.txtLottery.setVisibility(View.GONE);
			}
			return view;
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			// Starting IntegralActivity when it is not active leaves a screen to return to after
			// finish.
			if(!IntegralActivity.active){
				startActivity(new Intent(PointMallActivity.this,IntegralActivity.class));
			}
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.join_qun_layout:
			joinQQGroup(key); // 调用方法并传递有效的“KEY”
			break;
		}
	}
	
    /**
     * 调用手Q扫一扫，并弹出“群资料”卡片
     */
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        // The key is joined without encoding after the already encoded k parameter of the inner
        // URL.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));

        try {
            // startActivity throws when no app handles the URI, and the catch turns that into a
            // false result.
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back mirrors btn_return without the slide animation. Returning true consumes the key, so
		// the default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {// 处理返回键为主页面
			if(!IntegralActivity.active){
				startActivity(new Intent(PointMallActivity.this,IntegralActivity.class));
			}
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Declared last but assigned in init; field order does not matter when methods read instance
	 * fields.
	 */
	private DisplayImageOptions options;

}
