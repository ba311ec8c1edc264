/*
 * Serializable holder for three string values, q, t_lang and res. Each is exposed through a plain
 * getter and setter with no validation, and each stays null until set.
 */
package me.garlenex.models;

import java.io.Serializable;

/**
 * 翻译对象
 */
public class Translate implements Serializable {
    private static final long serialVersionUID = -1644023831544949956L;

    private String q;
    private String t_lang;
    private String res;

    public String getQ() {
        return q;
    }

    public void setQ(String q) {
        this.q = q;
    }

    public String getT_lang() {
        return t_lang;
    }

    public void setT_lang(String t_lang) {
        this.t_lang = t_lang;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }
}
