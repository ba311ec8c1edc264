/*
 * Builds a vertical group profile header: a square cover area with the title, description, member
 * avatars, member count and a join button stacked over the cover image, then an info list of four
 * rows, a moments bar and a hidden empty-state block. Every child view is created once in the
 * constructor. Callers then fill the views through setGroupInfo or the single setters, switch the
 * loading, empty and take-moment states, and attach click handling through setOnListener. The
 * listener wrappers and the info rows are all given this view. The add button moves between a
 * default join style, a joined style and a plain text style through three setters.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.models.User;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.ui.components.CircleImageView;
import me.garlenex.ui.components.LoadingView;
import me.garlenex.ui.components.RoundButton;
import me.garlenex.ui.components.SquareRelativeLayout;
import me.garlenex.utils.AndroidUtilities;

public class GroupProfileHeadView extends LinearLayout {

    //头部区/
    private final TextView title;
    private final TextView describe;
    private final RelativeLayout peopleCon;
    private final TextView peopeleCount;
    private final RoundButton addBtn;
    private final LoadingView loading;
    /**
     * Package-private so other code can reach it; it stays GONE until showTakeMoment makes it
     * visible and gives it a touch handler.
     */
    final TextView takeMoment;
    private final GroupInfoRow id;
    private final GroupInfoRow cateGory;
    private final GroupInfoRow position;
    private final GroupInfoRow Notic;
    private final RelativeLayout replaceMoment;
    private final ProfileEmptyMomentCell emptyView;
    private final LinearLayout emptyCon;
    /**
     * Square container for the cover image and every header text and control laid over it.
     */
    final RelativeLayout headImg;
    /**
     * Target for setCover; it fills the whole square behind the overlay views.
     */
    private ImageView imageView;

    private Context context;


    public GroupProfileHeadView(Context context) {
        super(context);
        this.context = context;

        setOrientation(VERTICAL);
        // The square layout holds the cover and everything stacked on it; horizontal centering
        // lines up the texts and button that follow.
        headImg = new SquareRelativeLayout(context);
        headImg.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(headImg);

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The -1 and -2 passed to these layout calls are the Android MATCH_PARENT and WRAP_CONTENT
        // values, so the cover image fills the whole square.
        headImg.addView(imageView, LayoutHelper.createRelative(-1, -1));

        ImageView bkgFilter = new ImageView(context);
        bkgFilter.setImageResource(R.drawable.ic_group_cover);
        bkgFilter.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A RelativeLayout draws later children above earlier ones, so this fixed cover drawable
        // lies over the loaded photo and under the texts added after it.
        headImg.addView(bkgFilter, LayoutHelper.createRelative(-1, -1));

        title = new TextView(context);
        title.setTextColor(0xffffffff);
        title.setTextSize(18f);
        title.setMaxLines(2);
        title.setGravity(Gravity.CENTER);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTypeface(Theme.typeface);
        // The id has to be set before the description's BELOW rule reads it; without an id, getId
        // returns View.NO_ID and the rule has nothing to anchor to.
        title.setId(R.id.group_head_title);
        RelativeLayout.LayoutParams titleParams = LayoutHelper.createRelative(-2, -2, 20, 90, 20, 0);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        headImg.addView(title, titleParams);

        describe = new TextView(context);
        describe.setId(R.id.group_head_desc);
        describe.setTextColor(0xffffffff);
        describe.setTextSize(14f);
        describe.setMaxLines(2);
        describe.setGravity(Gravity.CENTER);
        describe.setEllipsize(TextUtils.TruncateAt.END);
        describe.setTypeface(Theme.typeface);
        describe.setLineSpacing(2f, 1.2f);
        RelativeLayout.LayoutParams descrParams = LayoutHelper.createRelative(-2, -2, 20, 20, 20, 0);
        // The stack runs title, description, avatar row, count, button, with each view placed
        // BELOW the one before it through its id.
        descrParams.addRule(RelativeLayout.BELOW, title.getId());
        descrParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        headImg.addView(describe, descrParams);

        peopleCon = new RelativeLayout(context);
        // This id anchors the count text under the avatar row, so it must be assigned before
        // countParams is built.
        peopleCon.setId(R.id.group_head_members);
        RelativeLayout.LayoutParams peopleParams = LayoutHelper.createRelative(-2, -2, 20, 20, 20, 0);
        peopleParams.addRule(RelativeLayout.BELOW, describe.getId());
        peopleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        headImg.addView(peopleCon, peopleParams);

        peopeleCount = new TextView(context);
        peopeleCount.setId(R.id.group_head_count);
        peopeleCount.setTextColor(0xffffffff);
        peopeleCount.setTextSize(12f);
        peopeleCount.setEllipsize(TextUtils.TruncateAt.END);
        peopeleCount.setTypeface(Theme.typeface);
        RelativeLayout.LayoutParams countParams = LayoutHelper.createRelative(-2, -2, 20, 10, 20, 0);
        countParams.addRule(RelativeLayout.BELOW, peopleCon.getId());
        countParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        headImg.addView(peopeleCount, countParams);

        addBtn = new RoundButton(context, 0, 0xaaaaaaaa, 0xffffffff);
        addBtn.setId(R.id.join_group);
        addBtn.setLeftRes(R.mipmap.ic_group_add);
        addBtn.setCompoundDrawablePadding(3);
        addBtn.setTypeface(Theme.typefaceBold);
        addBtn.setTextSize(16);
        addBtn.setTextColor(0xffffffff);
        // Fixed height of 46 with wide side margins; the bottom margin of 20 keeps space under the
        // button inside the square.
        RelativeLayout.LayoutParams btnParams = LayoutHelper.createRelative(-2, 46, 80, 30, 80, 20);
        btnParams.addRule(RelativeLayout.BELOW, peopeleCount.getId());
        btnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        headImg.addView(addBtn, btnParams);

        loading = new LoadingView(context);
        RelativeLayout.LayoutParams loadParams = LayoutHelper.createRelative(-2, -2);
        loadParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Added last so it draws above every other child, centered in the square while showLoading
        // has the texts hidden.
        headImg.addView(loading, loadParams);


        //底部区/
        View line = new View(context);
        line.setBackgroundColor(0xfff7f7f7);
        // An 8-high light gray bar separates the cover area from the info list.
        addView(line, LayoutHelper.createLinear(-1, 8));

        LinearLayout infoList = new LinearLayout(context);
        infoList.setBackgroundColor(0xffffffff);
        LayoutHelper.setPadding(infoList, AndroidUtilities.dp(15), AndroidUtilities.dp(10),AndroidUtilities.dp(10), 0);
        infoList.setOrientation(LinearLayout.VERTICAL);
        addView(infoList , LayoutHelper.createLinear(-1, -2));
        // Each row gets this view, a localized label and an icon, and the rows appear in this
        // order: id, category, location, notice.
        id = new GroupInfoRow(this, context, LocaleController.getString(R.string.group_id), R.mipmap.ic_group_id);
        infoList.addView(id);
        cateGory = new GroupInfoRow(this, context, LocaleController.getString(R.string.category), R.mipmap.ic_group_zhonglei);
        infoList.addView(cateGory);
        position = new GroupInfoRow(this, context, LocaleController.getString(R.string.group_location), R.mipmap.ic_group_weizhi);
        infoList.addView(position);
        Notic = new GroupInfoRow(this, context, LocaleController.getString(R.string.group_notic), R.mipmap.ic_group_gonggao);
        infoList.addView(Notic);

        View line2 = new View(context);
        line2.setBackgroundColor(0xfff7f7f7);
        addView(line2, LayoutHelper.createLinear(-1, 8));

        LinearLayout moment = new LinearLayout(context);
        moment.setOrientation(LinearLayout.VERTICAL);
        addView(moment, LayoutHelper.createLinear(-1, -2));

        replaceMoment = new RelativeLayout(context);
        replaceMoment.setBackgroundColor(0xffffffff);
        // The moments bar has a fixed height of 44 and a one-high divider below it.
        moment.addView(replaceMoment, LayoutHelper.createLinear(-1, 44));
        moment.addView(new DividerSmallCell(context), LayoutHelper.createLinear(-1, 1));

        TextView text = new TextView(context);
        text.setText(LocaleController.getString(R.string.moments));
        text.setTextSize(14);
        // In right-to-left locales the icon goes on the right side of the text, so it still comes
        // before the label in reading order.
        if (LocaleController.isRTL) {
            text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_group_profile_moment, 0);
        } else {
            text.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_group_profile_moment, 0, 0, 0);
        }
        text.setCompoundDrawablePadding(AndroidUtilities.dp(5));
        text.setTextColor(0xff2d2d34);
        text.setTypeface(Theme.typeface);
        text.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams textParams = LayoutHelper.createRelative(-2, -2);
        // Aligns the label with the reading-start edge, so it sits on the left for left-to-right
        // and on the right for right-to-left.
        textParams.addRule(LocaleController.isRTL ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);
        LayoutHelper.setMargins(textParams , AndroidUtilities.dp(15), 0, 0, 0);
        replaceMoment.addView(text, textParams);


        takeMoment = new TextView(context);
        takeMoment.setVisibility(View.GONE);
        takeMoment.setText(LocaleController.getString(R.string.take_moment));
        takeMoment.setTextSize(14);
        if (LocaleController.isRTL) {
            takeMoment.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_moment_add, 0);
        } else {
            takeMoment.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_moment_add, 0, 0, 0);
        }
        takeMoment.setCompoundDrawablePadding(AndroidUtilities.dp(5));
        takeMoment.setTextColor(0xffff237d);
        takeMoment.setTypeface(Theme.typeface);
        RelativeLayout.LayoutParams takeMomentParams = LayoutHelper.createRelative(-2, -2);
        // Placed on the edge opposite the moments label, so the two never share a side in either
        // direction.
        takeMomentParams.addRule(LocaleController.isRTL ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        LayoutHelper.setMargins(takeMomentParams,  0, AndroidUtilities.dp(13), AndroidUtilities.dp(15), AndroidUtilities.dp(10));
        replaceMoment.addView(takeMoment, takeMomentParams);

        emptyCon = new LinearLayout(context);
        // Hidden until showEmpty; the block is added to the outer vertical layout after the
        // moments bar.
        emptyCon.setVisibility(View.GONE);
        emptyCon.setOrientation(VERTICAL);
        addView(emptyCon);
        emptyView = new ProfileEmptyMomentCell(getContext());
        // The empty cell's button starts hidden, and showEmpty and hiddenEmpty keep it that way.
        emptyView.setBtnViewVis(View.GONE);
        emptyCon.addView(emptyView, LayoutHelper.createLinear(-1, 300));
    }

    /**
     * setOnTouchListener keeps only one listener, so each showTakeMoment call replaces the handler
     * from any earlier call.
     */
    private void setTakeMomentTouch(final MomentTouchListener listener){
        takeMoment.setOnTouchListener(new TakeMomentTouch(this , listener));
    }

    public void setImageViewArg(){
        // The cover runnable runs on the application handler 100 ms after posting, not at once.
        ApplicationLoader.handler.postDelayed(new CoverLoadRunnable(this) , 100);
    }
    public void showReplaceMoment(boolean is){
        if(is){
            replaceMoment.setVisibility(View.VISIBLE);
        }else{
            replaceMoment.setVisibility(View.GONE);
        }
    }
    //显示加载
    public void showLoading() {
        // INVISIBLE rather than GONE keeps each view's space, so the BELOW chain and the square's
        // contents keep their positions while the spinner shows.
        title.setVisibility(View.INVISIBLE);
        describe.setVisibility(View.INVISIBLE);
        peopeleCount.setVisibility(View.INVISIBLE);
        addBtn.setVisibility(View.INVISIBLE);
        peopleCon.setVisibility(View.INVISIBLE);
        loading.show();
    }
    //隐藏加载
    public void hiddeLoading() {
        title.setVisibility(View.VISIBLE);
        describe.setVisibility(View.VISIBLE);
        peopeleCount.setVisibility(View.VISIBLE);
        addBtn.setVisibility(View.VISIBLE);
        peopleCon.setVisibility(View.VISIBLE);
        // Reverses showLoading exactly: the same five views become visible again and the spinner
        // is cancelled.
        loading.cancel();
    }
    //显示空
    public void showEmpty(OnClickListener listener) {
        // Only shows the empty block; the empty cell's button visibility stays as it was.
        emptyCon.setVisibility(View.VISIBLE);
    }
    //显示立刻发表
    public void showTakeMoment(final MomentTouchListener listener){
        takeMoment.setVisibility(View.VISIBLE);
        setTakeMomentTouch(listener);
    }
    public void showEmpty() {
        // The button is forced hidden before the block is shown.
        emptyView.setBtnViewVis(View.GONE);
        emptyCon.setVisibility(View.VISIBLE);
    }
    public void hiddenEmpty(){
        emptyView.setBtnViewVis(View.GONE);
        emptyCon.setVisibility(View.GONE);
    }

    public void setAddBtnStyle(String tag) {
        // Both background colors and the left icon are set to 0, so the button shows only the
        // given tag text.
        addBtn.setBackgroudColor(0);
        addBtn.setBackgroundPressColor(0);
        addBtn.setLeftRes(0);
        addBtn.setText(tag);
    }
    //加入成功
    public void joinGroupSuccess() {
        addBtn.setText(LocaleController.getString(R.string.chat));
        // The joined style uses a solid teal fill with a darker pressed color, no border and no
        // icon, and the text switches to the chat string.
        addBtn.setBackgroudColor(0xff04d3c7);
        addBtn.setBackgroundPressColor(0xff03a89f);
        addBtn.setBorderWidth(0);
        addBtn.setLeftRes(0);
    }

    //默认状态
    public void joinGroupDef() {
        addBtn.setText(LocaleController.getString(R.string.join_group));
        // These settings match the constructor's default: a transparent fill, a gray pressed color
        // of 0xaaaaaaaa and the plus icon beside the join text.
        addBtn.setBackgroudColor(0);
        addBtn.setBackgroundPressColor(0xaaaaaaaa);
        addBtn.setLeftRes(R.mipmap.ic_group_add);
    }

    //设置成员的头像列表
    public void addImageAvatar(List<User> fileid) {
        // A null or empty list returns before anything is cleared, so avatars from an earlier call
        // stay on screen.
        if (fileid == null || fileid.isEmpty()) return;
        // Old avatars are removed first so that repeated calls replace the row and do not add to
        // it.
        if (peopleCon.getChildCount() > 0) peopleCon.removeAllViews();
        for (int i = 0; i < fileid.size(); i++) {
            CircleImageView cImage = new CircleImageView(context);
            cImage.setBorderColor(0xffffffff);
            cImage.setBorderWidth(AndroidUtilities.dp(1));
            ApplicationLoader.imageLoader
                    .load(fileid.get(i).getAvatar())
                    .placeholder(R.mipmap.ic_default_avatar)
                    .dontAnimate()
                    .into(cImage);
            // Each 32-wide avatar starts 24 further along, so neighbors overlap by 8. For example,
            // i = 2 starts at 48, and because later children draw on top, each avatar covers the
            // right edge of the one before it.
            RelativeLayout.LayoutParams cImgParams = LayoutHelper.createRelative(32, 32, i * 24, 0, 0, 0, 15);
            peopleCon.addView(cImage, cImgParams);
        }
    }

    //设置封面图
    public void setCover(String controlLer){
        // Loads the given address into the cover image with the shared image loader.
        ApplicationLoader.imageLoader
                .load(controlLer)
                .into(imageView);
    }
    /**
     * Loads the cover as a bitmap into a CoverBitmapTarget that is bound to this view, not
     * straight into imageView.
     */
    private void getBitmap(final String cover){
        ApplicationLoader.imageLoader
                .load(cover)
                .asBitmap()
                .into(new CoverBitmapTarget(this));
    }
    //设置标题
    public void setTitle(String title) {
        // A null or empty title is shown as the empty string.
        String str = TextUtils.isEmpty(title) ? "" : title;
        this.title.setText(str);
    }

    //设置描述
    public void setDescribe(String describ) {
        String str = TextUtils.isEmpty(describ) ? "" : describ;
        this.describe.setText(str);
    }

    //设置人数
    public void setCount(String str){
        String string = TextUtils.isEmpty(str) ? "" : str;
        // The value is formatted into the localized people-count string and " >" is added after
        // it. For example, "12" gives the formatted text for 12 followed by " >", and null formats
        // with "".
        this.peopeleCount.setText(LocaleController.getString(R.string.people_count, string) + " >");
    }

    //设置ID
    public void setId(String id) {
        // This overload takes a String, so it does not change the view id. An empty value hides
        // the row, and a later non-empty value only sets the text and leaves the row's visibility
        // as it is.
        if (TextUtils.isEmpty(id)) {
            this.id.setVisibility(View.GONE);
        } else {
            this.id.setValue(id);
        }
    }

    //设置分类
    public void setCateGory(String category) {
        if (TextUtils.isEmpty(category)) {
            this.cateGory.setVisibility(View.GONE);
        } else {
            this.cateGory.setValue(category);
        }
    }

    //设置位置
    public void setPosition(String position) {
        if (TextUtils.isEmpty(position)) {
            this.position.setVisibility(View.GONE);
        } else {
            this.position.setValue(position);
        }
    }

    //设置公告
    public void setNotic(String notic) {
        if (TextUtils.isEmpty(notic)) {
            this.Notic.setVisibility(View.GONE);
        } else {
            this.Notic.setValue(notic);
        }
    }

    //填充
    public void setGroupInfo(String title, String describe, String count, String id, String category, String position, String notic, List<User> avatars) {
        // Fills each part in turn; empty info values hide their rows, and a null or empty avatar
        // list leaves the avatar row untouched.
        setTitle(title);
        setDescribe(describe);
        setCount(count);
        setId(id);
        setCateGory(category);
        setPosition(position);
        setNotic(notic);
        addImageAvatar(avatars);
    }

    public static final int FLAGE_CLICK_BTN = 0;
    public static final int FLAGE_CLICK_MEMBERS = 1;

    public void setOnListener(final GroupProfileListener listener) {
        // Each of the three clickable parts gets its own wrapper that holds this view and the same
        // listener.
        addBtn.setOnClickListener(new AddButtonClickListener(this , listener));

        peopeleCount.setOnClickListener(new CountClickListener(this, listener));
        peopleCon.setOnClickListener(new PeopleClickListener(this, listener));
    }
}
