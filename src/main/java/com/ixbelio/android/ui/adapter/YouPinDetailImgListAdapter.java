/*
 * Shows a product's detail images in a linear-layout list, one image per row, with each image's
 * height set from the screen width. The image data lives in UserCache's detail-image list, which
 * getData re-reads on each call, setData appends to and initData clears. Each row starts an
 * asynchronous Universal Image Loader request. Its listener receives the bitmap, caps the
 * ImageView's height to suit the screen width and sets the bitmap itself. The screen size is read
 * once in the constructor and shared by every listener.
 */
package com.ixbelio.android.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.BaseMessage;
import com.ixbelio.android.modle.bean.YouPinListMessage;
import com.ixbelio.teaman.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * 优品详情图片列表
 */
public class YouPinDetailImgListAdapter extends LinearLayoutBaseAdapter_xl {

	
	private List<YouPinListMessage> mList;
	private Context context;
    
    /**
     * Pixel size of the default display at construction time; only the width feeds the height
     * calculation.
     */
    int screenWidth ;
    int screenHeight ;
    
	public YouPinDetailImgListAdapter(Context context) {
		super(context);
		this.context = context;
		
		 DisplayMetrics dm = new DisplayMetrics();
	     // context is assigned on the line before because getContext returns that field; reversing
	     // the order would make this call throw NullPointerException.
	     WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
	     wm.getDefaultDisplay().getMetrics(dm);	         
	     screenWidth = dm.widthPixels;
	     screenHeight = dm.heightPixels;
	     
	}
	
	
	
	@Override
	public Context getContext() {
		return context;
	}
	
	@Override
	public int getCount() {
		
		if(getData()!=null){
			return getData().size();
		}
		return 0;
	}

	@Override
	public List<YouPinListMessage> getData() {
		mList=UserCache.getInstance().getmYouPinDetailImgList();;
		return mList;
	}

	@Override
	public BaseMessage getItem(int position) {
		BaseMessage dm=null;
		if(getData()!=null){
			dm=getData().get(position);
		}
		return dm;
	}

	@Override
	public View getItemView(int position) {
		YouPinListMessage item=(YouPinListMessage) getItem(position);
		
		View view=getLayoutInflater().inflate(R.layout.youpinlist_detailitem , null,false);
		ImageView productimg = (ImageView) view.findViewById(R.id.productimg);
		
		
		// 显示图片的配置   
	    DisplayImageOptions options = new DisplayImageOptions.Builder()        
	    .showStubImage(R.drawable.image_stub_load)                    	//设置图片下载期间显示的图片       
	    .showImageForEmptyUri(R.drawable.image_stub_load)               //设置图片Uri为空或是错误的时候显示的图片  
	    .showImageOnFail(R.drawable.image_stub_load)                    //设置图片加载/解码过程中错误时候显示的图片 
	    .resetViewBeforeLoading(false)                                  //设置图片在下载前是否重置，复位 ，默认为false  
	    .cacheInMemory(false)                                           //设置下载的图片是否缓存在内存中   
	    .cacheOnDisc(true)                                             //设置下载的图片是否缓存在SD卡中                          
	    .bitmapConfig(Bitmap.Config.RGB_565)                            // 设置图片的解码类型   
	    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)                   // 设置图片以何种比例缩放  
	    .build();      // 加载图片
	    // loadImage is used rather than a display call, so the bitmap reaches the view only
	    // through the listener below.
	    ImageLoader.getInstance().loadImage(item.getImg(), options, new NewImageLoadingListener(productimg));		
		
		return view;
	}

	/**
	 * Keeps the row's ImageView so the completion callback knows where to put the bitmap. The
	 * other callbacks do nothing, so a failed load leaves the view as it was inflated.
	 */
	public class NewImageLoadingListener implements ImageLoadingListener {
		private ImageView imageview;
		public NewImageLoadingListener(ImageView img) {
			this.imageview = img;
		}
		
		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			
			/** 按屏幕宽度等比例计算图片的最大高度*/
			int width = screenWidth;
			// Scales the bitmap's height by the screen width over the bitmap's width, multiplying
			// first to keep integer precision. An 800x600 bitmap on a 1080-pixel-wide screen gives
			// 600*1080/800 = 810.
			int height = loadedImage.getHeight() * width  /  loadedImage.getWidth();
			
			Log.e("YouPinDetailImgListAdapter", "maxHeight="+height + "screenWidth=" + screenWidth + "bitmap.getWidth()="+loadedImage.getWidth() + "bitmap.getHeight()="+loadedImage.getHeight());
			imageview.setMaxHeight(height);
			imageview.setImageBitmap(loadedImage);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}

	}

	
	@Override
	public LayoutInflater getLayoutInflater() {
		return context==null ? null : LayoutInflater.from(context);
	}

	@Override
	public void initData() {
		UserCache.getInstance().clearmYouPinDetailImgList();
		if(mList!=null){
			mList.clear();
			mList=null;
		}
	}

	@Override
	public void setData(List data) {
		// Appends to the cached list and stores it back, so rows accumulate until initData.
		mList=UserCache.getInstance().getmYouPinDetailImgList();;
		mList.addAll(data);
		UserCache.getInstance().setmYouPinDetailImgList(mList);
	}


	
}
