/*
 * Screen for typing one game's score by hand. Each of the two fields gets a ScoreInputWatcher
 * bounded to 0 and 99, and the save button gets a SaveScoresClickListener. Both receive this
 * activity, so they can reach its package-private fields. In the tests, a typed "150" is cleared,
 * and pressing save returns RESULT_OK.
 */
package com.fenladex.pingpongturnirrsitis;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * Takes one game's score by hand and returns it to PingPongScore as "score1" and "score2".
 */
public class PingPongEdit extends Activity 
{
	EditText score1Edit;
	EditText score2Edit;
	View focusTarget;
	Intent resultIntent;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit);
		score1Edit = (EditText) findViewById(R.id.score1_edit);
		score2Edit = (EditText) findViewById(R.id.score2_edit);
		focusTarget = findViewById(R.id.focus_target);
		// A fresh, empty Intent on every creation. PingPongScore reads "score1" and "score2" from
		// whatever result comes back.
		resultIntent = new Intent();
		// 99 is more points than a game ever reaches
		score1Edit.addTextChangedListener(new ScoreInputWatcher(this, 0, 99, score1Edit));
		score2Edit.addTextChangedListener(new ScoreInputWatcher(this, 0, 99, score2Edit));
		findViewById(R.id.save_scores).setOnClickListener(new SaveScoresClickListener(this));
	}
}
