/*
 * Shows a live cricket score for one match, received over a Socket.IO connection. onCreate reads
 * the event from the intent, builds the socket and binds the views. onResume connects, emits a
 * "req" score-card request for the event's match id and registers the "res" handler. Each "res"
 * payload is parsed on the socket's callback thread, then passed through runOnUiThread to
 * updateScore, which fills the team, batsman and bowler rows and rebuilds the ball strip.
 * onDestroy removes the handler and closes the socket, so the socket field is the state these
 * steps share.
 */
package com.lannoza.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lannoza.R;
import com.lannoza.model.EventModel;
import com.lannoza.model.ScoreModel;
import com.lannoza.session.BaseActivity;
import com.lannoza.session.MyApp;

import io.socket.client.IO;
import io.socket.client.Socket;

import app.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LiveScoreActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Read from the "eventModel" intent extra in onCreate; onResume needs it non-null for its
     * match id.
     */
    private EventModel event;
    /**
     * Stays null when the socket URL cannot be parsed, which is why each use checks it first.
     */
    private Socket socket=null;

    //Toolbar
    private TextView toolbarTitle,matchStatus;
    private ImageView toolbarBack;

    //Team 1
    private TextView team1Name,team1Sname,team1Inn1Score,team1Inn1Label,team1Inn2Score,team1Inn2Label;

    //Team 2
    private TextView team2Name,team2Sname,team2Inn1Score,team2Inn1Label,team2Inn2Score,team2Inn2Label;

    //batting
    private  TextView batsman1Name,batsman1Score,batsman2Name,batsman2Score;

    //bowling
    private  TextView bowlerName,bowlerDesc;

    //commentaries
    private LinearLayout bowlLayout;


    /**
     * Removing "res" before adding it keeps one handler even if this runs on several resumes;
     * stacked handlers would redraw the screen once per copy.
     */
    private void listenForResults() {
        if(socket!=null) {
            socket.off("res");
            socket.on("res", this::onScoreReceived);
        }
    }

    private void onScoreReceived(Object[] args) {
        try {
            // The payload is turned into a string and parsed again, so both string and object
            // payloads become a JSONObject; malformed JSON is rethrown unchecked on the socket
            // thread.
            JSONObject result = new JSONObject(args[0].toString());
            // A missing "data" key gives null, which updateScore treats as nothing to show.
            JSONObject data=result.optJSONObject("data");
            runScoreUpdate(data);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private void runScoreUpdate(JSONObject data) {
        try {
            // View setters must run on the main thread, and this method is reached from the
            // socket's thread.
            runOnUiThread(() -> {
                updateScore(data);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateScore(JSONObject data) {

        final JSONArray allinng = data == null ? null : data.optJSONArray("innings");
        if(allinng!=null && allinng.length()>0){
            // The first innings entry fills the team 1 row and also supplies the batsmen and
            // bowlers shown below; the second entry is optional and only fills team 2.
            JSONObject team1Data=allinng.optJSONObject(0);
                team1Sname.setText(team1Data.optString("short_name"));
                team1Name.setText(team1Data.optString("name"));
                team1Inn1Score.setText(team1Data.optString("scores_full"));
                JSONObject team2Data=allinng.optJSONObject(1);
                if(team2Data!=null){
                    team2Sname.setText(team2Data.optString("short_name"));
                    team2Name.setText(team2Data.optString("name"));
                    team2Inn1Score.setText(team2Data.optString("scores_full"));
                }

                // Both arrays are read only from the first innings entry and must be present,
                // since the loops call length() on them.
                JSONArray bowler1= team1Data.optJSONArray("bowlers");
                JSONArray batsmen1= team1Data.optJSONArray("batsmen");

                List<ScoreModel.Batsman> batsManList=new ArrayList<>();
                List<ScoreModel.Bowler> bowlerList=new ArrayList<>();

                // Only batsmen whose how_out equals "Not out", ignoring case, are kept, in payload
                // order; the first two kept fill the two batting rows.
                for (int j=0;j<batsmen1.length();j++){
                    final JSONObject bastData=batsmen1.optJSONObject(j);
                    if(bastData.optString("how_out").equalsIgnoreCase("Not out")){
                        batsManList.add(gson.fromJson(bastData.toString(),ScoreModel.Batsman.class));
                    }
                }
                if(batsManList.size()>0){
                    // A batsman with role "striker" gets a " *" suffix; the score line reads runs
                    // then balls, so 34 runs from 21 balls shows "34 (21)".
                    batsman1Name.setText(batsManList.get(0).getRole().equalsIgnoreCase("striker")?(batsManList.get(0).getName()+" *"):batsManList.get(0).getName());
                    batsman1Score.setText(batsManList.get(0).getRuns()+" ("+batsManList.get(0).getBalls()+")");
                    if(batsManList.size()>1){
                        batsman2Name.setText(batsManList.get(1).getRole().equalsIgnoreCase("striker")?(batsManList.get(1).getName()+" *"):batsManList.get(1).getName());
                        batsman2Score.setText(batsManList.get(1).getRuns()+" ("+batsManList.get(1).getBalls()+")");
                    }else {
                        batsman2Name.setText("-");
                        batsman2Score.setText("-");
                    }

                }else {
                    batsman1Name.setText("-");
                    batsman2Name.setText("-");
                    batsman1Score.setText("-");
                    batsman2Score.setText("-");
                }




                // Only bowlers whose "bowling" value equals "true", ignoring case, are kept, and
                // only the first kept one is shown.
                for (int j=0;j<bowler1.length();j++){
                    final JSONObject bowData=bowler1.optJSONObject(j);
                    if(bowData.optString("bowling").equalsIgnoreCase("true")){
                        bowlerList.add(gson.fromJson(bowData.toString(),ScoreModel.Bowler.class));
                    }
                }
                if(bowlerList.size()>0){
                    bowlerName.setText(bowlerList.get(0).getName());
                    // Figures are joined as overs-maidens-runs-wickets, so 4 overs, 0 maidens, 28
                    // runs and 1 wicket reads "4-0-28-1".
                    bowlerDesc.setText(bowlerList.get(0).getOvers()+"-"+bowlerList.get(0).getMaidens()+"-"+bowlerList.get(0).getRunsConceded()+"-"+bowlerList.get(0).getWickets());

                }
                else {
                    bowlerName.setText("-");
                    bowlerDesc.setText("-");
                }




                Logger.debug("resp","commentaries: "+data.optJSONArray("commentaries"));
                // A TypeToken keeps the generic element type so Gson builds Commentary objects
                // instead of plain maps.
                Type type1 = new TypeToken<ArrayList<ScoreModel.Commentary>>() {
                }.getType();
                final List<ScoreModel.Commentary> comm = gson.fromJson(data.optJSONArray("commentaries").toString(), type1);
                // The list is reversed in place, so balls are drawn in the opposite order to the
                // payload.
                Collections.reverse(comm);
                showCommentaries(comm);
        }

    }

    private void showCommentaries(List<ScoreModel.Commentary> comm) {
        // One 50 by 50 pixel params object is shared by every ball view; the sizes are raw pixels,
        // not density-scaled.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(50,50);
        params.setMargins(5,0,5,5);
        // The strip is cleared on each update so it mirrors the latest payload instead of growing
        // with every message.
        bowlLayout.removeAllViews();
        for (int i = 0; i < comm.size(); i++) {
            TextView textview=new TextView(context);
            ScoreModel.Commentary comment=comm.get(i);
            textview.setLayoutParams(params);
            textview.setText(comment.getScore());
            textview.setGravity(Gravity.CENTER);
            textview.setTextColor(context.getResources().getColor(R.color.textPrimary));
            textview.setTextSize(10);
            textview.setTypeface(null, Typeface.BOLD);
            textview.setBackgroundResource(R.drawable.white_fill_circul);
            bowlLayout.addView(textview);
        }
    }


    /**
     * Must run after setContentView, because findViewById searches the layout it set.
     */
    private void initViews(){
        toolbarBack=findViewById(R.id.toolbar_back);
        toolbarBack.setOnClickListener(this);
        toolbarTitle=findViewById(R.id.toolbar_title);

        //status
        matchStatus=findViewById(R.id.match_status);
        // The status label is fixed to "Live" and is never updated from the payload.
        matchStatus.setText("Live");

        //team names
        team1Sname=findViewById(R.id.team1_sname);
        team2Sname=findViewById(R.id.team2_sname);
        team1Name=findViewById(R.id.team1_name);
        team1Name.setSelected(true);//for marquee
        team2Name=findViewById(R.id.team2_name);
        team2Name.setSelected(true);//for marquee

        team1Inn1Score=findViewById(R.id.team1_inn1_score);
        team1Inn1Label=findViewById(R.id.team1_inn1_label);
        team1Inn2Score=findViewById(R.id.team1_inn2_score);
        team1Inn2Label=findViewById(R.id.team1_inn2_label);

        //Team2
        team2Inn1Score=findViewById(R.id.team2_inn1_score);
        team2Inn1Label=findViewById(R.id.team2_inn1_label);
        team2Inn2Score=findViewById(R.id.team2_inn2_score);
        team2Inn2Label=findViewById(R.id.team2_inn2_label);

        //Batting detail
        batsman1Name=findViewById(R.id.txt_batsman1);
        batsman1Score=findViewById(R.id.txt_batsman1_score);
        batsman2Name=findViewById(R.id.txt_batsman2);
        batsman2Score=findViewById(R.id.txt_batsman2_score);

        //bowler detail
        bowlerName=findViewById(R.id.txtBowlerName);
        bowlerName.setSelected(true);//for marquee
        bowlerDesc=findViewById(R.id.txtBowlerDesc);
        bowlLayout=findViewById(R.id.layBowl);
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.toolbar_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_score);
        // The extra must be an EventModel, or the cast throws.
        event =(EventModel) getIntent().getSerializableExtra("eventModel");
        try {
            // If the URL is invalid the exception is only logged and socket stays null, leaving
            // the screen with its layout but no data.
            socket = IO.socket(MyApp.getInstance().getSocketUrl(),new IO.Options());
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        initViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (socket != null) {

            // The handler is detached before closing so no late "res" message tries to update
            // views of a destroyed activity.
            socket.off("res");
            socket.close();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request and listener are set up only when the socket is not already connected, so
        // resuming with a live connection sends nothing new. The message has the shape
        // {"en":"GetScoreCard","data":{"match_id":...}}.
        if(socket!=null && !socket.connected()) {
            socket.connect();
            try {
                JSONObject jsonObject1=new JSONObject();
                JSONObject jsonObject=new JSONObject();
                jsonObject1.put("en", "GetScoreCard");
                jsonObject.put("match_id",event.getMatchId());
                jsonObject1.put("data",jsonObject);

                socket.emit("req", jsonObject1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            listenForResults();

        }
    }
}
