/*
 * Shows a two-column staggered grid of "video" topics fetched from the API in pages of 30, with
 * paging driven by LoadRecyclerView's refresh and load-more callbacks. The first page loads lazily
 * the first time the fragment becomes fully visible. Later pages have already-shown topics removed
 * before they are appended. Each topic's cell height is precomputed from its image's aspect ratio
 * so the adapter can size cells up front. While the fragment exists, it also listens for
 * topicArticleChanged notifications and removes a deleted topic from the grid.
 */
package me.garlenex.ui.activities;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.NotificationCenter;
import me.garlenex.R;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.models.TopicItem;
import me.garlenex.ui.adapters.CellAdapter;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.cells.VideoListCell;
import me.garlenex.ui.components.LoadRecyclerView;
import me.garlenex.utils.AndroidUtilities;

public class VideoListActivity extends BaseFragment2 implements NotificationCenter.NotificationObserver, LoadRecyclerView.LoadListener {

    private LoadRecyclerView videoList;
    /**
     * Ensures the initial load happens once, even if the fragment becomes fully visible again
     * later.
     */
    private boolean loaded = false;
    /**
     * Start index of the page being requested; the response callback reads it to decide between
     * replacing and appending.
     */
    private int offset = 0;

    @Override
    public boolean onFragmentCreate() {
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.topicArticleChanged);
        ApplicationLoader.ddEvent("VideoHour", "Open");
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.topicArticleChanged);
        super.onFragmentDestroy();
    }

    @Override
    public String Tag() {
        return "VideoListActivity";
    }

    @Override
    protected View onCreateView(Context context) {
        setTitle(LocaleController.getString(R.string.video_hour));
        RelativeLayout baseLayout = new RelativeLayout(context);
        videoList = new LoadRecyclerView(context);
        videoList.setOnListener(this);
        baseLayout.addView(videoList, LayoutHelper.createRelative(-1, -1));
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // With GAP_HANDLING_NONE the layout manager does not move items between columns to fill
        // gaps.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        layoutManager.setItemPrefetchEnabled(false);
        videoList.setLayoutManager(layoutManager);
        videoList.setAdapter(new VideoListAdapter(context));

        return baseLayout;
    }

    @Override
    protected void onBecomeFullyVisible() {
        super.onBecomeFullyVisible();
        if (!loaded) {
            loaded = true;
            loadTopics();
        }
    }

    @Override
    public void onRefresh() {
        offset = 0;
        loadTopics();
    }

    @Override
    public void onMore() {
        // Advances by the page size used in loadTopics, e.g. the third page requests offset 60.
        offset += 30;
        loadTopics();
    }

    private void loadTopics() {
        ApplicationLoader.apiClient(classGuid).TopicList(offset, 30,
                "video",
                new ApiClient.ResponseCallback() {
                    @Override
                    public void onResponse(CcApiResult result) {
                        // Runs before the result check so the loading state ends on both success
                        // and failure.
                        videoList.cancelLoading();
                        if (result.isOk()) {
                            CcApiResult.ResultTopicArticlePage page = (CcApiResult.ResultTopicArticlePage) result.getData();
                            List<TopicItem> data = page.getList();
                            data = resizeImages(data);
                            // Offset 0 means an initial load or refresh, so the shown list is
                            // replaced rather than extended.
                            if (offset == 0) {
                                videoList.setList(data);
                            } else {
                                // drop topics that are already shown
                                for (int i = 0; i < videoList.getData().size(); i++) {
                                    TopicItem topicItem = (TopicItem) videoList.getData().get(i);
                                    for (int j = 0; j < data.size(); j++) {
                                        if (topicItem.getId() == data.get(j).getId()) {
                                            data.remove(j--);
                                        }
                                    }
                                }
                                videoList.addList(data);
                            }
                            videoList.setTotal(page.getTotal());
                        } else {
                            // Undoes the increment from onMore so the next load-more requests the
                            // same page again; the guard keeps a failed refresh at 0.
                            if (offset > 0) {
                                offset -= 30;
                            }
                            // A false return means the error code was not handled, so the server
                            // message is shown in a dialog.
                            if (!handlerError(result.getErrno())) {
                                getAlertDialog().show(result.getMessage());
                            }
                        }

                    }
                });
    }


    private List<TopicItem> resizeImages(List<TopicItem> images) {
        List<TopicItem> resultImage = new ArrayList<>();
        Iterator<TopicItem> iterator = images.iterator();
        // Width of one grid column: screen width minus 24dp, halved for two columns; e.g. a 1080px
        // screen at density 3 gives (1080 - 72) / 2 = 504.
        int smallImageSize = (AndroidUtilities.getRealScreenSize().x - AndroidUtilities.dp(24)) / 2;
        while (iterator.hasNext()) {
            TopicItem item = iterator.next();
            TopicItem.TopicListImage image = new TopicItem.TopicListImage();
            image.setImage(item.getTopimagelist().getImage());
            image.setType(item.getTopimagelist().getType());
            image.setWidth(item.getTopimagelist().getWidth());
            image.setHeight(item.getTopimagelist().getHeight());
            // Skipped when either dimension is zero, which avoids dividing by zero; e.g. an
            // 800x600 image in a 504px column gets 504 * 600 / 800 = 378.
            if (item.getTopimagelist().getHeight() != 0 && item.getTopimagelist().getWidth() != 0) {
                image.setListHeight((smallImageSize * item.getTopimagelist().getHeight()) / item.getTopimagelist().getWidth());
            }
            // The returned list is new, but it holds the same TopicItem instances, each now
            // carrying a fresh image object with the computed list height.
            item.setTopimagelist(image);
            resultImage.add(item);
        }
        return resultImage;
    }


    @Override
    public void didReceivedNotification(int id, String... args) {
        if (id == NotificationCenter.topicArticleChanged) {
            // args[1] is parsed as a decimal id, and Integer.valueOf throws on non-numeric text;
            // only the first matching topic is removed.
            if ("remove_topicArticle".equals(args[0]) && args.length > 1) {
                int topicArticleId = Integer.valueOf(args[1]);
                List<Object> data = videoList.getData();
                for (int i = 0; i < data.size(); i++) {
                    TopicItem topicItem = (TopicItem) data.get(i);
                    if (topicItem.getId() == topicArticleId) {
                        videoList.removeItem(data.get(i));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Creates a VideoListCell for every position and binds a TopicItem's image, author and count
     * into it.
     */
    private class VideoListAdapter extends CellAdapter {

        VideoListAdapter(Context context) {
            super(context);
        }

        @Override
        public View setViewCell(int position) {
            return new VideoListCell(context);
        }

        @Override
        public void setData(Object data, View view, int position) {
            final TopicItem topic = (TopicItem) data;
            VideoListCell videoListCell = (VideoListCell) view;
            // Sets the cell height to the precomputed value before the image loads, so the
            // staggered grid lays the cell out at its final size.
            videoListCell.getLayoutParams().height = topic.getTopimagelist().getListHeight();
            if (topic.getTopimagelist().getImage().size() > 0) {
                videoListCell.setImageResource(topic.getTopimagelist().getImage().get(0));
            }
            videoListCell.setAvatarView(topic.getCreate_uinfo().getAvatar());
            videoListCell.setNickName(topic.getCreate_uinfo().getNickname());
            videoListCell.setVideoCount(topic.getComment_num());
            videoListCell.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The image's original width and height are passed to the detail screen along
                    // with the topic id.
                    presentFragment(VideoDetailsActivity.instance(topic.getId(),
                            topic.getTopimagelist().getWidth(), topic.getTopimagelist().getHeight()));
                }
            });
        }
    }
}
