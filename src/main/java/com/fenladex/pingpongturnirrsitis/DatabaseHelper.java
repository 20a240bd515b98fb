/*
 * Declares the SQLite schema of the "PPSS" database, version 1, with five tables: member, meeting,
 * PingPongScoreTable, kzs and bonus. meeting.member1 and member2 hold member.number values, and
 * PingPongScoreTable.id holds a meeting._id, as TournamentDao's joins and inserts use them.
 * onCreate builds all five tables. The static helpers drop and rebuild one table each, while the
 * kzs and bonus creators only add a table that is missing.
 */
package com.fenladex.pingpongturnirrsitis;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper 
{
	private static final String dataBaseName = "PPSS"; 
	
	public DatabaseHelper(Context context) 
	{
		// A null factory means the default cursors are used; onUpgrade runs only when this version
		// number is raised.
		super(context, dataBaseName, null, 1); 
	}

	/**
	 * Drops first, so every meeting row is deleted and the _id counter starts again.
	 */
	public static void createMeetingTable(SQLiteDatabase db)
	{
		db.execSQL("DROP TABLE IF EXISTS meeting");
		db.execSQL
		(	
			"create table  IF NOT EXISTS meeting" +
			"(" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"number INTEGER , " +
				"circle INTEGER , " +
				"member1 INTEGER , " +
				"member2 INTEGER , " +
				"meeting_info TEXT );"
		);
	}
	
	public static void createScoreTable(SQLiteDatabase db)
	{
		db.execSQL("DROP TABLE IF EXISTS PingPongScoreTable");
		db.execSQL
		(
			"create table  IF NOT EXISTS PingPongScoreTable" +
			"(" +
				"id INTEGER , " +
				"score1 INTEGER , " +
				"score2 INTEGER);"
		);
	}
	
	/**
	 * IF NOT EXISTS keeps an existing kzs table and its rows.
	 */
	public void createKzsTable(SQLiteDatabase db)
	{
		db.execSQL 
		(
			"create table  IF NOT EXISTS kzs" +
			"(" +
				"number INTEGER , " +
				"value REAL );"
		);
	}
	
	public void createBonusTable(SQLiteDatabase db)
	{
		db.execSQL 
		(
			"create table  IF NOT EXISTS bonus" +
			"(" +
				"mieste INTEGER , " +
				"bonus INTEGER , " +
				"number INTEGER  );"
		);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		db.execSQL 
		(
				"create table  IF NOT EXISTS " +
				" member" + 
				"(" + 
					"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"number INTEGER , " +
					"name TEXT NOT NULL ," +
					"rating INTEGER  , " +
					"ratingout INTEGER  , " +
					"spr INTEGER  , " +
					"bonus INTEGER  , " +
					"mieste TEXT );"
			);
		db.execSQL 
		(
			"create table  IF NOT EXISTS meeting" +
			"(" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
			"number INTEGER , " +
			"circle INTEGER , " +
			"member1 INTEGER , " +
			"member2 INTEGER , " +
			"meeting_info TEXT );"
		);
		
		db.execSQL
		(
			"create table  IF NOT EXISTS PingPongScoreTable" +
			"(" +
				"id INTEGER , " +
				"score1 INTEGER , " +
				"score2 INTEGER);"
		);
		
		db.execSQL 
		(
			"create table  IF NOT EXISTS kzs" +
			"(" +
				"number INTEGER , " +
				"value REAL );"
		);
		
		db.execSQL 
		(
			"create table  IF NOT EXISTS bonus" +
			"(" +
				"mieste INTEGER , " +
				"bonus INTEGER , " +
				"number INTEGER  );"
		);
	}

	/**
	 * Only member, meeting and PingPongScoreTable are dropped; kzs and bonus survive, because
	 * onCreate skips tables that already exist.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		db.execSQL("DROP TABLE IF EXISTS " + "member");
		db.execSQL("DROP TABLE IF EXISTS " + "meeting");
		db.execSQL("DROP TABLE IF EXISTS " + "PingPongScoreTable");
		onCreate(db);
	}
}
