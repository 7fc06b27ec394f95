/*
 * Runs the second registration step, collecting a nickname, sex, an optional birthday and an
 * optional portrait, and submitting them with UserBusiness.regPerfectUser using the userId and
 * token passed in by TeamanRegPageActivity. The callbacks set on the UserBusiness singleton in
 * initData chain the rest: a profile-submit success triggers a login with the phone and password
 * from the first step. A login success saves the credentials, caches the login info, logs in to
 * chat, opens LabelTastesPageActivity and finishes. For the portrait, the popup launches the
 * camera or the album, the image path goes to ClipActivity, and the clipped path that comes back
 * is shown on the button and sent with the submit.
 */
package com.ixbelio.android.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.LoginUserInfoMessage;
import com.ixbelio.android.modle.business.UserBusiness;
import com.ixbelio.android.modle.response.UserLoginRes;
import com.ixbelio.android.ui.chat.EaseHelper;
import com.ixbelio.android.ui.util.EncryptUtils;
import com.ixbelio.android.ui.util.SharedPreferencesUtil;
import com.zenrodor.aloha.android.ui.util.ToastHelper;
import com.ixbelio.android.ui.widget.DatePickerDialog;
import com.ixbelio.android.ui.widget.ValuePopupWindow;
import com.ixbelio.teaman.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TeamanRegNextPageActivity extends BaseActivity {

    public static final int PHOTOZOOM = 0; // 相册
    public static final int PHOTOTAKE = 1; // 拍照
    /**
     * Request code for ClipActivity. onActivityResult reads its "path" extra as the clipped image.
     */
    public static final int IMAGE_COMPLETE = 2; // 从剪切图片返回的数据
    public static final int CROPREQCODE = 3;
    private Button iv_portrait = null;
    private EditText nick_name = null;
    /**
     * Base64 JPEG of the clipped portrait, filled in after ClipActivity returns.
     */
    private String icon = "";
    /**
     * Starts at 3, the value the "保密" radio option maps to, so an untouched choice is sent as 3.
     */
    private int sex = 3;
    private TextView tv_brithday;
    private RelativeLayout rl_brithday;
    private List<String> picPoPValue = new ArrayList<String>();
    private List<String> sexPoPValue = new ArrayList<String>();
    private ValuePopupWindow mValuePopupWindow;
    /**
     * Path of the clipped portrait that is sent with the profile; stays null if no portrait is
     * chosen.
     */
    private String temppath = null;
    /**
     * Birthday as "yyyy-MM-dd" from the date picker; null until a date is picked, and sent as null
     * then.
     */
    private String tempDate = null;
    private String token = null;
    private int userId;
    private String pwd = "";
    private String regPhone = "";
    private String path;// 图片路径
    private String photoSaveName;// 图片名
    private String photoSavePath;// 图片保存路径

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teamanregnextpage;
    }

    @Override
    protected void initData() {
        // Defaults to 0 when the extra is absent.
        userId = getIntent().getIntExtra("userId",0);
        token = getIntent().getStringExtra("token");
        regPhone = getIntent().getStringExtra("regPhone");
        pwd = getIntent().getStringExtra("regPwd");
        Collections.addAll(sexPoPValue,getResources().getStringArray(R.array.sex));
        Collections.addAll(picPoPValue,getResources().getStringArray(R.array.picpop));
        UserBusiness.getInstance().setmOnUserPerRegCallBack(new UserBusiness.OnUserPerRegCallBack() {
            @Override
            public void onUserPerRegFailed(String errorCode, String errorMsg) {
                ToastHelper.toastLong(TeamanRegNextPageActivity.this,errorMsg);

            }

            @Override
            public void onUserPerRegSucceed(String code) {
                // Logs in with the MD5 of the plain password, the same hash the first step sent to
                // regUser.
                UserBusiness.getInstance().login(regPhone, EncryptUtils.GetMD5Code(pwd));

            }
        });
        UserBusiness.getInstance().setmOnUserLoginCallBack(new UserBusiness.OnUserLoginCallBack() {
            @Override
            public void onUserLoginFailed(String errorCode, String errorMsg) {
                ToastHelper.toastLong(TeamanRegNextPageActivity.this,errorMsg);
            }

            @Override
            public void onUserLoginSucceed(String code, UserLoginRes res) {
                // Stored as one pipe-separated string, "0|phone|password".
                SharedPreferencesUtil.saveData(TeamanRegNextPageActivity.this, "nativeusernamesave",
                        "0|" + regPhone+"|"+pwd);
                loginJump(res);
            }
        });
    }

    private void loginJump(UserLoginRes res){
        LoginUserInfoMessage loginMessage = new LoginUserInfoMessage();
        loginMessage.setAvatar(res.getMsg().getAvatar());
        loginMessage.setUserId(res.getMsg().getUserId());
        loginMessage.setBirthday(res.getMsg().getBirthday());
        loginMessage.setNickname(res.getMsg().getNickname());
        loginMessage.setSex(res.getMsg().getSex());
        loginMessage.setIntroduction(res.getMsg().getIntroduction());
        loginMessage.setToken(res.getToken());
        UserCache.getInstance().setUserLoginInfo(loginMessage);
        // The numeric user id becomes a String by concatenation with "".
        loginEase(""+res.getMsg().getUserId(),pwd);

    }
    private void loginEase(String userId,String pwd){
        UserBusiness.getInstance().reportGps(userId);

        // The chat password is the MD5 of (MD5 of the password plus a fixed suffix). The parameter
        // is reassigned, so only the derived value goes to EaseHelper.
        pwd = EncryptUtils.GetMD5Code(EncryptUtils.GetMD5Code(pwd) + "EASE_PWD_SALT");
        EaseHelper.getInstance().login(userId, pwd, null);
        Intent teamActivity = new Intent(this, LabelTastesPageActivity.class);
        startActivity(teamActivity);
        // Finishing keeps back navigation from returning to this registration step.
        finish();

    }
    @Override
    protected void initViews() {

        // Ends in "/" so that photoSavePath + photoSaveName in onActivityResult forms a full file
        // path.
        photoSavePath = Environment.getExternalStorageDirectory() + "/";
        photoSaveName = System.currentTimeMillis() + ".png";
        TextView tv = (TextView) findViewById(R.id.title_tv);
        tv.setText(getResources().getString(R.string.regstrcomplete));
        TextView tv2 = (TextView) findViewById(R.id.title_img);
        tv2.setText(getResources().getString(R.string.complete));
        tv2.setOnClickListener(this);
        tv_brithday = (TextView) findViewById(R.id.tv_brithday);
        rl_brithday = (RelativeLayout) findViewById(R.id.rl_brithday);
        rl_brithday.setOnClickListener(this);
        iv_portrait = (Button) findViewById(R.id.iv_portrait);
        iv_portrait.setOnClickListener(this);
        nick_name = (EditText) findViewById(R.id.nickname);
        // The back control is hidden here, though setListener still attaches a click listener to
        // it.
        findViewById(R.id.title_back).setVisibility(View.GONE);
    }

    @Override
    public void parseAction(String action) {

    }

    @Override
    protected void init() {

    }

    // 从本地读取图片
    public static Bitmap getLoacalBitmap(String url) {
        // Returns null when the file is missing. BitmapFactory.decodeStream also yields null when
        // the data cannot be decoded, so callers may receive null either way.
        FileInputStream fis = null;
        Bitmap bitmap = null;
        try {
            fis = new FileInputStream(url);
            bitmap = BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    @Override
    protected void setListener() {
        findViewById(R.id.title_back).setOnClickListener(this);
        RadioGroup rg = (RadioGroup) findViewById(R.id.orderLx);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Looks up the checked button from the group's current selection rather than from
                // checkedId.
                int radioButtonId = group.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton) findViewById(radioButtonId);
                // Maps the label shown on the button: 男 gives 1, 女 gives 2, 保密 gives 3. Any other
                // label leaves sex unchanged.
                if (rb.getText().equals("男")) {
                    sex = 1;
                } else if (rb.getText().equals("女")) {
                    sex = 2;
                } else if (rb.getText().equals("保密")) {
                    sex = 3;
                }

            }
        });
    }

    @Override
    public void setTitleBarStyle(String tag) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_back:
            finish();
            break;
        case R.id.title_img:
            System.out.println("##date###" + tempDate);
            // Only the nickname is required; the portrait path and birthday may still be null when
            // submitting.
            if (nick_name.getText().toString().length() == 0) {
                ToastHelper.toastLong(TeamanRegNextPageActivity.this, "请输入昵称");
                return;
            }
            // The user id is passed twice as a string, together with the token received from the
            // first step.
            UserBusiness.getInstance().regPerfectUser(this, userId+"", token, "" + userId, nick_name.getText().toString(), temppath,
                    "" + sex, tempDate,null, null);
            break;
        case R.id.rl_brithday:
            new com.ixbelio.android.ui.widget.DatePickerDialog(TeamanRegNextPageActivity.this, new DatePickerDialog.onDatePickedListener() {
                @Override
                public void onPicked(int year, int month,
                        int day) {
                    String tempmonth = month + "";
                    String tempday = day + "";
                    // Zero-pads single digits. For example, year 1990, month 3, day 7 gives
                    // tempDate "1990-03-07" and the label "1990年03月07日".
                    if (month < 10) {
                        tempmonth = "0" + month;
                    }
                    if (day < 10) {
                        tempday = "0" + day;
                    }
                    tempDate = year + "-" + tempmonth+ "-" + tempday;
                    tv_brithday.setText(year+"年"+tempmonth+"月"+tempday+"日");

                }
            }).show();
            break;
        case R.id.iv_portrait:
            mValuePopupWindow = new ValuePopupWindow(this, (new ValuePopupWindow.CallBackClickListener() {
                @Override
                public void click(int type) {
                    // Type 0 opens the camera and type 1 opens the album. The popup is dismissed
                    // whichever type arrives.
                    if (type==0){
                        // A fresh timestamped name for each capture. onActivityResult rebuilds the
                        // path from this same field, so it must not change before the camera
                        // returns.
                        photoSaveName = String.valueOf(System.currentTimeMillis()) + ".png";
                        Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        Uri imageUri = Uri.fromFile(new File(photoSavePath, photoSaveName));
                        //指定照片保存路径（SD卡）
                        intent1.putExtra("orientation", 0);
                        // EXTRA_OUTPUT makes the camera write to this file, which is why the
                        // PHOTOTAKE result reads the file path instead of the returned intent.
                        intent1.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(intent1, PHOTOTAKE);
                    }else if (type==1){
                        Intent getAlbum = new Intent(Intent.ACTION_PICK);
                        getAlbum.setType("image/*");
                        startActivityForResult(getAlbum, PHOTOZOOM);
                    }

                    mValuePopupWindow.dismiss();
                }
            }), picPoPValue);
            // Shown at the bottom centre, anchored to the first child of the activity's content
            // view.
            mValuePopupWindow.showAtLocation(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled pick, are ignored, including the call
        // to super.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Gallery result (PHOTOZOOM). It queries the MediaStore DATA column of the picked
                // content URI to get a file path for ClipActivity.
                case 0:
                    if (data == null) {
                        return;
                    }
                    // 取出所选图片的路径，交给剪切页面
                    Cursor cursor = managedQuery(data.getData(), new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    path = cursor.getString(index);
                    Intent pickIntent = new Intent(TeamanRegNextPageActivity.this, ClipActivity.class);
                    pickIntent.putExtra("path", path);
                    startActivityForResult(pickIntent, IMAGE_COMPLETE);
                    break;
                case 1:// 如果是照相返回的数据
                    // Rebuilt from the directory and name fields set when the camera was launched.
                    path = photoSavePath + photoSaveName;// 保存的路径
                    Uri imageUri = Uri.fromFile(new File(path));// 把文件地址转换成Uri格式
                    Intent intent = new Intent(TeamanRegNextPageActivity.this, ClipActivity.class);
                    intent.putExtra("path", path);
                    startActivityForResult(intent, IMAGE_COMPLETE);
                    break;
                case IMAGE_COMPLETE:
                    // 从剪切图片返回的数据
                    temppath = data.getStringExtra("path");
                    Bitmap bitmap = getLoacalBitmap(temppath);

                    // Null when the bitmap could not be read, because bitmapToBase64 returns null
                    // for a null bitmap.
                    icon = bitmapToBase64(bitmap);

                    iv_portrait.setBackgroundDrawable(new BitmapDrawable(bitmap));
                    break;

            }

            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Compresses to JPEG at quality 100 and encodes with Base64.DEFAULT, which inserts line
     * breaks. It returns null for a null bitmap or on an IOException. Closing a
     * ByteArrayOutputStream has no effect, so toByteArray still works after close and the second
     * close in finally is harmless.
     */
    public String bitmapToBase64(Bitmap bm) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bm != null) {
                baos = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();
                // 将bitmap转为base64
                result = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
