/*
 * Binds article search results into list rows and highlights the current search keyword in titles,
 * summaries and tag names. getItemView reuses inflated rows through a ViewHolder kept in the view
 * tag. It then fills the author header, the follow button, the first-image preview, the video
 * block, an estimated summary height, the tag strip and the bottom action bar. Click listeners are
 * built on every bind and capture either the row position or the ids they need. The like, follow,
 * comment and share listeners read the item back by position and change it, so the next bind shows
 * the new state. Page changes go through the search activity's startActivity(Class, Bundle)
 * helper, and actions that need a login send the user to re-login when UserCache holds no user.
 */
package com.ixbelio.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.ArticleMessage;
import com.ixbelio.android.modle.bean.ArticleMessage.TagList;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.modle.business.AttentionBusiness;
import com.ixbelio.android.modle.business.LikeBusiness;
import com.ixbelio.android.modle.business.ReportBusiness;
import com.ixbelio.android.ui.activity.ArticleCommentPageActivity;
import com.ixbelio.android.ui.activity.ArticleContentPageActivity;
import com.ixbelio.android.ui.activity.LabelDetailPageActivity;
import com.ixbelio.android.ui.activity.PicShowPageActivity;
import com.ixbelio.android.ui.activity.TeamanSearchPageActivity;
import com.ixbelio.android.ui.util.PageUtils;
import com.ixbelio.android.ui.util.PicPathUtil;
import com.ixbelio.android.ui.util.TextUtilTools;
import com.ixbelio.android.ui.util.TimeUtil;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.android.ui.widget.ActionSheetDialog;
import com.ixbelio.android.ui.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.ixbelio.android.ui.widget.ActionSheetDialog.SheetItemColor;
import com.ixbelio.android.ui.widget.CircleImageView;
import com.ixbelio.android.ui.widget.CustomHorizontalScrollView;
import com.ixbelio.android.ui.widget.CustomHorizontalScrollView.OnItemClickListener;
import com.ixbelio.teaman.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Although the adapter is generic, every bound item and every item read back by position is cast
 * to ArticleMessage, so the data set must hold only ArticleMessage objects.
 */
public class SearchArticleListAdapter<T> extends BaseAdapter<T> {
    /**
     * Typed as the search activity because its startActivity(Class, Bundle), getWindowManager and
     * startReloginActivity helpers are used throughout the adapter and its listeners.
     */
    private TeamanSearchPageActivity activity;
    /**
     * Screen width and height in pixels, captured once in the constructor and used to size the
     * image preview and to estimate how many summary lines fit.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Defaults to an empty string so that highlight always receives a non-null keyword, even
     * before setKeyWord is called.
     */
    private String keyword = "";
    private String title = "";

    /**
     * The context must be a TeamanSearchPageActivity, because the cast below throws
     * ClassCastException for any other Context.
     */
    public SearchArticleListAdapter(Context context) {
        super(context);
        activity = (TeamanSearchPageActivity) context;
        DisplayMetrics dm = new DisplayMetrics();
        // Fills dm with the default display's metrics at construction time, and only widthPixels
        // and heightPixels are kept.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        // Cast by position; see the class note on item types.
        final ArticleMessage item = (ArticleMessage) getItem(position);

        ViewHolder mViewHolder;
        // Inflation and the findViewById lookups happen only for a new row, and a recycled row
        // takes its cached holder from the tag instead.
        if (convertView == null) {
            convertView = inflateItemView(R.layout.article_item);
            mViewHolder = new ViewHolder();
            mViewHolder.article_item_date_layout = (RelativeLayout) convertView.findViewById(R.id.article_item_date_layout);
            mViewHolder.article_textlayout = (RelativeLayout) convertView.findViewById(R.id.article_textlayout);
            mViewHolder.article_recomment_date = (TextView) convertView.findViewById(R.id.article_recomment_date);
            mViewHolder.article_item_author_layout = (RelativeLayout) convertView.findViewById(R.id.article_item_author_layout);
            mViewHolder.author_img = (CircleImageView) convertView.findViewById(R.id.author_img);
            mViewHolder.author_name = (TextView) convertView.findViewById(R.id.author_name);
            mViewHolder.author_date = (TextView) convertView.findViewById(R.id.author_date);
            mViewHolder.attention_bt = (TextView) convertView.findViewById(R.id.attention_bt);
            mViewHolder.article_item_article_layout = (RelativeLayout) convertView.findViewById(R.id.article_item_article_layout);
            mViewHolder.article_title = (TextView) convertView.findViewById(R.id.article_title);
            mViewHolder.article_img_layout = (RelativeLayout) convertView.findViewById(R.id.article_img_layout);
            mViewHolder.article_img = (ImageView) convertView.findViewById(R.id.article_img);
            mViewHolder.article_img_num = (TextView) convertView.findViewById(R.id.article_img_num);
            mViewHolder.article_img_looklongpic = (TextView) convertView.findViewById(R.id.article_img_looklongpic);
            mViewHolder.video_layout = (RelativeLayout) convertView.findViewById(R.id.video_layout);
            mViewHolder.video_img = (ImageView) convertView.findViewById(R.id.video_img);
            mViewHolder.video_bt_layout = (RelativeLayout) convertView.findViewById(R.id.video_bt_layout);
            mViewHolder.video_size_layout = (RelativeLayout) convertView.findViewById(R.id.video_size_layout);
            mViewHolder.videoLength = (TextView) convertView.findViewById(R.id.videoLength);
            mViewHolder.videoSize = (TextView) convertView.findViewById(R.id.videoSize);
            mViewHolder.article_content = (TextView) convertView.findViewById(R.id.article_content);
            mViewHolder.article_read_bt = (TextView) convertView.findViewById(R.id.article_read_bt);
            mViewHolder.mLabelScrollView = (CustomHorizontalScrollView) convertView.findViewById(R.id.label_horizontalScrollView);
            mViewHolder.comment_layout = (RelativeLayout) convertView.findViewById(R.id.comment_layout);
            mViewHolder.bottom_comment_img = (ImageView) convertView.findViewById(R.id.bottom_comment_img);
            mViewHolder.bottom_comment_tv = (TextView) convertView.findViewById(R.id.bottom_comment_tv);
            mViewHolder.collection_layout = (RelativeLayout) convertView.findViewById(R.id.collection_layout);
            mViewHolder.bottom_collection_img = (ImageView) convertView.findViewById(R.id.bottom_collection_img);
            mViewHolder.bottom_collection_tv = (TextView) convertView.findViewById(R.id.bottom_collection_tv);
            mViewHolder.share_layout = (RelativeLayout) convertView.findViewById(R.id.share_layout);
            mViewHolder.bottom_share_img = (ImageView) convertView.findViewById(R.id.bottom_share_img);
            mViewHolder.bottom_share_tv = (TextView) convertView.findViewById(R.id.bottom_share_tv);
            mViewHolder.share_layout = (RelativeLayout) convertView.findViewById(R.id.share_layout);
            mViewHolder.bottom_share_img = (ImageView) convertView.findViewById(R.id.bottom_share_img);
            mViewHolder.bottom_share_tv = (TextView) convertView.findViewById(R.id.bottom_share_tv);
            mViewHolder.report_layout = (RelativeLayout) convertView.findViewById(R.id.report_layout);
            mViewHolder.bottom_report_img = (ImageView) convertView.findViewById(R.id.bottom_report_img);
            mViewHolder.bottom_report_tv = (TextView) convertView.findViewById(R.id.bottom_report_tv);
            mViewHolder.article_item_bottom_line_layout= (RelativeLayout) convertView.findViewById(R.id.article_item_bottom_line_layout);
            // Storing the holder in the tag is what lets the else branch below recover the child
            // views without looking them up again.
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // The date header is hidden on every bind because search rows never show it.
        mViewHolder.article_item_date_layout.setVisibility(View.GONE);

        //头像
        final String authorUrl = PicPathUtil.convertPicPath(activity, item.getAvatar(), 2);
        // Loads the converted avatar URL and shows default_avatar as the placeholder.
        MyApplication.getInstance().getVolleyService().loadImage(authorUrl, mViewHolder.author_img, R.drawable.default_avatar);
        // The listener captures the author's user id, so tapping the avatar opens that author's
        // page through PageUtils.gotoZoom.
        mViewHolder.author_img.setOnClickListener(new OnAuthorClickListener(item.getUserId()));
        mViewHolder.author_name.setText(item.getNickname());
        mViewHolder.author_date.setVisibility(View.VISIBLE);
        mViewHolder.author_date.setText(TimeUtil.converSpecialTimeStr(item.getTime()));

        // Only relation 0 gets the unfollowed styling, and any other value is styled as already
        // followed.
        if (item.getRelation() == 0) {//未关注
            mViewHolder.attention_bt.setTextColor(activity.getResources().getColor(R.color.bg_4cc8c8));
            mViewHolder.attention_bt.setText(activity.getResources().getString(R.string.attention));
            mViewHolder.attention_bt.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.attention));
        } else {//已关注
            mViewHolder.attention_bt.setTextColor(activity.getResources().getColor(R.color.bg_999999));
            mViewHolder.attention_bt.setText(activity.getResources().getString(R.string.attentioned));
            mViewHolder.attention_bt.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.attention_gray));
        }
        // The follow button is hidden only when a user is logged in and wrote this article, so
        // with no logged-in user every row shows the button.
        LoginUserInfoMessage info = UserCache.getInstance().getUserLoginInfo();
        if (info != null && item.getUserId() == info.getUserId()) {
            //自己的文章不显示关注按钮
            mViewHolder.attention_bt.setVisibility(View.GONE);
        } else {
            //显示关注非自己的文章
            mViewHolder.attention_bt.setVisibility(View.VISIBLE);
            // The listener is attached only when the button is visible, and it carries the
            // position so that the click can reread the current relation from the item.
            mViewHolder.attention_bt.setOnClickListener(new OnAttentionClickListener(mViewHolder.attention_bt, item.getUserId(), position));
        }
        // A null or empty title hides the title view, so no blank line is left in the row.
        if (item.getTitle() != null && !item.getTitle().equals("")) {
            mViewHolder.article_title.setVisibility(View.VISIBLE);
            // Builds a span of the title with the current keyword highlighted.
            SpannableStringBuilder style = TextUtilTools.highlight(item.getTitle(), keyword);

            mViewHolder.article_title.setText(style);
            title = item.getTitle();
        } else {
            mViewHolder.article_title.setVisibility(View.GONE);
        }
        // The preview needs both a positive image count and a non-empty image list, and only the
        // first image is displayed.
        if (item.getImgNum() > 0 && item.getImage() != null && item.getImage().size() > 0) {
            mViewHolder.article_img_layout.setVisibility(View.VISIBLE);
            mViewHolder.article_img_num.setVisibility(View.VISIBLE);
            mViewHolder.article_img.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams para = mViewHolder.article_img.getLayoutParams();
            // Only the first ImageSize entry is used, and it is null when the list is missing or
            // empty.
            ArticleMessage.ImageSize imgsize = (item.getImageSize()!=null&&item.getImageSize().size()>0)?item.getImageSize().get(0):null;
            final String imgUrl = PicPathUtil.convertPicPath(activity, item.getImage().get(0), 5);
            // When the size is unknown or has a zero side, the preview falls back to half the
            // screen height with no long-picture hint. This check also keeps the divisions below
            // from dividing by zero.
            if (imgsize == null || imgsize.getWidth() == 0 || imgsize.getHeight() == 0) {
                para.height = screenHeight / 2;
                mViewHolder.article_img.setLayoutParams(para);
                MyApplication.getInstance().getVolleyService().loadImage(imgUrl, mViewHolder.article_img, R.drawable.image_stub_load);
                mViewHolder.article_img_looklongpic.setVisibility(View.GONE);
            } else {
                // Scales the image to full screen width while keeping its aspect ratio, and
                // multiplies before dividing to keep integer precision. For example, a 1080 px
                // screen and an 800x1200 image give 1080*1200/800 = 1620.
                int height = screenWidth * imgsize.getHeight() / imgsize.getWidth();
                // Integer height-to-width ratio. A 500x2000 image gives 4, and an 800x1200 image
                // gives 1.
                int rate = imgsize.getHeight() / imgsize.getWidth();
                // Images up to 1.2 screen heights are shown at full scaled height. With a 1920 px
                // screen the limit is 2304, so the 1620 px example fits.
                if (height <= screenHeight * 1.2) {
                    para.height = height;
                    mViewHolder.article_img.setLayoutParams(para);
                    MyApplication.getInstance().getVolleyService().loadImage(imgUrl, mViewHolder.article_img, R.drawable.image_stub_load);
                    mViewHolder.article_img_looklongpic.setVisibility(View.GONE);
                } else {
                    // Taller images are clipped to 1.2 screen heights. For example, a 500x2000
                    // image on a 1080x1920 screen scales to 4320 > 2304, and its rate of 4 > 2
                    // selects FIT_START plus the long-picture hint. A 600x1500 image scales to
                    // 2700 with rate 2, so it is stretched with FIT_XY and shows no hint.
                    para.height = (int) (screenHeight * 1.2);
                    mViewHolder.article_img.setLayoutParams(para);
                    if (rate > 2) {
                        mViewHolder.article_img.setScaleType(ScaleType.FIT_START);
                        mViewHolder.article_img_looklongpic.setVisibility(View.VISIBLE);
                    } else {
                        mViewHolder.article_img.setScaleType(ScaleType.FIT_XY);
                        mViewHolder.article_img_looklongpic.setVisibility(View.GONE);
                    }
                    MyApplication.getInstance().getVolleyService().loadImage(imgUrl, mViewHolder.article_img, R.drawable.image_stub_load);
                }
            }


            // Copies every image URL into a new ArrayList, which is the concrete type that
            // OnImgClickListener casts to when opening the viewer.
            List<String> mpicList = new ArrayList<String>();
            int picNum = item.getImage().size();
            for (int i = 0; i < picNum; i++) {
                mpicList.add(item.getImage().get(i));
            }
            // Shows the total image count, even though only the first image is previewed.
            mViewHolder.article_img_num.setText("" + picNum);
            mViewHolder.article_img.setOnClickListener(new OnImgClickListener(mpicList));
        } else {
            mViewHolder.article_img_layout.setVisibility(View.GONE);
            mViewHolder.article_img_num.setVisibility(View.GONE);
            mViewHolder.article_img.setVisibility(View.GONE);
            mViewHolder.article_img_looklongpic.setVisibility(View.GONE);
        }
        // Type 3 items show the video block, and their thumbnail URL is loaded as given, without
        // PicPathUtil conversion.
        if (item.getType() == 3) {
            mViewHolder.video_layout.setVisibility(View.VISIBLE);
            MyApplication.getInstance().getVolleyService().loadImage(item.getThumbnail(), mViewHolder.video_img, R.drawable.image_stub_load);
            // The duration block is hidden only when both length and size are non-positive.
            // Otherwise it shows the length in seconds.
            if (item.getVideoLength() <= 0 && item.getVideoSize() <= 0) {
                mViewHolder.video_size_layout.setVisibility(View.GONE);
            } else {
                mViewHolder.video_size_layout.setVisibility(View.VISIBLE);
                mViewHolder.videoLength.setText("时长：" + item.getVideoLength() + "秒");
            }
            // Tapping the play area hands the video URL to an external player through showVideo.
            mViewHolder.video_bt_layout.setOnClickListener(new OnVideoClickListener(item.getVideoUrl()));
        } else {
            mViewHolder.video_layout.setVisibility(View.GONE);
        }
        // Counts the explicit line breaks in the summary, because each one adds a line beyond what
        // the length estimate predicts. Pattern.matcher throws NullPointerException for a null
        // summary, so a non-null summary is a precondition.
        Pattern p = Pattern.compile("\n");
        Matcher m = p.matcher(item.getSummary());
        int i = 0;
        while (m.find()) {
            i++;
        }

        // The summary length in chars drives the wrapped-line estimate below.
        int length = item.getSummary().length();

        // estimate the summary height from its length, the characters per line and the line breaks
        try {
            // Treats each glyph as roughly textSize wide, so chars per line is the usable width
            // divided by textSize. For example, 1080 px minus 20+20 padding with 40 px text gives
            // 1040/40 = 26 chars per line, and a 100-char summary gives lineCount 3. If textSize
            // exceeds the usable width, the divisor is 0 and the ArithmeticException is caught
            // below.
            int lineCount = length / ((screenWidth - mViewHolder.article_content.getPaddingLeft() - mViewHolder.article_content.getPaddingRight()) / (int) mViewHolder.article_content.getTextSize());
            // A short summary still needs one line, so the estimate never drops to zero.
            if (lineCount == 0) {
                lineCount = 1;
            }
            int width = 0;
            if (lineCount != 0) {
                // Adds one line of slack for the last, partly filled line.
                width = lineCount + 1;
            }
            // Height is (line breaks + estimated lines + 1 + 1) line heights. Two line breaks and
            // lineCount 3 give (2 + 4 + 1) = 7 lines.
            mViewHolder.article_content.setHeight((i + width + 1) * mViewHolder.article_content.getLineHeight());
        } catch (Exception e) {
            // On failure only the stack trace is printed, and the TextView keeps the height it
            // already had, either from the layout or from a recycled row.
            e.printStackTrace();
        }


        // The summary text is highlighted the same way as the title.
        SpannableStringBuilder style = TextUtilTools.highlight(item.getSummary(), keyword);
        mViewHolder.article_content.setText(style);
        // Tapping the summary opens the article detail page for this item.
        mViewHolder.article_content.setOnClickListener(new OnArticleClickListener(item));
        // The read button appears only for type 2 items, and it opens the same detail page as the
        // summary.
        if (item.getType() == 2) {
            mViewHolder.article_read_bt.setVisibility(View.VISIBLE);
            mViewHolder.article_read_bt.setOnClickListener(new OnArticleClickListener(item));
        } else {
            mViewHolder.article_read_bt.setVisibility(View.GONE);
        }
        // A new tag adapter is built on every bind, and setData must come before initDatas so the
        // scroll view is built from this item's tags.
        if (item.getTagList() != null && item.getTagList().size() > 0) {
            mViewHolder.mLabelScrollView.setVisibility(View.VISIBLE);
            S_LabelHorizontalScrollViewAdapter mAdapter = new S_LabelHorizontalScrollViewAdapter<T>(activity);
            mAdapter.setData(item.getTagList());
            mViewHolder.mLabelScrollView.initDatas(mAdapter);
            // The click handler works from the tapped TagList object that the scroll view passes
            // in.
            mViewHolder.mLabelScrollView.setOnItemClickListener(new LabelOnItemClickListener(position));
        } else {
            mViewHolder.mLabelScrollView.setVisibility(View.GONE);
        }
        // The comment icon and count views are passed in, but the click itself only marks the item
        // and opens the comment page.
        mViewHolder.comment_layout.setOnClickListener(new OnCommentClickListener(mViewHolder.bottom_comment_img,
                mViewHolder.bottom_comment_tv, item.getArticleId(), position));
        mViewHolder.bottom_comment_tv.setText("" + item.getCommentNum());
        // The like listener updates the icon and count views it is given, along with the item at
        // this position.
        mViewHolder.collection_layout.setOnClickListener(new OnCollectionClickListener(
                mViewHolder.bottom_collection_img,
                mViewHolder.bottom_collection_tv, item.getArticleId(), position));
        // liked 0 shows the gray like icon and liked 1 shows the active icon.
        if (item.getLiked() == 0) {//未赞过
            mViewHolder.bottom_collection_img.setBackgroundResource(R.drawable.like_gray);
        } else if (item.getLiked() == 1) {//已赞过
            mViewHolder.bottom_collection_img.setBackgroundResource(R.drawable.like);
        }

        mViewHolder.bottom_collection_tv.setText("" + item.getLikeNum());
        // Share takes the type and id captured at bind time and reads the title from the item at
        // click time.
        mViewHolder.share_layout.setOnClickListener(new OnShareClickListener(item.getType(), item.getArticleId(), position));
        // Report takes only the article id, and the user id is resolved at click time.
        mViewHolder.report_layout.setOnClickListener(new OnReportClickListener(item.getArticleId()));
        // The bottom divider is made visible on every bind.
        mViewHolder.article_item_bottom_line_layout.setVisibility(View.VISIBLE);

        return convertView;
    }

    /**
     * 设置文章关键字
     * @param keyword
     */
    public void setKeyWord(String keyword) {
        // The new keyword applies only to rows bound after this call, so rows already on screen
        // keep their old highlighting until they are rebound.
        this.keyword = keyword;
    }

    /**
     * 标签点击事件
     */
    public class LabelOnItemClickListener implements OnItemClickListener {
        private int position;

        public LabelOnItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view, int whichView, Object item) {
            // The scroll view's item is a TagList from the article's tag list, and only its tag id
            // is passed to the label detail page.
            TagList mTagList = (TagList) item;
            Bundle bd = new Bundle();
            bd.putInt("tagId", mTagList.getTagId());
            activity.startActivity(LabelDetailPageActivity.class, bd);
        }

    }

    /**
     * 标签ScrollView适配器
     *
     * @param <T>
     */
    public class S_LabelHorizontalScrollViewAdapter<T> extends HorizontalScrollViewAdapter<T> {

        private Context mContext;
        private LayoutInflater mInflater;
        /**
         * Starts empty so getCount returns 0 until setData supplies the tags.
         */
        private List<T> mDatas = new ArrayList<T>();

        public S_LabelHorizontalScrollViewAdapter(Context mContext) {
            this.mContext = mContext;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        /**
         * The id is just the position, since tags have no stable id here.
         */
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mVolleyHolder;
            // Uses the same recycling pattern as the outer adapter, with a one-field holder kept
            // in the tag.
            if (convertView == null) {
                mVolleyHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.label3_item, parent, false);
                mVolleyHolder.label_name = (TextView) convertView.findViewById(R.id.label_name);
                convertView.setTag(mVolleyHolder);
            } else {
                mVolleyHolder = (ViewHolder) convertView.getTag();
            }
            TagList mTagList = (TagList) getItem(position);
            // Tag names are highlighted with the outer adapter's current keyword.
            SpannableStringBuilder style = TextUtilTools.highlight(mTagList.getTagName(), keyword);
            // Only the first tag in the strip is prefixed with "#".
            if (position == 0) {
                mVolleyHolder.label_name.setText("#" + style);
            } else {
                mVolleyHolder.label_name.setText(style);
            }

            return convertView;
        }

        /**
         * Replaces the list reference, so the adapter reads the list passed in rather than a copy.
         */
        public void setData(List<T> mDatas) {
            this.mDatas = mDatas;
        }

        private class ViewHolder {
            TextView label_name;
        }

    }

    /**
     * 分享
     */
    public class OnShareClickListener implements OnClickListener {
        /**
         * Type and articleId are fixed at bind time, while position is used to reread the item
         * when the user taps.
         */
        private int articleId;
        private int type;
        private int position;

        public OnShareClickListener(int type, int articleId, int position) {
            this.articleId = articleId;
            this.type = type;
            this.position = position;
        }

        @Override
        public void onClick(View v) {

            // Reads the item at the stored position at click time and sets its shareState to 1
            // before the share helper runs.
            ArticleMessage item = (ArticleMessage) getItem(position);
            item.setShareState(1);
            PageUtils.share(activity, type, articleId, item.getTitle());
        }

    }

    /**
     * 点赞
     */
    public class OnCollectionClickListener implements OnClickListener {
        private int articleId;
        private ImageView imgview;
        private TextView tvView;
        private int position;

        /**
         * The views arrive as View and are cast here, so the caller must pass an ImageView and a
         * TextView.
         */
        public OnCollectionClickListener(View img, View tv, int articleId, int position) {
            this.articleId = articleId;
            this.imgview = (ImageView) img;
            this.tvView = (TextView) tv;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Liking needs a logged-in user, because the request carries the user id.
            LoginUserInfoMessage info = UserCache.getInstance().getUserLoginInfo();
            if (info != null) {
                int userid = info.getUserId();
                ArticleMessage item = (ArticleMessage) getItem(position);
                // Flips the like state on the item and in the views straight after the request
                // call, without reading a result here. A later rebind of this row shows the new
                // state from the item.
                if (item.getLiked() == 0) {//未赞过
                    item.setLiked(1);
                    item.setLikeNum(item.getLikeNum() + 1);
                    LikeBusiness.getInstance().likeArticle(userid, articleId);
                    imgview.setBackgroundResource(R.drawable.like);
                    tvView.setText("" + item.getLikeNum());
                } else {
                    item.setLiked(0);
                    // The count is floored at zero, so unliking with likeNum 0 leaves 0 rather
                    // than -1.
                    item.setLikeNum((item.getLikeNum() - 1) >= 0 ? item.getLikeNum() - 1 : 0);
                    LikeBusiness.getInstance().dellikeArticle(userid, articleId);
                    imgview.setBackgroundResource(R.drawable.like_gray);
                    tvView.setText("" + item.getLikeNum());
                }
            } else {
                // With no logged-in user, the re-login screen is opened and a short login prompt
                // is shown.
                activity.startReloginActivity();
                ToastHelper.toastShort(activity, activity.getResources().getString(R.string.please_login));
            }

        }

    }

    /**
     * 举报
     */
    public class OnReportClickListener implements OnClickListener {
        private int articleId;
        /**
         * Set when the report button is clicked, and read later by the nested sheet callbacks,
         * which run after this onClick returns.
         */
        private int userid;

        public OnReportClickListener(int articleId) {
            this.articleId = articleId;
        }

        @Override
        public void onClick(View v) {
            LoginUserInfoMessage info = UserCache.getInstance().getUserLoginInfo();
            if (info != null) {
                userid = info.getUserId();
                // The first sheet offers two choices: recommending the article to the user's fans,
                // or opening a second sheet of report reasons.
                new ActionSheetDialog(activity)
                        .builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)

                        .addSheetItem("推荐给我的粉丝", SheetItemColor.Black,
                                new OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // Sends the recommendation and shows a success toast right
                                        // away, without waiting for a result.
                                        ReportBusiness.getInstance().recommand2fans(userid, articleId);
                                        ToastHelper.toastShort(activity, "推荐成功");
                                    }
                                })
                        .addSheetItem("举报此内容", SheetItemColor.Red,
                                new OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // The second sheet maps its three reasons to report codes
                                        // 1, 2 and 3 in the order they are listed.
                                        new ActionSheetDialog(activity)
                                                .builder()
                                                .setCancelable(true)
                                                .setCanceledOnTouchOutside(true)

                                                .addSheetItem("侵权盗用行为", SheetItemColor.Black,
                                                        new OnSheetItemClickListener() {
                                                            @Override
                                                            public void onClick(int which) {
                                                                ReportBusiness.getInstance().report(userid, articleId, 1);
                                                            }
                                                        })
                                                .addSheetItem("不良广告类信息", SheetItemColor.Black,
                                                        new OnSheetItemClickListener() {
                                                            @Override
                                                            public void onClick(int which) {
                                                                ReportBusiness.getInstance().report(userid, articleId, 2);
                                                            }
                                                        })
                                                .addSheetItem("色情、政治等敏感信息", SheetItemColor.Black,
                                                        new OnSheetItemClickListener() {
                                                            @Override
                                                            public void onClick(int which) {
                                                                ReportBusiness.getInstance().report(userid, articleId, 3);
                                                            }
                                                        })
                                                .show();
                                    }
                                })
                        .show();
            } else {
                activity.startReloginActivity();
                ToastHelper.toastShort(activity, activity.getResources().getString(R.string.please_login));
            }
        }
    }

    /**
     * 评论
     */
    public class OnCommentClickListener implements OnClickListener {
        private int articleId;
        private ImageView imgview;
        private TextView tvView;
        private int position;

        public OnCommentClickListener(View img, View tv, int articleId, int position) {
            this.articleId = articleId;
            this.imgview = (ImageView) img;
            this.tvView = (TextView) tv;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            LoginUserInfoMessage info = UserCache.getInstance().getUserLoginInfo();
            if (info != null) {
                ArticleMessage item = (ArticleMessage) getItem(position);
                // Marks the item's commentState as 1, then opens the comment page for the captured
                // article id.
                item.setCommentState(1);
                showComment(articleId);
            } else {
                activity.startReloginActivity();
                ToastHelper.toastShort(activity, activity.getResources().getString(R.string.please_login));
            }
        }

    }

    /**
     * 关注
     */
    public class OnAttentionClickListener implements OnClickListener {
        private int followedUserId;
        private TextView mView;
        private int position;

        /**
         * The TextView is the follow button itself, so its text and color can be changed at once
         * on click.
         */
        public OnAttentionClickListener(View tv, int followedUserId, int position) {
            this.followedUserId = followedUserId;
            this.mView = (TextView) tv;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            LoginUserInfoMessage info = UserCache.getInstance().getUserLoginInfo();
            if (info != null) {
                int userid = info.getUserId();
                ArticleMessage item = (ArticleMessage) getItem(position);
                // Relation 0 triggers a follow and relation 1 triggers an unfollow, while any
                // other value does nothing.
                if (item.getRelation() == 0) {//未关注
                    AttentionBusiness.getInstance().followPeople(userid, followedUserId);
                    mView.setTextColor(activity.getResources().getColor(R.color.bg_999999));
                    mView.setText(activity.getResources().getString(R.string.attentioned));
                    // Updates every loaded item by the same author so that all of their rows
                    // agree. notifyDataSetChanged then rebinds the rows, which also swaps the
                    // button background that this listener does not set.
                    int n = getCount();
                    for (int i = 0; i < n; i++) {
                        ArticleMessage itemTmp = (ArticleMessage) getItem(i);
                        if (itemTmp.getUserId() == followedUserId) {
                            itemTmp.setRelation(1);
                        }
                    }
                    notifyDataSetChanged();
                } else if (item.getRelation() == 1) {//已关注
                    AttentionBusiness.getInstance().unfollowPeople(userid, followedUserId);
                    mView.setTextColor(activity.getResources().getColor(R.color.bg_4cc8c8));
                    mView.setText(activity.getResources().getString(R.string.attention));
                    // The same sweep resets the relation to 0 for all rows by the unfollowed
                    // author.
                    int n = getCount();
                    for (int i = 0; i < n; i++) {
                        ArticleMessage itemTmp = (ArticleMessage) getItem(i);
                        if (itemTmp.getUserId() == followedUserId) {
                            itemTmp.setRelation(0);
                        }
                    }
                    notifyDataSetChanged();
                }
            } else {
                activity.startReloginActivity();
                ToastHelper.toastShort(activity, activity.getResources().getString(R.string.please_login));
            }
        }

    }

    /**
     * 文章详情
     */
    public class OnArticleClickListener implements OnClickListener {
        /**
         * Holds the item reference from bind time, and only its article id is used when opening
         * the detail page.
         */
        private ArticleMessage message;

        public OnArticleClickListener(ArticleMessage message) {
            this.message = message;
        }

        @Override
        public void onClick(View v) {
            showArticleDetail(message);
        }
    }

    /**
     * 视频播放
     */
    public class OnVideoClickListener implements OnClickListener {
        private String videoUrl;

        /**
         * Stores the video URL from bind time for showVideo.
         */
        public OnVideoClickListener(String Url) {
            this.videoUrl = Url;
        }

        @Override
        public void onClick(View v) {
            showVideo(videoUrl);
        }
    }

    /**
     * 图片点击事件
     */
    public class OnImgClickListener implements OnClickListener {
        private List<String> mPicList;

        public OnImgClickListener(List<String> picList) {
            this.mPicList = picList;
        }

        @Override
        public void onClick(View v) {
            // The cast holds because getItemView builds this list as an ArrayList. The viewer
            // opens on the first image, index 0.
            showOriginalImage((ArrayList<String>) mPicList, 0);
        }
    }

    /**
     * 显示作者个人中心
     */
    public class OnAuthorClickListener implements OnClickListener {
        private int userid;

        public OnAuthorClickListener(int userid) {
            this.userid = userid;
        }

        @Override
        public void onClick(View v) {
            // Opens the author's page with the user id captured at bind time.
            PageUtils.gotoZoom(activity, userid);
        }
    }

    /**
     * Passes only the article id, under the "articleId" key, to the detail activity.
     */
    public void showArticleDetail(ArticleMessage message) {
        Bundle bd = new Bundle();
        bd.putInt("articleId", message.getArticleId());
        activity.startActivity(ArticleContentPageActivity.class, bd);
    }

    /**
     * Uses the same "articleId" key, here for the comment page.
     */
    public void showComment(int articleId) {
        Bundle bd = new Bundle();
        bd.putInt("articleId", articleId);
        activity.startActivity(ArticleCommentPageActivity.class, bd);
    }

    /**
     * 查看原图
     *
     * @param mPicList
     * @param initposition
     */
    public void showOriginalImage(ArrayList<String> mPicList, int initposition) {
        // The viewer reads the URL list under "imagelist" and the starting index under
        // "initposition".
        Bundle bd = new Bundle();
        bd.putStringArrayList("imagelist", mPicList);
        bd.putInt("initposition", initposition);
        activity.startActivity(PicShowPageActivity.class, bd);

    }

    /**
     * 播放视频
     *
     * @param url
     */
    public void showVideo(String url) {
        // Hands the URL to any app that can view video/mp4. Uri.parse throws NullPointerException
        // for a null URL, and startActivity throws ActivityNotFoundException when no app matches.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.parse(url);
        intent.setDataAndType(data, "video/mp4");
        activity.startActivity(intent);
    }

    /**
     * Caches the child views of one article row so that recycled rows skip findViewById, and it is
     * stored in the row's tag.
     */
    public class ViewHolder {
        public RelativeLayout article_item_date_layout;
        public RelativeLayout article_textlayout;
        public TextView article_recomment_date;
        public RelativeLayout article_item_author_layout;
        public TextView author_date;
        public CircleImageView author_img;
        public TextView author_name;
        public TextView attention_bt;
        public RelativeLayout article_item_article_layout;
        public TextView article_title;
        public RelativeLayout article_img_layout;
        public ImageView article_img;
        public TextView article_img_num;
        public TextView article_img_looklongpic;
        public RelativeLayout video_layout;
        public ImageView video_img;
        public RelativeLayout video_bt_layout;
        public RelativeLayout video_size_layout;
        public TextView videoLength;
        public TextView videoSize;
        public TextView article_content;
        public TextView article_read_bt;
        public CustomHorizontalScrollView mLabelScrollView;
        public RelativeLayout article_item_bottom_layout;
        public RelativeLayout comment_layout;
        public ImageView bottom_comment_img;
        public TextView bottom_comment_tv;
        public RelativeLayout collection_layout;
        public ImageView bottom_collection_img;
        public TextView bottom_collection_tv;
        public RelativeLayout share_layout;
        public ImageView bottom_share_img;
        public TextView bottom_share_tv;
        public RelativeLayout report_layout;
        public ImageView bottom_report_img;
        public TextView bottom_report_tv;
        public RelativeLayout article_item_bottom_line_layout;
    }
}
