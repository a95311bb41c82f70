/*
 * Row view for a ranked list of AlbumDetail entries. init inflates super_rank_list_item_view,
 * caches its views, builds image options and shows a rounded default avatar. updateData then fills
 * in the name, gender icon, weekly hot count and rank badge from the feed and its list position.
 * The avatar view is exposed through getmImgAva, and updateData never changes it. A null feed
 * leaves the previous content in place.
 */
package com.jallenor.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.jallenor.app.R;
import com.jallenor.app.bean.AlbumDetail;
import com.jallenor.app.utils.DBManager;
import com.jallenor.app.utils.ImageUtil;

@SuppressLint("ResourceAsColor")
public class SuperRankItemView extends LinearLayout {
    private Context mContext;
    private LayoutInflater mInflater;
    private Resources mRes;
    private TextView mTxtUserName;
    private ImageView mImgAva;
    private TextView mTxtRank, mTxtNum;
    private DBManager dbManager;
    private ImageView mImgGender;
    private AlbumDetail mFeed;
    private DisplayImageOptions options;
    int mSize = 0;

    @SuppressLint("NewApi")
    public SuperRankItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public SuperRankItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SuperRankItemView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mRes = mContext.getResources();
        mInflater = LayoutInflater.from(mContext);
        // Inflated with this row as root through View.inflate, so the lookups below search this
        // row's children.
        View view = inflate(getContext(), R.layout.super_rank_list_item_view, this);
        mTxtRank = (TextView) view.findViewById(R.id.txt_rank);
        mTxtUserName = (TextView) view.findViewById(R.id.txt_name);
        mImgAva = (ImageView) view.findViewById(R.id.img_ava);
        mImgGender = (ImageView) view.findViewById(R.id.img_gender);
        mTxtNum = (TextView) view.findViewById(R.id.txt_number);
        dbManager = new DBManager(mContext);
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_default_avatar)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(false).build();
        // Radius is half the width, so a 120-pixel-wide square default becomes a circle of radius
        // 60; the resource is decoded again for every row.
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.ic_default_avatar);
        mImgAva.setImageBitmap(ImageUtil.round(bmp, bmp.getWidth(),
                bmp.getHeight(), bmp.getWidth() / 2, true));
    }

    public void updateData(final AlbumDetail feed, int position) {
        mFeed = feed;
        if (mFeed != null) {
            // getUserinfo is dereferenced without a check, so a non-null feed must carry user
            // info.
            mTxtUserName.setText(mFeed.getUserinfo().getName());
            // Sex 0 clears the icon and 1 or 2 pick a drawable; any other value leaves whatever
            // icon the row showed before.
            if (mFeed.getUserinfo().getSex() == 0) {
                mImgGender.setImageBitmap(null);
            }else if(mFeed.getUserinfo().getSex() == 1){
                mImgGender.setImageResource(R.drawable.zhuye_man);
            }else if (mFeed.getUserinfo().getSex() == 2) {
                mImgGender.setImageResource(R.drawable.zhuye_woman);
            }
            mTxtNum.setText(mContext.getString(R.string.str_super_rank_hot, mFeed.weekhot));
            // Positions are zero-based: 0, 1 and 2 get medal backgrounds with empty text, while
            // position 3 shows "4" on the gray circle.
            switch (position) {
            case 0:
                mTxtRank.setText("");
                mTxtRank.setBackgroundResource(R.drawable.icon_no_1);
                break;
            case 1:
                mTxtRank.setText("");
                mTxtRank.setBackgroundResource(R.drawable.icon_no_2);
                break;
            case 2:
                mTxtRank.setText("");
                mTxtRank.setBackgroundResource(R.drawable.icon_no_3);
                break;

            default:
                mTxtRank.setText(String.valueOf(position + 1));
                mTxtRank.setBackgroundResource(R.drawable.circle_gray);
                break;
            }

        }
    }

    public ImageView getmImgAva() {
        return mImgAva;
    }
}
