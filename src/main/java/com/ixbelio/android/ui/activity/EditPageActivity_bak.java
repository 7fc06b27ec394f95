/*
 * Runs a compose screen with two modes, chosen by mModeflog: a short post of up to 300 characters
 * with an image grid, or a titled long article whose HTML body holds inline img tags. initViews
 * binds the views, setListener wires them, init registers this activity for every callback of the
 * EditPageBusiness singleton, and initData builds the adapters, applies the launch extras and
 * requests the category list. Images picked from the camera or gallery come back through
 * onActivityResult and go either into the grid list or into the HTML editor, depending on the
 * mode. Publishing a short post calls the business layer directly. An article first uploads its
 * local img paths, then onUploadPicSucceed swaps them for the returned URLs and publishes. After a
 * successful publish the post is shared to at most one chosen platform and the screen closes.
 */
package com.ixbelio.android.ui.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.ArticleClassTypeMessage;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.modle.business.EditPageBusiness;
import com.ixbelio.android.modle.request.UrlDecorator;
import com.ixbelio.android.ui.adapter.ArticleClassGridViewAdapter;
import com.ixbelio.android.ui.adapter.PicGridviewAdapter;
import com.ixbelio.android.ui.util.BitmapHelper;
import com.ixbelio.android.ui.util.EncryptUtils;
import com.ixbelio.android.ui.util.ImagePathUtil;
import com.ixbelio.android.ui.util.ShareUtils;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.android.ui.widget.ActionSheetDialog;
import com.ixbelio.android.ui.widget.AlertDialog;
import com.ixbelio.android.ui.widget.LoadingDialog;
import com.ixbelio.android.ui.widget.ResizeLayout;
import com.ixbelio.android.ui.widget.ScrollViewGridView;
import com.ixbelio.android.ui.widget.htmledittext.HtmlEditText;
import com.ixbelio.android.ui.widget.htmledittext.HtmlFile;
import com.ixbelio.teaman.R;
import com.framework.a.a.MySharedPreferences;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 有2种模式
 * 1.发茶语模式
 * 2.发茶文模式
 */
public class EditPageActivity_bak extends BaseActivity implements EditPageBusiness.OnPublishWeiboCallBack,EditPageBusiness.OnUploadPicCallBack,EditPageBusiness.OnPublishLongArticleCallBack,ResizeLayout.IOnKeyboardStateChangedListener,EditPageBusiness.OnGetArticleClassTypelistCallBack{

    /**
     * Log tag for part of the logging; other calls pass the same string as a literal.
     */
    private static final String TAG = "EditPageActivity";

    //<editor-fold desc="UI控件">
    private ResizeLayout mResizeLayout;
    private TextView mLeftCancel;
    private TextView mTitleTV;
    /**
     * Title-bar control that switches the mode after a confirmation; its text names the mode the
     * user would switch to, not the current one.
     */
    private TextView mRightMode;
    private RelativeLayout TeaArticle_mode;
    private EditText TeaArticle_title_edit;
    private HtmlEditText TeaArticle_edit;
    private RelativeLayout TeaWord_mode;
    private EditText TeaWord_edit;
    private ScrollViewGridView TeaWord_image_gridview;
    private ImageView addpic_img;
    private HorizontalScrollView mHorizontalScrollView;
    private GridView articleclass_gridview;
    private ImageView weibo_img;
    private ImageView weixin_img;
    private ImageView QQ_img;
    /**
     * Paired with bottom_publish_layout: after each keyboard state change, onKeyboardStateChanged
     * shows one of the two publish rows and hides the other.
     */
    private RelativeLayout editpage_publish_layout;//底部发布布局
    private Button publish_bt;//底部的发布按钮
    private RelativeLayout bottom_publish_layout;//键盘弹出时的发布布局
    private Button bottom_publish_bt;//键盘弹出时的发布按钮
    private RelativeLayout bottom_addpic_layout;//键盘弹出时的添加图片布局
    private ImageView bottom_addpic_img;//键盘弹出时的添加图片按钮
    //</editor-fold>

    //<editor-fold desc="加载等待框">
    private LoadingDialog mLoadingDialog;
    //</editor-fold>

    //<editor-fold desc="数量限制">
    final int MAXcount = 9;//最多图片数
    /**
     * Enforced twice: a LengthFilter in setListener cuts input at 300 characters, and watcher
     * shows a toast when that limit is reached.
     */
    final int MAX_LENGTH = 300;//茶语字数限制为300
    /**
     * Enforced the same way for the article title: a LengthFilter of 30 characters plus watcher2
     * for the toast.
     */
    final int MAX_LENGTH2 = 30;//茶文标题字数限制为30
    //</editor-fold>

    //<editor-fold desc="用来存储获取到的图片路径的图片路径LIst">
    private List<String> mTeaArticle_mode_originalImglist = new ArrayList<String>();//茶文中的图片列表
    /**
     * Holds the compressed file paths of the short post's images, in the order they were added;
     * mPicAdapter displays this list and publishWeibo sends it.
     */
    private List<String> mTeaWord_mode_originalImglist = new ArrayList<String>();//发茶语的图片列表
    //</editor-fold>

    //<editor-fold desc="存储拍照后的路径">
    private String TEMP_IMAGE_FILE_PATH;
    //</editor-fold>

    //<editor-fold desc="对于文章类型和标签类型">
    private ArticleClassGridViewAdapter mArticleClassAdapter;
    /**
     * Created in initPicAdapterData before resetUI can run, because resetUI refreshes it when it
     * clears the image list.
     */
    private PicGridviewAdapter mPicAdapter;
    /**
     * Replaced by the fetched list in onGetArticleClassTypelistSucceed;
     * ArticleClassOnItemClickListener reads ids from it by grid position, so its order must match
     * the adapter's.
     */
    private List<ArticleClassTypeMessage> mArticleClasslist = new ArrayList<ArticleClassTypeMessage>();
    //</editor-fold>

    //<editor-fold desc="发布模式：1-茶语，2-茶文">
    private int mModeflog = 1;
    //</editor-fold>

    //<editor-fold desc="文章标签类型">
    private int mArticleClassType = -1;
    //</editor-fold>

    private int topicId = -1;//话题id(从话题页进入时)

    /**
     * 是否选择分享到对应平台
     */
    private boolean[] mHasChoosed = new boolean[3];//0-微博，1-朋友圈，2-QQ空间

    /**
     * Computes the characters left as 300 minus the current length. Because the LengthFilter never
     * lets the text exceed 300, the toast appears only when a change leaves exactly 300
     * characters, for example when the 300th character is typed. It does not block or trim
     * anything itself.
     */
    TextWatcher watcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            int number = MAX_LENGTH - TeaWord_edit.getText().length();
            if(number <= 0) {
                ToastHelper.toastShort(EditPageActivity_bak.this, "最多300文字，已达到最大字数");
                return;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };

    /**
     * Same check for the article title against 30: the toast shows when a change leaves the title
     * at exactly 30 characters. Truncation is done by the LengthFilter.
     */
    TextWatcher watcher2 = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            int number = MAX_LENGTH2 - TeaArticle_title_edit.getText().length();
            if(number <= 0) {
                ToastHelper.toastShort(EditPageActivity_bak.this, "最多30文字，已达到最大字数");
                return;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };

    /**
     * Registers the activity with the application's activity list, which onDestroy undoes, and
     * starts with the soft keyboard hidden.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        //设置SoftInputMode属性，隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Every view used here is looked up in initViews, so this method must run after it. Clicks
     * passed to this activity are handled by onClick below.
     */
    @Override
    protected void setListener() {
        mResizeLayout.setOnKeyboardStateChangedListener(this);//设置键盘状态监听器
        mLeftCancel.setOnClickListener(this);
        mRightMode.setOnClickListener(this);
        articleclass_gridview.setOnItemClickListener(new ArticleClassOnItemClickListener());
        addpic_img.setOnClickListener(this);
        TeaWord_image_gridview.setOnItemClickListener(new TeaWordPicOnItemClickListener());
        bottom_addpic_img.setOnClickListener(this);
        bottom_publish_bt.setOnClickListener(this);
        publish_bt.setOnClickListener(this);
        //设置最大输入字数
        TeaWord_edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        TeaWord_edit.addTextChangedListener(watcher);
        TeaArticle_title_edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH2)});
        TeaArticle_title_edit.addTextChangedListener(watcher2);
        weibo_img.setOnClickListener(this);
        weixin_img.setOnClickListener(this);
        QQ_img.setOnClickListener(this);
    }

    /**
     * Binds every widget the other methods use; none of them may run on a null field before this
     * method.
     */
    @Override
    protected void initViews() {
        mLeftCancel = (TextView) findViewById(R.id.edit_title_cancel);
        mTitleTV = (TextView) findViewById(R.id.edit_title_tv);
        mRightMode = (TextView) findViewById(R.id.edit_title_finish);
        mResizeLayout = (ResizeLayout) findViewById(R.id.editpage);
        TeaArticle_mode = (RelativeLayout) findViewById(R.id.article_mode);
        TeaArticle_title_edit = (EditText) findViewById(R.id.title_edit);
        TeaArticle_edit = (HtmlEditText) findViewById(R.id.article_edit);
        TeaWord_mode = (RelativeLayout) findViewById(R.id.weibo_mode);
        TeaWord_edit = (EditText) findViewById(R.id.weibo_edit);
        TeaWord_image_gridview = (ScrollViewGridView) findViewById(R.id.weibo_image_gridview);
        addpic_img = (ImageView) findViewById(R.id.addpic_img);
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.articleclass_horizontalScrollView);
        articleclass_gridview = (GridView) findViewById(R.id.articleclass_gridview);
        weibo_img = (ImageView) findViewById(R.id.weibo_img);
        weixin_img = (ImageView) findViewById(R.id.weixin_img);
        QQ_img = (ImageView) findViewById(R.id.QQ_img);
        editpage_publish_layout = (RelativeLayout) findViewById(R.id.editpage_publish_layout);
        publish_bt = (Button) findViewById(R.id.publish_bt);
        bottom_publish_layout = (RelativeLayout) findViewById(R.id.bottom_publish_layout);
        bottom_publish_bt = (Button) findViewById(R.id.bottom_publish_bt);
        bottom_addpic_layout = (RelativeLayout) findViewById(R.id.bottom_addpic_layout);
        bottom_addpic_img = (ImageView) findViewById(R.id.bottom_addpic_img);
        // Writes to mTitleTV, so it must follow that field's lookup above.
        setTitleBarStyle(getResources().getString(R.string.publish));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_editpage_bak;
    }

    /**
     * Points all four EditPageBusiness callbacks at this activity; every request made from this
     * screen reports its result through the matching methods below.
     */
    @Override
    protected void init() {
        //<editor-fold desc="初始化信息">
        EditPageBusiness.getInstance().setOnUploadPicCallBack(this);
        EditPageBusiness.getInstance().setOnPublishLongArticleCallBack(this);
        EditPageBusiness.getInstance().setOnPublishWeiboCallBack(this);
        EditPageBusiness.getInstance().setOnGetArticleClassTypelistCallBack(this);
        //</editor-fold>

        //<editor-fold desc="分享平台标记">
        mHasChoosed[0] = false;
        // Starts with no share platform chosen; onClick and resetUI keep at most one of the three
        // flags true.
        mHasChoosed[1] = false;
        mHasChoosed[2] = false;
        //</editor-fold>
    }

    /**
     * Order matters: both adapters must exist before the "mode" extra can call resetUI, which
     * refreshes them. A "topicId" extra defaults to -1 and is forwarded with each publish. A
     * "mode" extra of 2 starts the screen in article mode.
     */
    @Override
    protected void initData() {
        initArticleclassAdapterData();//初始化文章分类类型适配器数据
        initPicAdapterData();//初始化发茶语要添加的图片适配器数据
        initMode();//初始化模式
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            topicId = bundle.getInt("topicId", -1);
            // resetUI takes the mode being left. initMode has just set short-post mode (1), so
            // passing 1 switches to article mode.
            if(bundle.getInt("mode", 1) == 2) resetUI(1);//切换为发茶文模式
        }
        // Created before any publish can run, so the article flow can show the dialog and the
        // callbacks can dismiss it.
        initDialog();//初始化等待框
        //<editor-fold desc="获取文章分类">
        EditPageBusiness.getInstance().getArticleClassTypelist();
        //</editor-fold>
    }

    //<editor-fold desc="初始化文章分类类型适配器数据">
    private void initArticleclassAdapterData(){
        // Starts with the empty category list. The grid gets this adapter only in
        // setArticleclassAdapterData, so the category bar stays empty until the list arrives.
        mArticleClassAdapter = new ArticleClassGridViewAdapter(this);
        mArticleClassAdapter.addData(mArticleClasslist);
    }
    //</editor-fold>

    //<editor-fold desc="为图片适配器准备数据">
    private void initPicAdapterData(){
        mPicAdapter = new PicGridviewAdapter(this);
        // The adapter is given the same list object that addpic and the delete dialog change, and
        // setNewData is called after each change.
        mPicAdapter.addData(mTeaWord_mode_originalImglist);
        TeaWord_image_gridview.setAdapter(mPicAdapter);
    }
    //</editor-fold>

    //<editor-fold desc="切换模式并重设UI">
    private void resetUI(int flag){
        switch (flag){
            case 1:
                mModeflog = 2;//更改模式标记为发茶文模式
                TeaWord_edit.setText("");//清空茶语输入的字
                mTeaWord_mode_originalImglist.clear();//清空需要上传的图片路径列表
                // Refreshes the grid so the removed images disappear; the list object stays the
                // same one the adapter already holds.
                mPicAdapter.setNewData(mTeaWord_mode_originalImglist);//更新适配器
                // Passing -1 clears the highlighted category so it matches mArticleClassType
                // below.
                mArticleClassAdapter.upDataItem(-1);//“标签”复原
                mArticleClassType = -1;//更改用户选择的标签type标记为未选中状态
                TeaWord_mode.setVisibility(View.GONE);
                mRightMode.setText(getResources().getString(R.string.teaword_mode));
                TeaArticle_edit.setText("");//清空茶文输入的字
                break;
            case 2:
                mModeflog = 1;//更改模式标记为发茶语模式
                TeaArticle_title_edit.setText("");//清空标题
                TeaArticle_edit.setText("");//清空茶文输入的字
                mTeaArticle_mode_originalImglist.clear();//清空所有图片
                mArticleClassAdapter.upDataItem(-1);//“标签”复原
                mArticleClassType = -1;//更改用户选择的标签type标记为未选中状态
                TeaWord_mode.setVisibility(View.VISIBLE);
                mRightMode.setText(getResources().getString(R.string.teaarticle_mode));
                TeaWord_edit.setText("");//清空用户输入的字,发茶语
                break;
            default:break;
        }

        // Every mode switch also turns off all three share choices and grays their icons.
        mHasChoosed[0] = false;
        weibo_img.setBackgroundResource(R.drawable.weibo_icon_gray);
        mHasChoosed[1] = false;
        weixin_img.setBackgroundResource(R.drawable.weichat_icon_gray);
        mHasChoosed[2] = false;
        QQ_img.setBackgroundResource(R.drawable.qqzone_icon_gray);
    }
    //</editor-fold>

    //<editor-fold desc="初始化为发茶语模式">
    private void initMode(){
        mModeflog = 1;
        TeaArticle_title_edit.setText("");
        TeaArticle_edit.setText("");
        mTeaArticle_mode_originalImglist.clear();
        TeaWord_mode.setVisibility(View.VISIBLE);
        mRightMode.setText(getResources().getString(R.string.teaarticle_mode));
    }
    //</editor-fold>


    //<editor-fold desc="匹配获取正文内容中的所有imgMark">
    private List<String> findImgMarkFromContent(String content){
        List<String> tempImgStringList = new ArrayList<String>();
        String tempImgString;
        Pattern pa = Pattern.compile("<img\\s+(?:[^>]*)src\\s*=\\s*([^>]+)");
        Matcher m = pa.matcher(content);
        while (m.find()) {
            tempImgString = m.group();
            tempImgStringList.add(tempImgString.substring(tempImgString.indexOf("\"")+1,tempImgString.lastIndexOf("\"")));
        }
        return tempImgStringList;
    }
    //</editor-fold>

    //<editor-fold desc="获取文件后缀名">
    private String getExtName(String sourcePath){
        String ext = " ";
        int dotAt = sourcePath.lastIndexOf(".");
        int totalLength = sourcePath.length();
        if (dotAt > 0) {
            if (dotAt + 1 == totalLength) {
                ext = " ";
            } else {
                ext = sourcePath.substring(dotAt + 1, sourcePath.length());
            }
        }
        return ext;
    }
    //</editor-fold>

    //<editor-fold desc="初始化对话框">
    private void initDialog() {
        mLoadingDialog = new LoadingDialog(this, R.layout.view_tips_loading, getResources().getString(R.string.teaarticle_publishing));
        mLoadingDialog.setCancelable(true);
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }
    //</editor-fold>

    //<editor-fold desc="上传文章内的图片">
    public void uploadPic(List<String> path){
        EditPageBusiness.getInstance().uploadPic(this, path);
    }
    //</editor-fold>

    //<editor-fold desc="从相机获取图片">
    public void getImageFromCamera() {
        Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
        startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMEIA);
    }
    /**
     * Kept distinct from REQUEST_CODE_PICK_IMAGE so onActivityResult can tell the two sources
     * apart.
     */
    private final static int REQUEST_CODE_CAPTURE_CAMEIA = 3000;
    //</editor-fold>

    //<editor-fold desc="从图库获取图片">
    public void getImageFromGallrey(){
        Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
        getImage.addCategory(Intent.CATEGORY_OPENABLE);
        getImage.setType("image/*");
        startActivityForResult(getImage, REQUEST_CODE_PICK_IMAGE);
    }
    private static final int REQUEST_CODE_PICK_IMAGE = 3001;
    //</editor-fold>

    //<editor-fold desc="保存图片">
    public void savepic(Bitmap bitmap ,String filePath) {
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(filePath,false));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //</editor-fold>

    private Uri originalUri = null;
    /**
     * Only RESULT_OK is handled; a cancelled pick or capture changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            ContentResolver resolver = getContentResolver();
            switch (requestCode) {
                case REQUEST_CODE_CAPTURE_CAMEIA://拍照
                    // A camera that returns a URI uses it directly. Otherwise the thumbnail in the
                    // "data" extra is saved to the cache directory under a name built from
                    // EncryptUtils.getCurrentDate().
                    originalUri = data.getData();// 得到图片的全路径
                    Bundle bundle = data.getExtras();
                    if (originalUri == null) {
                        Log.e("EditPageActivity", "originalUri = null");
                        if(bundle!=null){
                            Bitmap bitmap = (Bitmap) bundle.get("data");
                            // Stored in the field so the mode branch below can pass it on; addpic
                            // and insertPic read the path only when the URI is null.
                            TEMP_IMAGE_FILE_PATH = getCacheDir().getPath() + File.separator + EncryptUtils.getCurrentDate() + ".jpg";
                            savepic(bitmap,TEMP_IMAGE_FILE_PATH);
                        }else{
                            // With neither a URI nor extras there is no image, so break leaves the
                            // request switch and nothing is added.
                            Toast.makeText(getApplicationContext(),"err****", Toast.LENGTH_LONG).show();
                            break;
                        }
                    }
                    // The mode at the time of the result decides the target: the short-post grid
                    // or the article editor.
                    switch (mModeflog){
                        case 1://发茶语
                            addpic(originalUri,TEMP_IMAGE_FILE_PATH);
                            break;
                        case 2://发茶文
                            insertPic(originalUri,TEMP_IMAGE_FILE_PATH,null);
                            break;
                    }
                    break;
                case REQUEST_CODE_PICK_IMAGE://从图库中获取
                    // The gallery result normally carries a URI. TEMP_IMAGE_FILE_PATH still holds
                    // whatever an earlier camera result left in it, and is used only if the URI is
                    // null.
                    originalUri = data.getData();// 获得图片的全路径
                    switch (mModeflog){
                        case 1://发茶语
                            addpic(originalUri,TEMP_IMAGE_FILE_PATH);
                            break;
                        case 2://发茶文
                            insertPic(originalUri,TEMP_IMAGE_FILE_PATH,null);
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    //<editor-fold desc="添加图片">
    public void addpic(Uri originalUri,String TEMP_IMAGE_FILE_PATH){
        String localPath = null;
        if(originalUri != null){
            localPath = ImagePathUtil.getImageAbsolutePath(this, originalUri);
        }else{
            localPath = TEMP_IMAGE_FILE_PATH;
        }
        String imgType = getExtName(localPath);
        Log.e(TAG, "ext:" + imgType);
        // matches needs the whole extension to equal one of the four names, so an extension such
        // as "jpgx" is rejected.
        if (imgType.toLowerCase().matches("(jpg|jpeg|png|bmp)")) {
            /*压缩后的图片*/
            String chooseFilePath = BitmapHelper.compressBitmap(this, localPath, 960, 1280, 500, false);
            mTeaWord_mode_originalImglist.add(chooseFilePath);
            mPicAdapter.setNewData(mTeaWord_mode_originalImglist);
        }else{
            ToastHelper.toastShort(EditPageActivity_bak.this, imgType + "类型的图片不支持，请更换其他格式的图片");
        }
    }
    //</editor-fold>

    //<editor-fold desc="在茶文中插入图片">
    public void insertPic(Uri originalUri,String TEMP_IMAGE_FILE_PATH,String url){
        String localPath = null;
        if(originalUri != null){
            localPath = ImagePathUtil.getImageAbsolutePath(this, originalUri);
        }else{
            localPath = TEMP_IMAGE_FILE_PATH;
        }
        String imgType = getExtName(localPath);
        Log.e(TAG, "ext:" + imgType);
        if (imgType.toLowerCase().matches("(jpg|jpeg|png|bmp)")) {
            /*压缩后的图片*/
            String choose0FilePath = BitmapHelper.compressBitmap(this, localPath, 960, 1280, 500, false);
            Log.e(TAG,"localPath="+choose0FilePath+"url="+choose0FilePath);
            HtmlFile htmlFile = new HtmlFile(choose0FilePath,choose0FilePath);//httpurl的初始值=localPath
            TeaArticle_edit.setUploadPath(htmlFile);
        }else{
            ToastHelper.toastShort(this, imgType + "类型的图片不支持，请更换其他格式的图片");
        }
    }
    //</editor-fold>

    private void setArticleclassAdapterData(List<ArticleClassTypeMessage> list){
        mArticleClassAdapter.addData(list);
        DisplayMetrics dm = new DisplayMetrics();
        //get the width and height
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        int itemWidth = (int) (120 * density);
        // 每个Item宽120dp，Item之间间隔1px
        int allWidth = (int)(itemWidth +1)*list.size()+1;
        // 设置GirdView布局参数,横向布局的关键
        android.view.ViewGroup.LayoutParams params = articleclass_gridview.getLayoutParams();
        params.width = allWidth;
        articleclass_gridview.setStretchMode(GridView.NO_STRETCH);
        articleclass_gridview.setNumColumns(list.size()); // 设置列数量=列表集合数
        articleclass_gridview.setHorizontalSpacing(1); // item之间水平距离
        articleclass_gridview.setColumnWidth(itemWidth); // 设置列表项宽
        // The params object already has the new width; setting it again makes the grid apply it.
        articleclass_gridview.setLayoutParams(params);
        articleclass_gridview.setAdapter(mArticleClassAdapter);
    }

    /**
     * Highlights the tapped category and stores its id. The id is read from mArticleClasslist by
     * position, so that list and the adapter must hold the same items in the same order.
     */
    public class ArticleClassOnItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mArticleClassAdapter.upDataItem(position);//记住用户选择的item
            mArticleClassType = mArticleClasslist.get(position).getId();
        }
    }

    /**
     * Asks for confirmation before deleting the tapped image; pos is final so the sheet callback
     * can use it.
     */
    public class TeaWordPicOnItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {
            new ActionSheetDialog(EditPageActivity_bak.this)
                    .builder()
                    .setTitle(getResources().getString(R.string.delete_this_pic))
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .addSheetItem(getResources().getString(com.easemob.easeui.R.string.delete),
                            ActionSheetDialog.SheetItemColor.Blue,
                            new ActionSheetDialog.OnSheetItemClickListener() {

                                @Override
                                public void onClick(int which) {
                                    // pos is an int, so List.remove(int) removes by index rather
                                    // than by value.
                                    mTeaWord_mode_originalImglist.remove(pos);
                                    mPicAdapter.setNewData(mTeaWord_mode_originalImglist);
                                }
                            }).show();
        }
    }

    /**
     * -3 means the keyboard is hidden; -2 and -1 mean it is showing and are handled the same way.
     */
    @Override
    public void onKeyboardStateChanged(int state) {
        Log.e("EditPageActivity","state="+state);
        switch (state){
            // The main publish row comes back. The keyboard add-image shortcut is shown only in
            // article mode, because the short-post grid has its own add button.
            case -3://软键盘隐藏
                editpage_publish_layout.setVisibility(View.VISIBLE);
                bottom_publish_layout.setVisibility(View.GONE);
                if(mModeflog ==1){
                    bottom_addpic_layout.setVisibility(View.GONE);
                    bottom_addpic_img.setVisibility(View.GONE);
                }else{
                    if(mModeflog ==2){
                        bottom_addpic_layout.setVisibility(View.VISIBLE);
                        bottom_addpic_img.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // While the keyboard is up, the compact publish row replaces the main one and the
            // add-image row is hidden.
            case -2://软键盘显示（未显示出来时）
                editpage_publish_layout.setVisibility(View.GONE);
                bottom_publish_layout.setVisibility(View.VISIBLE);
                bottom_addpic_layout.setVisibility(View.GONE);
                break;
            case -1://软键盘显示（已经显示出来）
                editpage_publish_layout.setVisibility(View.GONE);
                bottom_publish_layout.setVisibility(View.VISIBLE);
                bottom_addpic_layout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * The three share icons act as a radio group that can also be cleared. Tapping the chosen icon
     * clears it; tapping another icon selects it and clears the rest. So at most one of the three
     * flags is ever true.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.weibo_img:
                if(!mHasChoosed[0]){
                    mHasChoosed[0] = true;
                    weibo_img.setBackgroundResource(R.drawable.weibo_icon);
                }else{
                    mHasChoosed[0] = false;
                    weibo_img.setBackgroundResource(R.drawable.weibo_icon_gray);
                }
                // Clearing the other two flags is what keeps the share choice to a single
                // platform.
                mHasChoosed[1] = false;
                weixin_img.setBackgroundResource(R.drawable.weichat_icon_gray);
                mHasChoosed[2] = false;
                QQ_img.setBackgroundResource(R.drawable.qqzone_icon_gray);
                break;
            case R.id.weixin_img:
                if(!mHasChoosed[1]){
                    mHasChoosed[1] = true;
                    weixin_img.setBackgroundResource(R.drawable.weichat_icon);
                }else{
                    mHasChoosed[1] = false;
                    weixin_img.setBackgroundResource(R.drawable.weichat_icon_gray);
                }
                mHasChoosed[0] = false;
                weibo_img.setBackgroundResource(R.drawable.weibo_icon_gray);
                mHasChoosed[2] = false;
                QQ_img.setBackgroundResource(R.drawable.qqzone_icon_gray);
                break;
            case R.id.QQ_img:
                if(!mHasChoosed[2]){
                    mHasChoosed[2] = true;
                    QQ_img.setBackgroundResource(R.drawable.qqzone_icon);
                }else{
                    mHasChoosed[2] = false;
                    QQ_img.setBackgroundResource(R.drawable.qqzone_icon_gray);
                }
                mHasChoosed[0] = false;
                weibo_img.setBackgroundResource(R.drawable.weibo_icon_gray);
                mHasChoosed[1] = false;
                weixin_img.setBackgroundResource(R.drawable.weichat_icon_gray);
                break;
            // Leaves the screen only after the user confirms in a dialog; the negative button does
            // nothing.
            case R.id.edit_title_cancel:
                //弹出询问对话框,确认后退出
                new AlertDialog(this).builder()
                        .setTitle( getResources().getString(R.string.exit_edit) )
                        .setPositiveButton( getResources().getString(R.string.exit), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }).setNegativeButton( getResources().getString(com.easemob.easeui.R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
                break;
            // Confirmation is required because resetUI erases the current mode's text and images.
            case R.id.edit_title_finish:
                switch (mModeflog){
                    case 1://发茶语模式
                        new AlertDialog(this).builder()
                                .setTitle( getResources().getString(R.string.clear_teaword_mode_content) )
                                .setPositiveButton( getResources().getString(com.easemob.easeui.R.string.ok), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // mModeflog is read when the button is pressed, so the
                                        // current mode is the one that gets left.
                                        resetUI(mModeflog);
                                    }
                                }).setNegativeButton( getResources().getString(com.easemob.easeui.R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                        break;
                    case 2://发茶文模式
                        new AlertDialog(this).builder()
                                        .setTitle( getResources().getString(R.string.clear_teaarticle_mode_content) )
                                        .setPositiveButton( getResources().getString(com.easemob.easeui.R.string.ok), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                resetUI(mModeflog);
                                            }
                                        }).setNegativeButton( getResources().getString(com.easemob.easeui.R.string.cancel), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        }).show();
                        break;
                }
                break;
            // The nine-image limit applies only to short posts; in article mode the picker always
            // opens.
            case R.id.addpic_img:
                if( (mModeflog == 1) && (mTeaWord_mode_originalImglist.size()>=9) ){
                    Toast.makeText(this,getResources().getString(R.string.pic_maxcount),Toast.LENGTH_SHORT).show();
                }else{
                    new ActionSheetDialog(EditPageActivity_bak.this)
                            .builder()
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .addSheetItem(getResources().getString(R.string.photo),
                                    ActionSheetDialog.SheetItemColor.Black,
                                    new ActionSheetDialog.OnSheetItemClickListener() {

                                        @Override
                                        public void onClick(int which) {
                                            getImageFromCamera();//从相机获取图片
                                        }
                                    })
                            .addSheetItem(getResources().getString(R.string.gallrey),
                                    ActionSheetDialog.SheetItemColor.Black,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            getImageFromGallrey();
                                        }
                                    }).show();
                }
                break;
            // Both publish buttons share one path. A logged-in user is required. A short post
            // needs a category; an article needs a non-empty title and a category.
            case R.id.publish_bt:
            case R.id.bottom_publish_bt:
                //判断是否登录
                LoginUserInfoMessage userInfo = UserCache.getInstance().getUserLoginInfo();
                if(userInfo != null){
                    int userID = userInfo.getUserId();
                    if(mModeflog == 1){
                        if(mArticleClassType == -1){
                            ToastHelper.toastShort(EditPageActivity_bak.this, getResources().getString(R.string.please_choose_articleclass));
                            return;
                        }
                        // A short post is published in a single call; the result arrives in
                        // onPublishWeiboSucceed or onPublishWeiboFailed.
                        publishWeibo(userID, TeaWord_edit.getText().toString(), mArticleClassType, mTeaWord_mode_originalImglist);
                    }else{
                        if(mModeflog == 2){
                            if(TeaArticle_title_edit.getText().toString().equals("")){
                                ToastHelper.toastShort(EditPageActivity_bak.this, getResources().getString(R.string.please_write_title));
                                return;
                            }
                            if(mArticleClassType == -1){
                                ToastHelper.toastShort(EditPageActivity_bak.this, getResources().getString(R.string.please_choose_articleclass));
                                return;
                            }
                            // Extracts the local img paths from the editor's HTML, keeps them in
                            // the field and uploads them. Publishing continues in
                            // onUploadPicSucceed, and the loading dialog stays up until a later
                            // callback dismisses it.
                            mTeaArticle_mode_originalImglist = findImgMarkFromContent(TeaArticle_edit.getEditText().getText().toString());
                            uploadPic(mTeaArticle_mode_originalImglist);
                            if(mLoadingDialog != null){
                                mLoadingDialog.show();
                            }
                        }
                    }

                }else{
                    // No cached login: the app opens its re-login flow and shows a toast.
                    startReloginActivity();
                    ToastHelper.toastShort(EditPageActivity_bak.this, getResources().getString(R.string.please_login));
                }
                break;
            // Acts only in article mode while the article body has focus, so nothing happens when
            // the title field has focus.
            case R.id.bottom_addpic_img:
                if(mModeflog==2&&TeaArticle_edit.getEditText().isFocused()){
                    new ActionSheetDialog(EditPageActivity_bak.this)
                            .builder()
                            .setCancelable(true)
                            .setCanceledOnTouchOutside(true)
                            .addSheetItem(getResources().getString(R.string.photo),
                                    ActionSheetDialog.SheetItemColor.Black,
                                    new ActionSheetDialog.OnSheetItemClickListener() {

                                        @Override
                                        public void onClick(int which) {
                                            getImageFromCamera();//从相机获取图片
                                        }
                                    })
                            .addSheetItem(getResources().getString(R.string.gallrey),
                                    ActionSheetDialog.SheetItemColor.Black,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            getImageFromGallrey();
                                        }
                                    }).show();
                }
                break;
            default:break;
        }
    }

    /**
     * Builds the share link as the stored base URL plus "sharedArticle.jsp", with the new post id
     * added as the "articleId" parameter. It shares to the platform whose flag is set, passing no
     * title. If the base URL or the login is missing, only the re-login prompt appears. In every
     * case the screen then closes.
     */
    @Override
    public void onPublishWeiboSucceed(String action, int weiboid) {
        ToastHelper.toastShort(EditPageActivity_bak.this, R.string.teaword_publish_success);
        LoginUserInfoMessage userInfo = UserCache.getInstance().getUserLoginInfo();
        String baseUrl = MySharedPreferences.getInstance(EditPageActivity_bak.this, "URLConfig").getString("SharePageBaseUrl");
        if(baseUrl != null && userInfo != null){
            String url = baseUrl + "sharedArticle.jsp";
            UrlDecorator ud = new UrlDecorator(url);
            ud.add("articleId", weiboid+"");
            String shareUrl = ud.toString();
            int userId = userInfo.getUserId();
            if(mHasChoosed[0]){
                Log.e("EditPageActivity", "shareUrl=" + shareUrl);
                ShareUtils.shareToWeibo(this,userId,weiboid,null,shareUrl);
            }
            if(mHasChoosed[1]){
                Log.e("EditPageActivity", "shareUrl=" + shareUrl);
                ShareUtils.shareToWechatMoments(this, userId, weiboid, null, shareUrl);//分享到微信朋友圈
            }
            if(mHasChoosed[2]){
                Log.e("EditPageActivity", "shareUrl=" + shareUrl);
                ShareUtils.shareToQQZone(this, userId, weiboid, null, shareUrl);//分享到QQ空间
            }
        }else{
            startReloginActivity();
            ToastHelper.toastShort(EditPageActivity_bak.this, getResources().getString(R.string.please_login));
        }
        parseAction(action);
        finish();
    }

    /**
     * The screen stays open with its content, so the user can publish again.
     */
    @Override
    public void onPublishWeiboFailed(String action, String errorMsg) {
        ToastHelper.toastShort(EditPageActivity_bak.this, errorMsg);
        parseAction(action);
    }

    /**
     * Swaps the field to the fetched list before the adapter is filled, so later position lookups
     * index the same data the grid shows.
     */
    @Override
    public void onGetArticleClassTypelistSucceed(String action, List<ArticleClassTypeMessage> list) {
        mArticleClasslist = list;
        setArticleclassAdapterData(list);
        parseAction(action);
    }

    @Override
    public void onGetArticleClassTypelistFailed(String action, String errorMsg) {
        ToastHelper.toastShort(EditPageActivity_bak.this, errorMsg);
        parseAction(action);
    }

    /**
     * The returned URLs must be in the same order as the img tags, and at least as many;
     * replaceContentImgMark pairs them by index. The editor text is read again here and then
     * published as the article body. The loading dialog is left for the publish callbacks to
     * dismiss.
     */
    @Override
    public void onUploadPicSucceed(String action,List<String> list) {
        for(int i=0;i<list.size();i++){
            Log.e(TAG, "url=" + list.get(i));
        }
        String content = TeaArticle_edit.getEditText().getText().toString();
        Log.e(TAG,"old-content:"+content);
        content = replaceContentImgMark(content,list);
        Log.e(TAG,"content:"+content);
        LoginUserInfoMessage userInfo = UserCache.getInstance().getUserLoginInfo();
        if(userInfo != null){
            int userId = userInfo.getUserId();
            publishLongArticle(userId,TeaArticle_title_edit.getText().toString(),content,mArticleClassType,list);
        }else{
            startReloginActivity();
            ToastHelper.toastShort(EditPageActivity_bak.this, getResources().getString(R.string.please_login));
        }
        parseAction(action);
    }

    /**
     * The upload failed, so nothing is published: the dialog is closed and the error is shown.
     */
    @Override
    public void onUploadPicFailed(String action, String errorMsg) {
        if(mLoadingDialog != null){
            mLoadingDialog.dismiss();
        }
        ToastHelper.toastShort(EditPageActivity_bak.this, errorMsg);
        parseAction(action);
    }

    /**
     * Sends the text, the topicId field (-1 unless the launch extras supplied one), a new empty
     * list and the image paths.
     */
    public void publishWeibo(int userID,String content,int mArticleClassType,List<String> imgUrl){
        EditPageBusiness.getInstance().publishWeibo(this, userID, content, topicId, new ArrayList<>(), imgUrl);
    };

    /**
     * The matcher runs over the original string, so reassigning content inside the loop does not
     * shift later matches. For each match in order, every occurrence of its quoted span is
     * replaced with the next URL. For example, tags with "/a.jpg" and "/b.jpg" and URLs [u1, u2]
     * become u1 and u2.
     */
    public String replaceContentImgMark(String content,List<String> list){
        String tempImgString;
        int index = 0;
        Pattern pa = Pattern.compile("<img\\s+(?:[^>]*)src\\s*=\\s*([^>]+)");
        Matcher m = pa.matcher(content);
        while (m.find()) {
            tempImgString = m.group();
            content = content.replace(tempImgString.substring(tempImgString.indexOf("\"")+1,tempImgString.lastIndexOf("\"")), list.get(index));
            index ++ ;
        }
        return content;
    }

    /**
     * Publishes the rewritten HTML with the topicId field and a new empty list; the result arrives
     * in onPublishLongArticleSucceed or onPublishLongArticleFailed.
     */
    public void publishLongArticle(int userID,String title,String content,int mArticleClassType,List<String> imgUrl){
        EditPageBusiness.getInstance().publishLongArticle(userID, title, content, topicId, new ArrayList<>(), imgUrl);
    };

    /**
     * Closes the loading dialog and then shares the way onPublishWeiboSucceed does, except that
     * the article title is passed to the share call. The screen closes afterwards even if sharing
     * was skipped.
     */
    @Override
    public void onPublishLongArticleSucceed(String action, int articleId) {
        if(mLoadingDialog != null){
            mLoadingDialog.dismiss();
        }
        ToastHelper.toastShort(EditPageActivity_bak.this, R.string.teaarticle_publish_success);
        LoginUserInfoMessage userInfo = UserCache.getInstance().getUserLoginInfo();
        String baseUrl = MySharedPreferences.getInstance(EditPageActivity_bak.this, "URLConfig").getString("SharePageBaseUrl");
        if(baseUrl != null && userInfo != null){
            String url = baseUrl + "sharedArticle.jsp";
            UrlDecorator ud = new UrlDecorator(url);
            ud.add("articleId", articleId+"");
            String shareUrl = ud.toString();
            int userId = userInfo.getUserId();
            if(mHasChoosed[0]){
                ShareUtils.shareToWeibo(this,userId,articleId, TeaArticle_title_edit.getText().toString(),shareUrl);
            }
            if(mHasChoosed[1]){
                ShareUtils.shareToWechatMoments(this, userId, articleId, TeaArticle_title_edit.getText().toString(), shareUrl);//分享到微信朋友圈
            }
            if(mHasChoosed[2]){
                ShareUtils.shareToQQZone(this, userId, articleId, TeaArticle_title_edit.getText().toString(), shareUrl);//分享到QQ空间
            }
        }else{
            startReloginActivity();
            ToastHelper.toastShort(EditPageActivity_bak.this, getResources().getString(R.string.please_login));
        }
        parseAction(action);
        finish();
    }

    /**
     * Closes the dialog and keeps the draft so the user can try again.
     */
    @Override
    public void onPublishLongArticleFailed(String action, String errorMsg) {
        if(mLoadingDialog != null){
            mLoadingDialog.dismiss();
        }
        ToastHelper.toastShort(EditPageActivity_bak.this, errorMsg);
        parseAction(action);
    }

    /**
     * Only sets the centre title text; initViews calls it after mTitleTV is bound.
     */
    @Override
    public void setTitleBarStyle(String title) {
        mTitleTV.setText(title);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Takes the activity off the application's list, undoing the registration made in onCreate.
     */
    @Override
    protected void onDestroy() {
        MyApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

}
