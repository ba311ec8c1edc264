/*
 * Builds a beauty panel with an upper area that holds effect panels and a lower toolbar of four
 * menu items. Only the level panel is built up front; the big-eyes, face-lift and filter panels
 * are created the first time showLayout asks for them and are reused afterwards. Creating a panel
 * also reports a starting value to the beauty listener: 60 at construction, then 33 for eyes and
 * 33 for face, each sent once.
 */
package me.garlenex.ui.kiwi.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.draviria.tracker.KwFilterType;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;

public class BeautyControl extends LinearLayout {

    private BeautyView beautyLayout;
    private BigEyesView bigEyesLayout;
    private FaceLiftView liftFaceLayout;
    private FilterView filterView;
    /**
     * Remembered so that a filter panel created later, or shown again, starts with the latest
     * filter selected.
     */
    private KwFilterType currentFilter;
    private LinearLayout scrollView;
    BeautyMenuItem menu1 ;
    BeautyMenuItem menu2 ;
    BeautyMenuItem menu3 ;
    BeautyMenuItem menu4 ;

    private Context mContext;
    private BeautyListener onBeautyListener;
    private FilterListener onFilterListener;
    /**
     * Stores the filter even before a filter panel exists; the panel picks it up in showLayout.
     */
    public void setCurrentFilter(KwFilterType type){
        currentFilter = type;
        if(filterView!=null){
            filterView.setCurrentKwFilter(currentFilter);
        }
    }
    /**
     * The listener is handed to the filter panel only when that panel is created, so it must be
     * set before the filter tab is first shown to reach it.
     */
    public void setFilterListenerr(FilterListener listener){
        onFilterListener = listener;
    }
    public BeautyControl(Context context, BeautyListener listener) {
        super(context);
        this.mContext = context;
        this.onBeautyListener = listener;
        setOrientation(LinearLayout.VERTICAL);
        // Height 152 is the sum of the two children: the 100-high panel area plus the 52-high
        // toolbar.
        setLayoutParams(LayoutHelper.createFrame(LayoutParams.MATCH_PARENT,152F));
        scrollView = new LinearLayout(context);
        addView(scrollView,LayoutHelper.createLinear(LayoutParams.MATCH_PARENT,100));
        beautyLayout = new BeautyView(context);
        beautyLayout.setOnBeautyListener(onBeautyListener);
        scrollView.addView(beautyLayout);
        if(onBeautyListener!=null)
            onBeautyListener.onBeautyChange(60);
        LinearLayout toolBar = new LinearLayout(context);
        toolBar.setBackgroundColor(0xCC000000);
        toolBar.setOrientation(LinearLayout.HORIZONTAL);
        addView(toolBar, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 52));
        // The first item starts highlighted, with its pressed icon and pink title, matching the
        // level panel that is already visible.
        menu1 = new BeautyMenuItem(this,context);
        menu1.setTitle(LocaleController.getString(R.string.beauty));
        menu1.setImageResource(R.mipmap.ic_beauty_pressed);
        menu1.setTitleColor(0xFFFF237D);
        // One listener instance is shared by all four items.
        MenuClickListener listener1 = new MenuClickListener(this);
        menu1.setOnClickListener(listener1);
        toolBar.addView(menu1);

        menu2 = new BeautyMenuItem(this,context);
        menu2.setTitle(LocaleController.getString(R.string.big_eyes));
        menu2.setImageResource(R.mipmap.ic_bigeyes_default);
        menu2.setOnClickListener(listener1);
        toolBar.addView(menu2);

        menu3 = new BeautyMenuItem(this,context);
        menu3.setTitle(LocaleController.getString(R.string.face_lift));
        menu3.setImageResource(R.mipmap.ic_facelift_default);
        menu3.setOnClickListener(listener1);
        toolBar.addView(menu3);

        menu4 = new BeautyMenuItem(this,context);
        menu4.setTitle(LocaleController.getString(R.string.filter));
        menu4.setImageResource(R.mipmap.ic_filter_default);
        menu4.setOnClickListener(listener1);
        toolBar.addView(menu4);
    }

    final void hideLayout() {
        if (beautyLayout != null) {
            beautyLayout.setVisibility(GONE);
        }
        if (bigEyesLayout != null) {
            bigEyesLayout.setVisibility(GONE);
        }
        if (liftFaceLayout != null) {
            liftFaceLayout.setVisibility(GONE);
        }
        if(filterView!=null){
            filterView.setVisibility(GONE);
        }
    }

    /**
     * Indexes 1 to 4 follow the toolbar order, and any other value does nothing. The method only
     * makes one panel visible and never hides the others, so call hideLayout first to keep a
     * single panel on screen. For example, the first showLayout(2) builds BigEyesView, adds it and
     * sends onEyeChange(33); later calls just make it visible again.
     */
    final void showLayout(int index) {
        if(index == 1){
            if(beautyLayout != null){
                beautyLayout.setVisibility(VISIBLE);
            }
        }else if(index == 2){
            if(bigEyesLayout != null){
                bigEyesLayout.setVisibility(VISIBLE);
            }else{
                bigEyesLayout = new BigEyesView(mContext);
                bigEyesLayout.setOnBeautyListener(onBeautyListener);
                scrollView.addView(bigEyesLayout,LayoutHelper.createLinear(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
                if(onBeautyListener!=null)
                    onBeautyListener.onEyeChange(33);
            }
        }else if(index == 3){
            if(liftFaceLayout != null){
                liftFaceLayout.setVisibility(VISIBLE);
            }else{
                liftFaceLayout = new FaceLiftView(mContext);
                liftFaceLayout.setOnBeautyListener(onBeautyListener);
                scrollView.addView(liftFaceLayout,LayoutHelper.createLinear(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
                if(onBeautyListener!=null)
                    onBeautyListener.onThinFaceChange(33);
            }
        }else if(index == 4){
            if(filterView != null){
                filterView.setVisibility(VISIBLE);
                // Applied again on every show, so a filter set through setCurrentFilter while the
                // panel was hidden is reflected.
                filterView.setCurrentKwFilter(currentFilter);
            }else{
                filterView = new FilterView(mContext);
                filterView.setCurrentKwFilter(currentFilter);
                if(onFilterListener!=null){
                    filterView.setOnFilterListener(onFilterListener);
                }
                scrollView.addView(filterView, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
    }
    /**
     * Resets every menu item to its default icon, including the first, which was built with its
     * pressed icon; nothing here highlights an item again.
     */
    final void clearColor(){
        if(menu1!=null){
            menu1.clearColor(R.mipmap.ic_beauty_default);
        }
        if(menu2!=null){
            menu2.clearColor(R.mipmap.ic_bigeyes_default);
        }
        if(menu3!=null){
            menu3.clearColor(R.mipmap.ic_facelift_default);
        }
        if(menu4!=null){
            menu4.clearColor(R.mipmap.ic_filter_default);
        }
    }
}
