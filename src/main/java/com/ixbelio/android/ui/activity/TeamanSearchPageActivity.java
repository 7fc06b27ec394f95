/*
 * Runs a two-tab search screen in which the keyword typed in the edit box is handed to the
 * selected tab's fragment, which is then asked to refresh. Both fragments are created once in
 * initData, and switchContent keeps them attached by hiding one and adding or showing the other,
 * so each keeps its results. Tab clicks swap the fragment, move the underline and recolour the
 * labels, and re-run the search when the box holds text. The fragments report result counts back
 * through onSearchTotal, which writes the count into the matching tab label. setListener uses
 * fields set by both initData and initViews, so it must run after them.
 */
package com.ixbelio.android.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.ui.fragment.SearchContentFragment;
import com.ixbelio.android.ui.fragment.SearchUserFragment;
import com.ixbelio.android.ui.listener.SearchTotalListener;
import com.ixbelio.android.ui.util.KeyBoardUtils;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.teaman.R;

public class TeamanSearchPageActivity extends BaseActivity implements SearchTotalListener {
    @SuppressWarnings("unused")
	private static final String TAG = "TeamanSearchPageActivity";

    private ImageView ivUnderline1;
    private ImageView ivUnderline2;
    private TextView tvTarget1;
    private TextView tvTarget2;
    private TextView btnBack;
    private ImageView imgDelete;
    private TextView btnSearch;
    private EditText tvKeyword;
    
    /**
     * Holds the last non-empty keyword accepted by onSearchClicked; it is empty until the first
     * accepted search.
     */
    private String mKeyword = "";
    private boolean[] mHasSearched = new boolean[2];
    
    /**
     * 0 means the content tab and 1 the user tab; startSearch uses it to pick the fragment, and
     * the click handler uses it to ignore taps on the tab already selected.
     */
    private int mCurrTabIdx = 0;
    
    private SearchContentFragment mContentTabFragment;
    private SearchUserFragment mUserTabFragment;
    
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_teamansearchpage;
    }

    @Override
    protected void init() {
    }

    @Override
    protected void initData() {
    	// Both fragments are created up front and kept for the activity's lifetime, so switching
    	// tabs reuses them rather than rebuilding them.
    	mContentTabFragment = SearchContentFragment.newInstance("内容");
    	mUserTabFragment = SearchUserFragment.newInstance("用户");
    	mHasSearched[0] = false;
    	mHasSearched[1] = false;
    	// Only the content fragment is attached here; the user fragment is first added when its
    	// tab is picked.
    	switchContent(mContentTabFragment);
    	
    	mCurrTabIdx = 0;
    }

    @Override
    protected void initViews() {
    	ivUnderline1 = (ImageView)findViewById(R.id.search_underline1);
    	ivUnderline2 = (ImageView)findViewById(R.id.search_underline2);
    	tvTarget1 = (TextView)findViewById(R.id.search_target1);
    	tvTarget2 = (TextView)findViewById(R.id.search_target2);
    	btnBack = (TextView)findViewById(R.id.search_back);
    	imgDelete = (ImageView)findViewById(R.id.delete_img);
    	tvKeyword = (EditText)findViewById(R.id.search_edit);
    	btnSearch = (TextView)findViewById(R.id.search_btn);

    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        	case R.id.search_back:
        		finish();
        		break;
            case R.id.delete_img:
                tvKeyword.setText("");
                break;
            case R.id.search_target1:
            	if (mCurrTabIdx != 0) {
            			switchContent(mContentTabFragment);
            			mCurrTabIdx = 0;
            			ivUnderline1.setVisibility(View.VISIBLE);
            			ivUnderline2.setVisibility(View.INVISIBLE);
            			tvTarget1.setTextColor(getResources().getColor(R.color.bg_4cc8c8));
            			tvTarget2.setTextColor(getResources().getColor(R.color.bg_777777));
            			
                     	// The search is posted to run 500 ms later on the main thread, after the
                     	// asynchronous commit from switchContent has had time to run; with an
                     	// empty box the tab switches without searching.
                     	if(tvKeyword.getText().toString().length()>0){
                			new Handler().postDelayed(new Runnable() {
    							@Override
    							public void run() {
    								onSearchClicked();
    							}
    						}, 500);

                     	}
            	}
            	break;
            case R.id.search_target2:
            	if (mCurrTabIdx != 1) {
            			switchContent(mUserTabFragment);
            			mCurrTabIdx = 1;
            			ivUnderline1.setVisibility(View.INVISIBLE);
            			ivUnderline2.setVisibility(View.VISIBLE);
            			tvTarget1.setTextColor(getResources().getColor(R.color.bg_777777));
            			tvTarget2.setTextColor(getResources().getColor(R.color.bg_4cc8c8));
                     	if(tvKeyword.getText().toString().length()>0){
                			new Handler().postDelayed(new Runnable() {
    							@Override
    							public void run() {
    								onSearchClicked();
    							}
    						}, 500);
                     	}
            	}
            	break;
            case R.id.search_btn:
            	onSearchClicked();
            	break;
			default:
				break;
        }
    }

    @Override
    protected void setListener() {
    	tvTarget1.setOnClickListener(this);
    	tvTarget2.setOnClickListener(this);
    	btnBack.setOnClickListener(this);
    	imgDelete.setOnClickListener(this);
    	btnSearch.setOnClickListener(this);
    	// The fragments call back into onSearchTotal with their result counts.
    	mContentTabFragment.setSearchTotalListener(this);
    	mUserTabFragment.setSearchTotalListener(this);
    	tvKeyword.addTextChangedListener(textWatcher);
    }

    /**
     * Shows the delete icon once the box has text and hides it when the text becomes empty,
     * including when delete_img clears it; for example, typing the first character shows it. If
     * the icon is INVISIBLE rather than GONE, neither branch changes it.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                if (imgDelete.getVisibility() == View.GONE) {
                	imgDelete.setVisibility(View.VISIBLE);
                }
            } else {
                if (imgDelete.getVisibility() == View.VISIBLE) {
                	imgDelete.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void setTitleBarStyle(String title) {
    }

    /**
     * The text is not trimmed, so a lone space counts as a keyword; an empty box shows a toast and
     * returns, leaving mKeyword and both fragments untouched.
     */
    private void onSearchClicked() {
        String mKeywordStr = tvKeyword.getText().toString();
        
        if(mKeywordStr.length()>0){
        	mKeyword = mKeywordStr;
        }else{
    		ToastHelper.toastShort(TeamanSearchPageActivity.this, getResources().getString(R.string.nokeyword));
    		return;
        }
        
        startSearch();
    }
    
    /**
     * Only the fragment of the current tab gets the keyword and refresh, and the flags mark that
     * tab as searched. The other tab keeps its old results until it is selected, when the click
     * handler re-runs the search. The keyboard is closed afterwards.
     */
    private void startSearch() {
    	switch(mCurrTabIdx) {
    	case 0:
    		mContentTabFragment.setKeyword(mKeyword);
    		mContentTabFragment.pullToRefresh(true);
    		
    		mHasSearched[0] = true;
    		mHasSearched[1] = false;
    		break;
    	case 1:
    		mUserTabFragment.setKeyword(mKeyword);
    		mUserTabFragment.pullToRefresh(true);
    		
    		mHasSearched[0] = false;
    		mHasSearched[1] = true;
    		break;
    	}
    	
        KeyBoardUtils.closeKeybord(tvKeyword,
				TeamanSearchPageActivity.this);
    }
    
    /**
     * The null and isAdded checks skip fragments not yet in the manager, because hiding a fragment
     * that was never added has nothing to act on.
     */
    private void hideFragments(FragmentTransaction transaction) {
    	if (mContentTabFragment != null && mContentTabFragment.isAdded()) {
    		transaction.hide(mContentTabFragment);
    	}
    	
    	if (mUserTabFragment != null && mUserTabFragment.isAdded()) {
    		transaction.hide(mUserTabFragment);
    	}
    }
  
    /**
     * On the first call the container is empty, so the fragment is simply added; this is the call
     * from initData. Later calls hide every added fragment and then add the target if it is new or
     * show it if not. For example, the first tap on the user tab hides content and adds user, and
     * tapping content again hides user and shows content.
     */
    public void switchContent(Fragment fragment) {     
    	FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    	
    	if (getSupportFragmentManager().findFragmentById(R.id.teamansearchpage_fragment_content) == null) {
    		transaction.add(R.id.teamansearchpage_fragment_content, fragment).commit();
    	} else {
    		hideFragments(transaction);
    		if (!fragment.isAdded()) {
    			transaction.add(R.id.teamansearchpage_fragment_content, fragment).commit();
    		} else {
    			transaction.show(fragment).commit();
    		}
    	}  
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the activity in the application's list; onDestroy removes it, so the two calls
		// must stay paired.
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
	public void onSearchTotal(int position, int totalNumber) {
		switch (position) {
		case 0:
			if (totalNumber > 0) {
				tvTarget1.setText(getResources().getString(R.string.content) + "(" + totalNumber + ")");
			} else {
				tvTarget1.setText(getResources().getString(R.string.content));
			}
			break;
		case 1:
			if (totalNumber > 0) {
				tvTarget2.setText(getResources().getString(R.string.user) + "(" + totalNumber + ")");
			} else {
				tvTarget2.setText(getResources().getString(R.string.user));
			}			
			break;
		}
	}
    
}
