/*
 * Each voice row gets its own instance as click listener, but playback state lives in static
 * fields shared by all rows. A click first stops whatever is playing, and a second click on the
 * same message stops there as a toggle. Sent messages play their local file; received ones play
 * once downloaded, otherwise a download starts and the list redraws. playVoice starts the
 * MediaPlayer and the icon animation and marks received messages read and listened. stopPlayVoice
 * undoes it on completion, on error or on the next click.
 */
package me.garlenex.ui.im.chatrow;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMFileMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;

import java.io.File;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.im.ChatMessage;
import me.garlenex.ui.im.ChatType;
import me.garlenex.ui.im.IMController;
import me.garlenex.ui.im.MessageDirect;

/**
 * 播放语音消息: 点一下开始播放并显示动画, 再点一下(或点别的语音)停止. 同一时刻只有一条语音在播放.
 */
public class ChatVoicePlayer implements View.OnClickListener {

    /**
     * The instance now playing, or null; set by playVoice and cleared by stopPlayVoice only while
     * it still refers to that instance.
     */
    public static ChatVoicePlayer player = null;
    public static boolean playing = false;
    public static boolean isPlaying = false;
    /**
     * Message id of the voice now playing; onClick compares it to tell a repeat click on the same
     * row from a click on another row.
     */
    public static String playingMessageId = null;

    private final ChatMessage message;
    private final EMVoiceMessageBody voiceBody;
    private final ImageView voiceIconView;
    private final ImageView readStatusView;
    private final BaseAdapter adapter;
    private final Context context;
    private final EaseChatRow chatRow;
    private MediaPlayer mediaPlayer = null;
    private AnimationDrawable voiceAnimation = null;

    public ChatVoicePlayer(ChatMessage message, ImageView voiceIconView, ImageView readStatusView, BaseAdapter adapter, Context context, EaseChatRow chatRow) {
        this.message = message;
        this.voiceBody = (EMVoiceMessageBody) message.getMessageBody();
        this.voiceIconView = voiceIconView;
        this.readStatusView = readStatusView;
        this.adapter = adapter;
        this.context = context;
        this.chatRow = chatRow;
    }

    @Override
    public void onClick(View v) {
        // Example: while message A plays, B is clicked, so A stops, same is false and B starts.
        // Clicking B again stops it and returns without restarting.
        if (isPlaying) {
            boolean same = playingMessageId != null && playingMessageId.equals(message.getMessageId());
            if (player != null) {
                player.stopPlayVoice();
            }
            if (same) {
                return;
            }
        }
        // A sent voice is played from its local path with no download check; playVoice returns
        // quietly if that file is missing.
        if (message.getDirect() == MessageDirect.SEND) {
            playVoice(voiceBody.getLocalUrl());
        } else {
            String localPath = voiceBody.getLocalUrl();
            if (localPath != null && new File(localPath).exists()) {
                playVoice(localPath);
            } else if (voiceBody.downloadStatus() == EMFileMessageBody.EMDownloadStatus.DOWNLOADING
                    || voiceBody.downloadStatus() == EMFileMessageBody.EMDownloadStatus.PENDING) {
                Toast.makeText(context, LocaleController.getString(R.string.downloading), Toast.LENGTH_SHORT).show();
            } else {
                // The file is neither local nor being fetched, so the attachment is requested and
                // the list redrawn. Nothing plays automatically, so a further click is needed once
                // the file arrives.
                EMClient.getInstance().chatManager().downloadAttachment(message.getEMMessage());
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    public void playVoice(String filePath) {
        if (filePath == null || !new File(filePath).exists()) {
            return;
        }
        // Set before prepare, so if setup throws, stopPlayVoice in the catch clears it along with
        // the rest.
        playingMessageId = message.getMessageId();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();
        if (audioManager != null) {
            // Output goes to the loudspeaker in normal mode before playing on the music stream.
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(filePath);
            // prepare() blocks until the player is ready; a bad file throws here and lands in the
            // catch.
            mediaPlayer.prepare();
            // Playing to the end runs stopPlayVoice, which resets the icon, releases the player
            // and clears the static state.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayVoice();
                }
            });
            isPlaying = true;
            playing = true;
            player = this;
            mediaPlayer.start();
            showAnimation();

            if (message.getDirect() == MessageDirect.RECEIVE) {
                // A read receipt is sent only for single chats with a known sender, and only if
                // the message isn't acked yet.
                if (!message.isAcked() && message.getChatType() == ChatType.Chat && message.getFromUser() != null) {
                    IMController.getInstance().markAsRead(message.getFromUser().getId(), message);
                }
                // The unlistened marker is hidden at once rather than waiting for a list redraw.
                if (!message.isListened()) {
                    if (readStatusView != null) {
                        readStatusView.setVisibility(View.INVISIBLE);
                    }
                    IMController.getInstance().markAsListened(message);
                }
            }
        } catch (Exception e) {
            stopPlayVoice();
        }
    }

    /**
     * The icon resource is swapped and, if it is an AnimationDrawable, started. Otherwise the icon
     * stays still and voiceAnimation stays null.
     */
    private void showAnimation() {
        if (voiceIconView == null) {
            return;
        }
        voiceIconView.setImageResource(message.getDirect() == MessageDirect.RECEIVE ? R.drawable.voice_to_icon : R.drawable.voice_from_icon);
        Drawable drawable = voiceIconView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            voiceAnimation = (AnimationDrawable) drawable;
            voiceAnimation.start();
        }
    }

    public void stopPlayVoice() {
        if (voiceAnimation != null) {
            voiceAnimation.stop();
            voiceAnimation = null;
        }
        if (voiceIconView != null) {
            voiceIconView.setImageResource(message.getDirect() == MessageDirect.RECEIVE ? R.mipmap.im_chat_voice_receive : R.mipmap.im_chat_voice_send);
        }
        if (mediaPlayer != null) {
            try {
                // stop() throws IllegalStateException when the player never started, for example
                // after a failed prepare, so it is caught and release still runs.
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isPlaying = false;
        playing = false;
        playingMessageId = null;
        // player is cleared only if it still refers to this instance; the flags and id above are
        // reset in every case.
        if (player == this) {
            player = null;
        }
        // The list is redrawn after every stop.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
