/*
 * Lays out a sticker picker as a vertical stack: a 42-high bar holding a centered hide button,
 * above a five-column grid of stickers. The grid is a RecyclerView driven by a StickerAdapter
 * built over StickerSource.defaultSource. The hide button's StickerHideListener and the adapter
 * both receive this layout, and outside code sets an OnStickerListener on it.
 */
package me.garlenex.ui.kiwi.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;

public class StickerLayout extends LinearLayout {

    /**
     * Public so outside code can reach the adapter created in the constructor.
     */
    public StickerAdapter mAdapter;
    OnStickerListener onStickerListener;
    Context mContext;

    public void setOnStickerListener(OnStickerListener onStickerListener) {
        this.onStickerListener = onStickerListener;
    }

    public StickerLayout(Context context) {
        super(context);
        this.mContext = context;
        setOrientation(VERTICAL);
        LinearLayout ll = new LinearLayout(context);
        ll.setGravity(Gravity.CENTER);
        addView(ll, LayoutHelper.createLinear(-1, 42));
        ImageView hideButton = new ImageView(context);
        hideButton.setBackgroundDrawable(Theme.createBarSelectorDrawable());
        hideButton.setImageResource(R.mipmap.ic_camera_hide);
        hideButton.setScaleType(ImageView.ScaleType.CENTER);
        // StickerHideListener is given this layout rather than the button.
        hideButton.setOnClickListener(new StickerHideListener(this));
        ll.addView(hideButton, LayoutHelper.createLinear(40, 40));
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Five columns per row, scrolled vertically; WRAP_CONTENT height lets the grid size itself
        // to the stickers below the bar.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        addView(recyclerView);
        mAdapter = new StickerAdapter(this, StickerSource.defaultSource);
        recyclerView.setAdapter(mAdapter);
    }
}
