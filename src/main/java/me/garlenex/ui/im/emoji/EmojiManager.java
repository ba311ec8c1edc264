/*
 * Builds once, lazily, a map from every emoji name in every language row to its column, then uses
 * it three ways. It lays image spans over bracketed names in display text, and rewrites
 * notification text into the send names of the last row. It also decides whether a name yields a
 * panel picture. Every public method calls init first, so callers need no set-up call.
 */
package me.garlenex.ui.im.emoji;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import java.util.HashMap;
import java.util.Map;

import me.garlenex.ApplicationLoader;
import me.garlenex.R;
import me.garlenex.utils.AndroidUtilities;

/**
 * 小表情: 文字中的表情以方括号名字写出(例如 "[Smile]"), 显示时换成表情图片.
 * EmojiData 的每一行是一种语言的表情名, 同一列是同一个表情; 最后一行是本 app 发送时使用的名字.
 */
public class EmojiManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile EmojiManager instance = null;

    /**
     * 表情名(任何一种语言) -> 表情序号
     */
    private final Map<String, Integer> emojiIndex = new HashMap<>();
    /**
     * Last row of EmojiData; its length also caps how many columns are read from every row.
     */
    private String[] sendNames = new String[0];
    /**
     * Length of the longest known name, brackets included; replaceEmoji skips any bracket pair
     * longer than this without a map lookup.
     */
    private int maxNameLength = 0;
    private boolean initialized = false;

    public static EmojiManager getInstance() {
        EmojiManager localInstance = instance;
        if (localInstance == null) {
            synchronized (EmojiManager.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new EmojiManager();
                }
            }
        }
        return localInstance;
    }

    /**
     * synchronized together with the flag so two threads can't both fill the map; later calls
     * return at once.
     */
    public synchronized void init() {
        if (initialized) {
            return;
        }
        String[][] data = EmojiData.getData();
        sendNames = data[data.length - 1];
        for (String[] names : data) {
            for (int i = 0; i < names.length && i < sendNames.length; i++) {
                String name = names[i];
                // Empty cells are skipped, and the first row naming a string keeps it: if two rows
                // use the same name in different columns, the earlier row's column wins.
                if (!TextUtils.isEmpty(name) && !emojiIndex.containsKey(name)) {
                    emojiIndex.put(name, i);
                    maxNameLength = Math.max(maxNameLength, name.length());
                }
            }
        }
        initialized = true;
    }

    /**
     * 把文字中的表情名换成表情图片(大小与文字相同)
     *
     * @param language 发送人的语言(各种语言的表情名都能识别)
     */
    public Spannable replaceEmoji(CharSequence text, Paint.FontMetricsInt fontMetrics, String language) {
        init();
        // A Spannable argument is changed in place and returned; other text, or null treated as
        // empty, is wrapped in a new Spannable.
        Spannable spannable = text instanceof Spannable ? (Spannable) text : Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
        // Emoji height follows the font, and ascent is negative, so ascent -30 with descent 8
        // gives 38 px. No metrics, or a zero sum, falls back to 20dp.
        int size = fontMetrics != null ? Math.abs(fontMetrics.descent) + Math.abs(fontMetrics.ascent) : AndroidUtilities.dp(20);
        if (size <= 0) {
            size = AndroidUtilities.dp(20);
        }
        String str = spannable.toString();
        int start = str.indexOf('[');
        while (start >= 0) {
            int end = str.indexOf(']', start + 1);
            if (end < 0) {
                break;
            }
            // Example with "[a[Smile]": the pair from index 0 to 8 is 9 chars. If that exceeds the
            // longest name or isn't in the map, scanning resumes at the '[' at index 2, where
            // "[Smile]" is tried.
            if (end - start + 1 <= maxNameLength) {
                Integer index = emojiIndex.get(str.substring(start, end + 1));
                if (index != null) {
                    ImageSpan[] old = spannable.getSpans(start, end + 1, ImageSpan.class);
                    // A range that already has an ImageSpan is left alone, so running this twice
                    // on the same Spannable doesn't stack spans.
                    if (old == null || old.length == 0) {
                        Drawable drawable = getEmojiDrawable(size);
                        if (drawable != null) {
                            spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    // After a match the scan jumps past ']' so text inside a matched name is not
                    // scanned again.
                    start = str.indexOf('[', end + 1);
                    continue;
                }
            }
            start = str.indexOf('[', start + 1);
        }
        return spannable;
    }

    /**
     * 推送通知的摘要: 发送人语言的表情名换成本 app 的表情名
     */
    public CharSequence replaceEmojiFromLangugae(String text, String language) {
        init();
        // Null or empty text comes back unchanged.
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        StringBuilder builder = new StringBuilder();
        int pos = 0;
        int start = text.indexOf('[');
        while (start >= 0) {
            int end = text.indexOf(']', start + 1);
            if (end < 0) {
                break;
            }
            Integer index = emojiIndex.get(text.substring(start, end + 1));
            if (index != null) {
                // Text since the last match is copied, then the name is replaced by the send name
                // in the same column; a name in column 3 of any row becomes sendNames[3].
                builder.append(text, pos, start).append(sendNames[index]);
                pos = end + 1;
                start = text.indexOf('[', pos);
            } else {
                start = text.indexOf('[', start + 1);
            }
        }
        // Whatever follows the last match, including an unclosed '[', is kept as is.
        builder.append(text.substring(pos));
        return builder.toString();
    }

    /**
     * 表情面板里的大图
     */
    public Drawable getEmojiBigDrawable(String name) {
        init();
        // Null or unknown names give null; any known name gets a 30dp picture.
        Integer index = name == null ? null : emojiIndex.get(name);
        if (index == null) {
            return null;
        }
        return getEmojiDrawable(AndroidUtilities.dp(30));
    }

    /**
     * the app ships one picture for every emoji (im_chat_emojicon0)
     */
    private Drawable getEmojiDrawable(int size) {
        // Without an application context no drawable can be made, and replaceEmoji then adds no
        // span for the match.
        if (ApplicationLoader.appContext == null) {
            return null;
        }
        // mutate() keeps this drawable's state from being shared with other drawables of the same
        // resource; its bounds become a size-by-size square.
        Drawable drawable = ApplicationLoader.appContext.getResources().getDrawable(R.mipmap.im_chat_emojicon0).mutate();
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }
}
