/*
 * Shows a like icon with a count label beside it and can play a burst animation around the icon.
 * Five images are stacked in the same RelativeLayout. The first four are decorative and start
 * GONE, while likeImage5 shows whatever resource setImageResource supplies and anchors the label.
 * startAnim builds a single AnimatorSet of about 800 ms that shrinks the icon, scales and fades
 * the decorative images, then pops the icon back, and gives the set a LikeAnimatorListener.
 */
package me.garlenex.ui.components;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;

public class LikeView extends RelativeLayout{
	
	private TextView tvCount;
	
	ImageView likeImage1,likeImage2,likeImage3,likeImage4,likeImage5;
	
	public LikeView(Context context){
		super(context);
		this.setBackgroundDrawable(Theme.createListSelectorDrawable(context));
		
		likeImage1 = new ImageView(context);
		likeImage1.setVisibility(View.GONE);
		likeImage1.setScaleType(ImageView.ScaleType.CENTER_CROP);
		likeImage1.setImageResource(R.mipmap.ic_like_1);
		this.addView(likeImage1,LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,CENTER_VERTICAL));
		
		likeImage2 = new ImageView(context);
		likeImage2.setVisibility(View.GONE);
		likeImage2.setScaleType(ImageView.ScaleType.CENTER_CROP);
		likeImage2.setImageResource(R.mipmap.ic_like_2);
		this.addView(likeImage2,LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,CENTER_VERTICAL));
		
		likeImage3 = new ImageView(context);
		likeImage3.setVisibility(View.GONE);
		likeImage3.setScaleType(ImageView.ScaleType.CENTER_CROP);
		likeImage3.setImageResource(R.mipmap.ic_like_3);
		this.addView(likeImage3,LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,CENTER_VERTICAL));
		
		likeImage4 = new ImageView(context);
		likeImage4.setVisibility(View.GONE);
		likeImage4.setScaleType(ImageView.ScaleType.CENTER_CROP);
		likeImage4.setImageResource(R.mipmap.ic_like_4);
		this.addView(likeImage4,LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,CENTER_VERTICAL));
		
		likeImage5 = new ImageView(context);
		// tvCount's LEFT_OF or RIGHT_OF rule refers to this id, so it must be set before the
		// label's params are built.
		likeImage5.setId(R.id.like_image);
		likeImage5.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// No image is set here, so the icon stays empty until setImageResource is called.
		this.addView(likeImage5,LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,CENTER_VERTICAL));
		
		

		tvCount = new TextView(context);
		tvCount.setGravity(Gravity.CENTER_VERTICAL);
		tvCount.setTypeface(Theme.typeface);
        tvCount.setTextSize(14);
        RelativeLayout.LayoutParams p = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        // In right-to-left locales the count sits to the left of the icon; otherwise it sits to
        // the right.
        if(LocaleController.isRTL)
            p.addRule(RelativeLayout.LEFT_OF,likeImage5.getId());
        else
            p.addRule(RelativeLayout.RIGHT_OF,likeImage5.getId());
        p.addRule(CENTER_VERTICAL);
        this.addView(tvCount,p);
		
	}
	
	public void setText(String text){
		tvCount.setText(text);
	}
	
	public void setTextColor(int color){
		tvCount.setTextColor(color);
	}
	
	public void setImageResource(int resId){
		likeImage5.setImageResource(resId);
	}
	
	@SuppressWarnings("deprecation")
	public void startAnim(){
		
		// Despite the opacity names, most of these animators change scaleX or scaleY; only
		// opacity8, opacity17 and opacity18 change alpha.
		ObjectAnimator opacity1 = ObjectAnimator.ofFloat(likeImage5, "scaleY", 1.0F,0.0F);
        opacity1.setDuration(200);

        ObjectAnimator opacity2 = ObjectAnimator.ofFloat(likeImage5, "scaleX", 1.0F,0.0F);
        opacity2.setDuration(200);

        // likeImage1 overshoots to 1.2, while the other decorative images grow only to 1.0.
        ObjectAnimator opacity4 = ObjectAnimator.ofFloat(likeImage1, "scaleY", 0.0F,1.2F);
        opacity4.setDuration(300);

        ObjectAnimator opacity5 = ObjectAnimator.ofFloat(likeImage1, "scaleX", 0.0F,1.2F);
        opacity5.setDuration(300);

        ObjectAnimator opacity6 = ObjectAnimator.ofFloat(likeImage3, "scaleY", 0.0F,1.0F);
        opacity6.setDuration(300);

        ObjectAnimator opacity7 = ObjectAnimator.ofFloat(likeImage3, "scaleX", 0.0F,1.0F);
        opacity7.setDuration(300);

        // likeImage3 grows and fades out together over the same 300 ms.
        ObjectAnimator opacity8 = ObjectAnimator.ofFloat(likeImage3, "alpha", 1.0F,0.0F);
        opacity8.setDuration(300);

        ObjectAnimator opacity9 = ObjectAnimator.ofFloat(likeImage2, "scaleY", 0.0F,1.0F);
        opacity9.setDuration(300);

        ObjectAnimator opacity10 = ObjectAnimator.ofFloat(likeImage2, "scaleX", 0.0F,1.0F);
        opacity10.setDuration(300);

        ObjectAnimator opacity11 = ObjectAnimator.ofFloat(likeImage4, "scaleX", 0.0F,1.0F);
        opacity11.setDuration(300);

        ObjectAnimator opacity12 = ObjectAnimator.ofFloat(likeImage4, "scaleY", 0.0F,1.0F);
        opacity12.setDuration(300);

        ObjectAnimator opacity13 = ObjectAnimator.ofFloat(likeImage5, "scaleY", 0.0F,1.2F);
        opacity13.setDuration(200);

        ObjectAnimator opacity14 = ObjectAnimator.ofFloat(likeImage5, "scaleX", 0.0F,1.2F);
        opacity14.setDuration(200);
        
        ObjectAnimator opacity15 = ObjectAnimator.ofFloat(likeImage5, "scaleY", 1.2F,1.0F);
        opacity15.setDuration(200);

        ObjectAnimator opacity16 = ObjectAnimator.ofFloat(likeImage5, "scaleX", 1.2F,1.0F);
        opacity16.setDuration(200);
        
        ObjectAnimator opacity17 = ObjectAnimator.ofFloat(likeImage5, "alpha", 0.0F,1.0F);
        opacity17.setDuration(300);
        
        ObjectAnimator opacity18 = ObjectAnimator.ofFloat(likeImage1, "alpha", 1.0F,0.0F);
        opacity18.setDuration(300);
      
        // Timeline from start: at 0–200 ms the icon shrinks to zero; at 200–500 ms likeImage1, 2
        // and 3 grow; at 300–600 ms likeImage4 grows; at 400–600 ms the icon grows to 1.2 and
        // fades in, while likeImage1 fades out until 700 ms; at 600–800 ms the icon settles to
        // 1.0.
        AnimatorSet a = new AnimatorSet();
        a.play(opacity1).with(opacity2);
        
        // after(opacity2) starts this group when the 200 ms shrink ends.
        a.play(opacity4).with(opacity5).with(opacity6).with(opacity7).with(opacity8).with(opacity9).with(opacity10).after(opacity2);
        
        // after(300) is a fixed delay from the start of the set and is not tied to another
        // animator.
        a.play(opacity11).with(opacity12).after(300);
        
        // The 400 ms delay starts the regrowth before the decorative group ends at 500 ms, so the
        // two overlap.
        a.play(opacity13).with(opacity14).with(opacity17).with(opacity18).after(400);
      
        // Chained to opacity13's end at 600 ms, so the 1.2 overshoot eases back to normal size.
        a.play(opacity15).with(opacity16).after(opacity13);
        
        a.addListener(new LikeAnimatorListener(this));
        a.start();
	}
}
