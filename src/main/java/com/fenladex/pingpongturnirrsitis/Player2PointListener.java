/*
 * Adds a point for player 2 to the static scores in PingPongScore, ends the game on a win, then
 * updates the display.
 */
package com.fenladex.pingpongturnirrsitis;

import android.view.View;

class Player2PointListener implements View.OnClickListener {

    final PingPongScore score;

    Player2PointListener(PingPongScore score) {
        this.score = score;
    }

    public void onClick(View v) {
        PingPongScore.score2++;
        // From 10-all on, the game ends only on a lead of exactly two, as at 10-12. Below that,
        // reaching 11 against fewer than 10 wins, as at 9-11.
        if ((PingPongScore.score1 >= 10) && (PingPongScore.score2 >= 10)) {
            if ((PingPongScore.score2 - PingPongScore.score1) == 2) score.finishGame(2);
        } else {
            if ((PingPongScore.score2 == 11) && (PingPongScore.score1 < 10)) score.finishGame(2);
        }
        PingPongScore.score2View.setText(String.valueOf(PingPongScore.score2));
        score.refreshDisplay();
    }

}
