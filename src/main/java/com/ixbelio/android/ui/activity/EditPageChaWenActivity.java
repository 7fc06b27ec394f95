/*
 * Lets a user write an article with a title, an HTML body with inline images and tags, then
 * publishes it and may share it. Tapping finish checks the title and body. It pulls each local img
 * src path out of the body's HTML and uploads them through the EditPageBusiness singleton while a
 * loading dialog shows. When the upload succeeds, the srcs are replaced in order with the returned
 * URLs and the article is published. When publishing succeeds, the article is shared to whichever
 * share button is selected and the screen closes. The shared state is the share flags, the tag
 * list returned by the label page, and the topic id read from the launching intent.
 */
package com.ixbelio.android.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.modle.bean.TaglistMessage;
import com.ixbelio.android.modle.business.EditPageBusiness;
import com.ixbelio.android.modle.request.UrlDecorator;
import com.ixbelio.android.ui.util.BitmapHelper;
import com.ixbelio.android.ui.util.EncryptUtils;
import com.ixbelio.android.ui.util.ImagePathUtil;
import com.ixbelio.android.ui.util.SerializableUtil;
import com.ixbelio.android.ui.util.ShareUtils;
import com.ixbelio.android.ui.util.StringUtil;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.android.ui.widget.ActionSheetDialog;
import com.ixbelio.android.ui.widget.AlertDialog;
import com.ixbelio.android.ui.widget.LoadingDialog;
import com.ixbelio.android.ui.widget.ResizeLayout;
import com.ixbelio.android.ui.widget.htmledittext.HtmlEditText;
import com.ixbelio.android.ui.widget.htmledittext.HtmlFile;
import com.ixbelio.teaman.R;
import com.framework.a.a.MySharedPreferences;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 编辑发布茶闻页面
 * 
 */
public class EditPageChaWenActivity extends BaseActivity implements EditPageBusiness.OnPublishLongArticleCallBack, 
																		EditPageBusiness.OnUploadPicCallBack,
																		ResizeLayout.IOnKeyboardStateChangedListener{

	/**
	 * Log tag used by most Log.e calls here; onKeyboardStateChanged writes the same text inline.
	 */
	private static final String TAG = "EditPageChaWenActivity";
	
	private TextView mLeftCancel, mRightFinish, mTitleTV;
	
	private ResizeLayout mResizeLayout;
	private EditText TeaArticle_title_edit;	// 茶闻标题内容
	private HtmlEditText TeaArticle_edit;	// 茶闻内容
	
	/**
	 * Set only in getImageFromCamera and read when the camera result comes back, so it stays null
	 * until the camera option has been used.
	 */
	private File cameraFile;
	private ImageView bottom_addpic_img; //输入框下方添加图片
	private RelativeLayout bottom_addpic_layout; //输入框下方添加图片布局
	
	/**
	 * Used both by the title's LengthFilter and by the watcher's limit check; the toast text
	 * hard-codes 30 separately.
	 */
	final int MAX_LENGTH = 30; // 最大数字  
	
	private ImageView weibo_img;	// 微博
	private ImageView weixin_img;	// 微信
	private ImageView QQ_img;	// QQ空间
	
	private LinearLayout add_label_layout; //添加标签layout
	private TextView add_label_tv; //显示标签的TextView
	
	/** 原图本地地址集合 */
	private List<String> mTeaArticle_mode_originalImglist = new ArrayList<String>();
	/**
	 * Index 0, 1 and 2 belong to weibo_img, weixin_img and QQ_img; the click handlers keep at most
	 * one of them true, and onPublishLongArticleSucceed reads them to pick the share target.
	 */
	private boolean[] mHasChoosed = new boolean[3]; // 标记是否选中对应的分享按钮

	private LoadingDialog mLoadingDialog; //进度框
	
	/**
	 * Serialized to a string when the label page opens and replaced by that page's result; it is
	 * sent with the article when publishing.
	 */
	private List<TaglistMessage> tagList = new ArrayList<TaglistMessage>(); //其它页面传递来的可用标签
	
	/**
	 * Stays -1 only when the intent carries no extras at all.
	 */
	private int topicId = -1; // 话题id
	
	/**
	 * The three request codes let onActivityResult tell camera, gallery and label-page results
	 * apart.
	 */
	private static final int REQUEST_CODE_CAPTURE_CAMEIA = 10002;
	private static final int REQUEST_CODE_PICK_IMAGE = 10003;
	private static final int Label_CODE = 10000;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_editpage_chawen;
	}

	@Override
	protected void init() {
		// Registers this screen as the listener on the shared singleton, so upload and publish
		// results come back through the four callback methods below.
		EditPageBusiness.getInstance().setOnUploadPicCallBack(this);
		EditPageBusiness.getInstance().setOnPublishLongArticleCallBack(this);
		mHasChoosed[0] = false;
		mHasChoosed[1] = false;
		
		getDataFromBundle();
	}
	
	/**
	 * 
	 * 描述：从Bundle中获取参数值
	 */
	public void getDataFromBundle() {
		Bundle bundle = getIntent().getExtras();
		//topicId
		if(bundle != null) {
			// Bundle.getInt returns 0 when the key is absent, so extras without "topicId" give 0
			// rather than -1.
			topicId = bundle.getInt("topicId");
		}
		
	}

	@Override
	protected void initData() {
		initDialog();
	}

	@Override
	protected void initViews() {

		mLeftCancel = (TextView)findViewById(R.id.edit_title_cancel);
		mTitleTV = (TextView)findViewById(R.id.edit_title_tv);
		mRightFinish = (TextView)findViewById(R.id.edit_title_finish);
		mResizeLayout = (ResizeLayout)findViewById(R.id.editpage);
		
		TeaArticle_title_edit = (EditText) findViewById(R.id.title_edit);
		TeaArticle_edit = (HtmlEditText) findViewById(R.id.article_edit);
		
		weibo_img = (ImageView) findViewById(R.id.weibo_img);
		weixin_img = (ImageView) findViewById(R.id.weixin_img);
		QQ_img = (ImageView) findViewById(R.id.QQ_img);
		
		bottom_addpic_layout = (RelativeLayout) findViewById(R.id.bottom_addpic_layout);
		bottom_addpic_img = (ImageView) findViewById(R.id.bottom_addpic_img);
		
		add_label_layout = (LinearLayout) findViewById(R.id.add_label_layout);
		add_label_tv = (TextView) findViewById(R.id.add_label_tv);
		
		setTitleBarStyle("发布茶文");
	}

	@Override
	protected void setListener() {
		mResizeLayout.setOnKeyboardStateChangedListener(this);
		mLeftCancel.setOnClickListener(this);
		mRightFinish.setOnClickListener(this);
		bottom_addpic_img.setOnClickListener(this);
		
		// The filter truncates input past MAX_LENGTH, so the title never holds more than 30
		// characters.
		TeaArticle_title_edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_LENGTH) });  
		TeaArticle_title_edit.addTextChangedListener(watcher);
		
		weibo_img.setOnClickListener(this);
		weixin_img.setOnClickListener(this);
		QQ_img.setOnClickListener(this);
		
		add_label_layout.setOnClickListener(this);
	}
	
	/**
     *  监听EditText的实时内容，最多输入30字
     */
	TextWatcher watcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Fires once the title reaches the limit; for example, typing the 30th character gives
            // 30 - 30 = 0 and shows the toast.
            if((MAX_LENGTH - TeaArticle_title_edit.getText().length()) <= 0){
            	ToastHelper.toastShort(EditPageChaWenActivity.this, "最多30文字，已达到最大字数");
           } 
        }  

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }  

        public void afterTextChanged(Editable s) {  

        }  
    };  
    
    /**
	 * 
	 * 描述：初始化上传对话框
	 */
	private void initDialog()
	{
		mLoadingDialog = new LoadingDialog(this, R.layout.view_tips_loading,
				getResources().getString(R.string.teaarticle_publishing));
		// The back key can dismiss the dialog but a touch outside it cannot.
		mLoadingDialog.setCancelable(true);
		mLoadingDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 
	 * 描述：发表长文
	 * @param userId 用户Id
	 * @param title 标题
	 * @param content 内容
	 * @param topicId 话题Id(长文所属话题)
	 * @param tagList 长文标签集合
	 * @param imageUrl 长文图片集合
	 */
	public void publishLongArticle(int userId, String title, String content, int topicId,List<TaglistMessage> tagList,List<String> imageUrl) {
		// Starts the request only; the outcome arrives through onPublishLongArticleSucceed or
		// onPublishLongArticleFailed.
		EditPageBusiness.getInstance().publishLongArticle(userId, title, content,topicId, tagList,imageUrl);
	}
	
	/**
	 * 
	 * 描述：上传图片(原图)
	 * @param picturePaths 图片路径集合
	 */
	public void uploadPic(List<String> picturePaths) {
		// Passes this activity along with the paths; the outcome arrives through
		// onUploadPicSucceed or onUploadPicFailed.
		EditPageBusiness.getInstance().uploadPic(this, picturePaths);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 将该Activity加入的容器中，为以后项目完全退出给的接口
		MyApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// 将Activity移出容器内
		MyApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.edit_title_cancel:
			// Asks before leaving: the positive button finishes the activity and the negative
			// listener does nothing, so the editor stays open.
			new AlertDialog(this)
					.builder()
					.setTitle(
							getResources().getString(R.string.exit_edit))
					.setPositiveButton(getResources().getString(R.string.exit), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									finish();
								}
							})
					.setNegativeButton(getResources().getString(com.easemob.easeui.R.string.cancel), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}).show();
			break;
		case R.id.edit_title_finish:
			// Publishing needs a logged-in user; without one, the relogin screen opens and nothing
			// is uploaded.
			if (UserCache.getInstance().getUserLoginInfo() != null)
			{
				// The title is trimmed and passed through StringUtil.replace before the emptiness
				// check, while the body is only trimmed.
				if (TextUtils.isEmpty(StringUtil.replace(TeaArticle_title_edit.getText().toString().trim())))
				{
					ToastHelper.toastShort(EditPageChaWenActivity.this, "请添加标题");
					
				} else if (TextUtils.isEmpty(TeaArticle_edit.getEditText().getText().toString().trim())) {
					ToastHelper.toastShort(EditPageChaWenActivity.this, "请添加内容");

				}else {		
					//提取出html标签中的图片路径，并把它们上传到服务器
					mTeaArticle_mode_originalImglist = findImgMarkFromContent(TeaArticle_edit.getEditText().getText().toString());

					uploadPic(mTeaArticle_mode_originalImglist);

					
					// The dialog stays up through both the upload and the publish; each failure
					// callback and the publish success callback dismiss it.
					if (mLoadingDialog != null) {
						mLoadingDialog.show();
					}
				}
				
			} else {
				startReloginActivity();
				ToastHelper.toastShort(EditPageChaWenActivity.this, getResources().getString(R.string.please_login));
			}
			
			break;
			
		// 切换分享到微博、微信或者qq空间的选中状态
		case R.id.weibo_img:
			// Toggles this button, then lines below clear the other two, keeping the choice
			// exclusive; for example, with weibo selected, tapping weixin selects weixin and grays
			// weibo.
			if (!mHasChoosed[0]) {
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
			if (!mHasChoosed[1]) {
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
			if (!mHasChoosed[2]) {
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

			
		case R.id.bottom_addpic_img: //底部添加图片
			// The photo sheet opens only while the body editor has focus; otherwise the tap does
			// nothing.
			if (TeaArticle_edit.getEditText().isFocused()) {//如果输入框是在编辑状态的话才弹出对话框
				new ActionSheetDialog(EditPageChaWenActivity.this)
						.builder().setCancelable(true)
						.setCanceledOnTouchOutside(true)
						.addSheetItem(getResources().getString(R.string.photo), ActionSheetDialog.SheetItemColor.Black,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										getImageFromCamera();
									}
								})
						.addSheetItem(getResources().getString(R.string.gallrey), ActionSheetDialog.SheetItemColor.Black,
								new ActionSheetDialog.OnSheetItemClickListener() {
									@Override
									public void onClick(int which) {
										getImageFromGallrey();
									}
								}).show();
			}

			break;
			
		case R.id.add_label_layout: //添加标签
			Bundle mBundle = new Bundle(); //创建Bundle对象  

			String tag = "";
			try {
				// If serialization throws, tag stays "" and the label page receives an empty list
				// string.
				tag = SerializableUtil.list2String(tagList);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			mBundle.putString("tagList", tag);
			startActivityForResult(SearchLabelPageActivity.class, Label_CODE, mBundle);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 
	 * 描述：相机获取图片
	 */
	public void getImageFromCamera()
	{
		// Names the photo after the current date from EncryptUtils inside a cache folder on
		// external storage; mkdirs creates that folder when it is missing.
		cameraFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/cache", EncryptUtils.getCurrentDate() + ".jpg");
		cameraFile.getParentFile().mkdirs();
		Intent it = new Intent("android.media.action.IMAGE_CAPTURE");
		// The "output" extra makes the camera write the full image to cameraFile, so the result
		// handler checks that file and never reads the returned intent.
		it.putExtra("output", Uri.fromFile(cameraFile));
		startActivityForResult(it, REQUEST_CODE_CAPTURE_CAMEIA);
	}
	
	/**
	 * 
	 * 描述：从相册或者其它目录获取图片
	 */
	public void getImageFromGallrey()
	{
		Intent intent = new Intent(EditPageChaWenActivity.this, MultiImageSelectorActivity.class);
		intent.putExtra("show_camera", false);
		// 默认选择单图
		// 可以通过select_count_mode参数修改为多图选择
		intent.putExtra("select_count_mode", 0);
		startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case REQUEST_CODE_CAPTURE_CAMEIA:
				Log.e(TAG, "cameraFile:" + (cameraFile != null ? cameraFile.getAbsolutePath() : null));
				if (cameraFile != null && cameraFile.exists()) {
					Log.e(TAG, "cameraFile:" + cameraFile.getAbsolutePath());
					// The uri argument is null, so insertPic uses the file path directly.
					insertPic(null,cameraFile.getAbsolutePath(),null);
				}
				break;
				
				/** 从本地相册选择照片，放到EditText中 */
			case REQUEST_CODE_PICK_IMAGE:
				// The selector returns the chosen file paths under "select_result", and each one
				// is inserted in order.
				List<String> path = data.getStringArrayListExtra("select_result");
				for (int i=0; i<path.size(); i++) {
					insertPic(null, path.get(i),null);
				}
				break;

			case Label_CODE:
				if (resultCode == RESULT_OK) {
					Bundle b =data.getExtras();  //data为B中回传的Intent
					String str = (String)b.get("labels");//str即为回传的值
					
					add_label_tv.setText("");
					// An empty string means every label was removed, so the list is cleared and
					// the label text stays blank.
					if(str.equals("")){
						Log.e(TAG, "labels=" + str);
						
						
						tagList.clear();
					}else{
						try {
							// If deserializing throws, the previous tagList is kept and its names
							// are shown.
							tagList = SerializableUtil.string2List(str);
						} catch (IOException e) {
							e.printStackTrace();
						}
						int size=tagList.size();
						
						// Names are joined with a full-width comma and none after the last, e.g.
						// tags A, B, C display as "A，B，C".
						for(int i=0;i<size;i++){
							add_label_tv.append(tagList.get(i).getTagName());
							if(i!=size-1){
								add_label_tv.append("，");
							}
						}
						
					}

				}
				break;
			}
		}
	}
	
	/**
	 * A non-null uri takes priority and is resolved to a file path; otherwise imagePath is used as
	 * given.
	 */
	public void insertPic(Uri uri,String imagePath,String url) {
		String path;
		if (uri != null) {
			path = ImagePathUtil.getImageAbsolutePath(EditPageChaWenActivity.this, uri);
		} else {
			path = imagePath;
		}
		String ext = getExtName(path);
		Log.e(TAG, "ext:"+ ext);
		// The extension is lower-cased before an exact whole-string match, so "JPG" passes while
		// "gif" or the single-space fallback from getExtName gets the unsupported-format toast.
		if (ext.toLowerCase(java.util.Locale.ROOT).matches("(jpg|jpeg|png|bmp)"))
		{
			// The compressed copy's path is used for both HtmlFile arguments, so the editor embeds
			// a local path that the upload step later swaps for a server URL.
			String localPath = BitmapHelper.compressBitmap(this, path, 960, 1280, 500, false);
			Log.e(TAG, "localPath=" + localPath + "url=" + localPath);
			HtmlFile hf = new HtmlFile(localPath, localPath);
			TeaArticle_edit.setUploadPath(hf);
		} else {
			ToastHelper.toastShort(this, ext+"类型的图片不支持，请更换其他格式的图片");
		}
		
	}
	
	/**
	 * 
	 * 描述：获取图片后缀名
	 * @param fileName
	 * @return
	 */
	private String getExtName(String fileName)
	{
		// Returns the text after the last dot, e.g. "/sdcard/a.JPG" gives "JPG"; a trailing dot, a
		// leading dot (index 0) or no dot (index -1) gives a single space instead.
		int i = fileName.lastIndexOf(".");
		String ext;
		int length = fileName.length();
		if ((i > 0) && (i + 1) != length) {
			ext = fileName.substring(i + 1, fileName.length());
		} else {
			ext = " ";
		}
		return ext;
	}

	@Override
	public void onPublishLongArticleFailed(String action, String failedResult) {
		// Dismisses the loading dialog and shows the server's message; the screen stays open with
		// the draft intact so the user can retry.
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		ToastHelper.toastShort(this, failedResult);
		parseAction(action);
	}

	@Override
	public void onPublishLongArticleSucceed(String action, int articleId) {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}

		ToastHelper.toastShort(this, R.string.teaarticle_publish_success);
		LoginUserInfoMessage userInfo = UserCache.getInstance().getUserLoginInfo();
		// The share link is built from the "SharePageBaseUrl" value in the "URLConfig" preferences
		// plus "sharedArticle.jsp", with the new article's id added as the articleId parameter.
		String url = MySharedPreferences.getInstance(EditPageChaWenActivity.this, "URLConfig").getString("SharePageBaseUrl");
		if (url != null && userInfo != null)
		{
			UrlDecorator shareUrl = new UrlDecorator(url + "sharedArticle.jsp");
			shareUrl.add("articleId", articleId + "");
			String articleUrl = shareUrl.toString();
			int userId = userInfo.getUserId();
			// Each selected flag triggers its own share with the title and link; since the flags
			// are exclusive, at most one share runs.
			if (mHasChoosed[0])
			{
				ShareUtils.shareToWeibo(EditPageChaWenActivity.this, userId, articleId,
						TeaArticle_title_edit.getText().toString(), articleUrl);
			}
			if (mHasChoosed[1])
			{
				ShareUtils.shareToWechatMoments(EditPageChaWenActivity.this, userId,
						articleId, TeaArticle_title_edit.getText().toString(),
						articleUrl);
			}
			if (mHasChoosed[2])
			{
				ShareUtils.shareToQQZone(EditPageChaWenActivity.this, userId,
						articleId, TeaArticle_title_edit.getText().toString(), articleUrl);
			}
		} else {
			// Runs when either the base URL or the user info is missing; the article has already
			// been published, so only sharing is skipped.
			startReloginActivity();
			ToastHelper.toastShort(EditPageChaWenActivity.this, getResources().getString(R.string.please_login));
		}
		// Sets the static needTopicNotify flag on TopicDetailPageActivity before this screen
		// closes.
		TopicDetailPageActivity.needTopicNotify = true;
		parseAction(action);
		finish();
	}

	@Override
	public void onUploadPicFailed(String action, String failedResult) {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
		ToastHelper.toastShort(this, failedResult);
		parseAction(action);
	}
	
	@Override
	public void onUploadPicSucceed(String action, List<String> urllist) {
		// 输出上传返回的图片地址
		for (int i=0; i<urllist.size(); i++) {
			Log.e(TAG, "urllist=" + urllist.get(i));		
		}
		
		Log.e(TAG, "old-content:" + TeaArticle_edit.getEditText().getText().toString());
		// The i-th img src found in the body is replaced by urllist entry i, so the body sent to
		// the server references uploaded URLs instead of local files.
		String content = replaceContentImgMark(TeaArticle_edit.getEditText().getText().toString(), urllist);
		Log.e(TAG, "content:" + content);
		LoginUserInfoMessage userInfo = UserCache.getInstance().getUserLoginInfo();
		
		if (userInfo != null)
		{
			// Sends the trimmed title, the rewritten body, the topic id, the current tags and the
			// uploaded URLs as the image list.
			publishLongArticle(userInfo.getUserId(),
					TeaArticle_title_edit.getText().toString().trim(),
					content, topicId,
					tagList,
					urllist);
		} else {
			startReloginActivity();
			ToastHelper.toastShort(EditPageChaWenActivity.this, getResources().getString(R.string.please_login));
		}
		parseAction(action);
	}
	
	/**
	 * 提取出html标签中的图片路径
	 * @param content
	 * @return 图片路径集合
	 */
	private List<String> findImgMarkFromContent(String content) {
		List<String> list = new ArrayList<String>();

		Pattern p_image;  
		Matcher m_image;  

		// Each match runs from "<img" through "src=" up to just before the next ">"; the path is
		// the text between the first and last double quote in that match, e.g. <img
		// src="/sdcard/a.jpg"> gives /sdcard/a.jpg.
		String regEx_img = "<img\\s+(?:[^>]*)src\\s*=\\s*([^>]+)" ;
		p_image = Pattern.compile(regEx_img);  
		m_image = p_image.matcher(content);
		while(m_image.find()) {
			String imgUrl = m_image.group();
			String src = imgUrl.substring(imgUrl.indexOf("\"") + 1, imgUrl.lastIndexOf("\""));
			list.add(src);
		}
		return list;
	}
	
	/**
	 * 将content中html图片标签的路径依次替换成urllist中的url
	 * @param content
	 * @param urllist
	 */
	public String replaceContentImgMark(String content, List<String> urllist) {
		// count indexes urllist in the order the tags are matched, starting at 0.
		int count = 0;
		
		Pattern p_image;  
		Matcher m_image;  

		String regEx_img = "<img\\s+(?:[^>]*)src\\s*=\\s*([^>]+)" ;
		p_image = Pattern.compile(regEx_img);  
		// The matcher scans the original string passed in, so reassigning content inside the loop
		// does not change which tags are found.
		m_image = p_image.matcher(content);
		while(m_image.find()) {
			String imgUrl = m_image.group();
			// 对于图片地址的格式固定在引号里面的
			String src = imgUrl.substring(imgUrl.indexOf("\"") + 1, imgUrl.lastIndexOf("\""));
			// String.replace changes every occurrence of that path in the body, not only the tag
			// just matched.
			content = content.replace(src, urllist.get(count));
			count ++;
		}
		
		return content;
	}

	@Override
	public void setTitleBarStyle(String title) {
		// Sets the text of the centre title view found in initViews.
		mTitleTV.setText(title);
		
	}
	
	// ResizeLayout辅助函数
	@Override
	public void onKeyboardStateChanged(int state) {
		Log.e("EditPageChaWenActivity", "state="+state);

		// State -3 shows the add-picture bar, -2 and -1 hide it, and any other value leaves it as
		// it is.
		switch (state) {
		case -3:
			bottom_addpic_layout.setVisibility(View.VISIBLE);
			break;
		case -2:
			bottom_addpic_layout.setVisibility(View.GONE);
			break;
		case -1:
			bottom_addpic_layout.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

}
