/*
 * Shows a centred row of rating stars and can make them pop in. Call setMyStarRes and
 * setDefaultRes before addStar, because addStar reads both resource ids when it creates the
 * images. addStar fills imageViewList, and startAnim then scales every star in the list from 0 up
 * to 1.2 and back to 1. The first star animates at once; the rest are posted with the same 100 ms
 * delay through StarStartTask. Stars for the count start out invisible, while the other stars are
 * visible from the start.
 */
package me.garlenex.ui.cells;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.utils.AndroidUtilities;

public class StarCell extends LinearLayout {

    private List<ImageView> imageViewList;
    private Context context;

    public StarCell(Context context) {
        super(context);
        this.context = context;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams params = LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT);
        setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(10), AndroidUtilities.dp(10), AndroidUtilities.dp(10));
        setLayoutParams(params);
    }

    private int myStarRes;
    /**
     * Both resource ids stay 0 until their setters are called.
     */
    private int defaultRes;

    /**
     * quanity is the total number of stars and count the number filled. With 0 or less, nothing is
     * added.
     */
    public void addStar(int quanity, int count) {
        if (quanity > 0) {
            // Each call replaces the list but keeps appending views, so the list holds only the
            // stars from the latest call.
            imageViewList = new ArrayList<>();
            for (int i = 0; i < quanity; i++) {
                // A star is filled when count is between 1 and quanity and i is below count. For
                // example, 5 and 3 give filled stars at 0 to 2 and default stars at 3 and 4. A
                // count of 0 or above quanity makes every star a default one.
                if (count <= quanity && count > 0 && i <= count-1) {
                    ImageView image = new ImageView(context);
                    image.setVisibility(INVISIBLE);
                    image.setImageResource(myStarRes);
                    imageViewList.add(image);
                    if (i == 0) {
                        // The first filled star gets 0 as its first layout value where the later
                        // stars get 10.
                        addView(image, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0f, 10f, 0f, 10f));
                    } else {
                        addView(image, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 10f, 10f, 0f, 10f));
                    }
                } else {
                    ImageView image = new ImageView(context);
                    imageViewList.add(image);
                    image.setImageResource(defaultRes);
                    if (i == 0) {
                        addView(image, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));
                    } else {
                        addView(image, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 10f, 10f, 0f, 10f));
                    }
                }
            }
        }

    }

    /**
     * Does nothing if addStar has not built any stars. Since every later star uses the same 100 ms
     * delay, they start together rather than one after another.
     */
    public void startAnim() {
        if (imageViewList != null && !imageViewList.isEmpty()) {
            for (int x = 0; x < imageViewList.size(); x++) {
                if (x == 0) {
                    start(imageViewList.get(x));
                } else {
                    ImageView image = imageViewList.get(x);
                    ApplicationLoader.handler.postDelayed(new StarStartTask(StarCell.this, image), 100);
                }
            }
        }
    }


    /**
     * setDuration on the set applies 200 ms to each child, so the grow phase and the settle phase
     * together take about 400 ms. StarAnimListener receives the set's lifecycle events for this
     * image.
     */
    final void start(ImageView image) {
        ObjectAnimator scaleDown0 = ObjectAnimator.ofFloat(image, "scaleY", 0.0f, 1.2f);
        ObjectAnimator scaleDown00 = ObjectAnimator.ofFloat(image, "scaleX", 0.0f, 1.2f);

        ObjectAnimator scaleDown = ObjectAnimator.ofFloat(image, "scaleY", 1.2f, 1f);
        ObjectAnimator scaleDown2 = ObjectAnimator.ofFloat(image, "scaleX", 1.2f, 1f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleDown0).with(scaleDown00);
        // The shrink from 1.2 back to 1 on both axes only starts after the growing scaleX
        // animation ends.
        animatorSet.play(scaleDown).with(scaleDown2).after(scaleDown00);
        animatorSet.addListener(new StarAnimListener(this, image));
        animatorSet.setDuration(200);
        animatorSet.start();
    }

    public void setMyStarRes(int myStarRes) {
        this.myStarRes = myStarRes;
    }

    public void setDefaultRes(int defaultRes) {
        this.defaultRes = defaultRes;
    }


}
