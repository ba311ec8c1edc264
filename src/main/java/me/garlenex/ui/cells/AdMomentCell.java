/*
 * Lays out a native ad as a vertical feed card. The card has a header with a round icon, a title,
 * a grey subtitle and a call-to-action label at the end, then a text block, a media area with a
 * corner slot for an ad-choices view, and a divider. The constructor builds every child once, and
 * the caller fills them through setTitle, setContent, setCallText, setMood, setMediaView and
 * addChoicesView, loading the icon through getIcon. Start and end placement mirrors when
 * LocaleController.isRTL is set.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.ui.components.CircleImageView;
import me.garlenex.ui.components.NickNameView;
import me.garlenex.utils.AndroidUtilities;

public class AdMomentCell extends LinearLayout {
	
	private CircleImageView mAvatarView;

	private NickNameView mNickView;
	
	private TextView addressView;
	
	private TextView mOptionView;
	
	private TextView moodView;
	
	private LinearLayout adChoicesLayout;
	
	private MediaView mediaView;
	
	public CircleImageView getIcon(){
		return mAvatarView;
	}
	
	/**
	 * Null or empty text is ignored and the previous text stays, as in every text setter here, so
	 * a reused card needs non-empty values to clear old ones.
	 */
	public void setCallText(String call){
		if(mOptionView != null && !TextUtils.isEmpty(call))
			mOptionView.setText(call);
	}
	
	public void setTitle(String title){
		if(mNickView != null && !TextUtils.isEmpty(title))
			mNickView.setText(title);
	}
	
	/**
	 * Content goes into the small grey line under the title; the large body text is set through
	 * setMood.
	 */
	public void setContent(String content){
		if(addressView != null && !TextUtils.isEmpty(content))
			addressView.setText(content);
	}
	
	public void setMood(String content){
		if(moodView != null && !TextUtils.isEmpty(content))
			moodView.setText(content);
	}
	
	/**
	 * Each call appends and earlier choice views are never removed.
	 */
	public void addChoicesView(AdChoicesView view){
		if(adChoicesLayout != null && view != null)
			adChoicesLayout.addView(view);
	}
	
	/**
	 * Hands the ad to MediaView so it renders the ad's media; a null ad leaves the area as it was.
	 */
	public void setMediaView(com.facebook.ads.NativeAd ad){
		if(mediaView != null && ad != null){
			mediaView.setNativeAd(ad);
		}
	}

	public AdMomentCell(Context context) {
		super(context);
		setLayoutParams(LayoutHelper.createLinear(-1, -2));
		setOrientation(LinearLayout.VERTICAL);
		
		RelativeLayout headerLayout = new RelativeLayout(context);
		addView(headerLayout,LayoutHelper.createRelative(-1, 68));

		mAvatarView = new CircleImageView(context);
		// The avatar and title ids are what the title and subtitle rules anchor to; the subtitle
		// also uses BELOW on the title id, so both need ids before those rules are added.
		mAvatarView.setId(R.id.moment_headpic);
		headerLayout.addView(mAvatarView, LayoutHelper.createRelative(38, 38, 15, 0, 10, 0, 15));

		mNickView = new NickNameView(context);
		mNickView.setId(R.id.moment_headnick);
		mNickView.setTextSize(14);
		RelativeLayout.LayoutParams nickParams = LayoutHelper.createRelative(-2,-2, 0, 15, 0, 0);
		// The text sits on the far side of the avatar: LEFT_OF in RTL, RIGHT_OF otherwise.
		if(LocaleController.isRTL)nickParams.addRule(RelativeLayout.LEFT_OF, mAvatarView.getId());
		else nickParams.addRule(RelativeLayout.RIGHT_OF, mAvatarView.getId());
		headerLayout.addView(mNickView, nickParams);
		
		addressView = new TextView(context);
		addressView.setTextColor(Theme.colorGray);
		addressView.setTextSize(12);
		addressView.setTypeface(Theme.typeface);
		RelativeLayout.LayoutParams addressParams = LayoutHelper.createRelative(-2, -2);
		if(LocaleController.isRTL)addressParams.addRule(RelativeLayout.LEFT_OF, mAvatarView.getId());
		else addressParams.addRule(RelativeLayout.RIGHT_OF, mAvatarView.getId());
		addressParams.addRule(RelativeLayout.BELOW, mNickView.getId());
		headerLayout.addView(addressView, addressParams);
		
		mOptionView = new TextView(context);
		mOptionView.setSingleLine();
		mOptionView.setTextColor(0xFF1D7AF8);
		mOptionView.setTextSize(11);
		mOptionView.setTypeface(Theme.typeface);
		mOptionView.setLineSpacing(2, 1.1f);
		RelativeLayout.LayoutParams optionParams = LayoutHelper.createRelative(-2, -2);
		// ALIGN_PARENT_END needs API 17; older releases use ALIGN_PARENT_RIGHT, which does not
		// mirror in RTL.
		if(android.os.Build.VERSION.SDK_INT >= 17)optionParams.addRule(RelativeLayout.ALIGN_PARENT_END);
		else optionParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		optionParams.addRule(RelativeLayout.CENTER_VERTICAL);
		LayoutHelper.setMargins(optionParams, 0, 0, AndroidUtilities.dp(15), 0);
		headerLayout.addView(mOptionView, optionParams);

		moodView = new TextView(context);
		moodView.setTextSize(16);
		moodView.setGravity(Gravity.START);
		moodView.setTextColor(Theme.colorText);
		moodView.setTypeface(Theme.typeface);
		moodView.setEllipsize(android.text.TextUtils.TruncateAt.END);
		moodView.setLineSpacing(2, 1.2f);
		addView(moodView, LayoutHelper.createLinear(-1, -2, 15, 0, 20, 10f));
		
		RelativeLayout adLayout = new RelativeLayout(context);
		// The fixed height of 300 keeps the card the same size whatever size the loaded media has.
		addView(adLayout, LayoutHelper.createLinear(-1, 300, 15, 0, 15, 15f));
		
		mediaView = new MediaView(context);
		// The MediaView fills the ad area and is added first, so adChoicesLayout, added after it,
		// draws on top of it in the corner.
		adLayout.addView(mediaView, LayoutHelper.createRelative(-1, -1));
		
		adChoicesLayout = new LinearLayout(context);
		adChoicesLayout.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams choicesLayoutParam = LayoutHelper.createRelative(-2, -2);
		if(LocaleController.isRTL)choicesLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		else choicesLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		LayoutHelper.setMargins(choicesLayoutParam, 0, AndroidUtilities.dp(5), AndroidUtilities.dp(5), 0);
		adLayout.addView(adChoicesLayout, choicesLayoutParam);
		
		View view = new View(context);
		view.setBackgroundColor(context.getResources().getColor(R.color.divider));
		// Width -1 is MATCH_PARENT and height is 1 pixel; as the last child, the divider ends the
		// card.
		addView(view, new LinearLayout.LayoutParams(-1, 1));
	}
}
