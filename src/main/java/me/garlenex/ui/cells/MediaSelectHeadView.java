/*
 * Shows the selected moment media as a horizontal, 90dp-tall strip of thumbnails, or a centered
 * hint text when there are none. The host passes the list in through setList. The view keeps its
 * own copy in curMomentPhotos, which the inner adapter reorders on drag and shrinks on item click
 * or swipe. A click removes that item and reports it through onChange, and the end of a drag
 * reports the current order through onSourceChange. setList and the adapter's binding share the
 * canAnim flag, so bound cells have their touch-down animation reset only after an update that
 * grew the list.
 */
package me.garlenex.ui.cells;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.models.MomentMedia;
import me.garlenex.ui.adapters.CellAdapter;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.components.ItemTouchCallback;
import me.garlenex.ui.components.RoundedImageView;
import me.garlenex.utils.AndroidUtilities;

public class MediaSelectHeadView extends FrameLayout {
    private final RecyclerView mRecyclerView;
    private final MediaAdapter myAdapter;
    private final TextView textView;
    /**
     * True only when the last setList grew the list, and set back to false by a click removal;
     * setData reads it to decide whether to reset each bound cell's touch-down animation.
     */
    private boolean canAnim;
    /**
     * 获取当前发的图片
     */
    private List<MomentMedia> curMomentPhotos = new ArrayList<>();
    /**
     * May stay null; each call site checks before notifying.
     */
    private OnDataChangeListener onDataChangeListener;

    public MediaSelectHeadView(Context context) {
        super(context);
        // Cells are 80dp wide, so several fit across and the strip scrolls horizontally inside
        // this fixed height.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(90)));
        mRecyclerView = new RecyclerView(context);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        // Hidden until a nonempty list arrives; changeUI switches between it and the hint text.
        mRecyclerView.setVisibility(View.GONE);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        addView(mRecyclerView, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL));
        myAdapter = new MediaAdapter(context);
        myAdapter.setOnListener(new CellAdapter.OnItemClickListener() {
            @Override
            public void click(Object data) {
                // remove(Object) matches by equals; when the item is absent the list is unchanged,
                // but it is still rebound and the listener still gets the clicked data.
                if (curMomentPhotos.contains(data)) {
                    curMomentPhotos.remove(data);
                }
                // Cleared so the rebind after a removal does not reset cell animations.
                canAnim = false;
                myAdapter.setList(curMomentPhotos);
                changeUI(curMomentPhotos.isEmpty());
                if (null != onDataChangeListener) {
                    onDataChangeListener.onChange((MomentMedia) data);
                }
            }
        });
        mRecyclerView.setAdapter(myAdapter);
        textView = new TextView(context);
        textView.setText(LocaleController.getString(R.string.moment_photo));
        textView.setTextSize(14);
        textView.setLineSpacing(2, 1.2f);
        textView.setTextColor(Color.argb(255, 142, 142, 148));
        textView.setGravity(Gravity.CENTER);
        addView(textView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Routes drag gestures on the list to the adapter's move, dismiss, select and clear
        // callbacks.
        ItemTouchCallback itemTouchCallback = new ItemTouchCallback(myAdapter);
        itemTouchCallback.setLeftAndRightMove(true);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    public void setOnDataChangeListener(OnDataChangeListener listener) {
        onDataChangeListener = listener;
    }

    /**
     * A null list is ignored entirely. The adapter is handed the caller's list, while
     * curMomentPhotos holds a separate copy, which is why moves swap both. Example: with 2 items
     * shown and 5 passed, canAnim becomes true and positions 2 to 4 are announced as inserted;
     * passing 5 again or 3 triggers a full refresh.
     */
    public void setList(List<MomentMedia> list) {
        if (null != list) {
            int oldSize = curMomentPhotos.size();
            canAnim = oldSize < list.size();
            curMomentPhotos.clear();
            curMomentPhotos.addAll(list);
            myAdapter.setList(list, false);
            if (canAnim) {
                // Treats the first oldSize entries as unchanged and announces only the new tail.
                myAdapter.notifyItemRangeInserted(oldSize, list.size() - oldSize);
            } else {
                myAdapter.notifyDataSetChanged();
            }
            changeUI(list.isEmpty());
        }
    }

    /**
     * The flag means the list is empty: true shows the hint and hides the strip.
     */
    private void changeUI(boolean isAnim) {
        if (isAnim) {
            mRecyclerView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
        }
    }


    /**
     * 开始播放动画
     *
     * @param v 动画view
     */
    public static void startAnim(final View v) {
        // Enlarges both axes from 1 to 1.2 together over 200 ms; the view stays enlarged until
        // resetAnim reverses it.
        ObjectAnimator o1 = ObjectAnimator.ofFloat(v, "scaleY", 1f, 1.2f);
        ObjectAnimator o2 = ObjectAnimator.ofFloat(v, "scaleX", 1f, 1.2f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(200);
        set.play(o1).with(o2);
        set.start();
    }

    /**
     * 重置动画
     *
     * @param v 动画view
     */
    public void resetAnim(final View v) {
        // Mirrors startAnim, shrinking both axes from 1.2 back to 1 over 200 ms.
        ObjectAnimator o1 = ObjectAnimator.ofFloat(v, "scaleY", 1.2f, 1f);
        ObjectAnimator o2 = ObjectAnimator.ofFloat(v, "scaleX", 1.2f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(200);
        set.play(o1).with(o2);
        set.start();
    }

    /**
     * Builds a MediaItemView per cell and binds each one's image path, and takes the drag
     * callbacks, keeping curMomentPhotos and the adapter's own data in the same order and
     * enlarging a cell while it is held.
     */
    private class MediaAdapter extends CellAdapter implements ItemTouchCallback.ItemMoveListener {

        public MediaAdapter(Context context) {
            super(context);
        }

        @Override
        public View setViewCell(int position) {
            return new MediaItemView(context);
        }

        @Override
        public void setData(Object data, View view, int position) {

            if (data != null && view != null) {
                MomentMedia item = (MomentMedia) data;
                MediaItemView itemView = (MediaItemView) view;
                if (canAnim) {
                    AndroidUtilities.resetActionDownAnim(itemView);
                }
                itemView.setImage(item.filePath);
            }
        }

        @Override
        public void onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            int fromPosition = srcHolder.getAdapterPosition();
            int toPosition = targetHolder.getAdapterPosition();
            // Both positions are checked against curMomentPhotos before swapping. Example:
            // dragging item 0 over item 1 swaps entries 0 and 1 in both lists and animates a move
            // from 0 to 1.
            if (fromPosition < curMomentPhotos.size() && toPosition < curMomentPhotos.size()) {
                Collections.swap(curMomentPhotos, fromPosition, toPosition);
                Collections.swap(data, fromPosition, toPosition);
                notifyItemMoved(fromPosition, toPosition);
            }
        }

        @Override
        public void onItemDissmiss(RecyclerView.ViewHolder srcHolder) {
            int position = srcHolder.getAdapterPosition();
            // Removes the entry from the view's copy by index and animates its removal.
            curMomentPhotos.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public void onItemSelect(RecyclerView.ViewHolder srcHolder) {
            // Enlarges the held cell; onItemClear shrinks it back when the gesture ends.
            startAnim(srcHolder.itemView);
        }

        @Override
        public void onItemClear(RecyclerView.ViewHolder srcHolder) {
            resetAnim(srcHolder.itemView);
            // Passes the live curMomentPhotos list, in its order after any swaps during the drag.
            if (null != onDataChangeListener) {
                onDataChangeListener.onSourceChange(curMomentPhotos);
            }
        }
    }

    /**
     * 图片删除回调接口
     */
    public interface OnDataChangeListener {
        /**
         * 图片改变
         *
         * @param selectPath 获取当前要删除的图片
         */
        void onChange(MomentMedia selectPath);

        /**
         * 图片改变源
         *
         * @param list 获取当前的集合
         */
        void onSourceChange(List<MomentMedia> list);
    }

    /**
     * One 80dp-wide cell holding a centered 68dp photo with 3dp rounded corners and a delete icon
     * pinned to its top-right corner.
     */
    private class MediaItemView extends FrameLayout {
        private final ImageView deleteView;
        private final RoundedImageView photoView;

        public MediaItemView(Context context) {
            super(context);
            setLayoutParams(new ViewGroup.LayoutParams(AndroidUtilities.dp(80), ViewGroup.LayoutParams.MATCH_PARENT));
            photoView = new RoundedImageView(context);
            photoView.setCornerRadiiDP(AndroidUtilities.dp(3), AndroidUtilities.dp(3), AndroidUtilities.dp(3), AndroidUtilities.dp(3));
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(photoView, LayoutHelper.createFrame(68, 68, Gravity.CENTER));
            deleteView = new ImageView(context);
            deleteView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            deleteView.setImageResource(R.mipmap.ic_media_delete);
            addView(deleteView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT, 0, 9, 4, 0));
        }

        public void setImage(String file) {
            // Glide loads the image at the given path into the rounded photo view.
            ApplicationLoader.glideManager.load(file).into(photoView);
        }
    }
}
