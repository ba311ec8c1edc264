/*
 * Feeds a RecyclerView with the notes the current user threw, one MyNotesCell per row. setData
 * swaps in a new list and redraws every row. onBindViewHolder fills a cell from its Note and from
 * the signed-in user. A long press on the row or on its picture opens a one-item action sheet, and
 * choosing that item is passed to the MyNoteListener given to setListener. The adapter never
 * removes a note from its list itself.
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
import me.garlenex.ui.note.cell.MyNotesCell;

/**
 * The notes I threw: each row shows my note (where, when, its words and picture) and who picked it up and when,
 * or that it still waits. A long press offers to delete it.
 */
public class MyNoteAdapter extends RecyclerView.Adapter<MyNoteAdapter.Holder> {

    private final Context mContext;
    /**
     * setData stores the list it is given rather than copying it; a null list counts as zero rows.
     */
    private List<Note> notes = new ArrayList<>();
    private MyNoteListener listener;

    public MyNoteAdapter(Context context) {
        mContext = context;
    }

    public void setListener(MyNoteListener listener) {
        this.listener = listener;
    }

    public void setData(List<Note> notes) {
        this.notes = notes;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same cell type, so viewType is not read.
        return new Holder(new MyNotesCell(mContext));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Note note = notes.get(position);
        MyNotesCell cell = (MyNotesCell) holder.itemView;

        UserSession.CurrentUser user = UserSession.getCurrentUser();
        // With no signed-in user, the calls that set my avatar and name are skipped.
        if (user != null) {
            cell.setImageResource(user.userAvatar, R.mipmap.ic_default_avatar);
            cell.setMyName(user.userName);
        }
        cell.setDateAndAddress(note.getCreated(), note.getAddress());
        cell.setContent(note.getContent());
        cell.setBalloonColor(note.getColor(), true);
        cell.setImageUrl(note.getLarge_pic_name());

        // A pick_uid above 0 means someone has picked the note up, so their avatar, name and time
        // show. At 0 or below, the waiting text shows in the note's colour.
        if (note.getPick_uid() > 0) {
            cell.setPickAvatar(note.getPick_avatar());
            cell.setName(note.getPick_nickname());
            cell.setPickTime(note.getPick_time());
        } else {
            cell.setExporeTime(LocaleController.getString(R.string.note_wait_forever), note.getColor(), true);
        }

        // The same listener goes on the row and on its picture, so a long press on either opens
        // the same sheet. Returning true consumes the press.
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
     * The sheet has one entry, with id 1. Only that id reaches the listener, and nothing happens
     * when no listener is set.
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
        // A null list from setData yields no rows instead of a crash.
        return notes == null ? 0 : notes.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
