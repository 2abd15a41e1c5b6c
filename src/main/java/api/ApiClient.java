/*
 * Sends requests to one base address and turns each answer into a JSONObject for a JsonCallback.
 * Every public method builds a multipart form and goes through form, post and send; the app info
 * request is a GET because its body is null. send reads the base address on each call and queues
 * the request on the shared OkHttpClient. Every outcome, whether a missing address, an I/O error,
 * a non-2xx status or a body that will not parse, ends in deliver. deliver calls exactly one of
 * onSuccess or onFailure on the main looper, so no result ever comes back synchronously.
 */
package api;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import json.JsonCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP client of the conversion service and of the update service. Both live under one base URL,
 * read from the system property {@link #URL_PROPERTY}, ending in "/" (for example
 * "http://127.0.0.1:8080/"); while it is unset every call fails. Requests run on OkHttp's
 * threads, callbacks on the main thread.
 */
public class ApiClient {

    /**
     * send reads this property on every call, so a value set later applies to the next request.
     */
    public static final String URL_PROPERTY = "pdfmaster.api.url";

    /**
     * Every uploaded part gets this generic type, whatever the file extension is; the server sees
     * the real name only as the part's filename.
     */
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    // Office conversions take several seconds, so the read timeout is long.
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .readTimeout(5, TimeUnit.MINUTES)
            .build();

    /** Asks the update service for the app info (version, url, state, message, version_name). */
    public static void getAppInfo(JsonCallback callback) {
        send("appinfo", null, callback);
    }

    /**
     * Splits a PDF: mode "pages" gives one PDF a page, otherwise ranges such as "1-2,4-5" give one
     * PDF a range.
     */
    public static void splitFile(String mode, String ranges, File file, JsonCallback callback) {
        // The file goes first as part "File". The mode and ranges follow as text fields and are
        // always added.
        MultipartBody.Builder form = form(Collections.singletonList(file));
        form.addFormDataPart("SplitMode", mode);
        form.addFormDataPart("SplitRanges", ranges);
        post("split", form, callback);
    }

    /** Excel (xls, xlsx, csv) to PDF. */
    public static void excelToPdf(File file, JsonCallback callback) {
        post("excel-to-pdf", form(Collections.singletonList(file)), callback);
    }

    /** PowerPoint (ppt, pptx) to PDF. */
    public static void pptToPdf(File file, JsonCallback callback) {
        post("ppt-to-pdf", form(Collections.singletonList(file)), callback);
    }

    /** Word (doc, docx) to PDF. */
    public static void wordToPdf(File file, JsonCallback callback) {
        post("word-to-pdf", form(Collections.singletonList(file)), callback);
    }

    /** PDF to JPG, one image a page. */
    public static void pdfToJpg(File file, JsonCallback callback) {
        post("pdf-to-jpg", form(Collections.singletonList(file)), callback);
    }

    /** PDF to Word (docx). */
    public static void pdfToWord(File file, JsonCallback callback) {
        post("pdf-to-docx", form(Collections.singletonList(file)), callback);
    }

    /** Image to PDF; the options (PageSize, PageOrientation, margins, Rotate) go as form fields. */
    public static void jpgToPdf(File file, Map<String, String> options, JsonCallback callback) {
        MultipartBody.Builder form = form(Collections.singletonList(file));
        // Entries with a null value are skipped, so a caller leaves an option out by mapping it to
        // null. Keys become form field names as they are, and the map itself must not be null.
        for (Map.Entry<String, String> option : options.entrySet()) {
            if (option.getValue() != null) {
                form.addFormDataPart(option.getKey(), option.getValue());
            }
        }
        post("jpg-to-pdf", form, callback);
    }

    /** Compresses a PDF with a preset: "printer", "ebook" or "text", compressing more in that order. */
    public static void compressFile(File file, String preset, JsonCallback callback) {
        MultipartBody.Builder form = form(Collections.singletonList(file));
        // A null preset is sent as an empty Presets field, so the field is always present.
        form.addFormDataPart("Presets", preset == null ? "" : preset);
        post("compress", form, callback);
    }

    /** Merges the PDFs into one, in list order. */
    public static void mergeFiles(List<File> files, JsonCallback callback) {
        // Each file becomes its own "File" part, in list order. An empty list makes build throw
        // IllegalStateException in post, because OkHttp needs at least one part.
        post("merge", form(files), callback);
    }

    /**
     * Each file body reads the file from disk when OkHttp writes the request on its own thread,
     * not here. A file that is deleted before then fails through onFailure.
     */
    private static MultipartBody.Builder form(List<File> files) {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (File file : files) {
            form.addFormDataPart("File", file.getName(), RequestBody.create(OCTET_STREAM, file));
        }
        return form;
    }

    private static void post(String path, MultipartBody.Builder form, JsonCallback callback) {
        send(path, form.build(), callback);
    }

    /** GETs (body null) or POSTs base URL + path and parses the answer as a JSON object. */
    private static void send(String path, RequestBody body, JsonCallback callback) {
        // When the property is absent, the callback still runs asynchronously on the main thread,
        // just like a network failure.
        String base = System.getProperty(URL_PROPERTY);
        if (base == null) {
            deliver(callback, null, "No service address: " + URL_PROPERTY + " is not set");
            return;
        }
        // The base and path are joined by plain concatenation: "x/api/" plus "merge" gives
        // "x/api/merge", but "x/api" would give "x/apimerge". A base that cannot be parsed makes
        // url throw here, on the caller's thread.
        Request.Builder request = new Request.Builder().url(base + path);
        if (body != null) {
            request.post(body);
        }
        // enqueue returns at once. Later, exactly one of the two methods below runs on an OkHttp
        // worker thread.
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // This covers connection errors, cancellation and timeouts, including the
                // five-minute read limit. The callback gets the exception's toString.
                deliver(callback, null, String.valueOf(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    // The body is read before the status check, so an error message carries the
                    // server text, for example "HTTP 500: " followed by the body.
                    String responseText = r.body().string();
                    if (r.isSuccessful()) {
                        // A 2xx body that is not a JSON object, such as a top-level array, throws
                        // JSONException and is reported as a failure.
                        deliver(callback, new JSONObject(responseText), null);
                    } else {
                        deliver(callback, null, "HTTP " + r.code() + ": " + responseText);
                    }
                } catch (IOException | JSONException e) {
                    deliver(callback, null, String.valueOf(e));
                }
            }
        });
    }

    /** Hands the answer (or, when json is null, the error) to the callback on the main thread. */
    private static void deliver(JsonCallback callback, JSONObject json, String error) {
        // Each call makes a new Handler on the main looper. A null json always means failure, even
        // when error is also null.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (json != null) {
                callback.onSuccess(json);
            } else {
                callback.onFailure(error);
            }
        });
    }
}
