/*
 * Shows the current user's random chat history as a paged list, fetched in pages of 30 from the
 * API client into a LoadRecyclerView. The factory stores the mode flag in the arguments bundle,
 * and onFragmentCreate reads it back. onCreateView then builds the list, wires the adapter and
 * load listener, and requests the first page. Refresh and load-more only change the shared offset
 * before calling loadData, and the response uses that same offset to choose between replacing the
 * list and appending to it. Tapping a row opens that user's profile through the vertical layout.
 */
package me.garlenex.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.models.VideoHistory;
import me.garlenex.ui.adapters.CellAdapter;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.cells.VideoChatHistoryItemCell;
import me.garlenex.ui.components.LoadRecyclerView;
import me.garlenex.utils.TimeUtils;

/**
 * 随机视频聊天记录列表
 */
public class VideoRandomHistory extends BaseFragment2 implements LoadRecyclerView.LoadListener {
    
    /**
     * Read from the "isVideo" argument and sent as the mode flag with every list request in
     * loadData.
     */
    private boolean videoMode;
    
    private LoadRecyclerView recyclerView;
    
    // 分页
    private int offset;
    
    /**
     * Binds VideoHistory items to rows; every position uses the same VideoChatHistoryItemCell
     * type.
     */
    private class VideoHistoryAdapter extends CellAdapter {
        
        VideoHistoryAdapter(Context context) {
            super(context);
        }
        
        @Override
        public View setViewCell(int i) {
            return new VideoChatHistoryItemCell(context);
        }
        
        @Override
        public void setData(Object object, View view, int position) {
            
            if (view != null) {
                VideoChatHistoryItemCell cell = (VideoChatHistoryItemCell) view;
                
                if (object != null) {
                    VideoHistory video = (VideoHistory) object;
                    
                    cell.setImgResource(video.getAvatar());
                    cell.setTitle(video.getNickname());
                    
                    // The hidden string stays when there is no location. With a location but an
                    // empty city, only the formatted distance is shown. Otherwise it shows the
                    // city, a comma and the distance, e.g. city "X" with distance d gives "X, "
                    // plus TimeUtils.distance(d).
                    String diString = LocaleController.getString(R.string.hiding);
                    if (video.getLocation() != null) {
                        if (TextUtils.isEmpty(video.getLocation().getCity())) {
                            diString = TimeUtils.distance(video.getLocation().getDistance());
                        } else {
                            diString = video.getLocation().getCity() + ", " + TimeUtils.distance(video.getLocation().getDistance());
                        }
                    }
                    cell.setDis(diString);
                    cell.setSubtitle(video.getChattime());
                }
            }
        }
    }
    
    /**
     * The constructor is private, so this is the only way to build the fragment; the flag travels
     * in the bundle so onFragmentCreate can restore it.
     */
    public static VideoRandomHistory instance(boolean videoMode) {
        Bundle b = new Bundle();
        b.putBoolean("isVideo", videoMode);
        
        return new VideoRandomHistory(b);
    }
    
    private VideoRandomHistory(Bundle args) {
        super(args);
        
    }
    
    @Override
    public String Tag() {
        return "VideoRandomHistoryActivity";
    }
    
    @Override
    public boolean onFragmentCreate() {
        // loadData reads this field, so the value set here is what each request sends.
        videoMode = arguments.getBoolean("isVideo");
        
        return super.onFragmentCreate();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        requestFullscreen(false);
    }
    
    @Override
    protected View onCreateView(Context context) {
        setTitle(LocaleController.getString(R.string.record));
        
        FrameLayout viewGroup = new FrameLayout(context);
        
        recyclerView = new LoadRecyclerView(context);
        viewGroup.addView(recyclerView,
                LayoutHelper.createFrame(-1, -1.0F));
        
        VideoHistoryAdapter adapter = new VideoHistoryAdapter(context);
        // A tap does nothing unless the item is a VideoHistory and a vertical layout exists;
        // otherwise it loads that uid and avatar into the profile and shows it.
        adapter.setOnListener(new CellAdapter.OnItemClickListener() {
            
            @Override
            public void click(Object item) {
                if (item != null && item instanceof VideoHistory) {
                    VideoHistory video = (VideoHistory) item;
                    if (getVerticalLayout() != null) {
                        getVerticalLayout().setProfileData(video.getUid(), video.getAvatar());
                        getVerticalLayout().showProfile();
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        
        recyclerView.setOnListener(this);
        
        // Offset is still 0 here, so the response handler replaces the list with this first page.
        loadData();
        
        return viewGroup;
    }
    
    @Override
    public void onRefresh() {
        // Resetting to 0 makes the next response call setList and discard the old rows instead of
        // appending.
        offset = 0;
        
        loadData();
    }
    
    @Override
    public void onMore() {
        // The step of 30 matches the page size passed in loadData, so offsets run 0, 30, 60 and so
        // on.
        offset += 30;
        loadData();
    }
    
    private void loadData() {
        if (UserSession.getCurrentUser() != null) {
            ApplicationLoader.apiClient(requestTag).getRandomUserList(UserSession.getCurrentUser().userId, offset, 30, videoMode, new ApiClient.ResponseCallback() {
                
                @Override
                public void onResponse(CcApiResult response) {
                    
                    // Loading indicators are cleared before the result is checked, so failed
                    // responses also stop them.
                    recyclerView.cancelLoading();
                    recyclerView.setLoadingMore(false);
                    if (response.isOk()) {
                        
                        CcApiResult.ResultVideoChatPage historyVideo = (CcApiResult.ResultVideoChatPage) response
                                .getData();
                        List<VideoHistory> list = historyVideo.getList();
                        
                        // An offset of 0 means a first load or a refresh, so the list is replaced;
                        // any later page is appended.
                        if (offset == 0) {
                            recyclerView.setList(list);
                            
                        } else {
                            recyclerView.addList(list);
                        }
                        // Passes the server's total count to the list alongside the rows.
                        recyclerView.setTotal(historyVideo.getTotal());
                        
                    } else if (!handlerError(response.getErrno())) {
                        // Shown only for errors that handlerError did not already consume.
                        getAlertDialog().show(response.getMessage());
                    }
                    
                }
            });
        } else {
            // Without a logged-in user no request is made and the list is shown as empty.
            recyclerView.setEmpty(true);
        }
    }
}
