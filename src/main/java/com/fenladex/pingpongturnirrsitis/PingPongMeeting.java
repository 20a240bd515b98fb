/*
 * Shows the meeting schedule in a list and hands taps to MeetingClickListener. In the tests, a tap
 * starts PingPongScore for a result with request code 11. The DAO is opened in onCreate and stays
 * open until onDestroy, so the adapter can read its cursor for the whole life of the screen.
 */
package com.fenladex.pingpongturnirrsitis;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

/**
 * Lists the scheduled meetings. A tap opens the scoreboard for the meeting (MeetingClickListener).
 */
public class PingPongMeeting extends Activity 
{
	TextView meetingIdView;
	TextView meetingNumberView;
	TextView fio1View;
	TextView fio2View;
	TextView member1View;
	TextView member2View;
	TournamentDao tournament;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meeting);
		tournament = new TournamentDao(this);
		tournament.open();
		ListView list = (ListView) findViewById(R.id.meeting_list);
		// SimpleCursorAdapter needs an "_id" column. The meetings query must also supply number,
		// n1, n2, member1 and member2, which map in order onto the six view ids. Flag 0 means the
		// adapter doesn't observe the cursor for changes.
		list.setAdapter(new SimpleCursorAdapter(this, R.layout.meeting_row, tournament.getMeetings(),
				new String[] { "_id", "number", "n1", "n2", "member1", "member2" },
				new int[] { R.id.meeting_id, R.id.meeting_number, R.id.member_fio1, R.id.member_fio2,
						R.id.meeting_member1, R.id.meeting_member2 }, 0));
		list.setOnItemClickListener(new MeetingClickListener(this));
	}

	@Override
	protected void onDestroy() 
	{
		// Closed before super.onDestroy, once nothing on this screen will query again.
		tournament.close();
		super.onDestroy();
	}
}
