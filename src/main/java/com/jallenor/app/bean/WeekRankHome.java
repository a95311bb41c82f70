/*
 * Parses one weekly ranking response: AlbumDetail entries from albumlist, a nested CurrentGame
 * from currentgame, and the rank, totalpknum and totalnum counts. All steps run inside one try
 * block in that order, so the first missing or malformed key ends parsing and leaves every later
 * field at its previous value.
 */
package com.jallenor.app.bean;

import android.util.Log;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeekRankHome extends BaseObject {

    /**
     * Entries are appended in response order; parse does not clear the list first.
     */
    private LinkedList<AlbumDetail> mAlbumList = new LinkedList<AlbumDetail>();
    private int totalnum;//当前星期参与人数
    private int totalpknum;// 当前星期总共PK次数
    private int rank;
    private CurrentGame currentGame = new CurrentGame();

    @Override
    protected void parse(JSONObject obj) {
        try {
            JSONArray ranklist = obj.getJSONArray("albumlist");
            int length = ranklist.length();
            for (int i = 0; i < length; i++) {
                JSONObject objDoing = ranklist.getJSONObject(i);
                AlbumDetail aList = new AlbumDetail();
                aList.parse(objDoing);
                // Logs each parsed entry's index, name and uid under the devlog tag.
                Log.d("devlog", " --------- index->" + i + "  username->" + aList.getUserinfo().getName() + " uid->" + aList.getUserinfo().getUid());
                mAlbumList.add(aList);
            }
            // Reached only after every albumlist element parsed; currentGame is parsed in place
            // rather than replaced.
            JSONObject objDoing = obj.getJSONObject("currentgame");
            currentGame.parse(objDoing);
            // getInt throws on a missing key, so these three stop at the first absent one.
            rank = obj.getInt("rank");
            totalpknum = obj.getInt("totalpknum");
            totalnum = obj.getInt("totalnum");
        } catch (JSONException e) {
        }
    }

    public int getTotalnum() {
        return totalnum;
    }

    public void setTotalnum(int totalnum) {
        this.totalnum = totalnum;
    }

    public int getTotalpknum() {
        return totalpknum;
    }

    public void setTotalpknum(int totalpknum) {
        this.totalpknum = totalpknum;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * Exposes mAlbumList under the name mList, returning the internal list directly.
     */
    public LinkedList<AlbumDetail> getmList() {
        return mAlbumList;
    }

    public void setmList(LinkedList<AlbumDetail> mAlbumList) {
        this.mAlbumList = mAlbumList;
    }

    public CurrentGame getCurrentGame() {
        return currentGame;
    }

    public void setCurrentGame(CurrentGame currentGame) {
        this.currentGame = currentGame;
    }
}
