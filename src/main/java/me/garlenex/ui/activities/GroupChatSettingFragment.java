/*
 * Builds the settings screen for one group chat: a four-column member grid with a group-name
 * header above it and a footer of settings rows and a leave button below it. onCreateView builds
 * the views, wraps the member adapter so the header and footer scroll with the grid, then loads
 * the group and fills the members, the name and the button label once loading completes. Footer
 * clicks reach onClick, which tells the rows apart by comparing the clicked view with fields that
 * the footer's constructor assigns. Leaving or dismissing the group first goes through
 * IMController, and only on success does removeGroupFromServer call the API, notify other screens
 * and close this fragment.
 */
package me.garlenex.ui.activities;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.NotificationCenter;
import me.garlenex.ProfileOptions;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.apis.CcApiResult;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.elements.GroupParams;
import me.garlenex.apis.elements.UidParams;
import me.garlenex.ui.base.ActionBar;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.cells.DefaultCell;
import me.garlenex.ui.cells.SettingCell;
import me.garlenex.ui.components.ChoiceDialog;
import me.garlenex.ui.components.ConfirmDialog;
import me.garlenex.ui.components.InputDialog2;
import me.garlenex.ui.components.LoadingView;
import me.garlenex.ui.components.SectionView;
import me.garlenex.ui.components.SquareRelativeLayout;
import me.garlenex.ui.components.swipetoloadlayout.SwipeLoadAdapter;
import me.garlenex.ui.im.ChatMessage;
import me.garlenex.ui.im.ChatType;
import me.garlenex.ui.im.ContactInfo;
import me.garlenex.ui.im.GroupInfo;
import me.garlenex.ui.im.IMController;
import me.garlenex.ui.im.UserInfo;
import me.garlenex.ui.im.adapter.GroupInfoAdapter;
import me.garlenex.utils.Logger;

/**
 * Acts as the click listener for the footer rows and the exit button; the name header and the
 * member grid use their own listener fields declared further down.
 */
public class GroupChatSettingFragment extends BaseFragment2 implements View.OnClickListener{
	private SquareRelativeLayout emptyView;
	private LoadingView loadingView;
	private RecyclerView recyclerView;
	
	private GroupNameHeaderView headerView;
	private GroupActionsView footerView;
	
	/**
	 * Set only by instance(); loadGroupInfo calls load on it without a null check, so the fragment
	 * has to be created through instance() with a non-null group before onCreateView runs.
	 */
	private GroupInfo chatUnit;


	/**
	 * Assigned inside GroupActionsView's constructor rather than here, so they stay null until the
	 * footer is built in onCreateView; onClick matches them by reference.
	 */
	private SettingCell chatBgCell, clearHistoryCell,reportCell;
	private TextView exitButton;
	@Override
	public String Tag(){
		return "GroupChatSettingActivity";
	}

	/**
	 * Factory used instead of a constructor argument: the group is stored straight into the field.
	 */
	public static GroupChatSettingFragment instance(GroupInfo chatUnit) {
		GroupChatSettingFragment fragment = new GroupChatSettingFragment();
		fragment.chatUnit = chatUnit;
		return fragment;
	}

	/**
	 * Kept from onCreateView so that toasts and dialogs created later in asynchronous callbacks
	 * have a Context.
	 */
	private Context context;
	private GroupInfoAdapter memberAdapter;
	@Override
	public View onCreateView(Context context) {
		this.context = context;
		// ActionBar初始化...
		if(LocaleController.isRTL){
			actionBar.setBackButtonImage(R.mipmap.nav_back_rtl);
		}else{
			actionBar.setBackButtonImage(R.mipmap.nav_back);
		}
		setTitle(LocaleController.getString(R.string.group_info));
		actionBar.setAllowOverlayTitle(true);
		actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarItemClickListener() {
			@Override
			public void onItemClick(int id){if(id == -1){finishFragment();}}
		});

		RelativeLayout fragmentView = new RelativeLayout(context);
		fragmentView.setBackgroundColor(0xfff5f5f5);

		emptyView = new SquareRelativeLayout(context);
		emptyView.setVisibility(View.GONE);

		DefaultCell dc = new DefaultCell(context);
		dc.setDefaultText(LocaleController.getString(R.string.no_data));
		dc.setDefaultImage(R.mipmap.ic_empty);
		emptyView.addView(dc, LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_IN_PARENT));

		fragmentView.addView(emptyView, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_IN_PARENT));

		loadingView = new LoadingView(context);
		fragmentView.addView(loadingView, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_IN_PARENT));

		// Four member cells per row.
		GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
		layoutManager.setOrientation(GridLayoutManager.VERTICAL);
		recyclerView = new RecyclerView(context);
		recyclerView.setVisibility(View.GONE);
		recyclerView.setBackgroundColor(0xffffffff);
		recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		recyclerView.setLayoutManager(layoutManager);
		fragmentView.addView(recyclerView);

		memberAdapter = new GroupInfoAdapter(context);
		memberAdapter.setClickItemListener(memberClickListener);
		memberAdapter.setBaseActivity(this);
		recyclerView.setAdapter(memberAdapter);

		// The wrapper replaces memberAdapter as the RecyclerView's adapter, so what is shown is
		// the header, then the member cells, then the footer; memberAdapter keeps supplying the
		// member cells.
		SwipeLoadAdapter swipeLoadAdapter = new SwipeLoadAdapter(memberAdapter);
		recyclerView.setAdapter(swipeLoadAdapter);

		headerView = new GroupNameHeaderView(context);
		footerView = new GroupActionsView(context);

		swipeLoadAdapter.addHeaderView(headerView);
		swipeLoadAdapter.addFooterView(footerView);

		// Runs after headerView and footerView exist, because the load callback writes the name
		// into the header and the label into the footer.
		loadGroupInfo();

		// The header overrides setOnClickListener to forward to its inner row, so only the name
		// row reacts to taps.
		headerView.setOnClickListener(nameClickListener);
		return fragmentView;
	}

	/**
	 * Cancels the loading spinner in both cases, so any call ends the loading state.
	 */
	private void setEmptyViewVisible(boolean visible){
		loadingView.cancel();
		if(visible){
			emptyView.setVisibility(View.VISIBLE);
		}else{
			emptyView.setVisibility(View.GONE);
		}
	}

	private void loadGroupInfo() {
		loadingView.show();
		// The callback reveals the list, rebuilds the members and refreshes the name and button
		// label from the loaded group.
		chatUnit.load(new ContactInfo.LoadCallback() {
			@Override
			public void OnCallback(ContactInfo contactInfo) {
				setEmptyViewVisible(true);
				recyclerView.setVisibility(View.VISIBLE);
				refreshMembers();
				headerView.setValue(chatUnit.getNickname());
				footerView.setDel();
			}
		}, true);
	}

	/**
	 * Turns the group's member id list into UserInfo items, one per id in the same order: ids
	 * ["a","b"] give two items. A null or empty list returns early and leaves whatever the adapter
	 * already holds.
	 */
	private void refreshMembers() {
		List<String> uids = chatUnit.getMemberList();
		if (uids == null || uids.isEmpty()) {
			return;
		}
		ArrayList<UserInfo> list = new ArrayList<>();
		for (int i = 0; i < uids.size(); i++) {
			list.add(new UserInfo(uids.get(i)));
		}
		memberAdapter.setList(list,chatUnit);
	}
	
	@Override
	public void onClick(View view) {
		// Clearing history deletes the group conversation, stores a new message built for the
		// group id, then posts historyCleared so other screens can react.
		if(view == clearHistoryCell){
			getConfirmDialog().setOnConfrimListener(new ConfirmDialog.ConfirmListener() {
				@Override public void onClose() {}
				@Override
				public void onPrimary() {
					if(chatUnit != null){
						IMController.getInstance().deleteConverstion(chatUnit.getId(), true);	
						ChatMessage chatMessage = ChatMessage.buildFriendMessage(chatUnit.getId(), ChatType.GroupChat);
						IMController.getInstance().saveMessage(chatMessage);						
						NotificationCenter.getInstance().postNotification(NotificationCenter.historyCleared);
							
						Toast toast =  Toast.makeText(context, LocaleController.getString(R.string.success), Toast.LENGTH_LONG);
						toast.show();
						
					}
				}
				@Override public void onSecondary() {}
			}).show(LocaleController.getString(R.string.tip_delete_history));
			dd(Tag(), "Clear History");

		}else if(view == exitButton){
			ConfirmDialog dialog = getConfirmDialog().setOnConfrimListener(new ConfirmDialog.ConfirmListener() {
				@Override public void onClose() {}
				@Override
				public void onPrimary() {
					if(chatUnit != null){
						// The owner dismisses the whole group, and any other member with a
						// non-empty owner on record leaves it; if the owner string is empty,
						// nothing happens.
						if(chatUnit.getOwner().equals(UserSession.getCurrentUserIM().imUsername)){//解散群聊
							dismissGroup(chatUnit.getId(),chatUnit.getNickname());
						}else if (!(chatUnit.getOwner().isEmpty())) {
							exitGroup(chatUnit.getId(),chatUnit.getNickname());
						}
					}					
				}
				@Override public void onSecondary() {}
			});
			// The dialog is shown only when both the owner and the current username are non-empty,
			// and the prompt text depends on whether they match; otherwise the tap shows nothing.
			if(chatUnit != null && 
					!TextUtils.isEmpty(chatUnit.getOwner()) &&
					!TextUtils.isEmpty(UserSession.getCurrentUserIM().imUsername)){
				if(chatUnit.getOwner().equals(UserSession.getCurrentUserIM().imUsername)){//解散群聊
					dialog.show(LocaleController.getString(R.string.exit_discussion));
				}else{
					dialog.show(LocaleController.getString(R.string.del_discussion));
				}
			}
			dd(Tag(), "delete");

		}else if (view == reportCell){
			showReportDialog();
			dd(Tag(), "Report");
		}else if(view == chatBgCell){
			// Opens the background picker for this group.
			ChatBackGroundActivity bgActivity = new ChatBackGroundActivity();
			bgActivity.setChatArgs(chatUnit);
			presentFragment(bgActivity);
		}
	}
	/**
	 * Built once on first use and reused, so the report reasons are read from ProfileOptions only
	 * the first time.
	 */
	private ChoiceDialog reportDialog;
	private void showReportDialog() {
		if(reportDialog == null){
			reportDialog = new ChoiceDialog(context, true );
			reportDialog.setTitle(LocaleController.getString(R.string.report));
			final String[] reportTexts = ProfileOptions.getInstance().getReportText();
			for (int i =0;i <reportTexts.length;i++ ) {
				// Items are numbered from 1, and the handler subtracts 1 to index reportTexts:
				// with three reasons the ids are 1, 2 and 3, and picking 2 sends reportTexts[1].
				reportDialog.addSubItem(i+1, reportTexts[i], 0);
			}
			reportDialog.setOnItemClickListener(new ChoiceDialog.OnItemClickListener() {
				@Override
				public void onItemClick(int position) {
					getLoadingDialog().show();
					UidParams reportUserParams = null;

					reportUserParams = new UidParams();
					getLoadingDialog().show();
					// Sends the chosen reason text through the API client tagged with requestTag.
					ApplicationLoader.apiClient(requestTag).AddUserToReports(reportUserParams, reportTexts[position-1], new ApiClient.ResponseCallback() {
						@Override
						public void onResponse(CcApiResult result) {
							// The loading dialog is closed before either outcome; on failure a
							// toast appears, and the server message is shown in an alert unless
							// handlerError reports that it dealt with the error number.
							dismissDialog();
							if (result.isOk()){
								Toast.makeText(context,LocaleController.getString(R.string.success), Toast.LENGTH_LONG ).show();
							}else {
								Toast.makeText(context,LocaleController.getString(R.string.failure), Toast.LENGTH_LONG ).show();

								if(handlerError(result.getErrno()))return;
								getAlertDialog().show(result.getMessage());
							}
						}
					});
				}
			});
		}
		reportDialog.show();
	}
	/**
	 * Leave path for a non-owner: removes the group through IMController.deleteGroup, and only on
	 * success continues to the server removal. The failure callback updates the UI directly.
	 */
	private void exitGroup(final String groupId, final String groupName) {

		getLoadingDialog().show();
		
		IMController.getInstance().deleteGroup(groupId, new IMController.IMCallback() {	
			@Override
			public void success(Object result) {
				removeGroupFromServer(groupId,groupName);
			}
			@Override
			public void failure(int errorCode) {
				dismissDialog();
				Toast toast = Toast.makeText(context, LocaleController.getString(R.string.err_something), Toast.LENGTH_SHORT);
				toast.show();

			}
		});
	}
	
	/**
	 * Dismiss path for the owner: destroys the group through IMController, and only on success
	 * continues to the server removal. On failure the dialog and toast are posted to the main
	 * handler.
	 */
	private void dismissGroup(final String groupId, final String groupName) {

		getLoadingDialog().show();
		
		IMController.getInstance().destroyGroup(groupId, new IMController.IMCallback() {
			@Override
			public void success(Object result) {
				removeGroupFromServer(groupId,groupName);
			}
			
			@Override
			public void failure(int errorCode) {
				ApplicationLoader.mainHandler.post(new Runnable() {
					@Override
					public void run() {
						dismissDialog();
						Toast toast = Toast.makeText(context, LocaleController.getString(R.string.err_something), Toast.LENGTH_SHORT);
						toast.show();
					}
				});

			}
		});
	}

	/**
	 * Final step shared by both leave paths: it sends the group id and name with an empty avatar
	 * to RemoveGroup. On success it posts work to the main thread that shows a toast, asks
	 * ChatActivity to close through closeFragment, announces the conversation list change and
	 * finishes this fragment.
	 */
	private void removeGroupFromServer(final String groupId, String groupName) {
		GroupParams p = new GroupParams ();
		p.setName(groupName);
		p.setId(groupId);
		p.setAvatar("");
		Logger.logDebug("GroupChatSettingActivity", "remove group...  groupId:"+groupId);
		ApplicationLoader.apiClient(requestTag).RemoveGroup(p, new ApiClient.ResponseCallback() {
			@Override
			public void onResponse(final CcApiResult result) {
				dismissDialog();
				if (result.isOk()){
					ApplicationLoader.mainHandler.post(new Runnable() {
						@Override
						public void run() {
							dismissDialog();
							Toast toast = Toast.makeText(context, LocaleController.getString(R.string.success), Toast.LENGTH_SHORT);
							toast.show();

							NotificationCenter.getInstance().postNotification(NotificationCenter.closeFragment, "ChatActivity");
							NotificationCenter.getInstance().postNotification(NotificationCenter.conversationListChanged);

							finishFragment();
						}
					});
					Logger.logDebug("GroupChatSettingActivity", "remove group success");

				}else{
					ApplicationLoader.mainHandler.post(new Runnable() {
						@Override
						public void run() {
							dismissDialog();
							Logger.logDebug("GroupChatSettingActivity", "remove group faild "+result.getMessage());
						}
					});
					// When handlerError returns true the method stops there; otherwise the server
					// message is shown in an alert.
					if(handlerError(result.getErrno()))return;
					getAlertDialog().show(result.getMessage());
				}
			}
		});
	}
	/**
	 * Footer placed after the member cells: an 8-unit gap, a white block of three setting rows, a
	 * 30-unit gap, then the full-width exit button, 50 units tall.
	 */
	private class GroupActionsView extends LinearLayout{
		public GroupActionsView(Context context){
			super(context);

			LinearLayout lineLayout = new LinearLayout(context);
			lineLayout.setOrientation(LinearLayout.VERTICAL);
			lineLayout.setBackgroundColor(0xfff7f7f7);
			addView(lineLayout, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			View view = new View(context);
			lineLayout.addView(view, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 8));

			LinearLayout settingLayout = new LinearLayout(context);
			settingLayout.setBackgroundColor(0xffffffff);
			settingLayout.setOrientation(LinearLayout.VERTICAL);
			lineLayout.addView(settingLayout, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			// 聊天设置....
			chatBgCell = new SettingCell(context, LocaleController.getString(R.string.chat_bg));
			// Every row uses the fragment as its listener, so onClick must test each one by
			// identity.
			chatBgCell.setOnClickListener(GroupChatSettingFragment.this);
			settingLayout.addView(chatBgCell);

			clearHistoryCell = new SettingCell(context, LocaleController.getString(R.string.clear_chat_history));
			clearHistoryCell.setOnClickListener(GroupChatSettingFragment.this);
			settingLayout.addView(clearHistoryCell);


			reportCell = new SettingCell(context, LocaleController.getString(R.string.report));
			reportCell.setOnClickListener(GroupChatSettingFragment.this);
			settingLayout.addView(reportCell);

			View footerView = new View(context);
			lineLayout.addView(footerView, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 30));

			LinearLayout actionLayout = new LinearLayout(context);
			actionLayout.setBackgroundColor(0xffffffff);
			lineLayout.addView(actionLayout, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

			// Starts with the "exit" label; setDel switches it to "dismiss" once the group has
			// loaded and the current user turns out to be the owner.
			exitButton = new TextView(context);
			exitButton.setBackgroundDrawable(UiStyles.createListSelectorDrawable(context));
			exitButton.setText(LocaleController.getString(R.string.group_exit));
			exitButton.setTextColor(0xFFFF2C6A);
			exitButton.setTextSize(16);
			exitButton.setTypeface(UiStyles.boldTypeface);
			exitButton.setGravity(Gravity.CENTER);
			exitButton.setOnClickListener(GroupChatSettingFragment.this);
			actionLayout.addView(exitButton, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 50.0f));
		}
		/**
		 * Picks the button label by ownership. An empty owner leaves the label unchanged, and an
		 * empty current username counts as not the owner.
		 */
		public void setDel() {
			String owner = chatUnit.getOwner();
			if(!TextUtils.isEmpty(owner)){
				if(!TextUtils.isEmpty(UserSession.getCurrentUserIM().imUsername) &&
						UserSession.getCurrentUserIM().imUsername.equals(owner)){
					exitButton.setText(LocaleController.getString(R.string.group_dismiss));
				}else{
					exitButton.setText(LocaleController.getString(R.string.group_exit));
				}
			}

		}
	}
	
	/**
	 * Created on the first allowed tap and reused afterwards; each show() passes in the current
	 * nickname.
	 */
	public InputDialog2 nameInputDialog;

	private final View.OnClickListener nameClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v){
			// Blocks anyone but the owner from renaming. When there is no current IM user the
			// check is skipped and the dialog opens.
			if(UserSession.getCurrentUserIM() != null &&
					!UserSession.getCurrentUserIM().imUsername.equals(chatUnit.getOwner())){
				getAlertDialog().show(LocaleController.getString(R.string.err_forbidden_change_discussion_name));
				return;
			}
			if(nameInputDialog == null){
				nameInputDialog = new InputDialog2(context, LocaleController.getString(R.string.group_name), 1);
				nameInputDialog.setListener(new InputDialog2.DoneListener() {
					@Override public void onDone(final String name) {
						Toast.makeText(context, LocaleController.getString(R.string.waiting), Toast.LENGTH_SHORT).show();
						// The group's nickname is updated locally before the IM call, so
						// changeGroupName sends the new name; the header and listeners are updated
						// only on success.
						chatUnit.setNickname(name);
						IMController.getInstance().changeGroupName(chatUnit, new IMController.IMCallback() {
							@Override
							public void success(Object result) {
								Toast.makeText(context, LocaleController.getString(R.string.success), Toast.LENGTH_SHORT).show();
								headerView.setValue(name);
								NotificationCenter.getInstance().postNotification(NotificationCenter.conversationListChanged);
								NotificationCenter.getInstance().postNotification(NotificationCenter.groupInfoChanged,name);
							}
							@Override
							public void failure(int errorCode) {
								dismissDialog();
								Toast.makeText(context, LocaleController.getString(R.string.text_network_err), Toast.LENGTH_SHORT).show();
							}
						});
					}
				});
			}
			
			nameInputDialog.show(chatUnit.getNickname());
		}
	};

	/**
	 * Header placed above the member cells: a section title, one row showing the group name as its
	 * subtitle, and an 8-unit grey gap.
	 */
	private class GroupNameHeaderView extends LinearLayout{
		private final SettingCell infoCell;

		public GroupNameHeaderView(Context context){
			super(context);

			setOrientation(LinearLayout.VERTICAL);
			LinearLayout headerLayout = new LinearLayout(context);
			headerLayout.setOrientation(LinearLayout.VERTICAL);
			headerLayout.setBackgroundColor(0xffffffff);
			addView(headerLayout);

			SectionView sectionView = new SectionView(context, LocaleController.getString(R.string.group_name));
			headerLayout.addView(sectionView);

			infoCell = new SettingCell(context, LocaleController.getString(R.string.group_info));
			infoCell.setMaxLengthValue(1);
			infoCell.hideTitle();
			infoCell.setSubTitleColor(0xff494951);
			infoCell.setSubTitleInitMargin();
			headerLayout.addView(infoCell);

			View bottomView = new View(context);
			bottomView.setBackgroundColor(0xfff7f7f7);
			headerLayout.addView(bottomView, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 8));
		}
		public TextView getNameView(){
			return infoCell.getTitleView();
		}
		@Override
		public void setOnClickListener(OnClickListener onClick){
			infoCell.setOnClickListener(onClick);
		}
		public void setValue(String value){
			// Null or empty names are ignored, so the previous subtitle stays.
			if (!TextUtils.isEmpty(value))infoCell.setSubTitle(value);
		}
	}
	/**
	 * Handles taps on member cells; positions are counted within memberAdapter, not within the
	 * wrapping adapter.
	 */
	private final GroupInfoAdapter.ItemClickListener memberClickListener = new GroupInfoAdapter.ItemClickListener() {
		@Override 
		public void ClickItem(int position, String id,final int uid) {
			// The last cell is the add-member tile; it opens the contact picker in add-to-group
			// mode with the current member ids, so existing members can be recognised there.
			if (position == (memberAdapter.getItemCount() - 1)) {// 添加群成员
				if (chatUnit != null) {
					ChatSelectActivity selectFragment = ChatSelectActivity.instance(true);
					selectFragment.setAddFriendType(ChatSelectActivity.AddFriendType.ADD_USER_GROUP);
					selectFragment.setChatUnit(chatUnit);
					selectFragment.setGroupMems(chatUnit.getMemberList());
					presentFragment(selectFragment);
				}
			} else {
				// Menu id 1 (view profile) is always offered; id 2 (remove member) is added only
				// when the current user owns the group.
				ChoiceDialog menu = new ChoiceDialog(context, false);
				menu.addSubItem(1, LocaleController.getString(R.string.view_profile), 0);
				final String memberId = id;
				if (chatUnit.getOwner().equals(UserSession.getCurrentUserIM().imUsername)) {
					menu.addSubItem(2, LocaleController.getString(R.string.remove_member), 0);
				}

				menu.setOnItemClickListener(new ChoiceDialog.OnItemClickListener() {
					@Override public void onItemClick(int position) {
						if (position == 1) {
							if(getVerticalLayout() != null){
								getVerticalLayout().setProfileData(uid,"");
								getVerticalLayout().showProfile();
							}
						} else if (position == 2) {
							// The owner cannot remove their own account; a toast is shown instead.
							if(memberId.equals(UserSession.getCurrentUserIM().imUsername)){
								Toast.makeText(context,LocaleController.getString( R.string.im_delete_user_prompt), Toast.LENGTH_SHORT).show();
								return;
							}
							getLoadingDialog().show();
							IMController.getInstance().removeUserFromGroup(chatUnit, memberId, new IMController.IMCallback() {
								@Override 
										public void success(Object result) {									
											dismissDialog();
											// Rebuilds the grid from chatUnit's member list, then
											// announces the change with the current group name.
											refreshMembers();									
											NotificationCenter.getInstance().postNotification(NotificationCenter.groupInfoChanged, chatUnit.getNickname());
								}

								@Override 
										public void failure(int errorCode) {										
											dismissDialog();
									Toast.makeText(context,LocaleController.getString( R.string.err_something), Toast.LENGTH_SHORT).show();
								}
							});
							
						}
					}
				});
				menu.show();
			}
		}
	};
}
