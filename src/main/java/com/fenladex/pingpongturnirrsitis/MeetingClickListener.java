/*
 * Handles a tap on a row of the meeting list. It reads the meeting id, the meeting number, two
 * player names and two player numbers from the row's TextViews and passes them as extras to the
 * PingPongScore activity. The row's views are stored in PingPongMeeting's fields, so the activity
 * keeps references to the last tapped row.
 */
package com.fenladex.pingpongturnirrsitis;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class MeetingClickListener implements AdapterView.OnItemClickListener {

    final PingPongMeeting meeting;

    MeetingClickListener(PingPongMeeting meeting) {
        this.meeting = meeting;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // получаем данные из списка
        meeting.meetingIdView = (TextView) view.findViewById(R.id.meeting_id);
        meeting.meetingNumberView = (TextView) view.findViewById(R.id.meeting_number);
        meeting.fio1View = (TextView) view.findViewById(R.id.member_fio1);
        meeting.fio2View = (TextView) view.findViewById(R.id.member_fio2);
        meeting.member1View = (TextView) view.findViewById(R.id.meeting_member1);
        meeting.member2View = (TextView) view.findViewById(R.id.meeting_member2);

        // All four numeric fields must hold integer text. Otherwise Integer.valueOf throws
        // NumberFormatException, and the tap fails before any activity starts.
        int meetingID = Integer.valueOf(meeting.meetingIdView.getText().toString());
        int meetingNum = Integer.valueOf(meeting.meetingNumberView.getText().toString());
        String member1Fio = meeting.fio1View.getText().toString();
        String member2Fio = meeting.fio2View.getText().toString();
        int member1Number = Integer.valueOf(meeting.member1View.getText().toString());
        int member2Number = Integer.valueOf(meeting.member2View.getText().toString());

        // Связываемся с табло

        Intent intent = new Intent(meeting.getApplicationContext(), PingPongScore.class);
        // The score screen must read these exact keys. The meeting id goes under "memberID" and
        // the meeting number under "memberNumber".
        intent.putExtra("member1_fio", member1Fio);
        intent.putExtra("member2_fio", member2Fio);
        intent.putExtra("memberID", meetingID);
        intent.putExtra("memberNumber", meetingNum);
        intent.putExtra("mem1_number", member1Number);
        intent.putExtra("mem2_number", member2Number);
        Log.i("REQ", "member1=" + member1Fio);
        Log.i("REQ", "member2=" + member2Fio);

        // setResult makes the same intent this meeting activity's own result. Request code 11 then
        // starts the score screen, and its reply comes back to the meeting activity with that
        // code.
        meeting.setResult(Activity.RESULT_OK, intent);
        meeting.startActivityForResult(intent, 11);
    }

}
