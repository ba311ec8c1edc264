/*
 * Builds a 40dp strip holding an icon, a title and a close button, using RelativeLayout rules that
 * mirror for right-to-left locales, and leaves it GONE until needed. show() fills in the icon and
 * text, makes the strip visible and runs a one-second fade-in, handing the isDialog flag to
 * DropdownShowListener. hide() runs a 300 ms fade-out with DropdownHideListener attached, but only
 * while the view is shown. Taps on the close button are forwarded to whatever listener was set
 * through setListener.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.animation.AnimatorSetCompat;
import me.garlenex.ui.animation.ObjectAnimatorCompat;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.utils.AndroidUtilities;

public class DropdownTipView extends RelativeLayout implements View.OnClickListener{
	
	/**
	 * Created once per view and bound to it through its constructor argument.
	 */
	Runnable runnable = new DropdownRunnable(this);
	
	private Context mContext;
    
	private ImageView icon;
	private ImageView close;
	private TextView title;
	/**
	 * Receives clicks from the close button; while it is null, taps on close are ignored.
	 */
	private OnClickListener listener;
	public DropdownTipView(Context context){
		super(context);
		this.mContext = context;
		initview();
	}
	
	/**
	 * Adds the finished view to parent right away, so parent must be non-null; the 40dp layout
	 * params set in initview go along with it.
	 */
	public DropdownTipView(Context context,ViewGroup parent){
		super(context);
		this.mContext = context;
		initview();
		parent.addView(this);
	}
	
	/**
	 * Both icon and close get ids before the title is laid out, because the title's LEFT_OF and
	 * RIGHT_OF rules find them by getId().
	 */
	private void initview(){
		this.setBackgroundColor(-14626950);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(40));
		this.setLayoutParams(params);
		
		icon = new ImageView(mContext);
		icon.setId(R.id.id_dropdown_icon);
		RelativeLayout.LayoutParams param = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,10,0,0,0);
		param.addRule(LocaleController.isRTL?RelativeLayout.ALIGN_PARENT_RIGHT:RelativeLayout.ALIGN_PARENT_LEFT);//设置RelativeLayout居父布局的左侧或右侧，具体情况由当前语言环境决定
		param.addRule(RelativeLayout.CENTER_VERTICAL);//设置RelativeLayout的当前组件垂直居中
		this.addView(icon,param);
		
		close = new ImageView(mContext);
		close.setId(R.id.roam_close);
		close.setScaleType(ImageView.ScaleType.CENTER);
		close.setImageResource(R.mipmap.ic_roam_close);
		close.setBackgroundDrawable(Theme.createListSelectorDrawable(mContext));//设置它的好处是可以控制图片点击时的一个显示状态
		close.setOnClickListener(this);//注册一个监听器
		// A tap target 30 wide and full height, pinned to the side opposite the icon with a small
		// end margin.
		param = LayoutHelper.createRelative(30, LayoutParams.MATCH_PARENT,0,0,5,0);
		param.addRule(LocaleController.isRTL?RelativeLayout.ALIGN_PARENT_LEFT:RelativeLayout.ALIGN_PARENT_RIGHT);
		param.addRule(RelativeLayout.CENTER_VERTICAL);
		this.addView(close,param);
		
		title = new TextView(mContext);
		title.setTextColor(Color.WHITE);
		title.setTextSize(14);
		title.setGravity(Gravity.LEFT);
		title.setTypeface(Theme.typeface);//设置该TextView字体显示样式
		param = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,10,0,10,0);
		// The title sits between icon and close. In RTL the icon is on the right, so the title
		// goes left of the icon and right of close; otherwise the two rules are swapped.
		if(LocaleController.isRTL){
			//LEFT_OF:表示处于它的左边
			//RIGHT_OF:表示处于它的右边
			param.addRule(RelativeLayout.LEFT_OF, icon.getId());
			param.addRule(RelativeLayout.RIGHT_OF, close.getId());
		}else{
			param.addRule(RelativeLayout.RIGHT_OF, icon.getId());
			param.addRule(RelativeLayout.LEFT_OF, close.getId());
		}
		param.addRule(RelativeLayout.CENTER_VERTICAL);
		this.addView(title, param);
		// Nothing appears until show() is called.
		this.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		// Only clicks that come from the close button are passed on; a click from any other view
		// is dropped.
		if( v == close && listener != null){
			listener.onClick(v);
		}
	}
	
	public void setListener(OnClickListener listener){
		this.listener = listener;
	}
    
     
	/**
	 * An iconId of 0 or less keeps the image already in the icon view, so a call with 0 after an
	 * earlier show reuses the earlier icon. The view is made VISIBLE before the animation starts,
	 * so alpha can ramp from 0 to 1 over 1000 ms.
	 */
	public void show(int iconId,String titleText,boolean isDialog){
		
		if(iconId > 0){
			icon.setImageResource(iconId);
		}
		title.setText(titleText);
		this.setVisibility(View.VISIBLE);
		ArrayList<Object> animations = new ArrayList<>();
		animations.add(ObjectAnimatorCompat.ofFloat(this,"alpha",0,1));
		animations.add(ObjectAnimatorCompat.ofFloat(this,"translationY",0,1));
		AnimatorSetCompat songs = new AnimatorSetCompat();
		songs.playTogether(animations);
		songs.setDuration(1000);
		songs.addListener(new DropdownShowListener(this, isDialog));
		songs.start();
	}
	
	/**
	 * isShown() is false when this view or any ancestor is not visible or not attached, so calling
	 * hide() on a GONE tip does nothing and starts no animation.
	 */
	public void hide(){
		if(this.isShown()){
			ArrayList<Object> animations = new ArrayList<>();
			animations.add(ObjectAnimatorCompat.ofFloat(this,"alpha",1,0));
			animations.add(ObjectAnimatorCompat.ofFloat(this,"translationY",1,0));
			AnimatorSetCompat songs = new AnimatorSetCompat();
			songs.playTogether(animations);
			songs.setDuration(300);
			songs.addListener(new DropdownHideListener(this));
			songs.start();
		}
	}
	
    
}
