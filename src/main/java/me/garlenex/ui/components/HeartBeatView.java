/*
 * Hosts a HeartAcceptView placed near a target point derived from half the screen width, and
 * animates a gender-specific face image flying into it. attach() routes the HiButton's operation
 * clicks to a HeartOperationListener built from this view, the HeartBeatListener and the button.
 * beat() acts only while no flight is running: it starts the accept view, adds a new ImageView,
 * runs a one-second curved path with fading and scaling, and posts acceptRunnable 800 ms later on
 * the shared handler. onDestroy() cancels that pending runnable and tears down the accept view.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Random;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.animation.AnimatorSetCompat;
import me.garlenex.ui.animation.ObjectAnimatorCompat;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.ImageUtils;

public class HeartBeatView extends RelativeLayout{
	
	int userId;
    private Context context;
    private Random random;
    HeartAcceptView acceptView;
    
    HeartBeatListener onListener;
    OperationClickListener onOperationClickListener;
    
    boolean isComplete = false;
    /**
     * Points are in screen pixels, with index 0 as x and index 1 as y; all three arrays are reused
     * by every flight.
     */
    int[] startPoint = {0,0};
    private int[] midPoint = {0,0};
    /**
     * The default {100,100} is overwritten in the constructor.
     */
    private int[] endPoint = {100,100};
    private int gender;
    
    boolean isFriend = false;
    boolean isOnlyFriendsChat = false;
    
    private AccelerateDecelerateInterpolator accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
    
    /**
     * Set to true when a flight starts; beat() does nothing while it is true, and nothing in this
     * class sets it back.
     */
    boolean flying = false;
    
    public HeartBeatView(Context context,int userId,int gender,String colorStr){
    	super(context);
    	this.context = context;
    	this.userId = userId;
    	this.gender = gender;
    	random = new Random();
    	// Both endPoint coordinates come from half the screen width; a 1080-px-wide screen gives
    	// endPoint (540, 540).
    	Point p = AndroidUtilities.getRealScreenSize();
    	endPoint[0] = p.x / 2;
    	endPoint[1] = p.x / 2;
    	acceptView = new HeartAcceptView(this,context,gender,colorStr);
    	
    	// The margins subtract dp(60) from endPoint, moving the accept view's corner up and toward
    	// the start side of the target; in RTL the right margin is used, so the offset mirrors.
    	RelativeLayout.LayoutParams p1 = LayoutHelper.createRelative(120, 120);
        if(LocaleController.isRTL)
            p1.rightMargin = endPoint[0] - AndroidUtilities.dp(60);
        else
            p1.leftMargin = endPoint[0] - AndroidUtilities.dp(60);
        p1.topMargin = endPoint[1] - AndroidUtilities.dp(60);
        this.addView(acceptView,p1);
    }
    
    /**
     * Removes any acceptRunnable still pending from fly(), so it cannot fire after teardown.
     */
    public void onDestroy(){
        ApplicationLoader.handler.removeCallbacks(acceptRunnable);
        if(acceptView!=null)acceptView.onDestroy();
    }
    
    /**
     * Stores both listeners on this view for the handlers to read. The operation listener is not
     * given to the button directly; the button instead gets a HeartOperationListener wrapping this
     * view.
     */
    public void attach(final HiButton hi,final HeartBeatListener listener,final OperationClickListener onOperationClickListener){
    	
    	this.onListener = listener;
    	this.onOperationClickListener = onOperationClickListener;
    	hi.setOnOperationClickListener(new HeartOperationListener(this, listener, hi));
    }
    
    /**
     * Ignores a beat while a flight is running, so rapid taps produce only one flying image at a
     * time.
     */
    final void beat(){
        if(!flying){
            acceptView.begin();
            fly();
        }
    }
    
    /**
     * Posted by fly() with an 800 ms delay, about 200 ms before the 1000 ms flight ends.
     */
    Runnable acceptRunnable = new HeartAcceptRunnable(this);
    
    private void fly(){
    	final ImageView heartImage = new ImageView(context);
    	// Gender 1 uses one face and 2 or 3 use another; any other value leaves the ImageView
    	// without a bitmap, but it is still added and animated.
    	if(gender == 1){
    		heartImage.setImageBitmap(ImageUtils.readBitMap(context, R.mipmap.ic_profile_face_m, Bitmap.Config.ARGB_4444));
        }else if(gender == 2 || gender == 3){
        	heartImage.setImageBitmap(ImageUtils.readBitMap(context, R.mipmap.ic_profile_face_w, Bitmap.Config.ARGB_4444));
        }
    	heartImage.setLayoutParams(LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    	this.addView(heartImage);
    	//1.图片起点坐标
    	int screenWidth = AndroidUtilities.getRealScreenSize().x;
    	// The start x is two-thirds of the screen width, e.g. 720 on a 1080-px screen. The start y
    	// keeps whatever startPoint[1] already holds, which is 0 unless it is changed elsewhere.
    	startPoint[0] = screenWidth - screenWidth  / 3;
    	startPoint[1] = startPoint[1];
    	//2.中部坐标
    	midPoint[0] = (startPoint[0] + endPoint[0]) / 2;
    	midPoint[1] = (startPoint[1] + endPoint[1]) / 2;
    	
    	// nextInt(n) returns 0..n-1, so cbs lies between dp(10)-dp(20)+1 and dp(10). With
    	// dp(10)=30 this is -29..30. Adding cbs to x and subtracting it from y moves the midpoint
    	// along a diagonal, so each arc bends differently. For example, start (720,0) and end
    	// (540,540) give a midpoint of (630,270), and cbs=10 moves it to (640,260).
    	int cbs = AndroidUtilities.dp(10) - random.nextInt(AndroidUtilities.dp(20));
    	midPoint[0] = midPoint[0] +cbs;
    	midPoint[1] = midPoint[1] - cbs;
    	
    	ArrayList<Object> animations = new ArrayList<>();
//控件oldval,midval,newval的过渡变形
    	animations.add(ObjectAnimatorCompat.ofFloat(heartImage,"x",startPoint[0],midPoint[0],endPoint[0] - AndroidUtilities.dp(18)));
        animations.add(ObjectAnimatorCompat.ofFloat(heartImage,"y",startPoint[1],midPoint[1],endPoint[1] - AndroidUtilities.dp(18)));
        animations.add(ObjectAnimatorCompat.ofFloat(heartImage,"alpha",1,1,0.4f));
        animations.add(ObjectAnimatorCompat.ofFloat(heartImage,"scaleX",0.1f,1,0.5f));
        animations.add(ObjectAnimatorCompat.ofFloat(heartImage,"scaleY",0.1f,1,0.5f));

        AnimatorSetCompat songs = new AnimatorSetCompat();
        songs.playTogether(animations);
        songs.setDuration(1000);
        songs.setInterpolator(accelerateDecelerateInterpolator);
        songs.addListener(new HeartFlyListener(this, heartImage));
        songs.start();
        flying = true;
        ApplicationLoader.handler.postDelayed(acceptRunnable, 800);
    }
}
