/*
 * Fills each row of the ker layout from one MatchRecord: the date, each game's points per player,
 * and each name followed by its count of games won. A ViewHolder stored as the row's tag saves the
 * five view lookups when a row is recycled. The date must be set before a record is shown, because
 * a null Long fails when unboxed for new Date.
 */
package com.fenladex.pingpongturnirrsitis;

import android.app.Activity;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

public class MeetingListAdapter extends ArrayAdapter {
	private final Activity activity;
	private final ArrayList items;

	public MeetingListAdapter(Activity a, ArrayList list) {
		super(a, R.layout.ker, list);
		this.activity = a;
		this.items = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		// A recycled row already carries its ViewHolder, set when it was first inflated.
		if (convertView == null) {

			LayoutInflater inflator = activity.getLayoutInflater();
			v = inflator.inflate(R.layout.ker, null, true);

			holder = new ViewHolder();

			holder.player1Name = (TextView) v.findViewById(R.id.fio1);
			holder.player2Name = (TextView) v.findViewById(R.id.fio2);
			holder.score1View = (TextView) v.findViewById(R.id.score1);
			holder.score2View = (TextView) v.findViewById(R.id.score2);
			holder.dateView = (TextView) v.findViewById(R.id.date);

			v.setTag(holder);
		}
		else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		MatchRecord mRecord = (MatchRecord) this.items.get( position );
		
		String d = DateFormat.format("dd/MM/yyyy:kk:mm", new Date(mRecord.date)).toString();
		holder.dateView.setText( d );
		
		int nFirstWins = 0;
		int nSecondWins = 0;
		String score1 = "";
		String score2 = "";

		for ( GameScore gscore : mRecord.games )
		{
			// Scores under 10 get two extra spaces so they line up with two-digit ones: games
			// 11:5, 9:11 and 11:7 give " 11   9 11" for the first player.
			score1 += " " + (gscore.score1 < 10 ? "  " : "") + String.valueOf( gscore.score1 );
			score2 += " " + (gscore.score2 < 10 ? "  " : "") + String.valueOf( gscore.score2 );
			
			
			// The game counts for whichever side has more points, and an equal score counts for
			// neither, so 11:5, 9:11 and 11:7 show the names as "... : 2" and "... : 1".
			if ( ( gscore.score1 == 11 ) && ( gscore.score2 < 10 ))
			{
				nFirstWins++;
			}
			else if ( ( gscore.score2 == 11 ) && ( gscore.score1 < 10) )
			{
				nSecondWins++;
			}
			else if ( gscore.score1 > gscore.score2 )
			{
				nFirstWins++;
			}
			else if ( gscore.score2 > gscore.score1 )
			{
				nSecondWins++;
			}
		}
		String s1 = score1 + " ";
		String s2 = score2 + " ";
		
		holder.score1View.setText( s1 );
		holder.score2View.setText( s2 );
		
		holder.player1Name.setText( mRecord.player1 + " : " + String.valueOf(nFirstWins) );
		holder.player2Name.setText( mRecord.player2 + " : " + String.valueOf(nSecondWins) );
		
		return v;
	}

}
