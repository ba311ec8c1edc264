/*
 * Shows a filter icon next to a thin line, with a background image behind it that is hidden by
 * default. checkFilter reads the current user's stored gender filter. A positive value swaps in
 * the active icon, shows the background and posts run on ApplicationLoader.handler one second
 * later. Zero restores the plain icon, hides the background and cancels run. startMouth slides the
 * background 80 dp left over two seconds and hands the set that slides it back to a
 * FilterMouthListener.
 */
package me.garlenex.ui.components;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;

import me.garlenex.ApplicationLoader;
import me.garlenex.R;
import me.garlenex.UserSession.CurrentUser;
import me.garlenex.UserSession;
import me.garlenex.storage.PrefsHelper;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.utils.AndroidUtilities;

public class FilterView extends FrameLayout implements Serializable{
	
	private final ImageView iconBack;
    private final ImageView icon;
    
    private AccelerateDecelerateInterpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
    
    /**
     * start posts run only while this is false; stop clears it after cancelling run.
     */
    boolean isRunnable = false;
	
	public FilterView(Context context){
		
		super(context);
		
		iconBack = new ImageView(context);
		iconBack.setVisibility(View.GONE);
		iconBack.setImageResource(R.mipmap.ic_filter_background);
		// Added before main, so the FrameLayout draws it underneath the icon.
		this.addView(iconBack, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,Gravity.LEFT));
		
		RelativeLayout main = new RelativeLayout(context);
		this.addView(main, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT));
		
		icon = new ImageView(context);
		// The id lets filterLine's RIGHT_OF rule place the line after the icon.
		icon.setId(R.id.filter_icon);
		icon.setImageResource(R.mipmap.nav_filter);
		RelativeLayout.LayoutParams itemParams = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		itemParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		main.addView(icon, itemParams);
		
		TextView filterLine = new TextView(context);
		filterLine.setBackgroundColor(-328966);
		RelativeLayout.LayoutParams lineParams = LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, 30);
		lineParams.addRule(RelativeLayout.RIGHT_OF, icon.getId());
		main.addView(filterLine,lineParams);
		// Field initializers, including run, have already executed by now, so checkFilter can post
		// or cancel it here.
		checkFilter();
	}
	
	
	public void checkFilter(){
		UserSession.CurrentUser currentUser = UserSession.getCurrentUser();
		// When getCurrentUser returns null the key falls back to id 0, giving "filter_gender0".
		int userId = 0;
		if (currentUser != null) {
			userId = currentUser.userId;
		}
		// A negative stored value matches neither branch, so the icon, the background and any
		// pending run are left as they are.
		if (PrefsHelper.getInteger("filter_gender" + userId) > 0) {
				if(icon!=null){
					icon.setImageResource(R.mipmap.nav_filter_state);
				}
				if(iconBack!=null){
					iconBack.setVisibility(View.VISIBLE);
				}
				start();
		} else if (PrefsHelper.getInteger("filter_gender" + userId) == 0) {
				if(icon!=null){
					icon.setImageResource(R.mipmap.nav_filter);
				}
				if(iconBack!=null){
					iconBack.setVisibility(View.GONE);
				}
				stop();
		}
	}
	
	public void setClickListener(OnClickListener listener){
			if(icon!=null){
				icon.setOnClickListener(new FilterClickListener(this, listener));
			}
	}
	
	/**
	 * Posts run with a 1000 ms delay only while isRunnable is false; this class itself never sets
	 * it to true.
	 */
	private void start(){
		if(!isRunnable){
			ApplicationLoader.handler.postDelayed(run, 1000);
		}
	}
	
	private void stop(){
		ApplicationLoader.handler.removeCallbacks(run);
		isRunnable = false;
	}
	
	private Runnable run = new FilterRunnable(this);
	
	@SuppressWarnings("deprecation")
	final void startMouth() {
		// Both animators use this starting x, so the return leg ends where the image began; for
		// example, x 10 goes to 10 - dp(80) and back to 10.
		float iconX = iconBack.getX();
		
		ObjectAnimator x1 = ObjectAnimator.ofFloat(iconBack, "x", iconX,iconX - AndroidUtilities.dp(80));
		ObjectAnimator x2 = ObjectAnimator.ofFloat(iconBack, "x", iconX - AndroidUtilities.dp(80),iconX);
		
		AnimatorSet an = new AnimatorSet();
		an.play(x2);
		an.setDuration(2000);
		an.setInterpolator(accelerateDecelerateInterpolator);
		
		AnimatorSet a = new AnimatorSet();
		a.play(x1);
		a.setDuration(2000);
		a.setInterpolator(accelerateDecelerateInterpolator);
		// Only the outward set is started here; the return set an is passed to the listener
		// unstarted.
		a.addListener(new FilterMouthListener(this, an));
		a.start();
	}
}
