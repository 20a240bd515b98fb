/*
 * Shows a tournament grid in which each player has a cell against every other player, and derives
 * each player's place and new rating from the stored match results. onCreate reads two settings,
 * opens TournamentDao, sizes the header arrays from the member count and calls buildTable.
 * buildTable fills the cells, ranks players by match points, breaks ties in stages and writes each
 * player's outcome back through the DAO. The finished TableLayout is kept in a field so the menu
 * actions can draw it to a bitmap, store it in the media library and share it.
 */
package com.fenladex.pingpongturnirrsitis;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PingPongTable extends Activity {
	/**
	 * Opened in onCreate and closed in onDestroy; buildTable reads names, results and ratings from
	 * it and writes each result back.
	 */
	TournamentDao tournament;
	/**
	 * Read from the "kzsnum" setting and passed to getBonus together with each final place.
	 */
	int bonusCount;
	/**
	 * Read from the "kzs" setting; scales the summed per-match rating change before it is added to
	 * the old rating.
	 */
	float kzsFactor;
	/**
	 * Kept after onCreate so both image-capture paths can draw the finished grid.
	 */
	TableLayout tableLayout;
	/**
	 * row is the player count plus one for the header row, and column is the player count plus
	 * five. Cell (i, j) with 2 <= j <= row holds player i's result against player j-1. The rank,
	 * tie and ratio arrays are indexed by player number from 1, so slot 0 is unused.
	 */
	private TableLayout buildTable(String rowNum[], String columnNames[], int row,
			int column) {
		TableLayout table = new TableLayout(this);
		table.setBackgroundColor(Color.WHITE);
		TableLayout.LayoutParams params1 = new TableLayout.LayoutParams(); // width, Height
		TableRow.LayoutParams rowParams = new TableRow.LayoutParams();
		rowParams.setMargins(1, 1, 1, 1);
		rowParams.weight = 1;
		rowParams.height = TableRow.LayoutParams.MATCH_PARENT;
		int[] matchPoints = new int[column];
		int[] ratingChange = new int[column];
		int[] rank = new int[column];
		String[] placeNotes = new String[column];
		float[] setRatios = new float[column];
		float[] pointRatios = new float[column];
		int[] orderInSet = new int[column];
		// For a player still tied, holds the label of its tie group, which is the best place the
		// group can take; 0 means not tied.
		int[] tiedSet = new int[column];
		// Group 1 is the text shown and group 2 the match points added to the score. Groups 5 and
		// 6 are compared to decide a win and summed for the set ratio, and groups 7 and 8 are
		// summed for the point ratio. A cell such as "2 ----- 3:1;33:25" matches.
		Pattern pat = Pattern
				.compile("^((\\d+)(\\s?)-----(\\s?)(\\d+):(\\d+));(\\d+):(\\d+)\\b");
		for (int i = 0; i < row; i++) {
			TableRow tableRow = new TableRow(this);
			tableRow.setBackgroundColor(Color.BLACK);
			tableRow.setMinimumHeight(0);
			for (int j = 0; j < column; j++) {
				TextView text = new TextView(this);
				text.setBackgroundColor(Color.WHITE);
				text.setGravity(Gravity.CENTER); // setting textview alignment
				text.setTextColor(Color.BLACK);
				if (i == 0 && j == 0) {
					text.setBackgroundColor(Color.RED);
				} else if (i == 0) {
					text.setText(columnNames[j - 1]);
					text.setTextColor(Color.BLUE);
				} else if (j == 0) {
					text.setText(rowNum[i - 1]);
					text.setTextColor(Color.BLUE);
				}else if(j==1){
					text.setText( tournament.getNameByNumber( i ));
					text.setTextColor(Color.BLUE);
				} else if ((i + 1) == j) {
					text.setBackgroundColor(Color.BLUE);
				} else if (j == row + 1) {
					text.setText(String.valueOf(matchPoints[i]));
				} else if (j == row + 3) {
					//当前积分的得分和比赛的局面
				} else {
					// Every other cell, including the place column at row+2, is looked up as a
					// match result; text that does not match the pattern leaves the cell empty and
					// adds nothing.
					String result = tournament.getMatchResult(i, j-1);
					//得到的是（分值）
					Matcher mat;
					if ((mat = pat.matcher(result)).find()) {
						text.setText(mat.group(1));
						text.setTextColor(Color.BLACK);
						matchPoints[i] = matchPoints[i] + Integer.valueOf(mat.group(2));
						int ownRating = tournament.getRating(i);
						int opponentRating = tournament.getRating(j - 1);
						int change = 0;
						int lossDeduction = 0;
						// A win earns rating only when the own rating is below opponent+100. Own
						// 1500 against 1450 gives (100-50)/10 = 5, while own 1600 against 1450
						// gives 0; integer division truncates.
						if ((Integer.valueOf(mat.group(5))) > (Integer.valueOf(mat.group(6)))) {
							if ((ownRating - 100) < opponentRating) {
							 	change = (100 - (ownRating - opponentRating)) / 10;
							}
						} else {
							// Own 1450 losing to 1500 gives (100-50)/20 = 2, so change becomes -2.
							lossDeduction = (100 -( opponentRating - ownRating)) / 20;
							//change保存碰的是这一局得到的分数。
							change = change - lossDeduction;
						}
						
						// Summed over all the row's matches; kzsFactor is applied only when the
						// new rating is computed.
						ratingChange[i] = ratingChange[i] + change;

					}
				}

				tableRow.addView(text, rowParams);
			}
			table.addView(tableRow, params1);
		}
		//安积分排名吧
		int ranked=1;
		int nextRank=1;
		int maxPlayer=0;
		// First pass: repeatedly take the unranked player with the most points. The strict > keeps
		// the lower player number ahead on equal points, so places 1..players are all distinct
		// here.
		while(ranked<=(row-1)){
			int max=-1;
			for(int i=1;i<=row;i++){
				if(rank[i]>0) continue;
				if(matchPoints[i]>max){
					max=matchPoints[i];
					maxPlayer=i;
				}
			}
			rank[maxPlayer]=nextRank;
			ranked=ranked+1;
			nextRank=nextRank+1;
		}
		// Groups players with equal points. Ranks are visited in ascending order, so each group is
		// labelled with its best rank. With points 5,7,5,5 for players 1-4, player 1 holds rank 2,
		// and players 1, 3 and 4 all get label 2.
		for(int i=1;i<nextRank;i++){
			//先锁定排名相同的人
			for(int j=1;j<=row-1;j++){
				if(rank[j]!=i) continue;
				for(int k=1;k<=row-1;k++){
					if(k==j) continue;
					if(tiedSet[k]>0) continue;
					if(matchPoints[j]==matchPoints[k]){
						//这两个人积分相同
						tiedSet[k]=i;
						tiedSet[j]=i;
					}
				}
			}
		}
		//解决积分均分问题：同分者中若有人胜了其他所有同分者，则按此分先后
		loop1:for(int j=1;j<=row-1;j++){
			// A tied player whose every found match against its group scored above 1 point takes
			// the group label as its place and leaves the group. Results that do not match the
			// pattern count as neither win nor loss.
			int group=tiedSet[j];
			if(group==0) continue;
			//如果它与其他人均分相同，则要关注
			int lost=0;
			for(int k=1;k<=row-1;k++){
				if(k==j) continue;
				if(tiedSet[k]!=group) continue;
				//只与它均分相同的人进行
				Matcher mp;
				if ((mp = pat.matcher(tournament.getMatchResult(j, k))).find()) {
					//j与k比赛
					if(Integer.valueOf(mp.group(2))<=1){
						//j与k均分相同且j没胜
						lost=1;
						//因为这时j已经没胜了，则循环到另一个人。
						break;
					}
				}
			}
			// Example: in group 3 with A, B and C, if A beat both, A gets place 3 and B and C
			// become group 4.
			if(lost==0){
				rank[j]=tiedSet[j];
				placeNotes[j]=tiedSet[j]+" kyaitarbatax";
				//排名顺一等,将均分相等的其他人向后顺位一。
				for(int k=1;k<=row-1;k++){
					if(k==j) continue;
					if(tiedSet[k]==tiedSet[j]){
						tiedSet[k]=tiedSet[k]+1;
					}
				}
				tiedSet[j]=0;
				//循环清除已没有同分者的人
				for(int l=1;l<=row-1;l++){
					//l是待清除的人
					if(tiedSet[l]==0) continue;
					// A player left alone under a label has no one to tie with, so it is cleared
					// and placed right after j.
					int alone=1;
					for(int k=1;k<=row;k++){
						if(k==l) continue;
						if(tiedSet[k]==tiedSet[l]){
							alone=0;
							break;
						}
					}
					if(alone==1){
						//将此人清理
						tiedSet[l]=0;
						//这个人续位为j的下一名
						rank[l]=rank[j]+1;
					}
				}
				// Labels just changed, so the scan restarts at player 1 (j becomes 0, then 1 after
				// the increment).
				j=0;
				continue loop1;
			}
		}
		//解决同分者中全败的问题
		loop2:for(int j=1;j<=row-1;j++){
			// A tied player with no 2-point match against its group takes the group's last place,
			// label + size - 1. In group 3 with three players this is place 5, and the other two
			// stay tied as group 3. Anyone then left alone is placed just above j.
			int group=tiedSet[j];
			if(group==0) continue;
			//如果它与其他人均分相同，则要关注
			int won=0;
			int setSize=1;
			for(int k=1;k<=row-1;k++){
				if(k==j) continue;
				if(tiedSet[k]!=group) continue;
				setSize=setSize+1;
				//只与它均分相同的人进行
				Matcher mp;
				if ((mp = pat.matcher(tournament.getMatchResult(j, k))).find()) {
					//j与k比赛
					if(Integer.valueOf(mp.group(2))==2){
						won=1;
						break;
					}
				}
			}
			if(won==0){
				rank[j]=setSize+tiedSet[j]-1;
				placeNotes[j]=tiedSet[j]+" kyaibatax";
				tiedSet[j]=0;
				for(int k=1;k<=row-1;k++){
					if(tiedSet[k]==0) continue;
					int alone=1;
					for(int l=1;l<=row;l++){
						if(l==k) continue;
						if(tiedSet[l]==tiedSet[k]){
							alone=0;
							break;
						}
					}
					if(alone==1){
						//将此人清理
						tiedSet[k]=0;
						//这个人排名改变
						rank[k]=rank[j]-1;
					}
				}
				
				// Logs the remaining labels after each change.
				for(int l=1;l<=row-1;l++){
					Log.i("MES", " tengduo[" + l + "]=" + tiedSet[l]);
				}
				j=0;
				continue loop2;
			}
		}
		//如果分排名相同比胜率
		for(int i=1;i<=nextRank;i++){
			//现在锁定轮循同积分的集合
			for(int j=1;j<=row-1;j++){
				// Third stage: for each player still tied, the count pairs are summed only over
				// matches against its own group.
				if(tiedSet[j]==0) continue;
				if(tiedSet[j]==i){
					float topscore=0;
					float loserscore=0;
					float topsjf=0;
					float losersjf=0;
					for(int k=1;k<=row-1;k++){
						if(k==j) continue;
						if(tiedSet[k]!=i) continue;
						//当k也是j锁定的人中的一员
						Matcher mp;
						if ((mp = pat.matcher(tournament.getMatchResult(j, k))).find()) {
						topscore=topscore+Float.valueOf(mp.group(5));
						loserscore=loserscore+Float.valueOf(mp.group(6));
						topsjf=topsjf+Float.valueOf(mp.group(7));
						losersjf=losersjf+Float.valueOf(mp.group(8));
							}
						
					}
					float setRatio,pointRatio;
					//则j这个人比赛的胜败率为。
					if(loserscore>0){
						// A zero denominator stores 0 instead of dividing; the point ratio below
						// does the same.
						setRatio=topscore/loserscore;
					}else{
						setRatio=0;
					}
					setRatios[j]=setRatio;
					if(losersjf>0){
						pointRatio=topsjf/losersjf;
					}else{
						pointRatio=0;
					}
					pointRatios[j]=pointRatio;
					// Replaces any earlier note, so tapping the place shows these ratios.
					placeNotes[j]="victory/lost="+setRatio+" victory score / lost score ="+pointRatio;
				}
			}
		}
		// Orders each remaining group. Each pass numbers any unordered member that no other
		// unordered member beats by a higher set ratio, or by a higher point ratio on an equal set
		// ratio. At least one member is numbered per pass, so setSize passes suffice.
		for(int i=1;i<=nextRank;i++){
			//先锁定排名相同的人
			int setSize=0;//统计这个会用几次
			for(int k=1;k<=row-1;k++){
				if(tiedSet[k]==i){
					//有一个这样的人则setSize++;
					setSize++;
				}
			}
			int counter=1;
			int order=1;
			for(int cs=1;cs<=setSize;cs++){
			for(int j=1;j<=row-1;j++){
				if(tiedSet[j]==0) continue;
				if(orderInSet[j]>0) continue;
				if(tiedSet[j]!=i) continue;
				//j是本次循环锁定的人，先假定counter=1。
				counter=1;
				for(int k=1;k<=row-1;k++){
					if(k==j) continue;
					if(tiedSet[k]!=i) continue;
					if (orderInSet[k]>0) continue;
					if(setRatios[k]==setRatios[j]){
						if(pointRatios[k]>pointRatios[j]){
							counter=0;
							break;
						}
					}else{
						if(setRatios[k]>setRatios[j]){
							counter=0;
							break;
						}
					}
				}
				if(counter==1){
					//j在尚未排定的同分者中最优
					orderInSet[j]=order;
					order++;
				}
			}
			}
		}
		// The final place is label + order - 1, so order 2 in group 3 gives place 4.
		for(int i=1;i<=row-1;i++){
			if(tiedSet[i]==0) continue;
			rank[i]=tiedSet[i]+orderInSet[i]-1;
		}
		// Column row+2 holds the place. Places 1-3 get their own colours, and tapping shows the
		// player's note.
		for(int i=1;i<row;i++){
			TextView textView = (TextView) ((TableRow) table.getChildAt(i))
					.getChildAt(row + 2);
			// 设置总分表字体加粗
			textView.setTypeface(null, Typeface.BOLD);
			switch(rank[i]){
				case 1:
					textView.setTextColor(Color.parseColor("#FF0F00"));
					break;
				case 2:
					textView.setTextColor(Color.parseColor("#FF00FF"));
					break;
				case 3:
					textView.setTextColor(Color.parseColor("#0000FF"));
					break;
				default:
					textView.setTextColor(Color.parseColor("#000000"));
					break;
			}
			textView.setText(String.valueOf(rank[i]));
			textView.setOnClickListener(createClickListener(textView, i,
					row + 2,placeNotes[i]));// 为文本内容更改设置监听类
			
		}
		
		for (int i = 1; i < row; i++) {
			TextView textView = (TextView) ((TableRow) table.getChildAt(i))
					.getChildAt(row + 3);
			// 设置字体为斜体
			textView.setTypeface(null, Typeface.ITALIC);

			// Example: rating 1500, kzsFactor 0.1, summed change 20 and bonus 3 give (int)(1500 +
			// 2 + 3) = 1505; the cast truncates toward zero.
			int bonus=tournament.getBonus(rank[i],bonusCount);
			//原积分　＋　kzs*　碰的分　＋　奖励分
			int newScore = (int) (tournament.getRating(i)+ kzsFactor * ratingChange[i] + bonus);
			// Stores the change, bonus, new rating and place, so every run of buildTable writes
			// the results again.
			tournament.updateMemberResult(i, ratingChange[i], bonus, newScore, rank[i]);
			
			textView.setText(String.valueOf(newScore));
		}
		return table;
	}
	/**
	 * 将显示总积分的表保存成图片，
	 */
	public Uri saveTableImage() {
	      // The table must already be laid out, because its current width and height size the
	      // bitmap and Bitmap.createBitmap rejects zero.
	      Canvas canvas = null;
	       View view=tableLayout;
		       //要被截图的控件ID
		           view.setDrawingCacheEnabled(true);
		            view.buildDrawingCache(true);
		          Bitmap mBitmap1 = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		          canvas = new Canvas(mBitmap1);
		  try{
			  view.draw(canvas);
	          canvas.save();
	          view.setDrawingCacheEnabled(false);
		         
		 //将Bitmap 保存到媒体库
		String imagepath=MediaStore.Images.Media.insertImage(getContentResolver(), mBitmap1, "MyTableOutput", null);
		// Returns null when the media store gives no path; an exception while drawing or inserting
		// also ends in null.
		if(imagepath==null)
			return null;
		else
			return	Uri.parse(imagepath);
         } 
		          catch(Exception e){ 	 
		           }
		          return null;
	}
	/**
	 * The listener is built from this activity and the message.
	 */
	View.OnClickListener createClickListener(TextView address, int i,
			int row, String message) {
		return new ToastClickListener(this,message);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both settings come from the private "settings" preferences, with defaults 0.1 and 1.
		SharedPreferences prefs=this.getApplicationContext().getSharedPreferences("settings", Activity.MODE_PRIVATE );
		kzsFactor=prefs.getFloat("kzs", 0.1f);
		bonusCount=prefs.getInt("kzsnum",1);
		tournament = new TournamentDao(this);
		tournament.open();
		int players = tournament.getMemberCount();
		// buildTable labels column j with columnNames[j-1]. This gives name, one column per
		// opponent, score, place and "R", and the array length sets the column count.
		String columnNames[] = new String[players + 5];
		// One more entry than players, so rows also counts the header row; only the first players
		// entries are filled.
		String rowNum[] = new String[players + 1];

		for (int i = 0; i < players; i++) {
			rowNum[i] = String.valueOf(i + 1);
		}

		columnNames[0] = this.getResources().getString(R.string.name);
		for (int i = 1; i < players + 1; i++) {
			columnNames[i] = String.valueOf(i);
		}
		columnNames[players + 1] = this.getResources().getString(R.string.score);
		columnNames[players + 2] = this.getResources().getString(R.string.place);
		columnNames[players + 3] = "R";
		int rows = rowNum.length;
		int columns = columnNames.length;
		ScrollView scrollView = new ScrollView(this);
		// The grid is wrapped in both scroll views so it can scroll either way.
		tableLayout = buildTable(rowNum, columnNames, rows, columns);
		HorizontalScrollView rowScrollView = new HorizontalScrollView(this);
		rowScrollView.addView(tableLayout);
		scrollView.addView(rowScrollView);
		setContentView(scrollView);
	}

	@Override
	protected void onDestroy() {
		// Closes the DAO opened in onCreate.
		tournament.close();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.kermenu, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
	    switch (item.getItemId()) {
	    // Captures the table and offers it through a chooser to apps handling image/png sends,
	    // with recipient and subject from resources. If the capture failed, the stream extra is
	    // null.
	    case R.id.sendemail:
	        Uri mSavedImageUri;
	        mSavedImageUri=this.saveTableImage();
	        Intent emintent = new Intent(Intent.ACTION_SEND);
            emintent.setType("image/png");
            emintent.putExtra(Intent.EXTRA_EMAIL, new String[]{
                    this.getResources().getString(R.string.enteremail)
            });
            emintent.putExtra(Intent.EXTRA_SUBJECT,this.getResources().getString(R.string.entersubject));
            emintent.putExtra(Intent.EXTRA_STREAM,mSavedImageUri);
            startActivity(Intent.createChooser(emintent,this.getResources().getString(R.string.emailsending)));
	        return true;
	    // Repeats the capture inline, then targets only the package named below.
	    case R.id.sendtowhat:
		      Canvas canvas = null;
		      Uri mSavedImageUri1=null;
		       View view=tableLayout;
			       //要被截图的控件ID
			           view.setDrawingCacheEnabled(true);
			            view.buildDrawingCache(true);
			          Bitmap mBitmap1 = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			          view.setDrawingCacheEnabled(false);
			      try{  canvas = new Canvas(mBitmap1);
			  
				  view.draw(canvas);
		          canvas.save();
		          view.setDrawingCacheEnabled(false);
			         
			 //将Bitmap 保存到媒体库
			String imagepath=MediaStore.Images.Media.insertImage(getContentResolver(), mBitmap1, "MyTableOutput", null);
			if(imagepath==null)
				mSavedImageUri1=null;
			else
			{	mSavedImageUri1=	Uri.parse(imagepath);
						}
	         } 
			          catch(Exception e){ 	 
			           }
			          PackageManager pm = getPackageManager();
			 
				        	 Intent wapintent = new Intent(Intent.ACTION_SEND);
			        	wapintent.setType("image/png");
			        	// getPackageInfo throws NameNotFoundException when that package is not
			        	// installed; the empty catch then ends the action with nothing sent.
			        	try{	pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
			        	wapintent.setPackage("com.whatsapp"); 
			        	wapintent.putExtra(Intent.EXTRA_STREAM, mSavedImageUri1);
			        	startActivity(Intent.createChooser(wapintent, "Share with"));
			        	}
			        	
			         	catch(PackageManager.NameNotFoundException e){
			         	}
	         return true;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}	
}
