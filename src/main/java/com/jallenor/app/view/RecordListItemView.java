/*
 * Row view for one WelfareRecord. init inflates record_list_item_view into the row, caches its
 * views and wires the web icon to open WebActivity with the fixed webUrl. updateData then sets the
 * texts and amount colour, and chooses which icons and click targets are active for the current
 * record. Both click handlers cast mContext to WelfareRecordActivity to apply the slide
 * transition, so rows must be created with that activity as context. The body click sends whatever
 * record mRecord holds, which each updateData replaces.
 */
package com.jallenor.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.jallenor.app.ExchangeRecordDetailActivity;
import com.jallenor.app.R;
import com.jallenor.app.WebActivity;
import com.jallenor.app.WelfareRecordActivity;
import com.jallenor.app.bean.WelfareRecord;

@SuppressLint("ResourceAsColor")
public class RecordListItemView extends LinearLayout {
    private Context mContext;
    private LayoutInflater mInflater;
    private Resources mRes;
    private TextView tv_type_name, tv_record_money, tv_record_time, tv_record_status;
    private ImageView iv_web, iv_right;
    private RelativeLayout rl_body;
    private WelfareRecord mRecord;
    private DisplayImageOptions options;
    
    private String webUrl = "https://jinshuju.net/f/EXAMPLE";

    public RecordListItemView(Context context) {
        super(context);
        init(context);
    }

    public RecordListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint("NewApi")
    public RecordListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mRes = mContext.getResources();
        mInflater = LayoutInflater.from(mContext);
        View view = mInflater.inflate(R.layout.record_list_item_view, this);
        rl_body = (RelativeLayout) view.findViewById(R.id.rl_body);
        tv_type_name = (TextView) view.findViewById(R.id.tv_type_name);
        tv_record_money = (TextView) view.findViewById(R.id.tv_record_money);
        tv_record_time = (TextView) view.findViewById(R.id.tv_record_time);
        tv_record_status = (TextView) view.findViewById(R.id.tv_record_status);
        iv_web = (ImageView) view.findViewById(R.id.iv_web);
        iv_right = (ImageView) view.findViewById(R.id.iv_right);
        // Wired once in init rather than per bind; updateData only toggles this icon's visibility.
        iv_web.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent webintent = new Intent(mContext, WebActivity.class);
                webintent.putExtra("url", webUrl);
                webintent.putExtra("title", "");
                // NEW_TASK lets startActivity run from any Context, but the cast below still needs
                // the activity itself.
                webintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(webintent);
                ((WelfareRecordActivity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
    }

    public void updateData(WelfareRecord record) {
        mRecord = record;
        tv_type_name.setText(record.getMoneylogtip());
        // Amount type "0" gets a leading "+" and a colour chosen by status: status "1" or "2"
        // picks the second colour, any other status the first. Any other type, including null,
        // shows the amount unchanged in a third colour.
        if ("0".equals(record.getMoneylogamounttype())) {
            tv_record_money.setText("+" + mRecord.getMoneylogamount());
            if (!"1".equals(record.getMoneylogstatus()) && !"2".equals(record.getMoneylogstatus())) {
                tv_record_money.setTextColor(0xFFFB405F);
            }else {
                tv_record_money.setTextColor(0xFFBDBDBD);
            }
        }else {
            tv_record_money.setText(mRecord.getMoneylogamount());
            tv_record_money.setTextColor(0xFF08B676);
        }
        tv_record_time.setText(mRecord.getDatelineStr());
        tv_record_status.setText(mRecord.getMoneylogstatustip());
        // The web icon shows only when the status tip equals this literal exactly; any other tip,
        // or null, hides it.
        if ("不合格".equals(mRecord.getMoneylogstatustip())) {
            iv_web.setVisibility(VISIBLE);
        }else {
            iv_web.setVisibility(GONE);
        }
        // Only category "11" with status "1" makes the body clickable; the else branch clears the
        // listener so a recycled row keeps no handler from an earlier record.
        if ("11".equals(mRecord.getMoneylogtypecategory()) && "1".equals(mRecord.getMoneylogstatus())) {
            iv_right.setVisibility(VISIBLE);
            rl_body.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ExchangeRecordDetailActivity.class);
                    intent.putExtra("title", "");
                    // Reads mRecord at click time, so it sends the record from the latest bind;
                    // this putExtra overload needs WelfareRecord to be Serializable or Parcelable.
                    intent.putExtra("data", mRecord);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    ((WelfareRecordActivity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    
                }
            });
        }else {
            // INVISIBLE rather than GONE keeps the arrow's space, so the row layout does not shift
            // between records.
            iv_right.setVisibility(INVISIBLE);
            rl_body.setOnClickListener(null);
        }
    }
}
