/*
 * Shows the on-disk size of the app's own media files and of Glide's photo cache, and clears both
 * after confirmation. refreshCacheSize measures both locations on the calling thread and writes
 * the results into two SettingCell fields. It runs once after the layout is built and again after
 * a clear. On confirmation, the clear runs on ioExecutor. A separate task posted to the main
 * handler after 1000 ms refreshes the sizes, closes the loading dialog and shows a success toast.
 */
package me.garlenex.ui.activities.Setting;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.cells.SettingCell;
import me.garlenex.ui.components.ConfirmDialog;
import me.garlenex.ui.components.SectionView;
import me.garlenex.utils.FileUtils;
import me.garlenex.utils.Logger;
import me.garlenex.utils.TimeUtils;

public class CacheActivity extends BaseFragment2 implements View.OnClickListener {

    /**
     * Kept so the Glide and Toast calls inside later callbacks have a Context.
     */
    private Context context;

    /**
     * Held as fields so refreshCacheSize can update their values after each measurement.
     */
    private SettingCell cameraCacheCell;
    private SettingCell imageCacheCell;

    @Override
    public String Tag() {
        return "CacheActivity";
    }

    @Override
    public boolean onFragmentCreate() {
        return super.onFragmentCreate();
    }

    @Override
    protected View onCreateView(Context c) {
        this.context = c;
        setTitle(LocaleController.getString(R.string.manager_space));

        final ScrollView sl = new ScrollView(c);
        sl.setBackgroundColor(0xfff5f5f5);
        sl.setLayoutParams(LayoutHelper.createFrame(-1, -1.0F));

        LinearLayout mainLayout = new LinearLayout(c);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setLayoutParams(LayoutHelper.createFrame(-1, -2.0F));
        sl.addView(mainLayout);

        // 本地缓存
        SectionView section1 = new SectionView(c, LocaleController.getString(R.string.settings_cache_list));
        cameraCacheCell = new SettingCell(c, LocaleController.getString(R.string.settings_cache_camera));
        cameraCacheCell.hideArrow();
        cameraCacheCell.setValue(TimeUtils.size(0L));
        section1.addView(cameraCacheCell);

        imageCacheCell = new SettingCell(c, LocaleController.getString(R.string.settings_cache_image));
        imageCacheCell.hideArrow();
        imageCacheCell.setValue(TimeUtils.size(0L));
        section1.addView(imageCacheCell);

        mainLayout.addView(section1);

        FrameLayout bottomLay = new FrameLayout(c);
        bottomLay.setBackgroundColor(0xffffffff);
        mainLayout.addView(bottomLay, LayoutHelper.createLinear(-1, -2, 0.0F, 30.0F, 0.0F, 50.0F));

        TextView clearBtn = new TextView(c);
        clearBtn.setBackgroundDrawable(UiStyles.createListSelectorDrawable(c));
        clearBtn.setText(LocaleController.getString(R.string.settings_clear_cache));
        clearBtn.setTextColor(0xffff2c6a);
        clearBtn.setTextSize(16);
        clearBtn.setTypeface(UiStyles.boldTypeface);
        clearBtn.setGravity(Gravity.CENTER);
        // The fragment itself is the listener, and this button is the only view that uses it, so
        // onClick needs no view check.
        clearBtn.setOnClickListener(this);
        bottomLay.addView(clearBtn, LayoutHelper.createFrame(-1, 50.0F));

        // Must run after both cells exist, because it writes straight into them.
        refreshCacheSize();
        return sl;
    }

    // 刷新缓存大小显示
    private void refreshCacheSize() {
        // 缓存比较大的文件夹大小统计
        long cameraCacheSize = FileUtils.getGarlenexFileSize();
        cameraCacheCell.setValue(TimeUtils.size(cameraCacheSize));
        // Starts at 0, so if the Glide lookup or the size count throws, the cell shows a size of
        // 0.
        long imageCacheSize = 0;
        try {
            // Glide.getPhotoCacheDir gives Glide's default disk cache directory, whose total size
            // FileUtils.getFileSize then computes.
            File cacheDir = Glide.getPhotoCacheDir(context);
            imageCacheSize = FileUtils.getFileSize(cacheDir);
        } catch (Exception e) {
            Logger.e("CacheActivity", e);
        }
        imageCacheCell.setValue(TimeUtils.size(imageCacheSize));
    }

    // 清理缓存按钮的事件
    @Override
    public void onClick(View v) {
        getConfirmDialog().setOnConfrimListener(new ConfirmDialog.ConfirmListener() {

            @Override
            public void onClose() {
            }

            @Override
            public void onPrimary() {
                getLoadingDialog().show();
                // Both clears run on the IO executor. Glide's clearDiskCache must not be called on
                // the main thread. Failures are only logged.
                ApplicationLoader.ioExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FileUtils.clearMedia();
                            Glide.get(context).clearDiskCache();
                        } catch (Exception e) {
                            Logger.e("CacheActivity", e);
                        }
                    }
                });

                // Runs on the main handler because it touches views and shows a Toast. The delayed
                // task runs whether or not the clear threw, so the success toast appears in both
                // cases.
                ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshCacheSize();
                        dismissDialog();
                        Toast.makeText(context, LocaleController.getString(R.string.success), Toast.LENGTH_SHORT).show();
                    }
                }, 1000L);
            }

            @Override
            public void onSecondary() {
            }
        }).show(LocaleController.getString(R.string.tip_clear_cache));
    }

}
