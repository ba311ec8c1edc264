/*
 * Shows the user's bill records in a paged list that loads 30 at a time from the API. onCreateView
 * builds the list, registers itself as the list's load listener and fetches the first page.
 * onRefresh and onMore then move the shared offset and call loadRecords again, and its callback
 * either replaces or appends rows depending on whether offset is zero. BillAdapter turns each
 * RecordHistory into a BillCell.
 */
package me.garlenex.ui.activities;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.models.RecordHistory;
import me.garlenex.ui.adapters.CellAdapter;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.cells.BillCell;
import me.garlenex.ui.components.LoadRecyclerView;

public class BillActivity extends BaseFragment2 implements LoadRecyclerView.LoadListener {

    private LoadRecyclerView recordList;
    /**
     * Offset of the next page to request; 0 means the first page and each onMore adds 30, so after
     * two calls it is 60 and loadRecords passes 60 with the fixed 30.
     */
    private int offset = 0;

    @Override
    public boolean onFragmentCreate() {
        return super.onFragmentCreate();
    }

    @Override
    public String Tag() {
        return "BillActivity";
    }

    @Override
    protected View onCreateView(Context context) {
        setTitle(LocaleController.getString(R.string.bill));
        RelativeLayout baseLayout = new RelativeLayout(context);
        recordList = new LoadRecyclerView(context);
        recordList.setOnListener(this);
        baseLayout.addView(recordList, LayoutHelper.createRelative(-1, -1));
        recordList.setAdapter(new BillAdapter(context));
        loadRecords();
        return baseLayout;
    }

    private void loadRecords() {
        // The callback stops the list's loading state first in both branches, so a failed request
        // does not leave the list loading. Errors that handlerError does not take care of are
        // shown as an alert with the server's message.
        ApplicationLoader.apiClient(classGuid).GetRecordHistory(offset, 30,
                new ApiClient.ResponseCallback() {
                    @Override
                    public void onResponse(CcApiResult result) {
                        recordList.cancelLoading();
                        if (result.isOk()) {
                            CcApiResult.ResultRecordHistoryPage page = (CcApiResult.ResultRecordHistoryPage) result.getData();
                            List<RecordHistory> data = page.getItems();
                            // At offset 0 the page replaces the whole list (first load or
                            // refresh); any later offset appends to the rows already shown.
                            if(offset == 0){
                                recordList.setList(data);
                            }else{
                                recordList.addList(data);
                            }
                            recordList.setTotal(page.getTotal());
                        } else {
                            if (!handlerError(result.getErrno())) {
                                getAlertDialog().show(result.getMessage());
                            }
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        offset = 0;
        loadRecords();
    }

    @Override
    public void onMore() {
        offset += 30;
        loadRecords();
    }

    private class BillAdapter extends CellAdapter {

        BillAdapter(Context context) {
            super(context);
        }

        @Override
        public View setViewCell(int position) {
            return new BillCell(context);
        }

        @Override
        public void setData(Object data, View view, int position) {
            // Each row's data is cast to RecordHistory, and the record's type string is shown as
            // the cell's name.
            RecordHistory record = (RecordHistory) data;
            BillCell billCell = (BillCell) view;
            billCell.setDate(record.getCreate_time());
            billCell.setMoney(record.getM_money());
            billCell.setName(record.getType());
        }
    }
}
