/*
 * Hosts three list fragments behind three clickable text tabs and shows one of them at a time in a
 * single child container. initData creates all three and shows the first. A tap on a tab text
 * swaps the shown fragment through switchContent and restyles the tabs. mCurrTabIdx records the
 * active tab and is shared by onClick and refresh, so refresh reaches only the list on screen.
 * initViews must run before setListener, and initData before onClick or refresh, since those
 * methods dereference the fields these set.
 */
package com.ixbelio.android.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelio.teaman.R;

public class HomeFragment_AllattentionsPage extends BaseFragment implements View.OnClickListener {

    public static final String TAG= HomeFragment_AllattentionsPage.class.getSimpleName();

    /**
     * Starts at 1 because initData shows the dynamic list first; onClick compares against it to
     * skip a tab that is already selected.
     */
    private int mCurrTabIdx = 1;  // 1-dynamic;2-topic;3-label

    /**
     * Created once in initData and reused, so a list switched back to is shown again rather than
     * recreated while it is still attached.
     */
    private AllattentionsFragment_DynamicPage mDynamicListFragment;
    private AllattentionsFragment_TopicPage mTopicListFragment;
    private AllattentionsFragment_LabelPage mLabelListFragment;

    /**
     * The tab texts pair by position with the underlines below; a selected tab gets colour
     * bg_4cc8c8 and a visible underline, the others bg_777777 and an invisible one.
     */
    private TextView tvTarget1;
    private TextView tvTarget2;
    private TextView tvTarget3;
    private ImageView ivUnderline1;
    private ImageView ivUnderline2;
    private ImageView ivUnderline3;

    public static HomeFragment_AllattentionsPage newInstance() {
        HomeFragment_AllattentionsPage fragment = new HomeFragment_AllattentionsPage();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.homefragment_allattentions;
    }

    @Override
    protected void init() {

    }
    @Override
    protected void initViews(View rootView) {
        ivUnderline1 = (ImageView) rootView.findViewById(R.id.underline1);
        ivUnderline2 = (ImageView) rootView.findViewById(R.id.underline2);
        ivUnderline3 = (ImageView) rootView.findViewById(R.id.underline3);
        tvTarget1 = (TextView) rootView.findViewById(R.id.dynamic);
        tvTarget2 = (TextView) rootView.findViewById(R.id.topic);
        tvTarget3 = (TextView) rootView.findViewById(R.id.label);

    }

    @Override
    protected void initData() {
        // All three instances exist before any switch, which hideFragments and refresh rely on;
        // only the first is attached here.
        mDynamicListFragment = AllattentionsFragment_DynamicPage.newInstance();
        mTopicListFragment = AllattentionsFragment_TopicPage.newInstance();
        mLabelListFragment = AllattentionsFragment_LabelPage.newInstance();


        // The tab styling is not set here, so the first tab keeps whatever look the layout gives
        // it.
        switchContent(mDynamicListFragment);
        mCurrTabIdx = 1;
    }



    @Override
    protected void setListener() {
        tvTarget1.setOnClickListener(this);
        tvTarget2.setOnClickListener(this);
        tvTarget3.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Each case acts only when its tab is not already current, so a repeated tap neither
        // builds a transaction nor restyles. Example: tapping topic while mCurrTabIdx is 1 shows
        // the topic list, sets the index to 2, makes only underline2 visible and colours only
        // tvTarget2 with bg_4cc8c8.
        switch (v.getId()) {
            case R.id.dynamic:
                if(mCurrTabIdx != 1) {
                    switchContent(mDynamicListFragment);
                    mCurrTabIdx = 1;
                    ivUnderline1.setVisibility(View.VISIBLE);
                    ivUnderline2.setVisibility(View.INVISIBLE);
                    ivUnderline3.setVisibility(View.INVISIBLE);
                    tvTarget1.setTextColor(getResources().getColor(R.color.bg_4cc8c8));
                    tvTarget2.setTextColor(getResources().getColor(R.color.bg_777777));
                    tvTarget3.setTextColor(getResources().getColor(R.color.bg_777777));
                }

                break;
            case R.id.topic:
                if(mCurrTabIdx != 2) {
                    switchContent(mTopicListFragment);
                    mCurrTabIdx = 2;
                    ivUnderline1.setVisibility(View.INVISIBLE);
                    ivUnderline2.setVisibility(View.VISIBLE);
                    ivUnderline3.setVisibility(View.INVISIBLE);
                    tvTarget1.setTextColor(getResources().getColor(R.color.bg_777777));
                    tvTarget2.setTextColor(getResources().getColor(R.color.bg_4cc8c8));
                    tvTarget3.setTextColor(getResources().getColor(R.color.bg_777777));
                }
                break;
            case R.id.label:
                if(mCurrTabIdx != 3) {
                    switchContent(mLabelListFragment);
                    mCurrTabIdx = 3;
                    ivUnderline1.setVisibility(View.INVISIBLE);
                    ivUnderline2.setVisibility(View.INVISIBLE);
                    ivUnderline3.setVisibility(View.VISIBLE);
                    tvTarget1.setTextColor(getResources().getColor(R.color.bg_777777));
                    tvTarget2.setTextColor(getResources().getColor(R.color.bg_777777));
                    tvTarget3.setTextColor(getResources().getColor(R.color.bg_4cc8c8));
                }
                break;
            default:
                break;
        }
    }

    /**函数功能说明：切换显示Fragment
     * @param fragment
     */
    public void switchContent(Fragment fragment) {
        // One transaction is built per call and committed in exactly one branch.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // An empty container means nothing has been shown yet, so the fragment is just added with
        // nothing to hide.
        if(getChildFragmentManager().findFragmentById(R.id.fragment_allattentions_content)==null){
            transaction.add(R.id.fragment_allattentions_content, fragment).commit();
        } else {
            // Otherwise every attached list is hidden first. A fragment never attached goes in
            // through replace, which removes the fragments the container holds before adding it;
            // one already attached is shown again with its state kept.
            hideFragments(transaction);
            if (!fragment.isAdded()) {
                transaction.replace(R.id.fragment_allattentions_content, fragment).commit();
            } else {
                transaction.show(fragment).commit();
            }
        }
    }

    /**
     * Queues a hide on the caller's transaction for each list that exists and is attached;
     * committing is left to the caller.
     */
    private void hideFragments(FragmentTransaction transaction) {
        // 进一步做遍历是否有每一个Fragment的判断 然后隐藏
        if (mDynamicListFragment != null)
            if (mDynamicListFragment.isAdded())
                transaction.hide(mDynamicListFragment);
        if (mTopicListFragment != null)
            if (mTopicListFragment.isAdded())
                transaction.hide(mTopicListFragment);
        if (mLabelListFragment != null)
            if (mLabelListFragment.isAdded())
                transaction.hide(mLabelListFragment);
    }

    /**
     * Forwards the refresh to the current tab's list only; an index outside 1 to 3 does nothing.
     * Calling this before initData would dereference a null field.
     */
    public void refresh() {
        switch (mCurrTabIdx) {
            case 1:
                mDynamicListFragment.refresh();
                break;
            case 2:
                mTopicListFragment.refresh();
                break;
            case 3:
                mLabelListFragment.refresh();
                break;
            default:
                break;
        }
    }
}
