/*
 * Runs a random one-to-one video chat screen: after permission checks it creates a VideoRoom, and
 * when the room reports it is initialised it stacks the remote video, local preview, mask and the
 * ready, loading and control overlays in one FrameLayout. Pressing start asks the server for a
 * pair of users, takes the one that is not the current user as peer, and joins a room named after
 * the first user's chat name. It also arms a ten-second timeout that leaves and searches again if
 * no remote frame arrives. The first remote frame switches to chat mode with a 60-second
 * countdown, which gifts and the isVip path extend through "timer" command messages. endChat tears
 * a chat down and then shows an interstitial ad, re-matches or returns to the ready view, with
 * findCount and adLoader carrying state from one chat to the next.
 */
package me.garlenex.ui.activities;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.garlenex.DataController;
import me.garlenex.ApplicationLoader;
import me.garlenex.ProfileOptions;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.ads.InterstitialAds;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.apis.elements.UidParams;
import me.garlenex.apis.params.UserLocationParams;
import me.garlenex.models.Gift;
import me.garlenex.models.Profile;
import me.garlenex.models.User;
import me.garlenex.models.VideoChatUser;
import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.components.ChoiceDialog;
import me.garlenex.ui.components.CustomToast;
import me.garlenex.ui.components.TipDialog;
import me.garlenex.ui.room.BaseRoom;
import me.garlenex.ui.room.RoomUser;
import me.garlenex.ui.room.VideoRoom;
import me.garlenex.ui.room.video.LocalWindowView;
import me.garlenex.ui.room.video.RandomLoadView;
import me.garlenex.ui.room.video.RandomReadyView;
import me.garlenex.ui.room.video.VideoCtrlView;
import me.garlenex.ui.room.video.VideoWindow;
import me.garlenex.ui.views.GiftDialog;
import me.garlenex.ui.views.GiftPlayView;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.TimeUtils;

public class VideoRandomChat extends BaseActivity {

	private Context context;

	// video
	private VideoRoom videoRoom;
	// views
	private FrameLayout rootLayout;
	/**
	 * Holds only the current peer's VideoWindow; it is emptied when a new first frame arrives and
	 * in endChat.
	 */
	private FrameLayout remoteContainer;
	/**
	 * These views are created in onInited and stay null until then; endChat and the listeners use
	 * them without null checks, so they must run only after the room is initialised.
	 */
	private LocalWindowView localWindowView;
	private RandomLoadView loadView;
	private RandomReadyView readyView;
	private VideoCtrlView ctrlView;
	private GiftPlayView giftPlayView;

	// user
	private RoomUser peerUser;

	private TextView commonTextView;
	private View maskView;
	private InterstitialAds adLoader;
	/**
	 * Counts successful match responses; endChat loads an ad only when this is a multiple of the
	 * configured interval.
	 */
	private int findCount;
	/**
	 * Built on first use and reused; only its click listener is replaced on each show.
	 */
	private ChoiceDialog reportDialog;

	@Override
	public String Tag() {
		return "VideoRandomActivity";
	}

	@Override
	public boolean isSwipeBackEnabled() {
		return false;
	}

	@Override
	public boolean onFragmentCreate() {
		super.onFragmentCreate();
		ApplicationLoader.ddEvent("VideoChat", "Open");
		return true;
	}

	@Override
	public void onFragmentDestroy() {
		// Leaving before destroying, then nulling the field, makes the delayed join and
		// timeoutTask find no room and do nothing.
		super.onFragmentDestroy();
		if (videoRoom != null) {
			videoRoom.leave(true);
			videoRoom.destroy();
			videoRoom = null;
		}
		// An ad that finished loading but was never shown is shown on exit instead of being
		// dropped.
		if (adLoader != null && adLoader.isLoaded()) {
			adLoader.show();
			adLoader = null;
			ApplicationLoader.ddEvent("ADShow", "ShowVideo");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		requestFullscreen(true);
	}

	@Override
	public boolean onBackPressed() {
		// onClose steps back one state per press (chat, then loading, then ready, then exit)
		// instead of the base class closing the screen directly.
		if (super.onBackPressed()) {
			onClose();
		}
		return false;
	}

	/**
	 * With controls visible a chat is running and it returns to the ready view; while loading it
	 * cancels the search; on the ready view it stops the preview and finishes half a second later.
	 */
	public void onClose() {
		if (ctrlView != null && ctrlView.isShown()) {
			endChat(false);
		} else {
			ApplicationLoader.mainHandler.removeCallbacks(timeoutTask);
			// Requests are tagged with classGuid, so this cancels any pending match request made
			// through apiClient(classGuid).
			ApplicationLoader.apiClient(classGuid).cancelRequest(String.valueOf(classGuid));
			if (loadView != null && loadView.isShown()) {
				loadView.hide();
				readyView.setVisibility(View.VISIBLE);
				if (videoRoom != null)
					videoRoom.leave(true);
			} else {
				if (videoRoom != null)
					videoRoom.stopPreview();
				ApplicationLoader.mainHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						finishFragment();
					}
				}, 500);

			}
		}
	}

	private void checkPermissions() {
		// Below JELLY_BEAN the screen cannot run; closing the tip dialog finishes it.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			getAlertDialog().setOnAlertListener(new TipDialog.TipDialogListener() {
				@Override
				public void onClose() {
					finishFragment();
				}
			}).show(LocaleController.getString(R.string.version_tip));
		} else {
			// Runtime checks apply only from M upward; older versions go straight to startRoom.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (getParentActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || getParentActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED || getParentActivity().checkSelfPermission(Manifest.permission.MODIFY_AUDIO_SETTINGS) != PackageManager.PERMISSION_GRANTED)) {
				// Request code 999 is the one onRequestPermissionsResultFragment matches.
				getParentActivity().requestPermissions(new String[] { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.MODIFY_AUDIO_SETTINGS }, 999);
			} else {
				startRoom();
			}
		}
	}

	@Override
	public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResultFragment(requestCode, permissions, grantResults);
		if (requestCode == 999) {
			// Needs at least two results with the first two (camera and record audio) granted;
			// anything else shows a toast and finishes.
			if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
				startRoom();
			} else {
				Toast.makeText(context, LocaleController.getString(R.string.err_request_permission), Toast.LENGTH_LONG).show();
				finishFragment();
			}
		}
	}

	@Override
	protected View createView(Context context) {
		// Only an empty black root is returned here; every other view is added in onInited, which
		// runs after permissions allow the room to start.
		actionBar.setVisibility(View.GONE);
		this.context = context;
		rootLayout = new FrameLayout(context);
		rootLayout.setBackgroundColor(0xff000000);
		checkPermissions();
		return rootLayout;
	}

	private void startRoom() {
		// When getMiniFragment returns something, a tip is shown and the screen finishes without
		// creating a VideoRoom, so videoRoom stays null and the null-guarded paths do nothing.
		if (getMiniFragment() != null) {
			getAlertDialog().setOnAlertListener(new TipDialog.TipDialogListener() {
				@Override
				public void onClose() {
					finishFragment();

				}
			}).show(LocaleController.getString(R.string.tip_need_close_room));
		} else {
			videoRoom = new VideoRoom(context, false);
			videoRoom.setUser(RoomUser.parse(UserSession.getCurrentUser()));
			videoRoom.setOnVideoListener(roomListener);
			// Initialisation reports back through roomListener.onInited, which builds the rest of
			// the UI.
			videoRoom.init();
		}
	}

	private VideoRoom.RoomListener roomListener = new VideoRoom.RoomListener() {
		@Override
		public void onInited() {
			// Callbacks can arrive after onFragmentDestroy has nulled the room; they are ignored
			// then.
			if (videoRoom == null)
				return;
			remoteContainer = new FrameLayout(context);
			// Add order sets drawing order: remote video at the bottom, then local preview, mask,
			// the 76 dp bottom shade, the ready, load and control overlays, gift animation, and
			// the common text on top.
			rootLayout.addView(remoteContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			VideoWindow localVideoWindow = videoRoom.getLocalWindow();
			localWindowView = new LocalWindowView(context, localVideoWindow);
			localWindowView.setListener(windowListener);
			// The local preview fills the screen until a chat starts; onFirstRemoteVideoFrame
			// shrinks it.
			localWindowView.setMax();
			rootLayout.addView(localWindowView);
			maskView = new View(context);
			maskView.setBackgroundColor(0xb2000000);
			rootLayout.addView(maskView, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			View bgFull = new View(context);
			bgFull.setBackgroundResource(R.mipmap.ic_video_mask);
			rootLayout.addView(bgFull, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, 76, Gravity.BOTTOM));
			readyView = new RandomReadyView(context);
			readyView.setListener(readyListener);
			rootLayout.addView(readyView, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			loadView = new RandomLoadView(context);
			loadView.setListener(loadListener);
			loadView.setVisibility(View.GONE);
			rootLayout.addView(loadView, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			ctrlView = new VideoCtrlView(context);
			ctrlView.setListener(ctrlListener);
			ctrlView.setVisibility(View.GONE);
			rootLayout.addView(ctrlView, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			giftPlayView = new GiftPlayView(context);
			rootLayout.addView(giftPlayView, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			commonTextView = new TextView(context);
			commonTextView.setVisibility(View.GONE);
			commonTextView.setGravity(Gravity.CENTER_VERTICAL);
			commonTextView.setTextColor(0xffffffff);
			commonTextView.setTypeface(UiStyles.boldTypeface);
			commonTextView.setBackgroundResource(R.drawable.bg_video_chat_common);
			commonTextView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_video_chat_light, 0, 0, 0);
			commonTextView.setCompoundDrawablePadding(AndroidUtilities.dp(5));
			commonTextView.setPadding(AndroidUtilities.dp(10), 0, AndroidUtilities.dp(10), 0);
			commonTextView.setMinHeight(AndroidUtilities.dp(34));
			// Placed 100 dp from the top and hidden; showCommoon makes it visible and slides it
			// across.
			rootLayout.addView(commonTextView, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 50, 100, 50, 0));
		}

		@Override
		public void onFirstRemoteVideoFrame(int uid) {
			if (videoRoom == null)
				return;
			ApplicationLoader.ddEvent("VideoChat", "Chat");
			remoteContainer.removeAllViews();
			// Removing timeoutTask here is what stops the ten-second retry once video actually
			// flows.
			ApplicationLoader.mainHandler.removeCallbacks(timeoutTask);
			loadView.hide();
			maskView.setVisibility(View.GONE);
			VideoWindow remoteVideoWindow = videoRoom.getWindow(uid);
			remoteContainer.addView(remoteVideoWindow, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			localWindowView.setMin();
			// Starts the 60-second countdown whose ticks windowListener handles.
			localWindowView.startTimer(60);
			ctrlView.setVisibility(View.VISIBLE);
			ctrlView.setUser(peerUser);
			// The peer's mini profile is fetched with the local position when one is known.
			UserLocationParams arg = new UserLocationParams();
			Location localLocation = getLocation();
			if (localLocation != null) {
				arg.setLatitude(localLocation.getLatitude());
				arg.setLongitude(localLocation.getLongitude());
			}
			arg.setUid(peerUser.getUid());
			ApplicationLoader.apiClient(classGuid).GetProfileMini(arg, new ApiClient.ResponseCallback() {
				@Override
				public void onResponse(CcApiResult result) {
					if (result.isOk()) {
						Profile profile = (Profile) result.getData();
						me.garlenex.models.Location location = profile.getLocation();
						// Distance text is shown only for a positive distance, giving for example
						// "<age>, <distance>" under the peer's name.
						if (location != null && location.getDistance() > 0) {
							String distance = LocaleController.getString(R.string.distance_away, TimeUtils.distance(location.getDistance()));
							ctrlView.setDesc(profile.getAge() + ", " + distance);
						}
						if (!TextUtils.isEmpty(profile.getCommon())) {
							showCommoon(profile.getCommon());
						}
					}
				}
			});
		}

		@Override
		public void onVideoUserLeaved(int uid) {
			// Acts only while a chat is shown; a peer that leaves before the first frame is
			// covered by timeoutTask.
			if (ctrlView != null && ctrlView.isShown()) {
				CustomToast.makeText(context, LocaleController.getString(R.string.video_chat_other_away), Toast.LENGTH_SHORT).show();
				endChat(true);
			}
		}

		@Override
		public void onMessaged(BaseRoom.Msg msg) {
			super.onMessaged(msg);
			// Command messages drive shared state: "playgift" plays the animation named in ext,
			// "timer" adds ext seconds to the countdown; any other type is shown as a plain toast.
			if (msg.type.equals("command")) {
				if (msg.content.equals("playgift")) {
					giftPlayView.play(msg.ext);
				} else if (msg.content.equals("timer")) {
					// Integer.valueOf throws NumberFormatException if ext is not a whole number.
					int time = Integer.valueOf(msg.ext);
					localWindowView.addTime(time);
					// The toast naming who added time appears only for messages sent by someone
					// else.
					if (msg.from != UserSession.getCurrentUser().userId)
						CustomToast.makeText(context, LocaleController.getString(R.string.video_add_time, msg.nickname, msg.ext), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, msg.content, Toast.LENGTH_SHORT).show();
			}
		}
	};

	private RandomReadyView.ReadyListener readyListener = new RandomReadyView.ReadyListener() {
		@Override
		public void onHistory() {
			presentFragment(VideoRandomHistory.instance(true));
		}

		@Override
		public void onClose() {
			VideoRandomChat.this.onClose();
		}

		@Override
		public void onStart() {
			// An expired session or missing canMatchLocation permission blocks matching with a
			// dialog and leaves the ready view in place.
			if (UserSession.sessionExpired) {
				getAlertDialog().show(LocaleController.getString(R.string.is_locked));
				return;
			}
			if (!UserSession.canMatchLocation) {
				getAlertDialog().show(LocaleController.getString(R.string.err_forbidden));
				return;
			}
			startMatching();
		}
	};

	/** the match request: the place to match near, when known */
	private Map<String, String> getRequestParams() {
		// Keys are "lat" and "lng"; without a known location the map is empty and the request
		// carries no position.
		Map<String, String> params = new HashMap<>();
		Location location = getLocation();
		if (location != null) {
			params.put("lat", String.valueOf(location.getLatitude()));
			params.put("lng", String.valueOf(location.getLongitude()));
		}
		return params;
	}

	private RandomLoadView.CancelListener loadListener = new RandomLoadView.CancelListener() {
		@Override
		public void onCancel() {
			// Same cancellation as onClose's loading branch: stop the timeout, cancel the request,
			// and return to the ready view.
			ApplicationLoader.mainHandler.removeCallbacks(timeoutTask);
			ApplicationLoader.apiClient(classGuid).cancelRequest(String.valueOf(classGuid));
			loadView.hide();
			readyView.setVisibility(View.VISIBLE);
			if (videoRoom != null)
				videoRoom.leave(true);

		}
	};

	private LocalWindowView.TimeChangeListener windowListener = new LocalWindowView.TimeChangeListener() {
		@Override
		public void onTimeChange(int second) {
			// The value is the seconds left. At 20, non-isVip users see a tip; at 10, isVip users
			// send a "timer" of 60, so 10 seconds left becomes 70; at zero or below endChat(true)
			// starts the next match.
			if (second == 20) {
				if (!DataController.getInstance().isVip()) {
					CustomToast.makeText(context, LocaleController.getString(R.string.video_tip_time), Toast.LENGTH_LONG).show();
				}
			} else if (second == 10) {
				if (DataController.getInstance().isVip()) {
					if (videoRoom != null) {
						videoRoom.sendCommandMessage(0, "timer", "60");
						CustomToast.makeText(context, LocaleController.getString(R.string.video_vip_time), Toast.LENGTH_LONG).show();
					}
				}
			} else if (second <= 0) {
				endChat(true);
			}
		}
	};

	private VideoCtrlView.CtrlListener ctrlListener = new VideoCtrlView.CtrlListener() {
		@Override
		public void onChange() {
			// onChange moves on to a new partner; onClose stops and returns to the ready view.
			endChat(true);
		}

		@Override
		public void onClose() {
			endChat(false);
		}

		@Override
		public void onUser() {
			// Gifting from the profile sheet sends the same three messages as onGift below.
			if (getVerticalLayout() != null) {
				getVerticalLayout().setProfileData(peerUser.getUid(), peerUser.getAvatar());
				getVerticalLayout().showProfile(new me.garlenex.ui.modules.VerticalLayout.OnGiftListener() {
					@Override
					public void onGift(User user, me.garlenex.models.Gift gift) {
						if (gift != null) {
							videoRoom.sendCommandMessage(0, "playgift", gift.getPic());
							videoRoom.sendMessage(user.getUid(), LocaleController.getString(R.string.send_gift_you, UserSession.getCurrentUser().userName));
							// The price is real_m_money, or m_money when that is zero.
							int price = gift.getReal_m_money();
							if (price == 0)
								price = gift.getM_money();
							// every unit of the gift's price extends the chat by six seconds
							videoRoom.sendCommandMessage(0, "timer", String.valueOf(6 * price));
						}
					}
				});
			}
		}

		// The gift dialog's OnGiftListener handles both a chosen gift (onDismiss) and a request to
		// buy more (onPurchase).
		@Override
		public void onGift() {
			getGiftDialog().setTimer().setOnGiftListener(new GiftDialog.OnGiftListener() {
				@Override
				public void onDismiss(User user, Gift gift) {
					if (gift != null) {
						videoRoom.sendCommandMessage(0, "playgift", gift.getPic());
						videoRoom.sendMessage(user.getUid(), LocaleController.getString(R.string.send_gift_you, UserSession.getCurrentUser().userName));
						// Each price unit buys six seconds; a price of 10 sends "timer" with "60",
						// adding a minute for both sides.
						int price = gift.getReal_m_money();
						if (price == 0)
							price = gift.getM_money();
						videoRoom.sendCommandMessage(0, "timer", String.valueOf(6 * price));
					}
				}

				@Override
				public void onPurchase() {
					presentFragment(new PurchaseFragment());
				}
			}).show(VideoRandomChat.this, peerUser);
		}

		@Override
		public void onReport() {
			showReportDialog();
		}
	};

	/**
	 * startMatching posts this ten seconds after each successful response. The first remote frame,
	 * cancel and onClose remove it. When it runs, it switches to the UI thread and, if the room
	 * still exists, leaves and searches again with a toast.
	 */
	private Runnable timeoutTask = new Runnable() {
		@Override
		public void run() {
			AndroidUtilities.runOnUIThread(new Runnable() {
				@Override
				public void run() {
					if (videoRoom != null) {
						videoRoom.leave(true);
						startMatching();
						Toast.makeText(context, LocaleController.getString(R.string.call_other_no_online), Toast.LENGTH_SHORT).show();
						ApplicationLoader.ddEvent("VideoChat", "ConnectTimeOut");
					}
				}
			});
		}
	};

	/**
	 * autoStart true goes straight to the next match (partner left, countdown ended, "change");
	 * false returns to the ready view. A loaded ad overrides both.
	 */
	private void endChat(boolean autoStart) {
		ctrlView.setVisibility(View.GONE);
		maskView.setVisibility(View.VISIBLE);
		if (videoRoom != null)
			videoRoom.leave(true);
		localWindowView.setMax();
		localWindowView.stopTimer();
		remoteContainer.removeAllViews();
		// The interval comes from config "video_ad_time", with 0 meaning 5. With interval 5,
		// findCount 10 gives 10 % 5 == 0 and loads an ad, while findCount 7 loads none.
		int adInterval = ApplicationLoader.getConfig("video_ad_time");
		if (adInterval == 0)
			adInterval = 5;
		// A non-null adLoader stops a second load; onError clears it so a later chat can try
		// again.
		if (adLoader == null && (findCount % adInterval == 0) && !DataController.getInstance().isVip()) {
			adLoader = new InterstitialAds(context);
			adLoader.id2Facebook("YOUR_FACEBOOK_PLACEMENT_ID");
			adLoader.id2Google("YOUR_ADMOB_UNIT_ID", "YOUR_ADMOB_UNIT_ID_2");
			adLoader.id2Tapsell("YOUR_TAPSELL_ZONE_ID");
			adLoader.setListener(new InterstitialAds.LoadListener() {
				@Override
				public void onLoaded() {
				}

				@Override
				public void onError() {
					adLoader = null;
				}
			});
			adLoader.load();
			ApplicationLoader.ddEvent("ADShow", "LoadVideo");
		}
		// Only an ad already reporting isLoaded is shown, and it always ends on the ready view
		// with a break toast; otherwise autoStart decides.
		if (adLoader != null && adLoader.isLoaded()) {
			readyView.setVisibility(View.VISIBLE);
			if (videoRoom != null)
				videoRoom.leave(true);
			CustomToast.makeText(context, LocaleController.getString(R.string.take_a_break), Toast.LENGTH_LONG).show();
			adLoader.show();
			adLoader = null;
			ApplicationLoader.ddEvent("ADShow", "ShowVideo");
		} else {
			if (autoStart) {
				startMatching();
			} else {
				readyView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Does nothing unless the room exists. It switches from the ready view to the loading view
	 * before the request so the search is visible at once.
	 */
	private void startMatching() {
		if (videoRoom != null) {
			ApplicationLoader.ddEvent("VideoChat", "Find");
			readyView.setVisibility(View.GONE);
			loadView.setVisibility(View.VISIBLE);
			maskView.setVisibility(View.VISIBLE);
			loadView.loading();
			ApplicationLoader.apiClient(classGuid).getVideoChatUser(getRequestParams(), new ApiClient.ResponseCallback() {
				@Override
				public void onResponse(CcApiResult result) {
					if (result.isOk()) {
						findCount ++;
						List<VideoChatUser> videoChatUsers = (List<VideoChatUser>) result.getData();
						// A match is a list of exactly two users, one of them the current user.
						if (videoChatUsers != null && videoChatUsers.size() == 2) {
							final RoomUser roomUser0 = videoChatUsers.get(0).parse();
							final RoomUser roomUser1 = videoChatUsers.get(1).parse();
							// The peer is whichever entry is not the current user. The room id
							// always comes from the first entry, so both sides join the same room
							// whichever position they hold.
							if (UserSession.getCurrentUser().userId == roomUser0.getUid()) {
								loadView.findUser(roomUser1);
								peerUser = roomUser1;
							} else {
								loadView.findUser(roomUser0);
								peerUser = roomUser0;
							}
							// The join is delayed one second, and the room is checked again
							// because the screen may have closed meanwhile.
							ApplicationLoader.mainHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (videoRoom != null) {
										videoRoom.setId(roomUser0.getChatUsername());
										videoRoom.join(true);
									}
								}
							}, 1000);
							ApplicationLoader.ddEvent("VideoChat", "Finded");
						}
						// The ten-second timeout is armed on every successful response.
						ApplicationLoader.mainHandler.postDelayed(timeoutTask, 10000);
					} else {
						// 401, 403 and 500 go to handlerError; errno 1 shows a network toast and
						// retries after five seconds; errno 3 retries at once; any other error
						// shows the server's message in a dialog.
						if (result.getErrno() == 401 || result.getErrno() == 403 || result.getErrno() == 500) {
							handlerError(result.getErrno());
						} else if (result.getErrno() == 1) {
							Toast.makeText(context, LocaleController.getString(R.string.text_network_err), Toast.LENGTH_SHORT).show();
							ApplicationLoader.mainHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									startMatching();
								}
							}, 5000);
						} else if (result.getErrno() == 3) { // nobody available yet, search again
							startMatching();
						} else {
							getAlertDialog().show(result.getMessage());
						}
						// The analytics label carries the errno, for example "FindError3".
						ApplicationLoader.ddEvent("VideoChat", "FindError" + result.getErrno());
					}
				}
			});
		}
	}

	/**
	 * The text slides in from the right screen edge over 1 s, holds 5 s, then slides off to the
	 * left over 1 s, about 7 s in all. An empty string does nothing.
	 */
	public void showCommoon(String content) {
		if (!TextUtils.isEmpty(content)) {
			commonTextView.setVisibility(View.VISIBLE);
			commonTextView.setText(content);
			Point screen = AndroidUtilities.getRealScreenSize();
			ObjectAnimator toRight = ObjectAnimator.ofFloat(commonTextView, "translationX", screen.x, 0.0f);
			toRight.setDuration(1000);
			ObjectAnimator wait = ObjectAnimator.ofFloat(commonTextView, "translationX", 0.0f, 0.0f);
			wait.setDuration(5000);
			ObjectAnimator end = ObjectAnimator.ofFloat(commonTextView, "translationX", 0.0f, -screen.x);
			end.setDuration(1000);

			AnimatorSet mAnimatorSet = new AnimatorSet();
			// The two after() links run the three animators one after another: toRight, wait, then
			// end.
			mAnimatorSet.play(wait).after(toRight);
			mAnimatorSet.play(end).after(wait);
			mAnimatorSet.start();
		}
	}

	private void showReportDialog() {
		if (peerUser != null) {
			final String[] reportTexts = ProfileOptions.getInstance().getReportText();
			// Items are tagged from 1, so tag 1 maps to reportTexts[0]; onItemClick subtracts one.
			if (reportDialog == null) {
				reportDialog = new ChoiceDialog(context, true);
				reportDialog.setTitle(LocaleController.getString(R.string.report));
				for (int i = 0; i < reportTexts.length; i++) {
					reportDialog.addSubItem(i + 1, reportTexts[i], 0);
				}
			}
			reportDialog.setOnItemClickListener(new ChoiceDialog.OnItemClickListener() {
				@Override
				public void onItemClick(int tag) {
					// The loading dialog stays up until the report response calls dismissDialog,
					// whether it succeeded or failed.
					getLoadingDialog().show();
					UidParams params = new UidParams();
					params.setUid(peerUser.getUid());
					ApplicationLoader.apiClient(classGuid).AddUserToReports(params, reportTexts[tag - 1], new ApiClient.ResponseCallback() {
						@Override
						public void onResponse(CcApiResult result) {
							dismissDialog();
							if (result.isOk()) {
								Toast.makeText(context, LocaleController.getString(R.string.success, peerUser.getNickname()), Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(context, LocaleController.getString(R.string.failure), Toast.LENGTH_LONG).show();
							}
						}
					});
				}
			});
			reportDialog.show();
		}
	}
}
