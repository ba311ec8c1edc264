/*
 * Describes a sticker pack with names and descriptions in two languages, a zip file name and a
 * local name, and picks which language to show from the device locale.
 */
package me.garlenex.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 表情包
 */
public class Expression implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String icon;
    private String name;
    private String name_en;
    private String desc;
    private String desc_en;
    private String zip_name;
    @SerializedName("local_name")
    private String localName;
    private boolean downing;

    public int getId() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getZip_name() {
        return zip_name;
    }

    public String getLocalName() {
        return localName;
    }

    public boolean isDowning() {
        return downing;
    }

    public void setDowning(boolean downing) {
        this.downing = downing;
    }

    /**
     * Returns name_en when the default locale's language is not zh and name_en is non-empty,
     * otherwise name; for example, locale en with an empty name_en gives name.
     */
    public String choiceNameLanguage() {
        return !"zh".equals(java.util.Locale.getDefault().getLanguage()) && name_en != null && name_en.length() > 0 ? name_en : name;
    }
    
    /**
     * Same rule as choiceNameLanguage, applied to desc and desc_en.
     */
    public String choiceDescLanguage() {
        return !"zh".equals(java.util.Locale.getDefault().getLanguage()) && desc_en != null && desc_en.length() > 0 ? desc_en : desc;
    }
}
