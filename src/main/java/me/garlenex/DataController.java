package me.garlenex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.models.Account;
import me.garlenex.models.Cover;
import me.garlenex.models.Gift;
import me.garlenex.ui.base.BaseActivity;

/**
 * The signed in user's account and the gift catalogue, as the server last sent them.
 */
public class DataController {

    private static volatile DataController instance = null;

    private Account account;
    private final List<Gift> giftList = new ArrayList<>();
    private HashMap<Integer, Cover> groupType;

    public static DataController getInstance() {
        DataController localInstance = instance;
        if (localInstance == null) {
            synchronized (DataController.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new DataController();
                }
            }
        }
        return localInstance;
    }

    public Account getAccount() {
        return account;
    }

    /**
     * an account with stars is a paying member
     */
    public boolean isVip() {
        return account != null && account.getStar() > 0;
    }

    /**
     * the cover of each group type: ApiClient has no call that fetches them, so there are none (null)
     */
    public HashMap<Integer, Cover> getGroupType() {
        return groupType;
    }

    public List<Gift> getGiftList() {
        return giftList;
    }

    public Gift getGiftFromId(int giftId) {
        for (Gift gift : giftList) {
            if (gift.getId() == giftId) {
                return gift;
            }
        }
        return null;
    }

    /**
     * brings the account and the gifts up to date
     */
    public void sync(BaseActivity activity) {
        syncAccount(activity);
        syncGift(activity);
    }

    public void syncAccount(final BaseActivity activity) {
        ApplicationLoader.apiClient(activity != null ? activity.hashCode() : 0).GetAccount(new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(CcApiResult result) {
                if (result.isOk() && result.getData() instanceof Account) {
                    account = (Account) result.getData();
                    NotificationCenter.getInstance().postNotification(NotificationCenter.accountUpdated);
                } else if (activity != null) {
                    activity.handlerError(result.getErrno());
                }
            }
        });
    }

    /**
     * ApiClient has no call for the gift catalogue: the list keeps what was set and the observers are told.
     */
    public void syncGift(final BaseActivity activity) {
        ApplicationLoader.apiClient(activity != null ? activity.hashCode() : 0).GetGiftList(new ApiClient.ResponseCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(CcApiResult result) {
                if (result.isOk() && result.getData() instanceof List) {
                    giftList.clear();
                    giftList.addAll((List<Gift>) result.getData());
                    NotificationCenter.getInstance().postNotification(NotificationCenter.giftChanged);
                } else if (activity != null) {
                    activity.handlerError(result.getErrno());
                }
            }
        });
    }

    public void clearData() {
        account = null;
        giftList.clear();
    }
}
