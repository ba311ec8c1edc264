/*
 * Fills this view with a native ad, or with a prompt when the ad fails. The constructor shows a
 * MomentLoad placeholder. loadAd then configures and starts a NativeAdLoader and registers a
 * callback. Its onError and onLoaded branches each remove the placeholder and add the replacement
 * content. Taps on the fallback prompts are forwarded to the AdActionListener set through
 * setListener.
 */
package me.garlenex.ui.views;

import android.content.Context;
import android.widget.LinearLayout;

import me.garlenex.ApplicationLoader;
import me.garlenex.DataController;
import me.garlenex.R;
import me.garlenex.ads.NativeAdLoader;
import me.garlenex.ad.view.AdMomentCell;
import me.garlenex.models.Account;
import me.garlenex.ui.base.LayoutHelper;

public class MomentAdView extends LinearLayout {


    private Context mContext;
    private MomentLoad loadView;
    /**
     * Receives forwarded taps from the fallback views; it may be null, and each forward checks for
     * that.
     */
    private AdActionListener listener;

    public void setListener(AdActionListener listener) {
        this.listener = listener;
    }

    public MomentAdView(Context context) {
        super(context);
        this.mContext = context;
        loadView = new MomentLoad(context);
        addView(loadView, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Registers unit ids for three ad networks, starts the load and logs a LoadMoment event before
     * attaching the callback.
     */
    public void loadAd() {
        final NativeAdLoader adLoader = new NativeAdLoader(getContext());
        adLoader.id2Google("YOUR_ADMOB_UNIT_ID_1", "YOUR_ADMOB_UNIT_ID_2");
        adLoader.id2Facebook("YOUR_FACEBOOK_PLACEMENT_ID");
        adLoader.id2Tapsell("YOUR_TAPSELL_ZONE_ID", MomentAdView.this, R.layout.ad_tapsell_moment);
        adLoader.load();
        ApplicationLoader.ddEvent("ADShow", "LoadMoment");
        adLoader.preview(this, new NativeAdLoader.AdCallback() {
            @Override
            public void onError() {
                // Both branches remove the placeholder before adding content, so it is never shown
                // next to the result.
                loadView.setVisibility(GONE);
                removeView(loadView);
                Account account = DataController.getInstance().getAccount();
                // A profile integrity of 5 or more shows the update-profile prompt; a null account
                // or a lower score shows the new-moment prompt instead. For example, a score of 4
                // leads to MomentNewView.
                if (account != null && account.getProfileIntegrity() >= 5) {
                    MomentProfileView profileView = new MomentProfileView(mContext);
                    profileView.setListener(new MomentProfileView.UpdateProfileListener() {
                        @Override
                        public void onUpdateProfile() {
                            if (listener != null) {
                                listener.onUpdateProfile();
                            }
                        }
                    });
                    addView(profileView, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, -1.0f));
                } else {
                    MomentNewView newView = new MomentNewView(mContext);
                    newView.setListener(new MomentNewView.NewMomentListener() {
                        @Override
                        public void onNewMoment() {
                            if (listener != null) {
                                listener.onNewMoment();
                            }
                        }
                    });
                    addView(newView, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, -1.0f));
                }
            }

            @Override
            public void onLoaded() {
                loadView.setVisibility(GONE);
                removeView(loadView);
                AdMomentCell momentCell = new AdMomentCell(mContext);
                // Binds the cell's icon, call, description, title and media views to the loader
                // before show places the cell.
                adLoader.setIconView(momentCell.getIcon());
                adLoader.setCallView(momentCell.getDownView());
                adLoader.setDescView(momentCell.getDescView());
                adLoader.setTitleView(momentCell.getTitleView());
                adLoader.setMediaView(momentCell.getMediaView());
                adLoader.show(momentCell, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                ApplicationLoader.ddEvent("ADShow", "ShowMoment");
            }

            // Ad clicks need no handling here.
            @Override
            public void onClick() {
            }
        });
    }

    public interface AdActionListener {

        void onNewMoment();

        void onUpdateProfile();
    }
}
