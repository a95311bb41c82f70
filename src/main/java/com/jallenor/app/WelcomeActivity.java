/*
 * Runs a two-page welcome pager and then sends the user on to the next screen. On creation it
 * stores a boolean flag in the "xinPlusWelcome" preferences. It then inflates the two page layouts
 * into the shared pagers list, which MyViewPagerAdapter serves to the ViewPager. Pressing the
 * button on the second page picks a destination from login state and stored profile fields in
 * Preferences, starts it, and finishes this activity.
 */
package com.jallenor.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends SherlockFragmentActivity {

	private SharedPreferences sp;	
	private View btn;
	
	private ViewPager mViewPager;
	private List<View> pagers;
	private List<ImageView> images;
	private ImageView iv1,iv2,iv3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);	
		
		// The flag is written on every creation, before any page is shown, so it is already true
		// even if the user leaves without pressing the button.
		sp = getSharedPreferences("xinPlusWelcome", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean("isWelcomeSIXTEEN", true);
		edit.commit();
		
		mViewPager =(ViewPager)findViewById(R.id.viewpager);
		
		View view1 = LayoutInflater.from(this).inflate(R.layout.welone, null, false);
		View view2 = LayoutInflater.from(this).inflate(R.layout.weltwo, null, false);
		pagers = new ArrayList<View>();
		pagers.add(view1);
		pagers.add(view2);
		
		MyViewPagerAdapter adapter = new MyViewPagerAdapter();
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
								
			}
		});
		
		// The button is in the second page's layout, so it is looked up on view2; the activity's
		// own layout does not hold it.
		btn = view2.findViewById(R.id.button1);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WelcomeActivity.this, HomeActivity.class);
				Intent it2 = new Intent(WelcomeActivity.this, ThirdpartyActivity.class);

				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				// isFillNumber is true when either getUserQQ() or getUserWx() holds a non-empty
				// value; GameNumberActivity is chosen only when both are empty.
				boolean isFillNumber = false;
				if(!TextUtils.isEmpty(Preferences.getInstance().getUserQQ())){
					isFillNumber = true;
				}
				if(!TextUtils.isEmpty(Preferences.getInstance().getUserWx())){
					isFillNumber = true;
				}
				// A logged-in user with getUserFlush() false goes to the first screen whose data
				// is missing, checked in order: game list, tag, account numbers. If none is
				// missing, they go to HomeActivity. A user who is not logged in goes to
				// ThirdpartyActivity.
				if(Preferences.getInstance().isLogin() && !Preferences.getInstance().getUserFlush()){
					if(TextUtils.isEmpty(Preferences.getInstance().getUserEvent())){//如果游戏列表为空，跳转到添加游戏页面
						intent = new Intent(WelcomeActivity.this, GameChooseActivity.class);
					}else if(TextUtils.isEmpty(Preferences.getInstance().getUserTag())){//如果一级标签为空，跳转到选择标签页面
						intent = new Intent(WelcomeActivity.this, TagChooseActivity.class);
					}else if(!isFillNumber){
						intent = new Intent(WelcomeActivity.this, GameNumberActivity.class);//如果QQ和微信账号都为空，则跳转到填写账号页面
					}
					// Only the default HomeActivity intent carries FLAG_ACTIVITY_NEW_TASK; the
					// intents that replace it are started without that flag.
					WelcomeActivity.this.startActivity(intent);
				}else if(!Preferences.getInstance().isLogin()){
					WelcomeActivity.this.startActivity(it2);
				}
				// This runs on every path, including a logged-in user with getUserFlush() true,
				// where no activity is started and the welcome screen still closes.
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				finish();
			}
			
		});
		
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	/**
	 * instantiateItem attaches the view from pagers and returns that same view object as the page
	 * key, so the identity check in isViewFromObject matches it. destroyItem detaches the view by
	 * position from the same list.
	 */
	class MyViewPagerAdapter extends PagerAdapter{

		@Override
		public Object instantiateItem(View container, int position) {
			View view = pagers.get(position);
			((ViewPager)container).addView(view);
			return view;
		}

		@Override
		public int getCount() {
			return pagers.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return super.getPageTitle(position);
		}
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(pagers.get(position));
		}

	}
}
