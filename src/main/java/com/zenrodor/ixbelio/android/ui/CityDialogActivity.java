/*
 * Shows a three-level province, city and district picker and hands the chosen names and codes back
 * to the caller. Area lists are fetched one level at a time. Each province or city response fills
 * its picker and at once requests the children of the current selection, so the lower pickers
 * follow the upper ones. Where the result goes depends on the "source" extra read in initData, and
 * a touch that no child view handles closes the screen.
 */
package com.zenrodor.ixbelio.android.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ixbelio.teaman.R;
import com.zenrodor.aloha.framework.network.BaseRes;
import com.zenrodor.aloha.framework.network.RequestListener;
import com.zenrodor.ixbelio.android.ui.widget.PickerView;
import com.zenrodor.ixbelio.bean.AreaBean;
import com.zenrodor.ixbelio.bean.AreaListReq;
import com.zenrodor.ixbelio.bean.AreaListRes;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CityDialogActivity extends IxbelioBaseActivity implements RequestListener {
	/**
	 * Values for the "source" intent extra, compared with mSource when the user confirms.
	 */
	public static int EDIT_ADDRESS = 0;
	public static int PUBLISHED_ACTIVITY = 1;
	public static int APPLY_TEA_HOUSE = 2;
	private PickerView valuepicker;
	private PickerView citypicker;
	private PickerView areapicker;
	private View mMenuView;
	private int mSource = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	private TextView mBtnOk;
	
	@Override
	protected void initViews() {
		valuepicker = (PickerView) findViewById(R.id.picker);//省
		citypicker = (PickerView) findViewById(R.id.city_picker);//市
		areapicker = (PickerView) findViewById(R.id.area_picker);//地区
		
		/**
		 * 获取省市区信息
		 */
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Area id "0" asks for the top level; the reply arrives in handleRequestResponse.
				requestAreaList("0");
			}
		}).start();
		
		/*
		 * 确定
		 */
		mBtnOk = (TextView) findViewById(R.id.btn_ok);
		mBtnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The value what = 1 and the six name and code keys are what WebActivity's handler
				// and the calling activity read.
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("provinceName", valuepicker.getName());
				bundle.putString("provinceCode", valuepicker.getCode());
				bundle.putString("cityName", citypicker.getName());
				bundle.putString("cityCode", citypicker.getCode());
				bundle.putString("areaName", areapicker.getName());
				bundle.putString("areaCode", areapicker.getCode());
				msg.what = 1;
				msg.setData(bundle);
				
				// APPLY_TEA_HOUSE returns nothing. PUBLISHED_ACTIVITY returns the bundle with
				// result code 0. Any other source, including the default EDIT_ADDRESS, posts the
				// message to WebActivity's static handler.
				if(mSource == APPLY_TEA_HOUSE){
				}else if(mSource == PUBLISHED_ACTIVITY){
					Intent intent = new Intent();
					intent.putExtras(bundle);
					setResult(0,intent);
				}else{
					WebActivity.mHandler.sendMessage(msg);
				}
				finish();
			}
		});
	}
	
	private void requestAreaList(String areaid){
		AreaListReq areaListReq = new AreaListReq();
		areaListReq.setAreaid(areaid);
		getService().stringRequestData(this, areaListReq);
	}
	
	/**
	 * Recolours a NumberPicker by reaching its private mSelectorWheelPaint field through
	 * reflection and setting the text colour of its EditText child. Returns true after the first
	 * EditText child is recoloured, and false if there is none or the reflective access fails; the
	 * failure is logged.
	 */
	public static boolean setNumberPickerTextColor(NumberPicker numberPicker,int color)
	{
	    final int count = numberPicker.getChildCount();
	    for(int i = 0; i < count; i++)
	    {
	        View child = numberPicker.getChildAt(i);
	        if(child instanceof EditText)
	        {

	            try
	            {
	                Field selectorWheelPaintField;
	                selectorWheelPaintField = numberPicker.getClass().getDeclaredField("mSelectorWheelPaint");
	                selectorWheelPaintField.setAccessible(true);
	                ((Paint)selectorWheelPaintField.get(numberPicker)).setColor(color);
	                ((EditText)child).setTextColor(color);
	                numberPicker.invalidate();
	                return true;
	            }
	            catch(NoSuchFieldException e){
	            	Log.w("setNumberPickerTextColor", e);
	            }
	            catch(IllegalAccessException e){
	            	Log.w("setNumberPickerTextColor", e);
	            }
	            catch(IllegalArgumentException e){
	            	Log.w("setNumberPickerTextColor", e);
	            }
	        }
	    }
	    return false;
	}
	
	/**
	 * Any touch not consumed by a child view dismisses the screen.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	public void tip(View view){}
	@Override
	public void onClick(View arg0) {
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.city_dialog;
	}

	@Override
	protected void initData() {
		// Runs after initViews has started the first request; mSource is only read when confirm is
		// clicked.
		mSource = getIntent().getIntExtra("source", 0);
	}


	@Override
	protected void setListener() {
		
	}

	/**
	 * 下级区域列表为空时清空市、区选择器
	 */
	@Override
	public void handleExceptionResponse(String errMsg){
		super.handleExceptionResponse(errMsg);
		// The base class already skips the toast for this message; here the city and district
		// pickers are also reset so entries from a previous selection are not left behind.
		if (errMsg != null && errMsg.contains("Invalid index 0")) {
			citypicker.setData(null);
			citypicker.setDateBean(null);
			areapicker.setData(null);
			areapicker.setDateBean(null);
		}
	}
	
	@Override
	public void handleRequestResponse(BaseRes baseRes) {
		if(baseRes instanceof AreaListRes){
			List<AreaBean> message = ((AreaListRes) baseRes).getMessage();
			AreaBean areaBean = null;
			// The LEVEL of the first entry decides which picker the whole list fills. For example,
			// choosing a province calls requestAreaList with its code. The level-2 reply fills the
			// city picker and requests districts for the city now selected, and the level-3 reply
			// fills the district picker and ends the chain.
			switch (Integer.valueOf(message.get(0).getLEVEL())) {
			case 1:
				//获取省列表
				ArrayList<String> provinceList = new ArrayList<String>();
				for (int i = 0; i < message.size(); i++) {
					areaBean = message.get(i);
					String provinceName = areaBean.getNAME();
					provinceList.add(provinceName);
				}
				valuepicker.setData(provinceList);
				valuepicker.setDateBean(message);
				valuepicker.setOnSelectListener(new PickerView.onSelectListener() {
					
					@Override
					public void onSelect(String text, String code) {
						requestAreaList(valuepicker.getCode());
					}
				});
				// Loads cities for the default province without waiting for a selection.
				requestAreaList(valuepicker.getCode());
				break;
				
			case 2:
				//获取市列表
				ArrayList<String> cityList = new ArrayList<String>();
				for (int i = 0; i < message.size(); i++) {
					areaBean = message.get(i);
					String cityName = areaBean.getNAME();
					cityList.add(cityName);
				}
				citypicker.setData(cityList);
				citypicker.setDateBean(message);
				citypicker.setOnSelectListener(new PickerView.onSelectListener() {
		
					@Override
					public void onSelect(String text, String code) {
						requestAreaList(citypicker.getCode());
					}
				});
				requestAreaList(citypicker.getCode());
				break;
			case 3:
				//获取区域列表
				ArrayList<String> areaList = new ArrayList<String>();
				for (int i =0; i < message.size(); i++) {
					areaBean = message.get(i);
					String areaName = areaBean.getNAME();
					areaList.add(areaName);
				}
				areapicker.setData(areaList);
				areapicker.setDateBean(message);
				break;

			default:
				break;
			}
		}
		
	}

	@Override
	public void setTitleBarStyle(int left, int center, int right) {
		
	}
	
}
