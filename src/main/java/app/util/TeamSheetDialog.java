/*
 * Shows a block of detail text in a bottom sheet that has a close button. The two-argument
 * constructor puts the text into the fragment's arguments, and onCreate reads it back from them.
 * As a result the text also reaches an instance that the system rebuilds through the empty
 * constructor.
 */
package app.util;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lannoza.R;

/** The details of a contest's entry-fee offer. */
public class TeamSheetDialog extends BottomSheetDialogFragment {
    private String details;

    public TeamSheetDialog() {
    }

    public TeamSheetDialog(Context context, String details) {
        this.details = details;
        Bundle args = new Bundle();
        args.putString("details", details);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws IllegalStateException when no arguments were ever set, as
        // happens when the empty constructor is called directly.
        details = requireArguments().getString("details");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pass_detail_dialog, container, false);
        ((TextView) view.findViewById(R.id.txtDetail)).setText(details);
        // Tapping the close icon dismisses the sheet. No result is passed back to whatever opened
        // it.
        view.findViewById(R.id.imgClose).setOnClickListener(v -> dismiss());
        return view;
    }
}
