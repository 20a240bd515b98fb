/*
 * On click, reads both score fields of the owning PingPongEdit, treats an empty field as 0, puts
 * the values into its resultIntent as "score1" and "score2", and finishes that activity with
 * RESULT_OK. Text that is not empty and not a number makes parseInt throw.
 */
package com.fenladex.pingpongturnirrsitis;

import android.view.View;

class SaveScoresClickListener implements View.OnClickListener 
{

	final PingPongEdit edit;
	
	SaveScoresClickListener(PingPongEdit owner)
	{
		edit = owner;
	}
	
	@Override
	public void onClick(View v) 
	{
		int v1t,v2t;
		String x = edit.score1Edit.getText().toString();
		String y = edit.score2Edit.getText().toString();
		v1t = x.matches("") == false ? Integer.parseInt( x ) : 0;
		v2t = y.matches("") == false ? Integer.parseInt( y ) : 0;
		edit.resultIntent.putExtra("score1",v1t);
		edit.resultIntent.putExtra("score2",v2t);
		edit.setResult( edit.RESULT_OK,edit.resultIntent );
		edit.finish();
		
		
	}

}
