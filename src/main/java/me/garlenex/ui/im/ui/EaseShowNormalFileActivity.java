/*
 * Opens the file of a chat file message. A copy already on the device is opened at once; otherwise
 * the file is downloaded through the IM client, opened when the download is done, and the screen
 * closes.
 */
package me.garlenex.ui.im.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMNormalFileMessageBody;
import com.hyphenate.util.FileUtils;

import java.io.File;

import me.garlenex.R;

/**
 * 打开文件消息的文件: 文件已在本机时交给能打开它的应用, 否则先通过 IM 下载再打开.
 * Intent extra "msgbody": 文件消息的 EMNormalFileMessageBody.
 */
public class EaseShowNormalFileActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EMNormalFileMessageBody body = getIntent().getParcelableExtra("msgbody");
        if (body == null) {
            // Without the message body there is nothing to open.
            finish();
            return;
        }
        String localPath = body.getLocalUrl();
        if (localPath == null) {
            // Without a local path, the file is looked for in the app's files directory under the
            // message's file name.
            localPath = new File(getFilesDir(), body.getFileName()).getAbsolutePath();
        }
        if (localPath != null && new File(localPath).exists()) {
            FileUtils.openFile(new File(localPath), this);
            finish();
            return;
        }
        final TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        // While downloading, the screen shows only the file name and a text status.
        textView.setText(body.getFileName() + "\n" + getString(R.string.downloading));
        setContentView(textView);
        final File file = new File(localPath);
        // Both results are handled through runOnUiThread, since they change the text view or
        // finish the activity.
        EMClient.getInstance().chatManager().downloadFile(body.getRemoteUrl(), localPath, null, new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FileUtils.openFile(file, EaseShowNormalFileActivity.this);
                        finish();
                    }
                });
            }

            @Override
            public void onError(int code, String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the activity stays open and shows the not-downloaded text;
                        // nothing tries the download again.
                        textView.setText(body.getFileName() + "\n" + getString(R.string.Did_not_download));
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }
}
