/*
 * Every row is an ExpressStoreItem, and setData picks how to fill it from the class of the row
 * object.
 */
package me.garlenex.ui.adapters;

import android.content.Context;
import android.view.View;

import me.garlenex.models.Expression;
import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.cells.ExpressStoreItem;
import me.garlenex.ui.im.emoji.ExpressionManager;

/**
 * List of sticker sets: those of the store (REMOTE, Expression rows) or the downloaded ones (LOCAL, Expression2 rows).
 */
public class ExpressionStoreAdapter extends CellAdapter {

    public enum Type {
        REMOTE, LOCAL
    }

    private final BaseActivity activity;
    private final Type type;

    public ExpressionStoreAdapter(Context context, BaseActivity activity, Type type) {
        super(context);
        this.activity = activity;
        this.type = type;
    }

    @Override
    public View setViewCell(int viewType) {
        return new ExpressStoreItem(context);
    }

    @Override
    public void setData(Object data, View view, int position) {
        ExpressStoreItem item = (ExpressStoreItem) view;
        item.setBaseActivity(activity);
        // An Expression row is always shown as remote. An Expression2 row is shown as local only
        // when the adapter was built with Type.LOCAL. Objects of any other class are not bound.
        if (data instanceof Expression) {
            item.setData((Expression) data, ExpressStoreItem.TYPE_REMOTE);
        } else if (data instanceof ExpressionManager.Expression2) {
            item.setData((ExpressionManager.Expression2) data, type == Type.LOCAL ? ExpressStoreItem.TYPE_LOCAL : ExpressStoreItem.TYPE_REMOTE);
        }
    }
}
