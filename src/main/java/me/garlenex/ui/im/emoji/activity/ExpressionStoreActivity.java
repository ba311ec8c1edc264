/*
 * Store tab page that lists remote expression packs from the API; a tap opens
 * ExpressionDetailActivity and passes along whether the pack is already downloaded. init first
 * deletes folders under the external "expression" directory that don't belong to any entry in
 * ExpressionManager.expressions, then reloads the list. refresh changes each item's downloading
 * flag in response to notifications that ExpressionStoreFragment forwards.
 */
package me.garlenex.ui.im.emoji.activity;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.models.Expression;
import me.garlenex.storage.ExpressionDBManager;
import me.garlenex.ui.adapters.CellAdapter;
import me.garlenex.ui.adapters.ExpressionStoreAdapter;
import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.components.LoadRecyclerView;
import me.garlenex.ui.im.emoji.ExpressionManager;

/**
 desc: 表情商店
 */

public class ExpressionStoreActivity extends FrameLayout {

    private static final String TAG = "ExpressionStoreActivity";
    private LoadRecyclerView recyclerView;
    private BaseActivity baseActivity;
    private ExpressionStoreAdapter adapter;

    public ExpressionStoreActivity(Context context, BaseActivity activity){
        super(context);
        initView(context, activity);
    }

    private void initView(Context context, BaseActivity activity){
        this.baseActivity = activity;
        recyclerView = new LoadRecyclerView(context);
        // Paging and pull-to-refresh are off, so the whole list comes from one request in getList.
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setRefreshEnabled(false);
        addView(recyclerView, LayoutHelper.createFrame(-1,-1));
        adapter = new ExpressionStoreAdapter(context, activity, ExpressionStoreAdapter.Type.REMOTE);
        adapter.setOnListener(onListener);
        recyclerView.setAdapter(adapter);
    }

    private final CellAdapter.OnItemClickListener onListener = new CellAdapter.OnItemClickListener() {
        @Override
        public void click (Object obj) {
            if(obj != null){
                // The downloaded state is looked up by local name at tap time, so the detail
                // header opens already disabled when the pack is on disk.
                boolean downloaed = ExpressionManager.isDownloaed(((Expression) obj).getLocalName());
                baseActivity.presentFragment(ExpressionDetailActivity.instance(((Expression) obj).getId(), downloaed));
            }
        }
    };

    /**
     * The fragment calls this each time it becomes fully visible. Both steps run in one posted
     * task, so the folder cleanup always finishes before the list request is sent.
     */
    public void init(){
        ApplicationLoader.mainHandler.post(new Runnable() {
            @Override
            public void run () {
                filteFile();
                getList();
            }
        });

    }

    private void getList(){
        ApplicationLoader.apiClient(baseActivity.requestTag).ExpressionList(new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(CcApiResult result) {
                recyclerView.cancelLoading();
                if(result.isOk()){
                    // The data is used as a raw List, and the total is set to its size, so the
                    // view counts exactly what was loaded.
                    List datas = (List)result.getData();
                    recyclerView.setList(datas);
                    recyclerView.setTotal(datas.size());
                }else{
                    // Errors that handlerError does not take care of are shown to the user with
                    // the server's message.
                    if(!baseActivity.handlerError(result.getErrno())){
                        baseActivity.getAlertDialog().show(result.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Scans <external files dir>/expression: the first pass deletes folders that no expression
     * owns and returns them, and the second pass drops matching entries from memory and from the
     * database.
     */
    private void filteFile(){
        String exFilesDir = ApplicationLoader.appContext.getExternalFilesDir(null) + File.separator;
        File file = new File(exFilesDir + "expression");
        File[] files = file.listFiles();
        List<File> fileList = deleteFromFile(files, file);
        deleteFromExplis(fileList, file);
    }

    /**
     * Walks the shared ExpressionManager.expressions with an Iterator so entries can be removed
     * while iterating. Each entry whose folder path equals a returned path is removed and its
     * database row is deleted by folderName. It does nothing when nothing was returned.
     */
    private void deleteFromExplis(List<File> fileList, File file){
        if(!fileList.isEmpty()){
            Iterator<ExpressionManager.Expression2> it = ExpressionManager.expressions.iterator();
            while (it.hasNext()){
                ExpressionManager.Expression2 val = it.next();
                for(File file1 : fileList){
                    String path = file.getAbsolutePath()+File.separator+val.folderName;
                    if(file1.getPath().equals(path)){
                        it.remove();
                        ExpressionDBManager.deleteExpression(val.folderName);
                    }
                }
            }
        }
    }

    /**
     * For example, if the folder holds a and b and one expression has folderName a, then b is
     * deleted and [b] is returned. A folder's direct children are deleted first because
     * File.delete fails on a directory that is not empty. A file is added to the list before its
     * deletion is attempted, whether or not the deletion succeeds.
     */
    private List<File> deleteFromFile(File[] files, File file){
        List<File> fileList = new ArrayList<>();
        List<ExpressionManager.Expression2> expressions = ExpressionManager.expressions;
        if(files != null){
            for(final File f : files){
                boolean has = false;
                for(ExpressionManager.Expression2 val : expressions){
                    if(f.getAbsolutePath().equals(file.getAbsolutePath()+File.separator+val.folderName)){
                        has = true;
                        break;
                    }
                }
                if(!has && f.exists()) {
                    fileList.add(f);
                    if (f.isDirectory()) {
                        File[] copyFiles = f.listFiles();
                        for (File childFile : copyFiles) { // 遍历本地图片文件删除
                            if (childFile.exists()) {
                                childFile.delete();
                            }
                        }
                    }
                    f.delete();
                }
            }
        }
        return fileList;
    }

    /**
     * A non-empty iconUrl marks the entries with that icon as downloading. An empty one clears the
     * flag on every entry whose pack is now downloaded. The adapter is redrawn in both cases.
     */
    public void refresh(String iconUrl){
        List<Object> lists = recyclerView.getData();
        if(!TextUtils.isEmpty(iconUrl)){
            for(Object obj : lists){
                if(obj instanceof Expression){
                    if(((Expression) obj).getIcon().equals(iconUrl))
                        ((Expression) obj).setDowning(true);
                }
            }
        }else{
            for(Object obj : lists){
                if(obj instanceof Expression){
                    if(ExpressionManager.isDownloaed(((Expression) obj).getLocalName()))
                        ((Expression) obj).setDowning(false);
                }
            }
        }
        if(adapter != null)
            adapter.notifyDataSetChanged();
    }
}
