/*
 * Sends JSON or multipart POST requests over one shared OkHttp client and turns each reply into a
 * ConnectorBase.Result or a saved file. The asynchronous connect runs connectC on a new thread,
 * retries once on any exception and posts the outcome to the callback on the main looper. For
 * multipart uploads, connectC copies uid and object_id from the request params into headers. The
 * network interceptor reads those headers back to report upload progress through preferences, the
 * log and VideoManager broadcasts. saveFile picks a target path by action name and overwrites that
 * file with the whole response body.
 */
package com.syvotix.app.main.server.components;

import android.os.Handler;

import com.syvotix.app.LirApplication;
import com.syvotix.app.R;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Utils;
import com.syvotix.app.main.VideoManager;
import com.syvotix.app.main.server.base.ServerBase;
import com.syvotix.app.main.server.components.base.ConnectorBase;
import com.syvotix.app.main.server.exception.LServerException;
import com.moczul.ok2curl.CurlInterceptor;
import com.moczul.ok2curl.logger.Loggable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class OKHTTPConnector extends ConnectorBase {

    public static final String N = "OKHTTP";
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Built once in the constructor and reused for every call made through this connector.
     */
    final OkHttpClient client;

    public OKHTTPConnector() {
        super();
        // A connection attempt fails after 60 seconds, while the write and read timeouts of 60
        // minutes let a stalled transfer wait up to an hour.
        client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.MINUTES)
                .readTimeout(60, TimeUnit.MINUTES)
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request originalRequest = chain.request();
                        // Requests without a body pass through unchanged, since only a body can be
                        // wrapped for byte counting.
                        if (originalRequest.body() == null) return chain.proceed(originalRequest);

                        // connectC sets the uid and object_id headers only for multipart requests.
                        // A missing or empty header becomes "" or 0, and an empty uid turns off
                        // both the log line and progress reporting.
                        final String uid = Utils.isEmpty(originalRequest.header("uid")) ? "" : originalRequest.header("uid");
                        String _object_id = Utils.isEmpty(originalRequest.header("object_id")) ? "" : originalRequest.header("object_id");
                        // parseInt relies on the header holding a decimal integer, which connectC
                        // writes with String.valueOf of an int.
                        final Integer object_id = _object_id != null && !Utils.isEmpty(_object_id) ? Integer.parseInt(_object_id) : 0;
                        if (!Utils.isEmpty(uid))
                            L.log(N, "@ objId = " + object_id + " : uid = " + uid,
                                    IConstants.API_SHOW, IConstants.OKHTTP_REQUESTS_SAVE, "API", 2);

                        // Rebuilds the request with the same method and a CountingRequestBody
                        // around the original body, so the listener is called as bytes are written
                        // to the network.
                        return chain.proceed(
                                originalRequest.newBuilder()
                                        .method(originalRequest.method(), new CountingRequestBody(originalRequest.body(), new CountingRequestBody.Listener() {
                                            @Override
                                            public void onRequestProgress(long bytesWritten, long contentLength) {
                                                if (Utils.isEmpty(uid)) return;
                                                // The last reported byte count is kept in a
                                                // preference keyed by uid, so it is shared between
                                                // callbacks and outlives the request. Example: if
                                                // 8192 is stored and 417792 bytes are now written,
                                                // the delta is 409600, which equals 400 KB, so
                                                // progress is reported and 417792 is stored.
                                                final long bytesWritten_prev = Utils.getLongPref("video_sending_bytes_sent__" + uid);
                                                final long bytes_delta = bytesWritten - bytesWritten_prev;
                                                // Report progress on the first chunk and then roughly every 400 KB
                                                if (bytesWritten == 8192 || bytes_delta >= 400 * 1024) {
                                                    // Because the 8192 case stores bytesWritten, a new
                                                    // upload for the same uid resets the baseline at its
                                                    // first chunk.
                                                    Utils.putLongPref("video_sending_bytes_sent__" + uid, bytesWritten);
                                                    L.log(N, String.format("@ bytesWritten: %d, length: %d : delta = %d",
                                                            bytesWritten, contentLength, bytes_delta),
                                                            IConstants.OKHTTP_REQUESTS_SHOW, IConstants.OKHTTP_REQUESTS_SAVE, "API", 2);
                                                    // Broadcasts a status derived from bytes written and
                                                    // total length, tagged with uid and object_id.
                                                    VideoManager.vmOnProgressSendBroadcast(uid, object_id, Utils.getVideoUploadStatus(bytesWritten, contentLength));
                                                }
                                            }
                                        }))
                                        .build());
                    }
                })
                .addInterceptor(new CurlInterceptor(new Loggable() {
                    // Every curl message is discarded, so this interceptor produces no output.
                    @Override
                    public void log(String message) {
                    }
                }))
                .build();
    }

    @Override
    public void connect(final String url,
                        final String token,
                        final JSONObject parameters,
                        final ArrayList<File> files,
                        final String fileNameOut,
                        final ServerBase.ResultDone result)
            throws Exception {
        // Each call starts its own thread. RunnableConnectorHelper supplies the application
        // context used for the main-looper Handler and for string resources.
        new Thread(new RunnableConnectorHelper(LirApplication.getAppContext()) {

            @Override
            public void run() {
                try {
                    // The callback always runs on the main thread. On success the error argument
                    // is null, and responseJSON is null for saved files and non-JSON replies.
                    final ConnectorBase.Result _result = connect(url, token, parameters, files, fileNameOut);
                    new Handler(context.getMainLooper()).post(() -> result
                            .done(context, _result.code, _result.responseJSON, null));
                } catch (final Exception e) {
                    // Retry once before reporting the failure
                    try {
                        // The first catch takes every exception, including LServerException for
                        // negative server codes and the 404 or 403 errors, so each failure is
                        // retried once with the same arguments, and any files are uploaded again.
                        final ConnectorBase.Result _result = connect(url, token, parameters, files, fileNameOut);
                        new Handler(context.getMainLooper()).post(() -> result
                                .done(context, _result.code, _result.responseJSON, null));
                    } catch (final LServerException e1) {
                        // Server-reported errors keep their own negative code and exception.
                        new Handler(context.getMainLooper()).post(() -> result
                                .done(context, e1.getCode(), null, e1));
                    } catch (final Exception e1) {
                        new Handler(context.getMainLooper()).post(() -> {
                            String message = e1.getLocalizedMessage() == null ? "" : e1.getLocalizedMessage();
                            // Other failures get -3 with the localized no-internet text when the
                            // message names an unresolved host. Anything else, such as a 404, gets
                            // -1 with the fixed connection-error message.
                            int code = message.contains("Unable to resolve host")
                                    ? -3
                                    : -1;
                            if (code == -3) message = context.getString(R.string.no_internet);
                            else message = "Ошибка подключения!";

                            result.done(context, code, null, new Exception(message));
                        });
                    }
                }
            }
        }).start();
    }

    /**
     * Synchronous path used by the worker thread, delegating straight to connectC.
     */
    Result connect(final String url,
                   final String token,
                   final JSONObject parameters,
                   final ArrayList<File> files,
                   final String fileNameOut)
            throws Exception {
        return connectC(url, token, parameters, files, fileNameOut);
    }

    Result connectC(final String url,
                    final String token,
                    final JSONObject parameters,
                    final ArrayList<File> files,
                    final String fileNameOut)
            throws Exception {
        // A null parameters object sends an empty body and yields an empty action.
        String request = parameters == null ? "" : parameters.toString();
        if (Utils.isEmpty(request)) request = "";
        // The action name follows the leading "{"action":"" prefix of the serialized request
        String action = Utils.isEmpty(request) ? "" : request.substring(11, request.indexOf("\",", 11));

        Request.Builder requestBuilder = new Request.Builder()
                .url(url);
        if (!Utils.isEmpty(token))
            requestBuilder.addHeader("token", token);
        // FetchFile and FetchIcon requests are not logged.
        if (!action.contentEquals("FetchFile") && !action.contentEquals("FetchIcon"))
            L.log(N, parameters == null ? url : Utils.getString("%s -> %s", action, request),
                    IConstants.OKHTTP_REQUESTS_SHOW, IConstants.OKHTTP_REQUESTS_SAVE, N, 2);
        // A non-null files list, even an empty one, makes the request multipart, with the whole
        // JSON in the "json" part.
        if (files != null) {
            final MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM);
            multipartBodyBuilder.addFormDataPart("json", request);
            if (parameters != null) {
                // Requires a "params" object, because getJSONObject throws without one. A missing
                // or null uid becomes "" and a missing or null object_id becomes 0 in the headers
                // read by the progress interceptor.
                JSONObject params = parameters.getJSONObject("params");
                requestBuilder.addHeader("uid", (params.has("uid") && !params.isNull("uid")) ? params.getString("uid") : "");
                requestBuilder.addHeader("object_id", String.valueOf((params.has("object_id") && !params.isNull("object_id")) ? params.getInt("object_id") : 0));
            }
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                RequestBody fileBody = RequestBody.create(file, MediaType.parse("image/*"));
                multipartBodyBuilder.addFormDataPart(Utils.getString("file_%d", i), file.getName(), fileBody);
            }
            requestBuilder
                    .post(multipartBodyBuilder.build());
        } else {
            requestBuilder
                    .post(RequestBody.create(request, JSON));
        }
        final Request _request = requestBuilder.build();
        final ConnectorBase.Result result;
        // try-with-resources closes the response, so the body must be read or saved inside this
        // block.
        try (Response response = client.newCall(_request).execute()) {
            result = new ConnectorBase.Result();
            // The status is recorded first, but 404 and 403 then throw instead of returning it.
            result.code = response.code();

            final ResponseBody responseBody = response.body();
            final MediaType contentType = responseBody.contentType();

            if (response.code() == 404) throw new Exception("Ошибка подключения!");
            if (response.code() == 403) throw new Exception("Ошибка доступа!");
            // Without a content type, only FetchFile writes the body; other actions return just
            // the status code.
            if (contentType == null) {
                if (action.equalsIgnoreCase("FetchFile"))
                    saveFile(response, action, fileNameOut);
                return result;
            }
            String contentTypeType = contentType.type();
            // A requested output name, a FetchFile action, or an image or video type saves the
            // body to disk and leaves responseJSON null.
            if (!Utils.isEmpty(fileNameOut) || action.equalsIgnoreCase("FetchFile")
                    || contentTypeType.equalsIgnoreCase("image")
                    || contentTypeType.equalsIgnoreCase("video")) {
                saveFile(response, action, fileNameOut);
            } else if (contentTypeType.equalsIgnoreCase("application")) {
                // Only application types are read as text, and any other type returns with just
                // the code.
                result.responseString = responseBody.string();
                L.log(N, Utils.getString("%s = %s", action, result.responseString),
                        IConstants.OKHTTP_RESPONSES_SHOW, IConstants.OKHTTP_RESPONSES_SAVE, N, 2);
                try {
                    JSONObject jsonObject = new JSONObject(result.responseString);
                    // Each parsed JSON reply overwrites the stored server_time, writing "" when
                    // the field is absent or null.
                    Utils.putStringPref("server_time",
                            jsonObject.has("server_time") && !jsonObject.isNull("server_time") ? jsonObject.getString("server_time") : "");
                    result.responseJSON = jsonObject;
                } catch (Exception ignored) {
                    // A body that does not parse as JSON under an application type becomes the
                    // generic connection error.
                    throw new Exception("Ошибка подключения!");
                }
                // The reply must carry an integer code, or getInt throws. A negative code becomes
                // LServerException carrying the reply's error text.
                int code = result.responseJSON.getInt("code");
                if (code < 0) throw new LServerException(code, result.responseJSON.getString("error"));
            }
        }
        return result;
    }

    void saveFile(
            Response response,
            String action,
            String fileNameOut)
            throws Exception {
        // FetchIcon writes to the icon path and FetchGift to the gift path; any other action
        // writes to the general file path, each derived from fileNameOut.
        String pathToFileOut = !action.equalsIgnoreCase("FetchIcon") && !action.equalsIgnoreCase("FetchGift")
                ? Utils.getPathToFileUnchecked(fileNameOut)
                : action.equalsIgnoreCase("FetchIcon")
                ? Utils.getPathToIconUnchecked(fileNameOut)
                : Utils.getPathToGiftUnchecked(fileNameOut);

        // append=false replaces any existing file, bytes() loads the whole body into memory before
        // writing, and finally closes the stream even when the write fails.
        FileOutputStream fos = new FileOutputStream(pathToFileOut, false);
        try {
            fos.write(response.body().bytes());
            fos.flush();
        } finally {
            fos.close();
        }
    }
}
