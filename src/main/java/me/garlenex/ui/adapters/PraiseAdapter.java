package me.garlenex.ui.adapters;

import android.content.Context;
import android.view.View;

import java.util.List;

import me.garlenex.models.User;
import me.garlenex.ui.cells.FriendCell;

/**
 * The users who liked a moment (PeopleInfoDialog); a click gives the User to the listener.
 */
public class PraiseAdapter extends CellAdapter {

    public PraiseAdapter(Context context) {
        super(context);
    }

    public void setListener(OnItemClickListener listener) {
        setOnListener(listener);
    }

    /**
     * Appends a page of users; null empties the list (a new moment is shown).
     */
    @Override
    public void addList(List<?> list) {
        if (list == null) {
            data.clear();
            notifyDataSetChanged();
            return;
        }
        super.addList(list);
    }

    @Override
    public View setViewCell(int viewType) {
        return new FriendCell(context);
    }

    @Override
    public void setData(Object data, View view, int position) {
        User user = (User) data;
        FriendCell cell = (FriendCell) view;
        cell.setAvatar(user.getAvatar(), user.getGender());
        cell.setName(user.getNickname());
    }
}
