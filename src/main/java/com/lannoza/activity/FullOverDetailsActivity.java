package com.lannoza.activity;

import android.os.Bundle;

import com.lannoza.R;
import com.lannoza.model.ScoreModel;
import com.lannoza.session.BaseActivity;

import app.trading.CommentaryDetailFragment;

/** An over's details outside the home screen: the same page as CommentaryDetailFragment, for the over in "commentry_model". */
public class FullOverDetailsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_over_details);
        if (savedInstanceState == null) {
            ScoreModel.Commentary commentary = (ScoreModel.Commentary) getIntent().getSerializableExtra("commentry_model");
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.over_container, new CommentaryDetailFragment(commentary)).commit();
        }
    }
}
