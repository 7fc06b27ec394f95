/*
 * Builds a new tea recipe from user input (name, picture, tea type, shape, brand, amount, awake
 * flag, brew count, notes and per-brew settings) and sends it as a create request. The Done button
 * checks that the name and type are present. If a picture was chosen, it is uploaded first through
 * EditPageBusiness, and the success callback calls createChaPu; with no picture, createChaPu runs
 * at once. A picture comes from camera or gallery, passes through ClipActivity, and lands in
 * new_avatar. onclickFlag lets only one popup open at a time, and onclickFlag2 blocks repeated
 * submits until a failure callback clears it.
 */
package com.ixbelio.android.ui.chapu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.BaseRes;
import com.ixbelio.android.modle.SyncModle.SyncReqBean;
import com.ixbelio.android.modle.SyncModle.SyncRequestManager;
import com.ixbelio.android.modle.business.EditPageBusiness;
import com.ixbelio.android.ui.activity.BaseActivity;
import com.ixbelio.android.ui.activity.ClipActivity;
import com.ixbelio.android.ui.chapu.adapter.ChaPuParameterAdapter;
import com.ixbelio.android.ui.chapu.adapter.ChaPuTeaTypeAdapter;
import com.ixbelio.android.ui.chapu.bean.ChaPuParameter;
import com.ixbelio.android.ui.chapu.bean.ChaPuType;
import com.ixbelio.android.ui.chapu.request.ChaPuRequest;
import com.ixbelio.android.ui.chapu.response.ChaPuListResponse;
import com.ixbelio.android.ui.teaman.widget.ProgressView;
import com.ixbelio.android.ui.util.EncryptUtils;
import com.ixbelio.android.ui.util.ImagePathUtil;
import com.ixbelio.android.ui.widget.ActionSheetDialog;
import com.ixbelio.android.ui.widget.CircleImageView;
import com.ixbelio.android.ui.widget.ScrollViewListView;
import com.ixbelio.teaman.R;
import com.framework.common.ChineseNumbers;
import com.ixbelio.android.modle.SyncModle.GsonParser;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * TextWatcher is registered on the three edit fields, and OnUploadPicCallBack receives the result
 * of the picture upload started by the Done button.
 */
public class ChaPuDetailsEditActivity extends BaseActivity implements TextWatcher, EditPageBusiness.OnUploadPicCallBack {
    /**
     * 打开相册
     */
    public static final int PHOTOZOOM = 0;
    /**
     * 照相获取图片
     */
    public static final int PHOTOTAKE = 1;
    /**
     * 选取图片完成
     */
    public static final int IMAGE_COMPLETE = 2;

    //头像
    private CircleImageView chapuImageView;
    //茶谱名称
    private EditText chapuNameEdit;
    //选择茶的类型
    private TextView chapuTeaTypeText;
    /**
     * Built anew on each showTeaTypePopupWindow call and set to null by closePopupTeaTypeWindow.
     */
    private PopupWindow popupTeaTypeWindow;
    /**
     * Read from the intent in init(); it is both the grid adapter's data and the list that grid
     * positions index into.
     */
    private List<ChaPuType> chaPuTypeList;
    /**
     * Stays null until a grid item is picked; Done refuses to submit while it is null, and
     * createChaPu reads its sortId.
     */
    private ChaPuType selectChaPuType;

    /**
     * Created once in initData and reused each time the tea type popup opens.
     */
    private ChaPuTeaTypeAdapter chaPuTeaTypeAdapter;
    //茶的形状
    private LinearLayout chapuShapeLayout;
    /**
     * 1 after the chapuStrictType view is tapped, 2 after chapuLooseType; sent unchanged as
     * "shape".
     */
    private int shape = 1;
    //品牌
    private EditText chapuBrandEdit;
    //一次放茶量
    private TextView chapuTeaMeasureText;
    //断水是否闷茶
    private LinearLayout chapuWakeLayout;
    /**
     * 1 after the yes view is tapped, 0 after the no view; sent as "awake".
     */
    private int awake = 1;
    //冲泡次数
    private TextView chapuTeaNumText;
    //详情
    private EditText chapuDetailsEdit;
    //冲泡参数
    private ScrollViewListView chaPuMakeTeaListView;
    /**
     * The list instance owned by chaPuParameterAdapter; it is never replaced, only cleared and
     * refilled from chaPuParameterListTemp so that notifyDataSetChanged sees the new contents. It
     * is also what createChaPu serializes.
     */
    private List<ChaPuParameter> chaPuParameterList = new ArrayList<>();
    /**
     * Working list whose size is the brew count; the +/- handlers keep that size between 1 and 8.
     */
    private List<ChaPuParameter> chaPuParameterListTemp = new ArrayList<>();
    //冲泡参数适配器
    private ChaPuParameterAdapter chaPuParameterAdapter;
    //第n泡参数设置弹出
    private PopupWindow chapuParameterPopupWindow;

    //头像地址保存
    private String new_avatar=null;
    //页面点击参数
    private boolean onclickFlag = false;
    //完成创建按钮点击参数
    private boolean onclickFlag2 = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chapu_details_edit;
    }

    @Override
    protected void init() {
        // The caller must pass "chaPuTypeList" as a Serializable extra; with no extras at all,
        // getExtras() returns null and this line throws.
        chaPuTypeList = (List<ChaPuType>)getIntent().getExtras().getSerializable("chaPuTypeList");
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.title_back2)).setOnClickListener(this);
        ((TextView) findViewById(R.id.title_tv2)).setText("茶谱详情");
        // The right title text acts as the Done button and is handled by the title_right2 case in
        // onClick.
        TextView titleRightText = (TextView) findViewById(R.id.title_right2);
        titleRightText.setText("完成");
        titleRightText.setOnClickListener(this);
        //头像
        chapuImageView = (CircleImageView) findViewById(R.id.chapuImageView);
        chapuImageView.setOnClickListener(this);
        //茶谱名称
        chapuNameEdit = (EditText) findViewById(R.id.chapuNameEdit);
        chapuNameEdit.addTextChangedListener(this);
        //选择茶的类型
        chapuTeaTypeText = (TextView) findViewById(R.id.chapuTeaTypeText);
        chapuTeaTypeText.setOnClickListener(this);
        //茶的形状
        ((TextView) findViewById(R.id.chapuStrictType)).setOnClickListener(this);
        ((TextView) findViewById(R.id.chapuLooseType)).setOnClickListener(this);
        chapuShapeLayout = (LinearLayout)findViewById(R.id.chapuShapeLayout);
        //品牌
        chapuBrandEdit = (EditText) findViewById(R.id.chapuBrandEdit);
        chapuBrandEdit.addTextChangedListener(this);
        //一次性放茶量
        ((ImageView) findViewById(R.id.chapuTeaMeasureSubstractImage)).setOnClickListener(this);
        chapuTeaMeasureText = (TextView) findViewById(R.id.chapuTeaMeasureText);
        ((ImageView) findViewById(R.id.chapuTeaMeasureAddImage)).setOnClickListener(this);
        //断水是否闷茶
        ((TextView) findViewById(R.id.chapuWakeTeaYesType)).setOnClickListener(this);
        chapuWakeLayout = (LinearLayout) findViewById(R.id.chapuWakeLayout);
        ((TextView) findViewById(R.id.chapuWakeTeaNoType)).setOnClickListener(this);
        //冲泡次数
        ((ImageView) findViewById(R.id.chapuTeaNumSubstractImage)).setOnClickListener(this);
        chapuTeaNumText = (TextView) findViewById(R.id.chapuTeaNumText);
        ((ImageView) findViewById(R.id.chapuTeaNumAddImage)).setOnClickListener(this);

        //详情
        chapuDetailsEdit = (EditText) findViewById(R.id.chapuDetailsEdit);
        chapuDetailsEdit.addTextChangedListener(this);

        //冲泡参数
        chaPuMakeTeaListView = (ScrollViewListView) findViewById(R.id.chaPuMakeTeaListView);
        chaPuMakeTeaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignored while another popup is showing; otherwise opens the editor for the
                // tapped brew, using the object at that position.
                if (!onclickFlag) {
                    showChapuParameterPopupWindow(position, chaPuParameterList.get(position));
                }
            }
        });
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {
        // The list starts with one default brew, the same value the add button appends, so the
        // first brew count is 1.
        chaPuParameterListTemp.add(new ChaPuParameter(90, 300));
        chaPuParameterList.addAll(chaPuParameterListTemp);
        // The adapter keeps this list reference, so later changes only need to refill it and
        // notify.
        chaPuParameterAdapter = new ChaPuParameterAdapter(ChaPuDetailsEditActivity.this, chaPuParameterList);
        chaPuMakeTeaListView.setAdapter(chaPuParameterAdapter);

        chaPuTeaTypeAdapter = new ChaPuTeaTypeAdapter(ChaPuDetailsEditActivity.this, chaPuTypeList);
        // Registers this activity on the shared EditPageBusiness instance so the upload started
        // from Done reports back here.
        EditPageBusiness.getInstance().setOnUploadPicCallBack(this);
    }

    @Override
    public void setTitleBarStyle(String statusFlag) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    //获取屏幕长度
    private float getWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Fills the display metrics from the default display and returns the width in pixels; at
        // 1080 px wide, the popups below get 972 px.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenSize = dm.widthPixels;
        return screenSize;
    }


    /**
     * 这是第n泡的设置
     */
    private void showChapuParameterPopupWindow(final int position, final ChaPuParameter chaPuParameter) {
        // Set before anything is shown so list taps and the tea type view do nothing while this
        // editor is open.
        onclickFlag = true;
        View popupWindowView = LayoutInflater.from(this).inflate(R.layout.popwindow_chapu_parameter_set, null);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        int x= (int)( getWidth() * 0.9);
        // Width is 90% of the screen and height wraps content; the last argument makes the popup
        // focusable.
        chapuParameterPopupWindow = new PopupWindow(popupWindowView, x, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // Dims the activity while the popup is up; both the dismiss listener and
        // closeChapuParameterPopupWindow restore alpha to 1.
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);

        chapuParameterPopupWindow.setTouchable(true);
        // Covers dismissals that bypass closeChapuParameterPopupWindow, such as the back key, by
        // clearing the flag and undimming.
        chapuParameterPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onclickFlag = false;
                WindowManager.LayoutParams lp = getWindow()
                        .getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        final ProgressView temperatureProgressView = (ProgressView)popupWindowView.findViewById(R.id.temperatureProgressView);
        final ProgressView timeProgressView = (ProgressView)popupWindowView.findViewById(R.id.timeProgressView);
        temperatureProgressView.setExtText("°").set(100, 60).invalidate();
        // Each view opens on the edited brew's current values, so the dialog shows what is already
        // stored.
        temperatureProgressView.setProgress(chaPuParameter.getTemp());

        timeProgressView.setExtText("s").set(430, 0).invalidate();
        timeProgressView.setProgress(chaPuParameter.getDura());
        //完成
        ((TextView) popupWindowView.findViewById(R.id.chapuParameterSetFinish)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes the slider values into the same object taken from chaPuParameterList.
                // addAll copies references, so that object is also the one in the temp list at
                // this position. Setting it back and refilling the adapter list makes the row show
                // the new values.
                chaPuParameter.setTemp(temperatureProgressView.getProgress());
                chaPuParameter.setDura(timeProgressView.getProgress());
                chaPuParameterListTemp.set(position, chaPuParameter);
                chaPuParameterList.clear();
                chaPuParameterList.addAll(chaPuParameterListTemp);
                chaPuParameterAdapter.notifyDataSetChanged();
                closeChapuParameterPopupWindow();
            }
        });

        ((ImageView) popupWindowView.findViewById(R.id.addImageView)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the time view has step buttons, each moving it by 1.0; temperature changes
                // only by the slider.
                timeProgressView.addProgress(1.0F);
            }
        });
        ((ImageView) popupWindowView.findViewById(R.id.descImageView)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeProgressView.descProgress(1.0F);
            }
        });

        //关闭
        ((ImageView) popupWindowView.findViewById(R.id.chapuParameterCloseImage)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeChapuParameterPopupWindow();
            }
        });
        ((TextView) popupWindowView.findViewById(R.id.chapuParameterTitleText)).setText("第" + ChineseNumbers.NUMERALS[position] + "泡");

        // Shown centered on screen, using the popup's own root view as the anchor for the window
        // token.
        chapuParameterPopupWindow.showAtLocation(popupWindowView, Gravity.CENTER, 0, 0);
    }

    /**
     * 关闭第n泡参数的PopupWindow
     */
    private void closeChapuParameterPopupWindow() {
        // Cleared before the check, so the flag is reset even if the popup is already gone.
        // dismiss() also fires the dismiss listener, and nulling the field makes the next open
        // build a fresh popup.
        onclickFlag = false;
        if(chapuParameterPopupWindow !=null && chapuParameterPopupWindow.isShowing()) {
            chapuParameterPopupWindow.dismiss();
            chapuParameterPopupWindow = null;
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1f;
            getWindow().setAttributes(lp);
        }
    }


    /**
     * 选择头像；从图库或照片
     */
    private void showSelectorImageViewPopupWindow() {
        // Two sheet items: the first opens the camera, the second the gallery; both results arrive
        // in onActivityResult.
        new ActionSheetDialog(this).builder().setCancelable(true)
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

    public void getImageFromGallrey() {
        // GET_CONTENT with CATEGORY_OPENABLE limits the picker to content that can be opened as a
        // stream; the result comes back under PHOTOZOOM.
        Intent intent_image = new Intent(Intent.ACTION_GET_CONTENT);
        intent_image.addCategory(Intent.CATEGORY_OPENABLE);
        intent_image.setType("image/*");
        startActivityForResult(intent_image, PHOTOZOOM);
    }

    public void getImageFromCamera() {
        // No EXTRA_OUTPUT is given, so the camera may return only a small bitmap in the "data"
        // extra, which onActivityResult handles.
        Intent intent_carema = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent_carema, PHOTOTAKE);
    }


    /**
     * 保存选定的图片
     *
     * @param bitmap
     * @param filePath
     */
    public void savepic(Bitmap bitmap, String filePath) {
        try {
            // Opens the file for overwrite (append false) and writes JPEG at quality 100. Any
            // exception is printed and swallowed, so the caller continues with the path either
            // way.
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath, false));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; a cancelled pick or crop leaves the current picture
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            String path;
            switch (requestCode) {
                case PHOTOZOOM:
                    if (data == null)
                        return;
                    // The content Uri is turned into a file path and handed to ClipActivity, whose
                    // result returns as IMAGE_COMPLETE.
                    path = ImagePathUtil.getImageAbsolutePath(ChaPuDetailsEditActivity.this, data.getData());

                    Intent intent_clip = new Intent(ChaPuDetailsEditActivity.this, ClipActivity.class);
                    intent_clip.putExtra("path", path);
                    startActivityForResult(intent_clip, IMAGE_COMPLETE);
                    break;
                case PHOTOTAKE:
                    if (data == null)
                        return;
                    Uri uri = data.getData();
                    Bundle extras = data.getExtras();
                    path = ImagePathUtil.getImageAbsolutePath(ChaPuDetailsEditActivity.this, uri);
                    // When the camera returns no Uri, the thumbnail bitmap from the extras is
                    // saved into the cache directory under a name made from
                    // EncryptUtils.getCurrentDate(), and that file path is used instead.
                    if (uri == null) {
                        if (extras != null) {
                            Bitmap bm = (Bitmap) extras.get("data");
                            // 以当前时间命名缓存图片
                            path = getCacheDir().getPath() + File.separator + EncryptUtils.getCurrentDate() + ".jpg";
                            savepic(bm, path);
                        } else {
                            // With neither a Uri nor extras, only a toast is shown.
                            Toast.makeText(getApplicationContext(), "err****", Toast.LENGTH_LONG).show();
                        }
                    }
                    Intent intent_handlepic = new Intent(ChaPuDetailsEditActivity.this, ClipActivity.class);
                    intent_handlepic.putExtra("path", path);
                    startActivityForResult(intent_handlepic, IMAGE_COMPLETE);

                    break;
                case IMAGE_COMPLETE:
                    // ClipActivity returns the cropped file path in "path". It stays a local path
                    // until a successful upload replaces it with the returned one, and it is
                    // previewed at once.
                    new_avatar = data.getStringExtra("path");
                    Bitmap bitmap = getLoacalBitmap(new_avatar);
                    chapuImageView.setImageBitmap(bitmap);
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * 加载本地图片
     * @param url
     * @return
     */
    public static Bitmap getLoacalBitmap(String url) {
        // Returns null if the file does not exist; BitmapFactory also returns null for data it
        // cannot decode.
        Bitmap bitmap = null;
        try {
            FileInputStream fis = new FileInputStream(url);
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 显示选择茶的类型的PopupWindow
     */
    @SuppressLint("LongLogTag")
    private void showTeaTypePopupWindow() {
        Log.e("ChaPuDetailsEditActivity", "showTeaTypePopupWindow");
        // Same guard as the brew editor: while set, the tea type view and list taps open nothing
        // else.
        onclickFlag = true;
        View popupWindowView = LayoutInflater.from(this).inflate(R.layout.popwindow_tea_type, null);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        int x = (int) (getWidth() * 0.9);
        // Same sizing and dimming as the brew editor: 90% of the screen width, activity alpha 0.7
        // until closed.
        popupTeaTypeWindow = new PopupWindow(popupWindowView, x, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);

        popupTeaTypeWindow.setTouchable(true);
        popupTeaTypeWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onclickFlag = false;
                WindowManager.LayoutParams lp = getWindow()
                        .getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        //茶的类型
        GridView teaTypeGridView = (GridView)popupWindowView.findViewById(R.id.teaTypeGridView);
        // Uses the adapter built on chaPuTypeList, so grid positions match indexes in that list.
        teaTypeGridView.setAdapter(chaPuTeaTypeAdapter);
        teaTypeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes first, then the tapped type is stored and its name shown in the
                // tea type text.
                closePopupTeaTypeWindow();
                selectChaPuType = chaPuTypeList.get(position);
                chapuTeaTypeText.setText(selectChaPuType.getName());
            }
        });

        //关闭
        ((ImageView) popupWindowView.findViewById(R.id.closeTeaTypeImage)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closePopupTeaTypeWindow();
            }
        });

        popupTeaTypeWindow.showAtLocation(popupWindowView, Gravity.CENTER, 0, 0);
    }

    /**
     * 关闭选择茶的类型的PopupWindow
     */
    private void closePopupTeaTypeWindow() {
        // Mirrors closeChapuParameterPopupWindow: clears the flag, dismisses, drops the reference
        // and undims.
        onclickFlag = false;
        if(popupTeaTypeWindow !=null && popupTeaTypeWindow.isShowing()) {
            popupTeaTypeWindow.dismiss();
            popupTeaTypeWindow = null;
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1f;
            getWindow().setAttributes(lp);
        }
    }

    /**
     *  创建茶谱
     */
    private void createChaPu() {
        // Also set here so the path that creates without an upload blocks repeated Done taps.
        onclickFlag2 = true;
        ChaPuRequest chaPuRequest = new ChaPuRequest();
        // The request tag and the bean tag are the same path, and the response is parsed as
        // ChaPuListResponse.
        chaPuRequest.setBaseRes(ChaPuListResponse.class);
        chaPuRequest.setReqtag("rest/chapu/create");

        List<SyncReqBean> reqbeans = new ArrayList<>();
        SyncReqBean reqbean = new SyncReqBean();
        reqbean.setReqTag("rest/chapu/create");

        Hashtable<String, Object> parm = new Hashtable<String, Object>();
        // userId is sent only when login info exists and the id is positive; otherwise the key is
        // left out.
        int userId = 0;
        if (UserCache.getInstance().getUserLoginInfo() != null)
            userId = UserCache.getInstance().getUserLoginInfo().getUserId();
        if (userId > 0)
            parm.put("userId", userId);

        parm.put("chapuName", chapuNameEdit.getText().toString());
        // Holds the uploaded picture path after a successful upload, or an empty string when no
        // picture was chosen.
        if(new_avatar != null) {
            parm.put("chapuImg", new_avatar);
        } else {
            parm.put("chapuImg", "");
        }

        // Done only reaches here after checking selectChaPuType is not null.
        parm.put("sortId", selectChaPuType.getSortId());
        parm.put("shape", shape);

        // Brand and desc are added only when not blank after trimming, but the untrimmed text is
        // what is sent.
        if(chapuBrandEdit.getText().toString().trim().length() > 0) {
            parm.put("brand", chapuBrandEdit.getText().toString());
        }

        // The onClick +/- handlers keep this text between 1 and 30.
        parm.put("amount", Integer.parseInt(chapuTeaMeasureText.getText().toString()));
        parm.put("awake", awake);


        // The brew-count handlers set this text to the temp list size, so makeTimes matches the
        // number of parameter entries.
        parm.put("makeTimes", Integer.parseInt(chapuTeaNumText.getText().toString()));

        if(chapuDetailsEdit.getText().toString().trim().length() > 0) {
            parm.put("desc", chapuDetailsEdit.getText().toString());
        }

        if(chaPuParameterList.size() > 0) {
            // The list is turned into JSON with GsonParser, then parsed back by fastjson into an
            // array, so the parameter map holds a structured array rather than a string.
            parm.put("parameter", JSON.parseArray(GsonParser.toJson(chaPuParameterList)));

        }

        reqbean.setReqparm(parm);
        reqbeans.add(reqbean);
        chaPuRequest.setSyncParams(reqbeans);
        // Sent asynchronously; the outcome comes back through handleRequestResponse or
        // handleExceptionResponse.
        SyncRequestManager.getInstance().send(ChaPuDetailsEditActivity.this, chaPuRequest);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.title_back2:
                finish();
                break;
            //选择头像
            case R.id.chapuImageView:
                showSelectorImageViewPopupWindow();
                break;
            //选择茶的类型
            case R.id.chapuTeaTypeText:
                if(!onclickFlag) {
                    showTeaTypePopupWindow();
                }
                break;
            //茶的形状 紧
            case R.id.chapuStrictType:
                // The layout background marks which option is chosen; only the shape value is
                // sent.
                chapuShapeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.chapu_text_left_background_select));
                shape = 1;
                break;
            //松
            case R.id.chapuLooseType:
                chapuShapeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.chapu_text_right_background_select));
                shape = 2;
                break;
            //一次性放茶量 减
            case R.id.chapuTeaMeasureSubstractImage:
                int sub_measure = Integer.parseInt(chapuTeaMeasureText.getText().toString());
                // Floor of 1: at 2 the text becomes 1; at 1, tapping does nothing.
                if(sub_measure > 1) {
                    chapuTeaMeasureText.setText((sub_measure - 1) + "");
                }
                break;
            //加
            case R.id.chapuTeaMeasureAddImage:
                int add_measure = Integer.parseInt(chapuTeaMeasureText.getText().toString());
                // Ceiling of 30: at 29 the text becomes 30; at 30, tapping does nothing.
                if(add_measure < 30) {
                    chapuTeaMeasureText.setText((add_measure + 1) + "");
                }
                break;
            //断水茶是否闷茶 是
            case R.id.chapuWakeTeaYesType:
                chapuWakeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.chapu_yes_select_background));
                awake = 1;
                break;
            //否
            case R.id.chapuWakeTeaNoType:
                chapuWakeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.chapu_no_select_background));
                awake = 0;
                break;

            //冲泡次数 减
            case R.id.chapuTeaNumSubstractImage:
                // The count comes from the temp list size, not from the text. For example, with 3
                // brews the text becomes 2, the entry at index 2 is removed, and the adapter list
                // is refilled.
                int sub_num = chaPuParameterListTemp.size();
                if(sub_num > 1) {
                    chapuTeaNumText.setText((sub_num - 1) + "");
                    chaPuParameterList.clear();
                    chaPuParameterListTemp.remove(sub_num - 1);
                    chaPuParameterList.addAll(chaPuParameterListTemp);
                    chaPuParameterAdapter.notifyDataSetChanged();
                }
                break;
            //加
            case R.id.chapuTeaNumAddImage:
                int add_num = chaPuParameterListTemp.size();
                // At most 8 brews: with 7, the text becomes 8 and a default entry is appended
                // before the adapter list is refilled.
                if(add_num < 8) {
                    chapuTeaNumText.setText((add_num + 1) + "");
                    chaPuParameterListTemp.add(new ChaPuParameter(90, 300));
                    chaPuParameterList.clear();
                    chaPuParameterList.addAll(chaPuParameterListTemp);
                    chaPuParameterAdapter.notifyDataSetChanged();
                }
                break;
            //完成
            case R.id.title_right2:
                // Blocks a second submit while an upload or create request is in flight.
                if(!onclickFlag2) {
                   if(chapuNameEdit.getText().toString().trim().length() == 0) {
                       showToast(ChaPuDetailsEditActivity.this, "请填写茶谱名！");
                       return;
                   }
                    if(selectChaPuType == null) {
                        showToast(ChaPuDetailsEditActivity.this, "请选择茶的所属分类！");
                        return;
                    }
                   // Without a picture the recipe is created directly. Otherwise the single local
                   // path is uploaded first, and creation continues in onUploadPicSucceed.
                   if(new_avatar == null) {
                       createChaPu();
                   } else {
                       onclickFlag2 = true;
                        List<String> pathList = new ArrayList<>();
                        pathList.clear();
                        pathList.add(new_avatar);
                        EditPageBusiness.getInstance().uploadPic(ChaPuDetailsEditActivity.this, pathList);
                   }

                }


                break;
        }
    }

    @Override
    public void onUploadPicSucceed(String pageSeperateSymbol, List<String> pathlist) {
        // The first returned path replaces the local file path, so chapuImg carries the uploaded
        // location.
        new_avatar = pathlist.get(0);
        createChaPu();
    }

    @Override
    public void onUploadPicFailed(String pageSeperateSymbol, String errMsg) {
        showToast(this, "图片上传失败，请重试！");
        // Re-enables Done; new_avatar still holds the local path, so a retry uploads the picture
        // again.
        onclickFlag2 = false;
    }


    @Override
    public void handleRequestResponse(BaseRes response) {
        showToast(this, "茶谱创建成功！");
        Intent intent = new Intent();
        intent.putExtra("createChapuSuccess", "yes");
        // Returns result code 888 with "createChapuSuccess" set to "yes" so the calling screen can
        // react, then closes.
        setResult(888, intent);
        finish();
    }

    @Override
    public void handleExceptionResponse(BaseRes response, String msg) {
        showToast(this, "茶谱创建失败，请重试！");
        // Re-enables Done so the user can submit again with the same inputs.
        onclickFlag2 = false;
    }
}
