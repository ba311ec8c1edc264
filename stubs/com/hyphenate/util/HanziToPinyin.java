// Replacement for the Hyphenate IM SDK's HanziToPinyin: splits text into Latin runs and Chinese characters in upper-case pinyin.
package com.hyphenate.util;

import java.util.ArrayList;

public class HanziToPinyin {

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        public String source;
        public String target;

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    private static final HanziToPinyin instance = new HanziToPinyin();

    private android.icu.text.Transliterator transliterator;
    private boolean triedTransliterator;

    public static HanziToPinyin getInstance() {
        return instance;
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        if (input == null || input.isEmpty()) {
            return tokens;
        }
        StringBuilder latin = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c == ' ') {
                addLatin(tokens, latin);
            } else if (c < 256) {
                latin.append(c);
            } else {
                addLatin(tokens, latin);
                String source = String.valueOf(c);
                String pinyin = Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN ? toPinyin(source) : null;
                if (pinyin != null && !pinyin.isEmpty() && !pinyin.equals(source)) {
                    tokens.add(new Token(Token.PINYIN, source, pinyin));
                } else {
                    tokens.add(new Token(Token.UNKNOWN, source, source));
                }
            }
        }
        addLatin(tokens, latin);
        return tokens;
    }

    private static void addLatin(ArrayList<Token> tokens, StringBuilder latin) {
        if (latin.length() > 0) {
            String text = latin.toString();
            tokens.add(new Token(Token.LATIN, text, text));
            latin.setLength(0);
        }
    }

    /** Pinyin through ICU's Han-Latin transliterator (part of the platform); null where it is not there. */
    private synchronized String toPinyin(String han) {
        if (!triedTransliterator) {
            triedTransliterator = true;
            try {
                transliterator = android.icu.text.Transliterator.getInstance("Han-Latin/Names; Latin-Ascii; Any-Upper");
            } catch (Throwable e) {
                transliterator = null;
            }
        }
        if (transliterator == null) {
            return null;
        }
        try {
            return transliterator.transliterate(han).trim();
        } catch (Throwable e) {
            return null;
        }
    }
}
