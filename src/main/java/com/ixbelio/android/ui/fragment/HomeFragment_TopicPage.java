package com.ixbelio.android.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelio.teaman.R;

public class HomeFragment_TopicPage extends BaseFragment implements View.OnClickListener {

	public static final String TAG = "HomeFragment_HomeFragment_TopicPage";

	private TextView tvTarget1, tvTarget2;
	private ImageView ivUnderline1, ivUnderline2;

	private NewTopicListFragment mNewTopicListFragment;
	private HotTopicListFragment mHotTopicListFragment;

	private int mCurrTabIdx = 1;

	public static HomeFragment_TopicPage newInstance() {
		return new HomeFragment_TopicPage();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.homefragment_topic;
	}

	@Override
	protected void init() {

	}

	@Override
	protected void initData() {
		mNewTopicListFragment = NewTopicListFragment.newInstance();
		mHotTopicListFragment = HotTopicListFragment.newInstance();

		//默认显示最新主题
		switchContent(mNewTopicListFragment);
		mCurrTabIdx = 1;
	}

	@Override
	protected void initViews(View view) {
		ivUnderline1 = (ImageView)view.findViewById(R.id.underline1);
		ivUnderline2 = (ImageView)view.findViewById(R.id.underline2);
		tvTarget1 = (TextView) view.findViewById(R.id.new_target);
		tvTarget2 = (TextView) view.findViewById(R.id.hot_target);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.new_target:
				if (mCurrTabIdx != 1) {
					switchContent(mNewTopicListFragment);
					mCurrTabIdx = 1;
					ivUnderline1.setVisibility(View.VISIBLE);
					ivUnderline2.setVisibility(View.INVISIBLE);
					tvTarget1.setTextColor(getResources().getColor(R.color.bg_4cc8c8));
					tvTarget2.setTextColor(getResources().getColor(R.color.bg_777777));
				}
				break;
			case R.id.hot_target:
				if (mCurrTabIdx != 2) {
					switchContent(mHotTopicListFragment);
					mCurrTabIdx = 2;
					ivUnderline1.setVisibility(View.INVISIBLE);
					ivUnderline2.setVisibility(View.VISIBLE);
					tvTarget1.setTextColor(getResources().getColor(R.color.bg_777777));
					tvTarget2.setTextColor(getResources().getColor(R.color.bg_4cc8c8));
				}
				break;
		}
	}

	@Override
	protected void setListener() {
		tvTarget1.setOnClickListener(this);
		tvTarget2.setOnClickListener(this);
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (mNewTopicListFragment != null && mNewTopicListFragment.isAdded()) {
			transaction.hide(mNewTopicListFragment);
		}

		if (mHotTopicListFragment != null && mHotTopicListFragment.isAdded()) {
			transaction.hide(mHotTopicListFragment);
		}
	}

	//切换显示的话题列表子页面
	public void switchContent(Fragment to) {
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

		if (getChildFragmentManager().findFragmentById(R.id.fragment_topic_content) == null) {
			transaction.add(R.id.fragment_topic_content, to)
					.commit();
		} else {
			hideFragments(transaction);
			if (!to.isAdded()) {
				transaction.replace(R.id.fragment_topic_content, to)
						.commit();
			} else {
				transaction.show(to).commit();
			}
		}
	}

}
