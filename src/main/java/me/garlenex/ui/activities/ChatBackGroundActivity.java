/*
 * Lets the user choose a chat's background from a three-column grid. onCreateView builds the grid
 * and starts loadImages, whose reply fills images and redraws. Each bind compares an image with
 * the stored choice for this chat, so clicking an image only writes the preference and redraws.
 * setChatArgs must be called before the view is shown, or the key falls back to the shared
 * "chat_bg_".
 */
package me.garlenex.ui.activities;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.models.ChatBackImg;
import me.garlenex.storage.PrefsHelper;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.camera.PhotoSelectFragment;
import me.garlenex.ui.im.ContactInfo;
import me.garlenex.ui.im.cell.ChatBackCell;

/**
 * Chooses the background of one chat: the server's background pictures in a grid (the chosen one is
 * flagged), and a first "more" cell that picks a photo of the phone (PhotoSelectFragment, then
 * ChatBackGroundShowActivity). The choice is kept per chat under PrefsHelper key "chat_bg_" + chat id.
 */
public class ChatBackGroundActivity extends BaseFragment2 {

    private ContactInfo chatArgs;
    private final List<String> images = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public void setChatArgs(ContactInfo chatArgs) {
        this.chatArgs = chatArgs;
    }

    /**
     * Builds the preference key shared with ChatBackGroundShowActivity: a chat whose id is 42
     * gives "chat_bg_42", and a null chat gives the bare "chat_bg_".
     */
    static String prefKey(ContactInfo chat) {
        return "chat_bg_" + (chat != null ? chat.getId() : "");
    }

    @Override
    public String Tag() {
        return "ChatBackGroundActivity";
    }

    @Override
    public View onCreateView(final Context context) {
        setTitle(LocaleController.getString(R.string.chat_bg));
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutParams(LayoutHelper.createFrame(-1, -1f));
        recyclerView.setBackgroundColor(0xfff7f7f7);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ChatBackCell cell = new ChatBackCell(context);
                cell.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                ChatBackCell cell = (ChatBackCell) holder.itemView;
                // Position 0 is always the photo-picker cell; cells are recycled, so its flag is
                // cleared here in case the view last showed a flagged image.
                if (position == 0) {
                    cell.setAddMoreView();
                    cell.showFlag(false);
                    cell.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pickPhoto();
                        }
                    });
                    return;
                }
                // Image cells are shifted by one for the picker cell: position 3 shows
                // images.get(2).
                final String url = images.get(position - 1);
                cell.setImg(url);
                // Only the image equal to the stored value is flagged; a stored phone-photo file
                // URI matches no server URL, so then no cell is flagged.
                cell.showFlag(url.equals(PrefsHelper.getString(prefKey(chatArgs))));
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PrefsHelper.setString(prefKey(chatArgs), url);
                        // Redraws every cell so the old flag goes off and the new one comes on.
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public int getItemCount() {
                // One more than the images, so the picker cell exists even before the list loads
                // or when it is empty.
                return images.size() + 1;
            }
        };
        recyclerView.setAdapter(adapter);
        loadImages();
        return recyclerView;
    }

    private void pickPhoto() {
        PhotoSelectFragment fragment = new PhotoSelectFragment(true, new PhotoSelectFragment.PhotoSelectListener() {
            @Override
            public void selectPic(List<String> path, Point size) {
            }
        });
        // Hands the current chat to the picker so it is available along the photo path.
        fragment.setChatArgs(chatArgs);
        presentFragment(fragment);
    }

    private void loadImages() {
        ApplicationLoader.apiClient(requestTag).GetChatBackImgList(new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(CcApiResult result) {
                if (result.isOk()) {
                    // The cast relies on GetChatBackImgList putting a List of ChatBackImg in the
                    // result's data.
                    @SuppressWarnings("unchecked")
                    List<ChatBackImg> list = (List<ChatBackImg>) result.getData();
                    // Clearing before adding keeps a repeated load from duplicating entries; null
                    // data leaves only the picker cell.
                    images.clear();
                    if (list != null) {
                        for (ChatBackImg img : list) {
                            images.add(img.getUrl());
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else if (!handlerError(result.getErrno())) {
                    getAlertDialog().show(result.getMessage());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws after returning from another screen, which may have changed the stored choice;
        // adapter is null until onCreateView has run.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
