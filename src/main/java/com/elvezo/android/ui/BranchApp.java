package com.elvezo.android.ui;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.calravik.retail.android.PlotBackgroundService;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.branch.referral.Branch;

/**
 * Initialises Branch and Universal Image Loader when the process starts, before any activity runs.
 */
public class BranchApp extends Application {
    private RequestQueue requests;

    /** The app's one Volley queue, made on first use; its threads serve every screen's requests. */
    public static RequestQueue requestQueue(Context context) {
        BranchApp app = (BranchApp) context.getApplicationContext();
        if (app.requests == null) {
            app.requests = Volley.newRequestQueue(app);
        }
        return app.requests;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set TestMode in the meta-data of your AndroidManifest.xml to use test or live Branch keys.
        if (!isTestModeEnabled()) {
            Branch.getInstance(this);
        } else {
            Branch.getTestInstance(this);
        }
        startService(new Intent(this, PlotBackgroundService.class)
                .setAction(getPackageName() + ".plot.internal.start_service"));
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     *
     * <p>
     * Reads the io.branch.sdk.TestMode flag from the application metadata in AndroidManifest.xml
     * to decide whether to use Branch live or test keys.
     * </p>
     */

    private boolean isTestModeEnabled() {
        boolean isTestMode_ = false;
        String testModeKey = "io.branch.sdk.TestMode";

        try {
            // A missing meta-data block or a failed package lookup leaves the flag false, so live
            // keys are used.
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                isTestMode_ = ai.metaData.getBoolean(testModeKey, false);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return isTestMode_;
    }
}
