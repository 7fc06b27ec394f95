/*
 * Wraps content between a header indicator (child 0) and a footer indicator (last child), both
 * kept at zero height while idle. onInterceptTouchEvent watches each gesture and takes it over
 * once startPull finds a drag past the touch slop toward an edge the content cannot scroll past.
 * onTouchEvent then sizes the indicator and, on release, either fires the refresh listener or
 * collapses it. mHeaderState and mFooterState drive the indicator text in updateIndicators and
 * block new pulls while a refresh runs. The caller must end each refresh with the matching
 * complete method.
 */
package com.ixbelio.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelio.teaman.R;

/**
 * 下拉刷新、上拉加载更多的容器：内容（第一个子控件）滚到顶部后继续下拉出现头部，
 * 滚到底部后继续上拉出现尾部，拉够高度松手即回调刷新，直到调用对应的RefreshComplete
 */
public class PullToRefreshView extends LinearLayout {
	/**
	 * An indicator goes idle, then pull while dragged, then release once it is tall enough, and
	 * then refreshing after the finger lifts, until the matching complete method resets it.
	 */
	private static final int STATE_IDLE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private TextView mHeaderView;
	private TextView mFooterView;
	private int mHeaderState = STATE_IDLE;
	private int mFooterState = STATE_IDLE;
	/** 1：正在下拉头部；-1：正在上拉尾部；0：没有拉动 */
	private int mPullMode;
	/**
	 * Raw screen Y of the last down event; every drag distance is measured from here.
	 */
	private float mDownY;
	private int mTouchSlop;
	/**
	 * Indicator height in pixels that arms a refresh: 50 dp, for example 150 px at density 3.
	 */
	private int mRefreshHeight;
	private String mLastUpdated;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshHeight = (int) (50 * getResources().getDisplayMetrics().density);
		mHeaderView = newIndicator();
		// Inserted at index 0 with zero height, so the header takes no space until a drag.
		addView(mHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mFooterView = newIndicator();
		// Added after the XML children are inflated so the footer comes last; until then
		// mFooterView is null, which is why the footer code checks for null.
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	private TextView newIndicator() {
		TextView indicator = new TextView(getContext());
		indicator.setGravity(Gravity.CENTER);
		return indicator;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	/** 头部显示的最近更新时间，null时不显示 */
	public void setLastUpdated(String lastUpdated) {
		mLastUpdated = lastUpdated;
		updateIndicators();
	}

	public void onHeaderRefreshComplete() {
		mHeaderState = STATE_IDLE;
		setIndicatorHeight(mHeaderView, 0);
	}

	public void onFooterRefreshComplete() {
		mFooterState = STATE_IDLE;
		if (mFooterView != null) {
			setIndicatorHeight(mFooterView, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Records the start point and clears the pull mode; returning false lets the child
			// receive the gesture.
			mDownY = ev.getRawY();
			mPullMode = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Returning true once a pull starts routes the rest of the gesture to onTouchEvent.
			return startPull(ev.getRawY() - mDownY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Taken before ACTION_DOWN updates mDownY, so on a down event this value is unused.
		float dy = ev.getRawY() - mDownY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Reached when no child took the down event, so the pull has to be started here as
			// well.
			if (mPullMode == 0 && !startPull(dy)) {
				return true;
			}
			if (mPullMode == 1) {
				// The header grows at half the finger distance: with mRefreshHeight 150, a 300 px
				// drag gives 150 and switches to release.
				int height = (int) Math.max(0, dy / 2);
				mHeaderState = height >= mRefreshHeight ? STATE_RELEASE : STATE_PULL;
				setIndicatorHeight(mHeaderView, height);
			} else if (mPullMode == -1) {
				int height = (int) Math.max(0, -dy / 2);
				mFooterState = height >= mRefreshHeight ? STATE_RELEASE : STATE_PULL;
				setIndicatorHeight(mFooterView, height);
			}
			updateIndicators();
			return true;
		case MotionEvent.ACTION_UP:
		// A cancel is treated like a lift, so an armed indicator still starts its refresh.
		case MotionEvent.ACTION_CANCEL:
			if (mPullMode == 1) {
				if (mHeaderState == STATE_RELEASE) {
					mHeaderState = STATE_REFRESHING;
					// Holds the indicator at exactly the trigger height while refreshing.
					setIndicatorHeight(mHeaderView, mRefreshHeight);
					updateIndicators();
					mOnHeaderRefreshListener.onHeaderRefresh(this);
				} else {
					onHeaderRefreshComplete();
				}
			} else if (mPullMode == -1) {
				if (mFooterState == STATE_RELEASE) {
					mFooterState = STATE_REFRESHING;
					setIndicatorHeight(mFooterView, mRefreshHeight);
					updateIndicators();
					mOnFooterRefreshListener.onFooterRefresh(this);
				} else {
					onFooterRefreshComplete();
				}
			}
			mPullMode = 0;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** 根据拉动方向和内容的滚动位置决定是否开始拉动头部或尾部 */
	private boolean startPull(float dy) {
		// The finger must pass the touch slop, and no pull starts while either side is still
		// refreshing.
		if (Math.abs(dy) < mTouchSlop || mHeaderState == STATE_REFRESHING || mFooterState == STATE_REFRESHING) {
			return false;
		}
		// Child 1 is the content only when header, content and footer are all present; otherwise
		// the content counts as already at both edges.
		View content = getChildCount() > 2 ? getChildAt(1) : null;
		// canScrollVertically(-1) being false means the content is at its top, so a downward drag
		// can pull the header.
		if (dy > 0 && mOnHeaderRefreshListener != null && (content == null || !content.canScrollVertically(-1))) {
			mPullMode = 1;
		} else if (dy < 0 && mOnFooterRefreshListener != null && (content == null || !content.canScrollVertically(1))) {
			mPullMode = -1;
		}
		// The mode stays 0 when neither direction qualifies, which makes the result false.
		return mPullMode != 0;
	}

	private void setIndicatorHeight(View indicator, int height) {
		// The layout params are changed and set again so that the new height triggers a relayout.
		LayoutParams params = (LayoutParams) indicator.getLayoutParams();
		params.height = height;
		indicator.setLayoutParams(params);
	}

	private void updateIndicators() {
		// Header text follows the header state, and the last-updated text, when set, is added on a
		// second line.
		int header = mHeaderState == STATE_REFRESHING ? R.string.refreshing
				: mHeaderState == STATE_RELEASE ? R.string.release_to_refresh : R.string.pull_to_refresh;
		mHeaderView.setText(mLastUpdated == null ? getResources().getString(header)
				: getResources().getString(header) + "\n" + mLastUpdated);
		if (mFooterView != null) {
			mFooterView.setText(mFooterState == STATE_REFRESHING ? R.string.loading
					: mFooterState == STATE_RELEASE ? R.string.release_to_load : R.string.pull_to_load);
		}
	}
}
