/*
 * Shows a titled horizontal strip of nearby users' avatars, which load fetches from the server,
 * optionally led by a fixed icon that opens or looks up another app. The constructor defers
 * building the child views by 200 ms, but setShowing and the load callback build them on demand if
 * they arrive first. The adapter != null check keeps initView from running twice. Avatars animate
 * in only while isShowing is true. Tapping an avatar reports that User, and tapping elsewhere on
 * the strip reports onAllClick.
 */
package me.garlenex.ui.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.location.Location;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.DataController;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.apis.params.NearbyParams;
import me.garlenex.models.People;
import me.garlenex.models.User;
import me.garlenex.storage.PrefsHelper;
import me.garlenex.ui.adapters.CellAdapter;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.ui.animation.ViewUtils;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.AppLinkUtils;
import me.garlenex.utils.TimeUtils;

public class UserOnlineView extends RelativeLayout {

	private Context context;
	private OnlineAdapter adapter;
	/**
	 * Pixel size of each square avatar cell; the constructor replaces the 60 with a computed
	 * value.
	 */
	private int width = 60;
	private int split_width = 12;
	private OnUserOnlineListener onListener;
	/**
	 * Gates the entrance animation in OnlineAdapter.setData.
	 */
	private boolean isShowing = false;

	public UserOnlineView(Context context) {
		super(context);
		this.context = context;
		// Five cells and six gaps of split_width dp fill the screen. For example, 1080 px at
		// density 3 gives (1080 - 36 * 6) / 5 = 172 px.
		this.width = (AndroidUtilities.getRealScreenSize().x - AndroidUtilities.dp(split_width) * 6) / 5;
		ApplicationLoader.mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (adapter == null) initView();
			}
		},200);
	}
	
	public void setShowing(boolean b){
		// the moments may come before the delayed build of the view
		if (adapter == null) initView();
		// Rebinds only on a hidden-to-shown change with items present, so setData runs again with
		// isShowing true and starts the animations.
		if(!this.isShowing && b && adapter.getItemCount() > 0){
			adapter.notifyDataSetChanged();
		}
		this.isShowing = b;
	}
	
	/**
	 * Avatar row height plus 40 dp for the title row above it.
	 */
	public int getOwnerHeight(){
		return width + AndroidUtilities.dp(40);
	}

	private void initView() {
		this.setBackgroundDrawable(UiStyles.createListSelectorDrawable(context));

		TextView title = new TextView(context);
		title.setText(LocaleController.getString(R.string.nearby));
		title.setTextColor(0xff8f8f94);
		title.setTextSize(12);
		this.addView(title, LayoutHelper.createRelative(-2, -2, 12, 12, 0, 0, RelativeLayout.ALIGN_PARENT_LEFT));
		
		TextView hot = new TextView(context);
		hot.setText(LocaleController.getString(R.string.all_people));
		hot.setTextColor(0xff8f8f94);
		hot.setTextSize(12);
		this.addView(hot, LayoutHelper.createRelative(-2, -2, 0, 12, 12, 0, RelativeLayout.ALIGN_PARENT_RIGHT));

		LinearLayout linear = new LinearLayout(context);
		linear.setOrientation(LinearLayout.HORIZONTAL);

        AvatarView avatarView = new AvatarView(context);
        if(ApplicationLoader.getConfig("open_homepage_icon")==1) {
            avatarView.setImageResource(R.mipmap.beautyland);
            avatarView.setVisibility(VISIBLE);
        }else{
            avatarView.setVisibility(GONE);
        }
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AndroidUtilities.isAPPInstalled(context,"com.naodui.zh")){
                    AndroidUtilities.openApp(context, "com.naodui.zh");
                }else {
                    AppLinkUtils.launchAppDetail(context, "com.naodui.zh", "com.android.vending");
                }
            }
        });
        // createRelative is given dp, so the pixel width is divided by density, e.g. 172 / 3 = 57.
        linear.addView(avatarView, LayoutHelper.createRelative((int) (width / AndroidUtilities.density),
                (int) (width / AndroidUtilities.density)));

		RecyclerView recyclerView = new RecyclerView(context);
		recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}

			@Override
			public boolean canScrollHorizontally() {
				return true;
			}
		});
		recyclerView.setHasFixedSize(true);
		// Adds a split_width gap on the leading side of each avatar, matching the gaps counted in
		// the constructor's width formula.
		recyclerView.addItemDecoration(new SpaceItemDecoration(AndroidUtilities.dp(split_width)));
		linear.addView(recyclerView);

        // When the icon is shown, the row gets 10 in its first offset argument instead of 0.
        if(ApplicationLoader.getConfig("open_homepage_icon")==1) {
            this.addView(linear, LayoutHelper.createRelative(-1,  (int) (width / AndroidUtilities.density), 10, 40, 0, 10));
        }else{
            this.addView(linear, LayoutHelper.createRelative(-1,  (int) (width / AndroidUtilities.density), 0, 40, 0, 10));
        }

		this.adapter = new OnlineAdapter(context);
		adapter.setOnListener(new CellAdapter.OnItemClickListener() {
			@Override
			public void click(Object obj) {
				if(onListener != null){
					onListener.onUserClick((User)obj);
				}
			}
		});
		recyclerView.setAdapter(adapter);

		// Taps that land outside an avatar fall through to the whole strip and go to onAllClick.
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(onListener != null){
					onListener.onAllClick();
				}
			}
		});
	}

	public void setOnListener(OnUserOnlineListener onListener) {
		this.onListener = onListener;
	}

	/**
	 * Stores the request time in prefs and asks for the first 10 nearby people. The gender filter
	 * is sent only for sexuality 1 or 2.
	 */
	public void load(Location l) {
		PrefsHelper.setLong("nearby_lastest_ts", System.currentTimeMillis());
		NearbyParams params = new NearbyParams();
		params.setOffsetType(0);
		if (l != null) {
			params.setLongitude(l.getLongitude());
			params.setLatitude(l.getLatitude());
		}
		params.setOffset(0);
		params.setLimit(10);
		int sexuality = UserSession.getSexuality();
		if(sexuality > 0 && sexuality < 3){
			params.setGender(sexuality);
		}
		try{
			// Non-empty debug_lat and debug_lon prefs override the location. A parse failure is
			// swallowed; longitude is set before latitude is parsed.
			if(!TextUtils.isEmpty(PrefsHelper.getString("debug_lat")) && !TextUtils.isEmpty(PrefsHelper.getString("debug_lon"))){
				params.setLongitude(Double.parseDouble(PrefsHelper.getString("debug_lon")));
				params.setLatitude(Double.parseDouble(PrefsHelper.getString("debug_lat")));
			}
		}catch (Exception e){

		}
		ApplicationLoader.apiClient(0).getNearbyPeoples(params, new ApiClient.ResponseCallback() {
			@Override
			public void onResponse(CcApiResult result) {
				// Anything other than an ok result whose data casts to a nearby page leaves the
				// strip unchanged.
				if (result.isOk()) {
					CcApiResult.ResultNearbyPeoplePage page = null;
					try {
						page = (CcApiResult.ResultNearbyPeoplePage)result.getData();
					}catch (Exception e){

					}
					if(page != null){
						List<People> list = page.getList();
						// Drops people without an avatar; the i-- makes sure the element shifted
						// into slot i is checked too.
						for(int i=0;i<list.size();i++){
							if(TextUtils.isEmpty(list.get(i).getAvatar())){
								list.remove(i);
								i--;
							}
						}
						// Prepends the signed-in user, stamped with the current time in seconds,
						// unless the list is empty or already starts with them.
						if(list.size() > 0 && UserSession.getCurrentUser() != null && list.get(0).getUid() != UserSession.getCurrentUser().userId){
							People people = new People();
							people.setAvatar(UserSession.getCurrentUser().userAvatar);
							people.setTime(System.currentTimeMillis()/1000);
							people.setUid(UserSession.getCurrentUser().userId);
							list.add(0, people);
						}
						// the list may come before the delayed build of the view
						if (adapter == null) initView();
						adapter.setList(list);
					}
				}
			}
		});
	}

	private class OnlineAdapter extends CellAdapter {

		public OnlineAdapter(Context context) {
			super(context);
		}

		/**
		 * New cells start invisible and scaled to zero, so only the entrance animation reveals
		 * them.
		 */
		@Override
		public View setViewCell(int type) {
			AvatarView cell = new AvatarView(context);
			ViewGroup.LayoutParams l = new ViewGroup.LayoutParams(width, width);
			cell.setLayoutParams(l);
			cell.setVisibility(View.INVISIBLE);
			ViewUtils.setScaleX(cell, 0.0f);
			ViewUtils.setScaleY(cell, 0.0f);
			return cell;
		}

		@Override
		public void setData(Object data, View v, int position) {
			if(v != null && v instanceof AvatarView){
				AvatarView cell = (AvatarView)v;
				if(data != null && data instanceof People){
					People p = (People)data;
					cell.setImageResource(p.getAvatar());
					// Reset on every bind because cells are recycled; while the strip is not
					// showing, bound cells stay hidden until a later bind.
					cell.setVisibility(View.INVISIBLE);
					if(isShowing){
						// Staggers the entrances by 150 ms per position, so position 3 starts
						// after 450 ms.
						startActionDownAnim(cell, position * 150);
					}
					cell.setOnline(TimeUtils.isOnline(p.getTime()));
					// The VIP badge is set only on the first cell when it holds the signed-in
					// user, from DataController's VIP flag.
					if(position == 0 && UserSession.getCurrentUser() != null && UserSession.getCurrentUser().userId == p.getUid()){
						if(DataController.getInstance().isVip()){
							cell.setVipStatus(true);
						}else{
							cell.setVipStatus(false);
						}
					}
				}
			}
		}
		
		/**
		 * Grows both axes from 0.1 to full size over 300 ms and makes the view visible when the
		 * animation starts.
		 */
		public void startActionDownAnim(final View target, int delay){
			ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", 0.1f, 1f);
			ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", 0.1f, 1f);
			AnimatorSet set = new AnimatorSet();
			set.setDuration(300);
			set.setStartDelay(delay);
			set.play(scaleY).with(scaleX);
			set.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					target.setVisibility(View.VISIBLE);
				}
				@Override
				public void onAnimationEnd(Animator animation) {
						
				}
				@Override
				public void onAnimationCancel(Animator animation) {
					
				}
				@Override
				public void onAnimationRepeat(Animator animation) {
					
				}
			});
			set.start();
		}
	}

	/**
	 * Puts the gap on the left of each item, or on the right when LocaleController reports a
	 * right-to-left layout.
	 */
	public class SpaceItemDecoration extends RecyclerView.ItemDecoration{
		private int space;

		public SpaceItemDecoration(int space){
			this.space = space;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			if(LocaleController.isRTL){
				outRect.set(0, 0, space, 0);
			}else {
				outRect.set(space, 0, 0, 0);
			}
		}
	}

	public interface OnUserOnlineListener{
		void onUserClick(User u);
		void onAllClick();
	}
}
