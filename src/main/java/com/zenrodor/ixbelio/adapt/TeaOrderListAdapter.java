/*
 * Binds CT118OrderInfo items to tea_order_item rows. Each row shows the order's time as formatted
 * text and has a cancel control that reports that row's order to the CancelOnClick set through
 * setCancelOnclick.
 */
package com.zenrodor.ixbelio.adapt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelio.teaman.R;
import com.ixbelio.teamansdk.ct118.CT118OrderInfo;
import com.ixbelio.android.ui.teaman.activity.TeaQueryOrderActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TeaOrderListAdapter<T> extends MyBaseAdapter<T> {

    private Context mContext;

    public TeaOrderListAdapter(Context context, List<T> mDatas) {
        super(context, mDatas);
        this.mContext = context;
    }

    /**
     * The cancel handler calls this without a null check, so it must be set before any cancel
     * control is tapped.
     */
    private TeaQueryOrderActivity.CancelOnClick onclick;

    public void setCancelOnclick(TeaQueryOrderActivity.CancelOnClick onItemClick) {
        this.onclick = onItemClick;
    }

    @Override
    protected View getItemView(int position, View convertView,
                               ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflateItemView(R.layout.tea_order_item);
            viewHolder = new ViewHolder();

            viewHolder.tvTeaSetName = (TextView)convertView.findViewById(R.id.tea_set_name);
            viewHolder.tvCancelOrder = (TextView)convertView.findViewById(R.id.cancel_order_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Items are cast to CT118OrderInfo whatever T is. The listener is replaced on every bind
        // so that a recycled row reports its current order rather than an earlier one.
        final CT118OrderInfo info = (CT118OrderInfo) getItem(position);
        viewHolder.tvTeaSetName.setText(ConverToString(info.getOrderTime()));
        viewHolder.tvCancelOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onclick.setContent(info);
                onclick.onClick(v);
            }
        });
        return convertView;
    }

    /** 
     * 格式： yyyy-MM-dd HH:mm
     * @param time
     * @return 
     */  
    public static String ConverToString( Date time)   
    {  
        // A new formatter is made per call, so no SimpleDateFormat, which is not thread-safe, is
        // ever shared. It uses the default locale and time zone and drops seconds.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");  
        return df.format(time);  
    }

    public class ViewHolder {
        public TextView tvTeaSetName, tvCancelOrder;
    }

}
