/*
 * Lets the user pick up to 8 tag labels and returns them to the caller as a serialized string in
 * the "labels" result extra. Labels already chosen arrive in the "tagList" extra and fill
 * myLabelData. A tag list loaded from LabelBusiness fills initLabelData, and typing in the search
 * box filters it locally into tempLabelData. The search button asks the server instead, and when
 * nothing matches exactly the screen offers to create a new label from the typed text. Tapping a
 * listed tag adds it to myLabelData, tapping a chosen tag removes it, and both redraw through
 * mMyLabelAdapter.
 */
package com.ixbelio.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.modle.bean.TaglistMessage;
import com.ixbelio.android.modle.business.LabelBusiness;
import com.ixbelio.android.ui.adapter.BaseAdapter;
import com.ixbelio.android.ui.util.SerializableUtil;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.android.ui.widget.FlowLayout2;
import com.ixbelio.android.ui.widget.FlowLayout2Adapter;
import com.ixbelio.teaman.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchLabelPageActivity extends BaseActivity implements LabelBusiness.OnGetTaglistCallBack,LabelBusiness.OnSearchTaglistCallBack{
	private static final String TAG = "SearchLabelPageActivity";
	
	private TextView mLeftCancel;
	private TextView mTitleTV;
	private TextView mRightFinish;
	private EditText search_edit;
	private RelativeLayout delete_img;
	private TextView search_btn;
	private LinearLayout my_label_layout;
	private FlowLayout2 my_label;
	private LinearLayout net_label_layout;
	private RelativeLayout make_label_layout;
	private TextView newlabel_name;
	private TextView makenewlabel_bt;
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private TempLabelAdapter mTempLabelAdapter;
	private FlowLayout2Adapter mMyLabelAdapter;
	private List<TaglistMessage> initLabelData = new ArrayList<TaglistMessage>();
	private List<TaglistMessage> tempLabelData = new ArrayList<TaglistMessage>();
	private List<TaglistMessage> myLabelData = new ArrayList<TaglistMessage>();
	/**
	 * Caps how many characters the search box accepts, through the LengthFilter added in
	 * setListener; the 8-label limit elsewhere is a separate literal.
	 */
	private static final int mMaxLenth = 8;//最大输入长度
	@Override
	protected int getLayoutId() {
		return R.layout.activity_search_label;
	}

	@Override
	protected void init() {
		// Both LabelBusiness callbacks must point at this activity before any request, or the
		// results never reach this screen.
		LabelBusiness.getInstance().setOnGetTaglistCallBack(this);
		LabelBusiness.getInstance().setOnSearchTaglistCallBack(this);
		// Replaces the myLabelData list object, so it must run before initData wraps that list in
		// mMyLabelAdapter.
		getDataFromBundle();
	}

	@Override
	protected void initData() {
		setTitleBarStyle("添加标签");
		if (mTempLabelAdapter == null) {
			mTempLabelAdapter = new TempLabelAdapter<TaglistMessage>(this);
			// The adapter is created only once and reused if initData runs again.
			mTempLabelAdapter.initData();	
		}
		mListView.setAdapter(mTempLabelAdapter);
		// The result arrives in onGetTaglistSucceed, which fills initLabelData for local
		// filtering.
		LabelBusiness.getInstance().getTagList(true, 1, 0);//获取标签列表
		mMyLabelAdapter = new FlowLayout2Adapter(SearchLabelPageActivity.this, myLabelData);
		my_label.setAdapter(mMyLabelAdapter);
		// Index 0 selects the remove branch in TagItemOnClick, so tapping a chosen label deletes
		// it.
		my_label.setItemClickListener(new TagItemOnClick(0));
		
		// The chosen-labels area shows only when labels were passed in; later adds make it visible
		// on their own.
		if(myLabelData.size()>0){
			my_label_layout.setVisibility(View.VISIBLE);
		}else{
			my_label_layout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initViews() {
		mLeftCancel = (TextView) findViewById(R.id.edit_title_cancel);	
		mTitleTV = (TextView) findViewById(R.id.edit_title_tv);	
		mRightFinish = (TextView) findViewById(R.id.edit_title_finish);	
		search_edit = (EditText) findViewById(R.id.search_edit);	
		delete_img = (RelativeLayout) findViewById(R.id.delete_img);	
		search_btn = (TextView) findViewById(R.id.search_btn);
		my_label_layout = (LinearLayout) findViewById(R.id.my_label_layout);	
		my_label = (FlowLayout2) findViewById(R.id.my_label);
		net_label_layout = (LinearLayout) findViewById(R.id.net_label_layout);
		make_label_layout = (RelativeLayout) findViewById(R.id.make_label_layout);
		newlabel_name = (TextView) findViewById(R.id.newlabel_name);	
		makenewlabel_bt = (TextView) findViewById(R.id.makenewlabel_bt);	
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.net_label_listview);
		mListView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(mListView);
		// Pulling is switched off, so the list acts as a plain scrolling list.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	@Override
	public void onBackPressed() {
		Log.i(TAG, "onBackPressed");
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.edit_title_cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.edit_title_finish:
			// If serializing fails, the empty string is still returned with RESULT_OK.
			String labels = "";
			try {
				labels = SerializableUtil.list2String(myLabelData);
			} catch (IOException e) {
				e.printStackTrace();
			}
			Intent data = new Intent();	
			data.putExtra("labels", labels);
			setResult(RESULT_OK, data);
			finish();
			break;
		case R.id.search_btn:
			// The box holds only text already cleaned by stringFilter, so an empty check is enough
			// before sending a server search.
			if(!TextUtils.isEmpty(search_edit.getText().toString())){
				LabelBusiness.getInstance().searchTagList(true, search_edit.getText().toString(), 0);
			}else{
				ToastHelper.toastShort(this, "标签内容不能为空");
			}
			break;
		case R.id.delete_img:
			search_edit.setText("");
			break;
		case R.id.makenewlabel_bt:
			// New labels get tag id 0, and their name is taken from the search box rather than
			// from newlabel_name.
			if(myLabelData.size()<8){
				TaglistMessage tag = new TaglistMessage();
				tag.setTagId(0);
				tag.setTagName(search_edit.getText().toString());
				myLabelData.add(tag);
				ChangeMyLabels();
				if(my_label_layout.getVisibility()==View.GONE){
					my_label_layout.setVisibility(View.VISIBLE);
				}
				// Hides the create prompt once the label is added, so it cannot be added twice
				// from the same prompt.
				make_label_layout.setVisibility(View.GONE);
				newlabel_name.setText("");
			}else{
				ToastHelper.toastLong(SearchLabelPageActivity.this, "最多只能添加8个标签");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		MyApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onGetTaglistFailed(String action, String detail) {
	}
	
	@Override
	public void onGetTaglistSucceed(String action, List<TaglistMessage> data) {
		// New tags are appended, so a second successful load adds to the existing list instead of
		// replacing it; null or empty data changes nothing.
		if(data!=null&&data.size()>0){
			for(TaglistMessage tag :data){
				initLabelData.add(tag);
			}
			if(initLabelData.size()>0){
				net_label_layout.setVisibility(View.VISIBLE);
				mTempLabelAdapter.setNewData(initLabelData);
			}			
		}
	}

	@Override
	public void onSearchTaglistFailed(String action, String detail) {
		// A failed search is treated like a miss: it offers to create a label from the typed text.
		net_label_layout.setVisibility(View.VISIBLE);
		make_label_layout.setVisibility(View.VISIBLE);
		newlabel_name.setText(search_edit.getText().toString());
	}

	@Override
	public void onSearchTaglistSucceed(String action, List<TaglistMessage> data) {
		// Null data is ignored; an empty list only shows the create prompt and leaves the current
		// results in place.
		if(data!=null){
			net_label_layout.setVisibility(View.VISIBLE);
			if(data.size()==0){
				make_label_layout.setVisibility(View.VISIBLE);
				newlabel_name.setText(search_edit.getText().toString());
			}else{
				mTempLabelAdapter.initData();
				tempLabelData.clear();
				for(TaglistMessage tag :data){
					tempLabelData.add(tag);
				}
				// Only the first result is compared, and the match must be exact. Typing "tea"
				// with first result "tea" hides the prompt; with first result "teapot" the prompt
				// offers to create "tea".
				if(!search_edit.getText().toString().equals(tempLabelData.get(0).getTagName())){
					make_label_layout.setVisibility(View.VISIBLE);
					newlabel_name.setText(search_edit.getText().toString());
				}else{
					make_label_layout.setVisibility(View.GONE);
					newlabel_name.setText("");
				}
				mTempLabelAdapter.setNewData(tempLabelData);
			}
		}
	}
	
	/**
	 * 设置监听器
	 */
	@Override
	protected void setListener() {
		mLeftCancel.setOnClickListener(this);
		mRightFinish.setOnClickListener(this);
		InputFilter[] inputFilters = new InputFilter[1];
		inputFilters[0] = new InputFilter.LengthFilter(mMaxLenth);
		search_edit.setFilters(inputFilters);
		search_edit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear button shows only while the box holds text.
				if(s.length()>0){
					if(delete_img.getVisibility()==View.GONE){
						delete_img.setVisibility(View.VISIBLE);
					}
				}else{
					if(delete_img.getVisibility()==View.VISIBLE){
						delete_img.setVisibility(View.GONE);
					}
				}
				String update = search_edit.getText().toString();
				String str    = stringFilter(update.toString());
				// Writing the cleaned text back fires this watcher again; the second pass finds
				// nothing left to strip and stops. The cursor is moved to the end because setText
				// resets it.
				if(!update.equals(str))
				{	
					search_edit.setText(str);					
					search_edit.setSelection(str.length());
				}
			}		  
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			public void afterTextChanged(Editable s) {	
				tempLabelData.clear();
				// An empty box shows the full loaded list again instead of an empty filter result.
				if(s.toString().equals("")){
					mTempLabelAdapter.setNewData(initLabelData);
				}else{
					for(TaglistMessage tag :initLabelData){
						// Matches by substring, so typing "tea" keeps both "green tea" and
						// "teapot".
						if(containsAny(tag.getTagName(),s.toString())){
							tempLabelData.add(tag);
						}
					}
					mTempLabelAdapter.setNewData(tempLabelData);
				}
				// The results area is shown only when the list in use (the full list for an empty
				// box, the filtered list otherwise) has entries.
				if(s.toString().equals("") ? initLabelData.size()>0 : tempLabelData.size()>0){
					net_label_layout.setVisibility(View.VISIBLE);
				}else{
					net_label_layout.setVisibility(View.GONE);
				}
			}			   
		}); 
		delete_img.setOnClickListener(this);
		
		mPullRefreshListView.setOnRefreshListener(onRefreshListener2);
		
		search_btn.setOnClickListener(this);
		
		makenewlabel_bt.setOnClickListener(this);
	}
	
	PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			mPullRefreshListView.onRefreshComplete();
			ToastHelper.toastShort(SearchLabelPageActivity.this, "onPullDownToRefresh");		
		}
		
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			mPullRefreshListView.onRefreshComplete();
			ToastHelper.toastShort(SearchLabelPageActivity.this, "onPullUpToRefresh");
		}
	};
	
	public String stringFilter(String str){
	    String   regEx  =  "[^a-zA-Z0-9\u4E00-\u9FA5]";
	    Pattern   p   =   Pattern.compile(regEx);   
	    Matcher   m   =   p.matcher(str);   
	    return   m.replaceAll("").trim();
	}
	
	public boolean containsAny(String tag,String search) {
	    // Removing every occurrence of search shortens tag only if search occurs in it. For "green
	    // tea" and "tea" the lengths are 9 and 6, so the result is true.
	    return tag.length() != tag.replace(search,"").length();
	}


	@Override
	public void setTitleBarStyle(String titles) {
		mTitleTV.setText(titles);
	}
	
	private void ChangeMyLabels() {
		mMyLabelAdapter.notifyDataSetChanged();
	}
	//是否存在
	public static Boolean isExist(List<TaglistMessage> labels,String name){
		Boolean isEx = false;
		// Exact, case-sensitive name comparison; the loop keeps going after a match, so the cost
		// is always one pass over the list.
		for(int i=0;i<labels.size();i++){
			if(name.equals(labels.get(i).getTagName())){
				isEx = true;
			}
		}		
		return isEx;
	}
	class TagItemOnClick implements FlowLayout2.TagItemClickListener {
		int index;

		public TagItemOnClick(int index) {
			super();
			this.index = index;
		}

		@Override
		public void itemClick(int position) {
			switch (index) {
			case 0:
				//删除
				if(myLabelData.size()>0){
					// Removes the label at the tapped position; the size check skips removal on an
					// empty list.
					myLabelData.remove(myLabelData.get(position));
				}
				ChangeMyLabels();
				break;
			}
		}
	}
	
	//适配器
	public class TempLabelAdapter<T> extends BaseAdapter<T>{
		private Context mContext;
		public TempLabelAdapter(Context context) {
			super(context);
			this.mContext = context;
		}

		@Override
		protected View getItemView(int position, View convertView, ViewGroup parent) {
			final TaglistMessage label = (TaglistMessage) getItem(position);	
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflateItemView(R.layout.label2_item);
				holder = new ViewHolder();
				holder.lable = (TextView)convertView.findViewById(R.id.label_name);
				convertView.setTag(holder);										
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.lable.setText(label.getTagName());
			// A new listener is set on each bind, so a recycled row always acts on the tag it
			// currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					// The chosen-labels area is made visible even when the add below is refused.
					if(my_label_layout.getVisibility()==View.GONE){
						my_label_layout.setVisibility(View.VISIBLE);
					}
					if(myLabelData.size()<8){
						// Rejects a second label with the same name, so each name appears at most
						// once among list picks.
						if(myLabelData.size()>0&&isExist(myLabelData,label.getTagName())){
							ToastHelper.toastLong(SearchLabelPageActivity.this, "此标签已经添加啦");
						}else{
							myLabelData.add(label);
							ChangeMyLabels();
						}	
					}else{
						ToastHelper.toastLong(SearchLabelPageActivity.this, "最多只能添加8个标签");
					}
				}
			});
			return convertView;
		}
		
		public class ViewHolder {
			public TextView lable;
		}	
	}	

	public void getDataFromBundle(){
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String tagList=bundle.getString("tagList");
			try {
				// If reading the list fails, myLabelData stays the empty list created with the
				// field.
				myLabelData=SerializableUtil.string2List(tagList);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
