/*
 * Watches one score EditText and keeps both scores of a game consistent. A value at or below
 * rangeStart only clears the composing text, and a value above rangeEnd empties the field. While
 * this field has focus, a value above 10 opens a dialog for the other player's score. A value of
 * 10 or less clears the other field when that field is above 10 and ahead by more than 1.
 */
package com.fenladex.pingpongturnirrsitis;

import android.app.AlertDialog;
import android.text.Editable;
import android.widget.EditText;

class ScoreInputWatcher extends IntRangeTextWatcher 
{
	final EditText input;
	final PingPongEdit activity;
	
	ScoreInputWatcher(PingPongEdit act, int min, int max, EditText editText)
	{
		super(min,max);
		activity = act;
		input = editText;
	}
	
	String previousText;
	String newText;
	
	@Override
	public void afterTextChanged(Editable s) 
	{
		boolean focusOnScoreInput = false;
		
		// The focus test keeps text that code sets on an unfocused watched field, such as the
		// dialog's choice, from opening the dialog again.
		if (input.isFocused() && (
				(input.getId() == activity.score1Edit.getId()) ||
				(input.getId() == activity.score2Edit.getId())) )
		{
			focusOnScoreInput = true;
			
		}
		String inputString = s.toString();
		try
		{
			int value = Integer.parseInt( inputString );
			
			if ( (value > rangeStart) == false )
			{
				input.clearComposingText();
			}
			else
			{
				if ( ( value > rangeEnd ) == false )
				{
					if ( ( value > 10 ) && ( focusOnScoreInput == true ) ) 
					{
						// Let the user pick the other player's score around the entered value
						final String[] items = { 
								String.valueOf( value - 1 ), 
								String.valueOf( value ), 
								String.valueOf( value + 1 ) };
						
						AlertDialog.Builder builder = new AlertDialog.Builder( activity );
						builder.setTitle("Выбор очков другого игрока");
						builder.setCancelable( false );
						builder.setItems(items, new ScoreChoiceListener(this, value));
					    AlertDialog alert = builder.create();
					    alert.show();
						
					}
					else
					{
						// With 13 in the other field, typing 9 or 10 clears it (13 - 10 = 3); with
						// 11 there, typing 10 keeps it. An empty other field makes parseInt throw,
						// and the catch below handles it.
						if ( value <= 10 )
						{
							int a,b;	
							String x = activity.score1Edit.getText().toString();
							String y = activity.score2Edit.getText().toString();
							
							a = Integer.parseInt( x );
							b = Integer.parseInt( y );
							if ( input.getId() == activity.score1Edit.getId() ) 
							{
								if ( b > 10 ) 
								{
									if ( ( b - a ) > 1  ) 
									{
										activity.score2Edit.setText("");
									}
								}
							}
							else
							{
								if ( a > 10 ) 
								{
									if ( ( a - b ) > 1  ) 
									{
										activity.score1Edit.setText( "" );
									}
								}
							}

						}
					}
				}
				else
				{
					input.setText( "" );
				}
			}
		}
		catch (NumberFormatException e)
		{
			input.clearComposingText();
		}
		
	}

	@Override
	public void beforeTextChanged( CharSequence s, int start, int count, int after )
	{
		previousText = s.toString();

	}

	@Override
	public void onTextChanged( CharSequence s, int start, int before, int count ) 
	{
		newText = s.toString();

	}

}
