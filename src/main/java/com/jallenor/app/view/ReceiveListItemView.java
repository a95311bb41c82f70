/*
 * Row view for one received-record entry. Every constructor inflates item_receive_layout into the
 * row and caches the avatar image and three text views. updateData then fills those views from a
 * ReceiveRecordDetail and keeps the record in mRecord. The avatar goes through the ImageLoader
 * singleton with its default display options, so that loader must be initialised before the first
 * updateData call.
 */
package com.jallenor.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jallenor.app.R;
import com.jallenor.app.bean.ReceiveRecordDetail;

@SuppressLint("ResourceAsColor")
public class ReceiveListItemView extends LinearLayout {
    private Context mContext;
    private LayoutInflater mInflater;
    private Resources mRes;
    private ImageView iv_avatar;
    private TextView tv_receive_name, tv_receive_money, tv_receive_time;
    private ReceiveRecordDetail mRecord;
    private DisplayImageOptions options;
    
    private String webUrl = "https://jinshuju.net/f/EXAMPLE";

    public ReceiveListItemView(Context context) {
        super(context);
        init(context);
    }

    public ReceiveListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint("NewApi")
    public ReceiveListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The layout is inflated with this row as root, so each findViewById lookup searches only this
     * row's own children.
     */
    private void init(Context context) {
        mContext = context;
        mRes = mContext.getResources();
        mInflater = LayoutInflater.from(mContext);
        View view = mInflater.inflate(R.layout.item_receive_layout, this);
        iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
        tv_receive_name = (TextView) view.findViewById(R.id.tv_receive_name);
        tv_receive_money = (TextView) view.findViewById(R.id.tv_receive_money);
        tv_receive_time = (TextView) view.findViewById(R.id.tv_receive_time);
    }

    /**
     * Overwrites every field on each call, so a recycled row shows only the latest record; record
     * must be non-null because its getters are called without a check.
     */
    public void updateData(ReceiveRecordDetail record) {
        mRecord = record;
        ImageLoader.getInstance().displayImage(record.getIconUrl(), iv_avatar);
        tv_receive_name.setText(record.getUserName());
        tv_receive_money.setText(record.getReceiverMoney());
        tv_receive_time.setText(record.getDatelineStr());
    }
}
