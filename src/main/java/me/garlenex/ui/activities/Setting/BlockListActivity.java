/*
 * Shows the blocked users as a paged list and lets the user unblock them. onCreateView attaches a
 * LoadRecyclerView with this fragment as its load listener and fetches the first page. onRefresh
 * and onMore reset or advance the shared offset and call loadBlacklist, whose callback replaces or
 * extends the list depending on that offset. Tapping a row asks for confirmation, then calls
 * RemoveBlacklist and, on success, removes the user locally.
 */
package me.garlenex.ui.activities.Setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.apis.elements.UidParams;
import me.garlenex.apis.params.PagedParams;
import me.garlenex.models.User;
import me.garlenex.ui.adapters.CellAdapter;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.cells.FriendCell;
import me.garlenex.ui.components.ConfirmDialog;
import me.garlenex.ui.components.LoadRecyclerView;

public class BlockListActivity extends BaseFragment2 implements LoadRecyclerView.LoadListener {
    private LoadRecyclerView recyclerView;
    /**
     * Index of the first item to request. It moves in steps of 30, matching the limit in
     * loadBlacklist: refresh sets it to 0, and two onMore calls make it 60, which asks for items
     * 60 to 89.
     */
    private int offset = 0;

    @Override
    public String Tag() {
        return "BlockListActivity";
    }

    @Override
    public boolean onFragmentCreate() {
        return super.onFragmentCreate();
    }

    @Override
    public View onCreateView(Context c) {
        setTitle(LocaleController.getString(R.string.block_list));
        final RelativeLayout mainLay = new RelativeLayout(c);
        mainLay.setLayoutParams(LayoutHelper.createRelative(-1, -1));

        recyclerView = new LoadRecyclerView(c);
        recyclerView.setOnListener(this);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        mainLay.addView(recyclerView);

        recyclerView.setAdapter(new BlockUserAdapter(c));
        // The first load runs with offset 0, so its result replaces the list.
        loadBlacklist();

        return mainLay;
    }

    //  加载黑名单
    private void loadBlacklist() {
        PagedParams p = new PagedParams();
        p.setOffset(offset);
        p.setLimit(30);
        ApplicationLoader.apiClient(requestTag).ListBlacklist(p, new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(CcApiResult result) {
                // Called before checking the result, so the loading state ends on both success and
                // error.
                recyclerView.cancelLoading();
                if (result.isOk()) {
                    CcApiResult.ResultUserPage data = (CcApiResult.ResultUserPage) result.getData();
                    List<User> users = data.getItems();
                    // Reads the offset when the response arrives. At 0 the page replaces the list,
                    // so a refresh discards old rows; later pages are appended.
                    if (offset == 0) {
                        recyclerView.setList(users);
                    } else {
                        recyclerView.addList(users);
                    }
                    recyclerView.setTotal(data.getTotal());
                } else {
                    // The alert with the server message is shown only when handlerError returns
                    // false for this error number.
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
        loadBlacklist();
    }

    @Override
    public void onMore() {
        // Each call moves one page of 30 ahead. For example, 0 becomes 30 and the request then
        // asks for items 30 to 59.
        offset += 30;
        loadBlacklist();
    }

    // 显示解除黑名单的确认弹框
    private void confirmUnblock(final User user) {
        // Only the primary button acts. Close and secondary do nothing, and the prompt text
        // includes the user's nickname.
        getConfirmDialog().setOnConfrimListener(new ConfirmDialog.ConfirmListener() {

            @Override
            public void onClose() {
            }

            @Override
            public void onPrimary() {
                // The loading dialog stays up until the response callback calls dismissDialog.
                getLoadingDialog().show();
                UidParams params = new UidParams();
                params.setUid(user.getUid());
                ApplicationLoader.apiClient(requestTag).RemoveBlacklist(params, new ApiClient.ResponseCallback() {
                    @Override
                    public void onResponse(CcApiResult result) {
                        dismissDialog();
                        if (result.isOk()) {
                            // Only the local row is removed. The offset is not changed and no page
                            // is reloaded.
                            recyclerView.removeItem(user);
                        } else {
                            if (!handlerError(result.getErrno())) {
                                getAlertDialog().show(result.getMessage());
                            }
                        }
                    }
                });
            }

            @Override
            public void onSecondary() {

            }
        }).show(LocaleController.getString(R.string.tip_block_cancel, user.getNickname()));
    }

    private class BlockUserAdapter extends CellAdapter {
        public BlockUserAdapter(Context c) {
            super(c);
        }

        @Override
        public View setViewCell(int position) {
            // Every position gets the same FriendCell type, so setData can cast without checking.
            return new FriendCell(context);
        }

        @Override
        public void setData(Object o, View v, int position) {
            // Items come from setList and addList with List<User>, which is why the cast to User
            // holds.
            final User user = (User) o;
            FriendCell cell = (FriendCell) v;
            cell.setAvatar(user.getAvatar(), user.getGender());
            cell.setName(user.getNickname());
            // The listener is set again on each bind so it captures the user now shown in this
            // cell.
            cell.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmUnblock(user);
                }
            });
        }
    }
}
