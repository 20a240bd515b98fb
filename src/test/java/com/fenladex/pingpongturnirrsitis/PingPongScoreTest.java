/*
 * Robolectric tests of the scoreboard and the score entry screen. point presses a player's button.
 * play drives a game to a:b by alternating points up to the lower score and then giving the rest
 * to the leader, so the last point is the winner's. The tests check the serve rotation, the
 * storage of finished games and the match row, score entry through PingPongEdit, and the range
 * checks on its fields.
 */
package com.fenladex.pingpongturnirrsitis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PingPongScoreTest 
{
	static void point(PingPongScore score, int player)
	{
		score.findViewById(player == 1 ? R.id.point1 : R.id.point2).performClick();
	}
	
	/** Plays one game to a:b, both sides level up to the loser's points. */
	static void play(PingPongScore score, int a, int b)
	{
		// For play(11, 3): three rounds of alternating points, then eight points to player 1.
		for (int i = 0; i < Math.min(a, b); i++)
		{
			point(score, 1);
			point(score, 2);
		}
		for (int i = Math.min(a, b); i < Math.max(a, b); i++)
		{
			point(score, a > b ? 1 : 2);
		}
	}
	
	static String serves(PingPongScore score)
	{
		return ((TextView) score.findViewById(R.id.server_view)).getText().toString();
	}
	
	@Test
	public void gamesAreCountedServedStoredAndShown()
	{
		PingPongMeeting meeting = PingPongMeetingTest.schedule("Иванов", "1500", "Петров", "1400", "Сидоров", "1300");
		// Position 1 is the meeting of Иванов, number 1, and Сидоров, number 3.
		PingPongScore score = PingPongMeetingTest.openMeeting(meeting, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new CharSequence[] { "Иванов", "Сидоров", "Жребий" }, shadowOf(dialog).getItems());
		shadowOf(dialog).clickOnItem(0);
		assertEquals("Подаёт: Иванов", serves(score));
		// At 0:2 the first serve change has passed, so Сидоров serves.
		point(score, 2);
		point(score, 2);
		assertEquals("Подаёт: Сидоров", serves(score));
		assertEquals("2", ((TextView) score.findViewById(R.id.score2_view)).getText().toString());
		// Starting from 0:2, this ends the first game at 11:5.
		play(score, 11, 3);
		assertEquals("0", ((TextView) score.findViewById(R.id.score1_view)).getText().toString());
		// The next game starts with the other player serving
		assertEquals("Подаёт: Сидоров", serves(score));
		// After the flip Сидоров serves first. At 10:10, twenty changes bring the serve back to
		// him.
		play(score, 10, 10);
		assertEquals("Подаёт: Сидоров", serves(score));
		point(score, 2);
		assertEquals("Подаёт: Иванов", serves(score));
		// This ends the second game at 10:12.
		point(score, 2);
		
		// The match is 1:1 in games, and the points total 21:17 (11 + 10 against 5 + 12).
		assertEquals("1\n-----\n1:1;21:17", score.tournament.getMatchResult(1, 3));
		// Lets the list lay out its row before getChildAt.
		ShadowLooper.idleMainLooper();
		View row = ((ListView) score.findViewById(R.id.match_list)).getChildAt(0);
		assertEquals("Иванов : 1", PingPongMeetingTest.text(row, R.id.fio1));
		assertEquals("Сидоров : 1", PingPongMeetingTest.text(row, R.id.fio2));
		assertEquals(" 11 10 ", PingPongMeetingTest.text(row, R.id.score1));
		assertEquals("   5 12 ", PingPongMeetingTest.text(row, R.id.score2));
	}
	
	@Test
	public void scoreEnteredByHandEndsTheGame()
	{
		PingPongScore score = PingPongMeetingTest.openMeeting(PingPongMeetingTest.schedule("Иванов", "1500", "Петров", "1400"), 0);
		score.findViewById(R.id.enter_score).performClick();
		Intent editIntent = shadowOf(score).getNextStartedActivityForResult().intent;
		PingPongEdit edit = Robolectric.buildActivity(PingPongEdit.class, editIntent).setup().get();
		// With focus on the first field, typing 12 offers 11, 12 and 13 for the other field. Item
		// 2 picks 13.
		edit.score1Edit.requestFocus();
		edit.score1Edit.setText("12");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new CharSequence[] { "11", "12", "13" }, shadowOf(dialog).getItems());
		shadowOf(dialog).clickOnItem(2);
		assertEquals("13", edit.score2Edit.getText().toString());
		edit.findViewById(R.id.save_scores).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		shadowOf(score).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		
		// A second game from the same intent. The second field stays empty, so that game counts as
		// 11:0.
		edit = Robolectric.buildActivity(PingPongEdit.class, editIntent).setup().get();
		edit.score1Edit.setText("11");
		edit.findViewById(R.id.save_scores).performClick();
		shadowOf(score).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		
		// The games 12:13 and 11:0 split 1:1, and the points total 23:13.
		assertEquals("1\n-----\n1:1;23:13", score.tournament.getMatchResult(1, 2));
		assertEquals("0", ((TextView) score.findViewById(R.id.score2_view)).getText().toString());
	}
	
	@Test
	public void scoreFieldsKeepToTheirRange()
	{
		// Built without an intent, because only the fields' watchers are checked.
		PingPongEdit edit = Robolectric.buildActivity(PingPongEdit.class).setup().get();
		edit.score1Edit.setText("150");
		assertEquals("", edit.score1Edit.getText().toString());
		// A score of 10 or less clears the other field when that one is over 10 and 2 ahead
		edit.score2Edit.setText("13");
		edit.score1Edit.setText("9");
		assertEquals("", edit.score2Edit.getText().toString());
	}
}
