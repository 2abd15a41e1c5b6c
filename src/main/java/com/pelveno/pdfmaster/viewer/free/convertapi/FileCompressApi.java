/*
 * Uploads one file with a preset through ApiClient and turns the JSON reply into a MessageBus
 * message. On success, the parsed FileData list is handed to PDFMaster.setConvertedFiles before
 * the success message is posted. On failure, a compress-failed toast is shown and the failure
 * message is posted. The toast and its string come from BaseApplication.getInstance(), so the
 * application must already have run onCreate.
 */
package com.pelveno.pdfmaster.viewer.free.convertapi;

import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelveno.pdfmaster.viewer.free.PDFMaster;
import com.pelveno.pdfmaster.viewer.free.R;
import com.pelveno.pdfmaster.viewer.free.base.BaseApplication;
import com.pelveno.pdfmaster.viewer.free.bean.ConvertBean;

import java.io.File;
import java.util.List;

import json.JsonCallback;
import json.JsonUtils;
import bus.MessageBus;
import api.ApiClient;
import toast.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;
import utils.AppConstants;

public class FileCompressApi {

    /**
     * Delegates to showFailure, which shows the toast and posts the failure message.
     */
    public static void reportFailure() {
        showFailure();
    }

    public static void compressFile(File file, String preset) {
        // The preset is sent with the file. Success stores the parsed files and posts
        // what 1000. Every other outcome calls reportFailure: a null body, a ConversionCost other
        // than 1, an empty "Files" value, or a request failure.
        ApiClient.compressFile(file, preset, new JsonCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject != null) {
                    if (JsonUtils.getInt(jsonObject, "ConversionCost") == 1) {
                        try {
                            // getString throws JSONException when "Files" is missing, so that case
                            // also lands in reportFailure.
                            String filesJson = jsonObject.getString("Files");
                            if (!TextUtils.isEmpty(filesJson)) {
                                // The converted files are stored before the message is posted, so
                                // receivers of the success message can read them.
                                PDFMaster.setConvertedFiles(new Gson().fromJson(filesJson, new TypeToken<List<ConvertBean.FileData>>() {
                                }.getType()));
                                Message message = Message.obtain();
                                // conversion succeeded
                                message.what = AppConstants.msgConvertSucceeded;
                                MessageBus.getDefault().post(message);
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

    public static void showFailure() {
        // The application context is used, so the toast does not depend on any activity still
        // being alive.
        ToastUtils.show(BaseApplication.getInstance(), BaseApplication.getInstance().getString(R.string.tv_compress_failed));
        Message message = Message.obtain();
        // conversion failed
        message.what = AppConstants.msgConvertFailed;
        MessageBus.getDefault().post(message);
    }
}
