/*
 * Lists one row per brewing step from the given ChaPuParameter list. Each row shows the 1-based
 * step number, a label built from ChineseNumbers, the temperature in degrees Celsius and the
 * duration in seconds. The list is held by reference, so later changes the caller makes show up
 * once notifyDataSetChanged runs. The first row paints its itemMakeTeaLine white, and the last row
 * hides itemMakeTeaXuxianLine.
 */
package com.ixbelio.android.ui.chapu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelio.android.ui.chapu.bean.ChaPuParameter;
import com.ixbelio.teaman.R;
import com.framework.common.ChineseNumbers;

import java.util.List;

public class ChaPuParameterAdapter extends BaseAdapter {
    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * Backing list; it must be non-null because getCount reads its size directly.
     */
    private List<ChaPuParameter>tempChaPuParameterList = null;

    public ChaPuParameterAdapter(Context context,List<ChaPuParameter>tempChaPuParameterList) {
        this.context = context;
        this.tempChaPuParameterList = tempChaPuParameterList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return tempChaPuParameterList.size();
    }

    @Override
    public Object getItem(int position) {
        return tempChaPuParameterList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // always inflates a fresh row; recycled rows are not reused
        if (holder == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_chapu_make_tea, null);

            holder.itemMakeTeaLine = (View) convertView.findViewById(R.id.itemMakeTeaLine);
            holder.itemMakeTeaNumTextImage = (TextView) convertView.findViewById(R.id.itemMakeTeaNumTextImage);
            holder.itemMakeTeaNumText = (TextView) convertView.findViewById(R.id.itemMakeTeaNumText);
            holder.itemMakeTeaTemperatureText = (TextView) convertView.findViewById(R.id.itemMakeTeaTemperatureText);
            holder.itemMakeTeaTimeText = (TextView) convertView.findViewById(R.id.itemMakeTeaTimeText);
            holder.itemMakeTeaXuxianLine = (ImageView) convertView.findViewById(R.id.itemMakeTeaXuxianLine);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ChaPuParameter chaPuParameter = (ChaPuParameter)getItem(position);

        // Only the first row gets a white itemMakeTeaLine. Every row is freshly inflated, so the
        // other rows keep the layout's default.
        if(position==0){
            holder.itemMakeTeaLine.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        // Steps are shown 1-based, so position 0 displays as 1.
        holder.itemMakeTeaNumTextImage.setText((position + 1)+"");
        // position indexes ChineseNumbers.NUMERALS directly, so the list must not be longer than
        // that array.
        holder.itemMakeTeaNumText.setText("第"+ ChineseNumbers.NUMERALS[position] +"泡");
        // Values are appended as they are, with unit suffixes: temp 95 and dura 10 display as
        // 95摄氏度 and 10秒.
        holder.itemMakeTeaTemperatureText.setText(chaPuParameter.getTemp()+"摄氏度");
        holder.itemMakeTeaTimeText.setText(chaPuParameter.getDura()+"秒");

        // The last row hides itemMakeTeaXuxianLine, so nothing follows the final step.
        if(position == getCount()-1){
            holder.itemMakeTeaXuxianLine.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class ViewHolder {
        public View itemMakeTeaLine;
        public TextView itemMakeTeaNumTextImage;
        public TextView itemMakeTeaNumText;
        public TextView itemMakeTeaTemperatureText;
        public TextView itemMakeTeaTimeText;
        public ImageView itemMakeTeaXuxianLine;
    }
}
