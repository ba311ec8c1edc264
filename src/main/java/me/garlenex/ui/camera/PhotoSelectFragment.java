/*
 * Shows the device's images in a three-column grid, lets the user pick some, and hands the chosen
 * file paths back through PhotoSelectListener. onCreateView builds the grid and a hidden bottom
 * bar, then loadPhotos checks the storage read permission (retrying after the grant in
 * onRequestPermissionsResultFragment) and fills the adapter from PhotoQuery. Each tap arrives in
 * adapterListener: the camera tile opens CameraActivity, while a photo tap refreshes the bar and
 * then either opens ProcessFragment, returns the selection at once, or waits for the confirm
 * button. resultPaths is the shared result list, filled by copySelectedPaths or by a
 * ProcessFragment delegate and delivered to the listener. setSingleChoice and setNeedProcess reach
 * the adapter only in onCreateView, so they must be called before the view is built.
 */
package me.garlenex.ui.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.garlenex.LocaleController;
import me.garlenex.NotificationCenter;
import me.garlenex.R;
import me.garlenex.ui.activities.ChatBackGroundShowActivity;
import me.garlenex.ui.adapters.SelectPhotoAdapter;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.im.ContactInfo;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.ImageUtils;
import me.garlenex.utils.Logger;

public class PhotoSelectFragment extends BaseFragment2 {
    /**
     * Passed to adapter.setList to decide whether the grid offers a camera entry.
     */
    private boolean showCamera = true;
    private PhotoSelectListener selectListener;
    private SelectPhotoAdapter adapter;
    private Context context;
    /**
     * The list the adapter reports on each tap; it is kept as the adapter's own instance, not
     * copied.
     */
    private List<String> selectedPaths;
    private RelativeLayout bottomBar;
    private TextView countText;
    /**
     * A value of zero or less turns off the size filter in PhotoQuery.getAllPhotos.
     */
    private int minPicSize;
    private ContactInfo chatArgs;
    /**
     * Cleared and refilled in place, never replaced, and handed to the listener as this same
     * instance.
     */
    private final List<String> resultPaths = new ArrayList<>();
    private ImageView confirmButton;
    /**
     * -1 means no limit; any other value is checked both while choosing and on confirm.
     */
    private int maxChoiceCount = -1;
    private boolean singleChoice = false;
    /**
     * Mirrors whether the last non-null list seen by updateSelection was non-empty; the confirm
     * button does nothing while it is false.
     */
    private boolean hasSelection = false;
    private boolean needProcess = true;
    private final SelectPhotoAdapter.SelectPhotoListener adapterListener = new SelectPhotoAdapter.SelectPhotoListener() {

        @Override
        public void onClick(Object v, boolean takeCamera, boolean isCropImage, boolean singleRadio) {
            // Unchecked cast: the adapter is expected to pass a List<String>; any other object
            // throws ClassCastException here.
            selectedPaths = (List<String>) v;
            if (takeCamera) {
                CameraActivity fragment = new CameraActivity();
                fragment.setComeTakeCamera(true);
                fragment.setOnProcessedDelegate(new ProcessFragment.OnDoneDelegate() {

                    @Override
                    public void onDoned(String path, Point size) {
                        // Closes this screen and the camera by their tags; "PhotoSelectActivity"
                        // is the value returned by Tag().
                        NotificationCenter.getInstance().postNotification(NotificationCenter.closeFragments, "PhotoSelectActivity", "CameraActivity");
                        // Clearing first leaves the processed photo as the only result.
                        if (!resultPaths.isEmpty()) resultPaths.clear();
                        resultPaths.add(path);
                        // The Point from onDoned is not forwarded; the listener receives null for
                        // the size.
                        if (selectListener != null) selectListener.selectPic(resultPaths, null);
                    }

                });
                presentFragment(fragment, false, true);
            } else {
                // A null list also leaves the bar unchanged, since updateSelection ignores null.
                if (selectedPaths == null) return;
                updateSelection(selectedPaths);
                // After the last photo is deselected the bar shows zero and nothing else happens.
                if (selectedPaths.isEmpty()) return;
                // Only the first path is checked for existence; further paths are taken as they
                // are.
                if (selectedPaths.get(0) == null || !new File(selectedPaths.get(0)).exists()) {
                    Toast.makeText(context, LocaleController.getString(R.string.File_does_not_exist), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Processing runs when needProcess is set and either crop mode is on or a
                // single-radio pick holds exactly one photo. Example: singleRadio with one path
                // opens ProcessFragment; with two paths and no crop it goes to the last branch and
                // waits for confirm.
                if (needProcess && (isCropImage || (singleRadio && selectedPaths.size() == 1))) {
                    ProcessFragment fragment = ProcessFragment.instancePicture(selectedPaths.get(0));
                    // With chat arguments the fragment gets them instead of a done delegate, so
                    // resultPaths is filled here only by copySelectedPaths below.
                    if (chatArgs != null)
                        fragment.setChatArgs(chatArgs);
                    else
                        fragment.setOnDoneDelegate(new ProcessFragment.OnDoneDelegate() {
                            @Override
                            public void onDoned(String path, Point size) {
                                if (!resultPaths.isEmpty()) resultPaths.clear();
                                resultPaths.add(path);
                                if (selectListener != null) selectListener.selectPic(resultPaths, null);
                            }
                        });
                    presentFragment(fragment);
                    // Crop mode finishes through the delegate, so the bar is shown only for the
                    // non-crop case.
                    if (!isCropImage) bottomBar.setVisibility(View.VISIBLE);
                    // Copied after presenting; a later onDoned clears this copy and replaces it
                    // with the processed path.
                    copySelectedPaths(selectedPaths);
                } else if (isCropImage) {
                    // Crop without processing returns the adapter's list directly, bypassing
                    // resultPaths, and closes the screen.
                    if (selectListener != null) selectListener.selectPic(selectedPaths, null);
                    finishFragment();
                } else {
                    bottomBar.setVisibility(View.VISIBLE);
                    copySelectedPaths(selectedPaths);
                }
            }
        }

        @Override
        public boolean continueChoice(int currentCount) {
            // Returns true only when a limit is set and currentCount equals it exactly, after
            // showing the limit toast. Example: limit 3 with count 3 gives true; count 2 or no
            // limit gives false.
            boolean result = false;
            if (maxChoiceCount != -1) {
                if (currentCount == maxChoiceCount) {
                    Toast.makeText(context, LocaleController.getString(R.string.choice_pic_count, maxChoiceCount), Toast.LENGTH_SHORT).show();
                    result = true;
                }
            }
            return result;
        }
    };

    public void setMinPicSize(int minPicSize) {
        this.minPicSize = minPicSize;
    }

    public void setChatArgs(ContactInfo chatArgs) {
        this.chatArgs = chatArgs;
    }

    public void setMaxChoiceCount(int maxChoiceCount) {
        this.maxChoiceCount = maxChoiceCount;
    }

    /**
     * Passing false does not reset a limit already set to 1 by an earlier true call.
     */
    public void setSingleChoice(boolean singleChoice) {
        if (singleChoice) {
            maxChoiceCount = 1;
        }
        this.singleChoice = singleChoice;
    }

    public void setNeedProcess(boolean needProcess) {
        this.needProcess = needProcess;
    }

    @Override
    public String Tag() {
        return "PhotoSelectActivity";
    }

    /**
     * Both values are fixed for the fragment's life; selectListener may be null, and every call to
     * it is guarded.
     */
    public PhotoSelectFragment(boolean showCamera, PhotoSelectListener selectListener) {
        this.showCamera = showCamera;
        this.selectListener = selectListener;
    }

    @Override
    public boolean onFragmentCreate() {
        return super.onFragmentCreate();
    }

    @Override
    protected View onCreateView(final Context context) {
        this.context = context;
        setTitle(LocaleController.getString(R.string.select_photo));

        LinearLayout contentView = new LinearLayout(context);
        contentView.setBackgroundColor(Color.WHITE);
        contentView.setOrientation(LinearLayout.VERTICAL);
        // -1 asks for match-parent width and height.
        contentView.setLayoutParams(LayoutHelper.createFrame(-1, -1.0f));

        RecyclerView photoListView = new RecyclerView(context);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        photoListView.setLayoutManager(layoutManager);
        photoListView.addItemDecoration(new SpacingDecoration());
        photoListView.setHasFixedSize(true);
        photoListView.setItemAnimator(new DefaultItemAnimator());
        // Zero height with weight 1 lets the grid take whatever height the bottom bar leaves free.
        photoListView.setLayoutParams(LayoutHelper.createLinear(-1, 0, 1f, 3));
        contentView.addView(photoListView);

        bottomBar = new RelativeLayout(context);
        // Stays hidden until a photo tap reaches one of the branches that show it.
        bottomBar.setVisibility(View.GONE);
        bottomBar.setBackgroundColor(Color.WHITE);
        contentView.addView(bottomBar, LayoutHelper.createLinear(-1, 50));

        /*
         * 底部展示部分
         */
        countText = new TextView(context);
        countText.setTextSize(16);
        countText.setTextColor(Color.argb(0xFF, 0x24, 0x24, 0x27));

        RelativeLayout.LayoutParams params = LayoutHelper.createRelative(-2, -2);
        // The count text sits on the reading-start side and the confirm button on the opposite
        // side, so both swap in right-to-left layouts.
        if (LocaleController.isRTL) params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        else params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        params.addRule(RelativeLayout.CENTER_VERTICAL);
        LayoutHelper.setMargins(params, AndroidUtilities.dp(15), 0, 0, 0);

        bottomBar.addView(countText, params);

        confirmButton = new ImageView(context);
        // Enabled only by updateSelection once at least one photo is selected.
        confirmButton.setEnabled(false);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasSelection) {
                    // Rejects a result larger than the limit. Example: limit 3 with 4 paths shows
                    // the toast and keeps the screen open.
                    if (!resultPaths.isEmpty() && maxChoiceCount != -1 && resultPaths.size() > maxChoiceCount) {
                        Toast.makeText(context, LocaleController.getString(R.string.choice_pic_count, maxChoiceCount), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The chat background preview uses only the first path; the listener call and
                    // finishFragment still run afterwards.
                    if (chatArgs != null && !resultPaths.isEmpty()) {
                        ChatBackGroundShowActivity fragment = ChatBackGroundShowActivity.instance(resultPaths.get(0));
                        fragment.setChatArgs(chatArgs);
                        presentFragment(fragment);
                    }
                    if (selectListener != null) selectListener.selectPic(resultPaths, null);
                    Logger.logDebug("kss", "select pic count :" + resultPaths.size());
                    finishFragment();
                }
            }
        });
        confirmButton.setBackgroundResource(R.mipmap.ic_select_no);
        params = LayoutHelper.createRelative(-2, -2);

        if (!LocaleController.isRTL) params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        else params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        params.addRule(RelativeLayout.CENTER_VERTICAL);
        LayoutHelper.setMargins(params, 0, 7, AndroidUtilities.dp(15), 7);

        bottomBar.addView(confirmButton, params);

        // The listener is attached before the list is loaded, and singleChoice and needProcess are
        // copied once here.
        adapter = new SelectPhotoAdapter(context);
        adapter.setListener(adapterListener);
        photoListView.setAdapter(adapter);
        adapter.setSingleChoice(singleChoice);
        adapter.setNeedProcess(needProcess);
        loadPhotos();

        return contentView;
    }

    /**
     * 获取全部图片.
     */
    private void loadPhotos() {
        // On API 23 and above the photos load only after the read permission is granted; request
        // code 100 is matched in onRequestPermissionsResultFragment.
        if (Build.VERSION.SDK_INT >= 23 && getParentActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            getParentActivity().requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
        } else {
            // Restores the bar from any earlier selection; on a first load selectedPaths is null
            // and this does nothing.
            updateSelection(selectedPaths);
            List<String> list = PhotoQuery.getAllPhotos(context, minPicSize);
            if (list != null) {
                adapter.setList(list, showCamera);
                Logger.logDebug("PhotoSelectActivity", "size=" + list.size());
            }
        }
    }

    @Override
    public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResultFragment(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // An empty grantResults array, as on a cancelled request, is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadPhotos();
            } else {
                Toast.makeText(context, LocaleController.getString(R.string.err_request_permission), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 更新选中项.
     */
    private void updateSelection(List<String> selectedList) {
        // A null list leaves the bar, the button and hasSelection as they were.
        if (selectedList != null) {
            if (selectedList.size() > 0) {
                confirmButton.setEnabled(true);
                confirmButton.setBackgroundResource(R.mipmap.ic_select_ok);
                // The count is formatted together with maxChoiceCount, whatever its value.
                countText.setText(LocaleController.getString(R.string.select_pic_count, String.valueOf(selectedList.size()), maxChoiceCount));
                hasSelection = true;
            } else {
                confirmButton.setEnabled(false);
                countText.setText(LocaleController.getString(R.string.select_pic_count, 0, 0));
                confirmButton.setBackgroundResource(R.mipmap.ic_select_no);
                hasSelection = false;
            }
        }
    }

    /**
     * 把已选图片路径放入结果列表.
     */
    private void copySelectedPaths(final List<String> selectedList) {
        // A null or empty selection keeps the previous resultPaths rather than clearing them.
        if (selectedList != null && !selectedList.isEmpty()) {
            if (!resultPaths.isEmpty()) resultPaths.clear();
            for (String path : selectedList) {
                try {
                    // Null or empty paths are dropped, so resultPaths can be shorter than the
                    // selection.
                    if (!TextUtils.isEmpty(path)) {
                        resultPaths.add(path);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * One dp on every side of each tile, so neighbouring tiles sit two dp apart.
     */
    private class SpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(AndroidUtilities.dp(1), AndroidUtilities.dp(1), AndroidUtilities.dp(1), AndroidUtilities.dp(1));
        }
    }

    /**
     * 查询类.
     */
    public static class PhotoQuery {
        /*
         * 获取手机上的所有图片.
         *
         * @param minPicSize 查询最小图片尺寸,小于该尺寸图片不加载.
         */
        public static List<String> getAllPhotos(Context context, int minPicSize) {
            // COL_PATH and COL_THUMBNAIL_PATH both name the DATA column, so the projection lists
            // it twice.
            final String COL_ID, COL_BUCKET_ID, COL_BUCKET_NAME, COL_PATH, COL_DATETAKEN, COL_ORIENTATION, COL_THUMBNAIL_PATH;
            COL_ID = MediaStore.Images.Media._ID;
            COL_BUCKET_ID = MediaStore.Images.Media.BUCKET_ID;
            COL_BUCKET_NAME = MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
            COL_PATH = MediaStore.Images.Media.DATA;
            COL_DATETAKEN = "datetaken";
            COL_ORIENTATION = MediaStore.Images.Media.ORIENTATION;
            COL_THUMBNAIL_PATH = MediaStore.Images.Media.DATA;

            String[] Cols = new String[]{
                    COL_ID,                // 图片ID
                    COL_BUCKET_ID,        // 图片目录ID
                    COL_BUCKET_NAME,    // 图片目录名
                    COL_PATH,            // 图片路径
                    COL_DATETAKEN,        // 图片插入时间
                    COL_ORIENTATION,    // 图片方向
                    COL_THUMBNAIL_PATH,
            };
            Cursor cursor = null;
            List<String> photoList = new ArrayList<String>();
            try {
                // An empty selection string applies no filter; rows come newest first by date
                // taken.
                cursor = MediaStore.Images.Media.query(context.getContentResolver(),
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Cols, "", null,
                        COL_DATETAKEN + " DESC");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // Only the DATA column is read from each row; the other projected columns
                        // are unused here.
                        String photoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        if (!TextUtils.isEmpty(photoPath)) {
                            Point size = null;
                            // Image dimensions are read only when the size filter is active, to
                            // spare the decode otherwise.
                            if (minPicSize > 0) size = ImageUtils.getBitmapPoint(photoPath);
                            File _file = new File(photoPath);
                            // Keeps only existing, non-empty files that are not GIFs and do not
                            // lie under a path containing "garlenex/.tmp".
                            if (_file.exists() && _file.length() > 0
                                    && !photoPath.toLowerCase().endsWith(".gif")
                                    && !photoPath.toLowerCase().contains("garlenex/.tmp")) {
                                // Both sides must be strictly larger than minPicSize. Example:
                                // with 100, a 200x150 image is kept and 200x100 is dropped; if the
                                // size cannot be read (null), the image is kept.
                                if (minPicSize > 0 && size != null) {
                                    if (size.x > minPicSize && size.y > minPicSize) {
                                        photoList.add(photoPath);
                                    }
                                } else {
                                    photoList.add(photoPath);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A failure partway through is logged, and the rows gathered so far are still
                // returned.
                Logger.logException("PhotoSelectActivity", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return photoList;
        }
    }

    /**
     * Receives the chosen paths; every call in this class passes null for the size.
     */
    public interface PhotoSelectListener {
        void selectPic(List<String> path, Point size);
    }

}
