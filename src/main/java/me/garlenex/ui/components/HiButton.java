/*
 * Wraps a single SelectorLayout and drives its two halves: the like half shows a heart image, a
 * count and a color, and the operation half shows an icon and a label. The constructor sets the
 * starting count and heart look, and checkHeartState() steps the count by one and swaps the look.
 * setIsSayHi() stores the friendship flags and picks either an add-friend or a say-hi label. Each
 * click, operation and like listener is wrapped together with this button before it reaches the
 * balloon.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.LocaleController;

public class HiButton extends RelativeLayout{

	/**
	 * The count shown in the balloon; only checkHeartState() changes it, one step per call, with
	 * no lower bound.
	 */
	private int likeNum;
	boolean isLike;
	
	boolean isSetOnlyFriend = false;
	boolean isFriend = false;
	private SelectorLayout balloon;
	
	public HiButton(Context context,boolean like,int likeNum){
		super(context);
		this.isLike = like;
		this.likeNum = likeNum;
		balloon = new SelectorLayout(context);
		balloon.setLikeCount("" + likeNum);
		if(like){
			balloon.setLikeTextColor(Theme.accentColor);
			balloon.setLikeImageResource(R.mipmap.ic_profile_heart);
		}else{
			balloon.setLikeTextColor(Color.RED);//设置字体颜色
			balloon.setLikeImageResource(R.mipmap.ic_profile_heart_checked);
		}
		balloon.setOnClickListener(new HiButtonClickListener(this));
		
		this.addView(balloon,LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, 62));//62  height
	}
	
	/**
	 * A self view forces the checked heart and the default background; otherwise only the
	 * background changes, and the heart image stays as it was.
	 */
	public void setSelf(boolean isSelf){
		if(isSelf){
			balloon.setLikeImageResource(R.mipmap.ic_profile_heart_checked);
			balloon.setLikeBackgroundResource(R.drawable.bg_profile_heart_default);
		}else{
			balloon.setLikeBackgroundResource(R.drawable.bg_profile_heart);
		}
	}
	
	//所设置的两个布尔值（isFriend，isSetOnlyFriend）决定按钮上的名称标示
	public void setIsSayHi(boolean isFriend,boolean isSetOnlyFriend){
		this.isFriend = isFriend;
		this.isSetOnlyFriend = isSetOnlyFriend;
		// Add-friend appears only for a non-friend when only-friends chat is set. For example,
		// (false,true) gives add friend, while (true,true), (true,false) and (false,false) all
		// give say hi.
		if(!isFriend && isSetOnlyFriend){
			balloon.setOperationImageResource(R.mipmap.ic_profile_addfriend);
			balloon.setOperationText(LocaleController.getString(R.string.item_add_friend));
		}else{
			balloon.setOperationImageResource(R.mipmap.ic_profile_say_hi);
			balloon.setOperationText(LocaleController.getString(R.string.say_hi));
		}
	}

	//设置自己的图标、文本按钮
	public void setSelfTextAndImage(int imageId,String text){
		balloon.setOperationImageResource(imageId);
		balloon.setOperationText(text);
	}

	/**
	 * add=true raises the count and shows the checked heart in red; false lowers the count and
	 * restores the plain heart in the accent color. The text is rebuilt from likeNum on each call,
	 * so 5 becomes 6 and then 5 again when toggled back.
	 */
	public void checkHeartState(boolean add){
		if(add){
			this.likeNum++;
			balloon.setLikeTextColor(Color.RED);
			balloon.setLikeImageResource(R.mipmap.ic_profile_heart_checked);
		}else{
			this.likeNum--;
			balloon.setLikeTextColor(Theme.accentColor);
			balloon.setLikeImageResource(R.mipmap.ic_profile_heart);
		}
		balloon.setLikeCount("" + likeNum);
	}
	
	/**
	 * Swaps the operation background and enables the operation half together.
	 */
	public void setButtnEnable(){
		balloon.setBakcGround(R.drawable.bg_profile_operation_enable);
		balloon.setOperationEnable();
	}
	
	/**
	 * The caller's listener is wrapped with this button before being handed to the balloon, so the
	 * wrapper can read the button's state.
	 */
	public void setOnOperationClickListener(final OperationClickListener listener){
		balloon.setOperationClickListener(new HiOperationClickListener(this,listener));
	}

	public void setLikeClickListener(final LikeClickListener listener){
		balloon.setOnLikeClickListener(new HiLikeClickListener(this,listener));
	}

	public float getLikeX(){
		return balloon.getLikeX();
	}

	public View getLikeView(){
		return balloon.getLikeView();
	}
}
