/*
 * Lists the records of one user, whose id arrives as the "uid" extra, in a list with
 * pull-to-refresh turned off. Init sets a title and top-right text that differ between the
 * signed-in user and others, and it links that text to the user's profile. initData then fetches
 * the user's Identify data and flattens every entry's doings into one list for the adapter.
 */
package com.jallenor.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jallenor.app.adapter.IdentifyListAdapter;
import com.jallenor.app.bean.AlbumDetail;
import com.jallenor.app.bean.Identify;
import com.jallenor.app.bean.IdentifyStatus;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class IdentifyOfGodPersonActivity extends SherlockFragmentActivity {

	private int uid;
	private Button btn_return;
	private TextView txtMore;
	private TextView title_name;
	private PullToRefreshListView mListView;
	private IdentifyListAdapter mAdapter;
	private List<LinkedList<AlbumDetail>> child;
	private List<IdentifyStatus> mList;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.identify_god_list_activity);
		mContext = this;

		// The id defaults to 0 when the extra is missing, and the profile link then does nothing.
		uid = getIntent().getIntExtra("uid", 0);
		Init();
		initData();
	}

	private void initData() {
		mList = new ArrayList<IdentifyStatus>();
		child = new ArrayList<LinkedList<AlbumDetail>>();

		DialogHelper.loadingDialog(mContext, mContext.getResources().getString(R.string.data_loading), false, null);
		HttpRequest.getIdentifyList(uid, new ResponseXListener<Identify>() {

			@Override
			public void onSuccess(Identify t) {
				DialogHelper.removeLoadingDialog();
				// A null or empty result leaves the list without an adapter, though the dialog is
				// still removed.
				if (t != null && t.list != null && t.list.size() > 0) {

					// The groups' doings are joined in server order into one flat list that feeds
					// the adapter.
					LinkedList<AlbumDetail> all = new LinkedList<AlbumDetail>();
					for (int i = 0; i < t.list.size(); i++) {
						all.addAll(t.list.get(i).getDoings());
					}
					mAdapter = new IdentifyListAdapter(mContext, uid, all);
					mListView.getRefreshableView().setAdapter(mAdapter);
					mListView.onRefreshComplete();
				}
			}

			@Override
			public void onError(Identify t) {
				DialogHelper.removeLoadingDialog();
			}

			@Override
			public void onFail(Identify t) {
				DialogHelper.removeLoadingDialog();
			}
		});
	}

	private void Init() {
		title_name = (TextView) findViewById(R.id.title_name);
		txtMore = (TextView) findViewById(R.id.btn_more);

		// Matching the stored user id chooses between the "my" and "their" wording for the title
		// and link.
		if (uid == (Preferences.getInstance().getUserId())) {
			title_name.setText(getResources().getString(R.string.identify_god_my));
			txtMore.setText(getResources().getString(R.string.my_homepage));
		} else {
			title_name.setText(getResources().getString(R.string.identify_god_ta));
			txtMore.setText(getResources().getString(R.string.ta_homepage));
		}
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IdentifyOfGodPersonActivity.this.finish();
			}
		});

		txtMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 // A uid of 0 means no user was passed, so no profile opens.
				 if(uid!=0){
					 Intent i = new Intent(mContext,PersonInfoActivity.class);
					 i.putExtra("uid", uid);
					 startActivity(i);
				 }
			}
		});

		mListView = (PullToRefreshListView) findViewById(R.id.listview_identify);
		// DISABLED turns off pulling at both ends, so the data loads only once, from onCreate.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
