/*
 * Runs one meeting's scoreboard. The scores and the first server live in static fields, shared
 * with the point-button listeners and ServerChoiceListener. onCreate resets the scores to 0:0 and
 * then asks who serves first. When a game ends, finishGame records it in TournamentDao, appends it
 * to the match, saves the match through MatchStorage and shows the match loaded back. A whole game
 * can instead be typed in PingPongEdit, whose result returns under request code 12.
 */
package com.fenladex.pingpongturnirrsitis;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The scoreboard of one meeting. Player 1 is the meeting's member1. Each finished game is stored
 * for the meeting and kept with the match in MatchStorage.
 */
public class PingPongScore extends Activity implements View.OnClickListener 
{
	/**
	 * Static, so the listener classes can reach these fields. Any other PingPongScore instance
	 * would share them too.
	 */
	static int score1;
	static int score2;
	// Who serves first in the current game: 0 for player 1, 1 for player 2
	static int server;
	static TextView score1View;
	static TextView score2View;
	
	TournamentDao tournament;
	int meetingId;
	String fio1;
	String fio2;
	TextView serverView;
	ListView matchList;
	/**
	 * Games of this meeting in play order. They are held only by this activity instance.
	 */
	ArrayList<GameScore> games = new ArrayList<GameScore>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score);
		tournament = new TournamentDao(this);
		tournament.open();
		
		Intent intent = getIntent();
		fio1 = intent.getStringExtra("member1_fio");
		fio2 = intent.getStringExtra("member2_fio");
		// The meeting's _id arrives under the extra "memberID". It is 0 when that extra is absent.
		meetingId = intent.getIntExtra("memberID", 0);
		((TextView) findViewById(R.id.meeting_title)).setText(getString(R.string.meeting) + " "
				+ intent.getIntExtra("memberNumber", 0) + ": " + fio1 + " - " + fio2);
		
		// Reset here because the static fields keep the values left by an earlier scoreboard.
		score1 = 0;
		score2 = 0;
		score1View = (TextView) findViewById(R.id.score1_view);
		score2View = (TextView) findViewById(R.id.score2_view);
		score1View.setText("0");
		score2View.setText("0");
		serverView = (TextView) findViewById(R.id.server_view);
		matchList = (ListView) findViewById(R.id.match_list);
		
		Button point1 = (Button) findViewById(R.id.point1);
		Button point2 = (Button) findViewById(R.id.point2);
		point1.setText(fio1);
		point2.setText(fio2);
		point1.setOnClickListener(new Player1PointListener(this));
		point2.setOnClickListener(new Player2PointListener(this));
		findViewById(R.id.enter_score).setOnClickListener(this);
		
		// The third item leaves the first server to chance. ServerChoiceListener handles the
		// choice.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.first_server);
		builder.setItems(new String[] { fio1, fio2, getString(R.string.random) }, new ServerChoiceListener(this));
		builder.show();
	}
	
	/**
	 * Shows who serves now. The first server serves two points, then the other player two, and
	 * so on; from 10:10 the serve changes after every point.
	 */
	void refreshDisplay()
	{
		int points = score1 + score2;
		// Example with server 0: at 2:0, points 2 gives changes 1, and (0+1)%2 is 1, so fio2
		// serves. With server 1 at 10:10, changes 20 makes (1+20)%2 equal 1, so fio2 serves; at
		// 10:11, 21 gives 0, so fio1 serves.
		int changes = ((score1 >= 10) && (score2 >= 10)) ? points : points / 2;
		serverView.setText(getString(R.string.serves) + " " + ((server + changes) % 2 == 0 ? fio1 : fio2));
	}
	
	/**
	 * Stores the finished game for the meeting and in the match, starts the next game at 0:0 with
	 * the other player serving first, and shows the match.
	 */
	void finishGame(int winner)
	{
		// The game's score is written to the meeting before the fields are reset below.
		tournament.addGameScore(meetingId, score1, score2);
		GameScore game = new GameScore();
		game.score1 = score1;
		game.score2 = score2;
		games.add(game);
		MatchStorage.saveMatch(this, games, fio1, fio2);
		
		score1 = 0;
		score2 = 0;
		score1View.setText("0");
		score2View.setText("0");
		// The other player serves first in the next game.
		server = 1 - server;
		
		// The list always holds exactly one row: the match as MatchStorage loads it back.
		ArrayList<MatchRecord> matches = new ArrayList<MatchRecord>();
		matches.add(MatchStorage.loadMatch(this));
		matchList.setAdapter(new MeetingListAdapter(this, matches));
	}
	
	@Override
	protected void onDestroy() 
	{
		tournament.close();
		super.onDestroy();
	}

	// The enter_score button: the game's score typed in PingPongEdit
	@Override
	public void onClick(View v) 
	{
		// Request code 12 must match the check in onActivityResult.
		startActivityForResult(new Intent(this, PingPongEdit.class), 12);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled edit or another request changes nothing.
		if ((requestCode == 12) && (resultCode == RESULT_OK))
		{
			// The typed score replaces the static score, so finishGame stores it and then resets
			// it to 0:0. A missing extra counts as 0.
			score1 = data.getIntExtra("score1", 0);
			score2 = data.getIntExtra("score2", 0);
			finishGame(score1 > score2 ? 1 : 2);
			// Called after the reset, so the display shows who serves first in the new game.
			refreshDisplay();
		}
	}
}
