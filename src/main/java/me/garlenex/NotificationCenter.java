/*
 * Routes app-wide events by int id. Posting turns each argument into a string and calls every
 * observer registered for that id, on the main thread. Several public names share one int, so a
 * post under any alias reaches the observers of all of them. A counter tracks dispatches in
 * progress, including nested posts made from inside an observer. While it is above zero,
 * addObserver and removeObserver only queue their change. The outermost dispatch applies the
 * queued removals and then the queued additions when it finishes.
 */
package me.garlenex;

import android.os.Looper;
import android.util.SparseArray;

import java.util.ArrayList;

/**
 * Parts of the app talk through here: observers register for an int id and get the posted arguments as strings.
 */
public class NotificationCenter {

    public static final int ROOM_DETAIL_UPDATED = 1;
    public static final int accountUpdated = 4;
    public static final int blacklistUpdated = 5;
    public static final int burnPhotoFinished = 6;
    public static final int burnTimeNotification = 7;
    public static final int chatListUpdated = 9;
    public static final int closeActivities = 10;
    public static final int closeFragment = 11;
    public static final int closeFragments = 12;
    public static final int contactsUpdated = 13;
    public static final int conversationChanged = 14;
    public static final int conversationUpdated = 15;
    public static final int emojiUpdated = 16;
    public static final int expressionChanged = 17;
    public static final int expressionsChanged = 18;
    public static final int finishFragments = 19;
    public static final int giftChanged = 21;
    /**
     * giftSent and giftChanged are both 21. Observers of either name receive both events and
     * cannot tell them apart.
     */
    public static final int giftSent = giftChanged;
    public static final int groupDestroyed = 23;
    public static final int groupInfoChanged = 25;
    public static final int groupMembersChanged = 26;
    public static final int groupNotification = 27;
    public static final int groupUserRemoved = 28;
    public static final int historyCleared = 29;
    public static final int imConnected = 30;
    public static final int imDisconnected = 31;
    public static final int incomingCall = 32;
    public static final int keyboardDidHide = 33;
    public static final int keyboardDidShow = 34;
    public static final int locationSelected = 35;
    public static final int mediaSelectDone = 36;
    public static final int momentChanged = 39;
    public static final int momentDeleted = 40;
    public static final int momentPageChanged = 41;
    public static final int multiMomentChanged = 42;
    public static final int needLogin = 43;
    public static final int newChatMessage = 44;
    public static final int newFriend = 45;
    public static final int newMessage = 46;
    public static final int newRequestMessage = 47;
    public static final int notificationRoomCreated = 49;
    // the room editor posts this name of what the room screen observes as ROOM_DETAIL_UPDATED
    public static final int notificationRoomUpdated = ROOM_DETAIL_UPDATED;
    public static final int paySucceeded = 51;
    public static final int photoSelected = 52;
    public static final int profileUpdated = 53;
    public static final int roomGuidePending = 56;
    public static final int sayHiListChanged = 57;
    public static final int sayHiReceived = 58;
    public static final int smsReceived = 59;
    public static final int syncAccount = 60;
    public static final int topicArticleChanged = 61;
    public static final int topicChanged = 62;
    public static final int topicReply = 63;
    public static final int wealthChanged = 66;

    // names that other parts of the app use for the same events
    public static final int EMOJI_DID_LOAD = emojiUpdated;
    public static final int EMOJI_UPDATED = emojiUpdated;
    public static final int EXPRESS_UPDATED = expressionsChanged;
    public static final int SMS_CODE = smsReceived;
    public static final int TOPIC_ARTICLE_REMOVED = topicArticleChanged;
    public static final int TOPIC_CHANGED = topicChanged;
    public static final int accountInvalid = needLogin;
    /**
     * accountMoneyChanged, realMoneyChanged and accountUpdated are all 4. Posts under any of them
     * reach every observer of the others with the same id.
     */
    public static final int accountMoneyChanged = accountUpdated;
    /**
     * accountSyncNeeded is paySucceeded, 51, not syncAccount, 60.
     */
    public static final int accountSyncNeeded = paySucceeded;
    /**
     * chatHistoryUpdated and requestListUpdated both resolve to sayHiListChanged, 57.
     */
    public static final int chatHistoryUpdated = sayHiListChanged;
    public static final int chatListChanged = chatListUpdated;
    public static final int conversationListChanged = conversationChanged;
    public static final int conversationsChanged = conversationUpdated;
    public static final int expressionListLoaded = expressionsChanged;
    public static final int friendRequestReceived = sayHiReceived;
    public static final int groupExited = groupUserRemoved;
    public static final int messageReceived = newMessage;
    /**
     * messagesUpdated resolves to historyCleared, 29.
     */
    public static final int messagesUpdated = historyCleared;
    public static final int momentUpdated = momentChanged;
    public static final int momentsChanged = momentChanged;
    public static final int newRequestArrived = newRequestMessage;
    public static final int nicknameChanged = groupInfoChanged;
    public static final int realMoneyChanged = accountUpdated;
    public static final int requestListUpdated = sayHiListChanged;
    public static final int sendLocation = locationSelected;
    public static final int topicUpdated = topicChanged;
    public static final int userInfoUpdated = profileUpdated;

    public interface NotificationObserver {
        void didReceivedNotification(int id, String... args);
    }

    /**
     * The live observer list for each id. The two maps below hold changes requested during a
     * dispatch, until the outermost dispatch ends.
     */
    private final SparseArray<ArrayList<NotificationObserver>> observers = new SparseArray<>();
    private final SparseArray<ArrayList<NotificationObserver>> removeAfterBroadcast = new SparseArray<>();
    private final SparseArray<ArrayList<NotificationObserver>> addAfterBroadcast = new SparseArray<>();
    /**
     * The depth of dispatches in progress. A post made from an observer on the main thread
     * dispatches at once, so the depth can exceed 1.
     */
    private int broadcasting = 0;

    private static volatile NotificationCenter Instance = null;

    public static NotificationCenter getInstance() {
        NotificationCenter localInstance = Instance;
        if (localInstance == null) {
            synchronized (NotificationCenter.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new NotificationCenter();
                }
            }
        }
        return localInstance;
    }

    /**
     * Passes the varargs array through unchanged. The behaviour is identical to postNotification.
     */
    public void postNotificationName(int id, Object... args) {
        postNotification(id, args);
    }

    /**
     * Hands the arguments (as strings) to every observer of the id, on the main thread.
     */
    public void postNotification(final int id, Object... args) {
        // A null array gives no arguments. A null element stays null, and any other element
        // becomes its String.valueOf form, for example 12 becomes "12".
        final String[] strings = new String[args == null ? 0 : args.length];
        for (int a = 0; a < strings.length; a++) {
            strings[a] = args[a] == null ? null : String.valueOf(args[a]);
        }
        // If the main handler is not set yet, the dispatch runs on the calling thread.
        if (Looper.myLooper() == Looper.getMainLooper() || ApplicationLoader.mainHandler == null) {
            dispatch(id, strings);
        } else {
            ApplicationLoader.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(id, strings);
                }
            });
        }
    }

    private void dispatch(int id, String[] args) {
        broadcasting++;
        ArrayList<NotificationObserver> objects = observers.get(id);
        // Iterates by index over the live list. It is safe only because adds and removes are
        // deferred while broadcasting is above zero. An observer removed by an earlier observer
        // still receives the current post.
        if (objects != null && !objects.isEmpty()) {
            for (int a = 0; a < objects.size(); a++) {
                objects.get(a).didReceivedNotification(id, args);
            }
        }
        broadcasting--;
        // Only the outermost dispatch applies the queued changes. Nested dispatches leave them for
        // it.
        if (broadcasting == 0) {
            if (removeAfterBroadcast.size() != 0) {
                for (int a = 0; a < removeAfterBroadcast.size(); a++) {
                    int key = removeAfterBroadcast.keyAt(a);
                    ArrayList<NotificationObserver> arrayList = removeAfterBroadcast.get(key);
                    for (int b = 0; b < arrayList.size(); b++) {
                        removeObserver(arrayList.get(b), key);
                    }
                }
                // Removals are applied before additions. Example: an observer that is removed and
                // then re-added during one post stays registered. One that is added and then
                // removed is also registered at the end, because the removal runs first and finds
                // nothing.
                removeAfterBroadcast.clear();
            }
            if (addAfterBroadcast.size() != 0) {
                for (int a = 0; a < addAfterBroadcast.size(); a++) {
                    int key = addAfterBroadcast.keyAt(a);
                    ArrayList<NotificationObserver> arrayList = addAfterBroadcast.get(key);
                    for (int b = 0; b < arrayList.size(); b++) {
                        addObserver(arrayList.get(b), key);
                    }
                }
                addAfterBroadcast.clear();
            }
        }
    }

    public void addObserver(NotificationObserver observer, int id) {
        // While a dispatch is running, the observer is only queued. It does not receive the
        // current post.
        if (broadcasting != 0) {
            ArrayList<NotificationObserver> arrayList = addAfterBroadcast.get(id);
            if (arrayList == null) {
                arrayList = new ArrayList<>();
                addAfterBroadcast.put(id, arrayList);
            }
            arrayList.add(observer);
            return;
        }
        ArrayList<NotificationObserver> objects = observers.get(id);
        if (objects == null) {
            observers.put(id, (objects = new ArrayList<>()));
        }
        // A second add for the same id is ignored, so each observer is called at most once per
        // post.
        if (objects.contains(observer)) {
            return;
        }
        objects.add(observer);
    }

    public void removeObserver(NotificationObserver observer, int id) {
        // A queued removal does not stop the observer from getting the rest of the current post.
        if (broadcasting != 0) {
            ArrayList<NotificationObserver> arrayList = removeAfterBroadcast.get(id);
            if (arrayList == null) {
                arrayList = new ArrayList<>();
                removeAfterBroadcast.put(id, arrayList);
            }
            arrayList.add(observer);
            return;
        }
        ArrayList<NotificationObserver> objects = observers.get(id);
        if (objects != null) {
            // ArrayList.remove drops the first equal element and does nothing if the observer is
            // absent.
            objects.remove(observer);
        }
    }
}
