/*
 * List row view for an Event that reuses the guild item layout. init looks up the row's text and
 * image views once, and updateData fills them from a single Event, deriving the display name, a
 * short time, a distance label and a gender icon.
 */
package com.jallenor.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallenor.app.R;
import com.jallenor.app.Utils;
import com.jallenor.app.bean.Event;

@SuppressLint("ResourceAsColor")
public class EventItemView extends LinearLayout {
    
	private Context mContext;
	private TextView mTxtUserName;
	private TextView mTxtTitle;
	private TextView mTxtContent;
	private TextView mTxtDate;
	private TextView mTxtDistance;
	private TextView mTxtClassName;
	public ImageView mImageView;
	public ImageView sexIcon;
    
    @SuppressLint("NewApi")
    public EventItemView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public EventItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EventItemView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        View v = inflate(getContext(), R.layout.item_guild_list_view, this);
        //初始化view
        mTxtUserName = (TextView)v.findViewById(R.id.tv_guild_name);
        mTxtTitle = (TextView)v.findViewById(R.id.tv_title);
        mTxtContent = (TextView)v.findViewById(R.id.tv_desc);
        mTxtDate = (TextView)v.findViewById(R.id.tv_level);
        mImageView = (ImageView)v.findViewById(R.id.iv_guild_icon);
        mTxtClassName = (TextView)v.findViewById(R.id.tv_member);
        // Looked up on this rather than v; inflate with a root returns that root, so both search
        // the same tree.
        sexIcon = (ImageView) findViewById(R.id.sex_icon);
        mTxtDistance = (TextView)v.findViewById(R.id.tv_upper_count);
    }
    
    public void updateData(Event data){
    	mTxtTitle.setText(data.getTitle());
    	mTxtContent.setText(data.getContent());
    	// Shows getName, falling back to getUserName when the name is null or empty.
    	mTxtUserName.setText(TextUtils.isEmpty(data.getName()) ? data.getUserName() : data.getName());
    	String times = Utils.getShortTime(data.getDateline());
    	mTxtDate.setText(times);
    	mTxtClassName.setText(data.getClassName());
    	// Distances above 1000000 get a fixed label. Anything up to and including 1000000 shows
    	// the raw number with a unit suffix; for example, 850 becomes 850 followed by that suffix.
    	if (data.getDistance() > 1000000)
    	{
    		mTxtDistance.setText(">100公里");
    	} else
    	{
        	mTxtDistance.setText(data.getDistance() + "米");
    	}
    	
    	// Sex 0 clears the icon, while 1 and 2 pick the male and female drawables.
    	if(data.getSex() == 0){
    		sexIcon.setImageBitmap(null);
		}
		else if(data.getSex() == 1){
			sexIcon.setImageResource(R.drawable.icon_male);
		}
		else if(data.getSex() == 2){
			sexIcon.setImageResource(R.drawable.icon_female);
		}
    }
    
}
