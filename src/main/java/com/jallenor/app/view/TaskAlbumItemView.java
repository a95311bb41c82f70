/*
 * Shows one task card inside a FrameLayout: a default avatar, title, tips, a price line in a fixed
 * colour, a status label and an optional coloured tag. init inflates the layout and loads the
 * default icon. updateData fills the text and decides which labels are visible. The icon is
 * changed from outside through getmImgIcon, because updateData never touches it.
 */
package com.jallenor.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallenor.app.R;
import com.jallenor.app.bean.TaskListItem;

@SuppressLint("ResourceAsColor")
public class TaskAlbumItemView extends FrameLayout
{
    private Context mContext;
    private LayoutInflater mInflater;
    
    private TextView tv_task_status;     //任务完成状态
    
    private ImageView mImgIcon;
    private TextView mTxtTitle;
    private TextView mTxtTips;
    private LinearLayout mLayoutPrice;
    private TextView mTxtPrice;
    private TextView mTxtTag;
    
    private Resources mRes;
    private TaskListItem mData;
    
    @SuppressLint("NewApi")
    public TaskAlbumItemView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }
    
    public TaskAlbumItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }
    
    public TaskAlbumItemView(Context context)
    {
        super(context);
        init(context);
    }
    
    private void init(Context context)
    {
        mContext = context;
        mRes = context.getResources();
        mInflater = LayoutInflater.from(mContext);
        // Passing this as the root attaches the layout's children to this FrameLayout, so the
        // lookups below resolve against it.
        View view = mInflater.inflate(R.layout.task_album_item_view, this);
        mImgIcon = (ImageView)view.findViewById(R.id.img_icon);
        mTxtTitle = (TextView)view.findViewById(R.id.txt_title);
        mTxtTips = (TextView)view.findViewById(R.id.txt_tips);
        tv_task_status = (TextView) view.findViewById(R.id.tv_task_status);
        mLayoutPrice = (LinearLayout)view.findViewById(R.id.layout_price);
        mTxtPrice = (TextView)view.findViewById(R.id.txt_price);
        mTxtTag = (TextView)view.findViewById(R.id.txt_tag);
        
        // The placeholder avatar is decoded once per view instance at construction. It stays until
        // a caller replaces it through getmImgIcon.
        Bitmap defaultBmp = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.ic_default_avatar);
        mImgIcon.setImageBitmap(defaultBmp);
    }
    
    /**
     * A null item changes nothing, so the view keeps whatever the previous binding showed.
     */
    public void updateData(TaskListItem data)
    {
        mData = data;
        if (data != null)
        {
            mTxtTitle.setText(data.getTitle());
            mTxtTips.setText(data.getTips());
            mTxtPrice.setText(data.getTotalpricetip());
            // The price colour is set again on every bind, so a reused view always shows the price
            // in color_rp_value.
            mTxtPrice.setTextColor(mContext.getResources()
                            .getColor(R.color.color_rp_value));
            String showLabel = data.getShowLabel();
            
            // The status label is shown only for the exact main status "0". Any other value,
            // including null, hides it.
            if("0".equals(data.getMainstatus())){
                tv_task_status.setVisibility(View.VISIBLE);
            }else{
                tv_task_status.setVisibility(View.GONE);
            }
            
            if(!TextUtils.isEmpty(showLabel)){
                mTxtTag.setVisibility(View.VISIBLE);
                mTxtTag.setText(data.getShowLabel());
                String labelColor = data.getShowLabelColor();
                int strokeColor = 0;
                int strokeWidth = 0;
                // Corners are rounded with a 40 pixel radius. The stroke width of 0 means only the
                // fill is visible, in the same colour as the stroke.
                int roundRadius = 40;
                if(!TextUtils.isEmpty(labelColor)){
                    // drop the alpha part of "#AARRGGBB"
                    if(labelColor.length()>7)
                        labelColor = "#" + labelColor.substring(3);
                    // For example, "#80FF0000" is longer than 7 characters and becomes "#FF0000",
                    // so the tag becomes opaque red. "#FF0000" is used as it is.
                    strokeColor = Color.parseColor(labelColor);
                    int fillColor = Color.parseColor(labelColor);
                    GradientDrawable gd = new GradientDrawable();// 创建drawable
                    gd.setColor(fillColor);
                    gd.setCornerRadius(roundRadius);
                    gd.setStroke(strokeWidth, strokeColor);
                    // If the label colour is empty, the tag is shown with its text but keeps its
                    // earlier background. That may be the one from a previous binding.
                    mTxtTag.setBackgroundDrawable(gd);
                }
            }else{
                mTxtTag.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Gives callers the icon view so they can load a real image into it in place of the default
     * avatar.
     */
    public ImageView getmImgIcon()
    {
        return mImgIcon;
    }
}
