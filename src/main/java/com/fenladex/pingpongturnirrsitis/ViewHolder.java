/*
 * Holds the five TextViews of one list row, so MeetingListAdapter finds them once per inflated
 * row.
 */
package com.fenladex.pingpongturnirrsitis;

import android.widget.TextView;

class ViewHolder 
{
	public TextView player1Name;
	public TextView player2Name;
	public TextView score1View;
	public TextView score2View;
	public TextView dateView;
}
