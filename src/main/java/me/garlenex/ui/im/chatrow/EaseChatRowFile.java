/*
 * Shows a chat message that carries a plain file attachment as one row, using the received or sent
 * layout depending on the message direction. The constructor calls initView after the superclass
 * constructor. onSetUpView reads the file body, then shows download state for a received row or
 * send status for a sent one. A click on the content view goes to the row callback first and falls
 * back to onBubbleClick. That method opens an existing local file or starts a viewer activity,
 * then marks received one-to-one messages as read.
 */
package me.garlenex.ui.im.chatrow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMNormalFileMessageBody;
import com.hyphenate.util.FileUtils;
import com.hyphenate.util.TextFormater;

import java.io.File;

import me.garlenex.R;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.im.ChatMessage;
import me.garlenex.ui.im.ChatReadManager;
import me.garlenex.ui.im.ChatRowCallback;
import me.garlenex.ui.im.ChatType;
import me.garlenex.ui.im.MessageDirect;
import me.garlenex.ui.im.ui.EaseShowNormalFileActivity;

public class EaseChatRowFile extends EaseChatRow {

    /**
     * Assigned in onSetUpView and read by onBubbleClick, so setup has to run before any click or
     * this is still null.
     */
    private EMNormalFileMessageBody fileMessageBody;

    protected TextView fileNameView;
    protected TextView fileSizeView;
    protected TextView fileStateView;

    public EaseChatRowFile(Context context, final ChatMessage chatMessage, final int position, BaseAdapter adapter, ChatRowCallback chatRowCallback, BaseFragment2 fragment) {
        super(context, chatMessage, position, adapter, chatRowCallback, fragment);
        initView();
    }


    @Override
    protected void onInflatView() {
        // Only RECEIVE gets the received layout; every other direction falls through to the sent
        // layout.
        inflater.inflate(message.getDirect() == MessageDirect.RECEIVE ?
                R.layout.ease_row_received_file : R.layout.ease_row_sent_file, this);
    }

    @Override
    protected void onFindViewById() {
        fileNameView = (TextView) findViewById(R.id.tv_file_name);
        fileSizeView = (TextView) findViewById(R.id.tv_file_size);
        fileStateView = (TextView) findViewById(R.id.tv_file_state);
        percentageView = (TextView) findViewById(R.id.percentage);
        // If the callback returns true, it has handled the click, and the default open or download
        // behaviour below is skipped.
        findViewById(R.id.iv_content).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!chatRowCallback.onBubbleClick(message)) {
                    onBubbleClick();
                }
            }
        });
    }

    @SuppressWarnings("ResourceType")
    @Override
    protected void onSetUpView() {
        // The cast assumes the body is a normal file body; any other body type throws
        // ClassCastException here.
        fileMessageBody = (EMNormalFileMessageBody) message.getMessageBody();
        String filePath = fileMessageBody.getLocalUrl();
        fileNameView.setText(fileMessageBody.getFileName());
        fileSizeView.setText(TextFormater.getDataSize(fileMessageBody.getFileSize()));

        if (message.getDirect() == MessageDirect.RECEIVE) {
            // Downloaded needs both a non-null local path and a file that exists on disk; a null
            // path or a missing file shows not downloaded.
            if (filePath != null && new File(filePath).exists()) {
                fileStateView.setText(R.string.Have_downloaded);
            } else {
                fileStateView.setText(R.string.Did_not_download);
            }

        } else {

            handleSendMessage();
        }

    }

    /**
     * 处理发送消息
     */
    protected void handleSendMessage() {
        // The listener is attached each time a sent row is set up, before its current status is
        // drawn.
        setMessageListener();

        switch (message.getMessageStatus()) {
            case SEND:
                progressBar.setVisibility(View.INVISIBLE);
                if (percentageView != null)
                    percentageView.setVisibility(View.INVISIBLE);
                statusView.setVisibility(View.INVISIBLE);
                if (deliveredView != null)
                    deliveredView.setVisibility(View.VISIBLE);
                break;
            case SEND_FAIL:
                progressBar.setVisibility(View.INVISIBLE);
                if (percentageView != null)
                    percentageView.setVisibility(View.INVISIBLE);
                statusView.setVisibility(View.VISIBLE);
                if (deliveredView != null)
                    deliveredView.setVisibility(View.GONE);
                break;
            // Shows the percentage, for example progress 42 gives "42%"; deliveredView keeps
            // whatever visibility it had.
            case INPROGRESS:
                progressBar.setVisibility(View.VISIBLE);
                if (percentageView != null) {
                    percentageView.setVisibility(View.VISIBLE);
                    percentageView.setText(message.progress() + "%");
                }
                statusView.setVisibility(View.INVISIBLE);
                break;
            // The delivered indicator is shown only for unacked messages; for acked ones its
            // earlier visibility is left as is.
            default:
                progressBar.setVisibility(View.INVISIBLE);
                if (percentageView != null)
                    percentageView.setVisibility(View.INVISIBLE);
                statusView.setVisibility(View.INVISIBLE);
                if (deliveredView != null && !message.isAcked()) {
                    deliveredView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    protected void onUpdateView() {
        // Refreshes the whole list through the adapter rather than redrawing only this row.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBubbleClick() {
        String filePath = fileMessageBody.getLocalUrl();
        File file = filePath == null ? null : new File(filePath);
        // Opening needs the context to be an Activity, or the cast fails; otherwise the message
        // body is passed as the "msgbody" extra to the viewer activity.
        if (file != null && file.exists()) {
            // open files if local path not null and exist
            FileUtils.openFile(file, (Activity) context);
        } else {
            // down load file
            context.startActivity(new Intent(context, EaseShowNormalFileActivity.class).putExtra("msgbody",
                    message.getMessageBody()));
        }
        // The read mark is sent only for received, unacked, one-to-one chat messages, and it is
        // sent whether the file was opened or the viewer was started.
        if(message.getDirect() == MessageDirect.RECEIVE && !message.isAcked()
                && message.getChatType() == ChatType.Chat){
            ChatReadManager.getInstance().markAsRead(message.getFromUser().getId(), message.getMessageId());
        }
    }



}
