/*
 * Shows the user's winnings balance above a tab pager of payout methods, and carries a location
 * check that blocks users in listed regions. onViewReady builds the tab labels, and the adapter
 * re-reads the same "Yes" flag, so labels and pages stay matched by position. The location check
 * is a chain of methods. The permission dialog either requests fine location through Dexter or
 * opens app settings. checkGpsAndFetch then asks for GPS or takes a location fix, and each fix,
 * one-shot or repeating, goes through checkRestrictedRegion. There it is reverse-geocoded, and a
 * blocking dialog whose OK calls navigateCustom appears at most once.
 */
package app.trading;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.OnTokenCanceledListener;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.lannoza.R;
import com.lannoza.session.MyApp;

import app.base.BaseContentFragment;
import app.util.AppUtils;
import app.util.Logger;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WithdrawFragment extends BaseContentFragment {

    public TextView winningBalText;
    /**
     * Kept in step with the stored user's balance string in onViewReady and setWinningBalance.
     */
    float winningBal=0;

    WithdrawPagerAdapter pagerAdapter;
    TabLayout tabLayout;
    ViewPager2 viewPager;

    /**
     * Tab labels indexed by pager position; their count must equal getItemCount, or the mediator's
     * get(position) would go out of range.
     */
    private final List<String> paymentModes = new ArrayList<>();
    /**
     * The pattern asks for at least two integer digits and two decimals, so with standard
     * DecimalFormat rules 5.5 shows as 05.50.
     */
    DecimalFormat amountFormat = AppUtils.createDecimalFormat("00.00");

    /**
     * Both the one-shot fetch and the repeating callback call checkRestrictedRegion, so this flag
     * keeps the restriction dialog to one per fragment instance.
     */
    private boolean dialogShown = false;

   AlertDialog.Builder locationDialogBuilder;


    FusedLocationProviderClient locationClient;
    /**
     * Kept so it can be unregistered in onDestroy and before a new callback is registered.
     */
    private LocationCallback locationCallback;

    @Override
    public void initContent() {


    }

    @Override
    public void onViewReady(View root) {
        tabLayout = root.findViewById(R.id.withdraw_tablayout);
        viewPager = root.findViewById(R.id.withdraw_pager);
        winningBalText = root.findViewById(R.id.total_winning_bal);
        locationClient = LocationServices.getFusedLocationProviderClient(context);

        paymentModes.add("Bank Transfer");

        // Only the exact text "Yes" (any case) adds the second tab and shows the tab strip;
        // otherwise there is a single bank page and the strip is hidden.
        if(prefs.getUpdateModel().getPaytmEnabled().equalsIgnoreCase("Yes")) {
            paymentModes.add("Paytm Wallet");
            tabLayout.setVisibility(View.VISIBLE);
        }else{
            tabLayout.setVisibility(View.GONE);

        }

        pagerAdapter = new WithdrawPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        // Labels each tab from paymentModes by position; attach must come after the adapter is
        // set.
        new TabLayoutMediator(tabLayout, viewPager,
                (tab, position) -> tab.setText(paymentModes.get(position))
        ).attach();

        // Pages can still be switched by tapping the tabs.
        viewPager.setUserInputEnabled(false); // Disable manual swipe

        winningBal = AppUtils.parseFloatSafe(prefs.getUser().getWinBal());
        winningBalText.setText(context.getResources().getString(R.string.rs) + amountFormat.format(winningBal));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_withdraw, container, false);

        setUpBaseView(view);
        setupToolbar(view, "Withdraw", true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MyApp.logScreenView(WithdrawFragment.class, "Withdraw", context);
    }

    @Override
    public void onDestroy() {
        // Stops repeating updates so the callback cannot fire after the fragment is destroyed and
        // touch its context or activity.
        if (locationClient != null && locationCallback != null) {
            locationClient.removeLocationUpdates(locationCallback);
            locationCallback = null;
        }
        super.onDestroy();
    }

    /**
     * Writes the new balance back to prefs as a string (150.0f is stored as "150.0") and refreshes
     * the displayed amount.
     */
    public void setWinningBalance(float winning_bal) {
        prefs.getUser().setWinBal(winning_bal+"");
        winningBal = winning_bal;
        Logger.debug("resp","winning_bal : "+winning_bal);
        winningBalText.setText(context.getResources().getString(R.string.rs) + amountFormat.format(winning_bal));
    }

    public class WithdrawPagerAdapter extends FragmentStateAdapter {
        public WithdrawPagerAdapter(Fragment fragment) {
            super(fragment);
        }

        /**
         * With the flag on, position 0 is the bank page and 1 the wallet page; with it off, every
         * position gets the bank page.
         */
        @Override
        public Fragment createFragment(int position) {
            if(prefs.getUpdateModel().getPaytmEnabled().equalsIgnoreCase("Yes")){
                if (position == 0) return new BankTransferFragment();
                if (position == 1) return new PaytmWalletFragment();
            }else{
                return new BankTransferFragment();
            }

            return null;
        }

        @Override
        public int getItemCount() {
            // Must agree with the labels added to paymentModes in onViewReady.
            if(prefs.getUpdateModel().getPaytmEnabled().equalsIgnoreCase("Yes")){
                return 2; // Bank + Paytm
            }else{
                return 1; // Bank only
            }
        }
    }

    /**
     * Runs when the user returns from the app details screen: if fine location is still missing,
     * the dialog reopens in its settings mode; otherwise the GPS check continues.
     */
    ActivityResultLauncher<Intent> appSettingsLauncher =
            registerForActivityResult(new StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Check permission
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        showLocationPermissionDialog(true);
                    } else {
                        checkGpsAndFetch();
                    }


                }
            });

    /**
     * Re-runs the GPS check after the location settings screen closes, so the Enable dialog
     * reappears while GPS is still off.
     */
    ActivityResultLauncher<Intent> locationSettingsLauncher =
            registerForActivityResult(new StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    checkGpsAndFetch();

                }
            });

    public void showEnableGpsDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Not cancelable, so the only way out is the Enable button.
        builder.setCancelable(false);
        builder.setTitle("Enable GPS");
        builder.setMessage("To continue deposit, we need to ensure that you're not from a restricted state.")
                .setPositiveButton("Enable", this::openLocationSettings);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * denied=true makes the button open the app's settings page, while false makes it start a
     * runtime permission request.
     */
    public void showLocationPermissionDialog(boolean denied) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle("Allow location permission");
        builder.setMessage("To continue deposit, we need to ensure that you're not from a restricted state.")
                .setPositiveButton("Allow", (dialog, which) -> onPermissionDialogAction(denied, dialog, which));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void checkRestrictedRegion(LatLng latLng) {
        String countryname, adminArea;

        // English locale keeps country and state names in English for the string comparisons
        // below; getFromLocation runs synchronously on the calling thread.
        Geocoder gcd = new Geocoder(context, Locale.ENGLISH);
        List<Address> addresses;
        try {
            addresses = gcd.getFromLocation(latLng.latitude, latLng.longitude, 1);
            // With no address found, no check is made and no dialog appears.
            if (addresses == null || addresses.isEmpty()) return;

            countryname = addresses.get(0).getCountryName();
            adminArea = addresses.get(0).getAdminArea();
            // A null admin area becomes "" so the equalsIgnoreCase calls below do not throw.
            if (adminArea == null) adminArea = "";

            System.out.println(countryname + "  " + adminArea);

            // In India only the listed states are blocked; any other country is blocked outright.
            if (countryname.equalsIgnoreCase("India")) {

                if (adminArea.equalsIgnoreCase("Andhra Pradesh") || adminArea.equalsIgnoreCase("Telangana")
                        || adminArea.equalsIgnoreCase("Odisha") || adminArea.equalsIgnoreCase("Assam")
                        || adminArea.equalsIgnoreCase("Nagaland") || adminArea.equalsIgnoreCase("Meghalaya")) {

                    locationDialogBuilder = new AlertDialog.Builder(context);
                    locationDialogBuilder.setCancelable(false);
                    locationDialogBuilder.setMessage("Currently the fantasy service are not provided in your state (Restricted States Andhra Pradesh, Assam, Nagaland, Odisha, Sikkim or Telangana)").setPositiveButton("OK", this::onRestrictedDialogOk);
                    // Skips showing when a dialog was already shown or the activity is finishing,
                    // since a dialog cannot attach to a finishing window.
                    if (!dialogShown && !requireActivity().isFinishing()) {
                        dialogShown = true;
                        AlertDialog alert = locationDialogBuilder.create();
                        alert.show();
                    }

                }
            } else {
                locationDialogBuilder = new AlertDialog.Builder(context);
                locationDialogBuilder.setCancelable(false);
                locationDialogBuilder.setMessage("Currently the fantasy service are not provided in your country").setPositiveButton("OK", this::onCountryDialogOk);
                if (!dialogShown && !requireActivity().isFinishing()) {
                    dialogShown = true;
                    AlertDialog alert = locationDialogBuilder.create();
                    alert.show();
                }
            }
        } catch (IOException ignored) {
        }
    }

    public void fetchCurrentLocation() {

        // Either fine or coarse permission is enough for the one-shot fix.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // Requests a single current fix with a token that never reports cancellation; the
            // success listener is scoped to the activity, so it is dropped when the activity
            // stops.
            locationClient.getCurrentLocation(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY, new CancellationToken() {
                        @Override
                        public boolean isCancellationRequested() {
                            return false;
                        }

                        @Override
                        public CancellationToken onCanceledRequested(OnTokenCanceledListener onTokenCanceledListener) {
                            return null;
                        }
                    })
                    .addOnSuccessListener((Activity) context, this::onLastLocation);
        }

    }

    private void openLocationSettings(DialogInterface dialog, int which) {
        dialog.dismiss();
        locationSettingsLauncher.launch(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    private void onLastLocation(Location location) {
        // The fix can be null when no location is available, in which case the region check is
        // skipped.
        if (location != null) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            Logger.debug("resp", "MyLocation1: " + latLng.latitude + "  " + latLng.longitude);
            checkRestrictedRegion(latLng);

        }
    }

    private void onPermissionDialogAction(boolean openSettings, DialogInterface dialog, int which) {
        dialog.dismiss();
        // openSettings carries the dialog's denied flag: after a denial the user must grant
        // permission from the app settings page.
        if (openSettings) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            appSettingsLauncher.launch(intent);
        } else {
            requestLocationPermission();
        }
    }

    private void requestLocationPermission() {
        Dexter.withContext(context)
                .withPermission(Manifest.permission.ACCESS_FINE_LOCATION).withListener(new PermissionListener() {

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        Logger.debug("TAG", "onPermissionsChecked: ");
                        showLocationPermissionDialog(true);
                    }

                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        Logger.debug("TAG", "onPermissionsChecked: ");

                        // Repeating high-accuracy updates every 36000 ms (36 s); a max wait of 500
                        // ms, shorter than the interval, means fixes are not batched.
                        LocationRequest locationRequest = LocationRequest.create()
                                .setInterval(36000)
                                .setFastestInterval(36000)
                                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                                .setMaxWaitTime(500);

                        // Removes any earlier callback so repeated grants do not stack several
                        // update subscriptions.
                        if (locationCallback != null) locationClient.removeLocationUpdates(locationCallback);
                        locationCallback = createLocationCallback();
                        // Updates are delivered on the looper of the thread running this callback.
                        locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                        // Also checks GPS and takes a one-shot fix, so the region check does not
                        // wait for the first repeating update.
                        checkGpsAndFetch();

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    private LocationCallback createLocationCallback() {
        return new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                List<Location> location_list = locationResult.getLocations();
                // An empty batch is ignored; otherwise only the newest fix is checked.
                if (location_list.size() > 0) {
                    //The last location in the list is the newest
                    Location location = location_list.get(location_list.size() - 1);
                    LatLng latLng =  new LatLng(location.getLatitude(), location.getLongitude());
                    Logger.debug("resp", "MyLocation1: " + latLng.latitude + "  " + latLng.longitude);
                    checkRestrictedRegion(latLng);
                }
            }
        };
    }

    /**
     * Only the GPS provider counts, so a device with network location alone is treated as having
     * location off.
     */
    private void checkGpsAndFetch() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (gpsEnabled) {
            fetchCurrentLocation();
        } else {
            showEnableGpsDialog();
        }

    }

    /**
     * Both restriction dialogs dismiss and then leave the screen through navigateCustom.
     */
    private void onRestrictedDialogOk(DialogInterface dialog, int id) {
        dialog.dismiss();
        navigateCustom();
    }

    private void onCountryDialogOk(DialogInterface dialog, int id) {
        dialog.dismiss();
        navigateCustom();

    }

}
