/*
 * Lets the user write a text post, attach photos, and upload everything to the server as one
 * multipart POST. The photo grid is drawn from the shared static list Bimp.tempSelectBitmap.
 * onActivityResult appends camera shots to that list, the album screen is opened from the grid,
 * and onDestroy clears it. Tapping publish checks that the text is non-empty, shows a progress
 * dialog and runs publish on a worker thread. publish reports back through mHandler: message 1
 * means success and 2 means failure. initViews must run before initData, because initData uses
 * mImageLl.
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
import android.net.Uri;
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
import java.nio.charset.Charset;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 用户发布动态
 */
public class PublishedDynamicActivity extends BaseActivity { 
	/**
	 * Log tag used by handleRequestResponse.
	 */
	private static final String TAG = PublishedDynamicActivity.class.getSimpleName();
	
	private TextView mTitleTV;
	/**
	 * Request code sent with the camera intent and matched in onActivityResult to recognise the
	 * capture result.
	 */
	private static final int REQUEST_CODE_CAPTURE_CAMEIA = 0;
	private static final int REQUEST_CODE_PICK_IMAGE = 1;
	private NetworkImageView mImageOne;
    /**
     * Full path the camera writes to. camera() sets it before launching, and onActivityResult
     * reads it back, so it has to hold until the result arrives.
     */
    private String mFileName;
	private Bitmap mBitmap;
    private SelectPictruePopupWindow mSelectPictruePopupWindow;
	
	private Button mPublishButton;
	private EditText mContentEt;
	private ArrayList<File> files = new ArrayList<File>();
	private GridView noScrollgridview;
    private View mImageLl;
	private GridAdapter adapter;
    private ProgressDialog progressDialog;
	
    @Override
    protected int getLayoutId() {
    	return R.layout.activity_published_dynamic;
    }
    
    @Override
    public void setTitleBarStyle(int leftResId, int titleResId, int rightResId) {
    	
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publish_button:
			// Only the text is checked, so photos without text are refused with a toast.
			if (mContentEt != null && TextUtils.isEmpty(mContentEt.getText().toString())) {
				Toast.makeText(PublishedDynamicActivity.this, getString(R.string.dynamic_text_not_null), Toast.LENGTH_SHORT).show();
			} else {
				// The dialog is shown on the UI thread before the worker starts, and each outcome
				// path in publish dismisses it.
				progressDialog();
				// HttpClient.execute blocks, so the upload runs off the main thread.
				new Thread(new Runnable() {
					public void run() {
						publish();
					}
					}).start();
				}
			break;
		}
		
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 // 当图片不为空时，释放图片
	      if (mBitmap != null && !mBitmap.isRecycled()) {
	          mBitmap.recycle();
	      }
	      // Bimp's lists are static and outlive this Activity, so they are emptied here so the
	      // next post starts with no photos.
	      Bimp.tempSelectBitmap.clear();
	      Bimp.files.clear();
	}
    
    private void progressDialog() {
    	progressDialog = new ProgressDialog(PublishedDynamicActivity.this);
    	progressDialog.setMessage(getString(R.string.publishing));
    	progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
	}

	private void camera() {
        try {
            // 打开拍照程序拍照
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The name is the image directory plus the current millisecond count plus ".jpg",
            // giving each capture its own file.
            mFileName = new StringBuilder(String.valueOf(AppUtils.imagePath)).append(String.valueOf(System.currentTimeMillis())).append(".jpg").toString();
            File out = new File(mFileName);
            Uri uri = Uri.fromFile(out);
            // With EXTRA_OUTPUT the camera writes the full image to this file instead of returning
            // it in the result intent, which is why onActivityResult uses mFileName rather than
            // data.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	
    private void album() {
    	// Started without a result code. Any selection comes back through the shared Bimp list,
    	// and onRestart redraws the grid when the user returns.
    	Intent intent = new Intent(this, AlbumActivity.class);
    	startActivity(intent);
	}
    
	private void publish(){
		try {
			// Endpoint is the API base URL with the dynamic-posting path appended.
			String serverURL = new StringBuilder(String.valueOf(RequestApi.BASE_URL)).append("rest/teaFriend/addTeaFriendDynamic").toString();
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost post = new HttpPost(serverURL);

			String dynamic_text_content = new String(mContentEt.getText().toString());
			MultipartEntity entity = new MultipartEntity();
			// Each selected image is compressed to a file and added under the same part name
			// "upload", so the server receives one repeated field for all images.
			for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
				FileBody fileBody = new FileBody(AppUtils.getCompressFile(Bimp.tempSelectBitmap.get(i).getBitmap(),String.valueOf(System.currentTimeMillis())+".jpg"));
		    	entity.addPart("upload", fileBody);
			}
			// The member id comes from the application-wide user info, and the text is sent as
			// UTF-8 so non-ASCII content survives.
			UserInfoMessage user = MyApplication.getInstance_2().getUserInfo();
	        entity.addPart("MEMBER_ID", new StringBody(user.getMEMBER_ID(), Charset.forName("UTF-8")));
			entity.addPart("DYNAMIC_TEXT_CONTENT",new StringBody(dynamic_text_content, Charset.forName("UTF-8")));
			post.setEntity(entity);
			HttpResponse response = httpclient.execute(post); 
			int responseCode = response.getStatusLine().getStatusCode();
			// Only status 200 counts as success. The body must parse as JSON containing "DATA";
			// the value is discarded, but if it is missing getString throws and control falls into
			// the catch, which reports failure.
			if (200 == responseCode) {
				new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8")).getString("DATA");
				if (entity != null) {
					mHandler.sendEmptyMessage(1);
					if (progressDialog !=null) {
						progressDialog.dismiss();
					}
				}
			} else{
				if (mHandler != null){
					mHandler.sendEmptyMessage(2);
				}
				if (progressDialog !=null) {
					progressDialog.dismiss();
				}		
			}
			// Releases the client's connections once the response has been handled.
			httpclient.getConnectionManager().shutdown();
		} catch (Exception e) {
			if (mHandler != null){
				mHandler.sendEmptyMessage(2);
			}
			if (progressDialog !=null) {
				progressDialog.dismiss();
			}
		}
	}
    
	
	 @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
				 // A capture is kept only if the user confirmed it and the list is below
				 // PublicWay.num. A cancelled shot adds nothing, and the new item carries just the
				 // file path.
				 if (Bimp.tempSelectBitmap.size() < PublicWay.num && resultCode == RESULT_OK) {  

		                ImageItem takePhoto = new ImageItem();
		                takePhoto.setImagePath(mFileName);
		               Bimp.tempSelectBitmap.add(takePhoto);
				 }
		     }
		}

	@Override
	protected void initViews() {
		mTitleTV = (TextView) findViewById(R.id.title_tv);
		mImageOne = (NetworkImageView) findViewById(R.id.info_pictrue_1);
		mPublishButton = (Button) findViewById(R.id.publish_button);
		mContentEt = (EditText) findViewById(R.id.content_et);
		mImageLl = (View) findViewById(R.id.image_ll);
		  noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		    // A transparent selector removes the pressed highlight from grid cells.
		    noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT)); 
	        adapter = new GridAdapter(this);
	        // update posts a message instead of refreshing directly, so notifyDataSetChanged runs
	        // on a later pass of the main loop.
	        adapter.update();
	        noScrollgridview.setAdapter(adapter);
	        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	            public void onItemClick(AdapterView<?> arg0,View arg1,int arg2,long arg3) {
	            	// The cell whose index equals the list size is the trailing add button. For
	            	// example, with 3 photos, cells 0 to 2 are photos and cell 3 opens the
	            	// camera/album popup. Any other cell opens GalleryActivity with its index as
	            	// "ID".
	            	if(arg2 == Bimp.tempSelectBitmap.size()){
	            		MyClick itemsOnClick = new MyClick();
	                    mSelectPictruePopupWindow = new SelectPictruePopupWindow(PublishedDynamicActivity.this, itemsOnClick);
	                    mSelectPictruePopupWindow.showAtLocation((View) PublishedDynamicActivity.this.findViewById(R.id.main), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
	                    
	                }else {
	                	Intent intent = new Intent(PublishedDynamicActivity.this,GalleryActivity.class);
	                	intent.putExtra("position", "1");
	                	intent.putExtra("ID", arg2);
	                	startActivity(intent);
	            	}
	}
	        });
	        
	}
	
	/**
	 * Listener for the popup's buttons. It dismisses the popup first, then starts the camera or
	 * the album according to the clicked view id.
	 */
	public class MyClick implements View.OnClickListener{
    	public String content;
		public void setContent(String content){
    		this.content  = content;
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
	
	  @SuppressLint("HandlerLeak")
	  public class GridAdapter extends BaseAdapter {
	        private LayoutInflater inflater; 
	        private int selectedPosition = -1;
	        private boolean shape;

	        public boolean isShape() {
	            return shape;
	        }

	        public void setShape(boolean shape) {
	            this.shape = shape;
	        }

	        public GridAdapter(Context context) {
	            inflater = LayoutInflater.from(context);
	        }

	        public void update() {
	            loading();
	        }
	        
	        /**
	         * When the list has reached PublicWay.num entries the count is a fixed 9. Otherwise it
	         * is one more than the list size, leaving room for the add cell.
	         */
	        public int getCount() {
	            if(Bimp.tempSelectBitmap.size() == PublicWay.num){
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

			public View getView(int position, View convertView, ViewGroup parent) {
	            ViewHolder holder = null;
	            // Recycled cells reuse the ImageView stored in their tag, avoiding a new inflate
	            // and lookup.
	            if (convertView == null) {
	                convertView = inflater.inflate(R.layout.item_big_published_grida, parent, false);
	                holder = new ViewHolder();
	                holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
	                convertView.setTag(holder);
	            }else {
	                holder = (ViewHolder) convertView.getTag();
	            }
	            
	            // The add cell shows the add_blue drawable. At index 9 it is set to GONE instead.
	            if (position ==Bimp.tempSelectBitmap.size()) {
	            	 holder.image.setImageBitmap(BitmapFactory.decodeResource(
	                       getResources(), R.drawable.add_blue));
	                if(position == 9){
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
	         * Created while the Activity builds the adapter, so message 1 refreshes the outer
	         * adapter field on the main thread.
	         */
	        Handler handler = new Handler() {
	            public void handleMessage(Message msg) {
	                switch (msg.what) {
	                    case 1:
	                        adapter.notifyDataSetChanged();
	                        break;
	                }
	                super.handleMessage(msg);
	            }
	        };

	        public void loading() {
	            // A fresh message with what = 1 is posted on each call, so repeated updates each
	            // trigger a refresh.
	            Message message = new Message();
	            message.what = 1;
	            handler.sendMessage(message);
	        }
	    }

	  @Override
	    protected void onRestart() {
	    	super.onRestart();
		 // Returning from the album, gallery or camera restarts the Activity, and this redraws the
		 // grid from the shared list. The shared PublicWay.isEnd flag is then set back to false.
		 adapter.update();
		 PublicWay.isEnd=false;
	    }
	  
	@Override
    protected void initData() {
		mTitleTV.setText(R.string.published_dynamic);
		// The launching intent can pass isOnlyText = true to hide the image area. It defaults to
		// false, which shows it.
		isOnlyText = getIntent().getBooleanExtra("isOnlyText", false);
		if (isOnlyText) {
			mImageLl.setVisibility(View.GONE);
		}else{
			mImageLl.setVisibility(View.VISIBLE);
		}
    }
	
	private boolean isOnlyText = false;
	
	@Override
    protected void setListener() {
		// Only the publish button uses the Activity's onClick; grid clicks are wired in initViews.
		mPublishButton.setOnClickListener(this);
    }
    
    @Override
    public void handleRequestResponse(BaseRes baseRes) {
    	super.handleRequestResponse(baseRes);
    	// Responses are handled by the base class; this override only logs a null response.
    	if (baseRes == null) {
    		Log.w(TAG, "baseRes is null");
    	} 
    }
    
	/**
	 * Created as a field during construction on the main thread, so these branches can show toasts
	 * and finish the Activity even though publish posts from a worker thread.
	 */
	public Handler mHandler = new Handler() {
		@Override
		// 子类必须重写此方法,接受数据
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(PublishedDynamicActivity.this, getString(R.string.publish_activity_success), Toast.LENGTH_SHORT).show();
				// On success the caller receives result code 1 and the shared edit flag is set
				// before closing. On failure (case 2) the screen stays open, so the user can
				// retry.
				setResult(1);
				AppUtils.setEditFlag(true);
				finish();
				break;
			case 2:
				Toast.makeText(PublishedDynamicActivity.this, getString(R.string.publish_activity_error), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
}
