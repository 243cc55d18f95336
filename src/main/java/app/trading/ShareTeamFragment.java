/*
 * Lets a user share one of their fantasy teams as a feed post with a title and description. The
 * team arrives as a serialized PlayerListModel in the fragment arguments and is read back in
 * onCreate. onViewReady fills a preview card from that model and adapts position labels,
 * background and placeholder images to the stored sport id. initContent wires the back, submit and
 * preview clicks, and relies on the views assigned in onViewReady, so it must run after it. On
 * submit, postTeamFeed builds a JSON body from the model, the two switches, the typed text and
 * stored user and match data, then posts it to the add-feed endpoint.
 */
package app.trading;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.lannoza.R;
import com.lannoza.activity.HomeActivity;
import com.lannoza.api.ApiManager;
import com.lannoza.model.PlayerListModel;
import com.lannoza.session.MyApp;

import de.hdodenhof.circleimageview.CircleImageView;

import app.api.ApiResponseHandler;
import app.api.ResponseListener;

import app.base.BaseContentFragment;

import app.util.AppUtils;
import app.util.Logger;
import app.util.TeamPreviewSheet;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareTeamFragment extends BaseContentFragment {

    private ImageView backButton;
    /**
     * Both inputs are read through getTrimmedText, so surrounding whitespace never reaches the
     * request.
     */
    private EditText titleInput, contentInput;
    private TextView submitButton;
    private LinearLayout teamListLayout;
    /**
     * cvcSwitch sets the nested isCVCShow flag, while isPublicSwitch sets the top-level is_public
     * flag.
     */
    private Switch cvcSwitch, isPublicSwitch;
    /**
     * Assigned from the "team" argument in onCreate, and used by every later step, including after
     * the fragment is recreated.
     */
    private PlayerListModel playerModel;

    /**
     * The framework needs this no-argument constructor to recreate the fragment, but onCreate
     * still requires a "team" argument to be set.
     */
    public ShareTeamFragment() {
    }

    /**
     * Storing the model in the arguments Bundle, not only in the field, lets it survive
     * recreation, because onCreate reads it back from there.
     */
    public ShareTeamFragment(PlayerListModel playerModel) {
        this.playerModel = playerModel;
        Bundle args = new Bundle();
        args.putSerializable("team", playerModel);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws IllegalStateException when no arguments were set, so this
        // fragment must be built with the one-argument constructor.
        playerModel = (PlayerListModel) requireArguments().getSerializable("team");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_feed, container, false);
        setUpBaseView(view);
        return view;
    }

    @Override
    public void onViewReady(View view) {

        titleInput = view.findViewById(R.id.feed_title);
        contentInput = view.findViewById(R.id.feed_content);
        submitButton = view.findViewById(R.id.feed_submit);
        backButton = view.findViewById(R.id.toolbar_back);
        cvcSwitch = view.findViewById(R.id.feed_Select);
        isPublicSwitch = view.findViewById(R.id.feed_Share_bb11);
        teamListLayout = view.findViewById(R.id.userTeamListData);

        TextView txtTeamName = view.findViewById(R.id.team_name);
        TextView txtCName = view.findViewById(R.id.team_c_name);
        TextView txtViceCName = view.findViewById(R.id.team_vc_name);
        TextView txtCredit = view.findViewById(R.id.team_c_Team);
        TextView txtViceCredit = view.findViewById(R.id.team_vc_Team);

        TextView txtTeam1Name = view.findViewById(R.id.team1_name);
        TextView txtteam2Name = view.findViewById(R.id.team2_name);
        TextView txtTeamOneCount = view.findViewById(R.id.team1_count);
        TextView txtTeamTwoCount = view.findViewById(R.id.team2_count);
        TextView txtWKCount = view.findViewById(R.id.wk_count);
        TextView txtBatCount = view.findViewById(R.id.bat_count);
        TextView txtArCount = view.findViewById(R.id.ar_count);
        TextView txtBowlCount = view.findViewById(R.id.bowl_count);

        TextView txtBowl = view.findViewById(R.id.txtBowl);
        TextView txtCr = view.findViewById(R.id.txtCr);
        TextView txtCenter = view.findViewById(R.id.txtCenter);
        LinearLayout laycr = view.findViewById(R.id.layCr);
        LinearLayout laybowl = view.findViewById(R.id.layBowl);

        TextView txtAr = view.findViewById(R.id.txtAr);
        TextView txtBat = view.findViewById(R.id.txtBat);
        TextView txtWK = view.findViewById(R.id.txtWK);
        LinearLayout laybg = view.findViewById(R.id.laybg);

        CircleImageView imgCap = view.findViewById(R.id.team_c_img);
        CircleImageView imgVice = view.findViewById(R.id.team_vc_img);

        // The leading space concatenation turns each count into a string with a small gap before
        // the number.
        txtBatCount.setText(" "+playerModel.getBatCount());
        txtWKCount.setText(" "+playerModel.getWkCount());
        txtArCount.setText(" "+playerModel.getArCount());
        txtBowlCount.setText(" "+playerModel.getBowlCount());

        txtCenter.setText(" "+playerModel.getCenterCount());

        txtTeamOneCount.setText(playerModel.getTeam1Count());
        txtTeamTwoCount.setText(playerModel.getTeam2Count());
        txtTeam1Name.setText(playerModel.getTeam1Name());
        txtteam2Name.setText(playerModel.getTeam2Name());

        txtTeamName.setText(playerModel.getTeamName());
        txtCName.setText(playerModel.getCaptainName());
        txtCredit.setText("Credit : " + playerModel.getCaptainCredit());
        txtViceCName.setText(playerModel.getViceCaptainName());
        txtViceCredit.setText("Credit : " + playerModel.getViceCaptainCredit());

        // Compared case-insensitively against each trimmed entry of the admin id list below.
        String myId = prefs.getUser().getUserId();

        boolean isAdmin = false;

        // the "is public" switch is only offered to users listed in the comma-separated admin ids
        if (!TextUtils.isEmpty(prefs.getUpdateModel().getAdminIds())) {
            // Blank entries are skipped and the loop does not stop early, so duplicates do no
            // harm: with "12, 34,,56" and user id "34", the third element matches after trimming
            // and isAdmin becomes true.
            String[] admins = prefs.getUpdateModel().getAdminIds().split(",");
            for (String admin : admins) {
                if (!TextUtils.isEmpty(admin.trim())) {
                    if (admin.trim().equalsIgnoreCase(myId)) {
                        isAdmin = true;
                    }
                }
            }
        }

        // When hidden, the switch keeps whatever checked state it already has, and postTeamFeed
        // still reads it for is_public.
        if (isAdmin) {
            isPublicSwitch.setVisibility(View.VISIBLE);
        } else {
            isPublicSwitch.setVisibility(View.GONE);
        }

        // The branches compare against string ids, so prefs.getSportId must be non-null here; any
        // other id leaves the layout's default labels and skips loading the captain images.
        String sportid = prefs.getSportId();
        // Ids "1" and "2" never touch laycr or laybowl, so those rows keep their layout
        // visibility.
        if (sportid.equals("1")) {
            txtWK.setText("WK");
            txtBat.setText("BAT");
            txtAr.setText("AR");
            txtBowl.setText("BOWL");
            laybg.setBackgroundResource(R.drawable.preview_bg_flat);
            // Each image load uses imageBase joined to documentsPath as the base and falls back to
            // a placeholder chosen per sport.
            AppUtils.loadCircleImage(context, imgCap, MyApp.imageBase + MyApp.documentsPath, playerModel.getCaptainImage(), R.drawable.user_image);
            AppUtils.loadCircleImage(context, imgVice, MyApp.imageBase + MyApp.documentsPath, playerModel.getViceCaptainImage(), R.drawable.user_image);
        } else if (sportid.equals("2")) {
            txtWK.setText("GK");
            txtBat.setText("DEF");
            txtAr.setText("MID");
            txtBowl.setText("FOR");

            laybg.setBackgroundResource(R.drawable.basketball_team_view);
            AppUtils.loadCircleImage(context, imgCap, MyApp.imageBase + MyApp.documentsPath, playerModel.getCaptainImage(), R.drawable.football__place);
            AppUtils.loadCircleImage(context, imgVice, MyApp.imageBase + MyApp.documentsPath, playerModel.getViceCaptainImage(), R.drawable.football__place);

        } else if (sportid.equals("7")) {
            laybowl.setVisibility(View.GONE);
            laycr.setVisibility(View.GONE);
            txtWK.setText("DEF");
            txtBat.setText("AR");
            txtAr.setText("RAID");

            laybg.setBackgroundResource(R.drawable.kabaddi_bg_flat);
            AppUtils.loadCircleImage(context, imgCap, MyApp.imageBase + MyApp.documentsPath, playerModel.getCaptainImage(), R.drawable.kabaddi_place);
            AppUtils.loadCircleImage(context, imgVice, MyApp.imageBase + MyApp.documentsPath, playerModel.getViceCaptainImage(), R.drawable.kabaddi_place);
        } else if (sportid.equals("4")) {
            laybowl.setVisibility(View.VISIBLE);
            laycr.setVisibility(View.GONE);

            txtWK.setText("OF");
            txtBat.setText("IF");
            txtAr.setText("PIT");
            txtBowl.setText("CAT");

            laybg.setBackgroundResource(R.drawable.preview_bg_flat);
            AppUtils.loadCircleImage(context, imgCap, MyApp.imageBase + MyApp.documentsPath, playerModel.getCaptainImage(), R.drawable.baseball_place);
            AppUtils.loadCircleImage(context, imgVice, MyApp.imageBase + MyApp.documentsPath, playerModel.getViceCaptainImage(), R.drawable.baseball_place);
        } else if (sportid.equals("3")) {
            laycr.setVisibility(View.VISIBLE);
            txtWK.setText("PG");
            txtBat.setText("SG");
            txtAr.setText("SF");
            txtBowl.setText("PF");
            txtCr.setText("CR");

            laybg.setBackgroundResource(R.drawable.basketball_team_view);
            AppUtils.loadCircleImage(context, imgCap, MyApp.imageBase + MyApp.documentsPath, playerModel.getCaptainImage(), R.drawable.basketball_place);
            AppUtils.loadCircleImage(context, imgVice, MyApp.imageBase + MyApp.documentsPath, playerModel.getViceCaptainImage(), R.drawable.basketball_place);
        }

    }

    @Override
    public void initContent() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateCustom();
            }
        });


        // Nothing is sent unless validateTitle passes, so an empty or whitespace-only title never
        // reaches postTeamFeed.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateTitle())
                    postTeamFeed();
            }
        });
        teamListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preview sheet opens only when MyApp.isNewSecond() returns true. The cast
                // requires the host context to be a HomeActivity.
                if (MyApp.isNewSecond()) {
                    new TeamPreviewSheet(context, playerModel, false).show(((HomeActivity) context).getSupportFragmentManager(), "BottomSheetTeam");
                }
            }
        });
    }


    /**
     * Only the title is required; the description may be empty. A warning snackbar is shown and
     * false returned when the trimmed title is blank.
     */
    private boolean validateTitle() {
        if (getTrimmedText(titleInput).equalsIgnoreCase("")) {
            AppUtils.showWarningSnackbar(context, "Please enter title");
            return false;
        }
        return true;
    }

    private void postTeamFeed() {
        JSONObject teamDetails = new JSONObject();
        JSONObject params = new JSONObject();
        try {

            // The model is serialized with Gson and reparsed, so player_data is nested as a JSON
            // object rather than an escaped string.
            teamDetails.put("player_data", new JSONObject(gson.toJson(playerModel)));
            if (cvcSwitch.isChecked()) {
                teamDetails.put("isCVCShow", "Yes");
            } else {
                teamDetails.put("isCVCShow", "No");
            }
            if (isPublicSwitch.isChecked()) {
                params.put("is_public", "Yes");
            } else {
                params.put("is_public", "No");
            }

            // User id, invite code and name come from the stored user, and match_id comes from the
            // stored match.
            params.put("user_id", prefs.getUser().getUserId());
            params.put("ref_code", prefs.getUser().getInviteCode());
            params.put("new_title", getTrimmedText(titleInput));
            // The same trimmed description is sent as both news_desc and news_sort_desc.
            params.put("news_desc", getTrimmedText(contentInput));
            params.put("news_sort_desc", getTrimmedText(contentInput));
            params.put("news_creater_name", prefs.getUser().getUserName());
            params.put("team_details", teamDetails);

            params.put("feed_type", "create_team");
            params.put("match_id", prefs.getMatch().getMatchId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug("param", params.toString());

        ApiResponseHandler.postJson(context, true, ApiManager.ADD_FEED, params, new ResponseListener() {
            @Override
            public void onItem(JSONObject object, int code) {
                // A true "status" shows the server's msg as success and navigates away, while
                // false keeps the user on this screen with the msg as a warning.
                if (object.optBoolean("status")) {
                    AppUtils.showSuccessSnackbar(context, object.optString("msg"));
                    navigateCustom();
                } else {
                    AppUtils.showWarningSnackbar(context, object.optString("msg"));
                }
            }

            @Override
            public void onStatus(String message, int code) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen logs the view again.
        MyApp.logScreenView(ShareTeamFragment.class, "Share Team", context);
    }
}
