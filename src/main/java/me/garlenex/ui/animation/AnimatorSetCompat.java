package me.garlenex.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.view.animation.Interpolator;

import java.lang.reflect.Array;
import java.util.ArrayList;

public class AnimatorSetCompat {
	private final Object animatorSet;
	
	 {
		 animatorSet = new AnimatorSet();
		 
	 }
	
	 public void playTogether(Object ...items) {
	       Animator[] animators = copyArray(items, items.length, Animator[].class);
	       ((AnimatorSet) animatorSet).playTogether(animators);
	    }
	 
	  public void playTogether(ArrayList<Object> items) { 
	        ArrayList<Animator> playTogether = new ArrayList<Animator>();
	        for (Object item : items) {
	        	playTogether.add((Animator)item);
	        }
	        ((AnimatorSet) animatorSet).playTogether(playTogether);
	      }

	  public void playSequentially(ArrayList<Object> items) { 
	        ArrayList<Animator> playSequentially = new ArrayList<Animator>();
	        for (Object item : items) {
	        	playSequentially.add((Animator)item);
	        }
	        ((AnimatorSet) animatorSet).playSequentially(playSequentially);
	      }

	  public AnimatorSetCompat setDuration(long duration) {
	        ((AnimatorSet) animatorSet).setDuration(duration);
	        return this;

	      }

	  public AnimatorSetCompat setStartDelay(long delay) {
	        ((AnimatorSet) animatorSet).setStartDelay(delay);
	        return this;
	      }
	  
	  public void start() {

	        ((AnimatorSet) animatorSet).start();

	      }
	  
	  
	  public void cancel() {
	        ((AnimatorSet) animatorSet).cancel();	       
	      }

	  public void addListener(AnimatorEndListener animatorEndListener) {
		  ((AnimatorSet)animatorSet).addListener((AnimatorListenerAdapter)animatorEndListener.animatorListener);
	  }
	  
	  
	  public void setInterpolator(Interpolator interpolator) {
		  ((AnimatorSet)animatorSet).setInterpolator(interpolator);
	  }

	  private static <T, U> T[] copyArrayRange(U[] original, int start,
			    int end, Class<? extends T[]> newType) {

			  // Ensure that start is always less than or equal to end.
			  //
			  if (start > end)
			    throw new IllegalArgumentException();

			  // Get the length of the original array.
			  //
			  int originalLength = original.length;

			  // If the start index is greater than original.length, throw an exception.
			  //
			  // We don't include the case where the start index is equal to the original
			  // array length, as the range will be empty as the original array does not
			  // contain any elements at that index.
			  //
			  if ((start < 0) || (start > originalLength))
			    throw new ArrayIndexOutOfBoundsException();

			  // Compute the length of the new array.
			  //
			  int newArrayLength = end - start;

			  // Get actual copy length.
			  //
			  int copyLengh = Math.min(newArrayLength, originalLength - start);

			  // Instantiate the new array.
			  //
			  T[] ts = (T[]) Array.newInstance(newType.getComponentType(), newArrayLength);

			  // Perform the actual array copy.
			  //
			  System.arraycopy(original, start, ts, 0, copyLengh);

			  // Return the new copied sub-array.
			  //
			  return ts;
			}

	  private static <T,U> T[] copyArray(U[] original, int newLength, Class<? extends T[]> newType) {

			  // Compute the new array subregion and return it.
			  //
			  return copyArrayRange(original, 0, newLength, newType);
			}
	  
	  @Override
	  public boolean equals(Object o) {
	    return this.animatorSet == o;
	  }
}
