/*
 * Static values shared across the app: storage paths and folder names, output file names,
 * preference keys, timing values, message codes and request codes.
 */
package utils;

import android.os.Environment;

public class AppConstants {

    public static String adContentRatingKey = "AdContentRating";
    public static final String appFolder = "app";
    /**
     * Resolved once at class initialization from the external storage directory, with a trailing
     * slash so that names can be appended directly.
     */
    public static final String externalStorageRoot = Environment.getExternalStorageDirectory().getPath() + "/";
    public static String appRootDir = externalStorageRoot + "PDFMaster";
    /**
     * Computed once from appRootDir, so reassigning the non-final appRootDir later leaves this
     * unchanged; PdfUtils.downloadFile appends a folder name to it.
     */
    public static String appRootDirPath = appRootDir + "/";
    public static String appRootName = "PDFMaster/";
    public static String cipherKey = "YOUR_CIPHER_KEY";
    public static String compressFolder = "Compress";
    public static String excelPdfName = "xls.pdf";
    public static String firstNotifyAccessKey = "firstNotifyAccess";
    public static String firstPermissionAccessKey = "firstPermissionAccess";
    public static String imagePdfName = "image.pdf";
    public static String mergeFolder = "Merge";
    public static String pdfImageName = "pdf.image";
    public static String pdfWordName = "pdf.word";
    public static String pptPdfName = "ppt.pdf";
    public static String splitFolder = "Split";
    public static String wordPdfName = "word.pdf";


    public static final int animationDurationMillis = 2000;
    public static final int refreshIntervalSeconds = 30;
    public static final int timeoutMillis = 900;

    /**
     * Used as Message.what values posted on MessageBus; PdfUtils posts msgDownloadDone and
     * msgDownloadFailed, so the codes must stay distinct for receivers to tell them apart.
     */
    public static final int msgDownloadDone = 1006;
    public static final int msgDownloadFailed = 1007;
    public static final int msgConvertFailed = 1001;
    public static final int msgConvertSucceeded = 1000;

    public static final int msgRefresh = 1009;

    public static final int requestCodeCamera = 100;
    public static final int requestCodeFile = 102;

    public static final int requestCodeGallery = 101;

    public static final int requestCodeStorage = 99;

    /**
     * Read as a SimpleDateFormat pattern, it yields 15 characters: eight date digits, an
     * underscore, six time digits.
     */
    public static final String timestampPattern = "yyyyMMdd_HHmmss";

    public static final int msgNextStep = 1008;

}
