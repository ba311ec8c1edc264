package me.garlenex.ui.im.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.hyphenate.chat.EMNormalFileMessageBody;
import com.hyphenate.util.FileUtils;

import java.io.File;

import me.garlenex.R;

/**
 * 打开文件消息的文件: 文件已在本机时交给能打开它的应用, 否则显示文件名与"未下载".
 * Intent extra "msgbody": 文件消息的 EMNormalFileMessageBody.
 */
public class EaseShowNormalFileActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EMNormalFileMessageBody body = getIntent().getParcelableExtra("msgbody");
        if (body == null) {
            finish();
            return;
        }
        String localPath = body.getLocalUrl();
        if (localPath != null && new File(localPath).exists()) {
            FileUtils.openFile(new File(localPath), this);
            finish();
            return;
        }
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setText(body.getFileName() + "\n" + getString(R.string.Did_not_download));
        setContentView(textView);
    }
}
