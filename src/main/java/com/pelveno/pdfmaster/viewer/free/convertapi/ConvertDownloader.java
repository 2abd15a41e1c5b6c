/*
 * Downloads converted files into a subfolder of AppConstants.appRootDirPath and asks ApiClient to
 * split a PDF remotely, reporting each outcome as a MessageBus message. convertRemoteFile sends
 * the file. On a usable reply it hands the parsed file list to PDFMaster.setConvertedFiles and
 * sends msgConvertSucceeded; otherwise it shows a toast and sends msgConvertFailed. downloadAll
 * then takes such a list and calls downloadFile for each entry on one new thread. downloadFile
 * streams each body to disk through saveStreamToFile, and any failed file sends msgDownloadFailed.
 */
package com.pelveno.pdfmaster.viewer.free.convertapi;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelveno.pdfmaster.viewer.free.PDFMaster;
import com.pelveno.pdfmaster.viewer.free.R;
import com.pelveno.pdfmaster.viewer.free.base.BaseApplication;
import com.pelveno.pdfmaster.viewer.free.bean.ConvertBean;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import json.JsonCallback;
import json.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import toast.ToastUtils;
import bus.MessageBus;
import utils.AppConstants;
import api.ApiClient;

public class ConvertDownloader {

    /**
     * 下載檔案並儲存
     *
     * @param fileUrl    檔案網址
     * @param fileName   檔名
     * @param folderName subfolder under appRootDirPath
     * @throws IOException ioe
     */
    public static boolean downloadFile(String fileUrl, String fileName, String folderName) throws IOException {
        URL url = new URL(fileUrl);
        // Runs on the caller's thread and returns once the file is written (true) or the failure
        // is sent (false). A malformed URL throws on the line above.
        return saveStreamToFile(url, folderName, fileName);
    }

    /**
     * Writes the GET response body of url to appRootDirPath + folderName + fileName and returns
     * true once it is copied. Every IOException, including a failed path check, becomes one
     * msgDownloadFailed message and a false return, so none reaches the caller.
     */
    public static boolean saveStreamToFile(URL url, String folderName, String fileName) {
        try {
            File baseDir = new File(AppConstants.appRootDirPath + folderName);
            File file = new File(baseDir, fileName);
            // Rejects names that resolve outside baseDir. For example, fileName "../x.pdf" with
            // baseDir /a/out canonicalizes to /a/x.pdf and fails the prefix test, so no request is
            // made and the failure message is sent.
            if (!isInsideDir(baseDir, file)) {
                throw new IOException("Invalid file name: " + fileName);
            }
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.connect();
            // 輸出流，輸出到手機的檔案
            try (
                    InputStream is = new BufferedInputStream(connection.getInputStream());
                    FileOutputStream os = new FileOutputStream(file);
            )
            {
                // 讀寫檔
                byte[] buffer = new byte[1024];
                int len;
                // read returns -1 at end of stream. Only len bytes are written because the last
                // read is usually partial; a 2500-byte body goes out as 1024, 1024 and 452.
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
                // 通知系統相簿刷新檔案
                BaseApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            }
            return true;
        } catch (IOException e) {
            Message message = Message.obtain();
            message.what = AppConstants.msgDownloadFailed;
            MessageBus.getDefault().send(message);
            return false;
        }
    }

    /**
     * Canonical paths resolve ".." segments and symlinks before comparing. The separator is
     * appended to the base so that a sibling such as /a/outer does not pass for base /a/out. A
     * target equal to the base itself also fails.
     */
    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.startsWith(prefix);
    }

    /**
     * 切割失敗
     */
    public static void notifySplitFailed() {
        ToastUtils.show(BaseApplication.getInstance(), BaseApplication.getInstance().getString(R.string.tv_split_failed));
        Message message = Message.obtain();
        message.what = AppConstants.msgConvertFailed;
        MessageBus.getDefault().send(message);
    }

    public static void reportFailure() {
        notifySplitFailed();
    }

    /**
     * 遠端檔案請求轉換
     * @param file 原檔
     * @param mode "pages" for one PDF a page, or "" to split by ranges
     * @param ranges the ranges, such as "1-2,3-5", when mode is ""
     */
    public static void convertRemoteFile(File file, String mode, String ranges) {
        ApiClient.splitFile(mode, ranges, file, new JsonCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject != null) {
                    // Only a ConversionCost of exactly 1 goes on to read Files. Any other value, a
                    // null reply, an empty or missing Files value and malformed JSON all end in
                    // reportFailure.
                    int convertCost = JsonUtils.getInt(jsonObject, "ConversionCost");
                    if (convertCost == 1) {
                        try {
                            String files = jsonObject.getString("Files");
                            if (!TextUtils.isEmpty(files)) {
                                // The TypeToken subclass carries the List<FileData> element type,
                                // which a plain List.class would lose, so Gson builds FileData
                                // entries.
                                List<ConvertBean.FileData> fileList = new Gson().fromJson(files, new TypeToken<List<ConvertBean.FileData>>() {
                                }.getType());
                                // The list is handed over before msgConvertSucceeded is sent, so a
                                // receiver of that message finds it already set.
                                PDFMaster.setConvertedFiles(fileList);
                                Message message = Message.obtain();
                                message.what = AppConstants.msgConvertSucceeded;
                                MessageBus.getDefault().send(message);
                            } else {
                                reportFailure();
                            }
                        } catch (JSONException e) {
                            reportFailure();
                        }
                    } else {
                        reportFailure();
                    }
                } else {
                    reportFailure();
                }
            }

            @Override
            public void onFailure(String error) {
                reportFailure();
            }
        });
    }

    /**
     * Downloads the entries one after another on a single new thread and returns at once. A
     * failure does not stop the loop; done is ANDed with each result, so one false keeps
     * msgDownloadDone from being sent while later files still download. An empty list sends
     * msgDownloadDone straight away.
     */
    public static void downloadAll(List<ConvertBean.FileData> fileList, String folderName) {
        new Thread(() -> {
            boolean done = true;
            for (ConvertBean.FileData data : fileList) {
                try {
                    // folderName is the subfolder under appRootDirPath. Each file keeps its own
                    // FileName.
                    done &= downloadFile(data.Url, data.FileName, folderName);
                } catch (IOException e) {
                    // Reached only for a malformed URL, because saveStreamToFile handles its own
                    // errors; it sends the same msgDownloadFailed they do.
                    done = false;
                    Message message = Message.obtain();
                    message.what = AppConstants.msgDownloadFailed;
                    MessageBus.getDefault().send(message);
                }
            }
            // Sent only when every file is written, after the last download finishes.
            if (done) {
                Message message = Message.obtain();
                message.what = AppConstants.msgDownloadDone;
                MessageBus.getDefault().send(message);
            }
        }).start();
    }
}
