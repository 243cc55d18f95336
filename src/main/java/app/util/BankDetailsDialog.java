/*
 * Collects a user's bank account details and a bank document image in a full-height bottom sheet
 * hosted by one of two KYC activities. Choosing a file asks for media and camera permissions,
 * marks the host as waiting for a bank image, and opens the image picker. The picked file is
 * checked for size and uploaded at once, and its returned name is stored in the session user.
 * Submit then validates the fields and posts them, and a successful post saves the details as
 * "Inreview" in the session and locks the form. The form's starting state comes from the saved
 * user's bank status.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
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

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import app.api.ApiResponseHandler;
import app.api.ResponseListener;

import app.session.SessionManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Depends on the host activity for permissions, picker results and dismiss callbacks, so it can
 * only be attached to an activity that implements DismissListener and is an UpdateKYCActivity or
 * an InstantKycActivity.
 */
public class BankDetailsDialog extends BottomSheetDialogFragment {

    private TextView chooseFileText;
    private TextView previewText;
    private EditText bankNameInput;
    private EditText accountNumberInput;
    private EditText ifscInput;
    private Button submitButton;
    public View dialogView;
    /**
     * Exactly one of this field and instantKycActivity is set by setupViews; every host-flag
     * update checks this one for null to decide which to use.
     */
    private UpdateKYCActivity updateKycActivity;
    private InstantKycActivity instantKycActivity;
    /**
     * Picked in onCreateDialog from the two static arrays below, depending on the SDK level, and
     * used when the file chooser is tapped.
     */
    private String[] permissions;
    private static String[] mediaPermissions = {"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.CAMERA"};
    private static String[] legacyPermissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA"};
    private com.google.android.material.bottomsheet.BottomSheetDialog bottomSheetDialog;
    /**
     * Built from the server's image name on upload or from the saved user in setupViews; it is
     * only assigned here, not read.
     */
    private String imagePath = "";
    /**
     * Stays null until a picked image passes the size check, and is cleared again when the upload
     * is rejected; validateFields treats null as "no image uploaded".
     */
    private File imageFile;
    /**
     * Stays null until setupViews runs from onCreateDialog, so the helpers that use it only work
     * once the dialog exists.
     */
    private Context context;
    private DismissListener listener;
    /**
     * Registered as a field initializer because a fragment must register result callbacks before
     * it reaches the started state.
     */
    ActivityResultLauncher<Intent> imagePickerLauncher = registerForActivityResult(
            new StartActivityForResult(),
            new androidx.activity.result.ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    Logger.debug("filse", "getResultCode: " + result.getResultCode());
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent intent = result.getData();
                        if(intent != null) {

                            Uri imagePath = intent.getParcelableExtra("path");
                            try {
                                imageFile = FileUtils.getFileFromUri(context,imagePath);

                                // Integer division truncates, so the limit is effectively under 3
                                // MiB: 3,000,000 bytes gives 2929 KB, then 2 MB, and 2 <= 2
                                // passes.
                                long fileSizeInKB = imageFile.length() / 1024;
                                long fileSizeInMB = fileSizeInKB / 1024;

                                Logger.debug("filse","fileSizeInMB: "+fileSizeInMB+"   fileSizeInKB:"+fileSizeInKB);

                                if (fileSizeInMB <= 2) {
                                    uploadImage();

                                } else {
                                    showErrorMessage("Choose Max 2 MB file size");

                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            });
    private final SessionManager session = MyApp.getPrefs();

    /**
     * Checks run in a fixed order, and only the first failure is shown. An IFSC code must be
     * exactly 11 characters after trimming. A bank name is rejected when it appears, ignoring
     * case, inside the user's name or user name: with name "north star", bank name "Star" is
     * rejected. The empty-name check comes first, so the containment test never sees an empty
     * string, which every name would contain.
     */
    private boolean validateFields() {

        String errorMessage = "";
        // Requires an image uploaded in this session of the dialog; setupViews does not fill
        // imageFile even when a bank image is already saved.
        if (imageFile == null) {
            errorMessage = "Please upload image";
        } else if (getTrimmedText(accountNumberInput).equalsIgnoreCase("")) {
            errorMessage = "Please enter account number";
        } else if (getTrimmedText(ifscInput).length() != 11) {
            errorMessage = "Please enter valid IFSC code";
        } else if (getTrimmedText(bankNameInput).equals("")) {
            errorMessage = "Please enter Bank name";
        } else if (session.getUser().getName().trim().toLowerCase().contains(getTrimmedText(bankNameInput).trim().toLowerCase())
                || session.getUser().getUserName().trim().toLowerCase().contains(getTrimmedText(bankNameInput).trim().toLowerCase())) {
            errorMessage = "Please enter valid Bank name";
        } else {
            return true;
        }

        showErrorMessage(errorMessage);
        return false;
    }

    /**
     * Runs when the dialog is shown, after the sheet view exists, so that the sheet opens fully
     * expanded rather than at its peek height.
     */
    private static void expandBottomSheet(DialogInterface dialog) {
        com.google.android.material.bottomsheet.BottomSheetDialog d = (com.google.android.material.bottomsheet.BottomSheetDialog) dialog;
        FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            // With collapsed skipped, dragging the sheet down hides it instead of stopping at the
            // collapsed height.
            behavior.setSkipCollapsed(true);
            ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
            // Height is forced only when the sheet sits in a CoordinatorLayout, which is the
            // parent type whose params this code expects.
            if (layoutParams instanceof CoordinatorLayout.LayoutParams) {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                bottomSheet.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Opens the saved bank image full screen, passing the base URL and the file name as separate
     * extras. The userModel is the one captured when the views were set up.
     */
    private void onPreviewClicked(UserModel userModel, View view) {

        if (MyApp.isNewSecond()) {
            Intent intent = new Intent(context, FullImageActivity.class);
            intent.putExtra("imageBase", MyApp.imageBase + MyApp.documentsPath);
            intent.putExtra("imageName", userModel.getBankAccImg());
            startActivity(intent);
        }
    }

    /**
     * Uses whichever host activity is set. A shown rationale simply continues the request. When
     * all permissions are granted, the host is told that the next picked image is the bank image,
     * and the source chooser opens. When any permission is permanently denied, a dialog offers the
     * settings screen. The two checks are independent.
     */
    private void onFileChooseClicked(View view) {


        Dexter.withActivity(updateKycActivity == null ?
                instantKycActivity :
                updateKycActivity)
                .withPermissions(permissions)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            if (updateKycActivity != null) {
                                // The host flags route the picker result to this dialog and not to
                                // another image request handled by the same activity.
                                updateKycActivity.otherImageRequested = false;
                                updateKycActivity.bankImageRequested = true;
                            } else {
                                instantKycActivity.otherImageRequested = false;
                                instantKycActivity.bankImageRequested = true;
                            }
                            chooseImageSource();
                        }
                        // check for permanent denial of any permission
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            // show alert dialog navigating to Settings
                            Logger.debug("TAG", "onPermissionsChecked: ");
                            showPermissionDialog();
                        }
                    }
                })
                .onSameThread()
                .check();
    }

    private void chooseImageSource() {
        showImageOptions();
    }

    /**
     * Lets the user pick camera or gallery, and each choice starts the picker with its own option
     * value.
     */
    private void showImageOptions() {
        ImagePickerActivity.showImagePickerOptions(context, new ImagePickerActivity.ImagePickerCallback() {
            @Override
            public void onCameraSelected() {
                openCamera();
            }

            @Override
            public void onGallerySelected() {
                openGallery();
            }
        });
    }

    /**
     * Clears the host's bank-image flag before dismissing, so a late picker result is not taken as
     * a bank image.
     */
    private void onCloseClicked(View view) {
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            if (updateKycActivity != null) {
                updateKycActivity.bankImageRequested = false;
            } else {
                instantKycActivity.bankImageRequested = false;
            }
            bottomSheetDialog.dismiss();
        }
    }

    /**
     * Both the MyApp.isNewCheck() gate and validation must pass; because of the short-circuit, no
     * validation message appears while the gate is false.
     */
    private void onSubmitClicked(View view) {
        if (MyApp.isNewCheck() && validateFields()) {
            submitBankDetails();

        }
    }

    private void showPermissionDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        // The positive button closes this alert and opens the system app-details screen, where
        // permanently denied permissions can be granted.
        builder.setPositiveButton("GOTO SETTINGS", (dialog, which) -> onSettingsClicked(dialog, which));
        builder.setNegativeButton("Cancel", (dialog, which) -> onCancelClicked(dialog, which));
        builder.show();
    }

    private void onSettingsClicked(DialogInterface dialog, int which) {
        dialog.cancel();
        openAppSettings();
    }

    private static void onCancelClicked(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Option 0 requests the camera; the picked bitmap is capped at 1000 by 1000 with a free aspect
     * ratio.
     */
    private void openCamera() {

        Intent intent = new Intent(context, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 0);
        intent.putExtra("lock_aspect_ratio", false);
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);
        ((Activity) context).startActivityForResult(intent, 200);


    }

    /**
     * Same as openCamera except that option 1 requests the gallery.
     */
    private void openGallery() {

        Intent intent = new Intent(context, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 1);
        intent.putExtra("lock_aspect_ratio", false);
        intent.putExtra("set_bitmap_max_width_height", true);
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);
        ((Activity) context).startActivityForResult(intent, 200);

    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        // Started from the fragment with code 101, which onActivityResult does not branch on.
        startActivityForResult(intent, 101);
    }

    /**
     * Sends the picked file as a multipart field "acc_image" with the user id. It runs as soon as
     * a file passes the size check, before submit, so the server holds the image before the
     * details are posted.
     */
    private void uploadImage() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", session.getUser().getUserId());
        Logger.debug("TAG", "sendImage: " + params.toString());

        ApiResponseHandler.uploadFile(context,
                true,
                ApiManager.UPLOAD_BANK_IMAGE,
                params,
                imageFile, "acc_image",
                new ResponseListener() {
                    @Override
                    public void onItem(JSONObject jsonObject, int requestCode) {
                        // On success the server's "msg" holds the stored image name, which is
                        // saved on the session user so that preview and later screens can build
                        // its URL.
                        if (jsonObject.optBoolean("status")) {
                            chooseFileText.setText("Selected");
                            Logger.debug("TAG", "onSuccessResult: " + jsonObject.toString());
                            UserModel userModel = session.getUser();
                            userModel.setBankAccImg(jsonObject.optString("msg"));
                            imagePath = MyApp.imageBase + MyApp.documentsPath +
                                    jsonObject.optString("msg");

                            session.saveUser(userModel);
                            previewText.setVisibility(View.VISIBLE);
                            showSuccessMessage("Image Successfully Uploaded.");

                            // Clears the picker's cached files once the upload has succeeded.
                            ImagePickerActivity.clearCache(context);

                        } else {
                            chooseFileText.setText("Select");
                            // Clearing the file makes validateFields block submit until a
                            // different image uploads.
                            imageFile = null;
                            showErrorMessage("Could not upload this image, Please try with different image.");
                        }
                    }

                    @Override
                    public void onStatus(String message, int requestCode) {
                        // A transport-level failure is only logged: the label and imageFile keep
                        // their current values.
                        Logger.debug("TAG", "onFailureResult: ");
                    }
                });
    }

    /**
     * Needs bottomSheetDialog to be set already for the dismiss listener, which is why
     * onCreateDialog calls it last.
     */
    private void setupViews(View view) {

        context = getActivity();

        // Any host that is not an UpdateKYCActivity is cast to InstantKycActivity, and that cast
        // throws for any other activity type.
        if (context instanceof UpdateKYCActivity) {
            updateKycActivity = (UpdateKYCActivity) context;
        } else {
            instantKycActivity = (InstantKycActivity) context;
        }
        ImageView imgClose = view.findViewById(R.id.imgClose);
        accountNumberInput = view.findViewById(R.id.bank_acc_number);
        ifscInput = view.findViewById(R.id.bank_ifsc);
        chooseFileText = view.findViewById(R.id.btnFileChoose);

        bankNameInput = view.findViewById(R.id.bank_name);
        submitButton = view.findViewById(R.id.btnSubmit);
        previewText = view.findViewById(R.id.btnPreview);


        UserModel userModel = session.getUser();
        if (!TextUtils.isEmpty(userModel.getBankAccImg())) {
            previewText.setVisibility(View.VISIBLE);
        } else {
            previewText.setVisibility(View.GONE);
        }


        // Statuses are matched ignoring case, so the "Inreview" written by submit selects this
        // branch. "inreview" locks the form with submit visible but disabled, "reject" fills the
        // form and leaves it editable for resubmission, and "approve" locks it and hides submit.
        // Any other status, such as none yet, leaves the fields empty and as the layout defines
        // them.
        if ("inreview".equalsIgnoreCase(userModel.getBankStatus())) {

            accountNumberInput.setText(userModel.getBankAccNo());
            ifscInput.setText(userModel.getBankIfscNo());
            bankNameInput.setText(userModel.getBankName());
            submitButton.setEnabled(false);
            submitButton.setVisibility(View.VISIBLE);
            accountNumberInput.setEnabled(false);
            chooseFileText.setEnabled(false);
            chooseFileText.setText("Select");
            ifscInput.setEnabled(false);
            bankNameInput.setEnabled(false);
            imagePath = MyApp.imageBase + MyApp.documentsPath + userModel.getBankAccImg();

        } else if ("reject".equalsIgnoreCase(userModel.getBankStatus())) {

            accountNumberInput.setText(userModel.getBankAccNo());
            ifscInput.setText(userModel.getBankIfscNo());
            bankNameInput.setText(userModel.getBankName());
            submitButton.setEnabled(true);
            submitButton.setVisibility(View.VISIBLE);
            accountNumberInput.setEnabled(true);
            chooseFileText.setEnabled(true);
            chooseFileText.setText("Select");
            ifscInput.setEnabled(true);
            bankNameInput.setEnabled(true);

            imagePath = MyApp.imageBase + MyApp.documentsPath + userModel.getBankAccImg();

        } else if ("approve".equalsIgnoreCase(userModel.getBankStatus())) {

            accountNumberInput.setText(userModel.getBankAccNo());
            ifscInput.setText(userModel.getBankIfscNo());
            bankNameInput.setText(userModel.getBankName());
            submitButton.setEnabled(false);
            submitButton.setVisibility(View.GONE);
            accountNumberInput.setEnabled(false);
            chooseFileText.setEnabled(false);
            chooseFileText.setText("Selected");
            ifscInput.setEnabled(false);
            bankNameInput.setEnabled(false);
            imagePath = MyApp.imageBase + MyApp.documentsPath + userModel.getBankAccImg();

        }

        previewText.setOnClickListener(view1 -> onPreviewClicked(userModel, view1));

        chooseFileText.setOnClickListener(view12 -> onFileChooseClicked(view12));
        imgClose.setOnClickListener(view13 -> onCloseClicked(view13));
        // Resets the host's bank-image flag however the dialog closes, covering back press and
        // swipe as well as the close icon.
        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (updateKycActivity != null) {
                    updateKycActivity.bankImageRequested = false;
                } else {
                    instantKycActivity.bankImageRequested = false;
                }
            }
        });
        submitButton.setOnClickListener(view14 -> onSubmitClicked(view14));

    }

    /**
     * Sends the trimmed field values with the status "Inreview". The image is not part of this
     * request because uploadImage has already stored it.
     */
    private void submitBankDetails() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_id", session.getUser().getUserId());
            jsonObject.put("bank_ifsc_no", getTrimmedText(ifscInput));
            jsonObject.put("bank_acc_no", getTrimmedText(accountNumberInput));
            jsonObject.put("bank_name", getTrimmedText(bankNameInput));
            jsonObject.put("bank_acc_status", "Inreview");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiResponseHandler.postJson(context, true, ApiManager.UPDATE_BANK_DETAILS,
                jsonObject, new ResponseListener() {
                    @Override
                    public void onItem(JSONObject jsonObject, int requestCode) {

                        if (jsonObject.optBoolean("status")) {

                            // The session copy is updated only after the server accepts the
                            // details, so the next setupViews call opens in the locked "inreview"
                            // state.
                            UserModel userModel = session.getUser();
                            userModel.setBankIfscNo(getTrimmedText(ifscInput));
                            userModel.setBankAccNo(getTrimmedText(accountNumberInput));
                            userModel.setBankName(getTrimmedText(bankNameInput));
                            userModel.setBankStatus("Inreview");
                            session.saveUser(userModel);

                            previewText.setVisibility(View.VISIBLE);
                            // Fields are refilled from the saved user and locked, which matches
                            // what setupViews shows for an in-review status.
                            accountNumberInput.setText(session.getUser().getBankAccNo());
                            ifscInput.setText(session.getUser().getBankIfscNo());
                            bankNameInput.setText(session.getUser().getBankName());
                            submitButton.setEnabled(false);
                            chooseFileText.setEnabled(false);
                            accountNumberInput.setEnabled(false);
                            ifscInput.setEnabled(false);
                            bankNameInput.setEnabled(false);
                            imagePath = MyApp.imageBase + MyApp.documentsPath + session.getUser().getBankAccImg();
                            if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                                bottomSheetDialog.dismiss();
                            }

                        } else {
                            // The server's "msg" text is shown as the error.
                            showErrorMessage(jsonObject.optString("msg"));
                        }
                    }

                    @Override
                    public void onStatus(String message, int requestCode) {
                    }
                });
    }


    /**
     * Returns "" for a null field, so the callers' string checks need no null handling.
     */
    public String getTrimmedText(EditText textInputEditText) {
        if (textInputEditText != null) {
            return textInputEditText.getText().toString().trim();
        }
        return "";
    }

    /**
     * Anchors the snackbar to the dialog's content view so it shows above the sheet. It is moved
     * to the top with a 100-pixel margin and tinted green.
     */
    public void showSuccessMessage(String msg) {
        Snackbar snackbar = Snackbar.make(bottomSheetDialog.findViewById(android.R.id.content),
                msg, Snackbar.LENGTH_LONG);
        View view = snackbar.getView();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.gravity = Gravity.TOP;
        params.setMargins(0, 100, 0, 0);
        view.setLayoutParams(params);
        snackbar.setBackgroundTint(ContextCompat.getColor(requireContext(), R.color.green));
        snackbar.show();
    }

    /**
     * Same placement as showSuccessMessage but tinted yellow_dark for errors.
     */
    public void showErrorMessage(String msg) {
        Snackbar snackbar = Snackbar.make(bottomSheetDialog.findViewById(android.R.id.content),
                msg, Snackbar.LENGTH_LONG);
        View view = snackbar.getView();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.gravity = Gravity.TOP;
        params.setMargins(0, 100, 0, 0);
        view.setLayoutParams(params);
        snackbar.setBackgroundTint(ContextCompat.getColor(requireContext(), R.color.yellow_dark));
        snackbar.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result from the image picker
        if (requestCode == 200) {
            if (updateKycActivity != null) {

                if (resultCode == Activity.RESULT_OK && ((UpdateKYCActivity) context).bankImageRequested) {
                    // The picker returns the chosen image as a Uri extra named "path", which
                    // FileUtils turns into a File.
                    Uri imagePath = data.getParcelableExtra("path");
                    try {
                        imageFile = FileUtils.getFileFromUri(context, imagePath);
                        long fileSizeInKB = imageFile.length() / 1024;
                        long fileSizeInMB = fileSizeInKB / 1024;

                        Logger.debug("filse", "fileSizeInMB: " + fileSizeInMB + "   fileSizeInKB:" + fileSizeInKB);

                        if (fileSizeInMB <= 2) {
                            uploadImage();
                        } else {
                            // Unlike the launcher callback above, this path also clears imageFile
                            // when the file is too large.
                            imageFile = null;
                            showErrorMessage("Choose Max 2 MB file size");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {

                if (resultCode == Activity.RESULT_OK && ((InstantKycActivity) context).bankImageRequested) {
                    Uri imagePath = data.getParcelableExtra("path");
                    try {
                        imageFile = FileUtils.getFileFromUri(context, imagePath);
                        long fileSizeInKB = imageFile.length() / 1024;
                        long fileSizeInMB = fileSizeInKB / 1024;
                        Logger.debug("filse", "fileSizeInMB: " + fileSizeInMB + "   fileSizeInKB:" + fileSizeInKB);

                        if (fileSizeInMB <= 2) {
                            uploadImage();
                        } else {
                            imageFile = null;
                            showErrorMessage("Choose Max 2 MB file size");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Code 1234 resumes the flow as if permissions had just been granted: it sets the host
        // flags and reopens the source chooser.
        if (requestCode == 1234) {
            if (updateKycActivity != null) {
                updateKycActivity.otherImageRequested = false;
                updateKycActivity.bankImageRequested = true;
            } else {
                instantKycActivity.otherImageRequested = false;
                instantKycActivity.bankImageRequested = true;
            }
            chooseImageSource();
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement DismissListener fails here at attach time rather than
        // later, when the dialog closes.
        if (context instanceof DismissListener) {
            listener = (DismissListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement ItemClickListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The base sheet dialog is kept in a field because close, submit, the snackbars and the
        // dismiss listener all use it.
        bottomSheetDialog = (com.google.android.material.bottomsheet.BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialogView = View.inflate(getContext(), R.layout.bank_dialog, null);
        bottomSheetDialog.setContentView(dialogView);

        // From Android 13 onward, media access uses the granular READ_MEDIA permissions; older
        // versions use the storage permissions. Camera is in both sets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = mediaPermissions;
        } else {
            permissions = legacyPermissions;
        }

        bottomSheetDialog.setOnShowListener(dialog -> expandBottomSheet(dialog));
        setupViews(dialogView);

        return bottomSheetDialog;
    }

    public interface DismissListener {
        void onDismissed();
    }

    /**
     * Runs on every dismissal, after the base class handling, so the host can refresh once the
     * sheet is gone.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismissed();
        }
    }
}
