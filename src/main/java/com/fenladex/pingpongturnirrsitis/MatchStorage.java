/*
 * Saves one match's player names and per-game scores in the private "Temp-Area" shared preferences
 * and reads them back into a MatchRecord. saveMatch writes a game count plus one "playN" entry per
 * game, each encoding a score pair as "score1|score2". loadMatch uses that count to read entries 0
 * to count-1 in order and split each one back into a GameScore.
 */
package com.fenladex.pingpongturnirrsitis;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Date;

public class MatchStorage {

    /**
     * With nothing saved, the count defaults to 0, so games stays empty and the names fall back to
     * the fixed defaults. The date is set to the current time and is not read from storage.
     */
    public static MatchRecord loadMatch(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("Temp-Area", Context.MODE_PRIVATE);

        MatchRecord rec = new MatchRecord();
        int playesCount = preferences.getInt("playesCount", 0);
        String fio1 = preferences.getString("fio1", "1 игрок");
        String fio2 = preferences.getString("fio2", "2 игрок");
        rec.date = new Date().getTime();
        rec.player1 = fio1;
        rec.player2 = fio2;

        for(int i = 0; i < playesCount; i++) {
            // A missing entry yields "", which splits into one empty element, so parseInt throws
            // NumberFormatException. A stored "11|7" becomes score1 11 and score2 7.
            String sh = preferences.getString(String.format("play%s", i), "");
            String[] ee = sh.split("\\|");

            GameScore ss = new GameScore();
            ss.score1 = Integer.parseInt(ee[0]);
            ss.score2 = Integer.parseInt(ee[1]);

            rec.games.add(ss);
        }

        return rec;
    }

    public static void saveMatch(Context context, ArrayList games, String fio1, String fio2) {
        SharedPreferences preferences = context.getSharedPreferences("Temp-Area", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();

        edit.putString("fio1", fio1);
        edit.putString("fio2", fio2);
        // The count is stored so that loadMatch knows how many playN keys to read. Entries beyond
        // it, left from an earlier longer match, stay stored but are never read.
        edit.putInt("playesCount", games.size());
        edit.putLong("lastUpdate", new Date().getTime());

        int i = 0;
        // Every element must be a GameScore. Otherwise the cast throws before commit, and none of
        // these edits is written.
        for (Object t : games) {
            GameScore g = (GameScore)t;
            String e = String.format("%s|%s", g.score1, g.score2);
            edit.putString(String.format("play%s",i), e);

            i++;
        }

        // commit writes all the edits synchronously before saveMatch returns.
        edit.commit();

    }

}
