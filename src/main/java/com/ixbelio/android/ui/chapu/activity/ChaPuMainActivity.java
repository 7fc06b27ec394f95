/*
 * Shows tea recipes ("chapu") in a tab pager. Page 0 lists the user's own recipes, split into a
 * common group and a more group, and every other page lists server recipes for one category
 * sortId, paged ten rows at a time. init builds chaPuTypeList from the launch extras, and
 * initViews must run after it because it creates one page and one tab per entry. Every request
 * goes through SyncRequestManager, and the result comes back to handleRequestResponse or
 * handleExceptionResponse, which branch on the request tag. Shared fields such as currentPosition,
 * chaPuTypeSortId, orderByFlag, mChapuCommentListPage, mRefreshState and the selected
 * chaPuId/chaPuName link the tap handlers, the dialogs, the requests and the response handling.
 */
package com.ixbelio.android.ui.chapu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.SyncModle.SyncReqBean;
import com.ixbelio.android.modle.SyncModle.SyncRequestManager;
import com.ixbelio.android.ui.activity.BaseActivity;
import com.ixbelio.android.ui.chapu.adapter.ChaPuAdapter;
import com.ixbelio.android.ui.chapu.adapter.MyChaPuListViewAdapter;
import com.ixbelio.android.ui.chapu.adapter.MyPagerAdapter;
import com.ixbelio.android.ui.chapu.bean.ChaPuListInfo;
import com.ixbelio.android.ui.chapu.bean.ChaPuType;
import com.ixbelio.android.ui.chapu.bean.MyChaPuInfo;
import com.ixbelio.android.ui.chapu.request.ChaPuRequest;
import com.ixbelio.android.ui.chapu.response.ChaPuDetailsResponse;
import com.ixbelio.android.ui.chapu.response.ChaPuListResponse;
import com.ixbelio.android.ui.chapu.response.MyChaPuListResponse;
import com.ixbelio.android.ui.maketea.activity.TeaChooseMachineListPageActivity;
import com.ixbelio.android.ui.maketea.activity.TeaFindNewMachinePageActivity;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.android.ui.widget.ActionSheetDialog;
import com.ixbelio.android.ui.widget.EasyDialog;
import com.ixbelio.android.ui.widget.ScrollViewListView;
import com.ixbelio.teaman.R;
import com.framework.network.NetworkUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

/**
 * Views registered with setOnClickListener(this) are routed to onClick below, including the two
 * options of the sort popup.
 */
public class ChaPuMainActivity extends BaseActivity {
    //----------------------------------chaPuMainActivity界面----------------------------------------
    private ViewPager chapuViewPager;
    private TabLayout chapuTabs;
    private LayoutInflater mInflater;
    /**
     * Kept parallel to chaPuTypeList and mViewList: index i of all three describes the same tab.
     */
    private List<String> mTitleList = new ArrayList<>();
    /**
     * Index 0 holds the user's own page and every later index holds a category list page. Response
     * handlers use currentPosition to pick the page to update.
     */
    private List<View> mViewList = new ArrayList<>();
    /**
     * Holds at most the first five of allMyChaPuList. Its adapter keeps this same list object, so
     * the list is cleared and refilled in place and never replaced.
     */
    private ArrayList<MyChaPuInfo> myCommonChapuChaPuList = new ArrayList<MyChaPuInfo>();
    /**
     * Holds the rows of allMyChaPuList after the fifth. Like the common list, it is refilled in
     * place because its adapter keeps the same object.
     */
    private ArrayList<MyChaPuInfo> myOtherChapuChaPuList = new ArrayList<MyChaPuInfo>();
    /**
     * Entry 0 is the local entry with sortId 0 that stands for the user's own page. The rest come
     * from the launch extras.
     */
    private List<ChaPuType> chaPuTypeList = new ArrayList<>();
    /**
     * Half the tab count, rounded down. For example, 1 local entry plus 6 categories gives 7 tabs
     * and a value of 3, so selecting tab 3 or later scrolls the tab strip to the right.
     */
    private int middlePosition;
    /**
     * Index of the selected page. The list response and failure handlers use it to find which
     * page's PullToRefreshListView to fill or stop.
     */
    private int currentPosition = 0;
    /**
     * The item last tapped in either of the user's lists. A successful removal deletes this object
     * from allMyChaPuList.
     */
    private MyChaPuInfo myChaPuInfoTemp;
    /**
     * sortId of the selected category. It is set in onPageSelected before the request is sent, and
     * both list requests send it.
     */
    private int chaPuTypeSortId;
    private ListView otherChaPuListView;//其他茶谱列表
    private ChaPuAdapter otherChapuAdapter;
    private View myChapuView;//我的茶谱页面布局
    private ScrollViewListView myCommonChaPuListView;//我的常用茶谱
    private ScrollViewListView myOtherChaPuListView;//更多茶谱
    private MyChaPuListViewAdapter myOtherChapuChaPuAdapter;
    private MyChaPuListViewAdapter myCommonChapuChaPuAdapter;
    private HorizontalScrollView chapuHorizontalScrollView;//茶谱滚动条

    //---------------------------------popupWindow-------------------------------------------------
    private ActionSheetDialog myChapuPopupWindow;
    private ActionSheetDialog otherChapuTypePopupWindow;
    /**
     * Recipe id picked by the last accepted tap. The two dialogs, the details request and the
     * remove request all read it, and each new tap overwrites it.
     */
    private int chaPuId;
    private String chaPuName;
    /**
     * Replaced as a whole by each "rest/chapu/mine" response, and shrunk locally by a successful
     * removal.
     */
    private List<MyChaPuInfo> allMyChaPuList = new ArrayList<MyChaPuInfo>();
    private List<ChaPuListInfo> otherTypeChaPuList = new ArrayList<ChaPuListInfo>();//其他茶谱（去掉前面三种）(排序后的)
    private List<ChaPuListInfo> allOtherChaPuList = new ArrayList<ChaPuListInfo>();//每个排序类别的所有茶谱
    /**
     * The launch extras. Details responses are added to this same bundle, so later intents built
     * from it also carry the last details message.
     */
    private Bundle bundle;

    //----------------------------------pullToRefreshListView--------------------------------------
    //数据相关操作
    private int mChapuCommentListPage = 1;     //茶谱列表当前请求数据的页码
    /**
     * True when the last request sent was a first-page reload, so its rows replace the adapter
     * data. False means the rows are appended.
     */
    private boolean mRefreshState;  //刷新状态
    /**
     * Sort order sent with list requests: 2 when the time option is chosen, 1 for the popularity
     * option.
     */
    private int orderByFlag=2;
    /**
     * In milliseconds. An item tap is ignored unless more than this much time has passed since the
     * last accepted one: accepted at 5000, ignored at 5600 (600 apart), accepted at 6100 (1100
     * apart).
     */
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    //排序dialog
    private EasyDialog easyDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chapu_main;
    }

    /**
     * Builds the tab categories. The local entry with sortId 0 comes first, followed by the list
     * stored as "chaPuTypeList" in the extras, which must be present. The shared category adapter
     * is made only once.
     */
    @Override
    protected void init() {
        bundle = getIntent().getExtras();
        chaPuTypeList.clear();
        ChaPuType chaPuType = new ChaPuType();
        chaPuType.setSortId(0);
        chaPuType.setName("我的");
        chaPuTypeList.add(chaPuType);
        chaPuTypeList.addAll((List<ChaPuType>) bundle.getSerializable("chaPuTypeList"));
        // Integer division, so 8 tabs give 4 and 7 tabs give 3.
        middlePosition = chaPuTypeList.size()/2;
        if (otherChapuAdapter == null) {
            otherChapuAdapter = new ChaPuAdapter(this);
            otherChapuAdapter.initData();
        }

    }

    /**
     * Page 0 is the one shown first, so only the user's own list is loaded at start.
     */
    @Override
    protected void initData() {
        getMyChaPuList();

    }


    /**
     * Inflates one page per category, with a different layout for sortId 0, and binds them to the
     * pager and tabs. It then wires the two list views of the user's own page.
     */
    @Override
    protected void initViews() {
        //---------------------------------chaPuMainActivity界面--------------------------------
        ((TextView) findViewById(R.id.title_tv2)).setText("茶谱");
        final TextView title_right2 = (TextView) findViewById(R.id.title_right2);
        title_right2.setText("排序");
        title_right2.setOnClickListener(this);
        // The sort button is hidden at start because page 0 is shown first and sorting only
        // applies to category lists.
        title_right2.setVisibility(View.GONE);
        chapuHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.chapuHorizontalScrollView);
        ((TextView) findViewById(R.id.title_back2)).setOnClickListener(this);
        ((TextView) findViewById(R.id.createChapuText)).setOnClickListener(this);
        // 初始化布局对应控件
        chapuViewPager = (ViewPager) findViewById(R.id.chapuViewPager);
        chapuTabs = (TabLayout) findViewById(R.id.chapuTabs);
        mInflater = LayoutInflater.from(ChaPuMainActivity.this);
        // 初始化数据
        chapuTabs.setTabMode(TabLayout.MODE_FIXED);
        for (int i = 0; i < chaPuTypeList.size(); i++) {
            ChaPuType chaPuType = chaPuTypeList.get(i);
            View view;
            // sortId 0 marks the local entry, so only that page uses the layout with the two user
            // lists.
            if (chaPuType.getSortId() == 0 ) {
                view = (View) mInflater.inflate(R.layout.activity_my_chapu, null);
            } else {
                view = (View) mInflater.inflate(R.layout.activity_chapu_list, null);
            }
            mViewList.add(view);
            String title = chaPuType.getName();
            mTitleList.add(title);
            chapuTabs.addTab(chapuTabs.newTab().setText(title));
        }
        MyPagerAdapter mAdapter = new MyPagerAdapter(mViewList, mTitleList);
        chapuViewPager.setAdapter(mAdapter);
        chapuTabs.setupWithViewPager(chapuViewPager);
        chapuTabs.setTabsFromPagerAdapter(mAdapter);
        // Each page change loads data for the new page. The user's own page reloads its list, and
        // a category page requests its first page sorted by the current orderByFlag.
        chapuViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Paging starts again for whichever page is now shown.
                mChapuCommentListPage = 1;
                currentPosition = position;
                if (position == 0) {
                    title_right2.setVisibility(View.GONE);
                    getMyChaPuList();
                } else {
                    title_right2.setVisibility(View.VISIBLE);
                    // Must be set before pullToRefresh, because getChaPuList reads it when
                    // building the request.
                    chaPuTypeSortId = chaPuTypeList.get(position).getSortId();
                    pullToRefresh(true);
                    // Keeps the selected tab in view. Later tabs move the strip right by its own
                    // width, and earlier tabs move it back to the left edge.
                    if (position >= middlePosition) {
                        chapuHorizontalScrollView.scrollTo(chapuHorizontalScrollView.getWidth(), 0);
                    } else {
                        chapuHorizontalScrollView.scrollTo(0, 0);
                    }
                }
            }
        });
        //----------------------------------我的茶谱-----------------------------------------
        myChapuView = mViewList.get(0);
        myCommonChaPuListView = (ScrollViewListView) myChapuView.findViewById(R.id.myCommonChaPuListView);
        myOtherChaPuListView = (ScrollViewListView) myChapuView.findViewById(R.id.myOtherChaPuListView);
        myCommonChaPuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Each listener keeps its own timestamp, so the one-second throttle works separately
            // for each list.
            private long lastClickTime = 0;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTime;
                    // These list views have no header row, so position indexes the backing list
                    // directly.
                    myChaPuInfoTemp = myCommonChapuChaPuList.get(position);
                    chaPuId = myChaPuInfoTemp.getChapuId();
                    chaPuName = myChaPuInfoTemp.getChapuName();
                    showMyChapuPopupWindow();
                }
            }
        });
        myOtherChaPuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private long lastClickTime = 0;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTime;
                    myChaPuInfoTemp = myOtherChapuChaPuList.get(position);
                    chaPuId = myChaPuInfoTemp.getChapuId();
                    chaPuName = myChaPuInfoTemp.getChapuName();
                    showMyChapuPopupWindow();
                }
            }
        });
    }

    @Override
    protected void setListener() {

    }

    /**
     * Routes each successful response by its request tag. The list tag rebinds the current page
     * and reloads it, the next-page tag appends rows, the detail tag opens the details screen, and
     * the delete tag updates the user's list locally.
     */
    @Override
    public void handleRequestResponse(BaseRes response) {
        if (response.getReqtag().equals("rest/chapu/mine")) {
            allMyChaPuList = ((MyChaPuListResponse) response).getMsg().getRows();
            refreshMyChapuLayout();
        } else if (response.getReqtag().equals("rest/chapu/list")) {
            // All category pages share one adapter. This block rebinds it, the refresh listener
            // and the click listeners to whichever page is current each time page 1 arrives.
            final PullToRefreshListView proDuctDetailsPullToRefreshListView = (PullToRefreshListView) mViewList.get(currentPosition).findViewById(R.id.chaPuListView);
            proDuctDetailsPullToRefreshListView.setOnRefreshListener(onRefreshListener2);
            otherChaPuListView = proDuctDetailsPullToRefreshListView.getRefreshableView();
            otherChaPuListView.setAdapter(otherChapuAdapter);
            registerForContextMenu(otherChaPuListView);
            // BOTH turns on pull-down, which reloads page 1, and pull-up, which loads the next
            // page.
            proDuctDetailsPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            proDuctDetailsPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                private long lastClickTime = 0;

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                        lastClickTime = currentTime;
                        // The pull-to-refresh list puts a header row at position 0, so item
                        // positions are one higher than indexes in otherTypeChaPuList.
                        chaPuId = otherTypeChaPuList.get(position - 1).getChapuId();
                        chaPuName = otherTypeChaPuList.get(position - 1).getChapuName();
                        showOtherChapuTypePopupWindow();
                    }
                }
            });
            final View itemView = mViewList.get(currentPosition);
            // The three image views map to rows 2, 1 and 0 of allOtherChaPuList. The listeners
            // read the field when tapped, so they see the rows assigned further down.
            itemView.findViewById(R.id.thickTeaImageView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chaPuId = allOtherChaPuList.get(2).getChapuId();
                    chaPuName = allOtherChaPuList.get(2).getChapuName();
                    showOtherChapuTypePopupWindow();
                }
            });
            itemView.findViewById(R.id.middleTeaImageView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chaPuId = allOtherChaPuList.get(1).getChapuId();
                    chaPuName = allOtherChaPuList.get(1).getChapuName();
                    showOtherChapuTypePopupWindow();
                }
            });
            itemView.findViewById(R.id.thinTeaImageView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chaPuId = allOtherChaPuList.get(0).getChapuId();
                    chaPuName = allOtherChaPuList.get(0).getChapuName();
                    showOtherChapuTypePopupWindow();
                }
            });
            // Page 1 has just loaded, so the next pull-up asks for page 2.
            mChapuCommentListPage = 2;
            allOtherChaPuList.clear();
            allOtherChaPuList= ((ChaPuListResponse) response).getMsg().getRows();
            otherTypeChaPuList.clear();
            // The first three rows belong to the image views above, and the rest go to the list.
            // With 10 rows, indexes 3 to 9 give 7 list items. addAll copies them out of the
            // subList view.
            otherTypeChaPuList.addAll((allOtherChaPuList.subList(3, allOtherChaPuList.size())));
            successCommentRefreshLayout(otherTypeChaPuList);
        } else if (response.getReqtag().equals("queryChapuNextPage")) {
            mChapuCommentListPage++;
            // mRefreshState is false after a pull-up, so setListViewData appends these rows to the
            // list already shown.
            successCommentRefreshLayout(((ChaPuListResponse) response).getMsg().getRows());
        } else if (response.getReqtag().equals("rest/chapu/detail")) {
            Intent intent = new Intent();
            // Added to the activity's own bundle, which then goes into the intent along with all
            // the launch extras.
            bundle.putSerializable("chaPuDetailsResponseMessage", ((ChaPuDetailsResponse) response).getMsg());
            intent.setClass(ChaPuMainActivity.this, ChaPuDetailsActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (response.getReqtag().equals("rest/chapu/delmy")) {
            // Removes the item locally by object identity and redraws, without fetching the list
            // again.
            allMyChaPuList.remove(myChaPuInfoTemp);
            refreshMyChapuLayout();
            showToast(ChaPuMainActivity.this, "移除茶谱成功！");
        }
    }

    /**
     * The user's own list shows its empty layout on failure. Both category list tags stop the
     * refresh spinner on the current page so it can be pulled again.
     */
    @Override
    public void handleExceptionResponse(BaseRes response, String errMessage) {
        if (response.getReqtag().equals("rest/chapu/mine")) {
            myChapuView.findViewById(R.id.myChaPuNoDataLayout).setVisibility(View.VISIBLE);
            myChapuView.findViewById(R.id.myChaPuListLayout).setVisibility(View.GONE);
            ToastHelper.toastShort(ChaPuMainActivity.this, errMessage);
        } else if (response.getReqtag().equals("rest/chapu/detail")) {
            showToast(ChaPuMainActivity.this, "查询茶谱详情失败，请重试！");
        } else if (response.getReqtag().equals("rest/chapu/delmy")) {
            showToast(ChaPuMainActivity.this, "移除茶谱失败，请重试！");
        } else if (response.getReqtag().equals("rest/chapu/list") || response.getReqtag().equals("queryChapuNextPage")) {
            ((PullToRefreshListView) mViewList.get(currentPosition).findViewById(R.id.chaPuListView)).onRefreshComplete();
            ToastHelper.toastShort(ChaPuMainActivity.this, errMessage);
        }
    }

    @Override
    public void setTitleBarStyle(String flg) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 888 is the request code used when the edit screen is opened from onClick. A "yes" result
        // reloads the page the user is on.
        if (requestCode == 888 && data != null && data.getStringExtra("createChapuSuccess").equals("yes")) {
            if (currentPosition == 0) {
                getMyChaPuList();
            } else {
                pullToRefresh(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back2:
                finish();
                break;
            case R.id.createChapuText:
                Intent intent = new Intent();
                intent.setClass(ChaPuMainActivity.this, ChaPuDetailsEditActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 888);
                break;
            // Closes the popup, then reloads page 1 of the current category in the new order.
            case R.id.sortByTime:
                disDialog();
                orderByFlag=2;
                pullToRefresh(true);
                break;
            case R.id.sortByPopularity:
                disDialog();
                orderByFlag=1;
                pullToRefresh(true);
                break;
            // Opens the sort popup next to the title button that was tapped.
            case R.id.title_right2:
                flyDialog(v);
                break;
        }
    }



    /**
     * 我的茶谱
     */
    private void getMyChaPuList() {
        ChaPuRequest chapuRequest = new ChaPuRequest();
        chapuRequest.setBaseRes(MyChaPuListResponse.class);
        chapuRequest.setReqtag("rest/chapu/mine");
        List<SyncReqBean> syncReqBeans = new ArrayList<SyncReqBean>();
        SyncReqBean syncReqBean = new SyncReqBean();
        syncReqBean.setReqTag("rest/chapu/mine");
        Hashtable<String, Object> hashtablenew = new Hashtable<String, Object>();
        int userId = 0;
        if (UserCache.getInstance().getUserLoginInfo() != null) {
            userId = UserCache.getInstance().getUserLoginInfo().getUserId();
        }
        if (userId>0)
            hashtablenew.put("userId", userId);
        hashtablenew.put("page", 1);
        hashtablenew.put("num", 100);
        syncReqBean.setReqparm(hashtablenew);
        syncReqBeans.add(syncReqBean);
        chapuRequest.setSyncParams(syncReqBeans);
        SyncRequestManager.getInstance().send(ChaPuMainActivity.this, chapuRequest);
    }

    /**
     * 茶谱列表请求
     */
    private void getChaPuList() {
        ChaPuRequest chapuRequest = new ChaPuRequest();
        chapuRequest.setBaseRes(ChaPuListResponse.class);
        chapuRequest.setReqtag("rest/chapu/list");
        List<SyncReqBean> syncReqBeans = new ArrayList<SyncReqBean>();
        SyncReqBean syncReqBean = new SyncReqBean();
        syncReqBean.setReqTag("rest/chapu/list");
        Hashtable<String, Object> hashtablenew = new Hashtable<String, Object>();
        hashtablenew.put("sortId", chaPuTypeSortId);
        hashtablenew.put("order", orderByFlag);
        hashtablenew.put("page", 1);
        hashtablenew.put("num", 10);
        syncReqBean.setReqparm(hashtablenew);
        syncReqBeans.add(syncReqBean);
        chapuRequest.setSyncParams(syncReqBeans);
        SyncRequestManager.getInstance().send(ChaPuMainActivity.this, chapuRequest);
    }

    /**
     * 获取排序后的茶谱列表(加载下一页)
     *
     */
    private void getNextPageChapuList() {
        ChaPuRequest chapuRequest = new ChaPuRequest();
        chapuRequest.setBaseRes(ChaPuListResponse.class);
        chapuRequest.setReqtag("queryChapuNextPage");
        List<SyncReqBean> syncReqBeans = new ArrayList<SyncReqBean>();
        SyncReqBean syncReqBean = new SyncReqBean();
        syncReqBean.setReqTag("rest/chapu/list");
        Hashtable<String, Object> hashtablenew = new Hashtable<String, Object>();
        hashtablenew.put("sortId", chaPuTypeSortId);
        hashtablenew.put("order", orderByFlag);
        hashtablenew.put("page", mChapuCommentListPage);
        hashtablenew.put("num", 10);
        syncReqBean.setReqparm(hashtablenew);
        syncReqBeans.add(syncReqBean);
        chapuRequest.setSyncParams(syncReqBeans);
        SyncRequestManager.getInstance().send(ChaPuMainActivity.this, chapuRequest);
    }


    /**
     * mRefreshState decides between replacing the shared adapter's rows and appending to them.
     */
    private void setListViewData(List<ChaPuListInfo> chapuList) {
        if (mRefreshState) {
            otherChapuAdapter.setNewData(chapuList);
        } else {
            otherChapuAdapter.addData(chapuList);
        }
    }

    /**
     * Shows the empty layout when the list is empty. Otherwise the first five items go to the
     * common list and the rest to the more list, and the more heading is shown only when that list
     * has items. With 8 items that is 5 and 3.
     */
    private void refreshMyChapuLayout() {
        if (allMyChaPuList.size()==0) {
            myChapuView.findViewById(R.id.myChaPuNoDataLayout).setVisibility(View.VISIBLE);
            myChapuView.findViewById(R.id.myChaPuListLayout).setVisibility(View.GONE);
        } else {
            myChapuView.findViewById(R.id.myChaPuNoDataLayout).setVisibility(View.GONE);
            myChapuView.findViewById(R.id.myChaPuListLayout).setVisibility(View.VISIBLE);
            TextView myOtherChaPuText = (TextView) myChapuView.findViewById(R.id.myOtherChaPuText);
            myCommonChapuChaPuList.clear();
            myOtherChapuChaPuList.clear();
            if (allMyChaPuList.size()<=5) {
                myCommonChapuChaPuList.addAll(allMyChaPuList);
                myOtherChaPuText.setVisibility(View.GONE);
            } else {
                myOtherChaPuText.setVisibility(View.VISIBLE);
                myCommonChapuChaPuList.addAll(allMyChaPuList.subList(0,5));
                myOtherChapuChaPuList.addAll(allMyChaPuList.subList(5, allMyChaPuList.size()));
            }
            // Adapters are made on the first non-empty call with the list objects above. Later
            // calls only notify them, because those lists were changed in place.
            if (myOtherChapuChaPuAdapter == null) {
                myOtherChapuChaPuAdapter = new MyChaPuListViewAdapter(this, myOtherChapuChaPuList);
                myOtherChaPuListView.setAdapter(myOtherChapuChaPuAdapter);
            } else {
                myOtherChapuChaPuAdapter.notifyDataSetChanged();
            }
            if (myCommonChapuChaPuAdapter == null) {
                myCommonChapuChaPuAdapter = new MyChaPuListViewAdapter(this, myCommonChapuChaPuList);
                myCommonChaPuListView.setAdapter(myCommonChapuChaPuAdapter);
            } else {
                myCommonChapuChaPuAdapter.notifyDataSetChanged();
            }
        }
    }

    //移除茶谱
    private void removeChaPu() {
        ChaPuRequest chapuRequest = new ChaPuRequest();
        chapuRequest.setBaseRes(ChaPuDetailsResponse.class);
        chapuRequest.setReqtag("rest/chapu/delmy");
        List<SyncReqBean> syncReqBeans = new ArrayList<SyncReqBean>();
        SyncReqBean syncReqBean = new SyncReqBean();
        syncReqBean.setReqTag("rest/chapu/delmy");
        Hashtable<String, Object> hashtablenew = new Hashtable<String, Object>();
        hashtablenew.put("chapuId", chaPuId);
        int userId = 0;
        if (UserCache.getInstance().getUserLoginInfo() != null) {
            userId = UserCache.getInstance().getUserLoginInfo().getUserId();
        }
        if (userId>0)
            hashtablenew.put("userId", userId);
        syncReqBean.setReqparm(hashtablenew);
        syncReqBeans.add(syncReqBean);
        chapuRequest.setSyncParams(syncReqBeans);
        SyncRequestManager.getInstance().send(ChaPuMainActivity.this, chapuRequest);
    }


    /**
     * Fetches the full recipe for chaPuId. On success handleRequestResponse opens
     * ChaPuDetailsActivity with the result.
     */
    private void getChaPuDetails() {
        ChaPuRequest chapuRequest = new ChaPuRequest();
        chapuRequest.setBaseRes(ChaPuDetailsResponse.class);
        chapuRequest.setReqtag("rest/chapu/detail");
        List<SyncReqBean> syncReqBeans = new ArrayList<SyncReqBean>();
        SyncReqBean syncReqBean = new SyncReqBean();
        syncReqBean.setReqTag("rest/chapu/detail");
        Hashtable<String, Object> hashtablenew = new Hashtable<String, Object>();
        hashtablenew.put("chapuId", chaPuId);
        int userId = 0;
        if (UserCache.getInstance().getUserLoginInfo() != null) {
            userId = UserCache.getInstance().getUserLoginInfo().getUserId();
        }
        if (userId>0)
            hashtablenew.put("userId", userId);
        syncReqBean.setReqparm(hashtablenew);
        syncReqBeans.add(syncReqBean);
        chapuRequest.setSyncParams(syncReqBeans);
        SyncRequestManager.getInstance().send(ChaPuMainActivity.this, chapuRequest);
    }


    /**
     * Action sheet for the user's own recipes with three choices: make tea now, browse, and
     * remove. It is built fresh on every tap.
     */
    private void showMyChapuPopupWindow() {
        myChapuPopupWindow = null;
        myChapuPopupWindow = new ActionSheetDialog(ChaPuMainActivity.this);
        myChapuPopupWindow.builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("立即沏茶", ActionSheetDialog.SheetItemColor.Black,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // "firstEnter" in the "ConnectMachine" preferences defaults to true. While
                        // it is true, brewing starts on the find-new-machine screen in first mode,
                        // and otherwise on the machine list. chaPuId and chaPuName are read when
                        // the option is tapped.
                        boolean isFirstConnect = com.framework.a.a.MySharedPreferences.getInstance(MyApplication.getInstance().getBaseContext(), "ConnectMachine").getBoolean(
                                "firstEnter", true);
                        if (isFirstConnect == true) {
                            Intent intent1 = new Intent(ChaPuMainActivity.this, TeaFindNewMachinePageActivity.class);
                            intent1.putExtra("isFirstMode", true);
                            intent1.putExtra("isFastMode", false);
                            intent1.putExtra("fromChapuID", chaPuId);
                            intent1.putExtra("fromChapuName", chaPuName);
                            startActivity(intent1);
                        } else {
                            Intent intent1 = new Intent(ChaPuMainActivity.this, TeaChooseMachineListPageActivity.class);
                            intent1.putExtra("isFastMode", false);
                            intent1.putExtra("fromChapuID", chaPuId);
                            intent1.putExtra("fromChapuName", chaPuName);
                            startActivity(intent1);
                        }
                    }
                }).addSheetItem("浏览茶谱", ActionSheetDialog.SheetItemColor.Black,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        getChaPuDetails();
                    }
                })
                .addSheetItem("移除茶谱", ActionSheetDialog.SheetItemColor.Black,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                removeChaPu();
                            }
                        }).show();
    }

    /**
     * Same sheet as for the user's own recipes but without the remove choice. It serves the
     * category lists and the three image views.
     */
    private void showOtherChapuTypePopupWindow() {
        otherChapuTypePopupWindow = null;
        otherChapuTypePopupWindow = new ActionSheetDialog(ChaPuMainActivity.this);
        otherChapuTypePopupWindow.builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("立即沏茶", ActionSheetDialog.SheetItemColor.Black,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        boolean isFirstConnect = com.framework.a.a.MySharedPreferences.getInstance(MyApplication.getInstance().getBaseContext(), "ConnectMachine").getBoolean(
                                "firstEnter", true);
                        if (isFirstConnect == true) {
                            Intent intent1 = new Intent(ChaPuMainActivity.this, TeaFindNewMachinePageActivity.class);
                            intent1.putExtra("isFirstMode", true);
                            intent1.putExtra("isFastMode", false);
                            intent1.putExtra("fromChapuID", chaPuId);
                            intent1.putExtra("fromChapuName", chaPuName);
                            startActivity(intent1);
                        } else {
                            Intent intent1 = new Intent(ChaPuMainActivity.this, TeaChooseMachineListPageActivity.class);
                            intent1.putExtra("isFastMode", false);
                            intent1.putExtra("fromChapuID", chaPuId);
                            intent1.putExtra("fromChapuName", chaPuName);
                            startActivity(intent1);
                        }
                    }
                })
                .addSheetItem("浏览茶谱", ActionSheetDialog.SheetItemColor.Black,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                getChaPuDetails();
                            }
                        }).show();
    }

    // 首次下拉刷新和上啦加载刷新完成后，更新UI
    private void successCommentRefreshLayout(List<ChaPuListInfo> chapuList) {
        if (chapuList != null) {
            setListViewData(chapuList);
        }
        ((PullToRefreshListView) mViewList.get(currentPosition).findViewById(R.id.chaPuListView)).onRefreshComplete();
    }

    @Override
    protected void onStop() {
        disDialog();
        super.onStop();
    }

    //----------------------------------------pullToRefresh---------------------------------
    // 实例化监听对象
    PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        // 下拉刷新
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Without a network connection the spinner is stopped at once and no request is sent.
            if (NetworkUtils.isNetworkAvailable(ChaPuMainActivity.this.getBaseContext())) {
                pullToRefresh(true);
            } else {
                refreshView.onRefreshComplete();
            }
        }

        // 上拉加载更多
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (NetworkUtils.isNetworkAvailable(ChaPuMainActivity.this.getBaseContext())) {
                pullToRefresh(false);
            } else {
                refreshView.onRefreshComplete();
            }
        }
    };


    /**
     * Sends page 1 for a reload or the next page for a pull-up, then records which one it was so
     * setListViewData can replace or append.
     */
    protected void pullToRefresh(boolean isRefresh) {
        if (isRefresh) {
            getChaPuList();
        } else {
            getNextPageChapuList();
        }
        mRefreshState = isRefresh;
    }
//-----------------------------PUll 自定义Dialog---------------------------------------------

private void flyDialog(View v) {
    // Builds the sort popup. Both options send their clicks to onClick, which closes the popup and
    // reloads in the chosen order.
    View view = getLayoutInflater().inflate(R.layout.dialog_operation, null);
    view.findViewById(R.id.sortByTime).setOnClickListener(this);
    // Turns the row gray while pressed and clears it on release. Returning false lets the click
    // still reach onClick.
    view.findViewById(R.id.sortByTime).setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setBackgroundColor(Color.GRAY);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                v.setBackgroundColor(Color.TRANSPARENT);
            }

            return false;
        }
    });
    view.findViewById(R.id.sortByPopularity).setOnClickListener(this);
    // Same pressed feedback as the time option. Returning false here also lets the click reach
    // onClick.
    view.findViewById(R.id.sortByPopularity).setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setBackgroundColor(Color.GRAY);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                v.setBackgroundColor(Color.TRANSPARENT);
            }

            return false;
        }
    });
    // Stored so that disDialog can close it from onClick or onStop.
    easyDialog = new EasyDialog(this);
    easyDialog.setLayout(view)
            .setBackgroundColor(getResources().getColor(R.color.color_transparent))
            .setGravity(1)
            .setAnimationTranslationShow(0, 350, 400, 0)
            .setAnimationTranslationDismiss(0, 350, 0, 400)
            .setLocationByAttachedView(v)
            .setTouchOutsideDismiss(true)
            .setMatchParent(false)
            .setMarginLeftAndRight(400, 20)
            .show();
}


/**
 * Does nothing when no popup is shown, and clears the field after closing one.
 */
private void disDialog() {
    if (easyDialog != null) {
        easyDialog.dismiss();
        easyDialog = null;
    }
}

}
