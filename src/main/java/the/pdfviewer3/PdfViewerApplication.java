package the.pdfviewer3;

import android.app.Application;

import the.pdfviewer3.marketing.MarketingPromoHelper;
import the.pdfviewer3.utils.IvoryHelper;

/**
 * Starts the SDK and the app-wide helpers once per process.
 */
public class PdfViewerApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        IvoryHelper.initializeIvory(this);
        MarketingPromoHelper.initialize(this);
    }
}
