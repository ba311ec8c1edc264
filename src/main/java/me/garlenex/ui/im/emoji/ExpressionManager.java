/*
 * Tracks downloaded expression packs, each a folder under the app's external files directory whose
 * config.json marks it as downloaded and lists its items. init creates that folder and fills the
 * shared expressions list from ExpressionDBManager through a callback, optionally posting
 * expressionListLoaded. Expression2.getItems parses config.json lazily. init must run before any
 * path helper, since expressionDir is set only there; refresh and addExpress both end by calling
 * init to reload the list.
 */
package me.garlenex.ui.im.emoji;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.DownloadController;
import me.garlenex.NotificationCenter;
import me.garlenex.storage.ExpressionDBManager;
import me.garlenex.utils.FileUtils;
import me.garlenex.utils.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpressionManager {
    /**
     * Filled by the init callback and by addExpress; each callback clears it before adding the
     * database result.
     */
    public static final List<Expression2> expressions = new ArrayList<>();
    private static String expressionDir;
    /**
     * Cached count set by curDownCount and bumped by addCurDownCount without rescanning the
     * folder.
     */
    public static int downloadCount = 0;


    public static void init(final boolean postNotify) {
        String root = ApplicationLoader.appContext.getExternalFilesDir(null) + File.separator;
        File file = new File(root + "expression");
        // mkdir creates only the last level, so the external files directory itself must already
        // exist.
        if (!file.exists()) file.mkdir();
        expressionDir = file.getAbsolutePath();

        ExpressionDBManager.getExpressionList(new ExpressionDBManager.ExpressionCallback() {
            @Override
            public void onCallBack(Object object) {
                // A result that is not a List is ignored and leaves the current list untouched;
                // the list is cleared only once a result arrives, so old entries stay visible
                // until then.
                if (object != null && object instanceof List) {
                    List<Expression2> temp = (List<Expression2>) object;
                    if (!expressions.isEmpty()) {
                        expressions.clear();
                    }
                    // Filtered before addAll so packs whose folder is "emptyexpression" never
                    // reach the shared list.
                    removeEmptyExpressions(temp);
                    expressions.addAll(temp);
                    if (postNotify)
                        NotificationCenter.getInstance().postNotification(NotificationCenter.expressionListLoaded);
                }
            }
        });
    }


    private static void removeEmptyExpressions(final List<Expression2> temp) {
        if(temp != null){
            // Removing through the iterator avoids ConcurrentModificationException while walking
            // the list; a null list is ignored.
            Iterator<Expression2> iterator = temp.iterator();
            while (iterator.hasNext()){
                Expression2 item = iterator.next();
                if("emptyexpression".equals(item.folderName)){
                    iterator.remove();
                }
            }
        }
    }


    /**
     * 刷新list
     */
    public static void refresh(Expression2 newItem, final boolean postNotify) {
        //刷新行动
        if (!expressions.isEmpty() && newItem != null) {
            // Drops every entry with the same id, not only the first; newItem.expressionId must be
            // non-null because equals is called on it.
            Iterator<Expression2> iterator = expressions.iterator();
            while (iterator.hasNext()) {
                if (newItem.expressionId.equals(iterator.next().expressionId)) {
                    iterator.remove();
                }
            }
        }
        // Runs even when nothing matched or newItem is null, so the list is always reloaded from
        // the database.
        init(postNotify);
    }

    public static void addExpress(Expression2 newItem) {
        if (newItem != null) {
            // Adds only when no entry shares the id. A duplicate neither adds nor reloads, while a
            // null item only reloads.
            Iterator<Expression2> iterator = expressions.iterator();
            boolean valid = true;
            while (iterator.hasNext()) {
                if (newItem.expressionId.equals(iterator.next().expressionId)) {
                    valid = false;
                    break;
                }
            }
            if (valid) {
                expressions.add(newItem);
                init(false);
            }
        } else init(false);
    }


    public static String getItemLocalPath(String localPath) {
        // Joins a folder-relative path such as "cats/a.gif" onto expressionDir; before init runs,
        // expressionDir is null and the result starts with "null".
        return expressionDir + File.separator + localPath;
    }


    /**
     * 判断表情是否已经下载
     */
    public static boolean isDownloaed(Expression2 item) {
        // A pack counts as downloaded only once its config.json exists, not merely its folder.
        File file = new File(expressionDir, item.folderName + File.separator + "config.json");
        return file.exists();
    }

    public static boolean isDownloaed(String folder) {
        File file = new File(expressionDir, folder + File.separator + "config.json");
        return file.exists();
    }

    /**
     * 获取当前已经下载了几个表情
     */
    public static int getDownCount() {
        // Counts every entry in the folder, files included, minus any whose path contains
        // "_MACOSX"; with entries cats, dogs and __MACOSX the result is 2. A missing or unlistable
        // folder gives 0.
        File file = new File(expressionDir);
        int count = 0;
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                count = files.length;
                for (File f : files) {
                    if (f.getPath().contains("_MACOSX")) {
                        count--;
                    }
                }
            }
        }
        return count;
    }

    /**
     * 删除表情
     *
     * @param item 表情模型
     */
    public static void deleteExpression(Expression2 item) {
        // Failures are logged rather than thrown, so callers get no signal if the folder remains.
        try {
            File file = new File(expressionDir, item.folderName);
            if (file.exists()) {
                //删除文件夹
                FileUtils.delete(file);
            }
        } catch (Exception e) {
            Logger.e("ExpressionData", e);
        }
    }


    /**
     * 记录原来的表情下载数量
     */
    public static int curDownCount() {
        // Rescans the disk and overwrites the cached count.
        downloadCount = getDownCount();
        return downloadCount;
    }


    public static void addCurDownCount() {
        downloadCount++;
    }

    public static class Expression2 {
        //排序id
        public int sortIndex;
        //文件名
        public String folderName;
        //大小
        public int size;
        //下载的url地址
        public String downloadUrl;
        //标识号
        public String expressionId;
        public String coverPath;
        public int order;
        public String title;
        public List<ExpressionItem> items;
        public boolean defaultDown;
        public boolean downing;

        public Expression2() {
        }

        public Expression2(int sortIndex, String folderName, int size, String downloadUrl, String expressionId) {
            this.sortIndex = sortIndex;
            this.folderName = folderName;
            this.size = size;
            this.downloadUrl = downloadUrl;
            this.expressionId = expressionId;
        }

        /**
         * 获取下载状态
         *
         * @return 下载状态
         */
        public boolean isDownloaded() {
            return isDownloaed(this);
        }

        public List<ExpressionItem> getItems() {
            // Parsed once and cached even when empty, so a pack downloaded after the first call
            // keeps an empty list until items is reset.
            if (items != null) return items;
            items = new ArrayList<>();
            File file = new File(expressionDir, folderName + File.separator + "config.json");
            if (file.exists()) {
                try {

                    String str = FileUtils.readFile(file.getAbsolutePath());
                    JSONObject json = new JSONObject(str);

                    if (json.has("expressions")) {
                        JSONArray array = json.getJSONArray("expressions");
                        for (int i = 0; i < array.length(); i++) {
                            try {
                                // Each entry needs local, thumb, remote, width and height. A
                                // missing key skips just that entry through the inner catch, while
                                // an unreadable or invalid file leaves the list empty.
                                if (array.get(i) != null) {
                                    ExpressionItem item = new ExpressionItem();
                                    // Paths are stored relative to expressionDir with the folder
                                    // prefix, so folder cats and local a.gif give cats/a.gif,
                                    // ready for getItemLocalPath.
                                    item.localPath = folderName + "/" + array.getJSONObject(i).getString("local");
                                    item.thumbPath = folderName + "/" + array.getJSONObject(i).getString("thumb");
                                    item.remoteUrl = array.getJSONObject(i).getString("remote");
                                    item.width = array.getJSONObject(i).getInt("width");
                                    item.height = array.getJSONObject(i).getInt("height");
                                    items.add(item);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
            return items;
        }

        public void setDefaultDown(boolean defaultDown) {
            this.defaultDown = defaultDown;
        }

        public boolean isDowning() {
            return downing;
        }

        public void setDowning(boolean downing) {
            this.downing = downing;
        }
    }

    public static class ExpressionItem {
        public String remoteUrl;
        public String localPath;
        public String thumbPath;
        public int width;
        public int height;
    }

    public static void downloadExpression(Expression2 item, DownloadController.DownloadListener listener) {
        // The target is expressionDir itself; isDownloaed reports true only once
        // folderName/config.json exists beneath it.
        DownloadController.getInstance().downLoad(item.downloadUrl, expressionDir, listener);
    }
}
