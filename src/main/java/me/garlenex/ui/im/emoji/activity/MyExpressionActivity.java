/*
 * Tab page that lists the downloaded packs from ExpressionManager.expressions and lets the user
 * drag them to reorder or swipe one away, using ItemTouchHelper. Each swap made while dragging is
 * sent to ExpressionDBManager.sortExpreesion, and ExpressionManager.refresh runs once the gesture
 * ends. init rebuilds the list; the constructor calls it, and so does the fragment on every
 * expressionChanged.
 */
package me.garlenex.ui.im.emoji.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.garlenex.storage.ExpressionDBManager;
import me.garlenex.ui.adapters.CellAdapter;
import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.cells.ExpressStoreItem;
import me.garlenex.ui.components.ItemTouchCallback;
import me.garlenex.ui.components.LoadRecyclerView;
import me.garlenex.ui.im.emoji.ExpressionManager;
import me.garlenex.utils.Logger;

public class MyExpressionActivity extends FrameLayout {
    private LoadRecyclerView recyclerView;
    /**
     * A filtered working list that is reused: init clears it and fills it again rather than
     * creating a new one.
     */
    private final List<ExpressionManager.Expression2> expressions = new ArrayList<>();
    private BaseActivity activity;

    public MyExpressionActivity(Context context, BaseActivity activity) {
        super(context);

        this.activity = activity;

        recyclerView = new LoadRecyclerView(context);
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);

        addView(recyclerView, LayoutHelper.createFrame(-1, -1));

        MyExpressionAdapter adapter = new MyExpressionAdapter(context);
        recyclerView.setAdapter(adapter);
        ItemTouchCallback callback = new ItemTouchCallback(adapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        // The helper is attached to the inner RecyclerView of LoadRecyclerView; ItemTouchCallback
        // passes move, dismiss, select and clear events to the adapter's ItemMoveListener methods.
        helper.attachToRecyclerView(recyclerView.getRecyclerView());

        init();
    }

    public void init(){
        List<ExpressionManager.Expression2> list = ExpressionManager.expressions;
        if(!expressions.isEmpty())
            expressions.clear();
        if(list != null && !list.isEmpty()){
            for(ExpressionManager.Expression2 val : list){
                // Only packs reported as downloaded are listed; others in ExpressionManager stay
                // hidden.
                if(ExpressionManager.isDownloaed(val)){
                    expressions.add(val);
                }
            }
        }
        recyclerView.cancelLoading();
        recyclerView.setList(expressions);

    }

    private class MyExpressionAdapter extends CellAdapter implements ItemTouchCallback.ItemMoveListener{

        MyExpressionAdapter (Context context) {
            super(context);
        }

        @Override
        public View setViewCell (int viewType) {
            return new ExpressStoreItem(context);
        }

        @Override
        public void setData (Object o, View view, int viewType) {
            ExpressionManager.Expression2 expression = (ExpressionManager.Expression2)o;
            ExpressStoreItem item = (ExpressStoreItem) view;
            item.setBaseActivity(activity);
            item.setData(expression, 1);
        }

        @Override
        public void onItemMove (RecyclerView.ViewHolder sourceViewHolder, RecyclerView.ViewHolder targetViewHolder) {

            // The items are read after the swap. With A at 1 and B at 2, dragging B onto A swaps
            // them, so from is A (now at 2) and to is B, and sortExpreesion receives (A.id, B.id).
            int mfp = sourceViewHolder.getAdapterPosition();
            int mtp = targetViewHolder.getAdapterPosition();


            // The bounds check keeps swap and get from going past the end of data.
            if(mfp < data.size() && mtp < data.size()){
                Collections.swap(data, mfp, mtp);
                notifyItemMoved(mfp, mtp);

                Logger.logDebug("dev","mfp:"+mfp+" ,mtp:"+mtp);
                if(mfp != RecyclerView.NO_POSITION && mtp != RecyclerView.NO_POSITION){
                    ExpressionManager.Expression2 from = (ExpressionManager.Expression2)data.get(mfp);
                    ExpressionManager.Expression2 to = (ExpressionManager.Expression2)data.get(mtp);
                    ExpressionDBManager.sortExpreesion(from.expressionId, to.expressionId);
                }
            }
            // Undoes the 1.2x enlargement that onItemSelect applied.
            sourceViewHolder.itemView.setScaleX(1.0f);
            sourceViewHolder.itemView.setScaleY(1.0f);

        }

        @Override
        public void onItemDissmiss (RecyclerView.ViewHolder viewHolder) {
            // Removes the item from the adapter's data only; nothing is written to
            // ExpressionDBManager here.
            int positon = viewHolder.getAdapterPosition();
            data.remove(positon);
            notifyItemRemoved(positon);
        }

        @Override
        public void onItemSelect (RecyclerView.ViewHolder viewHolder) {
            // Enlarges the held item while it is dragged; onItemMove and onItemClear set it back
            // to 1.0.
            viewHolder.itemView.setScaleX(1.2f);
            viewHolder.itemView.setScaleY(1.2f);
        }

        @Override
        public void onItemClear (RecyclerView.ViewHolder viewHolder) {
            viewHolder.itemView.setScaleX(1.0f);
            viewHolder.itemView.setScaleY(1.0f);
            // ExpressionManager.refresh runs once per finished gesture instead of once per swap.
            ExpressionManager.refresh(null, true);
        }
    }
}
