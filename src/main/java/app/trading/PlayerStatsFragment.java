/*
 * Shows one player's header details and a list of that player's stats, fetched for the given
 * league and the session's current match. The player and league id travel in the fragment
 * arguments, and onCreate reads them back into fields. onCreateView inflates the layout, sets up
 * the base view and toolbar, and starts loadStats. onViewReady binds the header views from the
 * player. A successful response refills the stats list, which setupList hands to a fresh adapter.
 */
package app.trading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannoza.R;
import com.lannoza.api.ApiManager;
import com.lannoza.model.PlayerModel;
import com.lannoza.model.PlayerStatsModel;
import com.lannoza.session.MyApp;

import app.adapters.PlayerStatsAdapter;
import app.api.ApiResponseHandler;
import app.api.ResponseListener;
import app.base.BaseContentFragment;
import app.util.AppUtils;
import app.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PlayerStatsFragment extends BaseContentFragment {
    
    RecyclerView statsList;
    PlayerModel player;
    /**
     * Filled only by loadStats and passed by reference to the adapter; it is cleared and refilled
     * on each successful response.
     */
    List<PlayerStatsModel> stats = new ArrayList<>();
    PlayerStatsAdapter statsAdapter;
    
    TextView nameView,specView,creditsView,pointsView,selectedByView;
    ImageView playerImage;
    String leagueId;
    
    /**
     * Kept so the framework can recreate the fragment; the fields are then restored from the
     * arguments in onCreate.
     */
    public PlayerStatsFragment(){
    }

    /**
     * Writes the same values into the arguments bundle so they can be read back in onCreate after
     * the fragment is recreated.
     */
    public PlayerStatsFragment(PlayerModel player,String leagueId){
        this.player = player;
        this.leagueId = leagueId;
        Bundle args = new Bundle();
        args.putSerializable("player", player);
        args.putString("league_id", leagueId);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws IllegalStateException if no arguments were set, as happens with
        // the no-arg constructor unless setArguments is called.
        player = (PlayerModel) requireArguments().getSerializable("player");
        leagueId = requireArguments().getString("league_id");
    }
    
    /**
     * Builds the request from the session user and match, the league id and the player id, then
     * posts it to the PlayerStats endpoint.
     */
    private void loadStats(){
        JSONObject param = new JSONObject();
        try {
            param.put("user_id", prefs.getUser().getUserId());
            param.put("league_id", leagueId);
            param.put("player_id", player.getPlayerId());
            param.put("match_id", prefs.getMatch().getMatchId());
            // Sent as the fixed value 5 on every call.
            param.put("offset", 5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiResponseHandler.postJson(context, true, ApiManager.PlayerStats, param, new ResponseListener() {
            @Override
            public void onItem(JSONObject obj, int status) {
                // A response without a true "status" leaves the current list and screen unchanged.
                if(obj.optBoolean("status")) {
                    Logger.debug(TAG, obj.toString());
                    JSONArray list = obj.optJSONArray("data");
                    // Clearing first keeps repeated loads from duplicating rows.
                    stats.clear();
                    for (int i = 0; i < list.length(); i++) {
                        // The try is per element, so one entry that is not an object is skipped
                        // and the rest are still added.
                        try {
                            JSONObject so = list.getJSONObject(i);
                            PlayerStatsModel stat = gson.fromJson(so.toString(), PlayerStatsModel.class);
                            stats.add(stat);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    setupList();
                }
            }
    
            @Override
            public void onStatus(String msg, int status) {
            
            }
        });
    }
    
    /**
     * Creates a new adapter and layout manager on every call rather than notifying the existing
     * adapter.
     */
    private void setupList() {
        statsAdapter = new PlayerStatsAdapter(context,stats);
        statsList.setAdapter(statsAdapter);
        statsList.setLayoutManager(new LinearLayoutManager(context));
    }
    
    @Override
    public void initContent() {
    
    }
    
    @Override
    public void onViewReady(View view) {
        statsList = view.findViewById(R.id.player_stat_list);
        nameView = view.findViewById(R.id.player_name);
        specView = view.findViewById(R.id.player_spec);
        creditsView = view.findViewById(R.id.credits);
        pointsView = view.findViewById(R.id.total_points);
        playerImage = view.findViewById(R.id.player_img);
        selectedByView = view.findViewById(R.id.txtSelBy);
        // sport type decides the placeholder image
        String sportType = prefs.getSportId();
        // Ids other than "1", "2", "3", "4" and "7" never call loadImage, so the image view keeps
        // whatever the layout gave it.
        if(sportType.equalsIgnoreCase("1")){
            AppUtils.loadImage(context,playerImage, MyApp.imageBase+ MyApp.documentsPath,player.getImage(), R.drawable.user_image);
        }else if(sportType.equalsIgnoreCase("2")){
            AppUtils.loadImage(context,playerImage, MyApp.imageBase+ MyApp.documentsPath,player.getImage(), R.drawable.football__place);
        }else if(sportType.equalsIgnoreCase("3")){
            AppUtils.loadImage(context,playerImage, MyApp.imageBase+ MyApp.documentsPath,player.getImage(), R.drawable.basketball_place);
        }else if(sportType.equalsIgnoreCase("4")){
            AppUtils.loadImage(context,playerImage, MyApp.imageBase+ MyApp.documentsPath,player.getImage(), R.drawable.baseball_place);
        }else if(sportType.equalsIgnoreCase("7")){
            AppUtils.loadImage(context,playerImage, MyApp.imageBase+ MyApp.documentsPath,player.getImage(), R.drawable.kabaddi_place);
        }
        nameView.setText(player.getPlayerName());
        specView.setText(player.getPlayerRole());
        creditsView.setText(player.getCredit());
        // A null value shows "-"; otherwise a percent sign is appended, so "42.5" is shown as
        // "42.5%".
        if(player.getSelectedBy() != null) {
            selectedByView.setText(player.getSelectedBy() + "%");
        }
        else{
            selectedByView.setText("-");
        }
        pointsView.setText(player.getPoints());
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_player_states,container,false);
        setUpBaseView(v);
        setupToolbar(v,"Player Stats",true);
        // Runs from onCreateView, so the stats are fetched again each time the view is recreated.
        loadStats();
        return v;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Logs the screen view on every resume, not only on the first display.
        MyApp.logScreenView(PlayerStatsFragment.class, "Player State", context);
    }
}
