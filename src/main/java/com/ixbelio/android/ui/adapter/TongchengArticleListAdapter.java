/*
 * Binds a feed of article rows for TongChengCenterActivity from a list held in UserCache, so the
 * adapter keeps no data of its own and every read goes back to the cache. getView fills a recycled
 * row with author, follow button, title, first image, video preview, summary, tags and a bottom
 * bar, and attaches click listeners that each capture the row position or ids they need. Those
 * listeners check for a logged-in user, change the cached ArticleMessage in place, call the like,
 * follow or report business singletons, and redraw the row or the whole list. setData appends
 * pages to the cached list, while setNewData clears it first.
 */
package com.ixbelio.android.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.ArticleMessage;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.modle.business.AttentionBusiness;
import com.ixbelio.android.modle.business.LikeBusiness;
import com.ixbelio.android.modle.business.ReportBusiness;
import com.ixbelio.android.ui.activity.ArticleCommentPageActivity;
import com.ixbelio.android.ui.activity.ArticleContentPageActivity;
import com.ixbelio.android.ui.activity.LabelDetailPageActivity;
import com.ixbelio.android.ui.activity.PicShowPageActivity;
import com.ixbelio.android.ui.activity.TongChengCenterActivity;
import com.ixbelio.android.ui.util.PageUtils;
import com.ixbelio.android.ui.util.PicPathUtil;
import com.ixbelio.android.ui.util.TimeUtil;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.android.ui.widget.ActionSheetDialog;
import com.ixbelio.android.ui.widget.CircleImageView;
import com.ixbelio.android.ui.widget.CustomHorizontalScrollView;
import com.ixbelio.teaman.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The type parameter only shapes the list API; getView and every listener cast items to
 * ArticleMessage, so the cached list must hold ArticleMessage objects.
 */
public class TongchengArticleListAdapter<T> extends BaseAdapter {
    /**
     * Mirror of the cached list, reassigned on every getData call rather than kept as an
     * independent copy between calls.
     */
    private List<T> mList;
    public TongChengCenterActivity activity;
    /**
     * Screen size in pixels is captured once in the constructor; image heights and the summary
     * height estimate are derived from it.
     */
    int screenWidth;
    int screenHeight;
    private String title = "";

    public TongchengArticleListAdapter(Context context) {
        // The cast requires the context to be a TongChengCenterActivity, and any other Context
        // throws ClassCastException here; the activity is also the launcher for every page the
        // listeners open.
        this.activity = (TongChengCenterActivity) context;
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;
        screenHeight = metric.heightPixels;
    }

    @Override
    public int getCount() {
        // Returns 0 for both a null and an empty cached list; each call re-reads the cache through
        // getData.
        return (getData() != null && getData().size() != 0) ? getData()
                .size() : 0;
    }

    @SuppressWarnings("unchecked")
    public List<T> getData() {
        // Reads the shared list from UserCache each time, so changes made elsewhere to that list
        // show up at the next getCount or getView without calling setData.
        mList = UserCache.getInstance().getmTongChengActivityArticleList();
        return mList;
    }

    @Override
    public Object getItem(int position) {
        return getItemData(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public Object getItemData(int position) {
        // Returns null only when the cached list is null; an out-of-range position still throws
        // from List.get.
        return getData() != null ? getData().get(position) : null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The item is fetched before the view is built and is used below without a null check, so
        // getView assumes a non-null ArticleMessage at every position below getCount.
        final ArticleMessage itemData = (ArticleMessage) getItemData(position);
        // Holder pattern: inflation and all findViewById lookups happen only for a new row, and
        // recycled rows reuse the holder stored in the view tag.
        if (convertView == null) {
            // Inflated with a null parent, so layout attributes on the root element of
            // article_item are not applied from the XML.
            convertView = getLayoutInflater().inflate(R.layout.article_item, null, false);
            holder = new ViewHolder();

            holder.article_item_date_layout = (RelativeLayout) convertView
                    .findViewById(R.id.article_item_date_layout);
            holder.article_textlayout = (RelativeLayout) convertView.findViewById(R.id.article_textlayout);
            holder.article_recomment_date = (TextView) convertView.findViewById(R.id.article_recomment_date);

            holder.article_item_author_layout = (RelativeLayout) convertView.findViewById(R.id.article_item_author_layout);
            holder.author_img = (CircleImageView) convertView.findViewById(R.id.author_img);
            holder.author_name = (TextView) convertView.findViewById(R.id.author_name);
            holder.author_date = (TextView) convertView.findViewById(R.id.author_date);
            holder.attention_bt = (TextView) convertView.findViewById(R.id.attention_bt);

            holder.article_item_article_layout = (RelativeLayout) convertView.findViewById(R.id.article_item_article_layout);
            holder.article_title = (TextView) convertView.findViewById(R.id.article_title);
            holder.article_img_layout = (RelativeLayout) convertView.findViewById(R.id.article_img_layout);
            holder.article_img = (ImageView) convertView.findViewById(R.id.article_img);
            holder.article_img_num = (TextView) convertView.findViewById(R.id.article_img_num);
            holder.article_img_looklongpic = (TextView) convertView.findViewById(R.id.article_img_looklongpic);

            //视频显示
            holder.video_layout = (RelativeLayout) convertView.findViewById(R.id.video_layout);
            holder.video_img = (ImageView) convertView.findViewById(R.id.video_img);
            holder.video_bt_layout = (RelativeLayout) convertView.findViewById(R.id.video_bt_layout);
            holder.video_size_layout = (RelativeLayout) convertView.findViewById(R.id.video_size_layout);
            holder.videoLength = (TextView) convertView.findViewById(R.id.videoLength);
            holder.video_layout = (RelativeLayout) convertView.findViewById(R.id.video_layout);
            holder.video_img = (ImageView) convertView.findViewById(R.id.video_img);
            holder.video_bt_layout = (RelativeLayout) convertView.findViewById(R.id.video_bt_layout);

            holder.article_content = (TextView) convertView.findViewById(R.id.article_content);
            holder.article_read_bt = (TextView) convertView.findViewById(R.id.article_read_bt);

            holder.mLabelScrollView = (CustomHorizontalScrollView) convertView
                    .findViewById(R.id.label_horizontalScrollView);

            holder.comment_layout = (RelativeLayout) convertView.findViewById(R.id.comment_layout);
            holder.bottom_comment_img = (ImageView) convertView.findViewById(R.id.bottom_comment_img);
            holder.bottom_comment_tv = (TextView) convertView.findViewById(R.id.bottom_comment_tv);
            holder.collection_layout = (RelativeLayout) convertView.findViewById(R.id.collection_layout);
            holder.bottom_collection_img = (ImageView) convertView.findViewById(R.id.bottom_collection_img);
            holder.bottom_collection_tv = (TextView) convertView.findViewById(R.id.bottom_collection_tv);
            holder.share_layout = (RelativeLayout) convertView.findViewById(R.id.share_layout);
            holder.bottom_share_img = (ImageView) convertView.findViewById(R.id.bottom_share_img);
            holder.bottom_share_tv = (TextView) convertView.findViewById(R.id.bottom_share_tv);
            holder.share_layout = (RelativeLayout) convertView.findViewById(R.id.share_layout);
            holder.bottom_share_img = (ImageView) convertView.findViewById(R.id.bottom_share_img);
            holder.bottom_share_tv = (TextView) convertView.findViewById(R.id.bottom_share_tv);
            holder.report_layout = (RelativeLayout) convertView.findViewById(R.id.report_layout);
            holder.bottom_report_img = (ImageView) convertView.findViewById(R.id.bottom_report_img);
            holder.bottom_report_tv = (TextView) convertView.findViewById(R.id.bottom_report_tv);

            holder.article_item_bottom_line_layout = (RelativeLayout) convertView.findViewById(R.id.article_item_bottom_line_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Because rows are recycled, each section below sets both visibility states explicitly
        // instead of relying on the layout defaults.
        holder.article_item_date_layout.setVisibility(View.GONE);

        //条目内容 ----- start
        final String url = PicPathUtil.convertPicPath(activity, itemData.getAvatar(), 2);
        MyApplication.getInstance().getVolleyService().loadImage(url, holder.author_img, R.drawable.default_avatar);
        holder.author_img.setOnClickListener(new OnAuthorClickListener(itemData.getUserId()));

        holder.author_name.setText(itemData.getNickname());
        holder.author_date.setVisibility(View.VISIBLE);
        holder.author_date.setText(TimeUtil.converSpecialTimeStr(itemData.getTime()));

        //关注按钮显示
        if (itemData.getRelation() == 0) {
            holder.attention_bt.setTextColor(activity.getResources().getColor(R.color.bg_4cc8c8));
            holder.attention_bt.setText(activity.getResources().getString(R.string.attention));
            holder.attention_bt.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.attention));
        } else {
            holder.attention_bt.setTextColor(activity.getResources().getColor(R.color.bg_999999));
            holder.attention_bt.setText(activity.getResources().getString(R.string.attentioned));
            holder.attention_bt.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.attention_gray));
        }

        LoginUserInfoMessage me = UserCache.getInstance().getUserLoginInfo();
        // The follow button is hidden on the user's own articles; when no one is logged in (me is
        // null) it is shown, and its listener sends the user to log in.
        if (me != null && itemData.getUserId() == me.getUserId()) {
            holder.attention_bt.setVisibility(View.GONE);
        } else {
            holder.attention_bt.setVisibility(View.VISIBLE);
            holder.attention_bt.setOnClickListener(new OnAttentionClickListener(holder.attention_bt, itemData.getUserId(), position));
        }

        // A null or empty title hides the title view instead of leaving blank space.
        if (itemData.getTitle() == null || itemData.getTitle().equals("")) {
            holder.article_title.setVisibility(View.GONE);
        } else {
            holder.article_title.setVisibility(View.VISIBLE);
            holder.article_title.setText(itemData.getTitle());
            title = itemData.getTitle();
        }

        // The image block needs both a positive imgNum and a non-empty image list; the count shown
        // and the pictures passed to the viewer come from the list size, not from imgNum.
        if (itemData.getImgNum() > 0 && itemData.getImage() != null && itemData.getImage().size() > 0) {
            holder.article_img_layout.setVisibility(View.VISIBLE);
            holder.article_img_num.setVisibility(View.VISIBLE);
            holder.article_img.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams params = holder.article_img.getLayoutParams();
            // Only the first size entry is used, matching the first image, which is the one
            // displayed; a missing size list falls into the half-screen default below.
            ArticleMessage.ImageSize m_s = (itemData.getImageSize()!=null&&itemData.getImageSize().size()>0)?itemData.getImageSize().get(0):null;
            final String img_url = PicPathUtil.convertPicPath(activity, itemData.getImage().get(0), 5);
            if (m_s != null && m_s.getWidth() != 0 && m_s.getHeight() != 0) {
                // Scales the image to the full screen width while keeping its aspect ratio.
                // Example on a 1080x1920 screen: an 800x1200 image gives y = 1080*1200/800 = 1620,
                // which is within 1.2*1920 = 2304, so the view is 1620 px high.
                int y = screenWidth * m_s.getHeight() / m_s.getWidth();
                // This is integer division, so proportion is height divided by width rounded down:
                // 1200/800 gives 1 and 2000/400 gives 5. The test below therefore passes only when
                // the height is at least three times the width.
                int proportion = m_s.getHeight() / m_s.getWidth();
                if (y <= screenHeight * 1.2) {
                    params.height = y;
                    holder.article_img.setLayoutParams(params);
                    MyApplication.getInstance().getVolleyService().loadImage(img_url, holder.article_img, R.drawable.image_stub_load);
                    holder.article_img_looklongpic.setVisibility(View.GONE);
                } else {
                    // Tall images are capped at 1.2 screen heights. Example: a 400x2000 image
                    // gives y = 5400 > 2304, so the height becomes 2304, and proportion 5 > 2
                    // selects FIT_START plus the long-picture hint. A 1000x2500 image gives y =
                    // 2700 with proportion 2, so it is stretched with FIT_XY and the hint stays
                    // hidden.
                    params.height = (int) (screenHeight * 1.2);
                    holder.article_img.setLayoutParams(params);
                    if (proportion > 2) {
                        holder.article_img.setScaleType(ImageView.ScaleType.FIT_START);
                        holder.article_img_looklongpic.setVisibility(View.VISIBLE);
                    } else {
                        holder.article_img.setScaleType(ImageView.ScaleType.FIT_XY);
                        holder.article_img_looklongpic.setVisibility(View.GONE);
                    }
                    MyApplication.getInstance().getVolleyService().loadImage(img_url, holder.article_img, R.drawable.image_stub_load);
                }
            } else {
                // Without usable dimensions (a missing entry, a zero width that would divide by
                // zero, or a zero height) the image gets half the screen height.
                params.height = screenHeight / 2;
                holder.article_img.setLayoutParams(params);
                MyApplication.getInstance().getVolleyService().loadImage(img_url, holder.article_img, R.drawable.image_stub_load);
                holder.article_img_looklongpic.setVisibility(View.GONE);
            }
            // Copies the image URLs into a new ArrayList, which OnImgClickListener relies on when
            // it casts the list back to ArrayList for the Bundle.
            List<String> mPicList = new ArrayList<String>();
            int num = itemData.getImage().size();
            for (int i = 0; i < num; i++) {
                mPicList.add(itemData.getImage().get(i));
            }
            holder.article_img_num.setText("" + num);
            holder.article_img.setOnClickListener(new OnImgClickListener(mPicList));
        } else {
            holder.article_img_layout.setVisibility(View.GONE);
            holder.article_img_num.setVisibility(View.GONE);
            holder.article_img.setVisibility(View.GONE);
            holder.article_img_looklongpic.setVisibility(View.GONE);
        }

        //视频显示
        if (itemData.getType() == 3) {
            holder.video_layout.setVisibility(View.VISIBLE);
            MyApplication.getInstance().getVolleyService().loadImage(
                    itemData.getThumbnail(), holder.video_img, R.drawable.image_stub_load);
            // The info strip appears when either the length or the size is positive, but its text
            // shows only the length in seconds, so a length of 0 with a positive size reads as
            // zero seconds.
            if (itemData.getVideoLength() > 0 || itemData.getVideoSize() > 0) {
                holder.video_size_layout.setVisibility(View.VISIBLE);
                holder.videoLength.setText("时长：" + itemData.getVideoLength() + "秒");
            } else {
                holder.video_size_layout.setVisibility(View.GONE);
            }

            holder.video_bt_layout.setOnClickListener(new OnVideoClickListener(itemData.getVideoUrl()));
        } else {
            holder.video_layout.setVisibility(View.GONE);
        }


        // The summary must be non-null, because the matcher below and length() both use it outside
        // the try block.
        String subject = itemData.getSummary();

        // count line breaks in the summary
        String enterString = "\n";
        int countEnter = 0;
        Pattern pattern = Pattern.compile(enterString);
        Matcher matcher = pattern.matcher(subject);
        // Each line break adds one line to the height estimate below, because the character count
        // alone ignores forced breaks.
        while (matcher.find()) {
            countEnter++;
        }

        int n = itemData.getSummary().length();
        try {

            // estimate the number of text lines from the characters per line
            int num_line = (screenWidth - holder.article_content.getPaddingLeft() - holder.article_content.getPaddingRight())
                    / (int) holder.article_content.getTextSize();
            // Lines equal characters divided by characters per line, rounded down, with a floor of
            // 1, and the next two steps always add two more. Example: a 60-character summary with
            // one break gives 60/25 = 2, then 3, then 4, plus 1 break = 5 lines; a 10-character
            // summary without breaks goes 0, 1, 3 lines.
            int c = n / num_line;
            if (c == 0) {
                c = 1;
            }

            if (c != 0) {
                c += 1;
            }
            c += 1;
            c += countEnter;

            // The height is set explicitly instead of being left to wrap the text. If num_line is
            // 0 (padding wider than the screen, or a text size under 1 px truncated to 0), the
            // division throws ArithmeticException, the catch logs it, and the view keeps its
            // previous height.
            int h = c * holder.article_content.getLineHeight();

            holder.article_content.setHeight(h);

        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.article_content.setText(itemData.getSummary());
        holder.article_content.setOnClickListener(new OnArticleClickListener(itemData));

        // Type 2 shows an extra read button; both it and the summary open the article detail page
        // through OnArticleClickListener.
        if (itemData.getType() == 2) {
            holder.article_read_bt.setVisibility(View.VISIBLE);
            holder.article_read_bt.setOnClickListener(new OnArticleClickListener(itemData));
        } else {
            holder.article_read_bt.setVisibility(View.GONE);
        }

        //标签内容显示
        if (itemData.getTagList() != null && itemData.getTagList().size() > 0) {
            holder.mLabelScrollView.setVisibility(View.VISIBLE);
            S_LabelHorizontalScrollViewAdapter<ArticleMessage.TagList> mAdapter = new S_LabelHorizontalScrollViewAdapter<ArticleMessage.TagList>(
                    activity);
            mAdapter.setData(itemData.getTagList());
            holder.mLabelScrollView.initDatas(mAdapter);
            holder.mLabelScrollView.setOnItemClickListener(new LabelOnItemClickListener(position));
        } else {
            holder.mLabelScrollView.setVisibility(View.GONE);
        }

        // Listeners are recreated on every bind so each captures this row's article id and
        // position; the bottom-bar views are passed in so a listener can update them in place.
        holder.comment_layout.setOnClickListener(new OnCommentClickListener(holder.bottom_comment_img, holder.bottom_comment_tv, itemData.getArticleId(), position));
        holder.bottom_comment_tv.setText(itemData.getCommentNum() + "");
        holder.collection_layout.setOnClickListener(new OnCollectionClickListener(holder.bottom_collection_img, holder.bottom_collection_tv, itemData.getArticleId(), position));
        // Liked values other than 0 and 1 leave the background as it was set by the row's previous
        // bind.
        if (itemData.getLiked() == 0) {
            holder.bottom_collection_img.setBackgroundResource(R.drawable.like_gray);
        } else if (itemData.getLiked() == 1) {
            holder.bottom_collection_img.setBackgroundResource(R.drawable.like);
        }
        holder.bottom_collection_tv.setText(itemData.getLikeNum() + "");
        // The share listener takes the article type because PageUtils.share needs it along with
        // the id and title.
        holder.share_layout.setOnClickListener(new OnShareClickListener(itemData.getType(), itemData.getArticleId(), position));
        holder.report_layout.setOnClickListener(new OnReportClickListener(itemData.getArticleId()));
        //条目内容 ----- end

        //条目底边 ---- start
        holder.article_item_bottom_line_layout.setVisibility(View.VISIBLE);
        //条目底边 ---- end

        return convertView;
    }

    public LayoutInflater getLayoutInflater() {
        // The inflater is looked up on every call, and getView uses it without a null check, so
        // the public activity field must stay set.
        return (activity != null) ? LayoutInflater.from(activity) : null;
    }

    public void initData() {
        // Clears the shared cache list first and then drops the local reference, so the next
        // getData reads whatever list the cache now holds.
        UserCache.getInstance().clearmTongChengActivityArticleList();
        if (mList != null) {
            mList.clear();
            mList = null;
        }
    }

    @SuppressWarnings("unchecked")
    public void setData(List<T> list) {
        // Appends to the cached list instead of replacing it, which is how further pages of
        // results build up; the cache getter must return a non-null list here or addAll throws.
        // Writing the list back keeps the cache pointing at it, and notifyDataSetChanged re-binds
        // the visible rows.
        mList = UserCache.getInstance().getmTongChengActivityArticleList();
        mList.addAll(list);
        UserCache.getInstance().setmTongChengActivityArticleList(mList);
        notifyDataSetChanged();
    }

    public void setNewData(List<T> list) {
        // Order matters: initData empties the cache before setData appends, so the list ends up
        // holding only the new items.
        initData();
        setData(list);
    }

    public void showArticleDetail(ArticleMessage itemData) {
        // The detail page receives only the article id, under the key articleId.
        Bundle b = new Bundle();
        b.putInt("articleId", itemData.getArticleId());
        activity.startActivity(ArticleContentPageActivity.class, b);
    }

    public void showComment(int position, int articleId) {
        Bundle b = new Bundle();
        b.putInt("pos", -1); // a row of this list, not of the home feed that the comment page updates
        b.putInt("articleId", articleId);
        activity.startActivity(ArticleCommentPageActivity.class, b);
    }

    public void showOriginalImage(ArrayList<String> mPicList, int initposition) {
        Bundle b = new Bundle();
        // The viewer gets the full URL list and the index to open first; the URLs are passed as
        // stored, without PicPathUtil conversion.
        b.putStringArrayList("imagelist", mPicList);
        b.putInt("initposition", initposition);
        activity.startActivity(PicShowPageActivity.class, b);
    }

    public void showVideo(String videoUrl) {
        // Sends an implicit ACTION_VIEW intent with the mp4 MIME type so Android picks an
        // installed player; if no app matches, startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(videoUrl);
        intent.setDataAndType(uri, "video/mp4");
        activity.startActivity(intent);
    }

    public class OnVideoClickListener implements View.OnClickListener {

        private String videoUrl;

        public OnVideoClickListener(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        @Override
        public void onClick(View v) {
            showVideo(videoUrl);
        }
    }

    /**
     * Opens the picture viewer at the first image; the list must be an ArrayList because of the
     * cast below, which holds for the lists getView builds.
     */
    public class OnImgClickListener implements View.OnClickListener {

        private List<String> mPicList;

        public OnImgClickListener(List<String> mPicList) {
            this.mPicList = mPicList;
        }

        @Override
        public void onClick(View v) {
            showOriginalImage((ArrayList<String>) mPicList, 0);
        }
    }

    /**
     * Caches each view of a row, looked up once at inflation, so binding a recycled row costs no
     * findViewById calls.
     */
    public class ViewHolder {

        public RelativeLayout article_item_date_layout;
        public RelativeLayout article_textlayout;
        public TextView article_recomment_date;

        public RelativeLayout article_item_author_layout;
        public CircleImageView author_img;
        public TextView author_name;
        public TextView author_date;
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

    /**
     * Builds the tag chips shown in a row's horizontal scroll view; as a non-static inner class,
     * each instance also holds a reference to the outer adapter.
     */
    public class S_LabelHorizontalScrollViewAdapter<T> extends HorizontalScrollViewAdapter<T> {
        private List<T> mDatas = new ArrayList<>();
        private LayoutInflater mInflater;
        private Context mContext;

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

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();

                // Inflates against the parent without attaching it, so the item's layout params
                // are resolved for that parent.
                convertView = mInflater.inflate(R.layout.label3_item, parent,
                        false);
                viewHolder.label_name = (TextView) convertView
                        .findViewById(R.id.label_name);


                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ArticleMessage.TagList label = (ArticleMessage.TagList) getItem(position);
            // Only the first tag is prefixed with "#"; the rest show the bare tag name.
            if (position == 0) {
                viewHolder.label_name.setText("#" + label.getTagName());
            } else {
                viewHolder.label_name.setText(label.getTagName());
            }

            return convertView;
        }

        /**
         * Stores the caller's list itself, not a copy; getCount and getItem read it directly.
         */
        public void setData(List<T> mDatas2) {
            mDatas = mDatas2;
        }

        private class ViewHolder {
            TextView label_name;
        }

    }

    /**
     * Opens a two-level action sheet for the article: either recommend it to followers, or report
     * it with a reason chosen in a second sheet.
     */
    public class OnReportClickListener implements View.OnClickListener {

        private int articleId;
        /**
         * Filled at click time from the logged-in user and read later by the sheet callbacks,
         * which run after onClick has returned.
         */
        private int userid;

        public OnReportClickListener(int articleId) {
            this.articleId = articleId;
        }

        @Override
        public void onClick(View v) {
            LoginUserInfoMessage loginUserInfo = UserCache.getInstance()
                    .getUserLoginInfo();
            if (loginUserInfo != null) {
                userid = loginUserInfo.getUserId();
                // Both sheets can be cancelled with back or a touch outside, in which case nothing
                // is sent.
                new ActionSheetDialog(activity).builder().setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("推荐给我的粉丝",
                                ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // The toast follows the call immediately, and this code
                                        // does not check the call's result.
                                        ReportBusiness.getInstance().recommand2fans(userid, articleId);
                                        ToastHelper.toastShort(activity, "推荐成功");
                                    }
                                })
                        .addSheetItem("举报此内容", ActionSheetDialog.SheetItemColor.Red,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        // The report reasons map to codes 1, 2 and 3 in the order
                                        // listed, and no toast follows a report.
                                        new ActionSheetDialog(activity).builder()
                                                .setCancelable(true).setCanceledOnTouchOutside(true)
                                                .addSheetItem("侵权盗用行为", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                                                    @Override
                                                    public void onClick(int which) {
                                                        ReportBusiness.getInstance().report(userid, articleId, 1);
                                                    }
                                                })
                                                .addSheetItem("不良广告类信息", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                                                    @Override
                                                    public void onClick(int which) {
                                                        ReportBusiness.getInstance().report(userid, articleId, 2);
                                                    }
                                                })
                                                .addSheetItem("色情、政治等敏感信息", ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                                                    @Override
                                                    public void onClick(int which) {

                                                        ReportBusiness.getInstance().report(userid, articleId, 3);
                                                    }
                                                }).show();
                                    }
                                }).show();
            } else {
                // Without a logged-in user, the relogin page opens and a please-login toast is
                // shown; the like, comment and follow listeners use the same fallback.
                activity.startReloginActivity();
                ToastHelper.toastShort(activity, activity.getResources()
                        .getString(R.string.please_login));
            }
        }


    }

    public class OnShareClickListener implements View.OnClickListener {

        private int articleId;
        private int position;
        private int type;

        public OnShareClickListener(int type, int articleId, int position) {
            this.articleId = articleId;
            this.type = type;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Looks the item up by position at click time and marks it as shared before the share
            // page opens, whether or not sharing completes.
            ArticleMessage itemData = (ArticleMessage) getItemData(position);
            itemData.setShareState(1);

            PageUtils.share(activity, type, articleId, itemData.getTitle());
        }

    }

    /**
     * Toggles the like state at once: the cached ArticleMessage and the bottom-bar icon and count
     * change immediately, and LikeBusiness is asked to like or unlike.
     */
    public class OnCollectionClickListener implements View.OnClickListener {

        private int articleId;
        private ImageView imgview;
        private TextView tvView;
        private int position;

        public OnCollectionClickListener(View v, View t, int articleId,
                                         int position) {
            this.articleId = articleId;
            this.imgview = (ImageView) v;
            this.tvView = (TextView) t;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            LoginUserInfoMessage loginUserInfo = UserCache.getInstance()
                    .getUserLoginInfo();
            if (loginUserInfo != null) {
                int userid = loginUserInfo.getUserId();
                ArticleMessage itemData = (ArticleMessage) getItemData(position);
                // Only 0 counts as not liked; any other value takes the unlike path.
                if (itemData.getLiked() == 0) {
                    itemData.setLiked(1);
                    itemData.setLikeNum(itemData.getLikeNum() + 1);
                    LikeBusiness.getInstance().likeArticle(userid, articleId); //喜欢功能
                    imgview.setBackgroundResource(R.drawable.like);
                    tvView.setText(itemData.getLikeNum() + "");
                } else {
                    itemData.setLiked(0);
                    // The count never drops below 0. Example: liked 1 with likeNum 0 becomes liked
                    // 0 with likeNum 0 rather than -1.
                    itemData.setLikeNum(itemData.getLikeNum() - 1 >= 0 ? itemData
                            .getLikeNum() - 1 : 0);
                    LikeBusiness.getInstance().dellikeArticle(userid, articleId); //取消喜欢功能
                    imgview.setBackgroundResource(R.drawable.like_gray);
                    tvView.setText(itemData.getLikeNum() + "");
                }

            } else {
                activity.startReloginActivity();
                ToastHelper.toastShort(activity, activity.getResources()
                        .getString(R.string.please_login));
            }
        }

    }

    public class OnCommentClickListener implements View.OnClickListener {

        private int articleId;
        private ImageView imgview;
        private TextView tvView;
        private int position;

        public OnCommentClickListener(View v, View t, int articleId,
                                      int position) {
            this.articleId = articleId;
            this.imgview = (ImageView) v;
            this.tvView = (TextView) t;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            LoginUserInfoMessage loginUserInfo = UserCache.getInstance()
                    .getUserLoginInfo();
            if (loginUserInfo != null) {
                ArticleMessage itemData = (ArticleMessage) getItemData(position);
                // Marks the item as commented before opening the comment page for its article id.
                itemData.setCommentState(1);
                showComment(position, articleId);
            } else {
                activity.startReloginActivity();
                ToastHelper.toastShort(activity, activity.getResources()
                        .getString(R.string.please_login));
            }
        }

    }

    /**
     * Follows or unfollows the row's author, depending on the relation stored on the item at click
     * time.
     */
    public class OnAttentionClickListener implements View.OnClickListener {

        private int followedUserId;
        private TextView mView;
        private int position;

        public OnAttentionClickListener(View v, int followedUserId, int position) {
            this.followedUserId = followedUserId;
            this.mView = (TextView) v;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            LoginUserInfoMessage loginUserInfo = UserCache.getInstance()
                    .getUserLoginInfo();
            if (loginUserInfo != null) {
                final int userid = loginUserInfo.getUserId();
                ArticleMessage itemData = (ArticleMessage) getItemData(position);
                if (itemData.getRelation() == 0) {
                    AttentionBusiness.getInstance().followPeople(userid, followedUserId);

                    // The button's text and color change immediately; its background is swapped by
                    // the re-bind that notifyDataSetChanged triggers once the relations are
                    // updated.
                    mView.setTextColor(activity.getResources().getColor(R.color.bg_999999));
                    mView.setText(activity.getResources().getString(R.string.attentioned));

                    // Every row by the same author is updated, because the follow state belongs to
                    // the user rather than to one article. Example: with three rows by user 42,
                    // following from any of them sets relation 1 on all three before the list
                    // redraws.
                    int totalNum = getCount();
                    for (int i = 0; i < totalNum; i++) {
                        ArticleMessage objA = (ArticleMessage) getItemData(i);
                        if (objA.getUserId() == followedUserId) {
                            objA.setRelation(1);
                        }
                    }
                    notifyDataSetChanged();
                } else if (itemData.getRelation() == 1) {
                    AttentionBusiness.getInstance().unfollowPeople(userid, followedUserId);
                    mView.setTextColor(activity.getResources().getColor(R.color.bg_4cc8c8));
                    mView.setText(activity.getResources().getString(R.string.attention));

                    int totalNum = getCount();
                    for (int i = 0; i < totalNum; i++) {
                        ArticleMessage objA = (ArticleMessage) getItemData(i);
                        if (objA.getUserId() == followedUserId) {
                            objA.setRelation(0);
                        }
                    }
                    notifyDataSetChanged();
                }
            } else {
                activity.startReloginActivity();
                ToastHelper.toastShort(activity, activity.getResources()
                        .getString(R.string.please_login));
            }
        }

    }

    public class LabelOnItemClickListener implements CustomHorizontalScrollView.OnItemClickListener {

        private int position;

        public LabelOnItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view, int pos, Object obj) {
            // The clicked object is a tag from the row's tag list, and only its id is passed to
            // the tag detail page.
            ArticleMessage.TagList label = (ArticleMessage.TagList) obj;
            Bundle b = new Bundle();
            b.putInt("tagId", label.getTagId());
            activity.startActivity(LabelDetailPageActivity.class, b);
        }

    }

    public class OnAuthorClickListener implements View.OnClickListener {

        private int userid;

        public OnAuthorClickListener(int userid) {
            this.userid = userid;
        }

        @Override
        public void onClick(View v) {
            // Passes the author's user id to PageUtils.gotoZoom.
            PageUtils.gotoZoom(activity, userid);
        }

    }

    public class OnArticleClickListener implements View.OnClickListener {

        /**
         * Keeps the whole ArticleMessage from bind time; only its id is sent when the detail page
         * opens.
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
}
