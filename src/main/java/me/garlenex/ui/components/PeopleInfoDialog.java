/*
 * Shows, in a full-screen dialog, a paged list of the people who praised a photo or moment, with a
 * close bar at the bottom and a loading indicator over the list. The white panel slides up from
 * the bottom of the screen and rests 70 below the top. A call to showing() clears the list, stores
 * the ids, shows the dialog and requests the first page through loadPage. The package-visible
 * paging fields, the adapter and the listener are shared with the scroll, callback, click and hide
 * helpers, and each of those helpers gets this dialog.
 */
package me.garlenex.ui.components;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cundong.recyclerview.WrapContentLinearLayoutManager;

import me.garlenex.ApplicationLoader;
import me.garlenex.R;
import me.garlenex.api.model.PraiseListRequest;
import me.garlenex.ui.adapters.PraiseAdapter;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.utils.AndroidUtilities;

public class PeopleInfoDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private RecyclerView recyclerView;
    WrapContentLinearLayoutManager linearLayoutManager;
    private ImageView closeButton;
    private RelativeLayout container;
    TextView titleView;
    /**
     * Set only by hideing(listener) and never cleared here, so a later close-button hide keeps the
     * last listener given.
     */
    OnHideListener dismissListener;
    PraiseAdapter adapter;
    LoadingView loadingView;
    BaseFragment2 user;
    private AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
    /**
     * Paging cursor: showing() resets offset to 0, and each request asks for limit (30) entries.
     */
    int offset = 0;
    int limit = 30;
    int lastPageSize = 0;
    boolean loading = false;
    /**
     * Filled by showing() and read by loadPage; uid is sent both as the moment owner and as the
     * photo owner.
     */
    private int photoId = 0,uid = 0,momentId=0;
    public PeopleInfoDialog(Context context,BaseFragment2 user) {
        super(context, R.style.ProgressDialog);
        this.context=context;
        this.user = user;
        RelativeLayout rel = new RelativeLayout(context);
        setContentView(rel);

        container = new RelativeLayout(context);
        container.setBackgroundColor(0xffffffff);
        // The top offset of 70 leaves a gap over the panel, and it matches the dp(70) resting y
        // used by slideIn and slideOut.
        rel.addView(container, LayoutHelper.createRelative(-1,-1,0, 70, 0, 0));


        RelativeLayout buttom = new RelativeLayout(context);
        // Ids are needed because the divider and the list are placed ABOVE other views by id.
        buttom.setId(R.id.peopledialog_buttom);
        LayoutHelper.setPadding(buttom, AndroidUtilities.dp(5),0, 0, 0);
        container.addView(buttom, LayoutHelper.createRelative(-1, 49,RelativeLayout.ALIGN_PARENT_BOTTOM));

        closeButton = new ImageView(context);
        closeButton.setOnClickListener(this);
        closeButton.setScaleType(ImageView.ScaleType.CENTER);
        closeButton.setImageResource(R.mipmap.ic_like_close);
        closeButton.setBackgroundDrawable(Theme.createBarSelectorDrawable());
        buttom.addView(closeButton, LayoutHelper.createRelative(48, 48, RelativeLayout.CENTER_VERTICAL));

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setTypeface(Theme.typeface);
        titleView.setTextColor(0xff00a3ff);
        titleView.setTextSize(16);
        LayoutHelper.setBounds(titleView, R.mipmap.ic_moment_like_pressed, 0, 0, 0);
        titleView.setCompoundDrawablePadding(AndroidUtilities.dp(3));
        buttom.addView(titleView, LayoutHelper.createRelative(-2, -2,RelativeLayout.CENTER_IN_PARENT));


        // Stacking from the bottom: the bar, the one-high divider above it, and the list above the
        // divider, so the list takes the height that is left.
        DividerSmallCell divider = new DividerSmallCell(this,context);
        divider.setId(R.id.peopledialog_divider);
        RelativeLayout.LayoutParams margins = LayoutHelper.createRelative(-1, 1);
        margins.addRule(RelativeLayout.ABOVE, buttom.getId());
        container.addView(divider, margins);


        recyclerView = new RecyclerView(context);
        RelativeLayout.LayoutParams relation = LayoutHelper.createRelative(-1, -1);
        relation.addRule(RelativeLayout.ABOVE, divider.getId());
        container.addView(recyclerView, relation);

        adapter=new PraiseAdapter(context);
        adapter.setListener(new PeopleInfoItemClickListener(this, user));
        recyclerView.setAdapter(adapter);


        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        // -1 is MATCH_PARENT, so the window covers the screen and the panel can slide in from the
        // screen's bottom edge.
        lp.width = -1;
        lp.height = -1;
        w.setAttributes(lp);
        setCanceledOnTouchOutside(true);

        // Added after the list, so it draws over it, centred in the panel.
        loadingView = new LoadingView(context);
        RelativeLayout.LayoutParams centerparam = LayoutHelper.createRelative(-2, -2);
        centerparam.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(loadingView, centerparam);

        initRecyclerView();
    }

    private void initRecyclerView() {
        linearLayoutManager = new WrapContentLinearLayoutManager(context);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // scrollListener is a field initialiser, so it is already set when the constructor body
        // runs and reaches this call.
        recyclerView.addOnScrollListener(scrollListener);

    }
    private RecyclerView.OnScrollListener scrollListener = new PeopleInfoScrollListener(this);

    /**
     * Does nothing when no fragment was given, because the request tag comes from user. The offset
     * and limit parameters hide the fields. The offset of this request is passed on to the
     * callback.
     */
    final void loadPage(final int offset, final int limit) {

        if (user != null) {
            PraiseListRequest model = new PraiseListRequest();
            model.setOffset(offset);
            model.setLimit(limit);
            model.setMomentId(momentId);
            model.setMomentUid(uid);
            model.setPhoto_id(photoId);
            model.setPhoto_uid(uid);
            ApplicationLoader.apiClient(user.requestTag).PraiseListPage(model, new PraiseListCallback(this, offset));
        }

    }

    /**
     * The ids are stored before loadPage reads them, and offset is reset before the request. For
     * example, showing(12, 5, 0) asks for offset 0 and limit 30 with photo 12, owner 5 and moment
     * 0.
     */
    public void showing(int photoId,int uid,int momentId) {
        if (adapter!=null)adapter.addList(null);
        this.photoId=photoId;
        this.uid=uid;
        this.momentId=momentId;
        show();
        loadingView.show(true);
        offset=0;
        loadPage(offset, limit);
        slideIn();
    }

    public void hideing() {
        slideOut();
    }
    /**
     * Stores the listener before the slide starts; HideAnimatorListener receives this dialog.
     */
    public void hideing(OnHideListener listener) {
        dismissListener=listener;
        slideOut();
    }

    private void slideIn() {
        // Moves the panel's y from the real screen height up to dp(70) in 500 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(container, "y", AndroidUtilities.getRealScreenSize().y, AndroidUtilities.dp(70));
        animator.setInterpolator(interpolator);
        animator.setDuration(500);
        animator.start();
    }
    private void slideOut() {
        // This reverse slide takes 300 ms, and only this animator carries the
        // HideAnimatorListener.
        ObjectAnimator animator = ObjectAnimator.ofFloat(container, "y", AndroidUtilities.dp(70), AndroidUtilities.getRealScreenSize().y);
        animator.setInterpolator(interpolator);
        animator.setDuration(300);
        animator.addListener(new HideAnimatorListener(this));
        animator.start();
    }

    @Override
    public void onClick(View v) {
        // The close button runs the same slide-out as hideing() without changing dismissListener.
        if (v == closeButton) {
            slideOut();
        }
    }
}
