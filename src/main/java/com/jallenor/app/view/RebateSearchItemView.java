/*
 * Binds one rebate goods search result to an inflated row layout. It shows the product image,
 * name, shop, monthly sales, price and rebate amount. Tapping the content area opens
 * RebateWebActivity with the item's fields as extras. Callers construct the view and then call
 * updateData for each item. The click handler reads the mDetail field when the tap happens, so it
 * always uses the item bound most recently, even when a list reuses the row.
 */
package com.jallenor.app.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.jallenor.app.Preferences;
import com.jallenor.app.R;
import com.jallenor.app.RebateWebActivity;
import com.jallenor.app.bean.RebateGoodsDataDetail;

@SuppressLint("ResourceAsColor")
public class RebateSearchItemView extends LinearLayout {
    private Context mContext;
    private LayoutInflater mInflater;

    private ImageView iv_search_icon;
    private LinearLayout ll_search_content;
    private TextView tv_rebate_goods_name;      //商品名称
    private TextView tv_rebate_goods_shop;      //商店名称
    private TextView tv_rebate_goods_sales;     //销售量
    private TextView tv_rebate_goods_price;     //商品价格
    private TextView tv_rebate_goods_pricetip;  //返利金额

    /**
     * Shared image settings: the divider colour shows while loading, and ic_empty shows when the
     * url is empty. Downloads are cached on disk, EXIF orientation is applied, and bitmaps decode
     * at full 32-bit ARGB_8888 quality.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.color.divider_list)
            .showImageForEmptyUri(R.drawable.ic_empty)
            .cacheOnDisk(true).considerExifParams(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888).build();
    private Resources mRes;
    /**
     * The item currently bound. It is replaced on every updateData call and read later by the
     * click listener.
     */
    private RebateGoodsDataDetail mDetail;


    public RebateSearchItemView(Context context) {
        super(context);
        init(context);
    }

    public RebateSearchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint("NewApi")
    public RebateSearchItemView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Inflating with this as the root attaches the row's children directly to this LinearLayout.
     * That is why findViewById on the returned view finds every field. All constructors run this,
     * so the fields are set before updateData can be called.
     */
    private void init(Context context) {
        mContext = context;
        mRes = context.getResources();
        mInflater = LayoutInflater.from(mContext);
        View view = mInflater.inflate(R.layout.item_rebate_search, this);
        iv_search_icon = (ImageView) view.findViewById(R.id.iv_search_icon);
        ll_search_content = (LinearLayout) view.findViewById(R.id.ll_search_content);
        tv_rebate_goods_name = (TextView) view.findViewById(R.id.tv_rebate_goods_name);
        tv_rebate_goods_shop = (TextView) view.findViewById(R.id.tv_rebate_goods_shop);
        tv_rebate_goods_sales = (TextView) view.findViewById(R.id.tv_rebate_goods_sales);
        tv_rebate_goods_price = (TextView) view.findViewById(R.id.tv_rebate_goods_price);
        tv_rebate_goods_pricetip = (TextView) view.findViewById(R.id.tv_rebate_goods_pricetip);
    }

    /**
     * The data and its image url must be non-null, because equals is called on the url before
     * anything is checked.
     */
    public void updateData(RebateGoodsDataDetail data) {
        mDetail = data;

        // The tag holds the url last requested for this ImageView. A reused row bound again to the
        // same product skips a reload and the placeholder flicker. A new url is tagged first and
        // then loaded.
        if(!mDetail.getGoodsimgurl().equals(iv_search_icon.getTag())){
            iv_search_icon.setTag(mDetail.getGoodsimgurl());
            ImageLoader.getInstance().displayImage(mDetail.getGoodsimgurl(), iv_search_icon, options);
        }
        tv_rebate_goods_name.setText(mDetail.getGoodsname());
        tv_rebate_goods_shop.setText(mDetail.getPlatformtitle());
        // The sales count and rebate amount are joined to fixed prefixes. For example, a count of
        // 120 gives "月销120" and a return amount of 5.2 gives "返￥5.2".
        tv_rebate_goods_sales.setText("月销" + mDetail.getGoodsmonthcount());
        tv_rebate_goods_price.setText(mDetail.getGoodsamount());
        tv_rebate_goods_pricetip.setText("返￥" + mDetail.getReturnamount());
        // A new listener replaces the previous one on each bind. It captures the field rather than
        // the argument, so it sends the current item's data.
        ll_search_content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every goods, rebate and platform field is passed as a string-keyed extra. The
                // goods name is sent twice, under "title" and "goodsname". The invite code comes
                // from the shared Preferences singleton rather than from the item.
                Intent intent = new Intent(mContext, RebateWebActivity.class);
                intent.putExtra("url", mDetail.getGoodsurl());
                intent.putExtra("title", mDetail.getGoodsname());
                intent.putExtra("invitecode", Preferences.getInstance().getInviteCode());
                intent.putExtra("goodsid", mDetail.getGoodsid());
                intent.putExtra("goodsname", mDetail.getGoodsname());
                intent.putExtra("goodsimgurl", mDetail.getGoodsimgurl());
                intent.putExtra("goodsamount", mDetail.getGoodsamount());
                intent.putExtra("returnurl", mDetail.getReturnurl());
                intent.putExtra("paramsurl", mDetail.getParamsurl());
                intent.putExtra("returnrate", mDetail.getReturnrate());
                intent.putExtra("returnamount", mDetail.getReturnamount());
                intent.putExtra("platformtitle", mDetail.getPlatformtitle());
                intent.putExtra("platformurl", mDetail.getPlatformurl());
                intent.putExtra("platformid", mDetail.getPlatformid());
                // The context must be an Activity, because it is cast to one right after
                // startActivity so the slide-left transition can be applied.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
    }
}
