/*
 * Runs every database operation of the tournament through one writable SQLiteDatabase, which
 * open() creates; open() must run first and close() last. Members are keyed by _id but referred to
 * by their draw number, and meetings hold those numbers in member1 and member2. Game rows in
 * PingPongScoreTable point at meeting._id. generateSchedule builds the meetings, addGameScore
 * records games, and getMatchResult sums a meeting's games into a result string. The kzs and bonus
 * lookup tables are filled by the fill methods and read by getKzs and getBonus.
 */
package com.fenladex.pingpongturnirrsitis;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;

public class TournamentDao
{
	private DatabaseHelper dbHelper;
	private SQLiteDatabase database;
	private Context context;

	public TournamentDao(Context context)
	{
		this.context = context;
	}

	/**
	 * Returns the bonus stored for a place (mieste) and a number, or 0 when no row matches; with
	 * fillBonusTable's rows, getBonus(2, 3) returns 5.
	 */
	public int getBonus( int mieste, int number )
	{
		String cmd;
		int retval;
		cmd = "select bonus from " + "bonus" + " where number=" + number + " and mieste=" + mieste + ";";
		Cursor cursor = database.rawQuery( cmd, null );
		if ( cursor == null )
		{
			cursor.close();
			retval = 0;
		}
		else
		{
			if ( cursor.moveToFirst() )
			{
				retval = cursor.getInt( cursor.getColumnIndex( "bonus" ) );
			}
			else
			{
				retval = 0;
			}
			cursor.close();
		}
		return retval;
	}
	
	/**
	 * Returns the count of rows changed, 0 when no member has that _id.
	 */
	public int updateMemberById( long id, String name, String rating)
	{
		int result;
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("rating", rating);
		result = database.update("member", values, "_id = " + id, null);
		return result;
	}

	/**
	 * Returns this so that construction and opening can be chained.
	 */
	public TournamentDao open()
	{
		this.dbHelper = new DatabaseHelper(this.context);
		this.database = this.dbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Closes the database that open() opened.
	 */
	public void close()
	{
		this.dbHelper.close();
	}
	
	/**
	 * Returns the name at column index 2 of the columns array, or an empty string when no member
	 * has that draw number.
	 */
	public String getNameByNumber( int number )
	{
		String retString;
		String[] columns = { "_id", "number", "name"};
		Cursor cursor = database.query("member", columns, "number=?", new String[] { String.valueOf(number) }, null, null, "number" );
		
		if ( cursor.moveToFirst() )
		{
			retString = cursor.getString(2);
		}
		else
		{
			retString = "";
		}
		cursor.close();
		return retString;
	}
	
	public void updateMemberResult( int number, int spr, int bonus, int ratingout, int mieste )
	{
		String cmd;
		cmd = "UPDATE member set ratingout=" + ratingout + ",spr=" + spr + ",bonus=" + bonus + ",mieste=" + mieste + " where number=" + number + ";";
		database.execSQL( cmd );
	}
	
	public void deleteMember( long id )
	{
		database.delete( "member", "_id=" + id, null );
	}

	/**
	 * The new member takes the highest draw number plus one; when the highest is 1 or less, the
	 * row is inserted with no number.
	 */
	public void addMember( String name, int rating )
	{
		ContentValues values;
		int max_number;
		max_number = getMaxNumber();
		if ( max_number > 1 )
		{
			values = new ContentValues();
			values.put( "name", name );
			max_number++;
			values.put( "number", max_number );
			values.put( "rating", rating );
			database.insert( "member", null, values );
		}
		else
		{
			values = new ContentValues();
			values.put( "name", name );
			values.put( "rating", rating );
			database.insert( "member", null, values );
		}
	}

	public int getRating( int number )
	{
		String cmd;
		cmd = "select rating from member where number=" + number + " ;";
		Cursor cursor = database.rawQuery( cmd, null );

		if ( cursor != null && cursor.moveToFirst() )
		{
			int rating = cursor.getInt( 0 );
			cursor.close();
			return rating;
		}
		else
		{
			if ( cursor != null )
			{
				cursor.close();
			}
			return 0;
		}
	}

	/**
	 * Every scheduled meeting and every recorded game is lost; members are kept.
	 */
	public void recreateMeetingTables()
	{
		DatabaseHelper.createMeetingTable( this.database );
		DatabaseHelper.createScoreTable( this.database );
	}

	/**
	 * Finds the pair in either order: hasMeeting(2, 5) is true for a row stored as member1=5,
	 * member2=2.
	 */
	public boolean hasMeeting( int m1, int m2 )
	{
		boolean baarMeeting;
		String[] columns = { "member1", "member2", "_id" };
		Cursor cursor = database.query("meeting", columns, "member1=? AND member2=?", new String[] { String.valueOf(m1), String.valueOf(m2) }, null, null, null);
		baarMeeting = cursor.moveToFirst();
		if ( baarMeeting == false )
		{
			cursor.close();
			cursor = database.query("meeting", columns, "member1=? AND member2=?", new String[] { String.valueOf(m2), String.valueOf(m1) }, null, null, null);
			
			baarMeeting = cursor.moveToFirst();
		}
		cursor.close();
		return baarMeeting;
	}

	/**
	 * The cursor is ordered by draw number and already on its first row; the caller closes it.
	 */
	public Cursor getMembers()
	{
		String[] columns = { "_id", "number", "name", "rating" };

		Cursor cursor = database.query("member", columns, null, null, null, null, "number" );
		if ( cursor != null ) 
		{
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * Finds the meeting of members n and k in either order, and sets reversed when n is member2.
	 * Each game counts for the side with more points, and the points are summed. With games 11:5,
	 * 9:11 and 11:7 and n as member1, the result is "2\n-----\n2:1;31:23". A missing meeting, or
	 * one with no games, gives "n=<n> k=<k>".
	 */
	public String getMatchResult( int n, int k )
	{
		String[] columns;
		Cursor cursor;
		Cursor mcursor;
		String retString = "";
		int setN;
		int setK;
		int meeting_id;

		columns = new String[] { "member1", "member2", "_id" };
		boolean reversed;
		cursor = database.query("meeting", columns, "member1=? AND member2=?", new String[] { String.valueOf(n), String.valueOf(k) }, null, null, null);
		if ( cursor.moveToFirst() )
		{
			reversed = false;
			meeting_id = cursor.getInt( cursor.getColumnIndex( "_id" ) );
			Log.i( "RET", meeting_id + " n=" + String.valueOf( n ) + " k=" + String.valueOf( k ) );
			cursor.close();
		}
		else
		{
			cursor.close();
			cursor = database.query("meeting", columns, "member1=? AND member2=?", new String[] { String.valueOf(k), String.valueOf(n) }, null, null, null );
			if ( cursor.moveToFirst() )
			{
				reversed = true;
				meeting_id = cursor.getInt( cursor.getColumnIndex( "_id" ) );
				Log.i( "RET", "R " + meeting_id + " n=" + String.valueOf( n ) + " k=" + String.valueOf( k ) );
				cursor.close();
			}
			else
			{
				cursor.close();
				retString = "n=" + String.valueOf( n ) + " k=" + String.valueOf( k );
				return retString;
			}
		}

		columns = new String[] { "id", "score1", "score2" };
		mcursor = database.query("PingPongScoreTable", columns, "id=?",
				new String[] { String.valueOf(meeting_id) }, null, null, null );
		if ( mcursor.moveToFirst() )
		{
			setN = 0;
			setK = 0;
			int snft = 0;
			int sksdn = 0;
			ArrayList<GameScore> gScoreList = new ArrayList<GameScore>();
			while ( !mcursor.isAfterLast() )
			{
				GameScore gscore = new GameScore();
				gscore.score1 = mcursor.getInt( mcursor.getColumnIndex( "score1" ) );
				gscore.score2 = mcursor.getInt( mcursor.getColumnIndex( "score2" ) );

				Log.i( "RET", "" + gscore.score1 );
				Log.i( "RET", "" + gscore.score2 );
				gScoreList.add( gscore );
				mcursor.moveToNext();

			}
			for ( GameScore gscore : gScoreList )
			{
				if ( ( gscore.score1 == 11 ) && ( gscore.score2 < 10 ) )
				{
					setN++;
					snft += gscore.score1;
					sksdn += gscore.score2;
				}
				else if ( ( gscore.score2 == 11 ) && ( gscore.score1 < 10 ) )
				{
					setK++;
					snft += gscore.score1;
					sksdn += gscore.score2;
				}
				else if ( gscore.score1 > gscore.score2 )
				{
					setN++;
					snft += gscore.score1;
					sksdn += gscore.score2;
				}
				else if ( gscore.score2 > gscore.score1 )
				{
					setK++;
					snft += gscore.score1;
					sksdn += gscore.score2;
				}
			}

			mcursor.close();
			// Here member1 is k, so k's counts are printed second, and the leading digit is 1 when
			// k took more games.
			if ( reversed == true )
			{
				retString = ( setN > setK ? "1" : "2" ) + "\n-----\n" + String.valueOf( setK ) + ":" + String.valueOf( setN ) + ";"
				        + String.valueOf( sksdn ) + ":" + String.valueOf( snft );
			}
			else
			{
				// Here member1 is n, and the leading digit is 2 when n took more games.
				retString = ( setN > setK ? "2" : "1" ) + "\n-----\n" + String.valueOf( setN ) + ":" + String.valueOf( setK )
				        + ";" + String.valueOf( snft ) + ":" + String.valueOf( sksdn );
			}
		}
		else
		{
			Log.i( "RET", "NOT: " + meeting_id );

			mcursor.close();
			retString = "n=" + String.valueOf( n ) + " k=" + String.valueOf( k );
		}
		
		return retString;
	}

	public int getMaxNumber()
	{
		int max_number = 0;
		String[] columns = { "MAX(number)" };
		Cursor cursor = database.query("member", columns, null, null, null, null, null );
		if ( cursor.moveToFirst() )
		{
			max_number = cursor.getInt( 0 );
		}
		cursor.close();

		return max_number;
	}

	/**
	 * The inner joins on member.number add each side's name as n1 and n2, and leave out any
	 * meeting whose number matches no member. The cursor is on its first row and the caller closes
	 * it.
	 */
	public Cursor getMeetings()
	{
		String[] columns = { "_id", "number", "circle", "member1", "member2" };

		String cmd = "SELECT m._id,m.number,m.circle,m.member1,m.member2,m1.name as n1,m2.name as n2, m.meeting_info FROM meeting as m"
		        + " INNER JOIN member as m1 ON m1.number = m.member1" + " INNER JOIN member as m2 ON m2.number = m.member2"
		        + " ORDER BY m.number";
		Cursor cursor = database.rawQuery( cmd, null );

		if ( cursor != null )
		{
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * Builds a round robin over numTeams * 2 slots: slot 1 stays fixed while the other slots
	 * rotate, and each circle holds numTeams pairings. For 4 members the loop gives circle 1
	 * (1,4),(2,3), circle 2 (1,3),(4,2) and circle 3 (1,2),(3,4), numbered 1 to 6. A pair that
	 * already exists gets its number and circle rewritten instead of a new row.
	 */
	public void generateSchedule()
	{
		int memberCount = getMemberCount();
		if ( memberCount != 0 )
		{
			int numTeams;
			boolean bPropusk;
			
			// With an odd member count, an extra slot (memberCount + 1) pads the circle and its pairings are skipped
			if ( ( memberCount % 2 ) == 1 )
			{
				numTeams = ( memberCount + 1 ) / 2;
				bPropusk = true;
			}
			else
			{
				numTeams = memberCount / 2;
				bPropusk = false;
			}

			// Counts iterations over every slot pair, skipped ones included: 3 members give 2
			// teams and 6 iterations but only 3 meetings.
			int numMeetings = numTeams * ( ( numTeams * 2 ) - 1 );

			// meetingNumber grows only when a meeting is written, so skipped pairings leave no
			// gaps.
			int meetingNumber = 1;
			int shift = 1;
			int roundNumber = 1;
			int team1 = 1;
			int team2 = numTeams * 2;

			ContentValues values = new ContentValues();

			while ( roundNumber <= numMeetings )
			{
				if ( ( bPropusk != true ) || ( ( team1 != memberCount + 1 ) && ( team2 != memberCount + 1 ) ) )
				{
					values.clear();
					if ( hasMeeting( team1, team2 ) == true )
					{
						values.put( "number", meetingNumber );
						values.put( "circle", shift );

						meetingNumber++;
						database.update("meeting", values, "member1=? AND member2=?", new String[] { String.valueOf(team1), String.valueOf(team2) });
						
						Log.i( "DBASE", "baarMeeting = " + hasMeeting( team1, team2 ) );
					}
					else
					{
						values.put( "number", meetingNumber );
						values.put( "circle", shift );
						values.put( "member1", team1 );
						values.put( "member2", team2 );

						meetingNumber++;

						Log.i( "DBASE", "NUMBER = " + roundNumber );
						Log.i( "DBASE", "CIRCLE = " + shift );
						Log.i( "DBASE", "MEMBER1 = " + team1 );
						Log.i( "DBASE", "MEMBER2 = " + team2 );
						Log.i( "DBASE", "baarMeeting = " + hasMeeting( team1, team2 ) + " k=" + team1 + " n=" + team2 );

						database.insert("meeting", null, values);
					}
				}
				if ( shift == 1 )
				{
					team1++;
				}
				team2--;

				// Each circle restarts at slot 1 with team2 one lower than before: circle 2 of
				// four slots starts at (1,3), circle 3 at (1,2).
				if ( ( roundNumber % numTeams ) == 0 ) 
				{
					shift++;
					team1 = 1;
					team2 = ( numTeams * 2 ) - ( shift - 1 );
					roundNumber++;
				}
				else
				{
					// team2 wraps from 1 to the top slot, as after (1,2) in circle 3.
					if ( team2 == 1 ) 
					{
						team2 = numTeams * 2;
					}

					if ( shift > 1 )
					{
						if ( team1 == 1 )
						{
							// After slot 1, team1 jumps to numTeams*2 - shift + 2 and then climbs,
							// wrapping past the top slot to 2: in circle 2 of four slots that is
							// 4, giving (4,2).
							team1 = ( ( numTeams * 2 ) - shift ) + 2;
						}
						else
						{
							team1++;
							if ( team1 > ( numTeams * 2 ) ) 
									{
								team1 = 2;
							}
						}
					}
					roundNumber++;
				} 
			}
		}

	}

	/**
	 * An empty table gives 0, and generateSchedule then writes nothing.
	 */
	public int getMemberCount()
	{
		int count = 0;
		Cursor cursor = getMembers();
		if ( cursor.moveToFirst() != false )
		{
			do
			{
				count++;
			}
			while ( cursor.moveToNext() != false );
		}
		cursor.close();
		return count;
	}

	/**
	 * Gives the members a random permutation of 1..count as their draw numbers. The first pass
	 * counts the rows, the second collects _ids, and the shuffled list is written back one member
	 * at a time.
	 */
	public void shuffleNumbers()
	{
		Cursor cursor = getMembers();

		int qq = 0;
		if ( cursor.moveToFirst() != false )
		{
			do
			{
				qq++;
			}
			while ( cursor.moveToNext() != false );
		}
		String[] ids = new String[qq];

		if ( cursor.moveToFirst() != false )
		{
			int c = 0;
			do
			{
				ids[c] = String.valueOf( cursor.getInt( cursor.getColumnIndex( "_id" ) ) );
				c++;
			}
			while ( cursor.moveToNext() != false );
		}
		cursor.close();
		if ( qq > 0 )
		{
			ArrayList<Integer> aList = new ArrayList<Integer>();
			for ( int i = 0; i < qq; i++ )
			{
				aList.add( i + 1 );
			}
			Collections.shuffle( aList );
			for ( int j = 0; j < qq; j++ )
			{
				ContentValues values = new ContentValues();
				values.put( "number", aList.get( j ) );
				database.update("member", values, "_id = " + ids[j], null );
			}
		}

	}

	/**
	 * The member at position j in rating order gets draw number j + 1, so ratings 1500, 1700 and
	 * 1600 get numbers 3, 1 and 2.
	 */
	public void sortByRating()
	{
		Cursor cursor = database.rawQuery( "select * from member order by rating DESC", null );

		int qq = 0;
		String[] ids;
		if ( cursor.moveToFirst() )
		{
			do
			{
				qq++;
			}
			while ( cursor.moveToNext() != false );
		}
		ids = new String[qq];

		if ( cursor.moveToFirst() != false )
		{
			int c = 0;
			do
			{
				ids[c] = String.valueOf( cursor.getInt( cursor.getColumnIndex( "_id" ) ) );
				c++;
			}
			while ( cursor.moveToNext() != false );
		}
		cursor.close();
		if ( qq > 0 )
		{
			ArrayList<Integer> aList = new ArrayList<Integer>();
			for ( int i = 0; i < qq; i++ )
			{
				aList.add( i + 1 );
			}
			for ( int j = 0; j < qq; j++ )
			{
				ContentValues values = new ContentValues();
				values.put( "number", aList.get( j ) );
				database.update("member", values, "_id = " + ids[j], null );
			}
		}
	}

	public void createBonusTable()
	{
		dbHelper.createBonusTable( this.database );
	}

	public void createKzsTable()
	{
		dbHelper.createKzsTable( this.database );
	}

	/**
	 * Inserts numbers 1 to 6 with values starting at 0.6 and lowered by 0.1 per row; kzs has no
	 * key, so each call adds six more rows.
	 */
	public void fillKzsTable()
	{
		float f = 0.6f;
		int i = 1;
		while ( i <= 6 )
		{
			database.execSQL("INSERT INTO kzs (number, value) values ( " + i + "," + f + ");");
			System.out.println("i=" + i + "  f=" + f);
			i++;
			f -= 0.1f;
		}
		
	}
	
	/**
	 * Places 1 to 4 get five numbered rows each and places 5 and 6 two each, which getBonus looks
	 * up by mieste and number.
	 */
	public void fillBonusTable()
	{
		database.execSQL("INSERT INTO bonus (mieste, bonus, number)  values ( 1,10,1 );");
		database.execSQL("INSERT INTO bonus (mieste, bonus, number)  values ( 1,8,2 );");
		database.execSQL("INSERT INTO bonus (mieste, bonus, number)  values ( 1,7,3 );");
		database.execSQL("INSERT INTO bonus (mieste, bonus, number)  values ( 1,6,4 );");
		database.execSQL("INSERT INTO bonus (mieste, bonus, number)  values ( 1,5,5 );");

		database.execSQL("INSERT INTO bonus (mieste, bonus, number)  values ( 2,8,1 );");
		database.execSQL("INSERT INTO bonus (mieste, bonus, number)  values ( 2,6,2 );");
		database.execSQL("INSERT INTO bonus (mieste, bonus, number)  values ( 2,5,3 );");
		database.execSQL("INSERT INTO bonus (mieste, bonus, number)  values ( 2,4,4 );");
		database.execSQL("INSERT INTO bonus (mieste, bonus, number)  values ( 2,3,5 );");

		database.execSQL("INSERT INTO bonus (mieste, bonus, number)  values ( 3,7,1 );");
		database.execSQL("INSERT INTO bonus (mieste, bonus, number)  values ( 3,5,2 );");
		database.execSQL("INSERT INTO bonus (mieste, bonus, number)  values ( 3,4,3 );");
		database.execSQL("INSERT INTO bonus (mieste, bonus, number)  values ( 3,3,4 );");
		database.execSQL("INSERT INTO bonus (mieste, bonus, number)  values ( 3,2,5 );");
		
		database.execSQL("INSERT INTO bonus (mieste, bonus, number)  values ( 4,6,1 );");
		database.execSQL("INSERT INTO bonus (mieste, bonus, number)  values ( 4,4,2 );");
		database.execSQL("INSERT INTO bonus (mieste, bonus, number)  values ( 4,3,3 );");
		database.execSQL("INSERT INTO bonus (mieste, bonus, number)  values ( 4,2,4 );");
		database.execSQL("INSERT INTO bonus (mieste, bonus, number)  values ( 4,1,5 );");

		database.execSQL("INSERT INTO bonus (mieste, bonus, number)  values ( 5,5,1 );");
		database.execSQL("INSERT INTO bonus (mieste, bonus, number)  values ( 5,3,2 );");

		database.execSQL("INSERT INTO bonus (mieste, bonus, number)  values ( 6,4,1 );");
		database.execSQL("INSERT INTO bonus (mieste, bonus, number)  values ( 6,1,2 );");
	}
	
	/**
	 * Stores one finished game of the meeting with this _id. score1 belongs to its member1.
	 */
	public void addGameScore( int meetingId, int score1, int score2 )
	{
		database.execSQL( "INSERT INTO PingPongScoreTable (id, score1, score2) values ( ?, ?, ? );",
				new Object[] { meetingId, score1, score2 } );
	}

	/**
	 * Rows of the kzs table (number, value) by number. The caller closes the cursor.
	 */
	public Cursor getKzs()
	{
		return database.query( "kzs", new String[] { "number", "value" }, null, null, null, null, "number" );
	}

	/**
	 * Blanks the columns that updateMemberResult fills; names, ratings and draw numbers stay.
	 */
	public void clearMemberStats()
	{
		database.execSQL("UPDATE member set mieste='',ratingout='',spr='',bonus='';");
	}
	
}
