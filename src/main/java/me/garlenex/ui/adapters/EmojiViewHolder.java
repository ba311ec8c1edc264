/*
 * Binds one GiphyEmojiModel to the EmojiGifCell it wraps. setData loads the model's url into the
 * cell and sets a click listener that passes that same model on. The adapter's listener is read at
 * click time, so it may be set after binding, and a click while it is null does nothing.
 */
package me.garlenex.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import me.garlenex.models.GiphyEmojiModel;

/**
 * A row of EmojiSearchAdapter: shows the GIF and reports a click to the adapter's listener.
 */
class EmojiViewHolder extends RecyclerView.ViewHolder {

    private final EmojiSearchAdapter adapter;
    private final EmojiSearchAdapter.EmojiGifCell cell;

    EmojiViewHolder(EmojiSearchAdapter adapter, EmojiSearchAdapter.EmojiGifCell cell) {
        super(cell);
        this.adapter = adapter;
        this.cell = cell;
    }

    void setData(final GiphyEmojiModel model) {
        cell.setResource(model.getUrl());
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.listener != null) {
                    adapter.listener.onClick(model);
                }
            }
        });
    }
}
