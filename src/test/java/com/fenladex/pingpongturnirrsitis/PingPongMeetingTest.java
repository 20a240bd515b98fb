/*
 * Robolectric tests of the meeting list. Two helpers here are reused by the scoreboard and table
 * tests. schedule builds a tournament on the start screen and opens the meeting list it launches.
 * openMeeting taps a row and builds the PingPongScore that the tap starts. The test checks the
 * round-robin rows for three players and the extras passed by a tap.
 */
package com.fenladex.pingpongturnirrsitis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PingPongMeetingTest 
{
	/** The meeting list of a new tournament, opened from the start screen's schedule item. */
	static PingPongMeeting schedule(String... namesAndRatings)
	{
		PingPongMembers members = PingPongMembersTest.startWith(namesAndRatings);
		// The schedule item generates the meetings and starts the list. getNextStartedActivity
		// takes that intent off the queue.
		shadowOf(members).clickMenuItem(R.id.schedule);
		return Robolectric.buildActivity(PingPongMeeting.class, shadowOf(members).getNextStartedActivity()).setup().get();
	}
	
	/** Taps the meeting at this position, shown or scrolled off, and returns the scoreboard that the tap starts. */
	static PingPongScore openMeeting(PingPongMeeting meeting, int position)
	{
		ListView list = (ListView) meeting.findViewById(R.id.meeting_list);
		// getView with no convertView renders the row even when it is off screen, so any position
		// can be clicked.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		return Robolectric.buildActivity(PingPongScore.class, shadowOf(meeting).getNextStartedActivity()).setup().get();
	}
	
	static String text(View row, int id)
	{
		return ((TextView) row.findViewById(id)).getText().toString();
	}
	
	@Test
	public void listShowsEachMeetingAndTapOpensItsScoreboard()
	{
		PingPongMeeting meeting = schedule("Иванов", "1500", "Петров", "1400", "Сидоров", "1300");
		ListView list = (ListView) meeting.findViewById(R.id.meeting_list);
		assertEquals(3, list.getAdapter().getCount());
		// Sorted by rating, Иванов is 1, Петров 2 and Сидоров 3, so the meetings in order are 2-3,
		// 1-3 and 1-2.
		String[] shown = { "1 Петров Сидоров", "2 Иванов Сидоров", "3 Иванов Петров" };
		for (int i = 0; i < 3; i++)
		{
			// getChildAt works only because all three rows fit on screen.
			View row = list.getChildAt(i);
			assertEquals(shown[i], text(row, R.id.meeting_number) + " " + text(row, R.id.member_fio1) + " " + text(row, R.id.member_fio2));
		}
		
		shadowOf(list).performItemClick(1);
		// The scoreboard is started for a result with request code 11.
		ShadowActivity.IntentForResult started = shadowOf(meeting).getNextStartedActivityForResult();
		Intent intent = started.intent;
		assertEquals(11, started.requestCode);
		assertEquals(PingPongScore.class.getName(), intent.getComponent().getClassName());
		// Row 1 is meeting 2: Иванов, number 1, against Сидоров, number 3.
		assertEquals(list.getAdapter().getItemId(1), intent.getIntExtra("memberID", 0));
		assertEquals(2, intent.getIntExtra("memberNumber", 0));
		assertEquals("Иванов", intent.getStringExtra("member1_fio"));
		assertEquals("Сидоров", intent.getStringExtra("member2_fio"));
		assertEquals(1, intent.getIntExtra("mem1_number", 0));
		assertEquals(3, intent.getIntExtra("mem2_number", 0));
	}
}
