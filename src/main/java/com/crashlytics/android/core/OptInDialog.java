/*
 * Builds a non-cancelable alert asking the user whether to send a report, and lets a caller block
 * until a button is pressed. create wires each button to a shared latch that records the choice
 * and releases waiters. Callers show the dialog, then await, then read getOptIn. The always-send
 * button also tells the listener to stop prompting.
 */
package com.crashlytics.android.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.util.Linkify;
import android.widget.ScrollView;
import android.widget.TextView;

import io.fabric.sdk.android.services.settings.PromptSettingsData;

import java.util.concurrent.CountDownLatch;

class OptInDialog {
	private final OptInLatch optInLatch;
	private final AlertDialog.Builder dialogBuilder;

	public static OptInDialog create(Activity activityContext, PromptSettingsData settings, ReportPromptListener listener) {
		final OptInLatch optInLatch = new OptInLatch();
		ReportDialogText reportDialogText = new ReportDialogText(activityContext, settings);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activityContext);
		// Because setCancelable(false) stops back-press from dismissing the dialog, the latch is
		// released only through a button; the neutral send button is always present and opts in.
		dialogBuilder.setView(createMessageView(activityContext, reportDialogText.getMessage())).setTitle(reportDialogText.getTitle()).setCancelable(false).setNeutralButton(reportDialogText.getSendButtonTitle(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				optInLatch.setOptedIn(true);
				dialog.dismiss();
			}
		});

		// The cancel button is added only when settings.d is true; otherwise the user has no way
		// to decline.
		if (settings.d) {
			dialogBuilder.setNegativeButton(reportDialogText.getCancelButtonTitle(), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					optInLatch.setOptedIn(false);
					dialog.dismiss();
				}
			});
		}

        // The always-send button is added only when settings.f is true; it notifies the listener
        // before releasing the latch, so the preference is set before a waiting caller resumes.
        if (settings.f) {
            dialogBuilder.setPositiveButton(reportDialogText.getAlwaysSendButtonTitle(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.sendUserReportsWithoutPrompting(true);
                    optInLatch.setOptedIn(true);
                    dialog.dismiss();
                }
            });
        }

		return new OptInDialog(dialogBuilder, optInLatch);
	}
	private static ScrollView createMessageView(Activity activityContext, String message) {
		float scale = activityContext.getResources().getDisplayMetrics().density;
		int textPadding = dpToPixels(scale, 5);
		TextView messageDescriptionText = new TextView(activityContext);
		messageDescriptionText.setAutoLinkMask(Linkify.ALL);
		messageDescriptionText.setText(message);
		messageDescriptionText.setTextAppearance(activityContext, android.R.style.TextAppearance_Medium);
		messageDescriptionText.setPadding(textPadding, textPadding, textPadding, textPadding);
		messageDescriptionText.setFocusable(false);
		ScrollView messageDescriptionView = new ScrollView(activityContext);
		messageDescriptionView.setPadding(dpToPixels(scale, 14), dpToPixels(scale, 2), dpToPixels(scale, 10), dpToPixels(scale, 12));
		messageDescriptionView.addView(messageDescriptionText);
		return messageDescriptionView;
	}

	/**
	 * Converts dp to pixels by truncating padding times density; for example, 5 dp at density 1.5
	 * gives 7.5, truncated to 7.
	 */
	private static int dpToPixels(float scale, int padding) {
		return (int)(padding * scale);
	}

	private OptInDialog(AlertDialog.Builder dialogBuilder, OptInLatch optInLatch) {
		this.optInLatch = optInLatch;
		this.dialogBuilder = dialogBuilder;
	}

	public void show() {
		dialogBuilder.show();
	}

	public void await() {
		optInLatch.awaitLatch();
	}

	public boolean getOptIn() {
		return optInLatch.getOptedIn();
	}

	private static class OptInLatch {
		private boolean optedIn = false;
		private final CountDownLatch latch = new CountDownLatch(1);

		/**
		 * Stores the choice before counting down, so a thread released by await sees the value
		 * written here.
		 */
		void setOptedIn(boolean optedIn) {
			this.optedIn = optedIn;
			latch.countDown();
		}

		boolean getOptedIn() {
			return optedIn;
		}

		/**
		 * An interrupt ends the wait silently, so getOptedIn may then still return its initial
		 * false.
		 */
		void awaitLatch() {
			try {
				latch.await();
			} catch (InterruptedException interruptedException) {
			}
		}
	}

	interface ReportPromptListener {
		void sendUserReportsWithoutPrompting(boolean alwaysSend);
	}
}
