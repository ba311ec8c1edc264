// Replacement for the Hyphenate IM SDK's EMPushManager: records the nickname shown in the account's push notices.
package com.hyphenate.chat;

import com.hyphenate.exceptions.HyphenateException;

public class EMPushManager {

    EMPushManager() {
    }

    public boolean updatePushNickname(String nickname) throws HyphenateException {
        String me = EMClient.getInstance().getCurrentUser();
        if (me == null) {
            throw new HyphenateException(EMServer.USER_NOT_LOGIN, EMServer.describe(EMServer.USER_NOT_LOGIN));
        }
        EMServer.setPushNickname(me, nickname);
        return true;
    }
}
