/*
 * Feeds a RecyclerView with the notes the current user picked up, one PickNoteCell per row. The
 * thrower's avatar, name, balloon colour, place, time, words and picture come from the Note. The
 * picker's side is filled from the signed-in user. A long press on the row or its picture opens a
 * one-item sheet, whose choice goes to the PickNoteListener set by setListener. setData replaces
 * the whole list and redraws it.
 */
package me.garlenex.ui.note.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.models.Note;
import me.garlenex.ui.components.ActionSheetDialog;
import me.garlenex.ui.note.cell.PickNoteCell;

/**
 * The notes I picked up: each row shows who threw the note, where and when, its words and picture, and when I
 * picked it up. A long press offers to delete it.
 */
public class PickNoteAdapter extends RecyclerView.Adapter<PickNoteAdapter.Holder> {

    private final Context mContext;
    /**
     * This list is replaced, not copied, by setData; a null value counts as zero rows.
     */
    private List<Note> notes = new ArrayList<>();
    private PickNoteListener listener;

    public PickNoteAdapter(Context context) {
        mContext = context;
    }

    public void setListener(PickNoteListener listener) {
        this.listener = listener;
    }

    public void setData(List<Note> notes) {
        this.notes = notes;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(new PickNoteCell(mContext));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Note note = notes.get(position);
        PickNoteCell cell = (PickNoteCell) holder.itemView;

        // When the thrower has no avatar, the default avatar resource is used.
        cell.setAvatarViewResource(note.getAvatar(), R.mipmap.ic_default_avatar);
        cell.setNameText(note.getNickname());
        cell.setBallonColor(note.getColor(), note.getAddress(), note.getCreated(), true);
        cell.setContent(note.getContent());
        cell.setImageUrl(note.getLarge_pic_name());

        // The picker shown in each row is the signed-in user; without one, that avatar and name
        // are skipped, but the pick time is still set.
        UserSession.CurrentUser user = UserSession.getCurrentUser();
        if (user != null) {
            cell.setMyImageResource(user.userAvatar);
            cell.setPickName(user.userName);
        }
        cell.setPickTime(note.getPick_time());

        // One listener serves the row and its picture; returning true consumes the press.
        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                confirmDelete(note);
                return true;
            }
        };
        cell.setOnLongClickListener(longClickListener);
        cell.setImageOnLongClickListener(longClickListener);
    }

    /**
     * Only item id 1, the single "delete" entry, is passed on, and only when a listener is set.
     */
    final void confirmDelete(final Note note) {
        ActionSheetDialog dialog = new ActionSheetDialog(mContext);
        dialog.addSubItem(1, LocaleController.getString(R.string.delete), 0);
        dialog.setOnItemClickListener(new ActionSheetDialog.OnItemClickListener() {
            @Override
            public void onClick(int which) {
                if (which == 1 && listener != null) {
                    listener.onDeleteNote(note);
                }
            }
        });
        dialog.show();
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return notes == null ? 0 : notes.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
