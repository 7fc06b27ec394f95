/*
 * Lets the user pick tags: initData asks LabelBusiness for a tag list, and onGetTaglistSucceed
 * fills a multiple-choice grid with the tag names. The confirm button collects the tagIds at
 * checked positions and sends them through followtags. Skip, an empty selection, a missing login
 * and a successful follow all end in goOn, which opens MainPageActivity and closes this screen.
 */
package com.ixbelio.android.ui.activity;

import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.modle.bean.TaglistMessage;
import com.ixbelio.android.modle.business.LabelBusiness;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.teaman.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册完成后选择喜欢的标签：列出标签，关注选中的标签后进入主页面
 */
public class LabelTastesPageActivity extends BaseActivity implements LabelBusiness.OnGetTaglistCallBack,
		LabelBusiness.OnFollowtagsCallBack {

	private GridView mTagGrid;
	private ArrayAdapter<String> mAdapter;
	/**
	 * Kept in the same order as the adapter rows, so a checked grid position is also an index into
	 * this list.
	 */
	private List<TaglistMessage> mTags = new ArrayList<TaglistMessage>();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_labeltastespage;
	}

	@Override
	protected void init() {
		LabelBusiness.getInstance().setOnGetTaglistCallBack(this);
		LabelBusiness.getInstance().setOnFollowtagsCallBack(this);
	}

	@Override
	protected void initViews() {
		setTitleBarStyle(getResources().getString(R.string.labeltastes_title));
		((TextView) findViewById(R.id.title_img)).setText(R.string.labeltastes_skip);
		mTagGrid = (GridView) findViewById(R.id.labeltastes_grid);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice);
		mTagGrid.setAdapter(mAdapter);
	}

	@Override
	protected void initData() {
		// 最热的标签
		LabelBusiness.getInstance().getTagList(true, 0, 2);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.title_img).setOnClickListener(this);
		findViewById(R.id.labeltastes_ok).setOnClickListener(this);
	}

	@Override
	public void setTitleBarStyle(String title) {
		((TextView) findViewById(R.id.title_tv)).setText(title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_img:
			goOn();
			break;
		case R.id.labeltastes_ok:
			List<Integer> tagIds = new ArrayList<Integer>();
			SparseBooleanArray checked = mTagGrid.getCheckedItemPositions();
			// Walks mTags rather than the grid, so only positions that have a tag count, and a
			// null array means nothing is checked.
			for (int i = 0; i < mTags.size(); i++) {
				if (checked != null && checked.get(i)) {
					tagIds.add(mTags.get(i).getTagId());
				}
			}
			LoginUserInfoMessage info = UserCache.getInstance().getUserLoginInfo();
			// With no selection or no logged-in user, the request is skipped and the user goes
			// straight to the main page.
			if (tagIds.isEmpty() || info == null) {
				goOn();
			} else {
				LabelBusiness.getInstance().followtags(info.getUserId(), tagIds);
			}
			break;
		default:
			break;
		}
	}

	/** 进入主页面 */
	private void goOn() {
		startActivity(new Intent(this, MainPageActivity.class));
		// finish removes this screen, so going back from the main page does not return here.
		finish();
	}

	@Override
	public void onGetTaglistSucceed(String action, List<TaglistMessage> taglistmessageList) {
		// A null list becomes empty, which clears the grid and keeps mTags aligned with the rows.
		mTags = taglistmessageList == null ? new ArrayList<TaglistMessage>() : taglistmessageList;
		mAdapter.clear();
		for (TaglistMessage tag : mTags) {
			mAdapter.add(tag.getTagName());
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onGetTaglistFailed(String action, String message) {
		ToastHelper.toastShort(this, message);
	}

	@Override
	public void onFollowtagsSucceed(String action) {
		goOn();
	}

	@Override
	public void onFollowtagsFailed(String action, String message) {
		// On failure the user stays here and can try again or skip.
		ToastHelper.toastShort(this, message);
	}
}
