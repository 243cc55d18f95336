/*
 * Sends JSON requests and file uploads to the server and turns each reply into a listener callback
 * or an app-wide dialog. The postJson variants show an optional loading dialog, work on a
 * background thread, then return to the UI thread. There they read a "code" field: some values
 * open the session-expired, login-again, register, update, maintenance or state-restricted sheets
 * instead of the normal listener call. Static fields hold state shared by every caller: the
 * current session dialog, flags that stop duplicate dialogs, and a flag that makes the
 * all-files-access settings screen open at most once per update attempt. Session-related values in
 * MyApp are changed here, so the order of login, expiry and decryption calls matters.
 */
package app.api;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.lannoza.R;
import com.lannoza.activity.LoginActivity;
import com.lannoza.activity.LudoContestListActivity;
import com.lannoza.activity.LudoTournamentActivity;
import com.lannoza.activity.RummyContestActivity;
import com.lannoza.model.UpdateModel;
import com.lannoza.model.UserModel;
import com.lannoza.session.MyApp;
import com.lannoza.util.MCrypt;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import app.session.SessionManager;

import app.util.AppUtils;
import app.util.Logger;
import app.util.RegisterBottomSheet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, so every screen that calls it shares the same dialog references and
 * flags; most methods cast the given Context to Activity and need an Activity context.
 */
public class ApiResponseHandler {
    /**
     * Status code passed to ResponseListener.onStatus when the upload methods find no network.
     */
    private static int NO_INTERNET_CODE=1111;
    /**
     * Status code passed to onStatus when the parsed reply has status false, in postJson and
     * postJsonSecure.
     */
    private static int genericErrorCode=2222;
    private static String TAG="HttpRestClient";
    /**
     * The last sheet built by showSessionExpired, kept so the next call can dismiss it before
     * building a new one.
     */
    private static BottomSheetDialog sessionDialog=null;
    /**
     * One shared cipher instance, used both for the request body in the post methods and for
     * replies in decryptResponse.
     */
    private static MCrypt crypt=new MCrypt();
    /**
     * Runtime permissions asked for before an update download on devices below Android 13.
     */
    private static String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE , Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * Set when a login-again sheet is shown and cleared when its OK button is pressed, so repeated
     * 1001 replies open only one sheet.
     */
    private static boolean sessionDialogShown = false;
    /**
     * Set once an update sheet has been shown; no code in this class sets it back to false, so
     * later update replies show nothing.
     */
    private static boolean updateDialogShown = false;




     /**
      * Package-private entry points that let other classes in this package reach the private
      * dialog and login handlers without making them public.
      */
     static void forwardUpdateDialog(Context context,JSONObject data) {
        showUpdateDialog(context,data);
    }

    static void forwardSessionTask(Context context) {
        startApkDownload(context);
    }

     static void forwardLoginAgainDialog(Context context,String title,String message) {
        showLoginAgainDialog(context,title,message);
    }

     static void forwardMaintenanceDialog(Context context) {
        showMaintenanceDialog(context);
    }
     static void forwardUserLogin(Context context,JSONObject response) {
         handleUserLogin(context,response);
    }


    static void forwardStateRestrictedDialog(Context context) {
        showStateRestrictedDialog(context);
    }

    /**
     * Android 13 and above replaced the storage read permission with media-specific ones, so this
     * set is used there instead of the permissions array.
     */
    private static String[] permissionAboveT={Manifest.permission.READ_MEDIA_IMAGES,
    Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.CAMERA};

    /**
     * True after the all-files-access settings screen has been opened for an update;
     * startApkDownload sets it back to false, so the next update attempt can open that screen
     * again.
     */
    private static boolean manageStorageRequested = false;



    /**
     * Runs from the update sheet's OnShowListener; skipSkipCollapsed makes a downward drag hide
     * the sheet rather than stop it at the collapsed height, and expandBottomSheet then makes it
     * full-screen.
     */
    private static void onUpdateDialogShow(BottomSheetDialog bottomSheetDialog,Context context, DialogInterface dialogInterface) {
        FrameLayout bottomSheet = (FrameLayout) bottomSheetDialog.findViewById(com.lannoza.R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        behavior.setSkipCollapsed(true);
        expandBottomSheet(bottomSheetDialog,context);

    }

    /**
     * Handles the update button; response here is the inner "data" object of the update reply,
     * which supplies is_play_store_download and app_url.
     */
    private static void onUpdateClicked(JSONObject response, BottomSheetDialog bottomSheetDialog, Context context, View view) {
        // The comparison ignores case, so "yes" and "YES" also select this branch; a missing field
        // gives an empty string and falls to the else branch.
        if (response.optString("is_play_store_download").equalsIgnoreCase("Yes")){
            // Chooses the permission set by SDK level, for example permissionAboveT on API 33 and
            // permissions on API 30.
            String []perm= Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? permissionAboveT : permissions;
             Dexter.withActivity((Activity) context)
                    .withPermissions(perm)
                    .withListener(new MultiplePermissionsListener() {

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // Continues straight to the system prompt without showing a rationale
                            // first.
                            token.continuePermissionRequest();
                        }

                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionReport) {
                            // check if all permissions are granted

                            if (multiplePermissionReport.areAllPermissionsGranted()) {

                                // On Android 11 and above without all-files access, the first tap
                                // opens the settings screen and the download does not start. A
                                // second tap finds the flag set, takes the else branch and
                                // downloads. Example: API 30, no access, flag false → settings
                                // open and the flag becomes true; the next tap → download, and
                                // startApkDownload clears the flag.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager() && !isManageStorageRequested()) {
                                    setManageStorageRequested(true);
                                    Logger.debug("resp","R");
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                                    // The settings intent needs a package URI to open the page for
                                    // this app rather than the general list.
                                    Uri uri = Uri.parse("package:com.lannoza");
                                    intent.setData(uri);
                                    context.startActivity(intent);
                                }
                                else {
                                    // The URL from the reply is stored in the application object
                                    // before the download starts, so startApkDownload can read it
                                    // back through getApkUrl.
                                    MyApp.getInstance().setCustomApkUrl(response.optString("app_url"));
                                    startApkDownload(context);
                                }

                            }

                            // check for permanent denial of any permission
                            if (multiplePermissionReport.isAnyPermissionPermanentlyDenied()) {
                                Logger.debug(TAG, "onPermissionsChecked: ");
                            }
                        }
                    }).onSameThread().check();

        }
        else{
            // Runs the same permission, settings and download steps as the Play Store branch
            // above.
            String[] perms = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? permissionAboveT : permissions;

            Dexter.withActivity((Activity) context)
                    .withPermissions(perms)
                    .withListener(new MultiplePermissionsListener() {

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            token.continuePermissionRequest();
                        }

                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionReport) {
                            // check if all permissions are granted

                            if (multiplePermissionReport.areAllPermissionsGranted()) {

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager() && !isManageStorageRequested()) {
                                    setManageStorageRequested(true);
                                    Logger.debug("resp","R");
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                                    Uri uri = Uri.parse("package:com.lannoza");
                                    intent.setData(uri);
                                    context.startActivity(intent);
                                }
                                else {
                                    MyApp.getInstance().setCustomApkUrl(response.optString("app_url"));
                                    startApkDownload(context);
                                }

                            }

                            // check for permanent denial of any permission
                            if (multiplePermissionReport.isAnyPermissionPermanentlyDenied()) {
                                Logger.debug(TAG, "onPermissionsChecked: ");
                            }
                        }
                    }).onSameThread().check();

        }
    }
    /**
     * finishAffinity closes this activity and every activity below it in the same task.
     */
    private static void closeApp(Context context, DialogInterface dialog, int which) {
        dialog.dismiss();
        ((Activity)context).finishAffinity();
    }
    /**
     * Also ends the process with System.exit, so a maintenance close leaves nothing running; the
     * sheet is dismissed first so its window is not leaked when the activity finishes.
     */
    private static void exitOnUpdateClose(BottomSheetDialog bottomSheetDialog, Context context, View v) {
        bottomSheetDialog.dismiss();
        ((Activity)context).finishAffinity();
        System.exit(0);
    }



    /**
     * Returns the decrypted reply as JSON. If decryption or parsing fails, it returns a fallback
     * object with status false that still carries the raw reply's "code" and the raw object under
     * "Data". If the raw text is not JSON either, it returns an empty object.
     */
    public static JSONObject decryptResponse(String rawRawBytes){
        try {
            JSONObject jsonObject;
            try{
                // The whitespace is removed before decryption because line breaks, tabs or
                // carriage returns in the cipher text would break decoding; the key is
                // MyApp.sessionKey, which the post methods set just before.
                jsonObject = new JSONObject(AppUtils.replaceNullValues(crypt.decrypt(rawRawBytes.trim()
                        .replaceAll("\n","")
                        .replaceAll("\t","")
                        .replaceAll("\r",""),MyApp.sessionKey)));
            }catch (Exception e){
                // Fallback reply. Example: a raw reply {"code":"1000"} that cannot be decrypted
                // becomes a status-false object with code "1000", so postJson still routes it to
                // the session-expired sheet.
                JSONObject resp = new JSONObject();
                resp.put("status",false);
                resp.put("msg","Data not Formatted");
                resp.put("is_string",false);
                resp.put("isSuccessful",false);
                resp.put("isRedirect",false);
                // Both this line and the next parse rawRawBytes as JSON; if it is not JSON, the
                // outer catch returns an empty object.
                resp.put("code",new JSONObject(rawRawBytes).optString("code"));
                resp.put("Data",new JSONObject(rawRawBytes));
                Logger.debug(TAG,"return: "+resp);
                jsonObject= resp;
            }
            return jsonObject;
        } catch (JSONException e) {
            Logger.debug(TAG,"not: "+e.getLocalizedMessage());
            // An empty object has no "code", so callers fall through to their isSuccessful or
            // error branches.
            return new JSONObject();
        }
    }

    /**
     * Reads the pixel height of the activity's default display, which is used as the update
     * sheet's height.
     */
    private static int getScreenHeight(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);

        return displayMetrics.heightPixels;
    }


    /**
     * Shows a non-cancelable sheet whose OK button logs the user out: it resets the session key to
     * the base URL, clears the login flag, popup banner data, stored user and app_splash value,
     * and opens LoginActivity.
     */
    public static void showSessionExpired(final Context context) {
        // Only one session-expired sheet is kept: an earlier visible one is dismissed before the
        // new one replaces the static reference.
        if(sessionDialog!= null && sessionDialog.isShowing())
            sessionDialog.dismiss();

        View view = LayoutInflater.from(context).inflate(com.lannoza.R.layout.dialog_session_out, null);
        TextView btn_ok = (TextView)view.findViewById(com.lannoza.R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sessionDialog.dismiss();
                // The session key goes back to the bare base URL, without the user id that
                // handleUserLogin appended.
                MyApp.sessionKey = MyApp.baseUrl;
                MyApp.getPrefs().putBoolean("appIsLogin",false);
                MyApp.getPrefs().putString("popup_banner_id","");
                MyApp.getPrefs().putInt("popup_banner_count",0);
                MyApp.getPrefs().saveUser(new UserModel());
                MyApp.getPrefs().putString("app_splash","");
                MyApp.userId="";
                Intent i = new Intent(context,LoginActivity.class);
                context.startActivity(i);
                ((Activity)context).finish();
            }
        });
        // This is assigned before show, so the click listener's dismiss and the next call's
        // dismiss act on this instance.
        sessionDialog = new BottomSheetDialog(context);
        sessionDialog.setCancelable(false);
        sessionDialog.setContentView(view);
        ((View)view.getParent()).setBackgroundResource(android.R.color.white);
        // Showing a dialog on a finishing activity would fail, so the sheet is only shown while
        // the activity is alive.
        if(!((Activity)context).isFinishing())
            sessionDialog.show();
    }

    /**
     * Logs the user out like showSessionExpired, but with the caller's title and message. It also
     * unsubscribes all topics and leaves the app_splash value untouched.
     */
    private static void showLoginAgainDialog(Context context,String title,String msg) {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);

        View view = LayoutInflater.from(context).inflate(com.lannoza.R.layout.dialog_session_out, null);
        TextView btn_ok = (TextView)view.findViewById(com.lannoza.R.id.btn_ok);
        TextView tTitle = (TextView)view.findViewById(com.lannoza.R.id.txtTitle);
        tTitle.setText(title);
        TextView tMsg = (TextView)view.findViewById(com.lannoza.R.id.txtMsg);
        tMsg.setText(msg);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                // Clears the guard so a later login-again reply can show a new sheet.
                sessionDialogShown=false;
                MyApp.sessionKey = MyApp.baseUrl;
                MyApp.getPrefs().putBoolean("appIsLogin",false);
                MyApp.getPrefs().putString("popup_banner_id","");
                MyApp.getPrefs().putInt("popup_banner_count",0);
                MyApp.getPrefs().saveUser(new UserModel());
                AppUtils.unsubscribeAllTopics(MyApp.getPrefs());
                MyApp.userId="";
                Intent i = new Intent(context,LoginActivity.class);
                context.startActivity(i);
                ((Activity)context).finish();
            }
        });
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.setContentView(view);
        ((View)view.getParent()).setBackgroundResource(android.R.color.white);
        // A new sheet is built on every call, but it is shown only when no login-again sheet is
        // already up.
        if(!sessionDialogShown && !bottomSheetDialog.isShowing()){
            sessionDialogShown=true;
            bottomSheetDialog.show();
        }

    }

    /**
     * Blocking alert with no cancel; its only button closes every activity in the task through
     * closeApp.
     */
    private static void showStateRestrictedDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle("Access denied");
        builder.setMessage("Currently the fantasy services are not provided in your state")
                .setPositiveButton("OK", (dialog, which)-> closeApp(context, dialog, which));

        AlertDialog alert = builder.create();
        if(!((Activity)context).isFinishing())
            alert.show();
    }

    /**
     * Non-cancelable maintenance sheet whose close button dismisses it, finishes all activities
     * and ends the process.
     */
    private static void showMaintenanceDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(com.lannoza.R.layout.maintance_dialog, null);
        Button btnClose = (Button)view.findViewById(R.id.btnClose);
        TextView txtTitle = (TextView)view.findViewById(R.id.txtTitle);
        txtTitle.setText("We'll back soon");
        TextView txtDesc = (TextView)view.findViewById(R.id.txtSubTitle);
        txtDesc.setText(context.getResources().getString(com.lannoza.R.string.app_name)+" is under maintenance");
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        btnClose.setOnClickListener(v -> exitOnUpdateClose(bottomSheetDialog, context, v));
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.setContentView(view);
        ((View)view.getParent()).setBackgroundResource(android.R.color.white);
        if(!((Activity)context).isFinishing())
            bottomSheetDialog.show();
    }


    /**
     * Shows the optional loading dialog, checks the network on the calling thread, then runs
     * UploadFileTask on a new thread with the dialog and listener so it can report back.
     */
    public static void uploadFile(final Context context, boolean status, String url, HashMap<String, String> data,
                                  File imageFile, String fieldName, ResponseListener l) {
        Dialog d = new Dialog(context, com.lannoza.R.style.Theme_Dialog);
        showLoadingDialog(context, status,d);
        // With no network, the dialog is dismissed and the listener gets the internet_error text
        // with NO_INTERNET_CODE; no thread is started.
        if(!AppUtils.isNetworkAvailable(context)){
            dismissDialog(status,d);
            l.onStatus(context.getResources().getString(com.lannoza.R.string.internet_error), NO_INTERNET_CODE);
            return;
        }
        Thread uploadTask = new Thread(new UploadFileTask(data,url,imageFile,fieldName,context,status,d,l));
        uploadTask.start();

    }


    /**
     * Same flow as uploadFile but hands the work to UploadFilesTask.
     */
    public static void uploadFiles(final Context context, boolean status, String url, HashMap<String, String> data,
                                   File imageFile, String fieldName, ResponseListener l) {
        Dialog d = new Dialog(context, com.lannoza.R.style.Theme_Dialog);
        showLoadingDialog(context, status,d);
        if(!AppUtils.isNetworkAvailable(context)){
            dismissDialog(status,d);
            l.onStatus(context.getResources().getString(com.lannoza.R.string.internet_error), NO_INTERNET_CODE);
            return;
        }
        Thread uploadsTask = new Thread(new UploadFilesTask(data,url,imageFile,fieldName,context,status,d,l));
        uploadsTask.start();
    }



    /**
     * Posts a JSON body whose reply arrives wrapped, with the payload in "Data" either encrypted
     * (is_string true) or as plain JSON text. The payload's "code" is then routed to the matching
     * dialog or to the listener.
     */
    public static void postJson(final Context context, final boolean status, final String url,
                                JSONObject j, final ResponseListener l) {
        Logger.debug("resp","Url : "+url);
        Dialog d = new Dialog(context, com.lannoza.R.style.Theme_Dialog);
        showLoadingDialog(context, status,d);
        // The request runs only inside the callback passed to AppUtils.checkConnectionThen; the
        // loading dialog is already showing by then.
        AppUtils.checkConnectionThen(context, () -> {
            // run the request off the main thread
            new Thread(() -> {
                SessionManager sessionManager = new SessionManager(context);
                // The session key is set from the stored app_splash value before any decryption,
                // because decryptResponse below reads MyApp.sessionKey.
                MyApp.sessionKey = sessionManager.getString("app_splash");
                String decrypted = crypt.decryptRaw(
                        j.toString(), sessionManager.getString("app_splash"));
                // The parsed object is read below for status, is_string, Data, isSuccessful,
                // isRedirect, response_code and message.
                JSONObject parsed = ResponseParser.parseEncrypted(decrypted, url);
                // switch to main thread for UI and listener callbacks
                ((Activity) context).runOnUiThread(() -> {
                    // Listener calls and dialogs touch views, so they run on the UI thread after
                    // the dialog is dismissed.
                    dismissDialog(status, d);
                    try {
                        if (parsed.optBoolean("status")) {
                            JSONObject resp = new JSONObject();
                            // An encrypted payload goes through decryptResponse; a plain one is
                            // parsed directly, and a failure there lands in the catch below
                            // without any listener call.
                            if (parsed.optBoolean("is_string")) {
                                resp = decryptResponse(parsed.optString("Data"));
                            } else {
                                resp = new JSONObject(parsed.optString("Data"));
                            }
                            if (resp.optString("code").equalsIgnoreCase("1000")) {
                                // Screens of these three types get the 1000 reply through onItem
                                // first; the session-expired sheet is shown for every screen after
                                // that.
                                if (context instanceof LudoContestListActivity ||
                                        context instanceof LudoTournamentActivity ||
                                        context instanceof RummyContestActivity) {
                                    l.onItem(resp, resp.optInt("code"));
                                }
                                showSessionExpired(context);
                            } else if (resp.optString("code").equalsIgnoreCase("1001")) {
                                showLoginAgainDialog(context, "User Saftey first", "We have update security in our App. So, You have to login again");
                            } else if (resp.optString("code").equalsIgnoreCase("1002")) {
                                handleUserLogin(context, resp);
                            } else if(resp.optString("code").equalsIgnoreCase("2000")){
                                showMaintenanceDialog(context);
                            }else if(resp.optString("code").equalsIgnoreCase("2001")){
                                showStateRestrictedDialog(context);
                            }else if (resp.optString("code").equalsIgnoreCase("1003")) {
                                showUpdateDialog(context, resp);
                            } else if (parsed.optBoolean("isSuccessful") || parsed.optBoolean("isRedirect")) {
                                // Codes not handled above reach the listener only when the parser
                                // marked the call successful or a redirect; the listener receives
                                // the HTTP response_code, not the payload code.
                                l.onItem(resp, parsed.optInt("response_code"));
                            } else {
                                // Picks the message by HTTP range: 404 → client_error, 503 →
                                // server_error, any other code such as 302 or 0 →
                                // unexpected_error.
                                String erroeMessage = context.getResources().getString(com.lannoza.R.string.unexpected_error);
                                if (parsed.optInt("response_code") >= 400 && parsed.optInt("response_code") < 500)
                                    erroeMessage = context.getResources().getString(com.lannoza.R.string.client_error);
                                else if (parsed.optInt("response_code") >= 500 && parsed.optInt("response_code") < 600)
                                    erroeMessage = context.getResources().getString(com.lannoza.R.string.server_error);

                                l.onStatus(erroeMessage, parsed.optInt("response_code"));
                            }
                        } else {
                            // A reply with status false reports the parser's message with
                            // genericErrorCode rather than an HTTP code.
                            l.onStatus(parsed.optString("message"), genericErrorCode);
                        }
                    } catch (Exception e) {
                        // Any exception while handling the reply is only printed, so the listener
                        // gets no callback in that case.
                        e.printStackTrace();
                    }
                });
            }).start();
        });
    }

    /**
     * Sends the body without the crypt step and reads the code straight from the parsed reply. It
     * also passes code 1005 to onItem, and a status-false reply goes to onItem rather than
     * onStatus.
     */
    public static void postJsonPlain(final Context context, final boolean status, final String url,
                                     final JSONObject j, final ResponseListener l) {
        Logger.debug("resp", "Url : " + url);
        Dialog d = new Dialog(context, com.lannoza.R.style.Theme_Dialog);
        showLoadingDialog(context, status, d);
        AppUtils.checkConnectionThen(context, () -> {
            // run the request off the main thread
            new Thread(() -> {
                // No session key is set here, so this path leaves MyApp.sessionKey as it was.
                JSONObject parsed = ResponseParser.parsePlain(j.toString(), url);
                // switch to main thread for UI and listener callbacks
                ((Activity) context).runOnUiThread(() -> {
                    dismissDialog(status, d);
                    if (parsed.optBoolean("status")) {
                        if (parsed.optString("code").equalsIgnoreCase("1000")) {
                            if (context instanceof LudoContestListActivity ||
                                    context instanceof LudoTournamentActivity ||
                                    context instanceof RummyContestActivity) {
                                l.onItem(parsed, parsed.optInt("code"));
                            }
                            showSessionExpired(context);
                        } else if (parsed.optString("code").equalsIgnoreCase("1001")) {
                            showLoginAgainDialog(context, "User Saftey first", "We have update security in our App. So, You have to login again");
                        } else if (parsed.optString("code").equalsIgnoreCase("1002")) {
                            handleUserLogin(context, parsed);
                        } else if (parsed.optString("code").equalsIgnoreCase("1003")) {
                            showUpdateDialog(context, parsed);
                        } else if (parsed.optString("code").equalsIgnoreCase("1005")) {
                            // A 1005 reply goes to the listener even when isSuccessful is false.
                            l.onItem(parsed, parsed.optInt("response_code"));
                        } else if (parsed.optString("code").equalsIgnoreCase("2000")) {
                            showMaintenanceDialog(context);
                        } else if (parsed.optString("code").equalsIgnoreCase("2001")) {
                            showStateRestrictedDialog(context);
                        } else if (parsed.optBoolean("isSuccessful") || parsed.optBoolean("isRedirect")) {
                            l.onItem(parsed, parsed.optInt("response_code"));
                        } else {
                            String erroeMessage = context.getResources().getString(com.lannoza.R.string.unexpected_error);
                            if (parsed.optInt("response_code") >= 400 && parsed.optInt("response_code") < 500)
                                erroeMessage = context.getResources().getString(com.lannoza.R.string.client_error);
                            else if (parsed.optInt("response_code") >= 500 && parsed.optInt("response_code") < 600)
                                erroeMessage = context.getResources().getString(com.lannoza.R.string.server_error);
                            l.onStatus(erroeMessage, parsed.optInt("response_code"));
                        }
                    } else {
                        // Unlike postJson, a failed reply is handed to onItem with its
                        // response_code, so callers must check status themselves.
                        l.onItem(parsed, parsed.optInt("response_code"));
                    }
                });
            }).start();
        });
    }

    /**
     * Applies the same crypt step as postJson to the body, but parses the reply with parsePlain
     * and reads its fields directly, with no inner Data decryption.
     */
    public static void postJsonSecure(final Context context, final boolean status, final String url,
                                      final JSONObject j, final ResponseListener l) {
        Logger.debug("resp", "Url : " + url);
        Dialog d = new Dialog(context, com.lannoza.R.style.Theme_Dialog);
        showLoadingDialog(context, status, d);
        AppUtils.checkConnectionThen(context, () -> {
            // run the request off the main thread
            new Thread(() -> {
                SessionManager sessionManager = new SessionManager(context);
                MyApp.sessionKey = sessionManager.getString("app_splash");
                String decrypted = crypt.decryptRaw(
                        j.toString(), sessionManager.getString("app_splash"));
                // Codes are read from this top-level object; there is no is_string or Data
                // unwrapping as in postJson.
                JSONObject parsed = ResponseParser.parsePlain(decrypted, url);
                // switch to main thread for UI and listener callbacks
                ((Activity) context).runOnUiThread(() -> {
                    dismissDialog(status, d);
                    String erroeMessage;
                    if (parsed.optBoolean("status")) {
                        Logger.debug("resphead", "   url:" + url + "    Data:" + parsed);
                        if (parsed.optString("code").equalsIgnoreCase("1000")) {
                            if (context instanceof LudoContestListActivity
                                    || context instanceof LudoTournamentActivity
                                    || context instanceof RummyContestActivity) {
                                l.onItem(parsed, parsed.optInt("code"));
                            }
                            showSessionExpired(context);
                        } else if (parsed.optString("code").equalsIgnoreCase("1001")) {
                            showLoginAgainDialog(context, "User Saftey first", "We have update security in our App. So, You have to login again");
                        } else if (parsed.optString("code").equalsIgnoreCase("1002")) {
                            handleUserLogin(context, parsed);
                        } else if (parsed.optString("code").equalsIgnoreCase("1003")) {
                            showUpdateDialog(context, parsed);
                        } else if (parsed.optString("code").equalsIgnoreCase("2000")) {
                            showMaintenanceDialog(context);
                        } else if (parsed.optString("code").equalsIgnoreCase("2001")) {
                            showStateRestrictedDialog(context);
                        } else if (parsed.optBoolean("isSuccessful") || parsed.optBoolean("isRedirect")) {
                            l.onItem(parsed, parsed.optInt("response_code"));
                        } else {
                            erroeMessage = context.getResources().getString(com.lannoza.R.string.unexpected_error);
                            if (parsed.optInt("response_code") >= 400 && parsed.optInt("response_code") < 500) {
                                erroeMessage = context.getResources().getString(com.lannoza.R.string.client_error);
                            } else if (parsed.optInt("response_code") >= 500 && parsed.optInt("response_code") < 600) {
                                erroeMessage = context.getResources().getString(com.lannoza.R.string.server_error);
                            }
                            l.onStatus(erroeMessage, parsed.optInt("response_code"));
                        }
                    } else {
                        // Failure reports the parser's message with genericErrorCode, as in
                        // postJson.
                        erroeMessage = parsed.optString("message");
                        l.onStatus(erroeMessage, genericErrorCode);
                    }
                });
            }).start();
        });
    }

    /**
     * Makes the sheet's container exactly as tall as the display and opens it fully, so the update
     * sheet covers the screen.
     */
    private static void expandBottomSheet(BottomSheetDialog bottomSheetDialog, Context context) {
        FrameLayout bottomSheet = (FrameLayout) bottomSheetDialog.findViewById(com.lannoza.R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        // Example: on a 2400-pixel-tall display the sheet's layout height becomes 2400.
        layoutParams.height = getScreenHeight(context);
        bottomSheet.setLayoutParams(layoutParams);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

























    /**
     * Does nothing when status is false, so callers can pass the same flag to dismissDialog and
     * pair the two calls.
     */
    public static void showLoadingDialog(Context context, boolean status, Dialog d){
        if(status) {
            // Feature 1 is Window.FEATURE_NO_TITLE, and it must be requested before
            // setContentView.
            d.requestWindowFeature(1);
            d.setCancelable(false);
            d.getWindow().setBackgroundDrawableResource(com.lannoza.R.color.transparent);
            Window window = d.getWindow();
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setDimAmount(.2f);
            }
            // -1 is MATCH_PARENT, so the transparent, slightly dimmed window fills the screen.
            d.getWindow().setLayout(-1, -1);
            d.setContentView(com.lannoza.R.layout.dialog_loading);
            ImageView img = (ImageView) d.findViewById(com.lannoza.R.id.progressBar2);
            ProgressBar progressBar = (ProgressBar) d.findViewById(com.lannoza.R.id.progressBar_cyclic);
            if(context!=null){
                ((Activity) context).isFinishing();
            }
            progressBar.setVisibility(View.VISIBLE);
            img.setVisibility(View.GONE);
            d.show();
        }
    }
    /**
     * Dismisses only when status is true and the dialog is showing. IllegalArgumentException,
     * which Android throws when the dialog's window is no longer attached, is caught and printed.
     */
    public static void dismissDialog(boolean status,Dialog d){
        try {


        if(d !=null) {
            if (status) {
                if(d.isShowing())
                d.dismiss();
            }
        }
        } catch (IllegalArgumentException e) {

            e.printStackTrace();
        }
    }

    /**
     * Shows the register sheet through the fragment manager; if the context is not a
     * FragmentActivity, the cast fails and nothing is shown.
     */
    private static void showRegisterSheet(Context context,String userId, String token) {
        try {
            FragmentActivity activity = (FragmentActivity) context;
            DialogFragment bottomSheetFragment = new RegisterBottomSheet(context, MyApp.getPrefs(), "register",userId, token);
            bottomSheetFragment.setCancelable(false);
            bottomSheetFragment.show(activity.getSupportFragmentManager(), "BottomSheetTeam");
        } catch (ClassCastException castException) {
            /* The context cannot be cast to a FragmentActivity */
        }
    }

    /**
     * Builds the non-cancelable update sheet from the reply's "data" object, showing its HTML
     * update_message and wiring the button to onUpdateClicked.
     */
    private static void showUpdateDialog(Context context,JSONObject response){
        Logger.debug("resp", response.toString());
        // Once set, the flag makes every later call skip straight to the end, even if the reply
        // differs.
        if(!updateDialogShown) {
            // The reply must contain a "data" object; its update_message and its app_url and
            // is_play_store_download fields are read from here.
            JSONObject data = response.optJSONObject("data");
            final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
            bottomSheetDialog.setCancelable(false);
            bottomSheetDialog.setContentView(com.lannoza.R.layout.app_update_dialog);
            // Sizing is done in the show listener, after the sheet is on screen.
            bottomSheetDialog.setOnShowListener(dialog -> {
                onUpdateDialogShow(bottomSheetDialog, context, dialog);
            });
            Button btnClose = (Button) bottomSheetDialog.findViewById(com.lannoza.R.id.btnClose);
            TextView txtTitle = (TextView) bottomSheetDialog.findViewById(com.lannoza.R.id.txtTitle);
            txtTitle.setText("Update Available");
            TextView txtSubTitle = (TextView) bottomSheetDialog.findViewById(com.lannoza.R.id.txtSubTitle);
            txtSubTitle.setText(Html.fromHtml(data.optString("update_message")));
            btnClose.setOnClickListener(v -> onUpdateClicked(data,bottomSheetDialog,context,v));


            // The flag is set only when the sheet is really shown, so a call made while the
            // activity is finishing does not block a later attempt.
            if (!((Activity) context).isFinishing() && !(((context instanceof Activity) && ((Activity) context).isFinishing()))) {
                bottomSheetDialog.show();
                updateDialogShown=true;
            }
        }
    }

    /**
     * Clears the settings flag so the next update attempt can open the all-files-access screen
     * again, then starts AppDownloadTask with the APK URL stored in MyApp.
     */
    private static void startApkDownload(Context context) {
        manageStorageRequested=false;
        Logger.debug("rresp", MyApp.getInstance().getApkUrl());
            AppDownloadTask appDownloadTask = new AppDownloadTask(context);
            appDownloadTask.execute(MyApp.getInstance().getApkUrl());

    }

    /**
     * Expects a "data" object with id and token_no. Stores them as the current user and token,
     * saves geolocation_banned_state_data from dynamic_key when present, and opens the register
     * sheet.
     */
    private static void handleUserLogin(Context context, JSONObject data) {
        Logger.debug("logresp", data.toString() + "    ");
        MyApp.userId = data.optJSONObject("data").optString("id");
        // The session key becomes base URL plus user id; logout sets it back to the bare base URL.
        MyApp.sessionKey = MyApp.baseUrl + MyApp.userId;
        MyApp.userToken = data.optJSONObject("data").optString("token_no");
        // The saved update model is changed only when dynamic_key is an object that contains the
        // banned-state field; otherwise it stays as it was.
        if (data.has("dynamic_key")) {
            JSONObject dynamicKeyObj = data.optJSONObject("dynamic_key");
            if (dynamicKeyObj != null && dynamicKeyObj.has("geolocation_banned_state_data")) {
                UpdateModel updateModel = MyApp.getPrefs().getUpdateModel();
                updateModel.setGeolocation_banned_state_data(dynamicKeyObj.optString("geolocation_banned_state_data"));
                MyApp.getPrefs().saveUpdateModel(updateModel);
            }

        }
        // The same id and token stored in MyApp above are passed to the register sheet.
        showRegisterSheet(context,data.optJSONObject("data").optString("id"),data.optJSONObject("data").optString("token_no"));
    }






    /**
     * Package-private accessors that let other classes in this package read and set the shared
     * static state above.
     */
    static int getGenericErrorCode(){
         return genericErrorCode;
    }
    static String getTag(){
     return TAG;
    }
    static BottomSheetDialog getSessionDialog(){
             return sessionDialog;
    }
    /**
     * Read by the permission callbacks in onUpdateClicked to decide whether to open settings or
     * start the download.
     */
    static boolean isManageStorageRequested(){
        return manageStorageRequested;
    }
    static void setManageStorageRequested(boolean value){
         manageStorageRequested=value;
    }
    /**
     * Lets other classes in this package reset the login-again guard, for example so a sheet can
     * be shown again.
     */
    static void setSessionDialogShown(boolean value){
         sessionDialogShown=value;
    }
}
