/*
 * Shows previously connected tea machines as swipeable rows, one TeamanDeviceInfo per element of a
 * generic list. getView reuses recycled rows through a ViewHolder and closes any open swipe. It
 * then sets the name, online icon, connection status and address, and wires the row tap and the
 * delete button to small wrapper listeners. Each wrapper stores its row's device in the listener
 * given to setOnItemClick or setOnDeleteClick and then forwards the click, so those setters must
 * be called before the user taps. The status text depends on shared static state in APPConstants:
 * the current session and the other-user-connecting flag.
 */
package com.ixbelio.android.ui.maketea.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelio.android.APPConstants;
import com.ixbelio.android.ui.maketea.listener.OnDeleteClickListener;
import com.ixbelio.android.ui.maketea.listener.OnItemClickListener;
import com.ixbelio.android.ui.maketea.util.AddressUtil;
import com.ixbelio.teaman.R;
import com.ixbelio.teamansdk.TeamanDevice;
import com.ixbelio.teamansdk.TeamanDeviceInfo;
import com.daimajia.swipe.SwipeLayout;

import java.util.List;

/*
 * 之前连接过的机器列表
 */
public class HistoryMachineListAdapter<T> extends BaseAdapter {

	private Context context;
	private List<T> list;

	private OnDeleteClickListener onDeleteClick;
	private OnItemClickListener onItemClick;

	/**
	 * The list is kept by reference, so initData clears the caller's own list. Every element must
	 * be a TeamanDeviceInfo, whatever T is, because getView casts it.
	 */
	public HistoryMachineListAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so after setNewData(null) the view shows no rows and never
		// asks getView to bind one.
		if (list == null || list.size() == 0) {
			return 0;
		}
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		if (list == null || list.size() == 0) {
			return null;
		}
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("LongLogTag")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflateItemView(R.layout.tea_machine_history_list_item);
			vh = new ViewHolder();
			vh.swipe = (SwipeLayout) convertView.findViewById(R.id.swipe);
			vh.item = (RelativeLayout) convertView.findViewById(R.id.item);
			vh.tvMachineName = (TextView) convertView.findViewById(R.id.machine_name);
			vh.tvAddress = (TextView) convertView.findViewById(R.id.machine_address);
			vh.tvOnline = (TextView) convertView.findViewById(R.id.machine_online_img);
			vh.tvStatus = (TextView) convertView.findViewById(R.id.machine_status_tv);
			vh.delete = (TextView) convertView.findViewById(R.id.delete);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Rows are recycled, so a row the user left swiped open would otherwise still be open when
		// it shows another device.
		vh.swipe.close();

		TeamanDeviceInfo teamanDeviceInfo = (TeamanDeviceInfo) getItem(position);
		TeamanDevice teamanDevice = teamanDeviceInfo.getTeamanDevice();
		vh.tvMachineName.setText(teamanDevice.getDeviceName());
		if (teamanDeviceInfo.isOnline()) {// 在线
			vh.tvOnline.setBackgroundResource(R.drawable.teamachine_online);
			// How the status is chosen. An online device with connect flag 0 shows not_connect.
			// With a nonzero flag and no session, it shows other_user_connecting if the shared
			// flag is set, and not_connect otherwise. With a session, the row whose device id
			// equals the session device's id shows can_connect, and any other row shows
			// other_user_connecting. Every online row stays tappable.
			if (teamanDeviceInfo.getConnectFlag() != 0) {
				if (APPConstants.sTeamanSession == null) {
					if (APPConstants.sOther_user_connecting) {
						vh.tvStatus.setText(R.string.other_user_connecting);//已被连接
					} else {
						vh.tvStatus.setText(R.string.not_connect);//未连接
					}
					vh.item.setOnClickListener(new OnMyItemClickListener(teamanDeviceInfo));
				} else {
					if (teamanDevice.getDeviceId().equals(APPConstants.sTeamanSession.getDeviceInfo().getTeamanDevice().getDeviceId())) {
						vh.tvStatus.setText(R.string.can_connect);//可连接
						vh.item.setOnClickListener(new OnMyItemClickListener(teamanDeviceInfo));
					} else {//其他机器已连接
						vh.tvStatus.setText(R.string.other_user_connecting);
						vh.item.setOnClickListener(new OnMyItemClickListener(teamanDeviceInfo));
					}
				}
			} else {
				vh.tvStatus.setText(R.string.not_connect);//未连接
				vh.item.setOnClickListener(new OnMyItemClickListener(teamanDeviceInfo));
			}
		} else {//设备不在线
			// Clearing the text and removing the tap listener matters on a recycled row, which may
			// still carry an earlier online device's status and listener.
			vh.tvOnline.setBackgroundResource(R.drawable.teamachine_offline);
			vh.tvStatus.setText("");
			vh.item.setOnClickListener(null);
			
		}
		vh.delete.setOnClickListener(new OnMyDeleteClickListener(teamanDeviceInfo));

		String address = AddressUtil.getAddressStr(context, teamanDeviceInfo.getLatitude(), teamanDeviceInfo.getLongitude());
		vh.tvAddress.setText(address);

		return convertView;
	}

	/**
	 * The argument is a layout resource id. With a null parent, the layout_ attributes of the root
	 * element are not applied.
	 */
	protected View inflateItemView(int position) {
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return li.inflate(position, null);
	}

	public void initData() {
		list.clear();
		notifyDataSetChanged();
	}

	public void setNewData(List<T> newList) {
		list = newList;
		notifyDataSetChanged();
	}

	public class ViewHolder {

		public TextView tvMachineName;
		public TextView tvAddress;
		public TextView tvOnline;
		public TextView tvStatus;
		public TextView delete;

		public RelativeLayout item;
		public SwipeLayout swipe;
	}

	public class OnMyDeleteClickListener implements View.OnClickListener {

		public TeamanDeviceInfo deviceinfo;

		public OnMyDeleteClickListener(TeamanDeviceInfo deviceinfo) {
			this.deviceinfo = deviceinfo;
		}

		@Override
		public void onClick(View v) {
			// The device is written into the single shared listener just before the click is
			// forwarded, so the listener always acts on the row tapped most recently.
			onDeleteClick.setTeamanDeviceInfo(deviceinfo);
			onDeleteClick.onClick(v);
		}
	}

	public class OnMyItemClickListener implements View.OnClickListener {

		public TeamanDeviceInfo deviceinfo;

		public OnMyItemClickListener(TeamanDeviceInfo deviceinfo) {
			this.deviceinfo = deviceinfo;
		}

		@Override
		public void onClick(View v) {
			onItemClick.setTeamanDeviceInfo(deviceinfo);
			onItemClick.onClick(v);
		}
	}

	public void setOnDeleteClick(OnDeleteClickListener onDeleteClick) {
		this.onDeleteClick = onDeleteClick;
	}

	public void setOnItemClick(OnItemClickListener onItemClick) {
		this.onItemClick = onItemClick;
	}
}
