/*
 * Shows and edits the signed-in user's profile. It fills the form and a completion percentage from
 * the UserModel held in prefs, loads follower and following counts, and posts name, email and team
 * name changes. A new picture goes from the edit button through a Dexter permission check and a
 * camera-or-gallery chooser to ImagePickerActivity via imagePickerLauncher. The result then passes
 * a 500 KB size check and a multipart upload, which stores the returned file name in prefs and
 * refreshes the HomeActivity header. Share builds a Firebase short dynamic link carrying the
 * invite code and sends it as text. The listeners set in initContent use views bound in
 * onViewReady, and the edit button uses the permission set chosen in onCreateView, so both must
 * run first.
 */
package app.trading;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.lannoza.R;
import com.lannoza.activity.HomeActivity;
import com.lannoza.activity.ImagePickerActivity;
import com.lannoza.activity.InstantKycActivity;
import com.lannoza.activity.UpdateKYCActivity;
import com.lannoza.api.ApiManager;
import com.lannoza.model.UserModel;
import com.lannoza.session.MyApp;

import de.hdodenhof.circleimageview.CircleImageView;

import androidx.activity.result.contract.ActivityResultContracts;

import app.api.ApiResponseHandler;
import app.api.ResponseListener;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import app.base.BaseContentFragment;

import app.util.AppConfig;
import app.util.AppUtils;
import app.util.FileUtils;
import app.util.FragmentNavigator;
import app.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends BaseContentFragment {
    /**
     * Permission set used below API 33 (TIRAMISU), where storage access still goes through the
     * external storage permissions; onCreateView picks between this array and mediaPermissions.
     */
    private static String[] legacyPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * Permission set used on API 33 and above, where the granular media permissions replace the
     * storage permissions.
     */
    private static String[] mediaPermissions = {Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.CAMERA};
    TextView completeNowView;
    TextView profileNameView;
    TextView profileTagView;
    TextView followersView;
    TextView followingView;
    TextView completionPercentView;
    ProgressBar progressBar;
    ImageView shareView;
    CircleImageView profileImageView;
    CircleImageView editButton;
    /**
     * Holds the picked file between the picker result and uploadImage, which sends it as the
     * upload part. It is reset to null when the file is over the size limit, so a rejected file is
     * never uploaded.
     */
    File imageFile;
    LinearLayout kycLayout;
    LinearLayout followingLayout;
    /**
     * Full URL of the uploaded picture, built from the image base, the user image path and the
     * file name saved after a successful upload.
     */
    String imageUrl;
    /**
     * Assigned in onCreateView from the SDK level and passed to Dexter when the edit button is
     * tapped.
     */
    private String[] permissions;
    EditText nameInput;
    EditText teamNameInput;
    EditText mobileInput;
    EditText emailInput;
    EditText dobInput;
    Button confirmButton;
    private int storageRequestCode = 1;
    private int cameraRequestCode = 2;

    String cacheDirPath = "/Android/data/com.lannoza/cache/";

    /**
     * Registered as a field initializer because AndroidX requires launchers to be registered
     * before the fragment is created. Both launchCamera and launchGallery deliver their results
     * here.
     */
    ActivityResultLauncher<Intent> imagePickerLauncher = registerForActivityResult(

            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // A cancelled or failed pick returns a different result code and is ignored,
                    // leaving the current picture and imageFile unchanged.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            // ImagePickerActivity returns the edited image as a Uri in the "path"
                            // extra, not as the intent's data.
                            Uri uri = data.getParcelableExtra("path");

                            try {

                                imageFile = FileUtils.getFileFromUri(context, uri);
                                long fileSizeInBytes = imageFile.length();
                                // Integer division truncates. For example, 512,999 bytes gives 500
                                // KB and passes the check, while 513,024 bytes gives 501 KB and is
                                // rejected.
                                long fileSizeInKB = fileSizeInBytes / 1024;
                                long fileSizeInMB = fileSizeInKB / 1024;
                                Logger.debug("filse", "fileSizeInMB: "+fileSizeInMB+"   fileSizeInKB:"+fileSizeInKB);
                                // The preview is shown and the upload started only for files of at
                                // most 500 KB.
                                if (fileSizeInKB <= 500) {
                                    // Update the image to the ImageView
                                    profileImageView.setImageURI(uri);
                                    uploadImage();
                                } else {
                                    // Clearing the field keeps the oversized file from being sent
                                    // by a later upload.
                                    imageFile = null;
                                    AppUtils.showWarningSnackbar(context, "Choose Max 500 KB file size");
                                }
                            } catch (IOException e) {
                                // A failed Uri-to-file conversion is only printed; no preview or
                                // upload happens.
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });

    /**
     * Uploads the selected profile image for the current user.
     */

    private void uploadImage() {

        // The only form field is the user id; the image itself is sent as the file part named
        // user_image.
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", prefs.getUser().getUserId());

        Logger.debug(TAG, "sendImage: " + params.toString());
        ResponseListener listener = new ResponseListener() {
            @Override
            public void onItem(JSONObject object, int requestCode) {
                // On success, the server's msg field carries the stored image file name, which is
                // written into the user model and persisted before the URLs are rebuilt.
                if (object.optBoolean("status")) {
                    Logger.debug(TAG, "onSuccessResult: " + object.toString());
                    UserModel userModel = prefs.getUser();
                    userModel.setUserImg(object.optString("msg"));
                    prefs.saveUser(userModel);
                    imageUrl = MyApp.imageBase + MyApp.userImagePath + prefs.getUser().getImageUrl();

                    AppUtils.showSuccessSnackbar(context, "Details Updated Successfully.");
                    // getActivity returns null once the fragment is detached, which can happen
                    // before the asynchronous response arrives, so the header refresh is guarded.
                    HomeActivity activity = (HomeActivity) getActivity();

                    if (activity != null) {
                        AppUtils.loadCircleImage(activity, activity.profileImage, MyApp.imageBase + MyApp.userImagePath,
                                prefs.getUser().getImageUrl(), R.drawable.user_image_place);
                        activity.profileName.setText(userModel.getName());
                    }
                    // The picker's cached copies are cleared only after a successful upload.
                    ImagePickerActivity.clearCache(context);
                }
            }

            @Override
            public void onStatus(String error, int requestCode) {
                // Upload failures are only logged and give the user no message.
                Logger.debug(TAG, "onFailureResult: ");
            }
        };
        // Sends params plus imageFile to UPLOAD_IMAGE; the listener above runs when the response
        // arrives.
        ApiResponseHandler.uploadFile(context, true, ApiManager.UPLOAD_IMAGE, params,
                imageFile, "user_image", listener);

    }

    /**
     * Posts the edited profile to UPDATE_PROFILE. It is called only from the confirm button after
     * validateInputs and the team name check pass. The local model is updated from the input
     * fields, not from the response body.
     */
    private void saveProfile() {

        JSONObject params = new JSONObject();
        try {
            params.put("user_id", prefs.getUser().getUserId());
            params.put("email_id", emailInput.getText().toString().trim());
            params.put("display_name", nameInput.getText().toString().trim());
            // The team name is sent even when changing it is not allowed; the local model only
            // takes it under the condition checked in onItem.
            params.put("user_team_name", getTrimmedText(teamNameInput).trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ResponseListener listener = new ResponseListener() {
            @Override
            public void onItem(JSONObject object, int requestCode) {
                // A false status shows the server's msg as an error and changes nothing locally.
                if (object.optBoolean("status")) {
                    Logger.debug(TAG, "onSuccessResult: " + object.toString());
                    UserModel userModel = prefs.getUser();
                    userModel.setEmailId(Objects.requireNonNull(emailInput.getText().toString().trim()));
                    userModel.setDisplayName(nameInput.getText().toString().trim());

                    // The team name can be committed only once. When changing it is allowed and
                    // the field is not blank, it is saved, the field is disabled and the flag is
                    // set to "No", so onViewReady will lock the field on later visits.
                    if (!TextUtils.isEmpty(userModel.getTeamNameChangeAllow()) && userModel.getTeamNameChangeAllow().equalsIgnoreCase("yes") && !getTrimmedText(teamNameInput).equals("")) {
                        teamNameInput.setEnabled(false);
                        userModel.setUserTeamName(getTrimmedText(teamNameInput).trim());
                        profileTagView.setText(getTrimmedText(teamNameInput).trim());
                        // The cast assumes the host is HomeActivity; the null check only guards
                        // the header view inside it.
                        if (((HomeActivity) context).profileTag != null)
                            ((HomeActivity) context).profileTag.setText(getTrimmedText(teamNameInput).trim());
                        userModel.setTeam_name_change_allow("No");
                    }

                    // Saved after both the name and email changes and the optional team name
                    // change, so one write persists everything.
                    prefs.saveUser(userModel);
                    AppUtils.showSuccessSnackbar(context, object.optString("msg"));
                    profileNameView.setText(nameInput.getText().toString());
                    if (((HomeActivity) context).profileName != null)
                        ((HomeActivity) context).profileName.setText(nameInput.getText().toString().trim());
                } else
                    AppUtils.showErrorSnackbar(context, object.optString("msg"));

            }

            @Override
            public void onStatus(String error, int requestCode) {

            }
        };
        ApiResponseHandler.postJson(context, true, ApiManager.UPDATE_PROFILE, params, listener);

    }

    /**
     * Called only after Dexter reports every requested permission granted.
     */
    private void triggerImagePicker() {
        showImagePicker();
    }

    /**
     * Option 0 asks ImagePickerActivity for a camera capture with a free aspect ratio, scaled down
     * to at most 1000 by 1000 pixels.
     */
    private void launchCamera() {
        Intent intent = new Intent(context, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 0);
        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", false);


        // image compression
        // setting maximum bitmap width and height
        intent.putExtra("set_bitmap_max_width_height", true);
        // Capping the bitmap size helps keep the result under the 500 KB check in the result
        // callback.
        intent.putExtra("max_width", 1000);
        intent.putExtra("max_height", 1000);

        imagePickerLauncher.launch(intent);
    }

    /**
     * Option 1 asks for a gallery pick cropped to a locked 1:1 square, with no bitmap size cap.
     */
    private void launchGallery() {
        Intent intent = new Intent(context, ImagePickerActivity.class);
        intent.putExtra("image_picker_option", 1);
        // setting aspect ratio
        intent.putExtra("lock_aspect_ratio", true);
        intent.putExtra("aspect_ratio_x", 1);
        intent.putExtra("aspect_ratio_Y", 1);

        imagePickerLauncher.launch(intent);
    }

    /**
     * Opens this app's details page in system settings, the only place permanently denied
     * permissions can be granted again.
     */
    private void openAppSettings() {

        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        // The result for request code 101 reaches onActivityResult, which only forwards it to
        // super.
        startActivityForResult(intent, 101);

    }

    /**
     * Builds the invite text from the short link and the user's invite code and hands it to a send
     * intent.
     */
    private void shareInvite(Uri shortLink) {
        String shareMessage = "Hey! Come join me on India's popular Fantasy & Gaming platform, FanArena - The Game Changer. Ready to play?" +
                "\n\n1. Download the FanArena app from here: "
                + shortLink
                + "\n2. Use my invite code " + prefs.getUser().getInviteCode() + "" +
                "\n3. Get ₹50 Rewards on successfull registration" +
                "\n4. Play and Win Real money" +
                "\n\nLet's Change the Game!";
        // The first intent is bound to one package; if that app is not installed, startActivity
        // throws ActivityNotFoundException and the catch block sends the same text without a
        // package so the system chooser can handle it.
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);


            // Prefer sharing through WhatsApp
            shareIntent.setPackage("com.whatsapp");

            shareIntent.setType("text/html");
            startActivity(shareIntent);

        } catch (android.content.ActivityNotFoundException e)   // If WhatsApp is not available, use generic share Intent
        {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            shareIntent.setType("text/html");
            startActivity(shareIntent);
        }
    }

    /**
     * Shows the camera-or-gallery choice and routes each option to the matching launcher method.
     */
    private void showImagePicker() {
        ImagePickerActivity.showImagePickerOptions(context, new ImagePickerActivity.ImagePickerCallback() {
            @Override
            public void onCameraSelected() {
                launchCamera();
            }

            @Override
            public void onGallerySelected() {
                launchGallery();
            }
        });
    }

    /**
     * Shown when any permission is permanently denied; the positive button closes the dialog and
     * opens app settings, and the negative button only closes it.
     */
    private void showSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openAppSettings();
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

    /**
     * Checks in order that the name is not blank, the email is not blank and the email is well
     * formed. Only the first failure shows a warning, and true is returned only when all three
     * pass.
     */
    private boolean validateInputs() {
        if (getTrimmedText(nameInput).equals(""))
            AppUtils.showWarningSnackbar(context, "Please Enter Name as on Aadhar Card.");
        else if (getTrimmedText(emailInput).equals(""))
            AppUtils.showWarningSnackbar(context, "Please Enter Email.");
        else if (isValidEmail(getTrimmedText(emailInput)))
            return true;
        else
            AppUtils.showWarningSnackbar(context, "Please Enter Valid Email.");
        return false;
    }

    /**
     * Attaches every click listener. Each one reads views bound in onViewReady and casts context
     * to the host activity type it needs.
     */
    @Override
    public void initContent() {
        followingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the other handlers here, the tap does nothing unless MyApp.isNewSecond()
                // returns true.
                if (MyApp.isNewSecond())
                    new FragmentNavigator().addFragment((FragmentActivity) context, R.id.fragment_container, new FollowersFragment(), getHomeText(43), FragmentNavigator.TransitionType.CUSTOM);
            }
        });
        profileImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.debug(TAG, "onClick: ");
                if (MyApp.isNewSecond()) {
                    hideKeyboard((Activity) context);
                    // The edit screen receives the image base path and the file name separately
                    // and is titled with HomeActivity tab text 36.
                    new FragmentNavigator().addFragment((FragmentActivity) context, R.id.fragment_container,
                            new EditProfileFragment(MyApp.imageBase + MyApp.userImagePath,
                                    prefs.getUser().getImageUrl()), ((HomeActivity) context).getTabTag(36), FragmentNavigator.TransitionType.CUSTOM);
                }
            }
        });
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApp.isNewSecond()) {
                    // The invite code is embedded as the ref_code query parameter of the deep
                    // link.
                    String link = "https://invite.example/?ref_code=" + prefs.getUser().getInviteCode();

                    // Link creation is asynchronous. Passing the activity scopes the listener to
                    // its lifecycle, and the share happens only in the completion callback.
                    FirebaseDynamicLinks.getInstance()
                            .createDynamicLink()
                            .setLink(Uri.parse(link))
                            .setDomainUriPrefix("")
                            .setIosParameters(new DynamicLink.IosParameters.Builder("")
                                    .setAppStoreId("YOUR_APP_STORE_ID")
                                    .setFallbackUrl(Uri.parse(""))
                                    .build())
                            .buildShortDynamicLink(ShortDynamicLink.Suffix.SHORT)
                            .addOnCompleteListener((Activity) context, task -> {
                                // The share runs only when the task succeeded and produced a short
                                // link; otherwise a warning is shown.
                                if (task.isSuccessful() && task.getResult().getShortLink() != null) {
                                    shareInvite(task.getResult().getShortLink());
                                } else {
                                    AppUtils.showWarningSnackbar(context, "Can't share this");
                                }
                            });
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                }
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the permission flow on every tap. Already granted permissions pass straight
                // through, so the picker opens without prompting.
                Dexter.withActivity((Activity) context).withPermissions(permissions).withListener(new MultiplePermissionsListener() {
                            @Override
                            public void onPermissionsChecked(MultiplePermissionsReport report) {
                                // The two checks are independent. A denial that is not permanent
                                // reaches neither branch and does nothing.
                                if (report.areAllPermissionsGranted()) {
                                    triggerImagePicker();
                                }

                                if (report.isAnyPermissionPermanentlyDenied()) {
                                    Logger.debug(TAG, "onPermissionsChecked: ");
                                    showSettingsDialog();
                                }

                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                                           PermissionToken token) {
                                // Continues straight to the system prompt without showing any
                                // rationale first.
                                token.continuePermissionRequest();
                            }
                        }).onSameThread()
                        .check();

            }
        });
        completeNowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // AppConfig.useInstantKyc chooses between the instant KYC screen and the manual
                // update screen.
                if (MyApp.isNewSecond())
                    startActivity(AppConfig.useInstantKyc ? new Intent(context, InstantKycActivity.class) : new Intent(context, UpdateKYCActivity.class));
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Short-circuiting means validation warnings appear only when MyApp.isNewSecond()
                // returns true.
                if (MyApp.isNewSecond() && validateInputs()) {
                    UserModel userModel = prefs.getUser();
                    // A blank team name blocks saving only while changing the team name is still
                    // allowed; otherwise the save proceeds.
                    if (!TextUtils.isEmpty(userModel.getTeamNameChangeAllow()) && userModel.getTeamNameChangeAllow().equalsIgnoreCase("yes") && getTrimmedText(teamNameInput).equals(""))
                        AppUtils.showWarningSnackbar(context, "Please Enter Team Name.");
                    else
                        saveProfile();
                }
            }
        });
    }

    /**
     * Binds every view, fills the form and completion bar from the stored user, then requests the
     * follower counts.
     */
    @Override
    public void onViewReady(View view) {
        nameInput = view.findViewById(R.id.name_as_aadhar);
        teamNameInput = view.findViewById(R.id.team_name);
        mobileInput = view.findViewById(R.id.mobile_number);
        emailInput = view.findViewById(R.id.email);
        dobInput = view.findViewById(R.id.dob);
        confirmButton = view.findViewById(R.id.confirm);
        completeNowView = view.findViewById(R.id.complete_now);
        profileNameView = view.findViewById(R.id.profile_name);
        profileTagView = view.findViewById(R.id.profile_tag);
        followersView = view.findViewById(R.id.followers);
        followingView = view.findViewById(R.id.following);
        completionPercentView = view.findViewById(R.id.completed_your_profile_per);
        progressBar = view.findViewById(R.id.profile_progress);
        shareView = view.findViewById(R.id.share);
        editButton = view.findViewById(R.id.edit_btn);
        profileImageView = view.findViewById(R.id.profile_img);
        kycLayout = view.findViewById(R.id.profile_kyc);
        followingLayout = view.findViewById(R.id.following_follower);

        UserModel userModel = prefs.getUser();
        // When no user is stored, the form and completion bar are left at their layout defaults.
        if (userModel != null) {
            AppUtils.loadCircleImage(context, profileImageView, MyApp.imageBase +
                    MyApp.userImagePath, userModel.getImageUrl(), R.drawable.user_image_place);
            // Completion starts at 40 and adds 25 for an approved bank, 25 for an approved PAN and
            // 10 for a non-empty image, so the total ranges from 40 to 100. For example, an
            // approved bank and an image with a pending PAN give 40 + 25 + 10 = 75.
            int percent = 40;
            // Status values are lowercased before the comparison, so "Approve" and "APPROVE" also
            // count.
            if (!TextUtils.isEmpty(userModel.getBankStatus()) && userModel.getBankStatus().toLowerCase().equals("approve")) {
                Logger.debug(TAG, "initControl: bank");
                percent = percent + 25;
            }
            if (!TextUtils.isEmpty(userModel.getPanStatus()) && userModel.getPanStatus().toLowerCase().equals("approve")) {
                Logger.debug(TAG, "initControl: pan");
                percent = percent + 25;
            }
            if (!TextUtils.isEmpty(userModel.getImageUrl()) && !userModel.getImageUrl().toLowerCase().equals("")) {
                Logger.debug(TAG, "initControl: img");
                percent = percent + 10;
            }

            // The bar shows the same number as the label below it.
            progressBar.setProgress(percent);
            Logger.debug(TAG, "initControl: " + percent);
            completionPercentView.setText("Completed your profile" + " (" + percent + "%)");


            nameInput.setText(userModel.getName());
            teamNameInput.setText(userModel.getTeamName());
            mobileInput.setText(userModel.getMobile());
            emailInput.setText(userModel.getEmail());
            dobInput.setText(userModel.getDob());
            profileNameView.setText(userModel.getName());
            profileTagView.setText("@" + userModel.getTeamName());
            // The team name is editable only while the change flag is "yes", compared ignoring
            // case; the mobile number and date of birth are always read-only here.
            teamNameInput.setEnabled(!TextUtils.isEmpty(userModel.getTeamNameChangeAllow()) && userModel.getTeamNameChangeAllow().equalsIgnoreCase("yes"));
            mobileInput.setEnabled(false);
            dobInput.setEnabled(false);

            // The KYC prompt is hidden only when both PAN and bank are approved; otherwise it
            // keeps its layout visibility.
            if (!TextUtils.isEmpty(userModel.getPanStatus()) && userModel.getPanStatus().toLowerCase().equals("approve")
                    && !TextUtils.isEmpty(userModel.getBankStatus()) && userModel.getBankStatus().toLowerCase().equals("approve"))
                kycLayout.setVisibility(View.GONE);
        }

        // Called even when no user is stored.
        fetchFollowerCount();
    }

    /**
     * Posts the user id to FOLLOWER_COUNT and writes both counts into the header when the response
     * arrives.
     */
    public void fetchFollowerCount() {

            JSONObject mainObject = new JSONObject();
            try {
                mainObject.put("user_id", prefs.getUser().getUserId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Logger.debug(TAG, mainObject.toString());
            ApiResponseHandler.postJson(context, true, ApiManager.FOLLOWER_COUNT, mainObject, new ResponseListener() {
                @Override
                public void onItem(JSONObject object, int requestCode) {
                    Logger.debug("TAG", "GET_FOLLOWER_COUNT: " + object.toString());
                    if (object.optBoolean("status")) {
                        JSONObject data = object.optJSONObject("data");
                        // The counts arrive as strings and are shortened for display by
                        // AppUtils.formatCompactNumber.
                        followersView.setText(AppUtils.formatCompactNumber(context, data.optString("follower_cnt")));
                        followingView.setText(AppUtils.formatCompactNumber(context, data.optString("follow_cnt")));
                    } else
                        AppUtils.showErrorSnackbar(context, object.optString("msg"));
                }

                @Override
                public void onStatus(String error, int requestCode) {

                }
            });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // Picks the permission set before any listener can use it: media permissions on API 33 and
        // above, storage permissions below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            permissions = mediaPermissions;
        else
            permissions = legacyPermissions;

        // Base view setup runs before the toolbar is configured with the "Profile" title.
        setUpBaseView(view);
        setupToolbar(view, "Profile", true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs a screen view named "User Profile" each time the fragment resumes, not just on
        // first display.
        MyApp.logScreenView(ProfileFragment.class, "User Profile", context);
    }

}
