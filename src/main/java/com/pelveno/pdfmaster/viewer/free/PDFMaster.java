/*
 * Application subclass whose static members carry state between screens: the latest conversion
 * results, a rotation value and an ad manager that is created on first use. The static fields last
 * only as long as the process; only what goes through getPreferences is written to storage.
 */
package com.pelveno.pdfmaster.viewer.free;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelveno.pdfmaster.viewer.free.base.BaseApplication;
import com.pelveno.pdfmaster.viewer.free.bean.ConvertBean;

import java.util.List;

import ads.AppOpenAdManager;

/**
 * The application: holds the app's preferences, the files of the last conversion and the
 * app-open ad.
 */
public class PDFMaster extends BaseApplication {

    public static List<ConvertBean.FileData> convertedFiles;
    public static float rotation;
    public static AppOpenAdManager adManager;

    /**
     * Opens the private preferences file named after the package. It needs getInstance to return
     * the running application.
     */
    public static SharedPreferences getPreferences() {
        return getInstance().getSharedPreferences(getInstance().getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Stores the files the conversion service returned, for DownloadActivity to read.
     */
    public static void setConvertedFiles(List<ConvertBean.FileData> files) {
        // Each successful conversion replaces the previous list instead of adding to it.
        convertedFiles = files;
    }

    public static List<ConvertBean.FileData> getConvertedFiles() {
        return convertedFiles;
    }

    public static void setRotation(float value) {
        rotation = value;
    }

    public static AppOpenAdManager getAdManager() {
        // Created on the first request and reused after that.
        if (adManager == null) {
            adManager = new AppOpenAdManager();
        }
        return adManager;
    }
}
