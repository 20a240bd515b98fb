/*
 * Stores the min and max that a number field's text is checked against, and leaves the TextWatcher
 * callbacks to subclasses.
 */
package com.fenladex.pingpongturnirrsitis;

import android.text.TextWatcher;

/**
 * A TextWatcher for a number field. Subclasses check the text against rangeStart..rangeEnd.
 */
abstract class IntRangeTextWatcher implements TextWatcher 
{
	final int rangeStart;
	final int rangeEnd;
	
	IntRangeTextWatcher(int min, int max)
	{
		rangeStart = min;
		rangeEnd = max;
	}
}
