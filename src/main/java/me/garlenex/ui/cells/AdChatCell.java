/*
 * Builds a fixed-height list row that shows a native ad. The row holds a round icon on the start
 * side, a title row, an "audience" tag followed by one line of body text, a call-to-action label
 * in the top end corner, a slot for an ad-choices view, and a divider along the bottom. The
 * constructor creates and positions every child once. The caller then fills the row through
 * setTitle, setContent, setCallText and addChoicesView, and loads the icon image into the view
 * returned by getIcon. The side each piece sits on flips when LocaleController.isRTL is set.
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

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.ui.components.CircleImageView;
import me.garlenex.ui.components.NickNameView;
import me.garlenex.utils.AndroidUtilities;

public class AdChatCell extends RelativeLayout {
	
	private CircleImageView avatarView;
	
	private TextView directView;
	
	private NickNameView nameView;
	
	private TextView mindView;
	
	private LinearLayout adChoicesLayout;
	
	/**
	 * Only hands out the avatar view; the cell itself never sets an image, so the caller must load
	 * the icon.
	 */
	public CircleImageView getIcon(){
		return avatarView;
	}
	
	/**
	 * Null or empty text is ignored and the label keeps its previous text, so a reused cell needs
	 * non-empty values to overwrite old ones; the same holds for setTitle and setContent.
	 */
	public void setCallText(String call){
		if(directView != null && !TextUtils.isEmpty(call))
			directView.setText(call);
	}
	
	public void setTitle(String title){
		if(nameView != null && !TextUtils.isEmpty(title))
			nameView.setText(title);
	}
	
	public void setContent(String content){
		if(mindView != null && !TextUtils.isEmpty(content))
			mindView.setText(content);
	}
	
	/**
	 * Each call appends another child and nothing removes earlier ones, so calling it twice on one
	 * cell shows two choice views.
	 */
	public void addChoicesView(AdChoicesView view){
		if(adChoicesLayout != null && view != null)
			adChoicesLayout.addView(view);
	}
	
	public AdChatCell(Context context) {
		super(context);
		
		this.setLayoutParams(LayoutHelper.createLinear(-1, 76));
		
		avatarView = new CircleImageView(context);
		RelativeLayout.LayoutParams avatarViewParams = LayoutHelper.createRelative(56, 56, 17, 0, 0, 0);
		avatarViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(avatarView, avatarViewParams);
		
		RelativeLayout directLayout = new RelativeLayout(context);
		// The id lets nameLayout's LEFT_OF or RIGHT_OF rule anchor to this container.
		directLayout.setId(R.id.ad_direct);
		directLayout.setGravity(Gravity.END);
		RelativeLayout.LayoutParams directLayoutParams = LayoutHelper.createRelative(-2, -2, 0, 20, 0, 0);
		// ALIGN_PARENT_END exists only from API 17; older releases fall back to
		// ALIGN_PARENT_RIGHT, which stays on the right even in RTL.
		if(android.os.Build.VERSION.SDK_INT >= 17)directLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
		else directLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		directLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		addView(directLayout, directLayoutParams);
		
		directView = new TextView(context);
		directView.setSingleLine();
		directView.setTextColor(0xFF1D7AF8);
		directView.setTextSize(11);
		directView.setTypeface(Theme.typeface);
		directView.setLineSpacing(2, 1.1f);
		// Text alignment inside the label flips with the RTL flag, separately from where its
		// container is placed.
		if(LocaleController.isRTL)directView.setGravity(Gravity.LEFT);
		else directView.setGravity(Gravity.RIGHT);
		directLayout.addView(directView, LayoutHelper.createRelative(-2, -2, 0, 0, 10, 0));
		
		LinearLayout nameLayout = new LinearLayout(context);
		nameLayout.setId(R.id.people_name);
		nameLayout.setOrientation(LinearLayout.HORIZONTAL);
		nameLayout.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams nameLayoutParams = LayoutHelper.createRelative(-1, -2);
	    LayoutHelper.setMargins(nameLayoutParams, AndroidUtilities.dp(81), AndroidUtilities.dp(15), AndroidUtilities.dp(10), AndroidUtilities.dp(5));
		// In LTR the end side is the right, so the title must stop left of the call label; in RTL
		// the label sits at the left end, so the title starts right of it and never runs under it.
		if(LocaleController.isRTL)nameLayoutParams.addRule(RelativeLayout.RIGHT_OF, directLayout.getId());
		else nameLayoutParams.addRule(RelativeLayout.LEFT_OF, directLayout.getId());
        addView(nameLayout, nameLayoutParams);
		
		nameView = new NickNameView(context);
		nameView.setTextSize(16);
		nameLayout.addView(nameView, LayoutHelper.createLinear(-2, -2));
		
		RelativeLayout audienceLayout = new RelativeLayout(context);
		audienceLayout.setId(R.id.people_age);
		addView(audienceLayout, LayoutHelper.createRelative(-1, -2, 81, 43, 10, 1));
		
		TextView audienceView = new TextView(context);
		// Ids on the tag and on adChoicesLayout let mindView be placed between them through
		// RIGHT_OF and LEFT_OF rules.
		audienceView.setId(R.id.ad_chat_tag);
		audienceView.setBackgroundResource(R.drawable.bg_tag_female);
		audienceView.setTextColor(0xFFFFFFFF);
		audienceView.setTextSize(10);
		audienceView.setText(LocaleController.getString(R.string.audience));
		audienceView.setTypeface(Theme.typeface);
		audienceView.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams sexViewParams = LayoutHelper.createRelative(-2, -2);
		if(LocaleController.isRTL)sexViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		else sexViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		sexViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
		audienceLayout.addView(audienceView, sexViewParams);
		
		adChoicesLayout = new LinearLayout(context);
		adChoicesLayout.setId(R.id.ad_chat_choices);
		adChoicesLayout.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams choicesLayoutParam = LayoutHelper.createRelative(-2, -2);
		if(LocaleController.isRTL)choicesLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		else choicesLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		audienceLayout.addView(adChoicesLayout, choicesLayoutParam);
		
		mindView = new TextView(context);
        mindView.setTextSize(10);
        mindView.setTextColor(Theme.colorGray);
        mindView.setSingleLine(true);
        mindView.setTypeface(Theme.typeface);
        mindView.setEllipsize(android.text.TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams mindViewParams = LayoutHelper.createRelative(-2, -2, 10, 0, 10, 0);
        // The body text is squeezed between the tag and the choices slot; being single-line with
        // END ellipsis, long text is cut with "…" instead of overlapping either side.
        if(LocaleController.isRTL){mindViewParams.addRule(RelativeLayout.LEFT_OF, audienceView.getId());mindViewParams.addRule(RelativeLayout.RIGHT_OF, adChoicesLayout.getId());}
        else{mindViewParams.addRule(RelativeLayout.RIGHT_OF, audienceView.getId());mindViewParams.addRule(RelativeLayout.LEFT_OF, adChoicesLayout.getId());}
        mindViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        audienceLayout.addView(mindView, mindViewParams);
		
		View bottomDivider = new View(context);
		bottomDivider.setBackgroundColor(0xffE5E5E5);
		// These are plain RelativeLayout params: width -1 is MATCH_PARENT and height is 1 pixel,
		// not dp, so the line stays one pixel thick on every screen density.
		LayoutParams bottomDividerParams = new LayoutParams(-1, 1);
		bottomDividerParams.setMargins(AndroidUtilities.dp(81), 0, 0, 0);
		bottomDividerParams.addRule(ALIGN_PARENT_BOTTOM);
		addView(bottomDivider, bottomDividerParams);
	}
}
