/*
 * Builds a scrolling profile screen entirely in code, stacking a square header, a
 * name/age/location block, say-hi and star counters, an about section, a foldable information
 * section with a "more" bar, and group and topic sections. Views are created once in the
 * constructor, and setProfile then fills them from a Profile, hiding any row whose value is empty.
 * Each information setter that shows a row increments the shared count, and setProfile folds the
 * information section and shows the "more" bar when count exceeds five. unfold undoes that fold,
 * and setProfile calls it first so each profile starts expanded. Click handling is delegated to
 * listener classes that are constructed with this cell.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ProfileOptions;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.TimeUtils;
import me.garlenex.utils.TimeUtils;
import me.garlenex.models.Location;
import me.garlenex.models.Profile;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.ui.components.SquareRelativeLayout;

/*加到Layout上的View，代表整个Profile*/
public class ProfileCell extends LinearLayout {

    /*开始的初始化值*/
    boolean isShow = false;
    /**
     * Bar overlaid on the bottom of the information section while it is folded; it is visible
     * exactly when isShow is true, and setProfile attaches a ProfileMoreClickListener to it.
     */
    LinearLayout moreLayout;
    /**
     * Number of information rows made visible during the current setProfile; it is reset to 0
     * there and compared against 5 to decide folding, so setters called outside setProfile add to
     * it without triggering a fold.
     */
    int count = 0;
    /**
     * Stored by setListener; being package-private, it is reachable from classes in this package
     * such as the click listeners that receive this cell.
     */
    ProfileCellListener listener;
    private TextView mAgeView;
    private TextView mSingleView, mConstellation;
    private TextView mSignature;
    private TextView mLocationView;
    private Context mContext;
    private TextView mNameView;
    private TextView countView;
    private TextView starText;
    /**
     * Each of these rows is added to infoSection in initView, and that insertion order is the
     * order in which they are displayed.
     */
    private ProfileItemCell comeFromCell, occupationCell, musicCell, foodCell, movieCell, bloodtypeCell,
        motionCell, tagCell, height, weight, meeChatIdCell;

    /**
     * Gap below the group and topic sections; setProfile hides it, and showHotGroup or
     * showHotTopic shows it again.
     */
    private View sectionSpacer;
    private ProfileSectionCell aboutSection,groupJoinSection,topicJoinSection;
    /**
     * Package-private so collaborators can reach it; setProfile and unfold toggle its rows through
     * hideView and showView.
     */
    ProfileSectionCell infoSection;
    private ProfileEmptyMomentCell emptyView;
    private LinearLayout percentageLayout;


    /**
     * These flags make each hot list fill only once per cell, so a later call with another profile
     * neither appends nor replaces rows.
     */
    private boolean isInitGroup = false, isInitTopic = false;

    public ProfileCell(Context context) {
        super(context);
        // mContext must be assigned before initView, because every child view is built from it.
        mContext = context;

        setBackgroundColor(Color.WHITE);
        setOrientation(VERTICAL);

        initView();
    }

    /**
     * The addView order below fixes the vertical order: header, info block, divider, counters,
     * gap, about, information with its more bar, gap, groups, topics, spacer. Child views are
     * created afterwards and attached to these containers, which are already in place.
     */
    private void initView(){
        /*Square Header*/
        SquareRelativeLayout square = new SquareRelativeLayout(mContext);
        // -1 and -2 are the values of MATCH_PARENT and WRAP_CONTENT, so this is full width with
        // wrapped height, as in the other layout calls.
        addView(square, LayoutHelper.createLinear(-1, -2));


        RelativeLayout infoView = new RelativeLayout(mContext);
        addView(infoView);
        infoView.setLayoutParams(LayoutHelper.createLinear(-1, -2,0,20,0,20));
        /*分割线*/
        addView(new DividerSmallCell(mContext), LayoutHelper.createRelative(-1, 1));

        LinearLayout subInfo = new LinearLayout(mContext);
        addView(subInfo, LayoutHelper.createLinear(-1, -2, 0, 20, 0, 20));


        /*下面的gap*/
        View separator = new View(mContext);
        separator.setBackgroundColor(0xfff7f7f7);
        addView(separator, LayoutHelper.createLinear(-1, 15));

        //5.关于我
        aboutSection = new ProfileSectionCell(this,mContext,R.mipmap.ic_profile_aboutme, LocaleController.getString(R.string.my_mind),true);
        addView(aboutSection);

        //6.我的资料
        RelativeLayout pf = new RelativeLayout(mContext);
        // Using a RelativeLayout lets moreLayout sit on top of the information rows, and a tap
        // anywhere in this container goes to ProfileExpandClickListener.
        pf.setOnClickListener(new ProfileExpandClickListener(this));
        addView(pf,LayoutHelper.createLinear(-1,-2));

        infoSection = new ProfileSectionCell(this,mContext,R.mipmap.ic_profile_my_information, LocaleController.getString(R.string.my_information),false);
        pf.addView(infoSection);

        //查看更多
        moreLayout = new LinearLayout(mContext);
        // Stays hidden until setProfile counts more than five information rows.
        moreLayout.setVisibility(GONE);
        moreLayout.setGravity(Gravity.CENTER);
        moreLayout.setBackgroundResource(R.mipmap.ic_profile_more_mask);
        moreLayout.setPadding(0, AndroidUtilities.dp(15),0,AndroidUtilities.dp(5));

        // ALIGN_PARENT_BOTTOM pins the bar to the bottom edge of the information section inside
        // pf, covering its last visible part.
        pf.addView(moreLayout,LayoutHelper.createRelative(-1, -2, RelativeLayout.ALIGN_PARENT_BOTTOM));

        TextView more = new TextView(mContext);
        more.setTextSize(14);
        more.setTypeface(Theme.defaultTypeface);
        more.setTextColor(0xffff237d);
        more.setText(LocaleController.getString(R.string.more));
        LayoutHelper.setBounds(more, 0, 0, R.mipmap.ic_profile_more_up, 0);
        more.setCompoundDrawablePadding(AndroidUtilities.dp(2));
        moreLayout.addView(more,LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        // The separator variable is reused for a second gap, placed between the information
        // section and the group section.
        separator = new View(mContext);
        separator.setBackgroundColor(0xfff7f7f7);
        addView(separator, LayoutHelper.createLinear(-1, 15));
        //7.加入群
        groupJoinSection = new ProfileSectionCell(this,mContext,R.mipmap.ic_profile_join_group, LocaleController.getString(R.string.joined_group),true);
        addView(groupJoinSection);
        //8.加入话题
        topicJoinSection = new ProfileSectionCell(this,mContext,R.mipmap.ic_profile_join_topic,LocaleController.getString(R.string.joined_topic),false);
        addView(topicJoinSection);
        /*下面的gap*/
        sectionSpacer = new View(mContext);
        sectionSpacer.setBackgroundColor(0xfff7f7f7);
        addView(sectionSpacer, LayoutHelper.createLinear(-1, 15));




        /*第一行数据*/
        mNameView = new TextView(mContext);
        mNameView.setId(R.id.profile_name);
        mNameView.setTextColor(Theme.titleColor);
        mNameView.setTextSize(22);
        mNameView.setTypeface(Theme.defaultTypeface);
        // If dp(30) is 90 px and dp(50) is 150 px, a 1080 px wide screen caps the name at 840 px;
        // longer names are cut with an ellipsis on one line.
        mNameView.setMaxWidth(AndroidUtilities.getRealScreenSize().x - AndroidUtilities.dp(30) - AndroidUtilities.dp(50));
        mNameView.setSingleLine(true);
        mNameView.setEllipsize(TextUtils.TruncateAt.END);
        // Ids are set on these views because the BELOW rules that follow locate siblings by id.
        infoView.addView(mNameView, LayoutHelper.createRelative(-2, -2, RelativeLayout.CENTER_HORIZONTAL));
        /*第一行数据 结束*/

        /*第二行数据 3个TextView*/
        LinearLayout subInfo2 = new LinearLayout(mContext);
        subInfo2.setId(R.id.profile_info_layout);
        subInfo2.setGravity(Gravity.CENTER_HORIZONTAL);
        subInfo2.setOrientation(HORIZONTAL);
        RelativeLayout.LayoutParams subInfoParam2 = LayoutHelper.createRelative(-1, -2, 0, 10, 0, 0);
        // The BELOW rule needs mNameView's id, which is why setId runs before the view is added.
        subInfoParam2.addRule(RelativeLayout.BELOW, mNameView.getId());
        infoView.addView(subInfo2, subInfoParam2);

        mAgeView = new TextView(mContext);
        mAgeView.setTextColor(Theme.subtitleColor);
        mAgeView.setTextSize(13);
        mAgeView.setTypeface(Theme.defaultTypeface);
        mAgeView.setCompoundDrawablePadding(AndroidUtilities.dp(2));
        // Age, single status and constellation sit side by side, centered; setTxtAgeAndGenderText
        // and setConstellationText add line drawables between them.
        subInfo2.addView(mAgeView, LayoutHelper.createLinear(-2, -2, 0, 0, 4, 0));

        mSingleView = new TextView(mContext);
        // Shown only when setRelationship receives 1.
        mSingleView.setVisibility(GONE);
        mSingleView.setTextColor(Theme.subtitleColor);
        mSingleView.setText(LocaleController.getString(R.string.relationship_single));
        mSingleView.setTextSize(13);
        mSingleView.setTypeface(Theme.defaultTypeface);
        subInfo2.addView(mSingleView, LayoutHelper.createLinear(-2, -2, 0, 0, 2, 0));

        mConstellation = new TextView(mContext);
        // Shown only when setConstellationText parses a full date.
        mConstellation.setVisibility(GONE);
        mConstellation.setTextColor(Theme.subtitleColor);
        mConstellation.setTextSize(13);
        mConstellation.setTypeface(Theme.defaultTypeface);
        subInfo2.addView(mConstellation, LayoutHelper.createLinear(-2, -2));
        /*第二行数据 结束*/

        /*第三行数据*/
        mLocationView = new TextView(mContext);
        mLocationView.setGravity(Gravity.CENTER);
        mLocationView.setId(R.id.profile_location);
        mLocationView.setTextColor(Theme.subtitleColor);
        mLocationView.setTextSize(13);
        mLocationView.setTypeface(Theme.defaultTypeface);
        RelativeLayout.LayoutParams subInfoParam3 = LayoutHelper.createRelative(-2, -2, 30, 5, 30, 0, RelativeLayout.CENTER_HORIZONTAL);
        // Places the location line under the age row, whose id was set above.
        subInfoParam3.addRule(RelativeLayout.BELOW, subInfo2.getId());
        infoView.addView(mLocationView, subInfoParam3);
        /*第三行数据 最后一行数据*/


        /*subInfo Layout*/
        LinearLayout subInfoLayout = new LinearLayout(mContext);
        subInfoLayout.setOrientation(HORIZONTAL);
        subInfoLayout.setLayoutParams(LayoutHelper.createLinear(-1, -2, 15, 0, 0, 0));
        subInfo.addView(subInfoLayout);

        LinearLayout sayHiLayout = new LinearLayout(mContext);
        sayHiLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        sayHiLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = LayoutHelper.createLinear(-1, -2);
        params.weight = 1;
        // sayHiLayout and percentageLayout both get weight 1, so they split the row width equally.
        subInfoLayout.addView(sayHiLayout, params);


        countView = new TextView(mContext);
        countView.setGravity(Gravity.CENTER_VERTICAL);
        countView.setTextColor(0xff242427);
        countView.setTextSize(16);
        countView.setTypeface(Theme.defaultTypeface);
        LinearLayout.LayoutParams sayHiParms = LayoutHelper.createLinear(-2, -2);
        sayHiParms.weight = 1;
        sayHiLayout.addView(countView, sayHiParms);

        TextView sayHiLabel = new TextView(mContext);
        sayHiLabel.setGravity(Gravity.CENTER_VERTICAL);
        sayHiLabel.setText(LocaleController.getString(R.string.say_hi));
        sayHiLabel.setSingleLine();
        sayHiLabel.setTextSize(14);
        sayHiLabel.setTypeface(Theme.defaultTypeface);
        sayHiLabel.setTextColor(Theme.hintColor);
        sayHiParms = LayoutHelper.createLinear(-2, -2);
        sayHiParms.weight = 1;
        sayHiLayout.addView(sayHiLabel, sayHiParms);

        // The whole column, number and label together, is the click target passed in by
        // setStarViewClick.
        percentageLayout = new LinearLayout(mContext);
        percentageLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        percentageLayout.setOrientation(LinearLayout.VERTICAL);
        params = LayoutHelper.createLinear(-1, -2);
        params.weight = 1;
        subInfoLayout.addView(percentageLayout, params);

        starText = new TextView(mContext);
        starText.setSingleLine();
        LinearLayout.LayoutParams precentageParams = LayoutHelper.createLinear(-2, -2);
        precentageParams.weight = 1;
        starText.setTextSize(16);
        starText.setTextColor(0xff242427);
        starText.setTypeface(Theme.defaultTypeface);
        percentageLayout.addView(starText, precentageParams);


        TextView precentageLabel = new TextView(mContext);
        precentageLabel.setGravity(Gravity.CENTER_VERTICAL);
        precentageLabel.setText(LocaleController.getString(R.string.star_rating));
        precentageLabel.setSingleLine();
        precentageLabel.setTextSize(14);
        precentageLabel.setTypeface(Theme.defaultTypeface);
        precentageLabel.setTextColor(Theme.hintColor);
        LinearLayout.LayoutParams precentageLabelParams = LayoutHelper.createLinear(-2, -2);
        precentageLabelParams.weight = 1;
        percentageLayout.addView(precentageLabel, precentageLabelParams);

        /*关于我*/
        mSignature = new TextView(mContext);
        mSignature.setId(R.id.mask_aboutval);
        mSignature.setTextColor(0xff6d6e76);
        mSignature.setTextSize(14);
        mSignature.setLineSpacing(2, 1.2f);
        // Placeholder text that setTxtAboutText replaces whenever the signature is non-empty.
        mSignature.setText(LocaleController.getString(R.string.what_up));
        mSignature.setTypeface(Theme.defaultTypeface);
        mSignature.setLayoutParams(LayoutHelper.createLinear(-1, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 34, 0));
        /*添加到aboutSection里*/
        aboutSection.addView(mSignature);

        /* Garlenex ID */
        meeChatIdCell = new ProfileItemCell(this,mContext,LocaleController.getString(R.string.garlenex_id));
        // The id row is filled by setMeeChatId, the only row setter that never hides its row.
        infoSection.addView(meeChatIdCell);
        /* Blood Type */
        bloodtypeCell = new ProfileItemCell(this,mContext,LocaleController.getString(R.string.blood_type));
        infoSection.addView(bloodtypeCell);
        /* Height */
        height = new ProfileItemCell(this,mContext, LocaleController.getString(R.string.height));
        infoSection.addView(height);
        /* Weight */
        weight = new ProfileItemCell(this,mContext, LocaleController.getString(R.string.weight));
        infoSection.addView(weight);
        /* I live in */
        comeFromCell = new ProfileItemCell(this,mContext, LocaleController.getString(R.string.from));
        infoSection.addView(comeFromCell);
        /* Occupation */
        occupationCell = new ProfileItemCell(this,mContext,LocaleController.getString(R.string.work));
        infoSection.addView(occupationCell);
        /* Music */
        musicCell = new ProfileItemCell(this,mContext,LocaleController.getString(R.string.music));
        infoSection.addView(musicCell);
         /* Food */
        foodCell = new ProfileItemCell(this,mContext,LocaleController.getString(R.string.food));
        infoSection.addView(foodCell);
        /* Movie */
        movieCell = new ProfileItemCell(this,mContext,LocaleController.getString(R.string.movie));
        infoSection.addView(movieCell);
        /* Routine Sports */
        motionCell = new ProfileItemCell(this,mContext, LocaleController.getString(R.string.sports));
        infoSection.addView(motionCell);
        /* My Tags */
        tagCell = new ProfileItemCell(this,mContext, LocaleController.getString(R.string.my_tags));
        infoSection.addView(tagCell);
    }

    /*设置点击星星的事件*/
    public void setStarViewClick(OnClickListener listener){
        // The listener covers the star value and its label because it is set on their common
        // column.
        percentageLayout.setOnClickListener(listener);
    }

    /*设置music的值*/
    public void setMusicText(String rel) {
        // An empty or null value hides the row without counting it; otherwise the row is shown,
        // counted and formatted by ProfileOptions.formatTag. The food, movie, sport and tag
        // setters follow the same pattern.
        if (TextUtils.isEmpty(rel)){
            musicCell.setVisibility(GONE);
        }else{
            count ++;
            musicCell.setVisibility(VISIBLE);
            musicCell.setValue(ProfileOptions.getInstance().formatTag(rel));
        }
    }

    /*设置Food的值*/
    public void setFoodText(String rel) {
        if (TextUtils.isEmpty(rel)){
            foodCell.setVisibility(GONE);
        }else{
            count ++;
            foodCell.setVisibility(VISIBLE);
            foodCell.setValue(ProfileOptions.getInstance().formatTag(rel));
        }
    }

    /*设置Movie的值*/
    public void setMovieText(String rel) {
        if (TextUtils.isEmpty(rel)){
            movieCell.setVisibility(GONE);
        }else{
            count ++;
            movieCell.setVisibility(VISIBLE);
            movieCell.setValue(ProfileOptions.getInstance().formatTag(rel));
        }
    }

    /*设置运动的值*/
    public void setMotionText(String rel) {
        if (TextUtils.isEmpty(rel)){
            motionCell.setVisibility(GONE);
        }else{
            count ++;
            motionCell.setVisibility(VISIBLE);
            motionCell.setValue(ProfileOptions.getInstance().formatTag(rel));
        }
    }

    /*设置年龄*/
    public void setTxtAgeAndGenderText(String text, int gender) {
        // The text is set regardless of gender; only gender 1, 2 or 3 sets icons, and any other
        // value leaves the drawables as they were.
        mAgeView.setText(text);
        // A right-hand line drawable separates age from the next item, so it is added only when
        // the single or constellation view is visible; setProfile therefore sets relationship and
        // constellation first. For example, gender 2 with single visible gives the girl icon on
        // the left and a line on the right.
        if (mSingleView.getVisibility() == GONE && mConstellation.getVisibility() == View.GONE) {
            if (gender == 1) {
                LayoutHelper.setBounds(mAgeView, R.mipmap.ic_profile_boy, 0, 0, 0);
            } else if (gender == 2) {
                LayoutHelper.setBounds(mAgeView, R.mipmap.ic_profile_girl, 0, 0, 0);
            } else if(gender == 3){
                LayoutHelper.setBounds(mAgeView, R.mipmap.ic_profile_other, 0, 0, 0);
            }
        } else {
            if (gender == 1) {
                LayoutHelper.setBounds(mAgeView, R.mipmap.ic_profile_boy, 0, R.mipmap.ic_profile_line, 0);
            } else if (gender == 2) {
                LayoutHelper.setBounds(mAgeView, R.mipmap.ic_profile_girl, 0, R.mipmap.ic_profile_line, 0);
            } else if(gender == 3){
                LayoutHelper.setBounds(mAgeView, R.mipmap.ic_profile_other, 0, R.mipmap.ic_profile_line, 0);
            }
        }

    }

    /*设置居住地址*/
    public void setTxtLocationText(String text) {
        mLocationView.setText(text);
    }

    /*设置名字*/
    public void setTxtNameText(String text) {
        mNameView.setText(text);
    }

    /*设置工作*/
    public void setWork(String rel) {
        // Unlike the interest rows, the occupation and city values are shown as given, without
        // formatTag.
        if (TextUtils.isEmpty(rel)) {
            occupationCell.setVisibility(GONE);
        } else {
            count++;
            occupationCell.setVisibility(VISIBLE);
            occupationCell.setValue(rel);
        }
    }

    /*设置国家*/
    public void setCountry(String rel) {
        if (TextUtils.isEmpty(rel)) {
            comeFromCell.setVisibility(GONE);
        } else {
            count++;
            comeFromCell.setVisibility(VISIBLE);
            comeFromCell.setValue(rel);
        }
    }

    /*设置恋爱关系*/
    public void setRelationship(int rel) {
        // Only the value 1 shows the single label; every other value hides it.
        if (rel == 1) {
            mSingleView.setVisibility(VISIBLE);
        } else {
            mSingleView.setVisibility(GONE);
        }
    }

    /*关于我*/
    public void setTxtAboutText(String text) {
        // An empty signature hides the whole about section; this section never adds to count.
        if (TextUtils.isEmpty(text)) {
            aboutSection.setVisibility(GONE);
        } else {
            aboutSection.setVisibility(VISIBLE);
            mSignature.setText(text);
        }
    }

    /*设置星座*/
    public void setConstellationText(String text) {
        // A value without a dash hides the constellation and returns; a value that splits into
        // anything other than three parts changes nothing.
        if (TextUtils.isEmpty(text) || !text.contains("-")) {
            mConstellation.setVisibility(GONE);
            return;
        }
        if (text.contains("-")) {
            String[] texts = text.split("-");
            if (texts.length == 3) {
                // Month and day both "00" mean no date: the constellation is hidden and the single
                // view loses its trailing line, since nothing follows it.
                if(texts[1].equals("00") && texts[2].equals("00")){
                    mConstellation.setVisibility(GONE);
                    LayoutHelper.setBounds(mSingleView, 0, 0, 0, 0);
                }else{
                    try {
                        Calendar mCalendar = Calendar.getInstance();
                        // SimpleDateFormat is lenient by default, so an out-of-range month such as
                        // "1995-13-01" rolls over to January 1996 instead of failing.
                        mCalendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(text));
                        if (mConstellation.getVisibility() == View.GONE) {
                            mConstellation.setVisibility(View.VISIBLE);
                        }
                        // The line on the single view's right separates it from the constellation
                        // that now follows.
                        LayoutHelper.setBounds(mSingleView, 0, 0, R.mipmap.ic_profile_line, 0);
                        // Calendar.MONTH is zero-based, so "1995-07-23" yields month 6 + 1 = 7 and
                        // day 23 for getConstellation.
                        mConstellation.setText(ProfileOptions.getInstance().getConstellation(mCalendar.get(Calendar.MONTH) + 1, mCalendar.get(Calendar.DAY_OF_MONTH)));

                    } catch (ParseException e) {
                        // On a parse failure the exception is printed and the constellation view
                        // keeps its previous state.
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    public void setBloodTypeText(int type) {
        // 0 hides the row; any other number is shown and counted, with its label coming from
        // ProfileOptions.getBloodType.
        if (type==0){
            bloodtypeCell.setVisibility(GONE);
        }else{
            count++;
            bloodtypeCell.setVisibility(VISIBLE);
            bloodtypeCell.setValue(ProfileOptions.getInstance().getBloodType(type));
        }

    }

    public void setHeight(String num) {
        // Null, empty or exactly "0" hides the row; otherwise the unit is appended, so "175" shows
        // as "175 CM". "00" does not match and is shown.
        if (!TextUtils.isEmpty(num) && !num.equals("0")) {
            count++;
            height.setVisibility(VISIBLE);
            height.setValue(num + " CM");
        } else {
            height.setVisibility(GONE);
        }

    }

    public void setWeight(String num){
        // Same rule as height, with a KG suffix, so "60" shows as "60 KG".
        if(!TextUtils.isEmpty(num) && !num.equals("0")) {
            count++;
            weight.setVisibility(VISIBLE);
            weight.setValue(num + " KG");
        }else{
            weight.setVisibility(GONE);
        }
    }

    public void setTagText(String content) {
        if(TextUtils.isEmpty(content)) {
            tagCell.setVisibility(GONE);
        }else{
            count ++;
            tagCell.setVisibility(VISIBLE);
            tagCell.setValue(ProfileOptions.getInstance().formatTag(content));
        }
    }

    public void setHiId(String hi) {
        // setProfile passes the hi total converted to a string.
        countView.setText(hi);
    }

    public void setStarText(String precentage) {
        starText.setText(precentage);
    }

    private void setMeeChatId(String text){
        // This always counts, so every setProfile starts at one before the optional rows are
        // added.
        count ++;
        meeChatIdCell.setValue(text);
    }

    public void setProfile(Profile profile) {
        // count must be reset and any previous fold undone before the setters run, otherwise rows
        // from an earlier profile would push the new total over the threshold.
        count = 0;
        unfold();
        setTxtNameText(profile.getNickname()); //名字
        setConstellationText(profile.getBirthday()); //星座
        setRelationship(profile.getRelationship()); //关系

        Location loc = profile.getLocation();
        // The location line shows the "away" text only with a non-null location, a non-empty city
        // and a distance of at least 0; otherwise it shows the hiding string.
        if (loc!=null) {
            if(TimeUtils.isOnline(loc.getTime())){
                mNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_online_mini, 0);
                mNameView.setCompoundDrawablePadding(AndroidUtilities.dp(3));
            }
            if(!TextUtils.isEmpty(loc.getCity()) && loc.getDistance() >= 0){
                String distanceFormat = TimeUtils.distance(loc.getDistance());
                // The format arguments are the city, the distance formatted by TimeUtils.distance
                // and the location time formatted by TimeUtils.time.
                setTxtLocationText(LocaleController.getString(R.string.away_profile, loc.getCity(), distanceFormat, TimeUtils.time(loc.getTime())));
            }
            else{
                setTxtLocationText(LocaleController.getString(R.string.hiding));
            }
        } else {
            setTxtLocationText(LocaleController.getString(R.string.hiding));
        }

        // This runs after setConstellationText and setRelationship so the visibility checks inside
        // it see the new profile's state.
        setTxtAgeAndGenderText(profile.getAge() + "", profile.getGender());//年龄和性别
        setTxtAboutText(profile.getSignature());//关于我
        setHiId(profile.getHiTotal() + "");//say Hi
        setStarText(profile.getStar() + "");//Star
        setMeeChatId(profile.getChatId() + "");//MeechatId

        setBloodTypeText(profile.getBloodtype());//血型
        setCountry(profile.getCity());//国家
        setWork(profile.getOccupation());//工作
        setTagText(profile.getTags());//标签
        setHeight(profile.getHeight());
        setWeight(profile.getWeight());


        //兴趣设置
        if (profile.getInterests() != null) {
            setMusicText(profile.getInterests().getMusic());
            setFoodText(profile.getInterests().getFood());
            setMovieText(profile.getInterests().getMovie());
            setMotionText(profile.getInterests().getSport());
        }

        // Group and topic sections start hidden for every profile; only showHotGroup and
        // showHotTopic reveal them.
        sectionSpacer.setVisibility(GONE);//分割线
        groupJoinSection.setVisibility(GONE);//加入的群
        topicJoinSection.setVisibility(GONE);//加入的topic

        // Folding starts at six rows: id, blood type, height, weight and city make 5 and stay
        // expanded, and adding an occupation makes 6 and folds.
        if (count > 5 && infoSection != null) {
            infoSection.hideView();
            moreLayout.setVisibility(VISIBLE);
            isShow = true;
            // A new more listener is attached on every fold, replacing the previous one.
            moreLayout.setOnClickListener(new ProfileMoreClickListener(this));
        }
    }

    /**
     * shows the folded information again and hides the "more" bar, if it is folded
     */
    void unfold() {
        // This only acts while folded, so calling it on an expanded section changes nothing.
        if (isShow) {
            infoSection.showView();
            moreLayout.setVisibility(GONE);
            isShow = false;
        }
    }

    public void showEmpty(View.OnClickListener listener) {
        // The empty view is created and appended at the bottom only once, so the click listener
        // passed in later calls is not used; those calls only make it visible again.
        if (emptyView == null) {
            emptyView = new ProfileEmptyMomentCell(getContext());
            emptyView.setButtonClick(listener);
            addView(emptyView, LayoutHelper.createLinear(-1, 300));
        }
        emptyView.setVisibility(VISIBLE);
    }

    public void hideEmpty() {
        // Does nothing if showEmpty has never created the view.
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
        }
    }

    private void showHotTopic(Profile profile) {
        if (!isInitTopic) {
            isInitTopic = true;
            sectionSpacer.setVisibility(View.VISIBLE);
            topicJoinSection.setVisibility(View.VISIBLE);
            // The first cell gets margin mode 1, the last gets 2 and the ones between get 0; a
            // single-item list takes mode 2, because the last-index check runs first.
            for (int i = 0; i < profile.getHottopic().size(); i++) {
                final Profile.Topic topic = profile.getHottopic().get(i);
                HotCell hotCell = new HotCell(mContext);
                if (i == profile.getHottopic().size() - 1) {
                    hotCell.setLayoutMargin(2);
                } else if (i == 0) {
                    hotCell.setLayoutMargin(1);
                } else {
                    hotCell.setLayoutMargin(0);
                }
                hotCell.setImgResource(topic.getIcon());
                hotCell.setTitle(topic.getTopic_name());
                // Topic counts arrive as strings and are parsed here; a non-numeric value throws
                // NumberFormatException.
                hotCell.setSubtitle(Integer.valueOf(topic.getTopic_num()), Integer.valueOf(topic.getTopic_follows()));
                hotCell.setOnClickListener(new ProfileTopicClickListener(this,topic));
                topicJoinSection.addView(hotCell);
            }
        }
    }

    private void showHotGroup(Profile profile) {
        if (!isInitGroup) {
            isInitGroup = true;
            sectionSpacer.setVisibility(View.VISIBLE);
            groupJoinSection.setVisibility(View.VISIBLE);
            // Same margin scheme as the topic list, but the subtitle is the group's intro text,
            // which is not parsed.
            for (int i = 0; i < profile.getHotgroup().size(); i++) {
                final Profile.Group group = profile.getHotgroup().get(i);
                HotCell hotCell = new HotCell(mContext);
                if (i == profile.getHotgroup().size() - 1) {
                    hotCell.setLayoutMargin(2);
                } else if (i == 0) {
                    hotCell.setLayoutMargin(1);
                } else {
                    hotCell.setLayoutMargin(0);
                }
                hotCell.setImgResource(group.getIcon());
                hotCell.setTitle(group.getGroup_name());
                hotCell.setSubtitle(group.getGroup_intro());
                hotCell.setOnClickListener(new ProfileGroupClickListener(this,group));
                groupJoinSection.addView(hotCell);
            }
        }
    }

    public void setListener(ProfileCellListener listener) {
        // Replaces any earlier listener; the cell holds at most one at a time.
        this.listener = listener;
    }
}
