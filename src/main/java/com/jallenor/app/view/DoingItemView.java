/*
 * List row view for a Doing: init inflates the shared guild item layout into this LinearLayout and
 * caches its title and description views, and updateData copies an item's title and content into
 * them.
 */
package com.jallenor.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallenor.app.R;
import com.jallenor.app.bean.Doing;

@SuppressLint("ResourceAsColor")
public class DoingItemView extends LinearLayout {
    
	private Context mContext;
	private TextView mTxtUserName;
	private TextView mTxtTitle;
	private TextView mTxtContent;
    
    public DoingItemView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public DoingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DoingItemView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        View v = inflate(getContext(), R.layout.item_guild_list_view, this);
        //初始化view
        mTxtTitle = (TextView)v.findViewById(R.id.tv_guild_name);
        mTxtContent = (TextView)v.findViewById(R.id.tv_desc);
    }
    
    /**
     * data must be non-null; only the two text views are set, so the layout's other views keep
     * what the layout gives them.
     */
    public void updateData(Doing data){
    	mTxtTitle.setText(data.getTitle());
    	mTxtContent.setText(data.getContent());
    }
    
}
