/*
 * Load-more footer for a swipe-to-load layout that shows a centered loading icon and animates it
 * while more content loads. After inflation it builds a frame holding the icon and prepares an 800
 * ms animation. The layout's onLoadMore callback starts that animation on the icon and onComplete
 * clears it.
 */
package me.garlenex.ui.components.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;

public class ClassicLoadMoreFooterView extends SwipeLoadMoreFooterLayout {

    private Context mContext;
    private int mFooterHeight;
    private Animation animation;
    private ImageView loading;

    public ClassicLoadMoreFooterView(Context context) {
        this(context, null);
    }

    public ClassicLoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicLoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Read once at construction; getDimensionPixelOffset converts the dimension to whole
        // pixels by truncating.
        mFooterHeight = getResources().getDimensionPixelOffset(R.dimen.load_more_footer_height_twitter);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are built only after inflation, so an instance created in code without
        // inflating keeps loading null, which the null checks in onLoadMore and onComplete
        // tolerate.
        FrameLayout layout=new FrameLayout(mContext);
        layout.setLayoutParams(LayoutHelper.createLinear(-1,-1));
        addView(layout);

        loading=new ImageView(mContext);
        loading.setImageResource(R.mipmap.ic_loading_mini);
        loading.setLayoutParams(LayoutHelper.createFrame(-2,-2,Gravity.CENTER));
        layout.addView(loading);

        animation= AnimationUtils.loadAnimation(mContext,R.anim.loading);
        // Setting the duration after loading overrides any duration in the resource.
        animation.setDuration(800);
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onMove(int y, boolean isComplete, boolean automatic) {
        if (!isComplete && (-y) >= mFooterHeight) {
        }
    }

    @Override
    public void onLoadMore() {
        if(loading!=null){
            loading.startAnimation(animation);
        }
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onComplete() {
        if(loading!=null){
            // Stops the animation and resets the icon to its unanimated state.
            loading.clearAnimation();
        }
    }

}
