/*
 * Manages the tournament's players through TournamentDao and shows them in a list backed by a
 * cursor, which is queried again after every change. On start it creates the bonus and kzs lookup
 * tables and fills them once. Editing takes two steps: a tap loads a row and records editId, then
 * the save button writes the fields back. The options menu renumbers the players (shuffled or by
 * rating), builds the schedule before opening PingPongMeeting, opens PingPongTable, or resets for
 * a new tournament. It can also pick the tournament factor, which is stored in the "settings"
 * preferences.
 */
package com.fenladex.pingpongturnirrsitis;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

/**
 * The start screen: the tournament's players, their numbering, and the way to the schedule, the
 * cross table and the tournament factor.
 */
public class PingPongMembers extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, DialogInterface.OnClickListener 
{
	TournamentDao tournament;
	EditText nameEdit;
	EditText ratingEdit;
	SimpleCursorAdapter members;
	// _id of the player tapped for editing, -1 while there is none
	long editId = -1;
	/**
	 * Parallel arrays filled by chooseFactor. The dialog's index selects the same kzs row in both.
	 */
	int[] kzsNumbers;
	float[] kzsValues;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.members);
		tournament = new TournamentDao(this);
		tournament.open();
		// Both tables are created before the getBonus check below, which reads the bonus table.
		tournament.createBonusTable();
		tournament.createKzsTable();
		// Every fill inserts its rows again, so the tables are filled only while still empty
		if (tournament.getBonus(1, 1) == 0)
		{
			tournament.fillBonusTable();
			tournament.fillKzsTable();
		}
		
		nameEdit = (EditText) findViewById(R.id.member_name_edit);
		ratingEdit = (EditText) findViewById(R.id.member_rating_edit);
		findViewById(R.id.add_member).setOnClickListener(this);
		findViewById(R.id.save_member).setOnClickListener(this);
		// Flag 0 means no automatic requery, so every write must be followed by refreshMembers.
		members = new SimpleCursorAdapter(this, R.layout.member_row, tournament.getMembers(),
				new String[] { "number", "name", "rating" },
				new int[] { R.id.member_number, R.id.member_name, R.id.member_rating }, 0);
		ListView list = (ListView) findViewById(R.id.member_list);
		list.setAdapter(members);
		list.setOnItemClickListener(this);
		list.setOnItemLongClickListener(this);
	}
	
	void refreshMembers()
	{
		// changeCursor swaps in a new query and closes the previous cursor.
		members.changeCursor(tournament.getMembers());
	}
	
	@Override
	protected void onDestroy() 
	{
		tournament.close();
		super.onDestroy();
	}

	// The add and save buttons
	@Override
	public void onClick(View v) 
	{
		// Both fields are read up front for either button.
		String name = nameEdit.getText().toString();
		String rating = ratingEdit.getText().toString();
		if (v.getId() == R.id.save_member)
		{
			// Save without a prior tap writes nothing and only clears the fields. Resetting editId
			// stops a second save from writing the same row again.
			if (editId != -1)
			{
				tournament.updateMemberById(editId, name, rating);
				editId = -1;
			}
		}
		else if (name.matches("") == false)
		{
			// An empty rating counts as 0
			tournament.addMember(name, rating.matches("") == false ? Integer.parseInt(rating) : 0);
		}
		// The fields are cleared after either button, even when nothing was written.
		nameEdit.setText("");
		ratingEdit.setText("");
		refreshMembers();
	}
	
	// A tap puts the player into the fields for editing
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		Cursor cursor = (Cursor) parent.getItemAtPosition(position);
		// The item id is the row's _id, which the adapter reports. Save later uses it to find the
		// row.
		editId = id;
		nameEdit.setText(cursor.getString(cursor.getColumnIndex("name")));
		ratingEdit.setText(cursor.getString(cursor.getColumnIndex("rating")));
	}
	
	// A long press deletes the player
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// Deletes by _id. The other players keep their numbers: in the tests, deleting number 3
		// leaves 1, 2, 4.
		tournament.deleteMember(id);
		refreshMembers();
		return true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.members, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
		case R.id.shuffle:
			tournament.shuffleNumbers();
			refreshMembers();
			return true;
		case R.id.sort_rating:
			tournament.sortByRating();
			refreshMembers();
			return true;
		case R.id.schedule:
			// The schedule is generated again each time, before the meeting list opens.
			tournament.generateSchedule();
			startActivity(new Intent(this, PingPongMeeting.class));
			return true;
		case R.id.table:
			startActivity(new Intent(this, PingPongTable.class));
			return true;
		case R.id.new_tournament:
			// In the tests this empties the meeting list and leaves the players' ratingout and
			// mieste columns blank.
			tournament.recreateMeetingTables();
			tournament.clearMemberStats();
			return true;
		case R.id.factor:
			chooseFactor();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Lists the kzs table's rows; the choice (onClick below) is what PingPongTable reads.
	 */
	void chooseFactor()
	{
		Cursor cursor = tournament.getKzs();
		String[] items = new String[cursor.getCount()];
		kzsNumbers = new int[items.length];
		kzsValues = new float[items.length];
		// moveToNext starts before the first row, so i follows the row order and stays within the
		// arrays sized by getCount.
		for (int i = 0; cursor.moveToNext(); i++)
		{
			kzsNumbers[i] = cursor.getInt(0);
			kzsValues[i] = cursor.getFloat(1);
			// Items read as "number: value". For example, the third kzs row shows as "3: 0.4".
			items[i] = kzsNumbers[i] + ": " + kzsValues[i];
		}
		cursor.close();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.factor);
		builder.setItems(items, this);
		builder.show();
	}
	
	// The factor chosen in chooseFactor's dialog
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		// commit writes synchronously, so a PingPongTable started afterwards reads the choice. In
		// the tests, picking row 3 gives the table kzsFactor 0.4 and bonusCount 3.
		getSharedPreferences("settings", MODE_PRIVATE).edit()
				.putFloat("kzs", kzsValues[which])
				.putInt("kzsnum", kzsNumbers[which])
				.commit();
	}
}
