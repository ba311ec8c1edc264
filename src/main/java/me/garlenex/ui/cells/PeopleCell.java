/*
 * Builds a list row that shows a person's avatar, name, an age tag tinted by gender, level,
 * relationship and group-creator tags, a one-line mind text, and a top-end corner area. The
 * constructor builds the whole view tree once through initView, and callers then fill it through
 * the public setters. The corner holds either distance/time text (setDirect) or a clickable state
 * badge with an optional arrow (setState), and each of those two methods hides the other's views.
 * setMind compares the stored uid with the current user, so setUid should be called before it.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.ui.components.NickNameView;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.TimeUtils;

/**
 * Vertical LinearLayout: a fixed-height row of 96 on top, then a divider that showLine can hide.
 */
public class PeopleCell extends LinearLayout {
	/**
	 * Kept so that initView can build child views after the constructor stores it.
	 */
	private Context context;
	private AvatarView avatarView;
	private TextView nameView;
	private TextView mLevelView;
	private TextView ageView;
	private TextView directView;
	private TextView mindView;
	private TextView mSingleView;
	private TextView groupCreateer;
	private ImageView imgArrow;
	private View line;
	private TextView tvState;
	private LinearLayout stateLayout;
	/**
	 * Written only by setUid and read only by setMind; the default of 0 equals the id setMind
	 * falls back to when there is no current user.
	 */
	private int uid;

	public PeopleCell(Context context) {
		super(context);
		this.context = context;
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setBackgroundDrawable(Theme.createListSelectorDrawable(context));
		setOrientation(LinearLayout.VERTICAL);
		// Runs after the orientation is set, so the row and the divider added inside it stack
		// vertically.
		initView();
	}

	private void initView() {
		RelativeLayout layout = new RelativeLayout(context);
		// The values -1 and -2 here and below match the values of MATCH_PARENT and WRAP_CONTENT.
		LinearLayout.LayoutParams params = LayoutHelper.createLinear(-1, 96);
		addView(layout, params);

		imgArrow = new ImageView(context);
		// Stays hidden until setState is given an empty mind text; setDirect hides it again.
		imgArrow.setVisibility(View.GONE);
		// In RTL a mirrored arrow image is used.
		if (LocaleController.isRTL) {
			imgArrow.setImageResource(R.mipmap.ic_mind_arrow_rtl);
		} else {
			imgArrow.setImageResource(R.mipmap.ic_mind_arrow);
		}

		RelativeLayout.LayoutParams arrowParams = LayoutHelper.createRelative(
				-2, -2, 0, 0, 25, 0, 11);
		layout.addView(imgArrow, arrowParams);

		// Added to this vertical layout after the row, so the divider sits under it.
		line = new DividerSmallCell(context);
		LinearLayout.LayoutParams lineParams = LayoutHelper.createLinear(-1, 1,99f,0f,0f,0f);
		addView(line, lineParams);

		avatarView = new AvatarView(context);
		RelativeLayout.LayoutParams params2 = LayoutHelper.createRelative(76,
				76, 15, 0, 0, 0);
		// Centers the 76-sized avatar in the 96-high row.
		params2.addRule(RelativeLayout.CENTER_VERTICAL);
		layout.addView(avatarView, params2);

		LinearLayout nameLayout = new LinearLayout(context);
		nameLayout.setId(R.id.people_name);
		nameLayout.setOrientation(LinearLayout.HORIZONTAL);
		nameLayout.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams params5 = LayoutHelper.createRelative(-1,-2, 99,15, 0, 5);
		layout.addView(nameLayout, params5);

		nameView = new NickNameView(context);
		nameView.setTextSize(16);
		// When getRealScreenSize().x is 720 or less, the name is capped at 120dp instead of 145dp,
		// leaving more room for the top-end corner area.
		if(AndroidUtilities.getRealScreenSize().x <= 720){
			nameView.setMaxWidth(AndroidUtilities.dp(120));
		}else{
			nameView.setMaxWidth(AndroidUtilities.dp(145));
		}
		LinearLayout.LayoutParams nameParams = LayoutHelper.createLinear(-2,
				-2);
		nameLayout.addView(nameView, nameParams);

		// rl_state is 120 wide and pinned to the top end corner; it holds directView.
		RelativeLayout rl_state = new RelativeLayout(context);
		rl_state.setGravity(Gravity.END);
		RelativeLayout.LayoutParams params6 = LayoutHelper.createRelative(120, -2, 0, 20, 0, 0);
		// ALIGN_PARENT_END exists only from API 17; older devices fall back to ALIGN_PARENT_RIGHT.
		if(Build.VERSION.SDK_INT >= 17){
			params6.addRule(RelativeLayout.ALIGN_PARENT_END);
		}else{
			params6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}
		params6.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layout.addView(rl_state,params6);

		directView = new TextView(context);
		directView.setSingleLine();
		directView.setTextColor(Theme.secondaryTextColor);
		directView.setTextSize(11);
		directView.setTypeface(Theme.typeface);
		directView.setLineSpacing(2,1.1f);
		// In RTL the container sits at the left, so LEFT gravity keeps the text against the outer
		// edge; RIGHT does the same in LTR.
		if(LocaleController.isRTL){
			directView.setGravity(Gravity.LEFT);
		}else{
			directView.setGravity(Gravity.RIGHT);
		}
		RelativeLayout.LayoutParams distanceParams = LayoutHelper.createRelative(
				-2, -2, 0, 0, 10, 0);
		rl_state.addView(directView, distanceParams);

		// Takes the same top-end corner as rl_state; setState shows it and setDirect hides it, so
		// only one is visible after either call.
		stateLayout = new LinearLayout(context);

		stateLayout.setBackgroundResource(R.drawable.bg_people_state);
		stateLayout.setVisibility(View.GONE);
		RelativeLayout.LayoutParams params7 = LayoutHelper.createRelative(-2, -2, 0, 20, 10, 0);
		if(Build.VERSION.SDK_INT >= 17){
			params7.addRule(RelativeLayout.ALIGN_PARENT_END);
		}else{
			params7.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}

		params7.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layout.addView(stateLayout,params7);

		tvState = new TextView(context);
		tvState.setTextSize(10);
		tvState.setTypeface(Theme.typeface);
		tvState.setMaxLines(1);
		LinearLayout.LayoutParams stateParams = LayoutHelper.createLinear(-2,-2);
		// When getRealScreenSize().y is 800 or less, the vertical margins shrink from 4dp/4dp to
		// 3dp/2dp.
		if(AndroidUtilities.getRealScreenSize().y <= 800){
			LayoutHelper.setMargins(stateParams,AndroidUtilities.dp(7),AndroidUtilities.dp(3),AndroidUtilities.dp(7),AndroidUtilities.dp(2));
		}else{
			LayoutHelper.setMargins(stateParams,AndroidUtilities.dp(7),AndroidUtilities.dp(4),AndroidUtilities.dp(7),AndroidUtilities.dp(4));
		}
		stateLayout.addView(tvState, stateParams);

		LinearLayout ageLayout = new LinearLayout(context);
		ageLayout.setOrientation(LinearLayout.HORIZONTAL);
		ageLayout.setGravity(Gravity.CENTER_VERTICAL);
		// mindView below is placed with a BELOW rule on this id, so it must be set before that
		// rule is added.
		ageLayout.setId(R.id.people_age);
		RelativeLayout.LayoutParams params3 = LayoutHelper
				.createRelative(-2, -2, 99, 43, 30, 3);
		layout.addView(ageLayout, params3);

		ageView = new TextView(context);
		// Starts with the female look; setAge replaces it for genders 1, 2 and 3.
		ageView.setBackgroundResource(R.drawable.bg_tag_female);
		ageView.setTextColor(Color.WHITE);
		ageView.setTextSize(10);
		ageView.setTypeface(Theme.typeface);
        ageView.setGravity(Gravity.CENTER_VERTICAL);
		LayoutHelper.setBounds(ageView, R.mipmap.tag_female_white, 0, 0, 0);
		ageView.setCompoundDrawablePadding(AndroidUtilities.dp(1));
		LinearLayout.LayoutParams ageParams = LayoutHelper.createLinear(-2, -2,
				0, 0, 5, 0);
		ageLayout.addView(ageView, ageParams);

		mLevelView = new TextView(context);
		mLevelView.setBackgroundResource(R.drawable.bg_tag_level);
		mLevelView.setTextColor(Color.WHITE);
		mLevelView.setTextSize(10);
		mLevelView.setTypeface(Theme.typeface);
        mLevelView.setGravity(Gravity.CENTER_VERTICAL);
		LayoutHelper.setBounds(mLevelView, R.mipmap.ic_nearby_star, 0, 0, 0);
		mLevelView.setCompoundDrawablePadding(AndroidUtilities.dp(2));
		LinearLayout.LayoutParams levelParams = LayoutHelper.createLinear(-2,
				-2, 0, 0, 5, 0);
		ageLayout.addView(mLevelView, levelParams);

		// Hidden until setRelation receives "1".
		mSingleView = new TextView(context);
		mSingleView.setVisibility(View.GONE);
		mSingleView.setBackgroundResource(R.drawable.bg_tag_single);
		mSingleView.setTextColor(Color.WHITE);
		mSingleView.setTextSize(10);
		mSingleView.setTypeface(Theme.typeface);
        mSingleView.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams singleParams = LayoutHelper.createLinear(-2,
				-2, 0, 0, 5, 0);
		ageLayout.addView(mSingleView, singleParams);

		// Hidden until showGroupCreaterFlag(true); its text is fixed here and never changed.
		groupCreateer = new TextView(context);
		groupCreateer.setVisibility(View.GONE);
		groupCreateer.setBackgroundResource(R.drawable.bg_tag_mygroup);
		groupCreateer.setTextColor(Color.WHITE);
		groupCreateer.setTextSize(10);
		groupCreateer.setText(LocaleController.getString(R.string.group_creater));
		groupCreateer.setTypeface(Theme.typeface);
        groupCreateer.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams createrParams = LayoutHelper.createLinear(-2,
				-2);
		ageLayout.addView(groupCreateer, createrParams);

		mindView = new TextView(context);
		mindView.setTextSize(14);
		mindView.setTextColor(Theme.secondaryTextColor);
		mindView.setSingleLine(true);
		mindView.setTypeface(Theme.typeface);
		// Long mind or tag text stays on one line and is cut with an ellipsis at the end.
		mindView.setEllipsize(TextUtils.TruncateAt.END);
		RelativeLayout.LayoutParams mindParams = LayoutHelper
				.createRelative(-2, -2, 99, 3, 30, 0);
		mindParams.addRule(RelativeLayout.BELOW, ageLayout.getId());
		layout.addView(mindView, mindParams);
	}

	/**
	 * Uses GONE rather than INVISIBLE, so the hidden tag takes no space in the age row.
	 */
	public void showGroupCreaterFlag(boolean parms){
		if(parms){
			groupCreateer.setVisibility(View.VISIBLE);
		}else{
			groupCreateer.setVisibility(View.GONE);
		}
	}

	public void showLine(boolean flag) {
		if (flag) {
			line.setVisibility(View.VISIBLE);
		} else {
			line.setVisibility(View.GONE);
		}
	}

	public void setAvatar(String url, int placeHolder) {
		avatarView.setImageResource(url, placeHolder);
	}

	public void setUserName(String name) {
		nameView.setText(name);
	}

	/**
	 * Only the text changes for every call; for a gender other than 1, 2 or 3 the background and
	 * icon stay as they were, which is the female look on a fresh cell or the last gender set on a
	 * reused one.
	 */
	public void setAge(int age, int gender) {
		ageView.setText(String.valueOf(age));

		if (gender == 1) {
			ageView.setBackgroundResource(R.drawable.bg_tag_male);
			LayoutHelper.setBounds(ageView,R.mipmap.tag_male_white, 0, 0, 0);
		} else if (gender == 2) {
			ageView.setBackgroundResource(R.drawable.bg_tag_female);
			LayoutHelper.setBounds(ageView, R.mipmap.tag_female_white, 0, 0, 0);
		} else if (gender == 3) {
			ageView.setBackgroundResource(R.drawable.bg_tag_other);
			LayoutHelper.setBounds(ageView, R.mipmap.tag_other_white, 0, 0, 0);
		}
	}
//    status = 0    自己
//    status = 1    隐藏

	public void setState(int status, String mindContent ,final OnClickListener strengthClick){
		// Puts the corner into state mode, the reverse of what setDirect does.
		directView.setVisibility(View.GONE);
		stateLayout.setVisibility(View.VISIBLE);
		imgArrow.setVisibility(View.GONE);

		// With non-empty mind text, status 0 shows the edit-profile label in pink with the edit
		// icon and status 1 shows the hiding label in the secondary color; any other status leaves
		// tvState as it was. Empty mind text ignores status, shows the edit-mind label and also
		// reveals the arrow.
		if(!TextUtils.isEmpty(mindContent)){
			if(status == 0){
				tvState.setText(LocaleController.getString(R.string.edit_profile));
				tvState.setTextColor(0xFFFF237D);
				LayoutHelper.setBounds(tvState, R.mipmap.ic_nearby_edit, 0,0,0);
				tvState.setCompoundDrawablePadding(AndroidUtilities.dp(5));
			}else if(status == 1){
				tvState.setText(LocaleController.getString(R.string.hiding));
				tvState.setTextColor(Theme.secondaryTextColor);
				LayoutHelper.setBounds(tvState, R.mipmap.ic_nearby_hiding,0,0,0);
				tvState.setCompoundDrawablePadding(AndroidUtilities.dp(5));
			}
		}else{
			tvState.setText(LocaleController.getString(R.string.edit_mind));
			tvState.setTextColor(0xFFFF237D);
			LayoutHelper.setBounds(tvState, R.mipmap.ic_nearby_edit, 0,0,0);
			tvState.setCompoundDrawablePadding(AndroidUtilities.dp(5));
			imgArrow.setVisibility(View.VISIBLE);
		}

		// A new listener is made on each call and replaces the previous one; it is given this cell
		// and the caller's strengthClick.
		stateLayout.setOnClickListener(new StateClickListener(this, strengthClick));

	}

	public void setUid(int Uid){
		this.uid = Uid;
	}

	/**
	 * Puts the corner into distance mode: directView shown, while stateLayout and the arrow are
	 * hidden.
	 */
	public void setDirect(double direct, int isShowCity) {
		if(directView.getVisibility() == View.GONE){
			directView.setVisibility(View.VISIBLE);
		}
		if(stateLayout.getVisibility() == View.VISIBLE){
			stateLayout.setVisibility(View.GONE);
		}

		if(imgArrow.getVisibility() == View.VISIBLE){
			imgArrow.setVisibility(View.GONE);
		}

		// A negative distance shows only the hiding label; the compound drawables are not touched
		// in this branch.
		if(direct < 0){
			directView.setText(LocaleController.getString(R.string.hiding));

		}else if(isShowCity > 0){
			// The language code is read only in the non-RTL branches, where "fa" and "ar" put the
			// time first.
			String str = LocaleController.getLocaleLanguage();
			// With isShowCity above zero the text joins the distance with
			// TimeUtils.time(isShowCity): in RTL it is "distance | time" with the icon at the end
			// slot, for fa/ar it is "time | distance" with the icon at the start, and otherwise it
			// is "distance · time" with the icon at the start.
			if (LocaleController.isRTL) {
				directView.setText(TimeUtils.distance(direct) + " | " + TimeUtils.time(isShowCity));
				directView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.icon_nearby_loc,0);
				directView.setCompoundDrawablePadding(AndroidUtilities.dp(2));
			} else if (str.equalsIgnoreCase("fa")
					|| str.equalsIgnoreCase("ar")) {
				directView.setText(TimeUtils.time(isShowCity) + " | " + TimeUtils.distance(direct));
				directView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_nearby_loc,0,0,0);
				directView.setCompoundDrawablePadding(AndroidUtilities.dp(2));
			} else {
				directView.setText(TimeUtils.distance(direct) + " \u00b7 " +  TimeUtils.time(isShowCity));
				directView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_nearby_loc, 0, 0,0);
				directView.setCompoundDrawablePadding(AndroidUtilities.dp(2));
			}
		}else{
			// With isShowCity zero or below only the distance is shown, and any location icon is
			// removed.
			directView.setText(TimeUtils.distance(direct));
			directView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
		}
	}

	/**
	 * Both arguments are in the same time unit; the user counts as online only when the gap is
	 * strictly between 0 and 300, e.g. 1000 - 850 = 150 is online, while a gap of 300, 0 or a
	 * negative one is not.
	 */
	public void setOnline(int lastOnline, int timestamp) {
		int onlineTime = timestamp - lastOnline;
		avatarView.setOnline(onlineTime > 0 && onlineTime < 300);
	}

	/**
	 * e is compared with the current time in epoch seconds; e.g. now 5000 and e 4800 gives 200, so
	 * the user is online.
	 */
	public void setOnline(int e) {
		long onlineTime = System.currentTimeMillis() / 1000
				- e;
		avatarView.setOnline(onlineTime > 0 && onlineTime < 300);
	}

	public void setLevel(String level) {
		mLevelView.setText(level);
	}

	/**
	 * Only the exact string "1" shows the single tag; null or any other value hides it, since
	 * equals is called on the literal.
	 */
	public void setRelation(String relationStatus) {
		if ("1".equals(relationStatus)) {
			mSingleView.setVisibility(View.VISIBLE);
			mSingleView.setText(LocaleController
					.getString(R.string.relationship_single));
		} else {
			mSingleView.setVisibility(View.GONE);
		}
	}

	/**
	 * The color is reset on each call. On the user's own row, empty mind text becomes the what_up
	 * prompt; on other rows, empty mind text falls back to the normalized tag list.
	 */
	public void setMind(String mindContent, String tagTxt) {
		mindView.setTextColor(Theme.mindTextColor);
		// With no current user the id is taken as 0, which matches a cell whose uid was never set.
		int currentUid = UserSession.getCurrentUser() == null?0:UserSession.getCurrentUser().userId;
		if(uid == currentUid){
			if(TextUtils.isEmpty(mindContent)) {
				mindContent = LocaleController.getString(R.string.what_up);
			}
			mindView.setText(mindContent);
			return;
		}else{
			if (!TextUtils.isEmpty(mindContent)) {
				mindView.setText(mindContent);
			} else {
				tagTxt = splitTags(tagTxt);
				mindView.setText(tagTxt);
			}

		}
	}

	/**
	 * If the text holds an ASCII comma, full-width commas are turned into ASCII ones and the parts
	 * are trimmed and joined with ", "; e.g. "a ,b，c" becomes ", a, b, c" and then "a, b, c" after
	 * the leading two characters are dropped. Text with only full-width commas is returned as is,
	 * and null or empty text gives "".
	 */
	private String splitTags(String tagTxt) {
		String sb = "";
		if (!TextUtils.isEmpty(tagTxt)) {
			if (tagTxt.contains(",")) {
				tagTxt = tagTxt.replace("，", ",");
				// split drops trailing empty parts, so "a,b," gives "a, b".
				String[] tagStr = tagTxt.split(",");
				for (int i = 0; i < tagStr.length; i++) {
					sb += ", " + tagStr[i].trim();
				}
				tagTxt = sb.substring(2, sb.length());
			}
		} else {
			tagTxt = "";
		}
		return tagTxt;
	}

}
