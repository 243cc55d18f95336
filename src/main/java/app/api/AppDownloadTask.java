/*
 * Downloads an APK over HTTP on a background thread into a Download folder under the app's
 * internal files directory, then opens the system package installer on it. onPreExecute shows a
 * non-cancelable progress dialog. doInBackground streams the response body to disk and publishes
 * (bytes so far, total length) pairs, which onProgressUpdate turns into dialog progress and a
 * percentage. onPostExecute dismisses the dialog and sends an ACTION_VIEW intent for the file
 * recorded in outputFile. The context must be an Activity, because onPostExecute casts it.
 */
package app.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.lannoza.R;
import com.lannoza.session.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.session.SessionManager;
import app.util.Logger;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Params are URLs, of which only the first is read; progress values are longs; the result is true
 * only when the whole body was written.
 */
public class AppDownloadTask extends AsyncTask<String, Long, Boolean> {

    Context context;
    ProgressDialog progressDialog;
    AlertDialog.Builder dialogBitmap;
    SessionManager session;
    /**
     * Set in doInBackground and read in onPostExecute to build the install URI; it stays null if
     * the download never reached file creation.
     */
    File outputFile;

    public AppDownloadTask(Context context) {
        this.context = context;
        session = MyApp.getPrefs();
    }

    @Override
    protected Boolean doInBackground(String... urls) {

        String url = urls[0];

        // TextUtils.isEmpty covers both null and "", so either one falls back to the default APK
        // URL.
        if (TextUtils.isEmpty(url))
            url = MyApp.defaultApkUrl;

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        Call call = client.newCall(request);
        try {

            Response response = call.execute();
            // Any status other than 200 skips straight to the final return false.
            if (response.code() == 200) {

                InputStream input = null;
                OutputStream output = null;

                try {

                    input = response.body().byteStream();

                    byte[] buffer = new byte[12451982];
                    long total = 0;
                    int count;
                    long file_size = response.body().contentLength();


                    File outputDirectory = new File(context.getFilesDir(), "Download/");
                    // have the object build the directory, if needed.
                    if (!outputDirectory.exists()) {
                        outputDirectory.mkdir();
                    }

                    File existingFile = new File(outputDirectory, context.getResources().getString(R.string.app_name) + ".apk");

                    // Each deletion attempt runs only if the previous one left the file in place,
                    // and each is logged.
                    if (existingFile.exists()) {
                        Logger.debug("AsyncDownload", "doInBackground 1: " + existingFile);
                        existingFile.delete();

                        if (existingFile.exists()) {
                            existingFile.getCanonicalFile().delete();
                            Logger.debug("AsyncDownload", "doInBackground 2: " + existingFile);

                            if (existingFile.exists()) {
                                context.deleteFile(existingFile.getName());
                                Logger.debug("AsyncDownload", "doInBackground 3: " + existingFile);
                            }
                        }
                    }

                    outputFile = new File(outputDirectory, context.getResources().getString(R.string.app_name) + ".apk");
                    output = new FileOutputStream(outputFile);

                    // Publishing 0 first lets the dialog show the total length before the first
                    // chunk arrives.
                    publishProgress(0l, file_size);
                    while ((count = input.read(buffer)) != -1) {
                        total += count;

                        publishProgress(total, file_size);

                        // Cancellation is checked after each progress report and before the write,
                        // so the chunk read at cancel time is never written.
                        if (isCancelled()) {
                            return false;
                        }

                        output.write(buffer, 0, count);
                    }

                    output.flush();
                    output.close();

                    // Success needs the byte count to match the Content-Length exactly: 5,000,000
                    // bytes read against a length of 5,000,000 returns true, and any mismatch
                    // falls through to false.
                    if (total == file_size)
                        return true;
                } catch (IOException ignore) {
                    return false;
                } finally {
                    if (input != null) {
                        input.close();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // The dialog is only dismissed while the activity is not finishing and the dialog is still
        // showing.
        if (!((Activity) context).isFinishing() && progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);

            Uri downloadedApk;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                Logger.debug("AsyncDownload", "onPostExecute: " + outputFile);
                downloadedApk = FileProvider.getUriForFile(context, "com.lannoza.provider", outputFile);
            } else {
                downloadedApk = Uri.fromFile(outputFile);
            }

            intent.setDataAndType(downloadedApk, "application/vnd.android.package-archive");
            // setFlags replaces any existing flags, so the read grant is added afterwards to let
            // the installer open the content URI.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);

        } catch (Exception e) {
            Logger.debug("AsyncDownload", "onPostExecute: " + e.toString());
        }
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        super.onProgressUpdate(values);

        progressDialog.setMax(values[1].intValue());
        progressDialog.setProgress(values[0].intValue());

        // The percentage is computed from the longs, not the int-truncated values. For example,
        // 2,500,000 of 10,000,000 bytes gives 250,000,000 / 10,000,000 = 25.
        long progress = ((values[0] * 100) / values[1]);
        progressDialog.setMessage(progress + "% Download..");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        dialogBitmap = new AlertDialog.Builder(context);

        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Please Wait");
        progressDialog.setMessage("Connecting to server...");
        progressDialog.setIndeterminate(true);
        // A non-cancelable dialog keeps the user from dismissing it while the download runs.
        progressDialog.setCancelable(false);
        progressDialog.show();

    }
}
