/*
 * Shows the details of one expression pack: a header with its icon, name, description and a
 * download button, a four-column grid of the pack's items, and an end-of-list footer. instance()
 * puts the pack id and an already-downloaded flag in the argument bundle, and onFragmentCreate
 * reads them back before onCreateView builds the views and starts loadDetail. loadDetail fills the
 * header and the grid adapter from the API response and builds selectedExpression, which the
 * header's button needs before a tap does anything. A download updates the button as it goes,
 * saves the pack through ExpressionDBManager when it finishes, and posts expressionChanged
 * notifications so the store screen can refresh.
 */
package me.garlenex.ui.im.emoji.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.ApplicationLoader;
import me.garlenex.DownloadController;
import me.garlenex.LocaleController;
import me.garlenex.NotificationCenter;
import me.garlenex.R;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.models.Expression;
import me.garlenex.models.ExpressionDetial;
import me.garlenex.storage.ExpressionDBManager;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.cells.DefaultCell;
import me.garlenex.ui.cells.DividerSmallCell;
import me.garlenex.ui.components.LoadingView;
import me.garlenex.ui.components.ProgressButton;
import me.garlenex.ui.components.swipetoloadlayout.SwipeLoadAdapter;
import me.garlenex.ui.im.adapter.ExpressionDetialAdapter;
import me.garlenex.ui.im.emoji.ExpressionManager;
import me.garlenex.utils.AndroidUtilities;

/**
 desc:表情详情页
 */

public class ExpressionDetailActivity extends BaseFragment2 {

    /**
     * The constructor is private, so every instance comes from instance() and always carries both
     * argument keys.
     */
    private ExpressionDetailActivity(Bundle bundle) {
        super(bundle);
    }

    @Override
    public String Tag () {
        return "ExpressionDetailActivity";
    }

    /**
     * The keys "exp_id" and "isDowned" must match the ones read in onFragmentCreate; renaming only
     * one side makes the read return the default (0 or false).
     */
    public static ExpressionDetailActivity instance(int expId, boolean isDowned){
        Bundle bundle = new Bundle();
        bundle.putInt("exp_id", expId);
        bundle.putBoolean("isDowned", isDowned);
        return new ExpressionDetailActivity(bundle);
    }
    private int expId;
    private boolean isDowned = false;

    @Override
    public boolean onFragmentCreate () {
        // These fields have to be set before the view is built, because HeadView's constructor
        // reads isDowned and loadDetail sends expId.
        this.expId = arguments.getInt("exp_id");
        this.isDowned = arguments.getBoolean("isDowned");
        return super.onFragmentCreate();
    }

    @Override
    protected View onCreateView (Context context) {
        setTitle(LocaleController.getString(R.string.details));

        FrameLayout fl = new FrameLayout(context);
        fl.setBackgroundColor(Color.WHITE);
        fl.setLayoutParams(LayoutHelper.createFrame(-1,-1));

        // loadDetail shows this view while the request runs and cancels it as soon as any response
        // arrives, whether or not it succeeded.
        loadingView = new LoadingView(context);
        fl.addView(loadingView, LayoutHelper.createFrame(-2, -2, Gravity.CENTER));

        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setPadding(AndroidUtilities.dp(15), 0, AndroidUtilities.dp(15), 0);
        recyclerView.setBackgroundColor(Color.WHITE);
        // Four cells per row; ItemSpaceDecoration adds the vertical gap between rows and the 15dp
        // side padding above supplies the horizontal margin.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new ItemSpaceDecoration());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));

        fl.addView(recyclerView);

        adapter = new ExpressionDetialAdapter(context);

        // Kept in a field because loadDetail fills it later, from the response callback.
        headView = new HeadView(context);

        FootView footView = new FootView(context);

        // The item adapter is wrapped so the header and footer scroll together with the grid
        // instead of staying fixed.
        SwipeLoadAdapter sa = new SwipeLoadAdapter(adapter);
        sa.addHeaderView(headView);
        sa.addFooterView(footView);

        recyclerView.setAdapter(sa);

        // Hidden at first; loadDetail shows it only when the result is OK but carries no detail
        // object.
        emptyView = new DefaultCell(context);
        emptyView.setVisibility(View.GONE);
        emptyView.setDefaultImage(R.mipmap.ic_empty);
        emptyView.setDefaultText(LocaleController.getString(R.string.no_data));

        fl.addView(emptyView, LayoutHelper.createFrame(-2, -2, Gravity.CENTER));

        // Started last so that headView, adapter and emptyView already exist when the response
        // callback uses them.
        loadDetail();

        return fl;
    }

    private LoadingView loadingView;
    private DefaultCell emptyView;
    private HeadView headView;

    private ExpressionDetialAdapter adapter;

    /**
     * Runs one request under requestTag. The grid and header are filled only when the result is
     * OK, the detail is non-null and its base is non-null; an OK result with no detail shows the
     * empty view.
     */
    private void loadDetail(){
        loadingView.show();
        ApplicationLoader.apiClient(requestTag).ExpressionDetial(expId, new ApiClient.ResponseCallback(){

            @Override
            public void onResponse(CcApiResult result) {
                loadingView.cancel();
                if(result.isOk()){
                    // The API client must deliver an ExpressionDetial as the data for this call,
                    // or the cast throws.
                    ExpressionDetial detial = (ExpressionDetial)result.getData();
                    if(detial != null){
                        Expression base = detial.getBase();
                        if(base != null){
                            headView.setData(detial.getBase());
                            adapter.setList(detial.getList());
                            // Until this assignment selectedExpression is null and the download
                            // button ignores taps. coverPath holds the icon URL, which later
                            // serves as the key in the "down" notification that the store list
                            // matches against Expression.getIcon().
                            selectedExpression = new ExpressionManager.Expression2(0, base.getLocalName(),
                                    1234, base.getZip_name(), base.choiceNameLanguage());
                            selectedExpression.coverPath = base.getIcon();
                            selectedExpression.title = base.choiceDescLanguage();
                        }
                    }else{
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * A vertical stack made of a 10-unit spacer, a 76-unit row holding the icon, the text column
     * and the button, another 10-unit spacer and a divider. As an inner class it reads the outer
     * isDowned and selectedExpression.
     */
    public class HeadView extends LinearLayout{

        private final ImageView img;
        private final TextView titleView;
        private final TextView subtitleView;

        private final ProgressButton progress;
        private final TextView btn;

        public HeadView(Context context){
            super(context);

            setOrientation(VERTICAL);

            addView(new View(context), LayoutHelper.createLinear(-1, 10));

            RelativeLayout headLayout = new RelativeLayout(context);
            addView(headLayout, LayoutHelper.createLinear(-1, 76));

            addView(new View(context), LayoutHelper.createLinear(-1, 10));


            img = new ImageView(context);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A 56-unit square icon, pinned to the left edge and centered vertically in the
            // 76-unit row.
            RelativeLayout.LayoutParams lp = LayoutHelper.createRelative(56, 56, 0, 10, 0, 10);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            headLayout.addView(img, lp);

            LinearLayout infoLayout = new LinearLayout(context);
            infoLayout.setGravity(Gravity.CENTER_VERTICAL);
            infoLayout.setOrientation(LinearLayout.VERTICAL);

            // The margins keep the text column to the right of the icon and clear of the 80-unit
            // button on the right.
            headLayout.addView(infoLayout, LayoutHelper.createRelative(-1, -2, 66, 10, 100, 0));

            titleView = new TextView(context);
            titleView.setTypeface(UiStyles.regularTypeface);
            titleView.setTextSize(18);
            titleView.setTextColor(0xff242427);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setSingleLine(true);
            infoLayout.addView(titleView, LayoutHelper.createLinear(-2, -2));

            subtitleView = new TextView(context);
            subtitleView.setTextSize(12);
            subtitleView.setTextColor(0xffb8b3b4);
            subtitleView.setTypeface(UiStyles.regularTypeface);
            subtitleView.setGravity(Gravity.START);
            infoLayout.addView(subtitleView,LayoutHelper.createLinear(-2, -2, 0, 3, 0, 0));

            // The FrameLayout stacks the label on top of the ProgressButton, so the progress fill
            // is drawn behind the text.
            FrameLayout btnLayout = new FrameLayout(context);
            RelativeLayout.LayoutParams lp2 = LayoutHelper.createRelative(80, 36);
            lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp2.addRule(RelativeLayout.CENTER_VERTICAL);
            headLayout.addView(btnLayout, lp2);


            progress = new ProgressButton(context);
            progress.setOnClickListener(onClick);
            btnLayout.addView(progress, LayoutHelper.createFrame(-1, -1));

            btn = new TextView(context);
            btn.setTextSize(14);
            btn.setTextColor(0xffffffff);
            btn.setText(LocaleController.getString(R.string.download));
            btn.setMaxWidth(AndroidUtilities.dp(80));
            btn.setCompoundDrawablePadding(AndroidUtilities.dp(5));
            btnLayout.addView(btn, LayoutHelper.createFrame(-2, -2, Gravity.CENTER));

            addView(new DividerSmallCell(getContext()), LayoutHelper.createLinear(-1, 1));

            // A pack that is already downloaded starts with the button disabled and dimmed and
            // shows the "done" text, the same text set when a download finishes.
            if(isDowned){
                progress.setEnabled(false);
                progress.setColorNormal(0x36ff237d);
                btn.setText(LocaleController.getString(R.string.new_down_done));
            }

        }

        /**
         * Called from loadDetail with the pack's base info; Glide loads the icon without
         * animation, and the name and description come from the language-choosing getters.
         */
        public void setData(Expression expression) {
            ApplicationLoader.glideManager.load(expression.getIcon())
                    .fitCenter()
                    .dontAnimate()
                    .into(img);
            titleView.setText(expression.choiceNameLanguage());
            subtitleView.setText(expression.choiceDescLanguage());
        }

        /**
         * Does nothing until details have loaded. A tap first disables the button and resets
         * progress to 0 so it can't be tapped twice, then posts a "down" notification and starts
         * the download. The listener's views are changed only through runOnUIThread.
         */
        private final OnClickListener onClick = new OnClickListener() {
            @Override
            public void onClick (View view) {
                if (selectedExpression != null) {
                    btn.setText(LocaleController.getString(R.string.downloading));
                    progress.setProgress(0);
                    progress.setEnabled(false);
                    // The fragment treats args ("down", coverPath) as "mark this icon as
                    // downloading" in the store list.
                    NotificationCenter.getInstance().postNotification(NotificationCenter.expressionChanged, "down", selectedExpression.coverPath);
                    dd("expression", "down expression");
                    ExpressionManager.downloadExpression(selectedExpression, new DownloadController.DownloadListener() {
                        @Override
                        public void onFinish() {
                            AndroidUtilities.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    progress.setProgressColor(0x36ff237d);
                                    btn.setText(LocaleController.getString(R.string.new_down_done));
                                    progress.setProgress(100);
                                    progress.setEnabled(false);
                                    // The pack is saved only after the download finishes. The save
                                    // callback posts expressionChanged with a single argument;
                                    // because that is fewer than two, the fragment calls
                                    // storeActivity.refresh(""), which clears the downloading flag
                                    // on packs that are now on disk, and then reloads the
                                    // my-expressions page.
                                    ExpressionDBManager.saveExpression(selectedExpression, new ExpressionDBManager.ExpressionCallback() {
                                        @Override
                                        public void onCallBack (Object obj) {
                                            ExpressionManager.refresh(null, true);
                                            NotificationCenter.getInstance().postNotification(NotificationCenter.expressionChanged, selectedExpression.coverPath);
                                        }
                                    });
                                }
                            });
                        }
                        @Override
                        public void onProgress(final int percent) {
                            AndroidUtilities.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Each update is applied 300 ms later, and values of 20 or
                                    // less are dropped: 15 leaves the bar at 0, while 35 draws 35.
                                    if (percent > 20) {
                                        progress.setProgress(percent);
                                    }
                                }
                            }, 300);

                        }

                        @Override
                        public void onError(int errorCode) {
                            AndroidUtilities.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    btn.setText(LocaleController.getString(R.string.failure));
                                    // Re-enabling the button lets the user retry; the progress
                                    // value is left where it stopped.
                                    progress.setEnabled(true);
                                }
                            });
                        }
                    });
                }
            }
        };
    }

    /**
     * Null until loadDetail receives a detail with a non-null base; read by HeadView's click
     * handler and its callbacks.
     */
    private ExpressionManager.Expression2 selectedExpression;

    /**
     * Adds 10dp under every child of the grid, including the header and footer views.
     */
    private class ItemSpaceDecoration extends RecyclerView.ItemDecoration{

        @Override
        public void getItemOffsets (Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(0, 0, 0, AndroidUtilities.dp(10));
        }
    }

    /**
     * A 40dp row with a divider across its middle and a centered "the end" label; the label's
     * white background hides the line behind the text.
     */
    public class FootView extends FrameLayout{

        public FootView(Context context){
            super(context);

            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(-1, AndroidUtilities.dp(40));
            setLayoutParams(lp);

            addView(new DividerSmallCell(getContext()), LayoutHelper.createFrame(-1, 1.0f, Gravity.CENTER_VERTICAL, 0, 0, 15, 0));

            TextView end = new TextView(context);
            end.setText(LocaleController.getString(R.string.the_end));
            end.setTextSize(12);
            end.setBackgroundColor(0xffffffff);
            end.setTextColor(Color.argb(225, 224, 221, 221));

            addView(end, LayoutHelper.createFrame(-2, -2, Gravity.CENTER));
        }
    }
}
