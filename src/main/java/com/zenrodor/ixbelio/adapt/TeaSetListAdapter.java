/*
 * Minimal adapter that shows each TeamanDeviceInfo's device name in a tea_set_item row. The name
 * view is cached in a ViewHolder tag so recycled rows skip the lookup.
 */
package com.zenrodor.ixbelio.adapt;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelio.teaman.R;
import com.ixbelio.teamansdk.TeamanDeviceInfo;

import java.util.List;

public class TeaSetListAdapter<T> extends MyBaseAdapter<T> {

    private Context mContext;

    public TeaSetListAdapter(Context context, List<T> mDatas) {
        super(context, mDatas);
        this.mContext = context;
    }

    @Override
    protected View getItemView(int position, View convertView,
            ViewGroup parent) {
        ViewHolder viewHolder;
        // Only the first bind of a row inflates it; later binds read the holder back from the tag.
        if (convertView == null) {
            convertView = inflateItemView(R.layout.tea_set_item);
            viewHolder = new ViewHolder();
            viewHolder.tvTeaSetName = (TextView)convertView.findViewById(R.id.tea_set_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The cast requires every list item to be a TeamanDeviceInfo, whatever T is declared as.
        TeamanDeviceInfo teaSetBean = (TeamanDeviceInfo) getItem(position);
        viewHolder.tvTeaSetName.setText(teaSetBean.getTeamanDevice().getDeviceName());
        return convertView;
    }

    public class ViewHolder {
        public TextView tvTeaSetName;
    }

}
