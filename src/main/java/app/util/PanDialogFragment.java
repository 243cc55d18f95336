/*
 * Runs a bottom sheet where the user enters a PAN number, name and date of birth and uploads a
 * card image, then submits them for review. onAttach requires the host to be a PanDialogListener.
 * onCreateDialog inflates the layout, picks the permission set and calls setupViews, which binds
 * the host as either UpdateKYCActivity or InstantKycActivity and wires every control. Choosing a
 * file asks for permissions and opens the picker; a returned image under the size limit is
 * uploaded at once, and the server's stored file name is saved into the session user. Submit
 * validates the fields, posts them, mirrors them into the saved user and dismisses the sheet,
 * which notifies the listener.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.lannoza.R;
import com.lannoza.activity.FullImageActivity;
import com.lannoza.activity.ImagePickerActivity;
import com.lannoza.activity.InstantKycActivity;
import com.lannoza.activity.UpdateKYCActivity;
import com.lannoza.api.ApiManager;
import com.lannoza.model.UserModel;
import com.lannoza.session.MyApp;

import app.api.ApiResponseHandler;
import app.api.ResponseListener;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import org.json.JSONException;
import org.json.JSONObject;

import app.session.SessionManager;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class PanDialogFragment extends BottomSheetDialogFragment {
    /**
     * Permission set used below API 33.
     */
    private static String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    /**
     * Permission set used on API 33 and above, where media read permissions replace storage
     * access.
     */
    private static String[] mediaPermissions = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.CAMERA};

    private Button submitButton;
    private BottomSheetDialog bottomSheetDialog;
    private EditText panNumberEdit,panNameEdit;
    private TextView fileChooseText,dobText;
    /**
     * Only one of this and instantKycActivity is set by setupViews; the code throughout checks
     * this one for null to decide which host's flags to touch.
     */
    private UpdateKYCActivity updateKycActivity;
    private TextView previewText;
    public View view;
    /**
     * Chosen in onCreateDialog from the two static sets according to the device API level.
     */
    private String[] permissions;
    private String imageUrl = "";
    /**
     * Last picked image that passed the size check. validateFields treats null as no image, and a
     * failed upload or oversize pick resets it to null.
     */
    private File imageFile;
    private DatePickerDialog datePickerDialog;
    private Calendar calendar;
    private Context activityContext;
    private InstantKycActivity instantKycActivity;
    /**
     * Session store that holds the current UserModel; uploads and submits write their results back
     * into it.
     */
    private SessionManager userManager = MyApp.getPrefs();



    /**
     * Sends user id, PAN number, name, date of birth and the status "Inreview" as JSON. If
     * building the JSON throws, the stack trace is printed and the request still goes out with
     * whatever keys were already put.
     */
    private void submitPanDetails() {
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq.put("user_id", userManager.getUser().getUserId());
            jsonReq.put("pan_no", getTrimmedText(panNumberEdit));
            jsonReq.put("pan_name", getTrimmedText(panNameEdit));
            jsonReq.put("pan_status", "Inreview");
            jsonReq.put("dob", dobText.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiResponseHandler.postJson(activityContext, true, ApiManager.UPDATE_PAN, jsonReq, new ResponseListener() {
            @Override
            public void onStatus(String resCode, int requestcode) {

            }

            @Override
            public void onItem(JSONObject jsonObject, int requestcode) {
                // On success, the same values are written into the saved user. The status
                // "Inreview" matches the "inreview" branch of setupViews case-insensitively, so
                // reopening the sheet shows it locked.
                if (jsonObject.optBoolean("status")) {
                    UserModel model=userManager.getUser();
                    model.setPanNo(getTrimmedText(panNumberEdit));
                    model.setPanName(getTrimmedText(panNameEdit));
                    model.setDob(dobText.getText().toString());
                    model.setPanStatus("Inreview");
                    userManager.saveUser(model);
                    previewText.setVisibility(View.VISIBLE);
                    imageUrl = MyApp.imageBase + MyApp.documentsPath + userManager.getUser().getPanImage();
                    submitButton.setEnabled(false);
                    panNameEdit.setEnabled(false);
                    panNumberEdit.setEnabled(false);
                    dobText.setEnabled(false);
                    fileChooseText.setEnabled(false);
                    if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                        bottomSheetDialog.dismiss();
                    }
                } else {
                    showErrorMessage(jsonObject.optString("msg"));
                }
            }
        });
    }


    private void openImageChooser() {
        showImageSourceOptions();
    }


    /**
     * Checks the image first, then name, then number length, then date of birth, and shows only
     * the first failing message. The number must be exactly 10 characters after trimming, which
     * matches the length filter set in setupViews.
     */
    private boolean validateFields() {
        String errorMsg = "";
        boolean valid = true;

        if (imageFile == null) {
            valid = false;
            errorMsg = "Please upload image";
        } else if (getTrimmedText(panNameEdit).equals("")) {
            valid = false;
            errorMsg = "Please enter PAN name";
        } else if (getTrimmedText(panNumberEdit).length() != 10) {
            valid = false;
            errorMsg = "Please enter valid PAN Number";
        } else if (dobText.getText().toString().trim().equals("")) {
            valid = false;
            errorMsg = "Please select DOB";
        }
        if (!valid) {
            showErrorMessage(errorMsg);
        }
        return valid;
    }
    /**
     * Called from the show listener because the sheet view only exists once the dialog is shown.
     * Skipping the collapsed state makes a downward drag hide the sheet instead of stopping at its
     * peek height.
     */
    private static void expandSheet(DialogInterface dialog) {
        FrameLayout bottomSheet = ((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet);

        if (bottomSheet != null) {
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            behavior.setSkipCollapsed(true);

            ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
            if (params instanceof CoordinatorLayout.LayoutParams) {
                params.height = ViewGroup.LayoutParams.MATCH_PARENT; // Forces full height
                bottomSheet.setLayoutParams(params);
            }
        }
    }
    /**
     * Proceeds only when MyApp.isNewCheck() returns true, then submits only if validation passes.
     */
    private void onSubmitClicked(View view) {
        if(MyApp.isNewCheck()) {
            if (validateFields()) {
                submitPanDetails();
            }
        }
    }

    /**
     * Opens the full-size viewer with the base path and image name taken from the model read when
     * the views were set up; proceeds only when MyApp.isNewSecond() returns true.
     */
    private void showFullImage(UserModel model, View view) {
        if(MyApp.isNewSecond()) {
            Intent intent = new Intent(activityContext, FullImageActivity.class);
            intent.putExtra("imageBase", MyApp.imageBase + MyApp.documentsPath);
            intent.putExtra("imageName", model.getPanImage());
            startActivity(intent);
        }
    }

    /**
     * Clears the host's pan request flag before dismissing, so a later picker result is not taken
     * as a PAN image.
     */
    private void onCloseClicked(View view) {
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            if (updateKycActivity != null) {
                updateKycActivity.panImageRequested = false;
            } else {
                instantKycActivity.panImageRequested = false;
            }
            bottomSheetDialog.dismiss();
        }
    }

    private void onDobClicked(View view) {
        datePickerDialog.show();
    }

    /**
     * Must be implemented by the host activity; onAttach throws otherwise.
     */
    public interface PanDialogListener {
        /**
         * This method will be invoked when the dialog is dismissed.
         */
        void onPanDialogDismissed();
    }

    /**
     * Registered at field initialization because activity result launchers must be registered
     * before the fragment is started. On an OK result, it reads the "path" Uri extra, turns it
     * into a file and uploads it if it is within the size limit.
     */
    ActivityResultLauncher<Intent> imagePickerLauncher = registerForActivityResult(
            new StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            Uri uri = data.getParcelableExtra("path");
                            try {
                                imageFile = FileUtils.getFileFromUri(activityContext, uri);
                                // Integer division truncates twice. For example, 3,000,000 bytes
                                // gives 2929 KB and 2 MB, which is accepted, while 3,145,728 bytes
                                // gives 3072 KB and 3 MB, which is rejected.
                                long fileSizeInKB = imageFile.length() / 1024;
                                long fileSizeInMB = fileSizeInKB / 1024;
                                Logger.debug("filse", "fileSizeInMB: " + fileSizeInMB+"   "+"fileSizeInKB:"+fileSizeInKB);

                                if(fileSizeInMB<=2){
                                    uploadPanImage();
                                }else {
                                    showErrorMessage("Choose Max 2 MB file size");
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
    );





    /**
     * Launches the picker in camera mode (option 0) with its output capped at 1000 by 1000. It is
     * started through the host activity with request code 100, which onActivityResult handles.
     */
    private void startCameraCapture(){
        Intent intent = new Intent(activityContext, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 0);
        intent.putExtra("lock_aspect_ratio", false);
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);
        ((Activity) activityContext).startActivityForResult(intent, 100);
    }

    /**
     * Same launch as startCameraCapture with option 1 and no size cap.
     */
    private void startGalleryPick(){
        Intent intent = new Intent(activityContext, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 1);
        intent.putExtra("lock_aspect_ratio", false);
        ((Activity) activityContext).startActivityForResult(intent, 100);
    }

    private PanDialogListener listener;

    /**
     * Returns an empty string for a null field, so callers can compare or measure without null
     * checks.
     */
    public String getTrimmedText(EditText editText) {
        if (editText != null) {
            return editText.getText().toString().trim();
        }
        return "";
    }

    /**
     * Anchors the snackbar to the dialog's content view so it shows over the sheet, then moves it
     * to the top with a 100-pixel margin and a green tint.
     */
    public void showSuccessMessage(String msg) {
        Snackbar snackbar = Snackbar.make(bottomSheetDialog.findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackbarView.getLayoutParams();
        params.gravity = Gravity.TOP;
        params.setMargins(0, 100, 0, 0);
        snackbarView.setLayoutParams(params);
        snackbar.setBackgroundTint(ContextCompat.getColor(requireContext(), R.color.green));
        snackbar.show();
    }

    /**
     * Same placement as showSuccessMessage, with the yellow_dark tint for errors.
     */
    public void showErrorMessage(String msg) {
        Snackbar snackbar = Snackbar.make(bottomSheetDialog.findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackbarView.getLayoutParams();
        params.gravity = Gravity.TOP;
        params.setMargins(0, 100, 0, 0);
        snackbarView.setLayoutParams(params);
        snackbar.setBackgroundTint(ContextCompat.getColor(requireContext(), R.color.yellow_dark));
        snackbar.show();
    }

    /**
     * Opens the system settings page for this app's package so the user can grant permanently
     * denied permissions.
     */
    private void openAppDetailsSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activityContext.getPackageName(), null));
        startActivityForResult(intent, 101);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("filse", "requestCode: " + requestCode);
        Uri imageUri;
        // Code 100 is the picker request code. A result is used only when the host's
        // panImageRequested flag is set, so a pick made for another document type is ignored here.
        if (requestCode == 100) {
            if (updateKycActivity != null) {
                if (resultCode == Activity.RESULT_OK && updateKycActivity.panImageRequested) {
                    imageUri = data.getParcelableExtra("path");

                    try {
                        imageFile = FileUtils.getFileFromUri(activityContext, imageUri);
                        long fileSizeInKB = imageFile.length() / 1024;
                        long fileSizeInMB = fileSizeInKB / 1024;
                        Logger.debug("filse", "fileSizeInMB: " + fileSizeInMB+"   "+"fileSizeInKB:"+fileSizeInKB);

                        if(fileSizeInMB<=2){
                            uploadPanImage();
                        }else {
                            // Resetting the file makes validateFields reject submission until a
                            // smaller image is picked.
                            imageFile=null;
                            showErrorMessage("Choose Max 2 MB file size");
                        }

                    }catch (IOException e){
                        e.printStackTrace();
                    }
                }
            } else {
                if (resultCode == Activity.RESULT_OK && instantKycActivity.panImageRequested) {
                    imageUri = data.getParcelableExtra("path");
                    try {
                        imageFile = FileUtils.getFileFromUri(activityContext, imageUri);
                        long fileSizeInKB = imageFile.length() / 1024;
                        long fileSizeInMB = fileSizeInKB / 1024;
                        Logger.debug("filse", "fileSizeInMB: " + fileSizeInMB+"   "+"fileSizeInKB:"+fileSizeInKB);

                        if(fileSizeInMB<=2){
                            uploadPanImage();
                        }else {
                            imageFile=null;
                            showErrorMessage("Choose Max 2 MB file size");
                        }
                    }catch (IOException e){
                        e.printStackTrace();
                    }

                }
            }
        } else if (requestCode == 1234) {
            if (updateKycActivity != null) {
                updateKycActivity.panImageRequested = true;
                updateKycActivity.docImageRequested = false;
            } else {
                instantKycActivity.panImageRequested = true;
                instantKycActivity.docImageRequested = false;
            }
            openImageChooser();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof PanDialogListener) {
            listener = (PanDialogListener) context;
        } else {
            // Attaching to a host that does not implement PanDialogListener fails immediately
            // rather than at dismissal.
            throw new RuntimeException(context.toString() + " must implement ItemClickListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Kept in a field because the snackbars, the close button and the submit path all act on
        // this dialog.
        bottomSheetDialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        view = View.inflate(getContext(), R.layout.pan_dialog, null);
        bottomSheetDialog.setContentView(view);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = mediaPermissions;
        }
        else {
            permissions = storagePermissions;
        }

        // Expansion is deferred to the show listener, since the bottom sheet container is looked
        // up inside the shown dialog.
        bottomSheetDialog.setOnShowListener(dialog -> expandSheet(dialog));

        setupViews(view);


        return bottomSheetDialog;
    }


    /**
     * Binds the host, configures fields and the date picker, fills the fields from the saved user
     * according to its PAN status, and attaches every click and dismiss listener. The host must be
     * UpdateKYCActivity or InstantKycActivity; any other activity makes the cast throw
     * ClassCastException.
     */
    private void setupViews(View view) {
        activityContext=getActivity();

        if(activityContext instanceof UpdateKYCActivity) {
            updateKycActivity = (UpdateKYCActivity) getActivity();
        }else {
            instantKycActivity=(InstantKycActivity) getActivity();
        }


        ImageView closeView=view.findViewById(R.id.imgClose);
        panNumberEdit = view.findViewById(R.id.edtPanNo);
        // Caps the input at 10 characters and upper-cases it as typed, before
        // AppConfig.textInputFilter is applied.
        panNumberEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10),
                new InputFilter.AllCaps(),
                AppConfig.textInputFilter
        });
        panNameEdit = view.findViewById(R.id.edtPanName);
        fileChooseText = view.findViewById(R.id.btnFileChoose);
        dobText = view.findViewById(R.id.pan_dob);
        submitButton = view.findViewById(R.id.btnSubmit);
        previewText = view.findViewById(R.id.btnPreview);
        calendar = Calendar.getInstance();
        // Opens the picker at this calendar's date, set 18 years before now.
        calendar.add(Calendar.YEAR, -18);
        datePickerDialog = new DatePickerDialog(
                activityContext,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        DateFormat dateFormat = new SimpleDateFormat(
                                "yyyy-MM-dd",
                                Locale.US);

                        dobText.setText(dateFormat.format(calendar.getTime()));
                    }
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );

        // Limits the selectable date to a fixed offset before the current time.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 568025136000L);
        UserModel model = userManager.getUser();
        if (!TextUtils.isEmpty(model.getPanImage())) {
            previewText.setVisibility(View.VISIBLE);
        } else {
            previewText.setVisibility(View.GONE);
        }

        // Status is compared case-insensitively. "inreview" locks everything and shows submit
        // disabled, "reject" prefills but leaves everything editable, and "approve" locks
        // everything and hides submit. Any other status, including null, leaves the layout's
        // defaults.
        if ("inreview".equalsIgnoreCase(model.getPanStatus())) {
            panNameEdit.setText(model.getPanName());
            panNumberEdit.setText(model.getPanNo());
            dobText.setText(model.getDob());
            fileChooseText.setText("Select");
            submitButton.setEnabled(false);
            submitButton.setVisibility(View.VISIBLE);
            panNameEdit.setEnabled(false);
            panNumberEdit.setEnabled(false);
            dobText.setEnabled(false);
            fileChooseText.setEnabled(false);
            imageUrl = MyApp.imageBase + MyApp.documentsPath + model.getPanImage();
        } else if ("reject".equalsIgnoreCase(model.getPanStatus())) {
            panNameEdit.setText(model.getPanName());
            panNumberEdit.setText(model.getPanNo());
            dobText.setText(model.getDob());
            fileChooseText.setText("Select");
            submitButton.setEnabled(true);
            submitButton.setVisibility(View.VISIBLE);
            panNameEdit.setEnabled(true);
            panNumberEdit.setEnabled(true);
            dobText.setEnabled(true);
            fileChooseText.setEnabled(true);
            imageUrl = MyApp.imageBase + MyApp.documentsPath + model.getPanImage();


        }
        else if ("approve".equalsIgnoreCase(model.getPanStatus())) {
            panNameEdit.setText(model.getPanName());
            panNumberEdit.setText(model.getPanNo());
            dobText.setText(model.getDob());
            fileChooseText.setText("Selected");
            submitButton.setEnabled(false);
            submitButton.setVisibility(View.GONE);
            panNameEdit.setEnabled(false);
            panNumberEdit.setEnabled(false);
            dobText.setEnabled(false);
            fileChooseText.setEnabled(false);
            imageUrl = MyApp.imageBase + MyApp.documentsPath + model.getPanImage();

        }

        submitButton.setOnClickListener(view2 -> onSubmitClicked(view2));
        previewText.setOnClickListener(view3 -> showFullImage(model, view3));

        fileChooseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dexter runs against whichever host is set. The rationale callback continues the
                // request without showing its own explanation.
                Dexter.withActivity(updateKycActivity != null ? updateKycActivity : instantKycActivity)
                        .withPermissions(permissions)
                        .withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                                permissionToken.continuePermissionRequest();
                            }

                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {

                                // Before opening the chooser, marks the PAN image as the requested
                                // document and clears the other document flag, so onActivityResult
                                // routes the result here. If permissions are denied but not
                                // permanently, nothing happens.
                                if (multiplePermissionsReport.areAllPermissionsGranted()) {
                                    if (updateKycActivity != null) {
                                        updateKycActivity.panImageRequested = true;
                                        updateKycActivity.docImageRequested = false;
                                    } else {
                                        instantKycActivity.panImageRequested = true;
                                        instantKycActivity.docImageRequested = false;
                                    }
                                    openImageChooser();
                                }

                                // check for permanent denial of any permission
                                if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                                    // show alert dialog navigating to Settings
                                    Logger.debug("TAG", "onPermissionsChecked: ");
                                    showPermissionDeniedDialog();

                                }
                            }
                        }).onSameThread().check();
            }
        });
        closeView.setOnClickListener(view1 -> onCloseClicked(view1));

        // Clears the pan request flag however the sheet is dismissed, whether by swipe, back press
        // or the submit path.
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (updateKycActivity != null) {
                    updateKycActivity.panImageRequested = false;
                } else {
                    instantKycActivity.panImageRequested = false;
                }
            }
        });

        dobText.setOnClickListener(view1 -> onDobClicked(view1));

    }

    /**
     * Uploads imageFile as the "pan_image" part with the user id. On success, the server's "msg"
     * is the stored file name; it is saved on the session user and used to build the image URL and
     * preview. The picker's cache is then cleared.
     */
    private void uploadPanImage() {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", userManager.getUser().getUserId());
        Logger.debug("TAG", "sendImage: " + params.toString());
        ApiResponseHandler.uploadFile(activityContext, true, ApiManager.UPLOAD_IMAGE, params, imageFile, "pan_image", new app.api.ResponseListener() {
            @Override
            public void onItem(JSONObject jsonObject, int requestcode) {
                if (jsonObject.optBoolean("status")) {
                    Logger.debug("TAG", "onSuccessResult: " + jsonObject.toString());
                    fileChooseText.setText("Selected");
                    UserModel model = userManager.getUser();
                    model.setPanImage(jsonObject.optString("msg"));
                    imageUrl = MyApp.imageBase + MyApp.documentsPath + jsonObject.optString("msg");
                    userManager.saveUser(model);
                    previewText.setVisibility(View.VISIBLE);
                    showSuccessMessage("Image Successfully Uploaded.");
                    ImagePickerActivity.clearCache(activityContext);
                } else {
                    // A failed upload clears the chosen file, so submit is blocked until another
                    // image uploads.
                    fileChooseText.setText("Select");
                    imageFile = null;
                    showErrorMessage("Could not upload this image, Please try with different image.");
                }
            }

            @Override
            public void onStatus(String resCode, int requestcode) {
                Logger.debug("TAG", "onFailureResult: ");
            }


        });
    }


    /**
     * Lets the user choose a source; each choice starts the matching picker launch with request
     * code 100.
     */
    private void showImageSourceOptions() {
        ImagePickerActivity.showImagePickerOptions(activityContext, new ImagePickerActivity.ImagePickerCallback() {
            @Override
            public void onCameraSelected() {
                startCameraCapture();
            }

            @Override
            public void onGallerySelected() {
                startGalleryPick();
            }
        });
    }

    /**
     * Shown when any permission is permanently denied, since the system will not ask again. "GOTO
     * SETTINGS" closes the alert and opens this app's settings page.
     */
    private void showPermissionDeniedDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openAppDetailsSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Notify the listener when the dialog is dismissed
        if (listener != null) {
            listener.onPanDialogDismissed();
        }
    }

}
