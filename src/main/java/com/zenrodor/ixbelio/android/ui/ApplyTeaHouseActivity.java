/*
 * Collects a tea house application (name, contact, phone, region, detailed address, remarks and
 * photos) and posts it as a multipart HTTP request, either as a new application or as an update to
 * an existing one, chosen by the "isModify" intent extra. Photos live in the shared static list
 * Bimp.tempSelectBitmap: the grid adapter draws it, camera results and images downloaded in modify
 * mode are appended to it, and onDestroy clears it. Submission runs onClick, then checkValue, then
 * a progress dialog, then a worker thread calling modify() or apply(), which report through
 * mHandler (1 shows a success toast and finishes, 2 shows an error toast). The region picker hands
 * back names and codes through onActivityResult, and getLocation fixes the coordinates once in
 * initData.
 */
package com.zenrodor.ixbelio.android.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixbelio.teaman.R;
import com.zenrodor.aloha.android.ui.base.BaseActivity;
import com.zenrodor.aloha.framework.network.BaseRes;
import com.zenrodor.aloha.framework.network.RequestApi;
import com.zenrodor.aloha.framework.network.RequestManager;
import com.zenrodor.ixbelio.android.MyApplication;
import com.zenrodor.ixbelio.android.ui.widget.AppUtils;
import com.zenrodor.ixbelio.android.ui.widget.SelectPictruePopupWindow;
import com.zenrodor.ixbelio.bean.UserInfoMessage;
import com.king.photo.activity.AlbumActivity;
import com.king.photo.activity.GalleryActivity;
import com.king.photo.util.Bimp;
import com.king.photo.util.ImageItem;
import com.king.photo.util.PublicWay;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 申请茶馆页面
 */
public class ApplyTeaHouseActivity extends BaseActivity implements ImageLoader.ImageListener {

    /**
     * Sent with the camera intent; onActivityResult does not test for this value but treats any
     * non-address result that carries data and RESULT_OK as a camera photo.
     */
    private static final int REQUEST_CODE_CAPTURE_CAMEIA = 0;

    private static final int REQUEST_CODE_PICK_IMAGE = 1;

    /**
     * Request code for CityDialogActivity; onActivityResult matches it to read the chosen
     * province, city and district.
     */
    private static final int REQUEST_CODE_ADDRESS = 3;

    private static final String TAG = ApplyTeaHouseActivity.class.getSimpleName();

    private SelectPictruePopupWindow mSelectPictruePopupWindow;

    private NetworkImageView mImageOne;

    private TextView mTitleTV;

    private Button mPublishButton;

    private String mFileName;

    private ProgressDialog progressDialog;

    /**
     * mAddress and mAddressEt are both bound to R.id.activity_address in initViews, so writing
     * through either one changes the same field.
     */
    private EditText mTeahouseName, mContactName, mContactPhone, mAddress, mAddressEt, mDetailAddress, mRemark;

    /**
     * Filled from the form by checkValue; in modify mode initData first fills them from intent
     * extras, and modify() sends these trimmed values.
     */
    private String name, contactName, contactPhone, address, detailAddress;

    /**
     * Holds the file named by the "fileName" extra and any files written by setImage.
     */
    private ArrayList<File> files = new ArrayList<File>();

    private Bitmap mBitmap;

    /**
     * Both stay 0.0 when getLocation finds no last known fix, and are then sent as the string
     * "0.0".
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    /**
     * Kept so onDestroy can unregister it; it stays null when GPS is enabled, because only the
     * network branch registers a listener.
     */
    private LocationListener mLocationListener;

    private GridView noScrollgridview;
    private GridAdapter adapter;
    /**
     * True when updating an existing application; it selects the endpoint, the titles and the
     * success toast.
     */
    private boolean isModify;
    private String userid;
    private String applyId;
    private String imageUrls;
    private String imgUrlPre;
    private String remark;
    /**
     * Region codes come from the picker result or, in modify mode, from intent extras, and are
     * sent as province, city and district.
     */
    private String areaCode;
    private String provinceCode;
    private String cityCode;
    /**
     * False turns the screen into a read-only view: initData disables the fields and hides the
     * button, and grid taps are ignored.
     */
    private boolean isEnable;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_teahouse;
    }

    @Override
    public void setTitleBarStyle(int leftResId, int titleResId, int rightResId) {

    }

    /**
     * Registered in setListener for the publish button and the address field.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // The address field acts as a button; the picker's answer comes back in
            // onActivityResult under REQUEST_CODE_ADDRESS.
            case R.id.activity_address:
                intent = new Intent(ApplyTeaHouseActivity.this, CityDialogActivity.class);
                intent.putExtra("source", CityDialogActivity.PUBLISHED_ACTIVITY);
                startActivityForResult(intent, REQUEST_CODE_ADDRESS);
                break;
            case R.id.publish_button:
                checkValue();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the five required fields, trimmed, into the shared fields and flags every empty one;
     * only when none is empty does it show the progress dialog and start the worker thread.
     */
    private void checkValue() {
        name = mTeahouseName.getText()
                .toString()
                .trim();
        contactName = mContactName.getText()
                .toString()
                .trim();
        contactPhone = mContactPhone.getText()
                .toString()
                .trim();
        address = mAddressEt.getText()
                .toString()
                .trim();
        detailAddress = mDetailAddress.getText()
                .toString()
                .trim();
        // Each failing check overwrites focusView, so focus ends on the last empty field; with
        // name and phone both empty, both show errors and the phone field gets focus.
        View focusView = null;
        boolean cancel = false;

        if (TextUtils.isEmpty(name)) {
            mTeahouseName.setError("请输入茶馆名称");
            focusView = mTeahouseName;
            cancel = true;
        }
        if (TextUtils.isEmpty(contactName)) {
            mContactName.setError("请输入联系人");
            focusView = mContactName;
            cancel = true;
        }
        if (TextUtils.isEmpty(contactPhone)) {
            mContactPhone.setError("请输入联系电话");
            focusView = mContactPhone;
            cancel = true;
        }
        if (TextUtils.isEmpty(address)) {
            mAddressEt.setError("请输入省市区");
            focusView = mAddressEt;
            cancel = true;
        }
        if (TextUtils.isEmpty(detailAddress)) {
            mDetailAddress.setError("请输入详细地址");
            focusView = mDetailAddress;
            cancel = true;
        }
        // cancel is only set together with focusView, so focusView is non-null here.
        if (cancel) {
            focusView.requestFocus();
        } else {
            if (isModify) {
                progressDialog(getString(R.string.modifying_tea_house));
            } else {
                progressDialog(getString(R.string.applying_tea_house));
            }
            threadApply();
        }
    }


    /**
     * Returning from the album or gallery screens may have changed Bimp.tempSelectBitmap, so the
     * grid is refreshed here.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        adapter.update();
        PublicWay.isEnd = false;
    }

    /**
     * Builds a new dialog on each call and stores it in the field so the request methods can
     * dismiss it when they finish.
     */
    private void progressDialog(String text) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(text);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * No output URI is given, so the camera returns its picture as a bitmap in the "data" extra,
     * which onActivityResult reads; a failure to start it, such as no camera app, is only printed.
     */
    private void camera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Started without a result code; photos chosen there reach this screen through the shared Bimp
     * list and the refresh in onRestart.
     */
    private void album() {
        Intent intent = new Intent(ApplyTeaHouseActivity.this, AlbumActivity.class);
        startActivity(intent);
    }

    /**
     * Network and file work runs off the main thread; the chosen method reports back through
     * mHandler.
     */
    private void threadApply() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (isModify) {
                    modify();
                } else {
                    apply();
                }
            }
        }).start();
    }

    /**
     * 修改申请
     */
    private void modify() {
        // Posts to updateTeaHouse using the trimmed form fields set by checkValue, plus applyId
        // and userid from the launch intent.
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(RequestApi.BASE_URL + "rest/teahouse/updateTeaHouse");
            String r = new String("1");
            String n = new String(mTeahouseName.getText()
                    .toString());
            MultipartEntity mpEntity = new MultipartEntity();

            // Each selected image is compressed into a file named after the current millisecond
            // and added as another part under the same "upload" name.
            for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                FileBody fb = new FileBody(AppUtils.getCompressFile(Bimp.tempSelectBitmap.get(i)
                        .getBitmap(), System.currentTimeMillis() + ".jpg"));
                mpEntity.addPart("upload", fb);
            }
            UserInfoMessage userinfo = MyApplication.getInstance()
                    .getUserInfo();
            mpEntity.addPart("applyID", new StringBody(applyId, Charset.forName("UTF-8")));
            mpEntity.addPart("vipID", new StringBody(userid, Charset.forName("UTF-8")));
            mpEntity.addPart("name", new StringBody(name, Charset.forName("UTF-8")));
            mpEntity.addPart("contactPerson", new StringBody(contactName, Charset.forName("UTF-8")));
            mpEntity.addPart("contactPhone", new StringBody(contactPhone, Charset.forName("UTF-8")));
            // Latitude is sent as xPosition and longitude as yPosition.
            mpEntity.addPart("xPosition", new StringBody(String.valueOf(latitude), Charset.forName("UTF-8")));
            mpEntity.addPart("yPosition", new StringBody(String.valueOf(longitude), Charset.forName("UTF-8")));
            mpEntity.addPart("detailAddress", new StringBody(detailAddress, Charset.forName("UTF-8")));
            mpEntity.addPart("province", new StringBody(provinceCode, Charset.forName("UTF-8")));
            mpEntity.addPart("city", new StringBody(cityCode, Charset.forName("UTF-8")));
            mpEntity.addPart("district", new StringBody(areaCode, Charset.forName("UTF-8")));
            mpEntity.addPart("remark", new StringBody(mRemark.getText()
                    .toString(), Charset.forName("UTF-8")));
            httppost.setEntity(mpEntity);
            HttpResponse response = httpclient.execute(httppost);
            int statusCode = response.getStatusLine()
                    .getStatusCode();
            // Success needs status 200, a body, and JSON whose DATA value is a string; a missing
            // key or a non-string value throws, so the inner catch only dismisses the dialog and
            // no message reaches mHandler.
            if (200 == statusCode) {
                HttpEntity resEntity = response.getEntity();
                if (resEntity != null) {
                    String ret = EntityUtils.toString(resEntity, HTTP.UTF_8);
                    try {

                        JSONObject jsonObj = new JSONObject(ret);
                        String s = (String) jsonObj.get("DATA");
                        mHandler.sendEmptyMessage(1);
                    } catch (Exception e) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }
            // Also reached for non-200 responses, which dismiss the dialog without sending any
            // message.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // Releases the client's connections; this runs only when no exception escaped above.
            httpclient.getConnectionManager()
                    .shutdown();
        } catch (Exception e) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            mHandler.sendEmptyMessage(2);
        }


    }

    /**
     * Stops the location listener, recycles the bitmap if one was set, and empties the static Bimp
     * lists so the next opening of this screen starts with no photos.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationListener != null) {
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mLocationListener);
        }
        if (mBitmap != null && !mBitmap.isRecycled()) {
            Log.i("appdebug", "AppTeaHouse mBitmap recycle");
            mBitmap.recycle();
        }
        Bimp.tempSelectBitmap.clear();
        Bimp.files.clear();

    }

    private void apply() {
        // Posts to applyForTeaHouse with the logged-in member's ID as vipID and no applyID, and
        // reads name, contact, phone and detailed address straight from the EditTexts, untrimmed,
        // instead of the fields set by checkValue.
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(RequestApi.BASE_URL + "rest/teahouse/applyForTeaHouse");
            String r = new String("1");
            String n = new String(mTeahouseName.getText()
                    .toString());
            MultipartEntity mpEntity = new MultipartEntity();

            for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                FileBody fb = new FileBody(AppUtils.getCompressFile(Bimp.tempSelectBitmap.get(i)
                        .getBitmap(), System.currentTimeMillis() + ".jpg"));
                mpEntity.addPart("upload", fb);
            }
            UserInfoMessage userinfo = MyApplication.getInstance()
                    .getUserInfo();
            mpEntity.addPart("vipID", new StringBody(userinfo.getMEMBER_ID(), Charset.forName("UTF-8")));
            mpEntity.addPart("name", new StringBody(mTeahouseName.getText()
                    .toString(), Charset.forName("UTF-8")));
            mpEntity.addPart("contactPerson", new StringBody(mContactName.getText()
                    .toString(), Charset.forName("UTF-8")));
            mpEntity.addPart("contactPhone", new StringBody(mContactPhone.getText()
                    .toString(), Charset.forName("UTF-8")));
            mpEntity.addPart("xPosition", new StringBody(String.valueOf(latitude), Charset.forName("UTF-8")));
            mpEntity.addPart("yPosition", new StringBody(String.valueOf(longitude), Charset.forName("UTF-8")));
            mpEntity.addPart("detailAddress", new StringBody(mDetailAddress.getText()
                    .toString(), Charset.forName("UTF-8")));
            mpEntity.addPart("province", new StringBody(provinceCode, Charset.forName("UTF-8")));
            mpEntity.addPart("city", new StringBody(cityCode, Charset.forName("UTF-8")));
            mpEntity.addPart("district", new StringBody(areaCode, Charset.forName("UTF-8")));
            mpEntity.addPart("remark", new StringBody(mRemark.getText()
                    .toString(), Charset.forName("UTF-8")));
            httppost.setEntity(mpEntity);
            HttpResponse response = httpclient.execute(httppost);
            int statusCode = response.getStatusLine()
                    .getStatusCode();
            if (200 == statusCode) {
                HttpEntity resEntity = response.getEntity();
                if (resEntity != null) {
                    String ret = EntityUtils.toString(resEntity, HTTP.UTF_8);
                    try {
                        // Each submission runs on a newly created thread, so this Looper is
                        // prepared at most once per thread.
                        Looper.prepare();
                        JSONObject jsonObj = new JSONObject(ret);
                        String s = (String) jsonObj.get("DATA");
                        mHandler.sendEmptyMessage(1);
                    } catch (Exception e) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            httpclient.getConnectionManager()
                    .shutdown();
        } catch (Exception e) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            mHandler.sendEmptyMessage(2);
        }


    }

    /**
     * Created during field initialization on the main thread, so handleMessage runs on the UI
     * thread even though the worker thread sends the messages.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    if (isModify) {
                        Toast.makeText(ApplyTeaHouseActivity.this, getString(R.string.modify_success), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(ApplyTeaHouseActivity.this, getString(R.string.apply_success), Toast.LENGTH_SHORT)
                                .show();
                    }
                    // Closing the screen after success also runs onDestroy, which clears the
                    // shared photo list.
                    finish();
                    break;
                case 2:
                    Toast.makeText(ApplyTeaHouseActivity.this, getString(R.string.generic_error), Toast.LENGTH_SHORT)
                            .show();
                    break;

                default:
                    break;

            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Picker result: names are joined for display, while the codes are kept for the upload.
        if (requestCode == REQUEST_CODE_ADDRESS && intent != null) {
            Bundle bundle = intent.getExtras();
            String provice = bundle.getString("provinceName");
            provinceCode = bundle.getString("provinceCode");
            String city = bundle.getString("cityName");
            cityCode = bundle.getString("cityCode");
            String area = bundle.getString("areaName");
            areaCode = bundle.getString("areaCode");
            // For example the names "A", "B" and "C" show as "ABC".
            mAddressEt.setText(provice + city + area);
        } else if (intent != null && Bimp.tempSelectBitmap.size() < PublicWay.num && resultCode == -1) {
            String fileName = String.valueOf(System.currentTimeMillis());
            Bitmap bm = (Bitmap) intent.getExtras()
                    .get("data");

            ImageItem takePhoto = new ImageItem();
            takePhoto.setBitmap(bm);
            // Only the bitmap is set on this item, unlike the downloaded images, which get an
            // imagePath.
            Bimp.tempSelectBitmap.add(takePhoto);
        }

    }

    @Override
    protected void initViews() {
        mTitleTV = (TextView) findViewById(R.id.title_tv);
        mImageOne = (NetworkImageView) findViewById(R.id.info_pictrue_1);
        mPublishButton = (Button) findViewById(R.id.publish_button);
        mTeahouseName = (EditText) findViewById(R.id.teahouse_name);
        mContactName = (EditText) findViewById(R.id.contact_name);
        mContactPhone = (EditText) findViewById(R.id.contact_phone);
        mAddress = (EditText) findViewById(R.id.activity_address);
        mDetailAddress = (EditText) findViewById(R.id.detailed_address);
        mRemark = (EditText) findViewById(R.id.remarks);
        mAddressEt = (EditText) findViewById(R.id.activity_address);

        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(this);
        // Posts a refresh message so the grid first draws the current contents of the shared list.
        adapter.update();
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps do nothing in read-only mode.
                if (isEnable) {
                    // The cell at index equal to the list size is the trailing add cell and opens
                    // the camera or album popup; any other cell opens GalleryActivity with its
                    // index in the "ID" extra.
                    if (position == Bimp.tempSelectBitmap.size()) {
                        MyClick itemsOnClick = new MyClick();
                        mSelectPictruePopupWindow = new SelectPictruePopupWindow(ApplyTeaHouseActivity.this, itemsOnClick);
                        mSelectPictruePopupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    } else {
                        Intent intent = new Intent(ApplyTeaHouseActivity.this, GalleryActivity.class);
                        intent.putExtra("position", "1");
                        intent.putExtra("ID", position);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Reads a single fix into latitude and longitude; nothing updates them later.
     */
    private void getLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // With GPS enabled only the last known GPS fix is read and no updates are requested.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        } else {
            // Every callback is empty, so this listener never changes the coordinates.
            LocationListener locationListener = new LocationListener() {
                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }

                @Override
                public void onProviderEnabled(String provider) {

                }

                @Override
                public void onProviderDisabled(String provider) {

                }

                @Override
                public void onLocationChanged(Location location) {

                }
            };

            // Network updates every 1000 ms with no minimum distance; the listener is stored so
            // onDestroy can remove it.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
            mLocationListener = locationListener;
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        }
    }

    /**
     * Writes the bitmap to a file named by the current list size, so the third call uses
     * "tempFile2.jpg"; on any exception nothing is added and the error is dropped.
     */
    private void setImage(Bitmap bitmap) {
        try {
            files.add(AppUtils.getFile(bitmap, "tempFile" + files.size() + ".jpg"));
        } catch (Exception e) {

        }
    }

    @Override
    protected void initData() {
        // isEnable defaults to true, so only an explicit false extra makes the screen read-only.
        isModify = getIntent().getBooleanExtra("isModify", false);
        isEnable = getIntent().getBooleanExtra("isEnable", true);
        if (isModify) {
            mTitleTV.setText(R.string.modify_tea_house);
            mPublishButton.setText(R.string.modify_tea_house);
        } else {
            mTitleTV.setText(R.string.apply_tea_house);
            mPublishButton.setText(R.string.apply_tea_house);
        }
        // An optional local image named by the extra is added to files and shown as the background
        // of mImageOne.
        mFileName = getIntent().getStringExtra("fileName");
        if (mFileName != null) {
            File mFile = new File(mFileName);
            if (mFile.exists()) {
                files.add(mFile);
                Bitmap bitmap = BitmapFactory.decodeFile(mFileName);
                BitmapDrawable bd = new BitmapDrawable(bitmap);
                mImageOne.setBackgroundDrawable(bd);
            }
        }
        if (isModify) {
            userid = getIntent().getStringExtra("userid");
            applyId = getIntent().getStringExtra("applyId");
            name = getIntent().getStringExtra("name");
            // Builds the display text for the region from the three name extras; the codes below
            // are kept separately for the upload.
            address = getIntent().getStringExtra("provinces") + getIntent().getStringExtra("citys") + getIntent().getStringExtra("districts");
            provinceCode = getIntent().getStringExtra("province");
            cityCode = getIntent().getStringExtra("city");
            areaCode = getIntent().getStringExtra("district");
            contactName = getIntent().getStringExtra("contactPerson");
            contactPhone = getIntent().getStringExtra("contactPhone");
            detailAddress = getIntent().getStringExtra("detailAddress");
            remark = getIntent().getStringExtra("remark");

            imageUrls = getIntent().getStringExtra("imageUrls");
            imgUrlPre = getIntent().getStringExtra("imgUrlPre");

            // Each comma-separated name is joined to imgUrlPre and fetched through Volley with
            // this activity as listener, so "a.jpg,b.jpg" with prefix "p/" requests "p/a.jpg" and
            // "p/b.jpg".
            String[] url = imageUrls.split(",");
            if (url != null && url.length > 0) {
                for (int i = 0; i < url.length; i++) {
                    RequestManager.getImageLoader()
                            .get(imgUrlPre + url[i], this);
                }
            }

            mTeahouseName.setText(name);
            mContactName.setText(contactName);
            mContactPhone.setText(contactPhone);
            mAddress.setText(address);
            mDetailAddress.setText(detailAddress);
            // A remark equal to "undefined" is treated as no remark.
            if (remark != null && !remark.equals("undefined")) {
                mRemark.setText(remark);
            }

            // View-only mode also changes the title and hides the submit button, so checkValue
            // cannot be reached.
            if (!isEnable) {
                mTeahouseName.setEnabled(false);
                mContactName.setEnabled(false);
                mContactPhone.setEnabled(false);
                mAddress.setEnabled(false);
                mDetailAddress.setEnabled(false);
                mRemark.setEnabled(false);
                mPublishButton.setVisibility(View.GONE);
                mTitleTV.setText(getString(R.string.my_tea_city));
            }

        }
        // Runs in both modes, so the coordinates sent always come from this device rather than
        // from the intent.
        getLocation();
    }

    @Override
    protected void setListener() {
        mPublishButton.setOnClickListener(this);
        mAddressEt.setOnClickListener(this);
    }

    /**
     * Beyond the base handling, only logs a null response.
     */
    @Override
    public void handleRequestResponse(BaseRes baseRes) {
        super.handleRequestResponse(baseRes);
        if (baseRes == null) {
            Log.w(TAG, "baseRes is null");
        }
    }

    /**
     * Cells come from Bimp.tempSelectBitmap, plus a trailing add cell while fewer than nine images
     * are held.
     */
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        private boolean shape;

        private int selectedPosition = -1;

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public void update() {
            loading();
        }

        @Override
        public int getCount() {
            // Nine images give nine cells and no add cell; three images give four cells, the last
            // being the add button.
            return (Bimp.tempSelectBitmap.size() == 9) ? 9 : (Bimp.tempSelectBitmap.size() + 1);
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The trailing cell shows the add icon, hidden if it would be the tenth cell.
            if (position == Bimp.tempSelectBitmap.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(ApplyTeaHouseActivity.this.getResources(), R.drawable.add_blue));
                if (position == 9) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position)
                        .getBitmap());
            }
            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }

        /**
         * update() posts here instead of refreshing at once, so notifyDataSetChanged runs later
         * from the main thread's queue, where the adapter and this handler are created in
         * initViews.
         */
        @SuppressLint("HandlerLeak")
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // Refers to the activity's adapter field, which holds this adapter after
                        // initViews.
                        adapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        public void loading() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    /**
     * Listener for the photo popup's items; it dismisses the popup before opening the camera or
     * the album.
     */
    public class MyClick implements View.OnClickListener {
        public String content;

        /**
         * 设置内容
         */
        public void setContent(String content) {
            this.content = content;
        }

        @Override
        public void onClick(View v) {
            mSelectPictruePopupWindow.dismiss();
            switch (v.getId()) {
                case R.id.camera_tv:
                    camera();
                    break;
                case R.id.album_tv:
                    album();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Volley may call this first with an empty immediate result and again when the download ends,
     * so only calls carrying a bitmap add an item.
     */
    @Override
    public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
        if (imageContainer != null && imageContainer.getBitmap() != null) {
            String path = Environment.getExternalStorageDirectory()
                    .getPath() + File.separator + "IXBELIO/";
            // The file name is the current millisecond, so images arriving in the same millisecond
            // get the same name.
            String fileName = new String(String.valueOf(System.currentTimeMillis())) + ".jpg";
            try {
                File file = AppUtils.getFile(imageContainer.getBitmap(), fileName);
                ImageItem imageItem = new ImageItem();
                // The path is the external storage root plus "IXBELIO/" plus the same file name
                // passed to AppUtils.getFile.
                imageItem.imagePath = path + fileName;
                Bimp.tempSelectBitmap.add(imageItem);
                adapter.update();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * A failed download is ignored, so that image simply does not join the list.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {

    }
}
