/*
 * Stacks vertically an admin header, one PeopleCell profile row, a main section whose list rows
 * are added into an inner container, a member header, and a hidden 300dp placeholder. Most setters
 * forward straight to the single PeopleCell. Callers rebuild the main list by calling
 * clearViewsFromContainer, then addUserList for each row, then showMainTip if the section was
 * hidden.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.components.SectionView;

public class NearByUserListCell extends LinearLayout {

    private final SectionView    groupMian;
    private       SectionView    adminTip;
    private       PeopleCell     cell;
    private final LinearLayout   container;
    private final LinearLayout   defaultCon;
    private final DefaultCell          defaultCell;

    public NearByUserListCell(Context context) {
        super(context);
        setOrientation(VERTICAL);
        adminTip = new SectionView(context, LocaleController.getString(R.string.admin));
        addView(adminTip, LayoutHelper.createLinear(-1, -2));
        cell = new PeopleCell(context);
        addView(cell, LayoutHelper.createLinear(-1, -2));
        // The main section starts with the same admin label; setCustomGroupName replaces it.
        groupMian = new SectionView(context, LocaleController.getString(R.string.admin));
        addView(groupMian, LayoutHelper.createLinear(-1, -2));
        //添加一个列表
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        // Rows live inside the main section, so hiding groupMian hides every row with it.
        groupMian.addView(container, LayoutHelper.createLinear(-1, -2));
        SectionView sectionView = new SectionView(context, LocaleController.getString(R.string.member));
        addView(sectionView, LayoutHelper.createLinear(-1, -2));

        defaultCon = new LinearLayout(context);
        defaultCon.setGravity(Gravity.CENTER);
        defaultCon.setVisibility(GONE);
        // The placeholder takes a fixed 300dp height while visible and is hidden until
        // showDefault.
        addView(defaultCon,LayoutHelper.createLinear(-1,300));

        defaultCell = new DefaultCell(context);
        defaultCon.addView(defaultCell,LayoutHelper.createFrame(-1,-2, Gravity.CENTER));

    }


    /**
     * 设置管理员标题
     */
    public void setCustomTitle(String title){
        adminTip.setCustomTitle(title);
    }



    /**
     * Nothing in this class makes the admin header or profile row visible again.
     */
    public void setCellhide() {
        adminTip.setVisibility(GONE);
        cell.setVisibility(GONE);
    }


    /**
     * 自定义主要列表的组名
     */
    public void  setCustomGroupName(String title){
        groupMian.setCustomTitle(title);
    }
    public void showDefault(String title) {
        defaultCell.setDefaultText(title);
        defaultCon.setVisibility(VISIBLE);
    }

    public void hideDefault(){
        defaultCon.setVisibility(GONE);
    }

    public void addUserList(View cell) {
        if (cell != null) {
            container.addView(cell, LayoutHelper.createLinear(-1, -2));
        }
    }

    public void showMainTip() {
        groupMian.setVisibility(VISIBLE);
    }

    public void clearViewsFromContainer(List<?> mainList) {

        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }

        // Only a non-null empty list hides the main section; a null list leaves its visibility
        // unchanged, and showMainTip is needed to bring it back.
        if(mainList!=null&&mainList.isEmpty()){
            groupMian.setVisibility(GONE);

        }





    }

    public void setTitle(String str) {


        // Same effect as setCustomTitle: both change the admin header.
        adminTip.setCustomTitle(str);
    }

    public void setUid(String uid) {

        // Integer.valueOf throws NumberFormatException for null or non-numeric input.
        cell.setUid(Integer.valueOf(uid));
    }

    public void setAvatar(String avatar, int verify) {
        cell.setAvatar(avatar, verify);
    }

    public void setOnline(int time, int uid) {
        if (UserSession.getCurrentUser().userId == uid) {

            // For the signed-in user the last-seen time becomes now, in Unix seconds, so their own
            // row always reads as current.
            time = (int) (System.currentTimeMillis() / 1000);
        }


        cell.setOnline(time);
    }

    public void setNickName(String name) {
        cell.setUserName(name);
    }

    public void setAge(int age, int sex) {
        cell.setAge(age, sex);
    }

    public void setMind(String time, String content) {
        cell.setMind(time, content);
    }

    public void setLevel(String level) {
        cell.setLevel(level);
    }

    public void setRelation(String relation) {

        // An empty relation is skipped, leaving whatever the row showed before.
        if(!TextUtils.isEmpty(relation))
        cell.setRelation(relation);
    }

    public void setDirect(double distance, int unit) {
        cell.setDirect(distance, unit);
    }

    public void setOnListener(View.OnClickListener listener) {
        // A null listener is ignored, so an earlier click listener cannot be removed through this
        // method.
        if (listener != null) {
            cell.setOnClickListener(listener);
        }
    }

}
