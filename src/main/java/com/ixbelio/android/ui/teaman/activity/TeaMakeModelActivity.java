/*
 * Shows the available tea modes in a grid and, when one is tapped, stores its soak time,
 * temperature and tea amount in the global APPConstants fields before opening TeaMakeingActivity.
 * The modes come from TeaMakeBusiness: init registers this activity as its query callback and
 * initData starts the query. onQueryTeaModelSucceed then turns each TeaModelBean into a map in
 * list, the data behind the SimpleAdapter. A custom view binder loads each image URL into a
 * CircleImageView through Volley. The result returned by the making screen decides whether this
 * screen closes and what result it passes back.
 */
package com.ixbelio.android.ui.teaman.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ixbelio.android.APPConstants;
import com.ixbelio.android.MyApplication;
import com.ixbelio.android.modle.business.TeaMakeBusiness;
import com.ixbelio.android.ui.activity.IxbelioBaseActivity;
import com.ixbelio.android.ui.teaman.model.TeaModelBean;
import com.ixbelio.android.ui.teaman.widget.SelectCupsPopupWindow;
import com.ixbelio.android.ui.teaman.widget.SelectWaterPopupWindow;
import com.ixbelio.android.ui.widget.CircleImageView;
import com.ixbelio.teaman.R;
import com.ixbelio.teamansdk.IxbelioApplication;
import com.ixbelio.teamansdk.TeamanSession;
import com.zenrodor.aloha.framework.network.RequestManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @title 快速泡茶模式
 * 
 */
public final class TeaMakeModelActivity extends IxbelioBaseActivity implements
		TeaMakeBusiness.OnQueryTeaModelCallBack {
	private static final String TAG = "TeaMakeModelActivity";
	private TextView mTitleTV;
	private TextView mTitleBack;
	private SelectCupsPopupWindow menuWindow; // 选择茶杯的弹出框
	private SelectWaterPopupWindow mWaterWindow; // 选择温度的弹窗

	/**
	 * Passed to the making screen as extras; a grid tap sets cups to "1壶", while water stays
	 * whatever setWater last set, empty by default.
	 */
	private String cups = "";
	private String water = "";
	private String mSelectTeaType;

	private GridView gview;
	/**
	 * One map per tea mode, with keys ItemImage, teaType, num, sork and temp; only the first two
	 * are bound to views, and the rest are read on click.
	 */
	private ArrayList<HashMap<String, Object>> list;
	private SimpleAdapter sim_adapter;

	private boolean isStart;

	/**
	 * Prefix joined to each mode's image path to form the URL that the view binder loads.
	 */
	private String mImagePre = APPConstants.IMAGE_PRE;

	private void requestModel() {
		TeaMakeBusiness.getInstance().QueryTeaModel();
	}

	@Override
	protected void initData() {
		requestModel();

	}

	protected void initComplete() {
		super.initComplete();
		Log.i(TAG,
				"TeamakeMode initComplete session "
						+ (TeamanSession) IxbelioApplication.getInstance_2().getParam("currentSession"));
	}

	@Override
	protected void initViews() {
		mTitleTV = (TextView) findViewById(R.id.title_tv);
		mTitleBack = (TextView) findViewById(R.id.title_back);
		gview = (GridView) this.findViewById(R.id.gridview);
		// 生成动态数组
		list = new ArrayList<HashMap<String, Object>>();
		String[] FROM = { "ItemImage", "teaType" };
		int[] TO = { R.id.image, R.id.text };
		sim_adapter = new SimpleAdapter(this, list, R.layout.item, FROM, TO);
		sim_adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data,
					String textRepresentation) {
				// Returning true tells SimpleAdapter this view is handled; false lets it apply its
				// default binding, as for the text item.
				boolean flag = false;
				if ((view instanceof CircleImageView)
						&& (data instanceof String)) {
					final CircleImageView iv = (CircleImageView) view;
					// Volley may call onResponse once with isImmediate true from its cache and
					// again when the download ends, so the image can be set twice; errors leave
					// the view unchanged.
					RequestManager.getImageLoader().get(
							(String) data,
							new ImageLoader.ImageListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
								}

								@Override
								public void onResponse(
										ImageLoader.ImageContainer imgContainer, boolean isImmediate) {
									if (imgContainer != null) {
										iv.setImageBitmap(imgContainer
												.getBitmap());
									}
								}
							});
					flag = true;
				}

				return flag;
			}

		});

		gview.setAdapter(sim_adapter);

		gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				mSelectTeaType = (String) list.get(position).get("teaType");

				String sork = (String) list.get(position).get("sork");
				String temp = (String) list.get(position).get("temp");
				// Soak seconds from 0 to 300 are kept and other numbers fall back to 120, e.g.
				// "450" stores 120; text that is not a number leaves the previous global value.
				if (sork != null) {
					try {
						Integer s = Integer.valueOf(sork);
						if (s >= 0 && s <= 300) {
							APPConstants.soak = s;
						} else {
							APPConstants.soak = 120;
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}

				}
				// Temperatures from 60 to 100 are kept and others become 90, e.g. "55" stores 90;
				// empty or non-numeric text keeps the previous value.
				if (!TextUtils.isEmpty(temp)) {
					try {
						Integer t = Integer.valueOf(temp);
						if (t >= 60 && t <= 100) {
							APPConstants.temp = t;
						} else {
							APPConstants.temp = 90;
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}

				// Copied into the global without any check.
				APPConstants.tea_num = (String) list.get(position).get("num");
				Log.i(TAG, "AppUtils.tea_num  " + APPConstants.tea_num + " "
						+ APPConstants.temp + " " + APPConstants.soak);
				setCups("1壶");

				Intent intent = new Intent(TeaMakeModelActivity.this,
						TeaMakeingActivity.class);
				intent.putExtra("cups", cups);
				intent.putExtra("water", water);
				intent.putExtra("mSelectTeaType", mSelectTeaType);
				// Request code 1 routes the making screen's result back to onActivityResult.
				startActivityForResult(intent, 1); // RequestCode为1
			}
		});

		setTitleBarStyle(getResources().getString(R.string.tea_make_model));
	}

	@Override
	protected void setListener() {
		mTitleBack.setOnClickListener(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_tea_model;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dismisses the cups window for every button, before branching on which one was
			// pressed.
			menuWindow.dismiss();
			switch (v.getId()) {
			// 选定茶杯数量
			case R.id.btn_ok:
				// Confirming the cup count chains into the water-temperature window, whose confirm
				// button comes back to this same listener.
				mWaterWindow = new SelectWaterPopupWindow(
						TeaMakeModelActivity.this, itemsOnClick);
				mWaterWindow.showAtLocation(
						(View) TeaMakeModelActivity.this.findViewById(R.id.teamodelpage),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			// 选定水温
			case R.id.water_btn_ok:
				// Confirming the water temperature opens the making screen with the same extras a
				// grid tap sends.
				Intent intent = new Intent(TeaMakeModelActivity.this,
						TeaMakeingActivity.class);
				intent.putExtra("cups", cups);
				intent.putExtra("water", water);
				intent.putExtra("mSelectTeaType", mSelectTeaType);
				startActivityForResult(intent, 1); // RequestCode为1

			default:
				break;
			}

		}

	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// data is null when the making screen finishes without setting a result, for example
			// through the back key.
			if (data != null) {
				isStart = data.getBooleanExtra("isStart", false);
				if (isStart) {
					Intent intent = new Intent();
					intent.putExtra("isStart", isStart);
					// Passes isStart up with result code 2 so the screen that opened this one
					// receives it too.
					this.setResult(2, intent);
					finish();
				}
			}

			// Checked separately from the isStart branch; result code 3 from the making screen is
			// forwarded as TeaMakeingBeginActivity.FINISH before this screen closes.
			if (resultCode == 3) {
				Intent it = new Intent();
				this.setResult(TeaMakeingBeginActivity.FINISH, it);
				finish();
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void setTitleBarStyle(String title) {
		mTitleTV.setText(title);
	}

	@Override
	protected void init() {
		TeaMakeBusiness.getInstance().setOnQueryTeaModelCallBack(this);

		// Records firstEnter as false in the "ConnectMachine" preferences each time this screen
		// initialises.
		com.framework.a.a.MySharedPreferences.getInstance(MyApplication.getInstance()
				.getBaseContext(), "ConnectMachine").put("firstEnter", false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 添加Activity到堆栈
		MyApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// 结束Activity从堆栈中移除
		MyApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void setCups(String cups) {
		this.cups = cups;
	}

	public void setWater(String water) {
		this.water = water;
	}

	@Override
	public void onQueryTeaModelFailed(String errCode, String message) {

	}

	@Override
	public void onQueryTeaModelSucceed(String errCode,
			List<TeaModelBean> commonModes) {
		// Appends rather than replaces, so each successful query adds its modes after any already
		// in list; a null list changes nothing.
		if (null != commonModes) {
			for (int i = 0; i < commonModes.size(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemImage",
						mImagePre + commonModes.get(i).getTEA_TYPE_IMG());
				map.put("teaType", commonModes.get(i).getTEA_TYPE_TITLE());

				map.put("num", commonModes.get(i).getTEA_NUM());
				map.put("sork", commonModes.get(i).getTEA_TIME());
				map.put("temp", commonModes.get(i).getHEATING_TEMPERATURE());

				Log.i(TAG, "dealwithQ 标题："
						+ commonModes.get(i).getTEA_TYPE_TITLE() + " 投茶量："
						+ commonModes.get(i).getTEA_NUM() + " 温度："
						+ commonModes.get(i).getHEATING_TEMPERATURE()
						+ " 时间（浓度）："
						+ commonModes.get(i).getTEA_TIME());
				list.add(map);
			}
			sim_adapter.notifyDataSetChanged();
		}

	}

	 /**
	  * Sets the alpha of this activity's whole window, from 0 for fully transparent to 1 for
	  * opaque.
	  */
	 public void backgroundAlpha(float bgAlpha){  
	        WindowManager.LayoutParams lp = getWindow().getAttributes();  
	        lp.alpha = bgAlpha;  
	        getWindow().setAttributes(lp);  
	    }

}
