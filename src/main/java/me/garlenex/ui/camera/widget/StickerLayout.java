/*
 * Builds a sticker picker panel: a vertical layout with a thin toolbar holding a hide button,
 * above a five-column grid that lists every asset path in StickerAssets.stickerPaths. Each grid
 * cell loads its thumbnail through the application's Glide manager from an android_asset URL.
 * Tapping a cell loads the asset as a Bitmap through ImageUtils and hands it, with the cell
 * position, to the StickerListener. The listener is read at click time, so it can be set or
 * replaced after construction, and taps do nothing while it is null.
 */
package me.garlenex.ui.camera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import me.garlenex.ApplicationLoader;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.utils.ImageUtils;

public class StickerLayout extends LinearLayout {
    private final Context mContext;
    private StickerListener onStickerListener;

    public void setOnStickerListener(StickerListener onStickerListener) {
        this.onStickerListener = onStickerListener;
    }

    public StickerLayout(Context context) {
        super(context);
        mContext = context;
        setOrientation(VERTICAL);

        LinearLayout toolLayout = new LinearLayout(context);
        toolLayout.setGravity(Gravity.CENTER);
        addView(toolLayout, LayoutHelper.createLinear(-1, 42));

        ImageView hideBtn = new ImageView(context);
        hideBtn.setBackgroundDrawable(UiStyles.createBarSelectorDrawable());
        hideBtn.setImageResource(R.mipmap.ic_camera_hide);
        hideBtn.setScaleType(ImageView.ScaleType.CENTER);
        hideBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onStickerListener != null) {
                    onStickerListener.onHide();
                }
            }
        });
        toolLayout.addView(hideBtn, LayoutHelper.createLinear(40, 40));

        RecyclerView mRecyclerView = new RecyclerView(context);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the grid fills the width and its height
        // follows its content.
        mRecyclerView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        addView(mRecyclerView);
        // The adapter stores the StickerAssets.stickerPaths array reference itself. An entry's
        // index in that array is the id later passed to onSelect.
        StickerAdapter2 adapter = new StickerAdapter2(StickerAssets.stickerPaths);
        mRecyclerView.setAdapter(adapter);
    }


    public class StickerAdapter2 extends RecyclerView.Adapter<StickerAdapter2.StickerViewHolder> {

        /**
         * These are relative asset paths indexed by every view holder. The array must be non-null,
         * since getItemCount reads its length, and replacing it through setData redraws all cells.
         */
        private String[] items = new String[]{};

        public StickerAdapter2(String[] items) {
            this.items = items;
        }

        public void setData(String[] items) {
            this.items = items;
            notifyDataSetChanged();
        }


        @Override
        public int getItemCount() {
            return items.length;
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Each cell is a transparent frame 80 high with a 60x60 image centred inside, both
            // sizes given in LayoutHelper units.
            RelativeLayout layout = new RelativeLayout(mContext);
            layout.setBackgroundColor(0x00000000);
            layout.setLayoutParams(LayoutHelper.createLinear(-1, 80));
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            RelativeLayout.LayoutParams params = LayoutHelper.createRelative(60, 60);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.addView(imageView, params);
            return new StickerViewHolder(layout, imageView);
        }

        @Override
        public void onBindViewHolder(StickerViewHolder stickerViewHolder, int position) {
            stickerViewHolder.setData(position);
        }


        public class StickerViewHolder extends RecyclerView.ViewHolder {
            private final ImageView imageView;
            /**
             * This is the position of the item last bound to this holder. Recycled holders are
             * rebound, so the click handler reads this field when tapped instead of capturing a
             * position at creation.
             */
            private int position;

            public StickerViewHolder(RelativeLayout layout, ImageView imageView) {
                super(layout);
                this.imageView = imageView;
                layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onStickerListener != null) {
                            Bitmap bitmap = ImageUtils.getBitmapFromAsset(mContext, items[position]);
                            onStickerListener.onSelect(bitmap, position);
                        }
                    }
                });
            }

            public void setData(int position) {
                this.position = position;
                String path = "file:///android_asset/" + items[position];
                ApplicationLoader.glideManager.load(path).into(imageView);
            }
        }
    }

    public interface StickerListener {
        /**
         * id is the adapter position of the tapped cell, which is its index in the sticker path
         * array.
         */
        void onSelect(Bitmap bitmap, int id);

        void onHide();
    }
}
