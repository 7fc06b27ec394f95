/*
 * Shows brewing modes fetched from the server as a grid and starts brewing with the one the user
 * picks. initData sends QueryTeaModelReq; handleRequestResponse passes a QueryTeaModelRes to
 * dealwithQueryTeaModelRequest, which turns each TeaModelBean into a map row backing the
 * SimpleAdapter. A tap range-checks the row's soak time and temperature, copies them into static
 * AppUtils fields, fixes cups to "1壶" and opens TeaMakeingActivity with request code 1.
 * onActivityResult passes that activity's outcome back to this screen's own caller and closes.
 */
package com.zenrodor.ixbelio.android.ui;

import android.content.Intent;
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
import com.ixbelio.teaman.R;
import com.ixbelio.teamansdk.IxbelioApplication;
import com.ixbelio.teamansdk.TeamanSession;
import com.zenrodor.aloha.framework.network.BaseRes;
import com.zenrodor.aloha.framework.network.RequestApi;
import com.zenrodor.aloha.framework.network.RequestManager;
import com.zenrodor.ixbelio.android.ui.widget.AppUtils;
import com.zenrodor.ixbelio.android.ui.widget.CircleImageView;
import com.zenrodor.ixbelio.android.ui.widget.SelectCupsPopupWindow;
import com.zenrodor.ixbelio.android.ui.widget.SelectWaterPopupWindow;
import com.zenrodor.ixbelio.bean.QueryTeaModelReq;
import com.zenrodor.ixbelio.bean.QueryTeaModelRes;
import com.zenrodor.ixbelio.bean.TeaModelBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class TeaMakeModelActivity extends IxbelioBaseActivity implements View.OnClickListener{
	private GridView gview;
	private SimpleAdapter sim_adapter;
	 private ArrayList<HashMap<String, Object>> list;
	 private TextView mTitleTV;
	 private SelectCupsPopupWindow menuWindow;
	 private SelectWaterPopupWindow mWaterWindow;
	 /**
	  * Sent as extras to TeaMakeingActivity; both start empty and change only through setCups and
	  * setWater.
	  */
	 private String cups = "";
	 private String water = "";
	 private boolean isStart;
	 private String mSelectTeaType;
	 /**
	  * Prepended to each model's image path to form the URL the grid loads.
	  */
	 private String mImagePre = RequestApi.IMAGE_PRE;
	//为弹出窗口实现监听类
		private View.OnClickListener itemsOnClick = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// One listener serves both popups, since it is also passed to the water
						// window: the cups window's OK opens the water window, and the water
						// window's OK starts brewing.
						menuWindow.dismiss();
							switch (v.getId()) {
							case R.id.btn_ok:
								// 弹出选择水量窗口
								mWaterWindow = new SelectWaterPopupWindow(TeaMakeModelActivity.this, itemsOnClick);
								mWaterWindow.showAtLocation(findViewById(R.id.main),
										Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
								
								break;
							case R.id.water_btn_ok:
								Intent intent = new Intent(TeaMakeModelActivity.this,TeaMakeingActivity.class);
			                    intent.putExtra("cups", cups);
			                    intent.putExtra("water", water);
			                    intent.putExtra("mSelectTeaType", mSelectTeaType);
			                    // Request code 1 matches the case handled in onActivityResult.
			                    startActivityForResult(intent,1);
								break;
							default:
								break;
							}
						}

				};
				
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
		
		}
	}
	
	/**设置添加屏幕的背景透明度*/
	public void backgroundAlpha(float bgAlpha)
	{
	// Alpha applies to the whole activity window, 0.0 transparent to 1.0 opaque.
	WindowManager.LayoutParams lp = getWindow().getAttributes();
	lp.alpha = bgAlpha; //0.0-1.0
	getWindow().setAttributes(lp);
	}
	
	public void setCups(String cup){
		
		this.cups = cup;
	}
	
	public void setWater(String water){
		
		this.water = water;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_tea_model;
	}
	
	@Override
	protected void initComplete() {
		
		super.initComplete();
		// The session is read from application parameters and only logged.
		TeamanSession session = (TeamanSession) IxbelioApplication.getInstance_2()
				.getParam("currentSession");
		Log.i("zhouming", "TeamakeMode initComplete session "+session);
	}

	@Override
	protected void initViews() {
		
		mTitleTV = (TextView) findViewById(R.id.title_tv);
	    gview = (GridView) findViewById(R.id.gridview);
	    list  = new ArrayList<HashMap<String, Object>>();
	    //新建适配器
	    String [] from ={"ItemImage","teaType"};
	    // Pairs by position: "ItemImage" binds to R.id.image and "teaType" to R.id.text.
	    int [] to = {R.id.image,R.id.text};
	    sim_adapter = new SimpleAdapter(this, list, R.layout.item, from, to);
	    sim_adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
	    @Override
		public boolean setViewValue(View view, Object data,String textRepresentation) { 
	    	boolean result;
	    	// Only a String bound to a CircleImageView is handled here; returning false leaves
	    	// other pairs, such as the title text, to SimpleAdapter's default binding.
	    	if(view instanceof CircleImageView && data instanceof String){  
	            CircleImageView iv = (CircleImageView) view;  
	            String url = (String) data;
	            RequestManager.getImageLoader().get(url, new ImageLoader.ImageListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
					
					@Override
					public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
						// Volley may call this at once with a null bitmap when the image is not
						// cached, then again once it loads.
						if(response!=null)
						iv.setImageBitmap(response.getBitmap());
					}
				});
	            result = true;
	        } else {
	        	result = false;
	        }
	    	return result;
	    }

});
	    gview.setAdapter(sim_adapter); 
	    //itemclick事件
	    gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Keys match those written in dealwithQueryTeaModelRequest; "sork" holds the soak
				// time.
				mSelectTeaType = (String) list.get(position).get("teaType");
				String sorkStr = (String) list.get(position).get("sork");
				String tempStr = (String) list.get(position).get("temp");
				if (sorkStr != null) {
					try {
						Integer sork = Integer.valueOf(sorkStr);
						// Only 120, 180 and 240 are accepted, anything else becomes 120 (e.g.
						// "150" gives 120); a null or non-numeric value leaves AppUtils.soak
						// unchanged.
						if (sork == 120 || sork == 180 || sork == 240) {
							AppUtils.soak = sork;
						} else {
							AppUtils.soak = 120;
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				if (!TextUtils.isEmpty(tempStr)) {
					try {
						Integer temp = Integer.valueOf(tempStr);
						// Accepts 60 to 100 inclusive, otherwise 90 (e.g. "55" gives 90); an
						// empty, null or non-numeric value leaves AppUtils.temp unchanged.
						if (temp >= 60 && temp <= 100) {
							AppUtils.temp = temp;
						} else {
							AppUtils.temp = 90;
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}

				
				AppUtils.tea_num = (String) list.get(position).get("num");
				Log.i("zhouming", "AppUtils.tea_num  "+AppUtils.tea_num+" "+AppUtils.temp+" "+AppUtils.soak);
				// A grid tap skips the cup and water popups, so water keeps its last value, "" by
				// default.
				setCups("1壶");
				Intent intent = new Intent(TeaMakeModelActivity.this,TeaMakeingActivity.class);
                intent.putExtra("cups", cups);
                intent.putExtra("water", water);
                intent.putExtra("mSelectTeaType", mSelectTeaType);
                startActivityForResult(intent,1);
			}
		});
		setTitleBarStyle(0, R.string.tea_make_model, 0);
	}
	
	@Override
	protected void initData() {
		requestModel();
	}
	
	private void requestModel(){
		HashMap<String,String> map = new HashMap<>();
		try{
			QueryTeaModelReq req = new QueryTeaModelReq();
			// The reply is delivered to handleRequestResponse.
			getService().stringRequestData(this, req);
		}catch (Exception e){
			e.printStackTrace();;
		}
	}

	@Override
	protected void setListener() {
	}

	@Override
	public void setTitleBarStyle(int leftResId, int titleResId, int rightResId) {
		// Only the title is used; the left and right ids are ignored.
		mTitleTV.setText(titleResId);
	}
	
	@Override
	public void handleRequestResponse(BaseRes baseRes){
		super.handleRequestResponse(baseRes);
		// Null replies and other response types stop after the base class handling.
		if(baseRes!=null&&baseRes instanceof QueryTeaModelRes){
			dealwithQueryTeaModelRequest((QueryTeaModelRes) baseRes);
		}
	}
	
	private void dealwithQueryTeaModelRequest(QueryTeaModelRes baseRes){
		List<TeaModelBean>tealist = baseRes.getMessage();
		// Rows are appended to the existing list, and notifyDataSetChanged makes the grid redraw
		// once after the loop.
		for(int i =0;i<tealist.size();i++){
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The image path is stored with the prefix already applied, so the view binder
			// receives a full URL.
			map.put("ItemImage", mImagePre+tealist.get(i).getTEA_TYPE_IMG());
			map.put("teaType", tealist.get(i).getTEA_TYPE_TITLE());
			map.put("num", tealist.get(i).getTEA_NUM());
			map.put("sork", tealist.get(i).getTEA_TIME());
			map.put("temp", tealist.get(i).getHEATING_TEMPERATURE());
			Log.i("zhouming","dealwithQ 标题："+tealist.get(i).getTEA_TYPE_TITLE()+" 投茶量："+tealist.get(i).getTEA_NUM()
					+" 温度："+tealist.get(i).getHEATING_TEMPERATURE()+" 时间（浓度）："+tealist.get(i).getTEA_TIME());
			list.add(map);
		}
		sim_adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case 1:
			if(data!=null){
				// When the brewing screen reports isStart true, this screen forwards it to its
				// caller with result 2 and closes.
				isStart = data.getBooleanExtra("isStart", false);
				if(isStart){
					Intent intent = new Intent();
					intent.putExtra("isStart", isStart);
					setResult(2,intent);
					finish();
				}
			}
			// Result code 3 from the brewing screen is forwarded as
			// TeaMakeingBeginActivity.FINISH, and this screen closes.
			if(resultCode ==3){
				Intent finishIntent = new Intent();
				setResult(TeaMakeingBeginActivity.FINISH,finishIntent);
				finish();
			}
			break;
		default:
			break;
		}
	}
}
