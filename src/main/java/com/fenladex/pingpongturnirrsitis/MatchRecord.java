package com.fenladex.pingpongturnirrsitis;

import java.util.ArrayList;
import java.util.Date;

/**
 * date holds epoch milliseconds and stays null until the caller sets it.
 */
public class MatchRecord 
{
	public String player1;
	public String player2;
	public ArrayList <GameScore> games;
	public Long date;
	
	public MatchRecord()
	{
		new Date();
		games = new ArrayList<GameScore>();
		player1 = new String("");
		player2 = new String("");
	}
}
