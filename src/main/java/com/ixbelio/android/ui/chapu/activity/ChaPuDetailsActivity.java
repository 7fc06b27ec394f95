/*
 * Shows the details of one tea recipe (chapu) handed over in the launching intent, and lets the
 * user collect it, like or unlike it, follow its creator, comment, share it, or start brewing it
 * on a machine. init reads the recipe message from the extras, and initViews then fills every view
 * from that one object, so init has to run first. Clicks either send a tagged request through
 * chaPuBusinessInterface, whose success or failure comes back to handleRequestResponse or
 * handleExceptionResponse by the same tag, or open another page. The message object is the shared
 * state: handlers update its collected, liked, like-count, relation and comment-count fields so
 * the next click sees the current state.
 */
package com.ixbelio.android.ui.chapu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.SyncModle.SyncReqBean;
import com.ixbelio.android.modle.SyncModle.SyncRequestManager;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.modle.business.AttentionBusiness;
import com.ixbelio.android.ui.activity.BaseActivity;
import com.ixbelio.android.ui.chapu.adapter.ChaPuParameterAdapter;
import com.ixbelio.android.ui.chapu.bean.ChaPuType;
import com.ixbelio.android.ui.chapu.request.ChaPuRequest;
import com.ixbelio.android.ui.chapu.response.ChaPuDetailsResponse;
import com.ixbelio.android.ui.maketea.activity.TeaChooseMachineListPageActivity;
import com.ixbelio.android.ui.maketea.activity.TeaFindNewMachinePageActivity;
import com.ixbelio.android.ui.util.PageUtils;
import com.ixbelio.android.ui.widget.CircleImageView;
import com.ixbelio.android.ui.widget.ScrollViewListView;
import com.ixbelio.teaman.R;
import com.framework.a.a.MySharedPreferences;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 茶谱详情页面
 *
 */
public class ChaPuDetailsActivity extends BaseActivity {
    /**
     * Intent extras kept from init; the comment click reuses this same Bundle, so the comment page
     * receives the original extras plus chapuId.
     */
    private Bundle bundle;
    private List<ChaPuType> chaPuTypeList;
    /**
     * The recipe being shown; every view and request reads from it, and the success handlers write
     * back into it so later clicks pick the right action.
     */
    private ChaPuDetailsResponse.Message chaPuDetailsResponseMessage;
    private ScrollViewListView chaPuMakeTeaListView;
    private TextView chaPuCreatorAttention;
    private TextView bottom_comment_tv;//评论数
    private ImageView bottom_collection_img;
    private TextView bottom_collection_tv;//喜欢数
    private ImageView isCollectImage;
    /**
     * Logged-in user's id, or 0 when nobody was logged in at init; 0 makes the creator check treat
     * the viewer as a stranger and keeps userId out of requests.
     */
    int userId = 0;

    @Override
    public void setTitleBarStyle(String currentPage) {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chapu_details;
    }

    @Override
    protected void init() {
        // Expects the extras to hold a serialized recipe message under
        // "chaPuDetailsResponseMessage"; initViews dereferences it without a null check.
        bundle = getIntent().getExtras();
        chaPuDetailsResponseMessage = (ChaPuDetailsResponse.Message) bundle.getSerializable("chaPuDetailsResponseMessage");
        chaPuTypeList = (List<ChaPuType>) bundle.getSerializable("chaPuTypeList");
        if (UserCache.getInstance().getUserLoginInfo() != null) {
            userId = UserCache.getInstance().getUserLoginInfo().getUserId();
        }
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.title_back2)).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_tv2)).setText("茶谱详情");
        isCollectImage = (ImageView) findViewById(R.id.isCollectImage);
        isCollectImage.setOnClickListener(this);
        // Collected flag 0 means not yet collected; any other value shows the collected icon.
        if (chaPuDetailsResponseMessage.getCollected() == 0)
            isCollectImage.setImageDrawable(getResources().getDrawable(R.drawable.uncollect));
        else
            isCollectImage.setImageDrawable(getResources().getDrawable(R.drawable.collected));
        ((ScrollView) findViewById(R.id.chapuDetailsScrollView)).smoothScrollTo(0, 20);
        CircleImageView chapuImageView = (CircleImageView) findViewById(R.id.chapuImageView);
        TextView chapuNameView = (TextView) findViewById(R.id.chapuNameText);
        TextView chapuTypeView = (TextView) findViewById(R.id.chapuTypeText);
        TextView chapuShapeView = (TextView) findViewById(R.id.chapuShapeText);
        TextView chapuBrandView = (TextView) findViewById(R.id.chapuBrandText);
        TextView chapuAmountView = (TextView) findViewById(R.id.chapuTeaMeasureTextView);
        TextView chapuAwakeView = (TextView) findViewById(R.id.chapuWakeTeaText);
        TextView chapuMakeTimesView = (TextView) findViewById(R.id.chapuTeaNumText);
        TextView chapuDescView = (TextView) findViewById(R.id.chapuDetailsText);
        // Loads the recipe picture asynchronously, with chapu_default as the placeholder image.
        MyApplication.getInstance().getVolleyService().loadImage(chaPuDetailsResponseMessage.getChapuImg(), chapuImageView, R.drawable.chapu_default);
        chapuNameView.setText(chaPuDetailsResponseMessage.getChapuName());
        chapuTypeView.setText(chaPuDetailsResponseMessage.getSortName());
        // Only shape 1 shows the pressed-tea label; every other value, including 0, falls back to
        // loose tea.
        chapuShapeView.setText(chaPuDetailsResponseMessage.getShape() == 1 ? "紧压茶" : "散茶");
        chapuBrandView.setText(chaPuDetailsResponseMessage.getBrand());
        // Amount is shown in grams, e.g. amount 8 becomes "8克"; make times below gets " 泡"
        // appended the same way.
        chapuAmountView.setText(chaPuDetailsResponseMessage.getAmount() + "克");
        chapuAwakeView.setText(chaPuDetailsResponseMessage.getAwake() == 1 ? "是" : "否");
        chapuMakeTimesView.setText(chaPuDetailsResponseMessage.getMakeTimes() + " 泡");
        // A null, empty or whitespace-only description hides both the description text and the
        // divider line above it, so no empty block is left behind.
        if (chaPuDetailsResponseMessage.getDesc() != null && chaPuDetailsResponseMessage.getDesc().trim().length() > 0) {
            chapuDescView.setText(chaPuDetailsResponseMessage.getDesc());
        } else {
            findViewById(R.id.chapuTeaNumLine).setVisibility(View.GONE);
            chapuDescView.setVisibility(View.GONE);
        }

        chaPuMakeTeaListView = (ScrollViewListView) findViewById(R.id.chaPuMakeTeaListView);
        // The brewing parameter rows come straight from the message and are listed inside the
        // scroll view.
        ChaPuParameterAdapter adapter = new ChaPuParameterAdapter(ChaPuDetailsActivity.this, chaPuDetailsResponseMessage.getParameter());
        chaPuMakeTeaListView.setAdapter(adapter);



        CircleImageView creatorImageView = (CircleImageView) findViewById(R.id.chaPuCreatorImage);
        creatorImageView.setOnClickListener(this);
        MyApplication.getInstance().getVolleyService().loadImage(
                chaPuDetailsResponseMessage.getAvatar(), creatorImageView, R.drawable.default_avatar);
        ((TextView) findViewById(R.id.chaPuCreatorName)).setText(chaPuDetailsResponseMessage.getNickname());
        ((TextView) findViewById(R.id.chaPuCreateTime)).setText("创建时间 " + chaPuDetailsResponseMessage.getPublicTime().substring(5, 10));
        chaPuCreatorAttention = (TextView) findViewById(R.id.chaPuCreatorAttention);
        chaPuCreatorAttention.setOnClickListener(this);
        // When the viewer is the creator, the attention button is left as the layout defines it;
        // it is still clickable, since its listener is set above.
        if (chaPuDetailsResponseMessage.getUserId() != userId) {
            // Relation 0 means the viewer does not follow the creator; any other value is treated
            // as following and gets the grey style.
            if (chaPuDetailsResponseMessage.getRelation() == 0) {//未关注
                chaPuCreatorAttention.setTextColor(getResources().getColor(R.color.bg_4cc8c8));
                chaPuCreatorAttention.setText(getResources().getString(R.string.attention));
                chaPuCreatorAttention.setBackgroundResource(R.drawable.attention);
            } else {
                chaPuCreatorAttention.setTextColor(getResources().getColor(R.color.bg_999999));
                chaPuCreatorAttention.setText(getResources().getString(R.string.attentioned));
                chaPuCreatorAttention.setBackgroundResource(R.drawable.attention_gray);
            }
        }
        /**
         * 评论、喜欢及分享
         */
        ((LinearLayout) findViewById(R.id.bottom_comment_layout)).setOnClickListener(this);
        bottom_comment_tv = (TextView) findViewById(R.id.bottom_comment_tv);
        // Appending "" turns the int count into text so setText does not treat it as a resource
        // id.
        bottom_comment_tv.setText(chaPuDetailsResponseMessage.getCommentNum() + "");

        ((LinearLayout) findViewById(R.id.bottom_collection_layout)).setOnClickListener(this);
        bottom_collection_img = (ImageView) findViewById(R.id.bottom_collection_img);
        // Liked 0 shows the grey heart; these counters change only after a like or unlike request
        // succeeds.
        if (chaPuDetailsResponseMessage.getLiked() == 0)
            bottom_collection_img.setBackgroundResource(R.drawable.like_gray);
        else
            bottom_collection_img.setBackgroundResource(R.drawable.like);
        bottom_collection_tv = (TextView) findViewById(R.id.bottom_collection_tv);
        bottom_collection_tv.setText(chaPuDetailsResponseMessage.getLikeNum() + "");
        ((LinearLayout) findViewById(R.id.bottom_share_layout)).setOnClickListener(this);


        ((Button) findViewById(R.id.makeTeaButton)).setOnClickListener(this);

    }

    @Override
    protected void initData() {
    }

    @Override
    public void handleRequestResponse(BaseRes baseRes) {
        // Routes each response by the request tag set in chaPuBusinessInterface; only this success
        // path changes the recipe state, so the UI always reflects what the server accepted.
        if (baseRes.getReqtag().equals("rest/chapu/collect")) {
            showToast(this, "茶谱收藏成功！");
            chaPuDetailsResponseMessage.setCollected(1);
            isCollectImage.setImageDrawable(getResources().getDrawable(R.drawable.collected));
        } else if (baseRes.getReqtag().equals("rest/chapu/like")) {//喜欢
            showToast(this, "已喜欢！");
            bottom_collection_img.setBackgroundResource(R.drawable.like);
            chaPuDetailsResponseMessage.setLiked(1);
            // Like count is bumped locally rather than reloaded: with 5 likes, a successful like
            // sets liked to 1 and shows 6.
            chaPuDetailsResponseMessage.setLikeNum(chaPuDetailsResponseMessage.getLikeNum() + 1);
            bottom_collection_tv.setText(chaPuDetailsResponseMessage.getLikeNum() + "");
        } else if (baseRes.getReqtag().equals("rest/chapu/dellike")) {//取消喜欢
            showToast(this, "取消喜欢！");
            bottom_collection_img.setBackgroundResource(R.drawable.like_gray);
            chaPuDetailsResponseMessage.setLiked(0);
            // Mirror of the like branch: with 6 likes, a successful unlike sets liked to 0 and
            // shows 5.
            chaPuDetailsResponseMessage.setLikeNum(chaPuDetailsResponseMessage.getLikeNum() - 1);
            bottom_collection_tv.setText(chaPuDetailsResponseMessage.getLikeNum() + "");

        }
    }

    @Override
    public void handleExceptionResponse(BaseRes baseRes, String response) {
        // Failures only show a toast and leave the recipe state untouched, so tapping again
        // repeats the same request.
        if (baseRes.getReqtag().equals("rest/chapu/collect")) {
            showToast(this, "茶谱收藏失败！" + response);
        } else if (baseRes.getReqtag().equals("rest/chapu/like")) {//喜欢
            showToast(this, response);
        } else if (baseRes.getReqtag().equals("rest/chapu/dellike")) {//取消喜欢
            showToast(this, response);
        }
    }

    /**
     * Builds one request carrying a single SyncReqBean; the same tag goes on both the request and
     * the bean so the response comes back to the handlers with a tag they match on.
     */
    private void chaPuBusinessInterface(String reqTag) {
        ChaPuRequest request = new ChaPuRequest();
        request.setBaseRes(ChaPuDetailsResponse.class);
        request.setReqtag(reqTag);
        List<SyncReqBean> syncReqBeans = new ArrayList<>();
        SyncReqBean reqBean = new SyncReqBean();
        reqBean.setReqTag(reqTag);
        Hashtable<String, Object> reqParam = new Hashtable<>();
        // Anonymous viewers (userId 0) send only chapuId.
        if (userId > 0)
            reqParam.put("userId", userId);
        reqParam.put("chapuId", chaPuDetailsResponseMessage.getChapuId());
        reqBean.setReqparm(reqParam);
        syncReqBeans.add(reqBean);
        request.setSyncParams(syncReqBeans);
        // Sending is asynchronous; the outcome arrives later through handleRequestResponse or
        // handleExceptionResponse.
        SyncRequestManager.getInstance().send(ChaPuDetailsActivity.this, request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back2:
                finish();
                break;
            case R.id.isCollectImage:
                // Collecting is one-way here: once collected is non-zero, a tap only shows a toast
                // and no uncollect request exists.
                if (chaPuDetailsResponseMessage.getCollected() == 0) {
                    chaPuBusinessInterface("rest/chapu/collect");
                } else {
                    showToast(this, "已收藏");
                }
                break;
            case R.id.chaPuCreatorImage://点击头像
                // Opens the creator's page by the creator's user id.
                PageUtils.gotoZoom(this, chaPuDetailsResponseMessage.getUserId());
                break;
            case R.id.chaPuCreatorAttention://关注点击
                // Login is read again on each click instead of using the userId field, so a login
                // made after the page opened is picked up.
                LoginUserInfoMessage userLoginInfo = UserCache.getInstance().getUserLoginInfo();
                if (userLoginInfo != null) {
                    if (chaPuDetailsResponseMessage.getRelation() == 0) {//未关注
                        // The button style and relation flip at once, without waiting for a result
                        // from the follow call; the next tap uses the flipped relation to choose
                        // follow or unfollow.
                        AttentionBusiness.getInstance().followPeople(userLoginInfo.getUserId(), chaPuDetailsResponseMessage.getUserId());
                        chaPuCreatorAttention.setTextColor(getResources().getColor(R.color.bg_999999));
                        chaPuCreatorAttention.setText(getResources().getString(R.string.attentioned));
                        chaPuCreatorAttention.setBackgroundResource(R.drawable.attention_gray);
                        chaPuDetailsResponseMessage.setRelation(1);
                    } else {
                        AttentionBusiness.getInstance().unfollowPeople(userLoginInfo.getUserId(), chaPuDetailsResponseMessage.getUserId());
                        chaPuCreatorAttention.setTextColor(getResources().getColor(R.color.bg_4cc8c8));
                        chaPuCreatorAttention.setText(getResources().getString(R.string.attention));
                        chaPuCreatorAttention.setBackgroundResource(R.drawable.attention);
                        chaPuDetailsResponseMessage.setRelation(0);
                    }
                } else {
                    // Without a login the relogin page is opened and the follow state is left
                    // unchanged.
                    startReloginActivity();
                    showToast(ChaPuDetailsActivity.this, getResources().getString(R.string.please_login));
                }
                break;
            case R.id.bottom_comment_layout://评论
                Intent intent8 = new Intent();
                intent8.setClass(this, ChapuCommentPageActivity.class);// ActivityForResult 相关
                // Request code 8 must match the check in onActivityResult for the comment count to
                // update.
                bundle.putInt("chapuId", chaPuDetailsResponseMessage.getChapuId());
                intent8.putExtras(bundle);
                startActivityForResult(intent8, 8);
                break;
            case R.id.bottom_collection_layout://喜欢
                // Liked 0 sends a like, otherwise an unlike; the flag flips only once the response
                // succeeds, so a quick double tap can send the same request twice.
                if (chaPuDetailsResponseMessage.getLiked() == 0) {
                    chaPuBusinessInterface("rest/chapu/like");
                } else {
                    chaPuBusinessInterface("rest/chapu/dellike");
                }
                break;
            case R.id.bottom_share_layout://分享
                PageUtils.share(this, 4, chaPuDetailsResponseMessage.getChapuId(), null);
                break;
            case R.id.makeTeaButton:

                // The "firstEnter" flag in the "ConnectMachine" preferences defaults to true, so
                // until it is stored as false the user goes to the find-new-machine page in first
                // mode; after that, the machine list opens instead.
                MySharedPreferences msp = MySharedPreferences.getInstance(MyApplication.getInstance().getBaseContext(), "ConnectMachine");
                if (msp.getBoolean("firstEnter", true)){
                    Log.e("ChaPuDetailsActivity", "fromChapuID:" + chaPuDetailsResponseMessage.getChapuId() + "fromChapuName:" + chaPuDetailsResponseMessage.getChapuName());

                    Intent intent = new Intent(this,TeaFindNewMachinePageActivity.class);
                    intent.putExtra("isFirstMode",true);
                    intent.putExtra("isFastMode",false);
                    // Both branches pass the recipe id and name, with fast mode off, so the
                    // machine page can brew this recipe.
                    intent.putExtra("fromChapuID",chaPuDetailsResponseMessage.getChapuId());
                    intent.putExtra("fromChapuName",chaPuDetailsResponseMessage.getChapuName());


                    startActivity(intent);


                }else {
                    Log.e("ChaPuDetailsActivity", "fromChapuID:" + chaPuDetailsResponseMessage.getChapuId() + "fromChapuName:" + chaPuDetailsResponseMessage.getChapuName());

                    Intent intent = new Intent(this,TeaChooseMachineListPageActivity.class);
                    intent.putExtra("isFastMode",false);
                    intent.putExtra("fromChapuID",chaPuDetailsResponseMessage.getChapuId());
                    intent.putExtra("fromChapuName",chaPuDetailsResponseMessage.getChapuName());

                    startActivity(intent);

                }



                break;
        }
    }

    /**
     * 接收评论页面返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the comment page (code 8) count, and data is null when that page
        // closes without setting a result.
        if (requestCode == 8 && data != null) {
            // A "yes" result adds one comment locally, e.g. 3 becomes 4, instead of reloading the
            // recipe.
            if (data.getStringExtra("commentSuccess").equals("yes")) {
                chaPuDetailsResponseMessage.setCommentNum(chaPuDetailsResponseMessage.getCommentNum() + 1);
                bottom_comment_tv.setText(chaPuDetailsResponseMessage.getCommentNum() + "");
            }
        }
    }
}
