/*
 * Handles a choice in the dialog that ScoreInputWatcher opens after a score above 10. It writes
 * the chosen score into the other player's field, then moves focus to focusTarget and closes the
 * dialog.
 */
package com.fenladex.pingpongturnirrsitis;

import android.content.DialogInterface;

class ScoreChoiceListener implements DialogInterface.OnClickListener
{

	final ScoreInputWatcher owner;
	final int value;
	ScoreChoiceListener(ScoreInputWatcher o, int v)
	{
		owner = o;
		value = v;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		int btnResult = 0;
		switch( which ) 
		{
		// The item indexes match the dialog list {value-1, value, value+1}; typing 12 and picking
		// index 0 writes 11.
		case 0:
			btnResult = value - 1;
			break;
		case 1:
			btnResult = value;
			break;
	  	case 2: 
	  		btnResult = value + 1;
	  		break;  
		}
		// The choice goes to the field the user did not type in.
		if ( owner.input.getId() == owner.activity.score1Edit.getId() ) 
		{
			owner.activity.score2Edit.setText( "" + btnResult );
		}
		else
		{
			owner.activity.score1Edit.setText( "" + btnResult );
		}
		owner.activity.focusTarget.requestFocus();
		dialog.dismiss();
	}

}
