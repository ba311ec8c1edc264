/*
 * Reads incoming SMS while the app waits for a code and passes that code to the rest of the app.
 * Callers arm it with setWaitingForSms(true) and disarm it with false. The flag is static and
 * guarded by LOCK, so it applies across receiver instances and threads. onReceive joins the bodies
 * of all PDUs. If the text contains a fixed marker string, it takes the first run of digits and
 * posts it as SMS_CODE through NotificationCenter.
 */
package me.garlenex.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.garlenex.NotificationCenter;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.Logger;

public class SmsReceiver extends BroadcastReceiver {

    private static final Object LOCK = new Object();
    private static boolean waitingForSms = false;

    private static boolean isWaitingForSms() {
        boolean value = false;
        synchronized (LOCK) {
            value = waitingForSms;
        }
        return value;
    }

    public static void setWaitingForSms(boolean value) {
        synchronized (LOCK) {
            waitingForSms = value;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED") && isWaitingForSms()) {

            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                try {
                    Object[] pdus = (Object[]) bundle.get("pdus");
                    final SmsMessage[] messages = new SmsMessage[pdus.length];
                    String smsTxt = "";
                    // A long text can arrive split over several PDUs, so the bodies are joined in
                    // order before matching.
                    for (int i = 0; i < messages.length; i++) {
                        messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                        smsTxt += messages[i].getMessageBody();
                    }
                    try {
                        if (smsTxt.contains("Garlenex")) {
                            // The first digit run anywhere in the text wins: for "code 4821, valid
                            // 5 min" the result is "4821", but any digits that appear before the
                            // code would be taken instead.
                            Pattern pattern = Pattern.compile("(\\d+)");
                            Matcher matcher = pattern.matcher(smsTxt);
                            if (matcher.find()) {
                                final String code = matcher.group(1);
                                // The post happens on the UI thread, so observers of SMS_CODE can
                                // update views directly.
                                AndroidUtilities.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        NotificationCenter.getInstance().postNotification(NotificationCenter.SMS_CODE, code);
                                    }
                                });
                            }
                        }
                    } catch (Throwable e) {
                        Logger.logException("SmsReceiver", e);
                    }
                } catch (Throwable e) {
                    Logger.logException("SmsReceiver", e);
                }
            }
        }
    }
}
