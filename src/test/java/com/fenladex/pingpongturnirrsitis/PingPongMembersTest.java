/*
 * Robolectric tests of the start screen. start builds a fresh PingPongMembers. add types a name
 * and rating and presses add. startWith adds name and rating pairs and then sorts by rating, so
 * the players are numbered. rows renders each adapter row as "number name rating". The tests cover
 * adding, numbering, editing and deleting players, the full round-robin schedule, and choosing the
 * factor from the kzs table.
 */
package com.fenladex.pingpongturnirrsitis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PingPongMembersTest 
{
	static PingPongMembers start()
	{
		return Robolectric.buildActivity(PingPongMembers.class).setup().get();
	}
	
	static void add(PingPongMembers members, String name, String rating)
	{
		members.nameEdit.setText(name);
		members.ratingEdit.setText(rating);
		members.findViewById(R.id.add_member).performClick();
	}
	
	/** The started app with these players, numbered by rating. */
	static PingPongMembers startWith(String... namesAndRatings)
	{
		PingPongMembers members = start();
		// The arguments are read in pairs. An odd count throws when reading i + 1.
		for (int i = 0; i < namesAndRatings.length; i += 2)
		{
			add(members, namesAndRatings[i], namesAndRatings[i + 1]);
		}
		shadowOf(members).clickMenuItem(R.id.sort_rating);
		return members;
	}
	
	/** Each row of the list as "number name rating". */
	static List<String> rows(PingPongMembers members)
	{
		ListView list = (ListView) members.findViewById(R.id.member_list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			// A null convertView inflates a new row, so rows off screen are read too.
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.member_number)).getText() + " "
					+ ((TextView) row.findViewById(R.id.member_name)).getText() + " "
					+ ((TextView) row.findViewById(R.id.member_rating)).getText());
		}
		return rows;
	}
	
	@Test
	public void playersAreAddedNumberedEditedAndDeleted()
	{
		PingPongMembers members = start();
		add(members, "Иванов", "1500");
		add(members, "Петров", "");
		// Skipped because the name is empty.
		add(members, "", "1400");
		add(members, "Сидоров", "1600");
		add(members, "Козлов", "1300");
		// Players have no number until one is given. Петров's empty rating is stored as 0.
		assertEquals(Arrays.asList(" Иванов 1500", " Петров 0", " Сидоров 1600", " Козлов 1300"), rows(members));
		
		// Shuffling gives each player one of the numbers 1 to 4 in some order, so only the sorted
		// set is checked.
		shadowOf(members).clickMenuItem(R.id.shuffle);
		List<String> numbers = new ArrayList<String>();
		for (String row : rows(members))
		{
			numbers.add(row.split(" ")[0]);
		}
		Collections.sort(numbers);
		assertEquals(Arrays.asList("1", "2", "3", "4"), numbers);
		
		shadowOf(members).clickMenuItem(R.id.sort_rating);
		// Sorting by rating numbers the players from the highest rating down.
		assertEquals(Arrays.asList("1 Сидоров 1600", "2 Иванов 1500", "3 Козлов 1300", "4 Петров 0"), rows(members));
		
		ListView list = (ListView) members.findViewById(R.id.member_list);
		// Position 3 is Петров, who is loaded into the fields and then saved with 1450.
		shadowOf(list).performItemClick(3);
		assertEquals("Петров", members.nameEdit.getText().toString());
		members.ratingEdit.setText("1450");
		members.findViewById(R.id.save_member).performClick();
		// The listener is called directly. Position 2 is Козлов, number 3, whose number then stays
		// unused.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, list.getAdapter().getItemId(2));
		// Once numbered, a new player gets the next number
		add(members, "Смирнов", "1200");
		assertEquals(Arrays.asList("1 Сидоров 1600", "2 Иванов 1500", "4 Петров 1450", "5 Смирнов 1200"), rows(members));
	}
	
	@Test
	public void scheduleHoldsEveryPairOnceAndMenuOpensTheScreens()
	{
		// Five players give 5 × 4 / 2 = 10 meetings.
		PingPongMembers members = startWith("А", "1", "Б", "2", "В", "3", "Г", "4", "Д", "5");
		shadowOf(members).clickMenuItem(R.id.schedule);
		assertEquals(PingPongMeeting.class.getName(), shadowOf(members).getNextStartedActivity().getComponent().getClassName());
		
		Set<String> pairs = new HashSet<String>();
		Cursor meetings = members.tournament.getMeetings();
		do
		{
			int member1 = meetings.getInt(meetings.getColumnIndex("member1"));
			int member2 = meetings.getInt(meetings.getColumnIndex("member2"));
			// Each pair is stored lower number first, so a set entry can't be repeated in reverse
			// order.
			pairs.add(Math.min(member1, member2) + "-" + Math.max(member1, member2));
		}
		while (meetings.moveToNext());
		assertEquals(10, meetings.getCount());
		assertEquals(new HashSet<String>(Arrays.asList("1-2", "1-3", "1-4", "1-5", "2-3", "2-4", "2-5", "3-4", "3-5", "4-5")), pairs);
		
		shadowOf(members).clickMenuItem(R.id.table);
		assertEquals(PingPongTable.class.getName(), shadowOf(members).getNextStartedActivity().getComponent().getClassName());
	}
	
	@Test
	public void factorIsChosenFromTheKzsTableFilledOnce()
	{
		// The first start fills the tables. The second must skip filling them, or the dialog would
		// list twelve rows.
		start();
		// A second start must not fill the tables again
		PingPongMembers members = start();
		shadowOf(members).clickMenuItem(R.id.factor);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(6, shadowOf(dialog).getItems().length);
		assertEquals("3: 0.4", shadowOf(dialog).getItems()[2].toString());
		shadowOf(dialog).clickOnItem(2);
		
		PingPongTable table = Robolectric.buildActivity(PingPongTable.class).setup().get();
		assertEquals(0.4f, table.kzsFactor, 0.0001f);
		assertEquals(3, table.bonusCount);
		// The table reads back the factor row stored in the preferences.
		assertEquals(4, table.tournament.getBonus(3, table.bonusCount));
	}
}
