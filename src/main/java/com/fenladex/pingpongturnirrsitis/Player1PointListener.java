/*
 * Adds a point for player 1 to the static scores in PingPongScore, ends the game on a win, then
 * updates the display.
 */
package com.fenladex.pingpongturnirrsitis;

import android.view.View;

class Player1PointListener implements View.OnClickListener {

    final PingPongScore score;

    Player1PointListener(PingPongScore score) {
        this.score = score;
    }

    public void onClick(View v) {
        PingPongScore.score1++;
        // From 10-all on, the game ends only on a lead of exactly two, as at 12-10. Below that,
        // reaching 11 against fewer than 10 wins, as at 11-9.
        if ((PingPongScore.score1 >= 10) && (PingPongScore.score2 >= 10)) {
            if ((PingPongScore.score1 - PingPongScore.score2) == 2) score.finishGame(1);
        } else {
            if ((PingPongScore.score1 == 11) && (PingPongScore.score2 < 10)) score.finishGame(1);
        }
        PingPongScore.score1View.setText(String.valueOf(PingPongScore.score1));
        score.refreshDisplay();
    }

}
