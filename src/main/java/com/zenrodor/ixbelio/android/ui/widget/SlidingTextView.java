/*
 * Slides the whole layout sideways with a TranslateAnimation to one of four positions, each an
 * offset based on the width of the middle_tv child. init(pos) snaps to a position with a 1 ms
 * animation, and move(start, to) slides between two positions over 3 seconds. Both record the
 * positions and then post the shared init Runnable, which reads textWidth as refreshed by
 * onLayout. setFillAfter keeps the view at the end offset after each run.
 */
package com.zenrodor.ixbelio.android.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelio.teaman.R;

/**
 * 自动滑动Textview
 */
public class SlidingTextView extends LinearLayout {
    private int count = 0;
    private TextView leftTv;
    private TextView text;
    private TextView right_tv;

    private int width;

    private int x;

    /**
     * Used until the first onLayout replaces it with the real width of middle_tv.
     */
    private int textWidth = 200;

    /**
     * Position codes mapped by the init Runnable to x offsets of +1.5, +0.5, -0.5 and -1.5 times
     * textWidth.
     */
    public static int POSTION_ONE = 1;
    public static int POSTION_TWO = 2;
    public static int POSTION_THREE = 3;
    public static int POSTION_FOUR = 4;

    private int mStartPostion = POSTION_ONE;
    private int mToPostion = POSTION_ONE;

    private int fromXDelta = 0;
    private int toXDelta = 0;
    private int mDuration;

    public SlidingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain middle_tv, because onLayout calls getWidth on it.
        text = (TextView) findViewById(R.id.middle_tv);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Refreshed on each layout pass, so the next animation uses the current text width.
        textWidth = text.getWidth();
        x=getLeft();
        width=getWidth();

    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 1:

                    break;
                case 0:

                    break;
                default:
                    break;

            }
        }
    };

    Runnable init=new Runnable() {
        @Override
        public void run() {
            // When start equals target, from and to are the same and the 1 ms duration makes the
            // move a jump.
            if(mStartPostion == mToPostion) {
                mDuration = 1;
                if(mStartPostion == POSTION_ONE){
                    // Integer math truncates: with textWidth 201, 201*3/2 gives 301.
                    fromXDelta = textWidth*3/2;
                    toXDelta = textWidth*3/2;
                }else if(mStartPostion == POSTION_TWO) {
                    fromXDelta = textWidth*1/2;
                    toXDelta = textWidth*1/2;
                }else if(mStartPostion == POSTION_THREE) {
                    fromXDelta = -textWidth*1/2;
                    toXDelta = -textWidth*1/2;
                }else if(mStartPostion == POSTION_FOUR) {
                    fromXDelta = -textWidth*3/2;
                    toXDelta = -textWidth*3/2;
                }

            }else{
                // Example with textWidth 200: move(2, 4) animates from +100 to -300 px over 3000
                // ms.
                mDuration = 3000;
                if(mStartPostion == POSTION_ONE){
                    fromXDelta = textWidth*3/2;
                }else if(mStartPostion == POSTION_TWO){
                    fromXDelta = textWidth*1/2;
                }else if(mStartPostion == POSTION_THREE){
                    fromXDelta = -textWidth*1/2;
                }else if(mStartPostion == POSTION_FOUR){
                    fromXDelta = -textWidth*3/2;
                }
                // A position outside 1 to 4 matches no branch and leaves the delta from the
                // previous run.
                if(mToPostion == POSTION_ONE){
                    toXDelta = textWidth*3/2;
                }
                if(mToPostion == POSTION_TWO){
                    toXDelta = textWidth*1/2;
                }else if(mToPostion == POSTION_THREE){
                    toXDelta = -textWidth*1/2;
                }else if(mToPostion == POSTION_FOUR){
                    toXDelta = -textWidth*3/2;
                }
            }
            int fromYDelta = 0;
            int toYDelta = 0;

            TranslateAnimation animation = new TranslateAnimation(fromXDelta,
                    toXDelta, fromYDelta, toYDelta);

            animation.setDuration(mDuration);
            // Offsets are measured from the laid-out position, not added up, so every run starts
            // from its own fromXDelta.
            animation.setFillAfter(true);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

            });

            SlidingTextView.this.startAnimation(animation);

        }
    };

    public void init(int pos){
        mStartPostion = pos;
        mToPostion = pos;
        // Runs on the UI thread via the view's message queue.
        post(init);
    }
    public void move(int start,int to) {
        mStartPostion = start;
        mToPostion = to;
        // Unlike init, this animates from start to to even if the view currently rests elsewhere.
        post(init);
    }

}
