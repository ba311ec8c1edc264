/*
 * Shows a four-character verification code in four equal-width, non-editable text boxes laid out
 * in a row. setVerify clears the boxes and spreads one character per box, getVerifyNumber joins
 * the trimmed box texts back into a string, and both work over the same list filled once by init.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.utils.AndroidUtilities;

/**
 * VerifyEditText 验证码输入
 */
public class VerifyEditText extends LinearLayout {

    private final Context mContext;
    // textview 列表
    private final List<TextView> list = new ArrayList<>();

    /**
     * 构造器
     *
     * @param context 上下文
     */
    public VerifyEditText(Context context) {
        super(context);
        mContext = context;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0x00000000);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // Screen width minus 40 dp and 30 dp, split four ways; e.g. 1080 pixels with dp(40)=120
        // and dp(30)=90 gives 870/4 = 217 pixels per box.
        int width = ((AndroidUtilities.getRealScreenSize().x
                - AndroidUtilities.dp(40) - AndroidUtilities.dp(30)) / 4);

        for (int i = 0; i < 4; i++) {
            TextView edit = new TextView(mContext);
            edit.setGravity(Gravity.CENTER);
            edit.setBackgroundResource(R.mipmap.bg_verification);
            edit.setTextSize(22);
            edit.setTextColor(0xFFFFFFFF);
            edit.setTypeface(UiStyles.regularTypeface);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
            // Only the first three boxes get a 10 dp right margin, so no gap trails the last box.
            if (i < 3) {
                LayoutHelper.setMargins(params, 0, 0, AndroidUtilities.dp(10), 0);
            }
            addView(edit, params);
            list.add(edit);
        }
    }

    /**
     * 获取当前输入长度
     *
     * @return 当前输入长度
     */
    private int getTextLeng() {
        // Sums the character counts of all four boxes.
        int lenght = 0;
        for (int i = 0; i < list.size(); i++) {
            lenght = lenght + list.get(i).getText().length();
        }
        return lenght;
    }

    /**
     * 设置四位数值
     *
     * @param text text
     */
    public void setVerify(String text) {
        if (getTextLeng() > 4) {
            return;
        }

        // Boxes are cleared first, so text of any other length, including empty or more than four
        // characters, leaves every box empty.
        clearText();
        if (text.length() == 1) {
            list.get(0).setText(text);
        } else if (text.length() == 2) {
            list.get(0).setText(text.substring(0, 1));
            list.get(1).setText(text.substring(1, 2));
        } else if (text.length() == 3) {
            list.get(0).setText(text.substring(0, 1));
            list.get(1).setText(text.substring(1, 2));
            list.get(2).setText(text.substring(2, 3));
        } else if (text.length() == 4) {
            list.get(0).setText(text.substring(0, 1));
            list.get(1).setText(text.substring(1, 2));
            list.get(2).setText(text.substring(2, 3));
            list.get(3).setText(text.substring(3, 4));
        }
    }


    /**
     * 获取四位数值
     *
     * @return 四位数字
     */
    public String getVerifyNumber() {
        // Each box text is trimmed before joining, so "12" set through setVerify reads back as
        // "12".
        String ver = "";
        for (int i = 0; i < list.size(); i++) {
            ver = ver + list.get(i).getText().toString().trim();
        }
        return ver;
    }

    /**
     * 清空内容
     */
    public void clearText() {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setText("");
        }
    }
}
