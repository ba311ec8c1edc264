/*
 * Shows a three-column grid of recommended users as a last stop before account deletion, with a
 * title block above the grid and a red delete link below it. onCreateView builds the grid and
 * wraps the cell adapter in a SwipeLoadAdapter that carries the header and footer. It then lays a
 * centred loading view and a hidden empty-state cell over the grid and calls loadRecommendUsers,
 * which fills the adapter or reveals the empty cell. Tapping a user opens that user's profile, and
 * tapping the footer text goes through confirmDelete to DeleteAccountActivity or to a tip dialog.
 */
package me.garlenex.ui.activities.Setting;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.models.User;
import me.garlenex.ui.adapters.CellAdapter;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.cells.DefaultCell;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.ui.components.LoadingView;
import me.garlenex.ui.components.swipetoloadlayout.SwipeLoadAdapter;

public class DeleteAccountRecommendFragment extends BaseFragment2 {



    /**
     * Filled by loadRecommendUsers; the grid reads it only through the wrapping SwipeLoadAdapter,
     * never directly.
     */
    private RecommendUserAdapter adapter;

    private LoadingView loadingView;

    /**
     * Revealed both when the request returns no users and when it fails, so the screen never stays
     * as a blank grid.
     */
    private DefaultCell emptyView;

    @Override
    protected View onCreateView(Context context) {

        setTitle(LocaleController.getString(R.string.delete_account));

        FrameLayout frameLayout = new FrameLayout(context);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);

        RecyclerView recyclerView = new RecyclerView(context);

        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        frameLayout.addView(recyclerView, LayoutHelper.createFrame(-1, -1.0F));

        adapter = new RecommendUserAdapter(context);

        // The header and footer belong to this wrapper, not to adapter, so grid positions are
        // offset from positions in adapter's list.
        SwipeLoadAdapter swipeLoadAdapter = new SwipeLoadAdapter(adapter);

        DeleteAccountRecommendFragment.RecommendHeader recommendHeader = new RecommendHeader(context);

        DeleteAccountButton deleteAccountButton = new DeleteAccountButton(context);

        swipeLoadAdapter.addHeaderView(recommendHeader);

        swipeLoadAdapter.addFooterView(deleteAccountButton);



        recyclerView.setAdapter(swipeLoadAdapter);

        // The clicked item is cast to User, which holds because loadRecommendUsers only ever
        // passes a User list to setList.
        adapter.setOnListener(new CellAdapter.OnItemClickListener() {
            @Override
            public void click(Object object) {
                if(null != object){
                    User user = (User)object;
                    // The profile data is set before showProfile so the profile opens on the
                    // tapped user.
                    getVerticalLayout().setProfileData(user.getUid(), user.getAvatar());
                    getVerticalLayout().showProfile();
                }
            }
        });

        loadingView = new LoadingView(context);
        // Added after the grid, so it draws on top of it in the centre of the frame.
        frameLayout.addView(loadingView, LayoutHelper.createFrame(-2, -2, Gravity.CENTER));

        emptyView = new DefaultCell(context);
        emptyView.setVisibility(View.GONE);
        emptyView.setDefaultText(LocaleController.getString(R.string.no_data));
        frameLayout.addView(emptyView, LayoutHelper.createFrame(-2, -2, Gravity.CENTER));

        // Must stay after loadingView and emptyView are created, because the request and its
        // callback use both.
        loadRecommendUsers();


        return frameLayout;
    }

    @Override
    public String Tag() {
        return "DeleteAccountUserRecommend";
    }


    private void loadRecommendUsers(){

        loadingView.show();

        ApplicationLoader.apiClient(requestTag).RecommendUser(new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(CcApiResult ret) {

                // Hidden first in the callback, whatever the outcome, so the spinner never
                // outlives the request.
                loadingView.cancel();

                if(ret.isOk()){

                    // Unchecked cast: the data of a RecommendUser response is taken to be a list
                    // of User.
                    List<User> list = (List<User>)ret.getData();

                    if(null == list || list.isEmpty()){

                        emptyView.setVisibility(View.VISIBLE);

                    }
                    else {
                        // Reached only for a non-empty list, and emptyView stays hidden in that
                        // case.
                        adapter.setList(list);
                    }

                }
                else {

                    emptyView.setVisibility(View.VISIBLE);

                    // handlerError gets the error code first; the server message is shown in an
                    // alert only when it returns false.
                    if (!handlerError(ret.getErrno())) {

                        getAlertDialog().show(ret.getMessage());

                    }

                }

            }
        });

    }

    private class RecommendUserAdapter extends CellAdapter {

        public RecommendUserAdapter(Context context) {
            super(context);
        }

        @Override
        public View setViewCell(int type) {
            // Every view type gets the same cell class, so setData can always cast the view to
            // RecommendUserCell.
            return new RecommendUserCell(context);
        }

        @Override
        public void setData(Object data, View v, int viewType) {

            // Null data or a null view is skipped, leaving the cell as it was.
            if(null != data && null != v){

                ((RecommendUserCell)v).setInfo((User) data);

            }

        }
    }

    /**
     * Footer row holding the red delete text, centred, with a 50 margin above and 10 below.
     */
    private class DeleteAccountButton extends LinearLayout{


        public DeleteAccountButton(Context context){
            super(context);

            setGravity(Gravity.CENTER_HORIZONTAL);

            TextView textView = new TextView(context);

            textView.setText(LocaleController.getString(R.string.del_account));

            textView.setTextSize(18);

            textView.setTextColor(Color.argb(0xff, 255, 45, 45));

            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDelete();
                }

            });

            addView(textView, LayoutHelper.createLinear(-2, -2, 0.0F, 50.0F, 0.0F, 10.0F));

        }

        /**
         * When canDelete returns false the tip dialog is shown and the user stays here; otherwise
         * DeleteAccountActivity is pushed on top of this fragment.
         */
        private void confirmDelete(){

            if(!canDelete()){

                getAlertDialog().show(LocaleController.getString(R.string.delet_account_tip));
            }
            else{

                presentFragment(new DeleteAccountActivity());

            }

        }

        private boolean canDelete(){

            return true;
        }
    }


    /**
     * Header made of a bold title stacked over a centred description, 50 from the top and 15
     * apart.
     */
    private class RecommendHeader extends LinearLayout{


        public RecommendHeader(Context context){
            super(context);

            setOrientation(VERTICAL);

            setGravity(Gravity.CENTER_HORIZONTAL);

            TextView title = new TextView(context);

            title.setText(LocaleController.getString(R.string.delaccount_rec_title));

            title.setTextSize(20);

            title.setTypeface(UiStyles.boldTypeface);

            title.setTextColor(Color.argb(0xff, 45, 45, 52));

            addView(title, LayoutHelper.createLinear(-2, -2, 0.0F, 50.0F, 0.0F, 0.0F));


            TextView desc = new TextView(context);

            desc.setText(LocaleController.getString(R.string.delaccount_rec_desc));

            desc.setTextSize(14);

            desc.setGravity(Gravity.CENTER);

            desc.setTextColor(Color.argb(0xff, 74, 74, 82));

            addView(desc, LayoutHelper.createLinear(-2, -2, 0.0F, 15.0F, 0.0F, 0.0F));


        }


    }

    /**
     * Grid cell: a 90 by 90 avatar with a 30 top margin, above the nickname, both centred.
     */
    private class RecommendUserCell extends LinearLayout{

        private final AvatarView avatarView;

        private final TextView nicknameView;

        public RecommendUserCell(Context context){
            super(context);

            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER_HORIZONTAL);

            avatarView = new AvatarView(context);

            addView(avatarView, LayoutHelper.createLinear(90, 90, 0.0F, 30.0F, 0.0F, 0.0F));

            nicknameView = new TextView(context);
            nicknameView.setTextSize(14);
            nicknameView.setTextColor(Color.argb(0xff, 36, 36, 39));


            addView(nicknameView, LayoutHelper.createLinear(-2, -2, 0.0F, 10.0F, 0.0F, 0.0F));

        }

        /**
         * A null user leaves the previous avatar and nickname in place, which a reused cell would
         * keep showing.
         */
        public void setInfo(User u){
            if(null != u){

                avatarView.setImageResource(u.getAvatar());
                nicknameView.setText(u.getNickname());

            }
        }

    }
}
