/*
 * Builds a bottom sheet listing, for each team in the join request's "team_array", its name and
 * the amount taken from each of five balances. The text is built once in onCreateView from the
 * JSON handed to the constructor and shown in the pass-detail layout. Nothing is fetched, so the
 * sheet shows only what the caller put in the request.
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

import org.json.JSONArray;
import org.json.JSONObject;

import app.session.SessionManager;

/** How a multi-team join's fee is split, team by team, over the wallet's balances. */
public class BreakTeamDialog extends BottomSheetDialogFragment {
    /**
     * Used only to read the rupee sign string, since the text is built from the caller's context.
     */
    private final Context context;
    private final JSONObject joinRequest;

    public BreakTeamDialog(Context context, JSONObject joinRequest, SessionManager prefs) {
        this.context = context;
        this.joinRequest = joinRequest;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pass_detail_dialog, container, false);
        String rs = context.getString(R.string.rs);
        StringBuilder text = new StringBuilder();
        JSONArray teams = joinRequest.optJSONArray("team_array");
        // The null check in the loop condition means a request without "team_array" gives an empty
        // sheet instead of a crash.
        for (int i = 0; teams != null && i < teams.length(); i++) {
            JSONObject team = teams.optJSONObject(i);
            // optString gives "" for a missing key, so a missing balance shows as a bare rupee
            // sign, and " (Pass)" is added only when "pass_id" is non-empty; for example a team
            // "T1" with pass_id "7" and deposit_bal "20" starts "T1 (Pass)" then "Deposit " plus
            // the rupee sign and "20". Each team ends in a blank line, and trim drops the one
            // after the last team.
            text.append(team.optString("team_name")).append(team.optString("pass_id").isEmpty() ? "" : " (Pass)")
                    .append("\nDeposit ").append(rs).append(team.optString("deposit_bal"))
                    .append("  Winning ").append(rs).append(team.optString("win_bal"))
                    .append("  Borrowed ").append(rs).append(team.optString("transfer_bal"))
                    .append("  Bonus ").append(rs).append(team.optString("bonus_bal"))
                    .append("  Coins ").append(rs).append(team.optString("enf_coins_bal")).append("\n\n");
        }
        ((TextView) view.findViewById(R.id.txtDetail)).setText(text.toString().trim());
        view.findViewById(R.id.imgClose).setOnClickListener(v -> dismiss());
        return view;
    }
}
