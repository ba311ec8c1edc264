/*
 * Mutable holder for the fields of one moment upload: file, description, address, pixel size,
 * type, two group ids and a moment id. The published state is stored as an int flag. isPublished
 * and getPublished give a boolean and a number view of that same field.
 */
package me.garlenex.apis.elements;

import java.io.File;

public class MomentUpload {
    private int id;
    private File file;
    /**
     * Stays 0 until setPublished is called, and setPublished only ever writes 1 or 0.
     */
    private int published;
    private String description;
    private String address;
    private int width;
    private int height;
    private int type;
    private int gid;
    /**
     * Held as a long, unlike the int gid above.
     */
    private long hxgroupid;

    private int momentId;

    public int getMomentId() {
        return momentId;
    }

    public void setMomentId(int momentId) {
        this.momentId = momentId;
    }

    public long getHxgroupid() {
        return hxgroupid;
    }

    public void setHxgroupid(long hxgroupid) {
        this.hxgroupid = hxgroupid;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public File getFile() {
        return file;
    }

    /**
     * This overload stores the given File as is. The next one builds a File from a path string.
     */
    public void setFile(File file) {
        this.file = file;
    }
    public void setFile(String file){
        this.file = new File(file);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * True only when the stored value is 1.
     */
    public boolean isPublished() {
        return published == 1 ? true : false;
    }

    public void setPublished(boolean published) {
        if (published) {
            this.published = 1;
        } else {
            this.published = 0;
        }
    }

    /**
     * Returns the raw 1 or 0 for callers that need the number rather than the boolean.
     */
    public int getPublished() {
        return published;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
