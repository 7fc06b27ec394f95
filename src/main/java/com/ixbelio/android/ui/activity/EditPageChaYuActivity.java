/*
 * A screen for composing a tea post. The post can hold up to nine compressed images, a set of tags
 * and at most one share target, and it is published through the EditPageBusiness singleton. init
 * registers this activity as the publish callback and reads topicId. initViews finds the views,
 * initData builds the image grid adapter and setListener wires every click. Images from the camera
 * or the gallery come back through onActivityResult into addpic, which appends them to
 * mSelectPath, the list behind the grid. Tags travel to SearchLabelPageActivity and back as a
 * serialized string. The publish result arrives in onPublishWeiboSucceed or onPublishWeiboFailed.
 */
package com.ixbelio.android.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.modle.bean.TaglistMessage;
import com.ixbelio.android.modle.business.EditPageBusiness;
import com.ixbelio.android.modle.request.UrlDecorator;
import com.ixbelio.android.ui.adapter.PicGridviewAdapter;
import com.ixbelio.android.ui.util.BitmapHelper;
import com.ixbelio.android.ui.util.EncryptUtils;
import com.ixbelio.android.ui.util.ImagePathUtil;
import com.ixbelio.android.ui.util.SerializableUtil;
import com.ixbelio.android.ui.util.ShareUtils;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.android.ui.widget.ActionSheetDialog;
import com.ixbelio.android.ui.widget.AlertDialog;
import com.ixbelio.android.ui.widget.ScrollViewGridView;
import com.ixbelio.teaman.R;
import com.framework.a.a.MySharedPreferences;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class EditPageChaYuActivity extends BaseActivity implements EditPageBusiness.OnPublishWeiboCallBack {
    private static final String TAG = "EditPageChaYuActivity";
    /**
     * File the camera app is asked to write into; it is null until getImageFromCamera runs, and
     * onActivityResult reads it back when the capture returns.
     */
    private File cameraFile;
    private PicGridviewAdapter mPicAdapter;
    private TextView mLeftCancel, mTitleTV, mRightFinish;
    private EditText TeaWord_edit;
    private ScrollViewGridView TeaWord_image_gridview;
    private ImageView addpic_img;
    private LinearLayout add_label_layout;
    private TextView add_label_tv;
    private ImageView weibo_img, weixin_img, QQ_img;
    /**
     * Tags chosen on the label page. A non-empty result replaces the list, an empty result clears
     * it, and the list is sent with the post as it stands.
     */
    private List<TaglistMessage> tagList = new ArrayList<TaglistMessage>();
    /**
     * Image cap; the gallery picker is only asked for the slots still free, so 3 images already
     * chosen allows 6 more.
     */
    int MAXcount = 9;
    /**
     * Enforced twice: the LengthFilter in setListener stops input past this count, and the watcher
     * shows a toast once the limit is reached.
     */
    int MAX_LENGTH = 300;
    /**
     * Paths returned by BitmapHelper.compressBitmap, in the order added; grid positions match
     * indexes here, which lets the delete sheet remove by position.
     */
    private List<String> mSelectPath = new ArrayList<String>();
    /**
     * Share flags, index 0 for Weibo, 1 for WeChat Moments and 2 for QQ Zone; the click handlers
     * keep at most one of them true.
     */
    private boolean[] mHasChoosed = new boolean[3];
    /**
     * Stays -1 when the intent has no extras; when extras exist but lack the key, Bundle.getInt
     * yields 0.
     */
    private int topicId = -1;
    /**
     * 选择拍照或从相册或者的去标签的请求码
     */
    private static final int REQUEST_CODE_CAPTURE_CAMEIA = 10002;
    /**
     * Request codes let onActivityResult tell camera, gallery and label results apart.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 10003;
    private static final int Label_CODE = 10000;

    /**
     * Because the LengthFilter never lets the text exceed MAX_LENGTH, left can only reach 0 when
     * the text is exactly 300 characters, so the toast repeats on each change that leaves the box
     * full.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int left = MAX_LENGTH - TeaWord_edit.getText().length();
            if (left <= 0) {
                ToastHelper.toastShort(EditPageChaYuActivity.this, "最多300文字，已达到最大字数");
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Returns the text after the last dot, or a single space when there is no dot past index 0 or
     * the dot is the final character: "a/b.JPG" gives "JPG", ".png" and "photo." both give " ".
     */
    private String getExtName(String file) {
        String ext = " ";
        int dot = file.lastIndexOf(".");
        int len = file.length();
        if (dot > 0) {
            if (dot + 1 == len) {
                ext = " ";
            } else {
                ext = file.substring(dot + 1, file.length());
            }
        }
        return ext;
    }

    /**
     * Must run after initViews, since it attaches the adapter to the grid found there; the adapter
     * starts with whatever mSelectPath already holds.
     */
    private void initPicAdapterData() {
        mPicAdapter = new PicGridviewAdapter(this);
        mPicAdapter.addData(mSelectPath);
        TeaWord_image_gridview.setAdapter(mPicAdapter);
    }

    /**
     * A non-null uri overrides the path argument. The extension match is case-insensitive, so
     * "PNG" and "Jpeg" pass. A passing file is compressed and its returned path is appended, then
     * the grid is refreshed with the same list. Other formats only get a toast naming the
     * extension.
     */
    public void addpic(Uri uri, String path) {
        if (uri != null) {
            path = ImagePathUtil.getImageAbsolutePath(this, uri);
        }
        String ext = getExtName(path);
        Log.e(TAG, "ext:" + ext);
        if (ext.matches("(?i)(jpg|jpeg|png|bmp)")) {
            String index = BitmapHelper.compressBitmap(EditPageChaYuActivity.this, path, 960, 1280, 500, false);
            mSelectPath.add(index);
            mPicAdapter.setNewData(mSelectPath);
        } else {
            ToastHelper.toastShort(this, ext + "类型的图片不支持，请更换其他格式的图片");
        }
    }

    /**
     * 获取intent中传递过来的数据
     */
    public void getDataFromBundle() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            topicId = extras.getInt("topicId");
        }
    }

    /**
     * The photo goes to a cache folder on external storage, named from
     * EncryptUtils.getCurrentDate() plus ".jpg". mkdirs runs first so the folder exists before the
     * camera app writes the file.
     */
    public void getImageFromCamera() {
        cameraFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/cache",
                EncryptUtils.getCurrentDate() + ".jpg");
        cameraFile.getParentFile().mkdirs();
        startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(cameraFile)),
                REQUEST_CODE_CAPTURE_CAMEIA);
    }

    public void getImageFromGallrey() {
        // onClick only opens this path while fewer than MAXcount images are chosen, so max is at
        // least 1 here.
        int max = MAXcount - mSelectPath.size();
        Intent intent = new Intent(EditPageChaYuActivity.this, MultiImageSelectorActivity.class);
        // whether show camera
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, false);
        // max select image amount
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, max);
        // select mode (MultiImageSelectorActivity.MODE_SINGLE OR
        // MultiImageSelectorActivity.MODE_MULTI)
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE,
                MultiImageSelectorActivity.MODE_MULTI);
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_editpage_chayu;
    }

    @Override
    protected void init() {
        // Publish results from the singleton are delivered back to this activity through the
        // callback interface.
        EditPageBusiness.getInstance().setOnPublishWeiboCallBack(this);
        // All share targets start unselected; the publish success handler reads these flags.
        mHasChoosed[0] = false;
        mHasChoosed[1] = false;
        mHasChoosed[2] = false;

        getDataFromBundle();
    }

    @Override
    protected void initData() {
        initPicAdapterData();
    }

    @Override
    protected void initViews() {
        mLeftCancel = (TextView) findViewById(R.id.edit_title_cancel);
        mTitleTV = (TextView) findViewById(R.id.edit_title_tv);
        mRightFinish = (TextView) findViewById(R.id.edit_title_finish);
        TeaWord_edit = (EditText) findViewById(R.id.weibo_edit);
        TeaWord_image_gridview = (ScrollViewGridView) findViewById(R.id.weibo_image_gridview);
        addpic_img = (ImageView) findViewById(R.id.addpic_img);
        add_label_layout = (LinearLayout) findViewById(R.id.add_label_layout);
        add_label_tv = (TextView) findViewById(R.id.add_label_tv);
        weibo_img = (ImageView) findViewById(R.id.weibo_img);
        weixin_img = (ImageView) findViewById(R.id.weixin_img);
        QQ_img = (ImageView) findViewById(R.id.QQ_img);
        setTitleBarStyle("发布茶语");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled or failed results are ignored for every request code, so state such as
        // cameraFile and tagList stays as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Label_CODE:
                    if (resultCode == RESULT_OK) {
                        Bundle bundle = intent.getExtras();
                        // The label text is cleared first and then rebuilt from the result, so it
                        // never keeps tags from an earlier pick.
                        String labels = (String) bundle.get("labels");
                        add_label_tv.setText("");
                        if (!labels.equals("")) {
                            try {
                                // If deserialization throws, tagList keeps its previous contents
                                // and the text below is rebuilt from those.
                                tagList = SerializableUtil.string2List(labels);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            int size = tagList.size();
                            // Names are joined with a full-width comma and none follows the last
                            // one: tags A, B and C display as "A，B，C".
                            for (int i = 0; i < size; i++) {
                                add_label_tv.append(tagList.get(i).getTagName());
                                if (i != size - 1) {
                                    add_label_tv.append("，");
                                }
                            }
                        }else{
                            Log.e(TAG,"labels="+labels);
                            // An empty string from the label page means every tag was removed.
                            tagList.clear();
                        }
                    }
                    break;
                case REQUEST_CODE_CAPTURE_CAMEIA:
                    Log.e(TAG, "cameraFile:" + cameraFile);
                    // A RESULT_OK capture is only accepted when the expected file was actually
                    // written.
                    if (cameraFile != null && cameraFile.exists()) {
                        Log.e(TAG, "cameraFile:" + cameraFile.getAbsolutePath());
                        addpic(null, cameraFile.getAbsolutePath());
                    }
                    break;
                case REQUEST_CODE_PICK_IMAGE:
                    // 获取返回的图片列表
                    List<String> path = intent.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                    // Each picked path goes through addpic on its own, so an unsupported format is
                    // skipped with a toast while the other images are still added in order.
                    for (int i = 0; i < path.size(); i++) {
                        addpic(null, path.get(i));
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addpic_img:
                // At the cap, the camera/gallery choice sheet is not shown at all.
                if (mSelectPath.size() >= MAXcount) {
                    Toast.makeText(this, getResources().getString(R.string.pic_maxcount), Toast.LENGTH_SHORT).show();
                } else {
                    new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem(getResources().getString(R.string.photo), ActionSheetDialog.SheetItemColor.Black,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    getImageFromCamera();
                                }
                            }).addSheetItem(getResources().getString(R.string.gallrey), ActionSheetDialog.SheetItemColor.Black, new ActionSheetDialog.OnSheetItemClickListener() {
                        @Override
                        public void onClick(int which) {
                            getImageFromGallrey();
                        }
                    }).show();
                }
                break;
            case R.id.weibo_img:
                // Tapping a share icon toggles it and forces the other two off. For example, with
                // Weibo on, tapping WeChat turns Weibo grey and WeChat on; tapping WeChat again
                // leaves none selected. The same pattern repeats for the other two icons.
                if (mHasChoosed[0] == false) {
                    mHasChoosed[0] = true;
                    weibo_img.setBackgroundResource(R.drawable.weibo_icon);
                } else {
                    mHasChoosed[0] = false;
                    weibo_img.setBackgroundResource(R.drawable.weibo_icon_gray);
                }
                mHasChoosed[1] = false;
                weixin_img.setBackgroundResource(R.drawable.weichat_icon_gray);
                mHasChoosed[2] = false;
                QQ_img.setBackgroundResource(R.drawable.qqzone_icon_gray);
                break;
            case R.id.weixin_img:
                if (mHasChoosed[1] == false) {
                    mHasChoosed[1] = true;
                    weixin_img.setBackgroundResource(R.drawable.weichat_icon);
                } else {
                    mHasChoosed[1] = false;
                    weixin_img.setBackgroundResource(R.drawable.weichat_icon_gray);
                }
                mHasChoosed[0] = false;
                weibo_img.setBackgroundResource(R.drawable.weibo_icon_gray);
                mHasChoosed[2] = false;
                QQ_img.setBackgroundResource(R.drawable.qqzone_icon_gray);
                break;
            case R.id.QQ_img:
                if (mHasChoosed[2] == false) {
                    mHasChoosed[2] = true;
                    QQ_img.setBackgroundResource(R.drawable.qqzone_icon);
                } else {
                    mHasChoosed[2] = false;
                    QQ_img.setBackgroundResource(R.drawable.qqzone_icon_gray);
                }
                mHasChoosed[0] = false;
                weibo_img.setBackgroundResource(R.drawable.weibo_icon_gray);
                mHasChoosed[1] = false;
                weixin_img.setBackgroundResource(R.drawable.weichat_icon_gray);
                break;
            case R.id.add_label_layout:
                // The current tags are serialized so the label page receives the existing
                // selection; if serialization fails, an empty string is sent instead.
                Bundle bundle = new Bundle();
                String tagListString = "";
                try {
                    tagListString = SerializableUtil.list2String(tagList);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                bundle.putString("tagList", tagListString);
                startActivityForResult(SearchLabelPageActivity.class, Label_CODE, bundle);
                break;
            case R.id.edit_title_cancel:
                // Leaving asks for confirmation: the positive button finishes the activity, and
                // the negative listener does nothing.
                new AlertDialog(this).builder().setTitle(getResources().getString(R.string.exit_edit)).setPositiveButton(getResources().getString(R.string.exit), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).setNegativeButton(getResources().getString(com.easemob.easeui.R.string.cancel), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            case R.id.edit_title_finish:
                // Publishing needs non-blank text or at least one image; text made only of spaces
                // with no image is rejected. The check trims the text, but the content sent keeps
                // its original spacing.
                if (!TextUtils.isEmpty(TeaWord_edit.getText().toString().trim()) || mSelectPath.size() >= 1) {
                    // Without a cached login, nothing is sent and the user is routed to log in
                    // again.
                    LoginUserInfoMessage userLoginInfo = UserCache.getInstance().getUserLoginInfo();
                    if (userLoginInfo != null) {
                        int userId = userLoginInfo.getUserId();
                        String content = TeaWord_edit.getText().toString();
                        publishWeibo(userId, content, topicId, tagList, mSelectPath);
                    } else {
                        startReloginActivity();
                        ToastHelper.toastShort(this, getResources().getString(R.string.please_login));
                    }
                } else {
                    ToastHelper.toastShort(this, "请添加内容或图片");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity joins the application's list after super.onCreate and leaves it in
        // onDestroy before super.onDestroy.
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
    public void onPublishWeiboFailed(String action, String msg) {
        ToastHelper.toastShort(this, msg);
        parseAction(action);
    }

    @Override
    public void onPublishWeiboSucceed(String action, int articleId) {
        ToastHelper.toastShort(this, R.string.teaword_publish_success);
        LoginUserInfoMessage userLoginInfo = UserCache.getInstance().getUserLoginInfo();
        String sharePageBaseUrl = MySharedPreferences.getInstance(this, "URLConfig").getString("SharePageBaseUrl");
        if (sharePageBaseUrl != null && userLoginInfo != null) {
            UrlDecorator decorator = new UrlDecorator(sharePageBaseUrl + "sharedArticle.jsp");
            decorator.add("articleId", articleId + "");
            String shareUrl = decorator.toString();
            //分享到微博
            int userId = userLoginInfo.getUserId();
            if (mHasChoosed[0]){
                Log.e(TAG,"shareUrl="+shareUrl);
                ShareUtils.shareToWeibo(this, userId, articleId, "我在茶亲社区发现了一些有趣的茶事，一起玩转茶人专属朋友圈吧！", shareUrl);
            }
            //分享到微信朋友圈
            if (mHasChoosed[1]) {
                Log.e(TAG, "shareUrl=" + shareUrl);
                ShareUtils.shareToWechatMoments(this, userId, articleId, "我在茶亲社区发现了一些有趣的茶事，一起玩转茶人专属朋友圈吧！", shareUrl);
            }
            //分享到QQzone
            if (mHasChoosed[2]) {
                Log.e(TAG, "shareUrl=" + shareUrl);
                ShareUtils.shareToQQZone(this, userId, articleId, "我在茶亲社区发现了一些有趣的茶事，一起玩转茶人专属朋友圈吧！", shareUrl);
            }
        }else{
            startReloginActivity();
            ToastHelper.toastShort(this, getResources().getString(R.string.please_login));
        }
        parseAction(action);
        // Set before finish so the topic detail page knows a new post exists for its topic.
        TopicDetailPageActivity.needTopicNotify = true;
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Forwards to the singleton; the result comes back asynchronously through the callback
     * registered in init, not through a return value.
     */
    public void publishWeibo(int userId, String content, int topicId, List<TaglistMessage> tagList, List<String> fileList) {
        EditPageBusiness.getInstance().publishWeibo(this, userId, content, topicId, tagList, fileList);
    }

    @Override
    protected void setListener() {
        mLeftCancel.setOnClickListener(this);
        mRightFinish.setOnClickListener(this);
        addpic_img.setOnClickListener(this);
        // A tap on a grid image opens a sheet offering to delete that image.
        TeaWord_image_gridview.setOnItemClickListener(new TeaWordPicOnItemClickListener());
        // The filter truncates pasted or typed input at MAX_LENGTH characters before the watcher
        // sees it.
        TeaWord_edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});// 限制长度
        TeaWord_edit.addTextChangedListener(watcher);
        add_label_layout.setOnClickListener(this);
        weibo_img.setOnClickListener(this);
        weixin_img.setOnClickListener(this);
        QQ_img.setOnClickListener(this);
    }

    @Override
    public void setTitleBarStyle(String familyName) {
        // The argument is shown as the title text; initViews passes the screen title.
        mTitleTV.setText(familyName);
    }

    /**
     * Relies on the adapter being built from mSelectPath in the same order, so the clicked
     * position is the list index to remove. After removal the grid is refreshed from the same
     * list, and the add button becomes usable again if the count drops below MAXcount.
     */
    public class TeaWordPicOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
            new ActionSheetDialog(EditPageChaYuActivity.this).builder().setTitle(EditPageChaYuActivity.this.getResources().getString(R.string.delete_this_pic)).setCancelable(true).setCanceledOnTouchOutside(true)
                    .addSheetItem(EditPageChaYuActivity.this.getResources().getString(com.easemob.easeui.R.string.delete), ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    mSelectPath.remove(position);
                                    mPicAdapter.setNewData(mSelectPath);
                                }
                            }).show();
        }
    }
}
