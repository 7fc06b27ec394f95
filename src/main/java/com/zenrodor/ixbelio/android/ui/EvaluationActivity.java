/*
 * Screen where the user writes a text comment on one product, attaches photos, and uploads
 * everything as a single multipart POST. Product details arrive as intent extras in initData and
 * fill the header views. Attached photos live in the static list Bimp.tempSelectBitmap: the camera
 * result is appended to it here, the grid adapter draws from it, and publish() uploads it.
 * publish() runs on a worker thread and reports back through mHandler, which shows a toast and, on
 * success, finishes with result code 1. onDestroy clears the shared Bimp lists so a later screen
 * does not inherit these picks.
 */
package com.zenrodor.ixbelio.android.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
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

import java.nio.charset.Charset;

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
 * 发表评论界面
 */
public class EvaluationActivity extends BaseActivity {

    private static final String TAG = EvaluationActivity.class.getSimpleName();

    private static final int REQUEST_CODE_PICK_IMAGE = 1;
    private static final int REQUEST_CODE_CAPTURE_CAMEIA = 0;
    private TextView mTitleTV;
    private NetworkImageView mImageOne;
    private Button mPublishButton;
    private ProgressDialog progressDialog;
    private EditText mContentEt;
    private View mImageLl;
    private Bitmap mBitmap;
    private String mImgAddr;
    private String mCount;
    private String mCurrentPrice;
    private String mProductName;
    private TextView mNameTV;
    private TextView mStrTV;
    private TextView mValueTV;
    private TextView mNumTV;
    private String mStr;
    private String mProductID;
    private String mProductType;
    private GridAdapter adapter;
    private GridView noScrollgridview;
    private SelectPictruePopupWindow mSelectPictruePopupWindow;

    /**
     * Created on the main thread, so handleMessage runs there even though publish() posts from a
     * worker thread. what 1 means the upload succeeded and what 2 means it failed; other codes are
     * ignored.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 表示成功
                case 1:
                    // A duration of 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(EvaluationActivity.this, EvaluationActivity.this.getString(R.string.publish_activity_success), 0)
                            .show();
                    // Result code 1 tells the caller that a comment was posted; the edit flag is
                    // set before finish() so later screens can see the change.
                    EvaluationActivity.this.setResult(1);
                    AppUtils.setEditFlag(true);
                    finish();
                    break;

                // 表示失败
                case 2:
                    Toast.makeText(EvaluationActivity.this, EvaluationActivity.this.getString(R.string.publish_activity_error), 0)
                            .show();
                    break;

                default:
                    break;
            }
        };
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_published_evaluation;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.publish_button:

            // An empty comment blocks the upload, while photos on their own are not checked. The
            // dialog is shown before the thread starts so the user cannot tap publish again while
            // the request is in progress.
            if (mContentEt != null && TextUtils.isEmpty(mContentEt.getText().toString())) {
                Toast.makeText(this, getString(R.string.evaluation_text_not_null), 0).show();
            } else {
                progressDialog();
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        publish();
                    }
                }).start();
            }

            break;

        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Bimp.tempSelectBitmap and Bimp.files are static, so without these clear() calls the
        // photos picked here would still appear on the next screen that uses them.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        Bimp.tempSelectBitmap.clear();
        Bimp.files.clear();
    }

    private void progressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.publishing));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Because the intent sets no output URI, the camera returns only a small thumbnail bitmap in
     * the "data" extra, which onActivityResult reads.
     */
    private void camera() {
        try {
            // 调用android的相机
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Started without a result code, so this screen does not receive the album picks through
     * onActivityResult; the grid is redrawn in onRestart instead.
     */
    private void album() {
        Intent intent = new Intent(EvaluationActivity.this, AlbumActivity.class);
        startActivity(intent);
    }

    /**
     * 发布回复
     */
    private void publish() {
        // Runs on a background thread and must not touch views directly; the outcome reaches the
        // UI only through mHandler messages 1 and 2.
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost post = new HttpPost(RequestApi.BASE_URL + "rest/teaCity/publishComment");
            String dynamic_text_content = new String(mContentEt.getText().toString());

            MultipartEntity entity = new MultipartEntity();
            // Each selected bitmap is compressed to a file named from the current millisecond and
            // added as its own part, all under the same field name "upload". For example, three
            // photos produce three "upload" parts; with no photos the request carries only the
            // text fields.
            for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
                FileBody fileBody = new FileBody(AppUtils.getCompressFile(Bimp.tempSelectBitmap.get(i).getBitmap(),
                        String.valueOf(System.currentTimeMillis()) + ".jpg"));
                entity.addPart("upload", fileBody);
            }

            // The memberID, productID, productType and commentContent parts are all sent as UTF-8,
            // so Chinese text arrives intact.
            UserInfoMessage user = MyApplication.getInstance_2().getUserInfo();

            entity.addPart("memberID", new StringBody(user.getMEMBER_ID(), Charset.forName(HTTP.UTF_8)));

            entity.addPart("productID", new StringBody(mProductID, Charset.forName(HTTP.UTF_8)));
            entity.addPart("productType", new StringBody(mProductType, Charset.forName(HTTP.UTF_8)));

            entity.addPart("commentContent", new StringBody(dynamic_text_content, Charset.forName(HTTP.UTF_8)));

            post.setEntity(entity);
            HttpResponse response = httpclient.execute(post);
            // A 200 status counts as success only if the body is JSON containing a "DATA" key. If
            // it is not, getString throws, and the catch block reports failure with message 2.
            if (200 == response.getStatusLine().getStatusCode()) {
                new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8")).getString("DATA");
                if (entity != null) {
                    mHandler.sendEmptyMessage(1);
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            } else {
                // Any non-200 status, such as 500, is reported as failure. In both branches the
                // dialog is dismissed so the screen does not stay blocked.
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(2);
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
            // This shutdown is only reached when no exception was thrown.
            httpclient.getConnectionManager().shutdown();

        } catch (Exception e) {
            if (mHandler != null) {
                mHandler.sendEmptyMessage(2);
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any result that comes back with data and RESULT_OK
        // adds a photo, as long as the list is still below PublicWay.num.
        if (data != null && Bimp.tempSelectBitmap.size() < PublicWay.num && resultCode == RESULT_OK) {

            String fileName = String.valueOf(System.currentTimeMillis());
            // The camera returns its thumbnail under the "data" extra; this thumbnail, not a
            // full-size file, is what gets stored and later compressed for upload.
            Bitmap bm = (Bitmap) data.getExtras().get("data");

            ImageItem takePhoto = new ImageItem();
            takePhoto.setBitmap(bm);
            Bimp.tempSelectBitmap.add(takePhoto);
        }
    }

    @Override
    protected void initViews() {
        mTitleTV = (TextView) findViewById(R.id.title_tv);
        mImageOne = (NetworkImageView) findViewById(R.id.info_pictrue_1);
        mPublishButton = (Button) findViewById(R.id.publish_button);
        mContentEt = (EditText) findViewById(R.id.content_et);
        mImageLl = findViewById(R.id.image_ll);
        mNameTV = (TextView) findViewById(R.id.name);
        mValueTV = (TextView) findViewById(R.id.value);
        mNumTV = (TextView) findViewById(R.id.num);
        mStrTV = (TextView) findViewById(R.id.str);
        noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(this);
        adapter.update();
        noScrollgridview.setAdapter(adapter);
        // The grid always has one more cell than there are photos (until the limit), and that
        // extra cell is the "add" button. With two photos, position 2 opens the camera/album
        // chooser, while positions 0–1 open the gallery viewer with that index.
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == Bimp.tempSelectBitmap.size()) {
                    MyClick itemsOnClick = new MyClick();

                    mSelectPictruePopupWindow = new SelectPictruePopupWindow(EvaluationActivity.this, itemsOnClick);
                    // 显示窗口
                    mSelectPictruePopupWindow.showAtLocation((View) EvaluationActivity.this.findViewById(R.id.main), Gravity.BOTTOM
                            | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
                } else {
                    Intent intent = new Intent(EvaluationActivity.this, GalleryActivity.class);
                    intent.putExtra("position", "1");
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Redraws the grid from Bimp.tempSelectBitmap when the user comes back from the album or
        // gallery screens.
        adapter.update();

    }

    /**
     * 点击popViewWindow界面上面另外的view之后关闭之前的popViewWindow界面
     */
    public class MyClick implements View.OnClickListener {

        public String content;

        public void setContent(String content) {
            this.content = content;
        }

        /**
         * The chooser is dismissed first so it is not left on screen behind the camera or album
         * activity.
         */
        public void onClick(View v) {
            mSelectPictruePopupWindow.dismiss();
            switch (v.getId()) {
            case R.id.camera_tv:
                camera();
                break;
            case R.id.album_tv:
                album();
                break;
            }
        }
    }

    /**
     * Draws the photo grid straight from Bimp.tempSelectBitmap; it keeps no copy of the list, so
     * every redraw reflects the shared list's current contents.
     */
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int selectedPosition = -1;
        private boolean shape;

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

        /**
         * Below nine photos there is one extra cell for the add button, so three photos give four
         * cells. At nine photos the add cell is dropped and the count stays at 9.
         */
        public int getCount() {
            if (Bimp.tempSelectBitmap.size() == 9) {
                return 9;
            }
            return (Bimp.tempSelectBitmap.size() + 1);
        }

        public Object getItem(int arg0) {

            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        /**
         * GridView Item设置
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are reused through the ViewHolder tag, so each branch below must set the image
            // explicitly rather than rely on what the recycled view last showed.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_big_published_grida, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The cell just past the last photo shows the add_blue icon, which is decoded again
            // each time the cell is bound.
            if (position == Bimp.tempSelectBitmap.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.add_blue));
                if (position == 9) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
            }

            return convertView;
        }

        public class ViewHolder {
            public ImageView image;
        }

        /**
         * The refresh goes through this handler, so notifyDataSetChanged runs on the handler's
         * looper thread, and it calls the activity's adapter field rather than this instance.
         */
        @SuppressLint("HandlerLeak")
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        adapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        /**
         * Posting a message instead of calling notifyDataSetChanged directly means that, when
         * called from initViews, the refresh happens after setAdapter has attached the adapter.
         */
        public void loading() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    @Override
    protected void initData() {
        mTitleTV.setText(R.string.published_evaluation);

        // Each extra may be null if the caller did not supply it; productID and productType are
        // later sent in publish().
        if (getIntent() != null) {
            mCurrentPrice = getIntent().getStringExtra("current_price");
            mCount = getIntent().getStringExtra("count");
            mProductName = getIntent().getStringExtra("product_name");
            mStr = getIntent().getStringExtra("str");
            mImgAddr = getIntent().getStringExtra("img_addr");
            mProductID = getIntent().getStringExtra("productID");
            mProductType = getIntent().getStringExtra("productType");

        }

        mNameTV.setText(mProductName);
        // The quantity is shown with a "×" prefix, for example "×2" for a count extra of "2".
        mNumTV.setText("×" + mCount);
        mValueTV.setText(mCurrentPrice);
        // The product image is loaded from mImgAddr through the shared Volley image loader.
        mImageOne.setImageUrl(mImgAddr, RequestManager.getImageLoader());
        mStrTV.setText(mStr);

    }

    @Override
    protected void setListener() {
        mPublishButton.setOnClickListener(this);
    }

    @Override
    public void setTitleBarStyle(int leftResId, int titleResId, int rightResId) {

    }

    /**
     * A null response is only logged; this screen's upload does not use this request path, because
     * publish() handles its own HTTP response.
     */
    @Override
    public void handleRequestResponse(BaseRes baseRes) {
        super.handleRequestResponse(baseRes);
        if (baseRes == null) {
            Log.w(TAG, "baseRes is null");
            return;
        }
    }

}
