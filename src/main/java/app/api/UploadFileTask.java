/*
 * A Runnable that builds a multipart form from string fields and an optional image, posts it with
 * the shared client and headers from ResponseParser, and hands the outcome to the listener on the
 * UI thread. The server's text must parse as JSON; ResponseParser.complete then adds the
 * exchange's fields. Any exception, including a body that is not JSON, goes through
 * ResponseParser.failed, which sets response_code to 0.
 */
package app.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/** Sends form fields and one image as multipart; the server's JSON answer goes to the listener. */
class UploadFileTask implements Runnable {
    private final HashMap<String, String> data;
    private final String url, fieldName;
    private final File file;
    private final Context context;
    private final boolean showLoader;
    private final Dialog loader;
    private final ResponseListener listener;

    UploadFileTask(HashMap<String, String> data, String url, File file, String fieldName, Context context,
                   boolean showLoader, Dialog loader, ResponseListener listener) {
        this.data = data;
        this.url = url;
        this.file = file;
        this.fieldName = fieldName;
        this.context = context;
        this.showLoader = showLoader;
        this.loader = loader;
        this.listener = listener;
    }

    /**
     * Subclasses override this to change only the file part's name.
     */
    String partName() {
        return fieldName;
    }

    @Override
    public void run() {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> field : data.entrySet()) body.addFormDataPart(field.getKey(), field.getValue());
        if (file != null) body.addFormDataPart(partName(), file.getName(), RequestBody.create(file, MediaType.get("image/*")));
        JSONObject wrapper = new JSONObject();
        // execute blocks until the answer arrives, so run must not be called on the UI thread. The
        // try-with-resources closes the response.
        try (Response response = ResponseParser.client.newCall(ResponseParser.request(url, body.build()).build()).execute()) {
            String text = response.body().string();
            wrapper = new JSONObject(text);
            ResponseParser.complete(wrapper, text, response);
        } catch (Exception e) {
            ResponseParser.failed(wrapper, e);
        }
        // wrapper is reassigned inside the try, so this effectively final copy is what the lambda
        // can capture.
        JSONObject result = wrapper;
        ((Activity) context).runOnUiThread(() -> {
            ApiResponseHandler.dismissDialog(showLoader, loader);
            // A response_code of 0 only comes from failed, because complete writes the real HTTP
            // code. Such a request gets onStatus with the generic error code. Any HTTP answer,
            // even an error status, goes to onItem.
            if (result.optInt("response_code") == 0) listener.onStatus(result.optString("message"), ApiResponseHandler.getGenericErrorCode());
            else listener.onItem(result, result.optInt("response_code"));
        });
    }
}
