/*
 * Shows a paged list of withdrawal records, fetched 30 at a time from GetCashHistory into a
 * LoadRecyclerView. offset holds the start of the latest request: refresh resets it to 0 and
 * replaces the list, load-more advances it by 30 and appends, and a failed request moves it back.
 * DetailsAdapter draws each record as a cell showing the amount and date.
 */
package me.garlenex.ui.activities;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.models.CashHistory;
import me.garlenex.ui.adapters.CellAdapter;
import me.garlenex.ui.base.ActionBarFragment;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.cells.WithdrawalsDetailsCell;
import me.garlenex.ui.components.LoadRecyclerView;
import me.garlenex.utils.TimeUtils;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

public class WithdrawalsDetailsFragment extends ActionBarFragment implements LoadRecyclerView.LoadListener {

    private LoadRecyclerView recyclerView;
    /**
     * Index of the first record in the latest request. It always moves in steps of 30, matching
     * the page size passed to GetCashHistory.
     */
    private int offset = 0;

    @Override
    public String Tag() {
        return "WithdrawalsDetailsActivity";
    }

    @Override
    public boolean onFragmentCreate() {
        return super.onFragmentCreate();
    }

    @Override
    protected View onCreateView(Context context) {
        this.setActionBarTitle(LocaleController.getString(R.string.withdrawal_detail));
        RelativeLayout mainLayout = new RelativeLayout(context);

        LinearLayout v = new LinearLayout(context);
        mainLayout.addView(v, LayoutHelper.createRelative(MATCH_PARENT,
                MATCH_PARENT));

        recyclerView = new LoadRecyclerView(context);
        recyclerView.setOnListener(this);
        v.addView(recyclerView, LayoutHelper.createLinear(MATCH_PARENT, MATCH_PARENT));

        recyclerView.setAdapter(new DetailsAdapter(context));

        // The first page is requested as soon as the view is built, with offset 0.
        loadHistory();
        return mainLayout;
    }

    private void loadHistory() {
        ApplicationLoader.apiClient(requestTag)
                .GetCashHistory(offset, 30, new ApiClient.ResponseCallback() {
                    @Override
                    public void onResponse(CcApiResult result) {
                        // The loading indicator is stopped first, so it ends whether the request
                        // succeeded or failed.
                        recyclerView.cancelLoading();
                        if (result.isOk()) {
                            CcApiResult.ResultCashHistoryPage data = (CcApiResult.ResultCashHistoryPage) result.getData();
                            List<CashHistory> list = data.getItems();
                            // Offset 0 replaces the list, so a refresh drops older pages. Any
                            // other offset appends the new records. The total tells the list when
                            // there is nothing more to load.
                            if (offset == 0) {
                                recyclerView.setList(list);
                            } else {
                                recyclerView.addList(list);
                            }
                            recyclerView.setTotal(data.getTotal());
                        } else {
                            // A failed load-more moves the offset back. For example, a failure at
                            // 60 returns it to 30, so the next onMore asks for 60 again.
                            if (offset > 0) {
                                offset -= 30;
                            }
                            // handlerError gets the first chance at the error code. Only codes it
                            // does not handle show the server message in a dialog.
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
        loadHistory();
    }

    @Override
    public void onMore() {
        offset += 30;
        loadHistory();
    }

    private class DetailsAdapter extends CellAdapter {
        DetailsAdapter(Context context) {
            super(context);
        }

        @Override
        public View setViewCell(int type) {
            return new WithdrawalsDetailsCell(context);
        }

        @Override
        public void setData(Object data, View v, int type) {
            CashHistory item = (CashHistory) data;
            WithdrawalsDetailsCell cell = (WithdrawalsDetailsCell) v;
            // The localized withdrawal label is joined directly to the real money value, with no
            // separator added.
            cell.setTitle(LocaleController.getString(R.string.withdrawal) + item.getReal_money());
            cell.setTime(TimeUtils.getGiftDate(item.getUpdate_time()));
        }
    }
}
