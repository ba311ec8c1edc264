/*
 * Shows a group's members in a RecyclerView grid of GroupInfoCell views, followed by one trailing
 * "add" cell. setList copies the caller's list with the group owner moved to the front and stores
 * the GroupInfo used for owner checks. Each bind fills a cell from the member at that position and
 * reports clicks to the registered ItemClickListener. Clicks on the trailing cell carry an empty
 * id and uid 0.
 */
package me.garlenex.ui.im.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.im.GroupInfo;
import me.garlenex.ui.im.UserInfo;
import me.garlenex.ui.im.cell.GroupInfoCell;
import me.garlenex.utils.Logger;

public class GroupInfoAdapter extends RecyclerView.Adapter<GroupInfoAdapter.GroupInfoViewHolder> {

    private final List<UserInfo> items;
    private final Context context;
    private GroupInfo groupInfo;


    public GroupInfoAdapter(Context context) {

        this.context = context;
        this.items = new ArrayList<>();

    }

    /**
     * When the list or groupInfo is null or the list is empty, items ends up empty but the
     * previous groupInfo is kept.
     */
    public void setList(List<UserInfo> list, GroupInfo groupInfo) {

        if (!items.isEmpty()) {
            items.clear();
        }
        List<UserInfo> sortOwnerFirst = sortOwnerFirst(list, groupInfo);
        if (sortOwnerFirst != null) {
            items.addAll(sortOwnerFirst);
            this.groupInfo = groupInfo;
        }
        notifyDataSetChanged();
    }

    public void setBaseActivity(BaseActivity baseActivity) {
    }

    /**
     * Builds a new list rather than reordering the caller's. For example, [a, b(owner), c] becomes
     * [b, a, c]. If several entries match the owner, the last match ends up first. Null entries
     * are kept in their relative order.
     */
    private List<UserInfo> sortOwnerFirst(List<UserInfo> infoList, GroupInfo groupInfo) {
        if (infoList == null || infoList.isEmpty() || groupInfo == null) {
            return null;
        }
        List<UserInfo> infos = new ArrayList<>();
        for (UserInfo info : infoList) {
            if (info != null && info.getId().equals(groupInfo.getOwner())) {
                infos.add(0, info);
            } else {
                infos.add(info);
            }
        }
        return infos;
    }

    @Override
    public GroupInfoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new GroupInfoViewHolder(new GroupInfoCell(context));
    }

    @Override
    public void onBindViewHolder(GroupInfoViewHolder groupInfoViewHolder, int i) {
        groupInfoViewHolder.setData(i);
    }


    @Override
    public int getItemCount() {
        // Reserves one extra row for the "add" cell, so three members give four rows with the add
        // cell at index 3. An empty list shows no rows at all, not even the add cell.
        return items.size() == 0 ? 0 : items.size() + 1;
    }


    private boolean isOwner(UserInfo info) {
        return groupInfo != null && info.getId().equals(groupInfo.getOwner());
    }


    /**
     * Declared as an inner class so it can read the adapter's items, groupInfo and listener.
     */
    public class GroupInfoViewHolder extends RecyclerView.ViewHolder {

        private final GroupInfoCell cell;

        public GroupInfoViewHolder(GroupInfoCell cell) {
            super(cell);
            this.cell = cell;
        }


        public void setData(final int position) {
            if (position == getItemCount() - 1) {
                cell.setAvatar(R.mipmap.ic_profile_btn_add_cricle);
                cell.setNickName(LocaleController.getString(R.string.add));
            } else {
                UserInfo info = items.get(position);
                if (info != null) {
                    // The admin flag is set on both branches because a recycled cell may still
                    // carry the previous member's flag.
                    if (isOwner(info)) {
                        cell.setAdmin(true);
                        Logger.logDebug("GroupInfoAdapter","isAdmin:"+position);
                    }else {
                        cell.setAdmin(false);
                    }
                    // If either field is missing, both views are handed to UserInfo.into to fill
                    // instead of being set directly.
                    if (TextUtils.isEmpty(info.getAvatar()) || TextUtils.isEmpty(info.getNickname())) {
                        info.into(cell.getAvatarView(), cell.getNickNameView(), null, true);
                    }else {
                        cell.setAvatar(info.getAvatar());
                        cell.setNickName(info.getNickname());
                    }
                }
            }

            // The listener is replaced on every bind, so it always reports the position of the
            // current binding.
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        if (position == getItemCount() - 1) {
                            clickListener.ClickItem(position, "", 0);
                        } else {
                            clickListener.ClickItem(position, items.get(position).getId(), items.get(position).getUid());
                        }
                    }
                }
            });
        }

    }

    private ItemClickListener clickListener;

    public void setClickItemListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ItemClickListener {
        void ClickItem(int itemPosition, String uuid, int uid);
    }

}
