/*
 * Feeds a cover-flow widget with image views for a list of article class types. The list appears
 * endless because the adapter reports Integer.MAX_VALUE items and maps each position onto the list
 * with a modulo. setData stores the list in UserCache, reads it back and redraws. getCoverFlowItem
 * sizes a view by the whole-number screen density and loads the item's image through the app's
 * Volley service. setData must run before any item is requested, since getItem and getItemId
 * divide by the list size.
 */
package com.ixbelio.android.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.ixbelio.android.MyApplication;
import com.ixbelio.android.cache.UserCache;
import com.ixbelio.android.modle.bean.ArticleClassTypeMessage;
import com.ixbelio.android.ui.util.PicPathUtil;
import com.ixbelio.android.ui.widget.coverflow.FancyCoverFlowAdapter;
import com.ixbelio.teaman.R;

import java.util.List;

public class MyFancyCoverFlowAdapter<T> extends FancyCoverFlowAdapter{
	private List<T> data;
    private int density;
    private Context context;
	
    public MyFancyCoverFlowAdapter(Context context) {
    	
        this.context = context;
         
        // The cast truncates the density, so a factor of 1.5 becomes 1 and 2.75 becomes 2, which
        // picks the size case below.
        this.density = (int)context.getResources().getDisplayMetrics().density;
        
    }
    
    @Override
    public int getCount() {
        // Reported as effectively unbounded so the flow can keep scrolling; positions wrap onto
        // the real list in getItem.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int i) {
    	// Position 7 in a list of 3 maps to element 1. An empty list makes the modulo throw
    	// ArithmeticException.
    	return data.get((int)(i%data.size()));
    }

    @Override
    public long getItemId(int i) {
    	return (int)(i%data.size());

    }

    @Override
    public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup) {
        
    	ImageView imageView = (ImageView)reuseableView; 
        if (imageView == null) {
            imageView = new ImageView(context);
        }
        
        Log.e("FancyCoverFlow", "density=" + density);
        
        // item size by integer screen density scale factor
        switch(density) 
        {  
            case 1:  
            	imageView.setLayoutParams(new Gallery.LayoutParams(200,150));
                break;  
            case 2:  
            	imageView.setLayoutParams(new Gallery.LayoutParams(300, 200));
                break;  
            case 3:  
            	imageView.setLayoutParams(new Gallery.LayoutParams(400,250));
                break;  
            case 4:  
            	imageView.setLayoutParams(new Gallery.LayoutParams(500,300));
                break;  
            // Densities outside 1 to 4 leave the layout params untouched: a reused view keeps its
            // earlier size and a new view keeps none.
            default:  
                break;  
        }   

        // Shifts non-positive positions up by one list length so the modulo lookup gets a
        // non-negative index. For a list of 3, position 0 becomes 3, which maps to element 0. One
        // shift covers positions from minus the list size up to zero.
        if(i<=0)
        {
            i = i + data.size();
        }
        
        Log.e("FancyCoverFlow", "position" + i);

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);	
        
        ArticleClassTypeMessage message = (ArticleClassTypeMessage) getItem(i);
        String url = PicPathUtil.convertPicPath(context, message.getImage(), 5);    	
        
        MyApplication.getInstance().getVolleyService().loadImage(url, imageView, R.drawable.default1);

        return imageView;
    }
    
    public void setData(List<T> data) {
    	// The adapter keeps the list the cache returns rather than the argument itself.
    	UserCache.getInstance().setArticleClassTypelist(data);
    	this.data = UserCache.getInstance().getArticleClassTypelist();
        notifyDataSetChanged();
    }

}
