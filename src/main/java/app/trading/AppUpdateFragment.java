/*
 * Shows an update or maintenance notice built from a JSON object of update details, and starts an
 * APK download when the user taps update. The JSON is stored in the fragment arguments under
 * "update_info" and parsed again in onCreate, so it survives recreation. onViewReady picks the
 * permission set by SDK level, binds the views and sets them up by "update_type"; initContent then
 * wires the buttons. Tapping update requests runtime permissions through Dexter and, on API 30 and
 * above, may first open the all-files-access settings screen, with the download then started from
 * onActivityResult under request code 1234. Closing passes the update type back to the splash
 * activity, or to the base login navigation, and removes the fragment.
 */
package app.trading;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterBuilder;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.lannoza.R;
import com.lannoza.activity.GamesListActivity;
import com.lannoza.activity.SplashActivity;
import com.lannoza.session.MyApp;

import app.api.AppDownloadTask;
import app.util.AppUtils;
import app.util.Logger;

import androidx.activity.result.contract.ActivityResultContracts;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import app.base.BaseLoginFragment;

public class AppUpdateFragment extends BaseLoginFragment {

    TextView appUpdateTitle,appUpdateMsg,appUpdateBtn,appGameBtn;
    ImageView closeBtn;
    ImageView maintenanceImg;
    /**
     * Permission set used below API 33, where storage goes through the read/write external storage
     * permissions; camera is requested with them.
     */
    private static String[] storagePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * Permission set used from API 33 on, where the granular media permissions replace the storage
     * ones.
     */
    private static String[] mediaPermissions =new String[]{
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.CAMERA
    };
    /**
     * Assigned in onViewReady and handed to Dexter on each update tap, so it must be set before
     * the update button can be used.
     */
    private String[] permissions;
    /**
     * Set the first time the all-files-access screen is opened, so a later tap that still lacks
     * that access starts the download instead of opening settings again.
     */
    private Boolean permissionRequested =false;

    /**
     * Registered in the constructors because an activity-result launcher must be registered before
     * the fragment is created; results go to onPermissionResult.
     */
    ActivityResultLauncher<Intent> permissionLauncher;

    /**
     * Keys read from it in this class are "update_type", "update_message",
     * "is_play_store_download" and "app_url".
     */
    JSONObject updateInfo;
    public AppUpdateFragment() {
        super();
        // The framework uses this constructor when recreating the fragment, so updateInfo then
        // comes only from the arguments parsed in onCreate.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onPermissionResult(result));
    }

    public AppUpdateFragment(JSONObject obj) {
        super();
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onPermissionResult(result));

        updateInfo = obj;
        // A Bundle cannot hold a JSONObject, so the JSON is stored as a string for onCreate to
        // rebuild.
        Bundle args = new Bundle();
        args.putString("update_info", obj.toString());
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // requireArguments throws IllegalStateException when no arguments were set; on
            // malformed JSON the exception is only printed and updateInfo keeps its previous
            // value.
            updateInfo = new JSONObject(requireArguments().getString("update_info"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initContent() {

        appUpdateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.debug(TAG, "onClick: "+updateInfo.optString("app_url"));

                DexterBuilder.MultiPermissionListener dex;
                MultiplePermissionsListener permissionListener;
                // "yes" in any letter case picks this branch; a missing key or any other value
                // picks the second branch, which also logs the APK URL before each download.
                if(updateInfo.has("is_play_store_download") && updateInfo.optString("is_play_store_download").equalsIgnoreCase("yes")){
                    // context is cast to Activity, so the host must be an Activity.
                    dex   =Dexter.withActivity((Activity) context)
                            .withPermissions(
                                    permissions);
                    permissionListener = new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            // When any permission is denied no download starts; a permanent denial
                            // only produces a debug log.
                            if (report.areAllPermissionsGranted()) {

                                Logger.debug("resp","Update App Url:"+MyApp.getInstance().getApkUrl());

                                // From API 30 broad file access needs the separate
                                // all-files-access grant, checked with
                                // Environment.isExternalStorageManager.
                                if (Build.VERSION.SDK_INT>=30){
                                    if (!Environment.isExternalStorageManager() && !permissionRequested){
                                        permissionRequested = true;
                                        Intent getpermission = new Intent();
                                        getpermission.setAction(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                                        getpermission.setData(Uri.parse("package:com.lannoza"));
                                        // Goes through startActivityForResult rather than
                                        // permissionLauncher, so the return lands in
                                        // onActivityResult with code 1234.
                                        startActivityForResult(getpermission,1234);


                                    }else{
                                        // The URL comes from MyApp, not from the "app_url" value
                                        // in updateInfo.
                                        new AppDownloadTask(context).execute(MyApp.getInstance().getApkUrl());
                                    }
                                }else{
                                    new AppDownloadTask(context).execute(MyApp.getInstance().getApkUrl());
                                }

                            }
                            if (report.isAnyPermissionPermanentlyDenied()) {
                                Logger.debug(TAG, "onPermissionsChecked: ");
                            }
                        }
                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permission, PermissionToken token) {
                            // Continuing the token lets the system prompt appear without a custom
                            // rationale being shown first.
                            token.continuePermissionRequest();
                        }
                    };
                    // onSameThread makes Dexter call the listener on the thread that called check,
                    // here the one handling the click.
                    dex.withListener(permissionListener).onSameThread().check();


                }else{
                    dex   =Dexter.withActivity((Activity) context)
                            .withPermissions(
                                    permissions);
                    permissionListener = new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.areAllPermissionsGranted()) {
                                if (Build.VERSION.SDK_INT>=30){
                                    if (!Environment.isExternalStorageManager() && !permissionRequested){
                                        permissionRequested = true;
                                        Intent getpermission = new Intent();
                                        getpermission.setAction(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                                        getpermission.setData(Uri.parse("package:com.lannoza"));
                                        startActivityForResult(getpermission,1234);


                                    }else{
                                        // Log url before downloading
                                        Logger.debug("rresp", MyApp.getInstance().getApkUrl());
                                        new AppDownloadTask(context).execute(MyApp.getInstance().getApkUrl());
                                    }
                                }else{
                                    Logger.debug("rresp",  MyApp.getInstance().getApkUrl());
                                    new AppDownloadTask(context).execute(MyApp.getInstance().getApkUrl());
                                }

                            }
                            if (report.isAnyPermissionPermanentlyDenied()) {
                                Logger.debug(TAG, "onPermissionsChecked: ");
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permission, PermissionToken token) {
                            token.continuePermissionRequest();
                        }
                    };
                    dex.withListener(permissionListener).onSameThread().check();

                }



            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.debug(TAG, "onClick: close btn");
                // In a splash host the splash activity decides what follows from the update type,
                // such as "normal_update"; any other host goes through navigateLoginDown.
                if (context instanceof SplashActivity) {
                    ((SplashActivity) context).onUpdateTypeSelected(updateInfo.optString("update_type"));
                }else{
                    navigateLoginDown();
                }
                FragmentManager manager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.remove(AppUpdateFragment.this);
                transaction.commit();
                // Runs the removal at once instead of on a later pass of the main loop, so the
                // fragment is gone when onClick returns.
                manager.executePendingTransactions();
            }
        });

        appGameBtn.setOnClickListener(this::onGameButtonClick);
    }

    @Override
    public void onViewReady(View root) {
        // API 33 is the level from which the media permissions apply.
        if (Build.VERSION.SDK_INT>=33){
            permissions = mediaPermissions;
        }else{
            permissions = storagePermissions;
        }
        appUpdateTitle = root.findViewById(R.id.app_update_title);
        appUpdateMsg = root.findViewById(R.id.app_update_msg);
        appUpdateBtn = root.findViewById(R.id.app_update_btn);
        closeBtn = root.findViewById(R.id.app_update_close);
        maintenanceImg = root.findViewById(R.id.imgMaintance);
        appGameBtn = root.findViewById(R.id.app_game_btn);



        // Types are compared ignoring case; an unknown type leaves every view as the layout
        // defines it.
        if(updateInfo.optString("update_type").equalsIgnoreCase("force_update")){
            // Hiding close leaves a forced update no way to dismiss the notice from this fragment.
            closeBtn.setVisibility(View.GONE);
            appUpdateBtn.setVisibility(View.VISIBLE);
            appUpdateTitle.setText("App Update");
            // fromHtml renders markup in the message, and LinkMovementMethod makes any links in it
            // tappable.
            appUpdateMsg.setText(Html.fromHtml(updateInfo.optString("update_message")));
            appUpdateMsg.setMovementMethod(LinkMovementMethod.getInstance());
            maintenanceImg.setVisibility(View.GONE);

        }else if(updateInfo.optString("update_type").equalsIgnoreCase("normal_update")){
            closeBtn.setVisibility(View.VISIBLE);
            appUpdateBtn.setVisibility(View.VISIBLE);
            appUpdateTitle.setText("App Update");
            appUpdateMsg.setText(Html.fromHtml(updateInfo.optString("update_message")));
            appUpdateMsg.setMovementMethod(LinkMovementMethod.getInstance());
            maintenanceImg.setVisibility(View.GONE);
        }else if(updateInfo.optString("update_type").equalsIgnoreCase("maintenance")){
            // Maintenance hides both close and update, showing only the message and the
            // maintenance image.
            closeBtn.setVisibility(View.GONE);
            appUpdateTitle.setText("Under Maintenance");
            appUpdateMsg.setText(Html.fromHtml(updateInfo.optString("update_message")));
            appUpdateMsg.setMovementMethod(LinkMovementMethod.getInstance());
            appUpdateBtn.setVisibility(View.GONE);
            maintenanceImg.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_update, container, false);

        // The inflated view goes to the base class setup before it is returned.
        setUpBaseView(view);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs whenever the user comes back from the all-files-access screen, whatever they chose,
        // as resultCode is not checked; the download needs "app_url" in the JSON but still uses
        // the URL from MyApp.
        if (requestCode==1234 && updateInfo.has("app_url")){
            new AppDownloadTask(context).execute(MyApp.getInstance().getApkUrl());
        }
    }

    private void onGameButtonClick(View view){
        // The game button does nothing unless MyApp.isNewCheck returns true.
        if(MyApp.isNewCheck())
        {
            if(MyApp.gameAccessAllowed) {
                // finishAffinity closes this activity and those below it in its task, so back does
                // not return to the update notice.
                startActivity(new Intent(context, GamesListActivity.class));
                ((Activity) context).finishAffinity();

            }else{
                // When game access is not allowed, the restriction message is shown in a dialog
                // instead.
                AppUtils.showAlertDialog(context,context.getResources().getString(R.string.game_restrict_msg),false);
            }
        }
    }

    /**
     * Casts context to SplashActivity, so it needs a splash host, and reports the update type
     * whatever the result code is.
     */
    private void onPermissionResult(ActivityResult result) {
        ((SplashActivity) context).onUpdateTypeSelected(updateInfo.optString("update_type"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a screen view named "App Update" each time the fragment resumes.
        MyApp.logScreenView(AppUpdateFragment.class, "App Update", context);
    }


}
