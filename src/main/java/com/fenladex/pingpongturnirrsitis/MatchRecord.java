/*
 * One match as the list shows it: two names, its games in order, and a time in milliseconds, which
 * the constructor leaves null.
 */
package com.fenladex.pingpongturnirrsitis;

import java.util.ArrayList;

public class MatchRecord 
{
	public String player1;
	public String player2;
	public ArrayList <GameScore> games;
	public Long date;
	
	public MatchRecord()
	{
		games = new ArrayList<GameScore>();
		player1 = "";
		player2 = "";
	}
}
