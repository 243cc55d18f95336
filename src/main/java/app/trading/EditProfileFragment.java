/*
 * Shows one profile picture at full size, loaded from a base path and an image name. These two
 * values are passed through the fragment's arguments Bundle, which the framework restores when it
 * recreates the fragment. The no-argument constructor exists for that recreation.
 */
package app.trading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannoza.R;

import app.base.BaseContentFragment;
import app.util.AppUtils;

/** The user's profile picture, full size (opened by tapping the picture on the profile). */
public class EditProfileFragment extends BaseContentFragment {

    public EditProfileFragment() {
    }

    public EditProfileFragment(String imageBasePath, String imageName) {
        Bundle args = new Bundle();
        args.putString("imageBase", imageBasePath);
        args.putString("imageName", imageName);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        setUpBaseView(view);
        setupToolbar(view, "Profile Picture", true);
        return view;
    }

    @Override
    public void onViewReady(View view) {
        // Missing arguments become empty strings, and the loader then falls back to the
        // placeholder drawable.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        AppUtils.loadImage(context, view.findViewById(R.id.full_img), args.getString("imageBase", ""),
                args.getString("imageName", ""), R.drawable.user_image_place);
    }

    @Override
    public void initContent() {
    }
}
