/*
 * Points of one game: score1 for member1 or player1, score2 for the other side.
 */
package com.fenladex.pingpongturnirrsitis;

public class GameScore 
{
	public int score1;
	public int score2;
}
