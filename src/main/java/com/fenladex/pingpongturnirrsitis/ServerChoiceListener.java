/*
 * Applies the serve choice picked in a dialog to the static PingPongScore.server and redraws the
 * display.
 */
package com.fenladex.pingpongturnirrsitis;

import android.content.DialogInterface;

import java.util.Random;

class ServerChoiceListener implements DialogInterface.OnClickListener {

    final PingPongScore score;

    ServerChoiceListener(PingPongScore score) {
        this.score = score;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Item 0 sets server 0, item 1 sets server 1, and item 2 picks one at random. Any other
        // index changes nothing and does not redraw.
        switch (which) {
            case 0:
                PingPongScore.server = 0;
                score.refreshDisplay();
                break;
            case 1:
                PingPongScore.server = 1;
                score.refreshDisplay();
                break;
            case 2:
                Random rand = new Random();
                // nextInt(1000) returns 0 to 999, so the remainder is 0 or 1. For example, 437
                // gives 1.
                PingPongScore.server = rand.nextInt(1000) % 2;
                score.refreshDisplay();
                break;
        }
    }

}
