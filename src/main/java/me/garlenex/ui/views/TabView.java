/*
 * Lays out five icon tabs in a horizontal row on a white strip, each one fifth of the screen
 * width. A tap goes to firePosition, which swaps the icons, hides that tab's new-message dot,
 * notifies the registered OnTabChangeListener and reports a "Tab" event through ApplicationLoader.
 * setCurrentItem does the same visual switch without notifying anyone and records the index in
 * current. setNewMessage shows the dot on a tab that is not current. TabItem stacks the icon and
 * the dot, both centered.
 */
package me.garlenex.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import me.garlenex.ApplicationLoader;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.utils.AndroidUtilities;

public class TabView extends LinearLayout {

	/**
	 * Index of the highlighted tab, -1 until setCurrentItem first runs; no other method writes it.
	 */
	public int current = -1;
	/**
	 * Fixed at five slots; a slot's index is the position its click handler passes to
	 * firePosition, and every bounds check compares against this length.
	 */
	private TabItem[] items = new TabItem[5];
	private Context mContext;
    private OnTabChangeListener mListener;

	public TabView(Context context){
		super(context);
		this.mContext = context;
		initView();
	}

	private void initView(){
		this.setOrientation(LinearLayout.VERTICAL);
		LinearLayout linear = new LinearLayout(mContext);
		linear.setBackgroundColor(Color.WHITE);
		this.addView(linear, LayoutHelper.createLinear(-1, -1));
		// Each tab takes an equal fifth of the screen width, for example 1080 px gives 216 px per
		// tab.
		int width = AndroidUtilities.getRealScreenSize().x / 5;
		TabItem nearbyItem = new TabItem(mContext, R.mipmap.tab_nearby, R.mipmap.tab_nearby1);
		nearbyItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				firePosition(0);
			}
		});
		// The width from createLinear is replaced by the computed pixel width, so the five tabs
		// exactly fill the row.
		LinearLayout.LayoutParams l = LayoutHelper.createLinear(-2, -1);
		l.width = width;
		linear.addView(nearbyItem, l);
		items[0] = nearbyItem;
		TabItem discoveryItem = new TabItem( mContext, R.mipmap.tab_discovery, R.mipmap.tab_discovery1);
		discoveryItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				firePosition(1);
			}
		});
		l = LayoutHelper.createLinear(-2, -1);
		l.width = width;
		linear.addView(discoveryItem, l);
		items[1] = discoveryItem;
		TabItem chatItem = new TabItem(mContext, R.mipmap.tab_chat, R.mipmap.tab_chat1);
		chatItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				firePosition(2);
			}
		});
		l = LayoutHelper.createLinear(-2, -1);
		l.width = width;
		linear.addView(chatItem, l);
		items[2] = chatItem;
		TabItem fansItem = new TabItem(mContext, R.mipmap.tab_fans, R.mipmap.tab_fans1);
		fansItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				firePosition(3);
			}
		});
		l = LayoutHelper.createLinear(-2, -1);
		l.width = width;
		linear.addView(fansItem, l);
		items[3] = fansItem;
		TabItem meItem = new TabItem(mContext, R.mipmap.tab_me, R.mipmap.tab_me1);
		meItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				firePosition(4);
			}
		});
		l = LayoutHelper.createLinear(-2, -1);
		l.width = width;
		linear.addView(meItem, l);
		items[4] = meItem;
	}

    public void setOnTabChangeListener(OnTabChangeListener listener){
        mListener = listener;
    }

	/**
	 * Ignores a tap on the tab recorded in current and any index of five or more.
	 */
	private void firePosition(int position){
		if(current != position && position < items.length){
			// The previous icon is reset only when one was recorded; from the initial -1 there is
			// nothing to un-highlight.
			if(current >= 0)items[current].setCurrent(false);
			items[position].setCurrent(true);
			items[position].setMessage(false);
            if(mListener != null){
                mListener.onTabSelected(position);
            }
			ApplicationLoader.ddEvent("Tab", "Pos" + position);
		}
	}

	/**
	 * Visual twin of firePosition that fires no listener and no event, and is the only place that
	 * stores the new index.
	 */
	public void setCurrentItem(int position){
		if(current != position && position < items.length){
			if(current >= 0)items[current].setCurrent(false);
			items[position].setCurrent(true);
			items[position].setMessage(false);
			current = position;
		}
	}

	/**
	 * A dot is only raised on a tab other than the current one; selecting that tab later hides it
	 * again.
	 */
	public void setNewMessage(int position){
		if(position < items.length && current != position){
			items[position].setMessage(true);
		}
	}

    public static interface OnTabChangeListener{
        void onTabSelected(int position);
    }

	public class TabItem extends RelativeLayout{

		private ImageView iconView;
		private ImageView redView;
		private int defaultRid;
		private int focusRid;

		public TabItem(Context context, int di, int fi) {
			super(context);
			this.defaultRid = di;
			this.focusRid = fi;

			this.setLayoutParams(LayoutHelper.createLinear(-2, -1));

			iconView = new ImageView(context);
			iconView.setImageResource(di);
			RelativeLayout.LayoutParams l = LayoutHelper.createRelative(-2, -2);
			l.addRule(CENTER_IN_PARENT);
			this.addView(iconView, l);

			redView = new ImageView(context);
			redView.setImageResource(R.mipmap.ic_new_message);
			redView.setVisibility(View.GONE);
			// Both views are centered, so the 25 dp left and bottom padding moves the dot's image
			// up and to the right of the icon's center.
			LayoutHelper.setPadding(redView, AndroidUtilities.dp(25), 0, 0, AndroidUtilities.dp(25));
			l = LayoutHelper.createRelative(-2, -2);
			l.addRule(CENTER_IN_PARENT);
			this.addView(redView, l);
		}

		/**
		 * Shows the focus resource when selected and the default one otherwise.
		 */
		public void setCurrent(boolean flag){
			iconView.setImageResource(flag?focusRid:defaultRid);
		}

		public void setMessage(boolean flag){
			redView.setVisibility(flag?View.VISIBLE:View.GONE);
		}

	}

}
