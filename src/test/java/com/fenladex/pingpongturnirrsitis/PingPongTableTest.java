/*
 * Robolectric tests of the cross table. match opens a meeting and plays its games. playTournament
 * plays a four-player round robin and opens PingPongTable. The tests read the shown cells and the
 * member table columns stored behind them, the two sharing menu items, and the order of places for
 * seven players tied in groups.
 */
package com.fenladex.pingpongturnirrsitis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PingPongTableTest 
{
	PingPongTable table;
	
	static void match(PingPongMeeting meeting, int position, int... points)
	{
		PingPongScore score = PingPongMeetingTest.openMeeting(meeting, position);
		// The points come in pairs, one game per pair, with member1's points first.
		for (int i = 0; i < points.length; i += 2)
		{
			PingPongScoreTest.play(score, points[i], points[i + 1]);
		}
	}
	
	/**
	 * Four players: А, Б and В beat each other in a circle and all beat Г, so the three tie on
	 * points and their sets against each other decide: А 5:3, В 4:5, Б 3:4.
	 */
	void playTournament()
	{
		PingPongMeeting meeting = PingPongMeetingTest.schedule("А", "1560", "Б", "1520", "В", "1480", "Г", "1450");
		// The meetings by number: 1-4, 2-3, 1-3, 4-2, 1-2, 3-4
		match(meeting, 0, 11, 5, 11, 5, 11, 5);
		// Б beats В 3:1. The next line has В beat А 3:2 after losing the first two games, and Г
		// loses all three games to Б.
		match(meeting, 1, 11, 5, 11, 5, 5, 11, 11, 5);
		match(meeting, 2, 11, 5, 11, 5, 5, 11, 5, 11, 5, 11);
		match(meeting, 3, 5, 11, 5, 11, 5, 11);
		match(meeting, 4, 11, 5, 11, 5, 11, 5);
		match(meeting, 5, 11, 9, 11, 9, 12, 10);
		table = Robolectric.buildActivity(PingPongTable.class).setup().get();
		// Lets the table finish laying out before its cells are read.
		ShadowLooper.idleMainLooper();
	}
	
	TextView cell(int row, int column)
	{
		// Row 0 and column 0 hold no player data. Column 1 is the name.
		return (TextView) ((TableRow) table.tableLayout.getChildAt(row)).getChildAt(column);
	}
	
	@Test
	public void tableShowsResultsPointsPlacesAndNewRatings()
	{
		playTournament();
		List<String> shown = new ArrayList<String>();
		// For four players, columns 2 to 5 are results, 6 the points, 7 the place and 8 the new
		// rating. A result reads as match points, then sets.
		for (int row = 1; row <= 4; row++)
		{
			String line = cell(row, 1).getText().toString();
			for (int column = 2; column <= 8; column++)
			{
				line += "|" + cell(row, column).getText().toString().replace("\n-----\n", " ");
			}
			shown.add(line);
		}
		// New rating: rating + 0.1 x rating points + the place's bonus
		assertEquals(Arrays.asList(
				"А||2 3:0|1 2:3|2 3:0|5|1|1569",
				"Б|1 0:3||2 3:1|2 3:0|5|3|1527",
				"В|2 3:2|1 1:3||2 3:0|5|2|1490",
				"Г|1 0:3|1 0:3|1 0:3||3|4|1455"), shown);
		
		List<String> stored = new ArrayList<String>();
		// The member table holds the computed results, not only the screen.
		Cursor cursor = new DatabaseHelper(table).getReadableDatabase()
				.rawQuery("select number, ratingout, spr, bonus, mieste from member order by number", null);
		while (cursor.moveToNext())
		{
			stored.add(cursor.getString(0) + " " + cursor.getString(1) + " " + cursor.getString(2) + " " + cursor.getString(3) + " " + cursor.getString(4));
		}
		// Example for А: 1560 + 0.1 × spr (−3) + bonus 10 = 1569.7, stored as 1569. Б gets 1520 +
		// 0.6 + 7 = 1527.6, stored as 1527.
		assertEquals(Arrays.asList("1 1569 -3 10 1", "2 1527 6 7 3", "3 1490 22 8 2", "4 1455 -4 6 4"), stored);
		
		cell(1, 7).performClick();
		// 1.66 matches А's 5:3 sets against the players it tied with.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("victory/lost=1.66"));
		
		// A new tournament wipes the schedule and the games and blanks the results
		shadowOf(PingPongMembersTest.start()).clickMenuItem(R.id.new_tournament);
		assertEquals(0, table.tournament.getMeetings().getCount());
		// Once the games are gone, getMatchResult returns this text.
		assertEquals("n=1 k=2", table.tournament.getMatchResult(1, 2));
		cursor = new DatabaseHelper(table).getReadableDatabase().rawQuery("select ratingout, mieste from member", null);
		cursor.moveToFirst();
		// Both columns are empty strings, not NULL. A null would concatenate as "null".
		assertEquals("", cursor.getString(0) + cursor.getString(1));
	}
	
	@Test
	public void tableImageIsSharedByMailAndToWhatsAppOnceInstalled()
	{
		playTournament();
		shadowOf(table).clickMenuItem(R.id.sendemail);
		// The menu starts a chooser, and the actual send intent is its EXTRA_INTENT.
		Intent send = shadowOf(table).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
		
		shadowOf(table).clickMenuItem(R.id.sendtowhat);
		// Without WhatsApp installed, nothing is started.
		assertNull(shadowOf(table).getNextStartedActivity());
		PackageInfo whatsApp = new PackageInfo();
		whatsApp.packageName = "com.whatsapp";
		shadowOf(table.getPackageManager()).installPackage(whatsApp);
		shadowOf(table).clickMenuItem(R.id.sendtowhat);
		send = shadowOf(table).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.whatsapp", send.getPackage());
		assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
	}
	
	/**
	 * Seven players, every match 3:0. No. 3 has the most points; 4 to 7 tie on 9 points, and 4 beat
	 * the other three, who beat each other in a circle; 1 and 2 tie on 8 points, and 1 beat 2.
	 */
	@Test
	public void headToHeadDecidesEachTiedSet()
	{
		// Each entry is "winner-loser" by player number.
		List<String> won = Arrays.asList("1-2", "1-4", "3-1", "3-2", "3-4", "3-6", "3-7", "2-4", "2-5", "4-5", "4-6",
				"4-7", "5-1", "5-3", "5-6", "6-1", "6-2", "6-7", "7-1", "7-2", "7-5");
		PingPongMeeting meeting = PingPongMeetingTest.schedule("А", "1700", "Б", "1600", "В", "1500", "Г", "1400",
				"Д", "1300", "Е", "1200", "Ж", "1100");
		for (int position = 0; position < 21; position++)
		{
			PingPongScore score = PingPongMeetingTest.openMeeting(meeting, position);
			Intent intent = score.getIntent();
			// The key is member1's number, then member2's. A listed key means member1 won all
			// three games.
			int winner = won.contains(intent.getIntExtra("mem1_number", 0) + "-" + intent.getIntExtra("mem2_number", 0)) ? 1 : 2;
			for (int game = 0; game < 3; game++)
			{
				PingPongScoreTest.play(score, winner == 1 ? 11 : 5, winner == 1 ? 5 : 11);
			}
		}
		table = Robolectric.buildActivity(PingPongTable.class).setup().get();
		String places = "";
		for (int row = 1; row <= 7; row++)
		{
			// With seven players, columns 2 to 8 are results, 9 the points and 10 the place.
			places += cell(row, 10).getText();
		}
		// The places of players 1 to 7: number 3 is first, 4 to 7 take second to fifth, and 1
		// beats 2 for sixth.
		assertEquals("6712345", places);
	}
}
