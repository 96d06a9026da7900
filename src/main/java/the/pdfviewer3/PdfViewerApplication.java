/*
 * Application.onCreate runs before any activity of the process, so these helpers are ready for
 * every screen; they are set up in this fixed order, each given the application as its context.
 */
package the.pdfviewer3;

import android.app.Application;

import the.pdfviewer3.config.RemoteConfig;
import the.pdfviewer3.marketing.MarketingPromoHelper;
import the.pdfviewer3.utils.AppReviewsHelper;
import the.pdfviewer3.utils.IvoryHelper;

/**
 * Starts the SDK and the app-wide helpers once per process.
 */
public class PdfViewerApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        IvoryHelper.initializeIvory(this);
        RemoteConfig.getInstance().init(this);
        AppReviewsHelper.initialize(this);
        MarketingPromoHelper.initialize(this);
    }
}
