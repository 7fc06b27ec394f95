/*
 * Binds each TeamanDeviceInfo in the list to a tea_house_item row, showing the device name, online
 * state, connection state, running status and an address looked up from coordinates. Which labels,
 * icons and click handlers a row gets depends on three things: the item's online flag, its connect
 * flag, and the static sTeamanDevice and sRunningState held by TeaMakeHouseFragment. Rows
 * therefore reflect that shared state as it was when they were last bound. Clicks on the
 * disconnect and set_rl areas go to the MyClick set through setOnItemClick; for set_rl clicks the
 * row's item is passed through setContent first.
 */
package com.zenrodor.ixbelio.adapt;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.ixbelio.teaman.R;
import com.ixbelio.teamansdk.TeamanDevice;
import com.ixbelio.teamansdk.TeamanDeviceInfo;
import com.zenrodor.ixbelio.android.ui.fragment.TeaMakeHouseFragment;
import com.ixbelio.android.ui.maketea.util.AddressUtil;

import java.util.List;

public class TeaHouseListAdapter<T> extends MyBaseAdapter<T> {

    /**
     * Used for color and drawable lookups, for sending the broadcast and for the address lookup.
     */
    private Context mContext;

    public TeaHouseListAdapter(Context context, List<T> mDatas) {
        super(context, mDatas);
        this.mContext = context;
    }

    /**
     * The handlers built in getItemView call this without a null check, so it must be set before
     * any wired row is clicked.
     */
    private TeaMakeHouseFragment.MyClick onItemClick;

    public TeaMakeHouseFragment.MyClick getOnItemClick() {
        return onItemClick;
    }

    public void setOnItemClick(TeaMakeHouseFragment.MyClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    protected View getItemView(int position, View convertView,
            ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated once and its child views are cached in a ViewHolder stored as the
        // tag. Recycled rows reuse that holder, so every branch below must overwrite or clear
        // whatever an earlier item left on the row, including click listeners.
        if (convertView == null) {
            convertView = inflateItemView(R.layout.tea_house_item);
            viewHolder = new ViewHolder();
            
            viewHolder.tvTeaSetName = (TextView)convertView.findViewById(R.id.tea_set_name);

            viewHolder.ablove = (View)convertView.findViewById(R.id.above_rl);
            viewHolder.tvOnline = (TextView)convertView.findViewById(R.id.online_tv);
            viewHolder.tvAddress = (TextView)convertView.findViewById(R.id.address);
            viewHolder.btConnect = (TextView)convertView.findViewById(R.id.connect);
            viewHolder.tvStatus = (TextView)convertView.findViewById(R.id.status);
            viewHolder.tvDisconect = (View)convertView.findViewById(R.id.disconect);
            
            viewHolder.tvconnect = (TextView)convertView.findViewById(R.id.connext_tv);
            viewHolder.setTv = (TextView)convertView.findViewById(R.id.set_tv);
            viewHolder.mSetRl = (View)convertView.findViewById(R.id.set_rl);
            
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Items are cast to TeamanDeviceInfo whatever T is, so the list must hold only that type.
        final TeamanDeviceInfo teaSetBean = (TeamanDeviceInfo) getItem(position);
        final TeamanDevice device = teaSetBean.getTeamanDevice();
        viewHolder.tvTeaSetName.setText(device.getDeviceName());
        //是否在线
        if(teaSetBean.isOnline()) {
            // Online rows use green text; offline rows fall to the last branch, which uses gray.
            viewHolder.tvOnline.setTextColor(mContext.getResources().getColor(R.color.font_green));
            viewHolder.tvOnline.setText(R.string.online);
            viewHolder.setTv.setTextColor(mContext.getResources().getColor(R.color.font_green));
            // A connect flag of 1 or 2 shows the off_connect label with the disconnect icon and a
            // visible status line. Any other value while online goes to the branch that may
            // broadcast and shows not_connect.
            if(teaSetBean.getConnectFlag() == 2 || teaSetBean.getConnectFlag() == 1) {
                viewHolder.tvconnect.setTextColor(mContext.getResources().getColor(R.color.font_green));
                viewHolder.tvconnect.setText(R.string.off_connect);
                Drawable d = mContext.getResources().getDrawable(R.drawable.disconnect);
                // setCompoundDrawables draws nothing for a drawable that has no bounds, so the
                // bounds are set to its minimum size first.
                d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                viewHolder.tvconnect.setCompoundDrawables(d, null, null, null);
                viewHolder.tvStatus.setVisibility(View.VISIBLE);
                if(device != null && TeaMakeHouseFragment.sTeamanDevice != null) {
                    Log.i("wangxiaoyu", "onlineDevice " + device.getDeviceId() + " " + TeaMakeHouseFragment.sTeamanDevice.getDeviceId());
                }
                //已经连接上
                if(TeaMakeHouseFragment.sTeamanDevice != null) {
                    // This branch matches devices by id, while the other online branch matches by
                    // device name.
                    if(device.getDeviceId().equals(TeaMakeHouseFragment.sTeamanDevice.getDeviceId())) {
                        if(TeaMakeHouseFragment.sRunningState != null) {
                            // If no running state is known yet, the status keeps its previous
                            // text. A positive wait-to-complete value picks the first string; zero
                            // or less picks the second.
                            viewHolder.tvStatus.setText((TeaMakeHouseFragment.sRunningState.getWaitToComplete()> 0 ? "正在泡茶" : "待机中"));
                        }

                        Log.i("wangxiaoyu", "1111 " + TeaMakeHouseFragment.sTeamanDevice);
                        // Both areas stay clickable only for the device that matches
                        // sTeamanDevice, and the set_rl click also passes the item through
                        // setContent before onClick.
                        viewHolder.tvDisconect.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onItemClick.onClick(v);
                            }
                        });
                        viewHolder.mSetRl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onItemClick.setContent(teaSetBean);
                                onItemClick.onClick(v);
                            }
                        });
                    }else {
                        //被占用状态
                        viewHolder.tvStatus.setText(R.string.other_user_connecting);
                        // A different device is held, so both click targets are cleared and
                        // neither can be acted on from this row.
                        viewHolder.tvconnect.setText(R.string.not_connect);
                        viewHolder.tvDisconect.setOnClickListener(null);
                        viewHolder.mSetRl.setOnClickListener(null);
                    }

                }else {
                    // With no shared device, disconnect is disabled but set_rl still forwards the
                    // item to the click receiver.
                    viewHolder.tvconnect.setText(R.string.not_connect);
                    viewHolder.tvStatus.setText(R.string.other_user_connecting);
                    viewHolder.tvDisconect.setOnClickListener(null);
                    viewHolder.mSetRl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onItemClick.setContent(teaSetBean);
                            onItemClick.onClick(v);
                        }
                    });
                }
            }else {
                if(TeaMakeHouseFragment.sTeamanDevice != null) {
                    Log.i("wangxiaoyu", new StringBuilder().append(device.getDeviceName().equals(TeaMakeHouseFragment.sTeamanDevice.getDeviceName())).append(" ").append(device.getDeviceName()).append(" ").append(TeaMakeHouseFragment.sTeamanDevice.getDeviceName()).append(" ").append(TeaMakeHouseFragment.sRunningState).toString());
                    // When this row has the same device name as sTeamanDevice, an intent with
                    // action android.ixbelio.runningState is broadcast on every bind of the row.
                    if (device.getDeviceName().equals(TeaMakeHouseFragment.sTeamanDevice.getDeviceName())) {
                        Intent intent = new Intent();
                        intent.setAction("android.ixbelio.runningState");
                        mContext.sendBroadcast(intent);
                    }
                }

                // For an online row that is not connected, the status line is hidden, the connect
                // icon is shown and only set_rl stays clickable.
                viewHolder.tvStatus.setVisibility(View.GONE);
                viewHolder.tvconnect.setTextColor(mContext.getResources().getColor(R.color.font_green));
                viewHolder.tvconnect.setText(R.string.not_connect);
                Drawable d = mContext.getResources().getDrawable(R.drawable.connect);
                d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                viewHolder.tvconnect.setCompoundDrawables(d, null, null, null);

                viewHolder.tvDisconect.setOnClickListener(null);
                viewHolder.mSetRl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick.setContent(teaSetBean);
                        onItemClick.onClick(v);
                    }
                });
            }
        }else {
            // Offline rows hide the status line, turn the labels gray and clear both listeners.
            viewHolder.tvStatus.setVisibility(View.GONE);
            viewHolder.tvOnline.setTextColor(mContext.getResources().getColor(R.color.font_gray));
            viewHolder.tvOnline.setText(R.string.offline);
            viewHolder.tvconnect.setTextColor(mContext.getResources().getColor(R.color.font_gray));
            viewHolder.setTv.setTextColor(mContext.getResources().getColor(R.color.font_gray));
            viewHolder.tvconnect.setText(R.string.not_connect);
            viewHolder.tvDisconect.setOnClickListener(null);
            viewHolder.mSetRl.setOnClickListener(null);
        }
        // The address is looked up from the item's latitude and longitude on every bind,
        // synchronously inside getItemView.
        String addressStr = AddressUtil.getAddressStr(mContext, teaSetBean.getLatitude(), teaSetBean.getLongitude());
        Log.i("wangxiaoyu", "addressStr " + addressStr + " " + teaSetBean.getLatitude() + "--" + teaSetBean.getLongitude());
        viewHolder.tvAddress.setText(addressStr);
        return convertView;
    }
    private void setDrawbleLeft() {

    }


    /**
     * Holds the row's child views, looked up once when the row is inflated.
     */
    public class ViewHolder {
        public NetworkImageView ivPicture1;
        public NetworkImageView ivPicture2;
        public NetworkImageView ivPicture3;
        public TextView tvTeaSetName, tvAddress, btConnect, tvOnline;
        public TextView tvStatus, tvconnect, setTv;
        public View mSetRl, tvDisconect, ablove;
    }

}
