/*
 * Hosts a banner ad view in a frame with a close button, and hides itself when the ads helper says
 * ads cannot be shown. setup wires the close button and starts a load. invalidateAd starts another
 * load only when none is in flight and the frame is empty. Both rely on the child views found in
 * onFinishInflate, which runs after the container is inflated from XML.
 */
package the.pdfviewer3.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import the.pdfviewer3.R;
import the.pdfviewer3.utils.AdsHelper;

public class BannerAdContainer extends FrameLayout {
    private static final String TAG = "BannerAdContainer";

    /**
     * True from the start of a load until its callback runs, which keeps invalidateAd from
     * requesting a second banner in the meantime.
     */
    private boolean mIsLoadingAd;
    private ImageButton closeButton;
    private FrameLayout bannerContainer;

    public BannerAdContainer(Context context) {
        super(context);
    }

    public BannerAdContainer( Context context,  AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerAdContainer( Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.banner_layout, this, true);
        closeButton = findViewById(R.id.close_button);
        bannerContainer = findViewById(R.id.banner_container);
    }

    public void setup( AdsHelper adsHelper,  OnClickListener onCloseButtonClickListener,  String src) {
        if (!adsHelper.canShowAds()) {
            setVisibility(View.GONE);
            return;
        }

        Log.d(TAG, "setup: src: " + src);
        closeButton.setOnClickListener(onCloseButtonClickListener);
        loadBanner(adsHelper);
    }

    private void loadBanner( AdsHelper adsHelper) {
        mIsLoadingAd = true;
        adsHelper.onBannerLoaded(bannerView -> {
            Log.d(TAG, "setup-banner loaded");
            mIsLoadingAd = false;

            // Clears any earlier banner so the frame holds only one at a time.
            bannerContainer.removeAllViews();

            // A view can have only one parent, so the banner is detached from its old one before
            // addView, which would otherwise throw.
            if (bannerView.getParent() instanceof ViewGroup) {
                ((ViewGroup)bannerView.getParent()).removeView(bannerView);
            }
            bannerContainer.addView(bannerView);
            // After addView the frame has given the banner FrameLayout params, so this cast holds.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)bannerView.getLayoutParams();
            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            bannerView.setLayoutParams(lp);

            adsHelper.showBanner();
        });
    }

    public void invalidateAd(AdsHelper adsHelper, String src) {
        if (!adsHelper.canShowAds()) {
            setVisibility(View.GONE);
            return;
        }

        if (!mIsLoadingAd) {
            // An empty frame means no banner has been placed yet.
            if (bannerContainer.getChildCount() <= 0) {
                Log.v(TAG, "invalidateAd: " + src);
                loadBanner(adsHelper);
            }
        }
    }
}
