/*
 * Shows a three-page image guide in a ViewPager with a row of dots beneath it, and opens
 * MainPageActivity when the user drags past the last page. The image list is shared between the
 * activity and its adapter. A dot is marked as selected by being disabled, and currentIndex tracks
 * which dot that is. Leaving the guide depends on reading the ViewPager's private edge-effect
 * fields by reflection in initView; if that fails, rightEdge stays null and the guide never opens
 * the main page by itself.
 */
package com.ixbelio.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixbelio.teaman.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class SplashActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener  {

    private ArrayList<View> views;
    
    private ViewPager viewPager;
    
    //底部小点图片
    private ImageView[] points;
    
    private Button mEnterBt;
    
    // 记录当前选中位置
    private int currentIndex;
    
    private ViewPagerAdapter vpAdapter;   
    
    /**
     * Guide images in display order; their count sets the number of pages, the number of dots read
     * from the layout and the valid range of page positions.
     */
    private static final int pics[] = { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};
    
    /**
     * Edge-glow objects taken from the ViewPager by reflection; only rightEdge is checked, and it
     * decides when the guide exits.
     */
    private EdgeEffectCompat leftEdge;
    private EdgeEffectCompat rightEdge;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        // initView has to run before initData, which fills the list and installs the adapter
        // created there.
        initView();
        
        initData();
    }

    private void initView() {
        views = new ArrayList<View>();
        viewPager = (ViewPager)findViewById(R.id.splash_viewpager);
        //初始化adpter
        vpAdapter = new ViewPagerAdapter(views);
        // The adapter created above holds the same list that initData fills later, so it sees all
        // pages once setAdapter runs. The private mLeftEdge and mRightEdge fields are read by
        // reflection; if a field is missing or not an EdgeEffectCompat, the exception is only
        // logged and both edges stay null.
        try {
            // 通过反射取得 ViewPager 的边缘效果对象
            Field declaredField = viewPager.getClass().getDeclaredField("mLeftEdge");
            Field declaredField2 = viewPager.getClass().getDeclaredField("mRightEdge");
            if (declaredField != null && declaredField2 != null) {
                declaredField.setAccessible(true);
                declaredField2.setAccessible(true);
                leftEdge = (EdgeEffectCompat) declaredField.get(viewPager);
                rightEdge = (EdgeEffectCompat) declaredField2.get(viewPager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
            
    }

    private void initData() {
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        
        for (int i = 0; i < pics.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(mParams);
            // FIT_XY stretches each guide image to fill the whole page regardless of its aspect
            // ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(pics[i]);
            views.add(imageView);
        }

        viewPager.setAdapter(vpAdapter);
        // 绑定回调
        viewPager.setOnPageChangeListener(this);
        initPoint();
    }

    /**
     * 初始化小点图
     */
    private void initPoint() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll);
        // The layout with id ll must hold at least pics.length ImageView children in page order;
        // child i becomes the dot for page i and carries i as its tag, which onClick reads back.
        points = new ImageView[pics.length];
        // 循环取得小点图片                                                                                                                                             
        for (int i = 0; i < pics.length; i++) {
            // 得到一个LinearLayout下面的每一个子元素
            points[i] = (ImageView) linearLayout.getChildAt(i);
            // 默认都设为灰色                                                                   
            points[i].setEnabled(true);
            // 给每个小点设置监听                                                                                                                                              
            points[i].setOnClickListener(this);
            // 设置位置tag，方便取出与当前位置对应                                             
            points[i].setTag(i);
        }
        currentIndex = 0;
        // A disabled dot marks the current page, so dot 0 starts disabled and every other dot
        // enabled.
        points[currentIndex].setEnabled(false);
    }

    /**
     * 设置当前view
     * @param position                                                                                                                                               
     */
    private void setCurView(int position) {
        // Positions outside 0 to 2 are ignored.
        if (position < 0 || position >= pics.length) {
            return;
        }
        //获得某一个View
        viewPager.setCurrentItem(position);
    }

    /**
     * 点击小点切换到对应页面
     */
    @Override
    public void onClick(View view) {
        // The tag is the Integer set in initPoint, so the unboxed value is a page index.
        int position = (Integer) view.getTag();
        setCurView(position);
        setCurDot(position);
    }

    /**
     * 设置当前的小点的位置
     * @param position
     */
    private void setCurDot(int position) {
        // Returning early when position equals currentIndex keeps the current dot disabled;
        // otherwise the next two lines would disable it and then re-enable it, leaving no dot
        // marked.
        if (position < 0 || position > pics.length - 1 || currentIndex == position) {
            return;
        }
        
        points[position].setEnabled(false);
        points[currentIndex].setEnabled(true);
        
        currentIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        //跳转到主页
        if (rightEdge != null && !rightEdge.isFinished()) {
            // The right edge effect is active when the user over-scrolls past the last page, so
            // the guide then starts the main page, finishes itself and slides out.
            Intent intent = new Intent(this, MainPageActivity.class);
            startActivity(intent);
            this.finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     *  当前View变化调用
     */
    @Override
    public void onPageSelected(int position) {
        // setCurDot needs the old currentIndex to re-enable the previous dot, so it runs before
        // currentIndex is updated.
        setCurDot(position);
        currentIndex = position;
    }

    /**
     * 
     * UI 适配器
     *
     */
    public class ViewPagerAdapter extends PagerAdapter{

        // 界面列表
        private ArrayList<View> views;
        
        public ViewPagerAdapter (ArrayList<View> views) {
            // Keeps a reference to the caller's list rather than a copy, so pages added to it
            // later are counted.
            this.views = views;
        }
        
        /**
         * 销毁预加载之外的View
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public int getCount() {
            // A null list yields zero pages.
            return views != null ? views.size() : 0;
        }

        /**
         * 初始化每一屏的View
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            // The page view itself is returned as the page key, which is why isViewFromObject can
            // compare by identity.
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        
    }
}
