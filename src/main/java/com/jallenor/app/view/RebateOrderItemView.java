/*
 * Row view for a single rebate order. Each of the three constructors builds the same image options
 * (divider color while loading, an empty-URI drawable, disk caching, ARGB_4444 bitmaps), then
 * calls init. init inflates item_rebate_order into this layout and looks up its child views.
 * updateData fills those views from a RebateOrderDataDetail. It reloads the icon only when the URL
 * changes and maps the availability code to a status label.
 */
package com.jallenor.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jallenor.app.R;
import com.jallenor.app.bean.RebateOrderDataDetail;

/**
 * 返利订单列表项，显示订单信息
 */
@SuppressLint("ResourceAsColor")
public class RebateOrderItemView extends LinearLayout {
    private Context mContext;

    /** resources */
    private Resources mRes;

    /** LayoutInflater */
    private LayoutInflater mInflater;

    /** 订单数据 */
    private RebateOrderDataDetail mDetail;

    /**
     * Built the same way in every constructor before init runs, and used only when loading the
     * order icon.
     */
    private DisplayImageOptions options;

    private ImageView iv_order_icon;
    private TextView tv_order_id;
    private TextView tv_order_time;
    private TextView tv_order_name;
    private TextView tv_order_status;
    private TextView tv_price;
    private TextView tv_rebate_price;

    public RebateOrderItemView(Context context) {
        super(context);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.divider_list)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_4444)
                .build();
        // init must complete before updateData, because it assigns every child view that
        // updateData writes to.
        init(context);

    }

    public RebateOrderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.divider_list)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_4444)
                .build();
        init(context);
    }

    @SuppressLint("NewApi")
    public RebateOrderItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.divider_list)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_4444)
                .build();
        init(context);
    }

    public void updateData(RebateOrderDataDetail detail) {
        mDetail = detail;

        // The tag holds the URL this row last requested; when it matches, no new load starts, so
        // rebinding the same order reuses the request already made. getPic must be non-null.
        if (!mDetail.getPic().equals(iv_order_icon.getTag())) {
            iv_order_icon.setTag(mDetail.getPic());
            ImageLoader.getInstance().displayImage(mDetail.getPic(), iv_order_icon, options);
        }

        tv_order_id.setText("订单号:" + mDetail.getOrderid());
        tv_order_time.setText("下单时间:" + mDetail.getDatelineStr());
        tv_order_name.setText(mDetail.getGoodsname());

        // Only codes 1, 2 and 3 set a label. Any other value leaves the status text from the row's
        // earlier binding; for example, a row last bound with code 3 still shows 订单失效 when bound
        // with code 0.
        switch (mDetail.getAvailable()) {
            case 1:
                tv_order_status.setText("订单付款");
                break;
            case 2:
                tv_order_status.setText("订单结算");
                break;
            case 3:
                tv_order_status.setText("订单失效");
                break;
        }

        // Amounts are shown as given after a yuan sign; for example, a payamount of 99.9 shows as
        // ￥99.9 and a returnamount of 3 shows as 返￥3.
        tv_price.setText("￥" + mDetail.getPayamount());
        tv_rebate_price.setText("返￥" + mDetail.getReturnamount());
    }

    private void init(Context context) {
        mContext = context;
        mRes = context.getResources();
        mInflater = LayoutInflater.from(mContext);
        // With this view as the root, the layout's views attach directly to this LinearLayout, and
        // the lookups below search that attached tree.
        View view = mInflater.inflate(R.layout.item_rebate_order, this);
        iv_order_icon = (ImageView) view.findViewById(R.id.iv_order_icon);
        tv_order_id = (TextView) view.findViewById(R.id.tv_order_id);
        tv_order_time = (TextView) view.findViewById(R.id.tv_order_time);
        tv_order_name = (TextView) view.findViewById(R.id.tv_order_name);
        tv_order_status = (TextView) view.findViewById(R.id.tv_order_status);
        tv_price = (TextView) view.findViewById(R.id.tv_price);
        tv_rebate_price = (TextView) view.findViewById(R.id.tv_rebate_price);
    }

}
