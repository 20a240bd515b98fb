/*
 * Shows its fixed message as a long toast each time the attached view is clicked, using the table
 * activity's application context.
 */
package com.fenladex.pingpongturnirrsitis;

import android.view.View;
import android.widget.Toast;

class ToastClickListener implements View.OnClickListener {

    final PingPongTable table;
    final String message;

    ToastClickListener(PingPongTable table, String message) {
        this.table = table;
        this.message = message;
    }

    public void onClick(View v) {
        Toast.makeText(table.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

}
