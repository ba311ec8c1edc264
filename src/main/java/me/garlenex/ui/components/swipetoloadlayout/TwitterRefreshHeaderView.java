/*
 * Builds a pull-to-refresh header: three overlaid images grow with the drag, and while refreshing
 * a one-second animation loops that pulses the first image's alpha, stretches the second
 * horizontally and moves the third up by 5dp and back. The views are created in onFinishInflate,
 * so the header must be inflated before any callback runs. onMove scales the container with the
 * drag distance. onRefresh builds the animator set once and restarts it on later refreshes, and
 * onRelease and onComplete cancel it and hide the first image again.
 */
package me.garlenex.ui.components.swipetoloadlayout;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

import me.garlenex.R;
import me.garlenex.ui.animation.AnimatorSetCompat;
import me.garlenex.ui.animation.ObjectAnimatorCompat;
import me.garlenex.ui.animation.ViewUtils;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.utils.AndroidUtilities;

public class TwitterRefreshHeaderView extends SwipeRefreshHeaderLayout {

    private Context mContext;
    private int mHeaderHeight;
    private ImageView image1,image2,image3;
    private FrameLayout layout;
    private AnimatorSetCompat animatorSetProxy;

    public TwitterRefreshHeaderView(Context context) {
        this(context, null);
    }

    public TwitterRefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwitterRefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Drag distance in pixels at which onMove would reach full scale; it also bounds the range
        // over which scaling happens.
        mHeaderHeight = getResources().getDimensionPixelOffset(R.dimen.refresh_header_height_twitter);
        setGravity(Gravity.CENTER);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children are made only after inflation, so onMove or onRefresh called earlier would
        // see null fields.
        layout=new FrameLayout(mContext);
        layout.setLayoutParams(LayoutHelper.createLinear(80,80));
        addView(layout);

        image1=new ImageView(mContext);
        // Hidden until a refresh starts, so only the second and third images show while dragging.
        image1.setVisibility(GONE);
        image1.setImageResource(R.mipmap.loading_view1);
        image1.setLayoutParams(LayoutHelper.createFrame(70,70,Gravity.CENTER));
        layout.addView(image1);

        image2=new ImageView(mContext);
        image2.setImageResource(R.mipmap.loading_view2);
        image2.setLayoutParams(LayoutHelper.createFrame(70,70,Gravity.CENTER));
        layout.addView(image2);

        image3=new ImageView(mContext);
        image3.setImageResource(R.mipmap.loading_view3);
        image3.setLayoutParams(LayoutHelper.createFrame(70,70,Gravity.CENTER));
        layout.addView(image3);
    }

    @Override
    public void onRefresh() {
        image1.setVisibility(VISIBLE);
        // Built on the first refresh and kept; later refreshes restart the same three animators
        // instead of allocating new ones.
        if(animatorSetProxy==null) {
            ArrayList<Object> list=new ArrayList<>();
            ObjectAnimator obj1=ObjectAnimatorCompat.ofFloat(image1,"alpha",0.2f, 1.0f, 0.2f);
            ObjectAnimator obj2=ObjectAnimatorCompat.ofFloat(image2,"scaleX",1.0f, 1.5f, 1.0f);
            // Moves the third image's y position from 0 up to -5dp and back to 0 in each cycle.
            ObjectAnimator obj3= ObjectAnimatorCompat.ofFloat(image3,"y",0.0f,-1.0f* AndroidUtilities.dp(5.0f),0.0f);
            obj1.setRepeatCount(ValueAnimator.INFINITE);
            obj2.setRepeatCount(ValueAnimator.INFINITE);
            obj3.setRepeatCount(ValueAnimator.INFINITE);
            list.add(obj1);
            list.add(obj2);
            list.add(obj3);
            animatorSetProxy=new AnimatorSetCompat();
            animatorSetProxy.playTogether(list);
            animatorSetProxy.setDuration(1000);
        }
        animatorSetProxy.start();
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        // Scales only while the gesture is not complete and y is below the header height, e.g.
        // height 100 and y 50 gives scale 0.5; once y reaches the height, the last scale set stays
        // in place.
        if (!isComplete && (y) <= mHeaderHeight && y < mHeaderHeight) {
            float scale=y/(float)mHeaderHeight;
            if(scale>1.0f){
                scale=1.0f;
            }
            ViewUtils.setScaleX(layout,scale);
            ViewUtils.setScaleY(layout,scale);
        }
    }


    @Override
    public void onRelease() {
        // Release can arrive before any refresh has created the set, hence the null check.
        if(animatorSetProxy!=null) {
            animatorSetProxy.cancel();
        }
        image1.setVisibility(GONE);
    }

    @Override
    public void onComplete() {
        // Completion may also come without a prior onRefresh, so the set may still be null.
        if(animatorSetProxy!=null) {
            animatorSetProxy.cancel();
        }
        image1.setVisibility(GONE);
    }



}
