/*
 * Builds a debug settings screen as one scroll view holding three sections: an API base URL entry
 * that opens a server picker, a location entry that opens ChoiceLocationActivity, and switches for
 * ads and Google Maps. The switches and the picker save their choices through PrefsHelper. The
 * picker also calls setRouterIndex(-1) on API client 0 after each choice. The context passed to
 * onCreateView is kept in a field because showApiSelector runs later from a click and needs it to
 * build the dialog.
 */
package me.garlenex.ui.activities.Setting;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import me.garlenex.ApplicationLoader;
import me.garlenex.storage.PrefsHelper;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.cells.SettingCell;
import me.garlenex.ui.components.ChoiceDialog;
import me.garlenex.ui.components.SectionView;

public class DebugActivity extends BaseFragment2 {
    /**
     * Set in onCreateView; showApiSelector reads it, so the selector only works once the view has
     * been created.
     */
    private Context context;
    @Override
    public String Tag() {
        return "DebugActivity";
    }

    @Override
    public View onCreateView(Context context) {
        this.context = context;
        setTitle("Debug");
        ScrollView svAbout = new ScrollView(context);
        svAbout.setBackgroundColor(0xfff5f5f5);
        svAbout.setLayoutParams(LayoutHelper.createFrame(-1, -1.0f));
        LinearLayout llAbout = new LinearLayout(context);
        llAbout.setOrientation(LinearLayout.VERTICAL);
        llAbout.setLayoutParams(LayoutHelper.createFrame(-1, -2.0f));
        // Every section goes into this vertical layout so the scroll view keeps a single direct
        // child, which ScrollView requires.
        svAbout.addView(llAbout);
        SectionView urlSection = new SectionView(context, "API Info");
        llAbout.addView(urlSection);
        final SettingCell baseUrlSetting = new SettingCell(context, "Base URL");
        // Shows the base URI of API client 0 as it stands when the view is built.
        baseUrlSetting.setValue(ApplicationLoader.apiClient(0).getBaseUri());

        baseUrlSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showApiSelector();
            }
        });
        urlSection.addView(baseUrlSetting);

        /*
        更改当前位置
         */
        final SectionView locationSection = new SectionView(context, "Location");
        llAbout.addView(locationSection, LayoutHelper.createLinear(-1, -2));
        SettingCell location = new SettingCell(context, "Location");
        locationSection.addView(location);
        location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presentFragment(new ChoiceLocationActivity());
            }
        });
        /*
        广告开关
         */
        final SectionView adSection = new SectionView(context, "设置");
        llAbout.addView(adSection, LayoutHelper.createLinear(-1, -2));
        final SettingCell adSetting = new SettingCell(context, "开启广告");
        // A missing key reads as false, so ads start off until they are switched on here.
        adSetting.setChecked(PrefsHelper.getBoolean("open_ad", false));
        adSection.addView(adSetting);
        adSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the cell's current state, then writes its inverse first to preferences and
                // then to the cell, so both hold the same value; each tap flips it, for example
                // false becomes true.
                boolean checked = adSetting.getChecked();
                PrefsHelper.setBoolean("open_ad", !checked);
                adSetting.setChecked(!checked);
            }
        });
        /*
        是否使用Google地图
         */
        final SettingCell useGoogleMapSetting = new SettingCell(context, "使用Google地图");
        useGoogleMapSetting.setChecked(PrefsHelper.getBoolean("use_google_map", false));
        adSection.addView(useGoogleMapSetting);
        useGoogleMapSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same flip pattern as the ad switch under the use_google_map key, and
                // the cell sits in the same section as the ad switch.
                boolean checked = useGoogleMapSetting.getChecked();
                PrefsHelper.setBoolean("use_google_map", !checked);
                useGoogleMapSetting.setChecked(!checked);
            }
        });
        return svAbout;
    }

    private void showApiSelector() {
        final ChoiceDialog choiceDialog = new ChoiceDialog(context, true);
        choiceDialog.setTitle("API Select");
        choiceDialog.addSubItem(0, "Clear", 0);
        choiceDialog.addSubItem(2, "http://test.api.example", 0);
        choiceDialog.addSubItem(3, "http://hk.api.example", 0);
        choiceDialog.addSubItem(4, "http://sg.api.example", 0);
        choiceDialog.addSubItem(5, "http://th.api.example", 0);
        choiceDialog.addSubItem(6, "http://us.api.example", 0);
        choiceDialog.addSubItem(7, "http://db.api.example", 0);
        choiceDialog.setOnItemClickListener(new ChoiceDialog.OnItemClickListener() {

            @Override
            public void onItemClick(int index) {
                // Each handled index stores its URL under API_BASE_URL_DEBUG, and index 0, the
                // Clear item, stores an empty string; any other index stores nothing.
                if (index == 0) {
                    PrefsHelper.setString("API_BASE_URL_DEBUG", "");
                } else if (index == 1) {
                    PrefsHelper.setString("API_BASE_URL_DEBUG", "http://dev.api.example");
                } else if (index == 2) {
                    PrefsHelper.setString("API_BASE_URL_DEBUG", "http://test.api.example");
                } else if (index == 3) {
                    PrefsHelper.setString("API_BASE_URL_DEBUG", "http://hk.api.example");
                } else if (index == 4) {
                    PrefsHelper.setString("API_BASE_URL_DEBUG", "http://sg.api.example");
                } else if (index == 5) {
                    PrefsHelper.setString("API_BASE_URL_DEBUG", "http://th.api.example");
                } else if (index == 6) {
                    PrefsHelper.setString("API_BASE_URL_DEBUG", "http://us.api.example");
                } else if (index == 7) {
                    PrefsHelper.setString("API_BASE_URL_DEBUG", "http://db.api.example");
                }
                // Runs after every click the dialog reports, whether or not an index above
                // matched, so client 0's router index is set to -1 each time.
                ApplicationLoader.apiClient(0).setRouterIndex(-1);
            }
        });
        choiceDialog.show();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
    }
}
