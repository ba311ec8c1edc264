/*
 * Wraps an AnimatorListenerAdapter that forwards all six animator callbacks to this object's
 * methods, which are all empty. Only onAnimationStart and onAnimationEnd are public, so only those
 * can be overridden in a subclass. Cancel, repeat, pause and resume go to private methods and stay
 * no-ops.
 */
package me.garlenex.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public class AnimatorEndListener {
	/**
	 * Typed as Object, so callers cast it to Animator.AnimatorListener before adding it to an
	 * animator.
	 */
	final Object         animatorListener;

	{
		// The instance initializer runs before every constructor body, subclasses included, so the
		// field is set by the time any constructor finishes.
		animatorListener = new AnimatorListenerAdapter() {
            public void onAnimationCancel(Animator animation) {
            	AnimatorEndListener.this.handleCancel(animation);
            }

            public void onAnimationEnd(Animator animation) {
            	AnimatorEndListener.this.onAnimationEnd(animation);
            }

            public void onAnimationRepeat(Animator animation) {
            	AnimatorEndListener.this.handleRepeat(animation);
            }

            public void onAnimationStart(Animator animation) {
            	AnimatorEndListener.this.onAnimationStart(animation);
            }


            // Animators call the pause and resume callbacks only on platforms that support pausing
            // animators.
            public void onAnimationPause(Animator animation) {
            	AnimatorEndListener.this.handlePause(animation);
            }

            public void onAnimationResume(Animator animation) {
            	AnimatorEndListener.this.handleResume(animation);
            }
        };

	}


    private void handleCancel(Object animation) {
		
	}

	public void onAnimationEnd(Object animation) {
		
	}

	private void handleRepeat(Object animation){
		
	}

    public void onAnimationStart(Object animation){
		
	}

    
    private void handlePause(Object animation){
		
	}

    private void handleResume(Object animation){
		
	}
}
