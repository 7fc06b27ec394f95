/*
 * Shows one product's detail page for the id taken from the launching Intent's "id" extra.
 * initViews clears the shared UserCache lists and binds the views and the two list adapters.
 * initData registers callbacks on the detail and comment singletons and starts their requests,
 * using the id and views initViews has set. The detail callback fills the banner, text, like state
 * and image list, and the comment callback feeds the comment adapter and ends any pull refresh.
 * onClick drives the like toggle, the comment form, the tab switch and the buy button.
 */
package com.ixbelio.android.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.CBPageAdapter;
import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.ixbelio.android.MyApplication;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.modle.bean.QryCommentsMessage;
import com.ixbelio.android.modle.bean.YouPinDetaiBannerListMessage;
import com.ixbelio.android.modle.bean.YouPinListMessage;
import com.ixbelio.android.modle.business.QryCommentsBusiness;
import com.ixbelio.android.modle.business.YouPinListDetailBusiness;
import com.ixbelio.android.modle.response.YouPinListDetailRes;
import com.ixbelio.android.ui.adapter.QryCommentsListAdapter;
import com.ixbelio.android.ui.adapter.YouPinDetailImgListAdapter;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.android.ui.widget.LinearLayoutForListView_xl;
import com.ixbelio.teaman.R;
import com.framework.network.NetworkUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class GoodsDetailPageActivity extends BaseActivity {
    /**
     * Product id read from the "id" extra in initViews; it stays 0 if the extra is absent, and
     * every detail, like, comment and list request sends it.
     */
    private int id = 0;
    private EditText comment_edit;
    private ConvenientBanner convenientBanner;
    /**
     * Number of banner pages last set by upConvenientBannerUI; while it is 0, onResume and onPause
     * leave the banner's auto-turning alone.
     */
    private int convenientBanner_size = 0;

    private PullToRefreshScrollView mPullRefreshScrollView;
    private ScrollView mScrollView;

    private LinearLayoutForListView_xl youpin_image_listview;
    private LinearLayoutForListView_xl youpin_pl_listview;

    private YouPinDetailImgListAdapter mYouPinDetailImgListAdapter;
    private QryCommentsListAdapter mQryCommentsListAdapter;
    /**
     * Set true by a pull-down on the comment tab so the next successful comment load clears the
     * cached comment list before setting new data; a pull-up sets it false.
     */
    private boolean isUpReflush = false;

    private LinearLayout imagelayout;
    private FrameLayout commentlayout;
    private RelativeLayout commentpage_send_layout;
    private RelativeLayout bottomlayout;
    private Button tabimage;
    private Button tabcontent;

    private TextView productname;
    private TextView productinfo;
    private Button tianmaobtn = null;
    private Button likebtn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goodsdetailpage;
    }

    @Override
    protected void init() {
    }

    @Override
    protected void setListener() {
    }

    /**
     * Each callback is set on a shared singleton, so it replaces whatever listener that singleton
     * held before; the callbacks touch views, so initViews must already have bound them.
     */
    @Override
    protected void initData() {
        //发表评论//
        YouPinListDetailBusiness.getInstance().setmOnYouPinPlCallBack(new YouPinListDetailBusiness.OnYouPinPlCallBack() {
            @Override
            public void onYouPinPlFailed(String code, String message) {
                ToastHelper.toastLong(GoodsDetailPageActivity.this, message);
            }

            @Override
            public void onYouPinPlSucceed(String message) {
                // After a comment is posted, the input bar is swapped back for the bottom bar and
                // comments are reloaded with the same true flag used by the first load and by
                // pull-down.
                commentpage_send_layout.setVisibility(View.GONE);
                bottomlayout.setVisibility(View.VISIBLE);
                ToastHelper.toastLong(GoodsDetailPageActivity.this, "评论成功");
                QryCommentsBusiness.getInstance().getYouPinList(true, id);
            }
        });
        //点赞//
        YouPinListDetailBusiness.getInstance().setmOnYouPinListLikeCallBack(new YouPinListDetailBusiness.OnYouPinListLikeCallBack() {
            @Override
            public void onYouPinListLikeFailed(String code, String message) {
                ToastHelper.toastLong(GoodsDetailPageActivity.this, message);
            }

            // Like and unlike successes keep likeInt in step with the button image, since onClick
            // reads likeInt to decide which request to send.
            @Override
            public void onYouPinListLikeSucceed(String message) {
                likebtn.setBackgroundResource(R.drawable.youpinlike_sel);
                likeInt = 1;
            }
        });
        //取消点赞//
        YouPinListDetailBusiness.getInstance().setmOnYouPinListDelLikeCallBack(new YouPinListDetailBusiness.OnYouPinListDelLikeCallBack() {
            @Override
            public void onYouPinListDelLikeFailed(String code, String message) {
                ToastHelper.toastLong(GoodsDetailPageActivity.this, message);
            }

            @Override
            public void onYouPinListDelLikeSucceed(String message) {
                likebtn.setBackgroundResource(R.drawable.youpinlike_nomal);
                likeInt = 0;
            }
        });
        YouPinListDetailBusiness.getInstance().getNewYouPinListDetail(id);
        YouPinListDetailBusiness.getInstance().setmOnYouPinListDetailCallBack(
                new YouPinListDetailBusiness.OnYouPinListDetailCallBack() {
                    @Override
                    public void onYouPinListDetailFailed(String code,
                                                         String message) {
                        ToastHelper.toastLong(GoodsDetailPageActivity.this, message);
                    }

                    @Override
                    public void onYouPinListDetailSucceed(String message, YouPinListDetailRes res) {
                        // Each banner URL is paired with the product price so every banner page
                        // can show the price label; an empty URL list leads upConvenientBannerUI
                        // to leave the banner unchanged.
                        List<String> bannerlist = res.getMsg().getBannerImg();
                        int price = res.getMsg().getPrice();//商品的价格//
                        List<YouPinDetaiBannerListMessage> bannerlist_setdatalist = new ArrayList<YouPinDetaiBannerListMessage>();
                        for (int i = 0; i < bannerlist.size(); i++) {
                            YouPinDetaiBannerListMessage mbanmsg = new YouPinDetaiBannerListMessage();
                            mbanmsg.setImgUrl(bannerlist.get(i));
                            mbanmsg.setPrice(price);
                            bannerlist_setdatalist.add(mbanmsg);
                        }
                        productname.setText(res.getMsg().getName());
                        productinfo.setText(res.getMsg().getText());
                        buyLinkUrl = res.getMsg().getBuyLink();//购买链接//
                        source = res.getMsg().getSource();//购买来源//
                        type = res.getMsg().getType();//商品类别//

                        // likeInt takes the server's liked value as is; only 1 switches the button
                        // to the selected image, and a value other than 0 or 1 makes the like
                        // button do nothing in onClick.
                        int like = res.getMsg().getLiked();//是否喜欢//
                        likeInt = like;//是否喜欢//
                        if (like == 1) {
                            likebtn.setBackgroundResource(R.drawable.youpinlike_sel);
                        }
                        // The comment tab caption carries the count, e.g. a count of 12 gives
                        // "评论(12)".
                        tabcontent.setText("评论(" + res.getMsg().getCommentNum() + ")");
                        tianmaobtn.setText(res.getMsg().getBuyLinkCaption());//按钮显示//
                        upConvenientBannerUI(bannerlist_setdatalist);

                        // Detail images are appended to the shared cache list that initViews
                        // emptied, then upData redraws the image list from it.
                        List<String> detailImgList = res.getMsg().getDetailImg();
                        for (int i = 0; i < detailImgList.size(); i++) {
                            YouPinListMessage ytlist = new YouPinListMessage();
                            ytlist.setImg(detailImgList.get(i));
                            UserCache.getInstance().getmYouPinDetailImgList().add(ytlist);
                        }
                        youpin_image_listview.upData();
                    }
                });

        // The first comment load uses the true flag, as pull-down does; pull-up uses false.
        QryCommentsBusiness.getInstance().getYouPinList(true, id);

        QryCommentsBusiness.getInstance().setmOnPullToRefreshYouPinListCallBack(
                new QryCommentsBusiness.OnPullToRefreshQryCommentsBusinessCallBack() {
                    @Override
                    public void onPullToRefreshQryCommentsBusinessFailed(
                            String code, String message) {
                        mPullRefreshScrollView.onRefreshComplete();
                    }

                    @Override
                    public void onPullToRefreshQryCommentsBusinessSucceed(
                            String message,
                            List<QryCommentsMessage> mList) {
                        // A null list leaves the adapter untouched, but the refresh indicator is
                        // still closed below in every case.
                        if (mList != null) {
                            if (isUpReflush) {
                                UserCache.getInstance().clearmQryCommentsListCache();
                                isUpReflush = false;
                            }
                            mQryCommentsListAdapter.setData(mList);
                            youpin_pl_listview.upData();
                        }
                        mPullRefreshScrollView.onRefreshComplete();
                    }
                });
    }

    @Override
    protected void initViews() {
        // These singleton lists outlive the activity, so they are emptied here before this
        // product's data is loaded into them.
        UserCache.getInstance().getmQryCommentsList().clear();
        UserCache.getInstance().getmYouPinDetailImgList().clear();
        UserCache.getInstance().getmYouPinListBanner().clear();

        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText(getResources().getString(R.string.youpindetail));

        Intent intent = getIntent();
        id = intent.getIntExtra("id", 0);

        findViewById(R.id.title_back).setOnClickListener(this);
        likebtn = (Button) findViewById(R.id.likebtn);
        likebtn.setOnClickListener(this);
        findViewById(R.id.ltbtn).setOnClickListener(this);
        findViewById(R.id.comment_send).setOnClickListener(this);
        comment_edit = (EditText) findViewById(R.id.comment_edit);
        commentpage_send_layout = (RelativeLayout) findViewById(R.id.commentpage_send_layout);
        imagelayout = (LinearLayout) findViewById(R.id.imagelayout);
        commentlayout = (FrameLayout) findViewById(R.id.commentlayout);
        tabcontent = (Button) findViewById(R.id.tabcontent);
        tabcontent.setOnClickListener(this);
        tabimage = (Button) findViewById(R.id.tabimage);
        tabimage.setOnClickListener(this);
        productname = (TextView) findViewById(R.id.productname);
        productinfo = (TextView) findViewById(R.id.productinfo);
        tianmaobtn = (Button) findViewById(R.id.tianmaobtn);
        tianmaobtn.setOnClickListener(this);
        System.out.println("#####product id####" + id);
        convenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner);//轮播显示控件//
        bottomlayout = (RelativeLayout) findViewById(R.id.bottomlayout);
        youpin_image_listview = (LinearLayoutForListView_xl) findViewById(R.id.youpin_image_listview);
        mYouPinDetailImgListAdapter = new YouPinDetailImgListAdapter(this);
        youpin_image_listview.setAdapter(mYouPinDetailImgListAdapter);

        youpin_pl_listview = (LinearLayoutForListView_xl) findViewById(R.id.youpin_pl_listview);
        mQryCommentsListAdapter = new QryCommentsListAdapter(this);
        youpin_pl_listview.setAdapter(mQryCommentsListAdapter);

        // The pull-to-refresh wrapper owns the scroll view; getRefreshableView returns the inner
        // ScrollView, which is scrolled back to the top.
        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.fragment_recommend_pull_refresh_scrollview);
        mPullRefreshScrollView.setOnRefreshListener(onRefreshListener2);
        mScrollView = mPullRefreshScrollView.getRefreshableView();
        mScrollView.smoothScrollTo(0, 0);
    }

    /**
     * True only while the comment tab is shown, so pulling on the image tab never starts a comment
     * request.
     */
    private boolean isUpdateReflush() {
        return ((commentlayout.getVisibility() == View.VISIBLE) ? true : false);
    }

    PullToRefreshBase.OnRefreshListener2<ScrollView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            // With no network or on the image tab, the refresh is ended at once so the indicator
            // does not stay open.
            if (NetworkUtils.isNetworkAvailable(GoodsDetailPageActivity.this) && isUpdateReflush()) {
                isUpReflush = true;
                QryCommentsBusiness.getInstance().getYouPinList(true, id);
            } else {
                mPullRefreshScrollView.onRefreshComplete();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            if (NetworkUtils.isNetworkAvailable(GoodsDetailPageActivity.this) && isUpdateReflush()) {
                // Pull-up sends false and clears isUpReflush, so the cached comments are kept when
                // the result arrives.
                isUpReflush = false;
                QryCommentsBusiness.getInstance().getYouPinList(false, id);
            } else {
                mPullRefreshScrollView.onRefreshComplete();
            }
        }
    };

    /**
     * 0 means not liked and 1 liked; set from the detail result and by the like and unlike
     * callbacks. buyLinkUrl and source below also come from the detail result and steer the buy
     * button.
     */
    private int likeInt = 0;
    private String buyLinkUrl = "";
    private int source = 0;
    private int type = 0;

    @Override
    public void onClick(View v) {
        // Read once per click; null means no logged-in user, and the like, comment-open and send
        // actions then start the relogin screen with a toast instead.
        LoginUserInfoMessage mLoginUsermsg = UserCache.getInstance().getUserLoginInfo();
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.tianmaobtn:
                //识别跳转购物客户端//
                Log.e("##GoodsDetailPage##", "##"+source+"##"+buyLinkUrl);
                // source picks the client: 1 and 2 target the same package and detail activity, 3
                // a second one, and any other value, including the default 0, opens the link with
                // a plain VIEW intent. When the checked package is not installed the plain VIEW
                // intent is used as well.
                switch (source) {
                    case 1:
                        if (checkApkExist(this, "com.taobao.taobao")) {
                            jumpClient("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity", buyLinkUrl);
                        }else {
                            openAppWebView(buyLinkUrl);
                        }
                        break;
                    case 2:
                        if (checkApkExist(this, "com.taobao.taobao")) {
                            jumpClient("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity", buyLinkUrl);
                        }else {
                            openAppWebView(buyLinkUrl);
                        }
                        break;
                    case 3:
                        if (checkApkExist(this, "com.jingdong.app.mall123")) {
                            jumpClient("com.jingdong.app.mall", "com.jingdong.app.mall.activity.ProductDetailActivity", buyLinkUrl);
                        }else {
                            openAppWebView(buyLinkUrl);
                        }
                        break;
                    default:
                        openAppWebView(buyLinkUrl);
                        break;
                }
                break;
            case R.id.likebtn:
                // likeInt 0 sends a like and 1 sends an unlike; the button image and likeInt
                // change only in the success callbacks, not here.
                if (likeInt == 0) {
                    if (mLoginUsermsg != null) {
                        YouPinListDetailBusiness.getInstance().getNewYouPinLike(id);
                    } else {
                        startReloginActivity();
                        ToastHelper.toastShort(this, getResources().getString(R.string.please_login));
                    }
                } else if (likeInt == 1) {
                    if (mLoginUsermsg != null) {
                        YouPinListDetailBusiness.getInstance().getNewYouPinDelLike(id);
                    } else {
                        startReloginActivity();
                        ToastHelper.toastShort(this, getResources().getString(R.string.please_login));
                    }
                }
                break;
            case R.id.ltbtn:
                if (mLoginUsermsg != null) {
                    commentpage_send_layout.setVisibility(View.VISIBLE);
                    bottomlayout.setVisibility(View.GONE);
                } else {
                    startReloginActivity();
                    ToastHelper.toastShort(this, getResources().getString(R.string.please_login));
                }
                break;
            case R.id.comment_send:
                if (mLoginUsermsg != null) {
                    String plstr = comment_edit.getText().toString();
                    // Only an empty string is refused; text made only of spaces is sent as is.
                    if (plstr.equals("") || plstr.length() <= 0) {
                        ToastHelper.toastShort(this, getResources().getString(R.string.add_comment_content));
                    } else {
                        YouPinListDetailBusiness.getInstance().getNewYouPinPl(id, plstr);
                    }
                } else {
                    startReloginActivity();
                    ToastHelper.toastShort(this, getResources().getString(R.string.please_login));
                }
                break;
            // The comment tab shows the comment list and, through isUpdateReflush, enables pull
            // refresh; both tabs hide the input bar and show the bottom bar.
            case R.id.tabcontent:
                commentpage_send_layout.setVisibility(View.GONE);
                tabimage.setTextColor(getResources().getColor(R.color.youpintab2));
                tabcontent.setTextColor(getResources().getColor(R.color.youpintab1));
                imagelayout.setVisibility(View.GONE);
                commentlayout.setVisibility(View.VISIBLE);
                bottomlayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tabimage:
                commentpage_send_layout.setVisibility(View.GONE);
                imagelayout.setVisibility(View.VISIBLE);
                commentlayout.setVisibility(View.GONE);
                tabimage.setTextColor(getResources().getColor(R.color.youpintab1));
                tabcontent.setTextColor(getResources().getColor(R.color.youpintab2));
                bottomlayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void setTitleBarStyle(String titledesc) {

    }


    /**
     * 刷新网络图片轮播
     */
    @SuppressWarnings("unchecked")
    public void upConvenientBannerUI(List<YouPinDetaiBannerListMessage> list) {
        // A null or empty list returns without touching the banner or convenientBanner_size, so
        // auto-turning stays off.
        if (list != null && list.size() > 0) {
            convenientBanner_size = list.size();
            convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                @Override
                public NetworkImageHolderView createHolder() {
                    return new NetworkImageHolderView();
                }
            }, list).setPageIndicator(new int[]{R.drawable.index_off, R.drawable.index_on})
                    .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);

            // Pages turn every 5000 ms; onPause stops this and onResume restarts it at the same
            // interval.
            convenientBanner.startTurning(5000);
        }
    }

    /**
     * Builds and binds one banner page: the banner calls createView to inflate the layout and keep
     * the image and label views, then UpdateUI for each position, so UpdateUI relies on createView
     * having run first.
     */
    public class NetworkImageHolderView implements CBPageAdapter.Holder<YouPinDetaiBannerListMessage> {
        private ImageView imageView;
        private TextView tv;
        private YouPinDetaiBannerListMessage message;

        @Override
        public View createView(Context context) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.carousel_item_item_xl, null);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            tv = (TextView) itemView.findViewById(R.id.likenum);
            return itemView;
        }

        @Override
        public void UpdateUI(Context context, int position, YouPinDetaiBannerListMessage data) {
            message = data;
            ImageLoader.getInstance().displayImage(message.getImgUrl(), imageView);
            // The price is held in hundredths: 1999 / 100.0 = 19.99, shown as "￥19.99", and 5
            // gives "￥0.05".
            tv.setText("￥" + String.format("%.2f", message.getPrice() / 100.0));
        }
    }

    @Override
    public void parseAction(String actionurl) {

    }

    @Override
    protected void onResume() {
        // convenientBanner_size is above 0 only after a non-empty banner list was set, so no
        // turning is started on an empty banner.
        super.onResume();
        // 开始自动翻页
        if (convenientBanner != null && convenientBanner_size > 0) {
            convenientBanner.startTurning(5000);
        }
    }

    // 停止自动翻页
    @Override
    protected void onPause() {
        super.onPause();
        if (convenientBanner != null && convenientBanner_size > 0) {
            convenientBanner.stopTurning();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the application's activity list; onDestroy removes it again before the
        // base teardown.
        MyApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        MyApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /*****************************
     * 根据包名判断包是否已经安装
     ****************************/
    public boolean checkApkExist(Context context, String packageName) {
        // Returns true only when the package manager finds the package; an empty or null name and
        // NameNotFoundException both give false. GET_UNINSTALLED_PACKAGES also matches packages
        // whose data was kept after uninstall.
        if (!TextUtils.isEmpty(packageName)) {
            try {
                if (context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES) != null) {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        return false;
    }

    //通过网址打开页面//
    private void openAppWebView(String url) {
        // Implicit VIEW intent: the system picks an app that handles the link's scheme, such as a
        // browser for an http URL.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    //通过包名跳转到购物客户端//
    private void jumpClient(String PackageName, String ActivityName, String Url) {
        // setClassName makes the intent explicit, so the URL goes straight to the named activity
        // of the named package instead of being resolved by the system.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(Url));
        intent.setClassName(PackageName, ActivityName);
        startActivity(intent);
    }
}
