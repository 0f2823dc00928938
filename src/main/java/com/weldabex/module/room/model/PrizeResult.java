/*
 * Turns a JSON prize message into a PrizeResult holding the source and destination uins, the prize
 * money and a list of MicPosition entries, one per element of the prize-list array, with the
 * static parseResult filling the object through the plain setters.
 */
package com.weldabex.module.room.model;

import com.weldabex.natives.TLChatParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrizeResult{
    private String dstUin;
    private long prizeMoney;
    private String srcUin;
    private List<MicPosition> prizes;
    public String getDstUin() {
        return dstUin;
    }

    public void setDstUin(String dstUin) {
        this.dstUin = dstUin;
    }

    public long getPrizeMoney() {
        return prizeMoney;
    }

    public void setPrizeMoney(long prizeMoney) {
        this.prizeMoney = prizeMoney;
    }

    public String getSrcUin() {
        return srcUin;
    }

    public void setSrcUin(String srcUin) {
        this.srcUin = srcUin;
    }

    public List<MicPosition> getPrizes() {
        return prizes;
    }

    public void setPrizes(List<MicPosition> prizes) {
        this.prizes = prizes;
    }
    /**
     * Returns null only when jsonStr is null. The object is created before parsing, so a
     * JSONException partway through yields a partly filled result rather than null: for example, a
     * bad prizeMoney leaves dstUin set while srcUin and prizes stay null.
     */
    public static PrizeResult parseResult(String jsonStr){
        PrizeResult result = null;
        MicPosition prizeResult;
        List<MicPosition> prizeList = new ArrayList<>();
        JSONObject jb;
        JSONArray array = null;
        if (jsonStr != null) {
            try {
                result = new PrizeResult();
                jb = new JSONObject(jsonStr);
                String dstUin = jb.getString(TLChatParams.JSKEY.DSTUIN);
                result.setDstUin(dstUin);

                long prizeMoney = jb.getLong(TLChatParams.JSKEY.PRIZEMONEY);
                result.setPrizeMoney(prizeMoney);

                String srcUin = jb.getString(TLChatParams.JSKEY.SRCUIN);
                result.setSrcUin(srcUin);
                array = jb.getJSONArray(TLChatParams.JSKEY.PRIZELIST);
                if(array != null){
                    for (int i = 0; i < array.length(); i++) {
                        // jb is reused here, so the top-level object can no longer be read once
                        // the loop starts; every top-level field has to be read above this point.
                        jb = array.getJSONObject(i);
                        prizeResult = new MicPosition();
                        if (jb != null){
                            // Each element maps "num" to the MicPosition timestamp and "upValue"
                            // to its index, and entries keep the array's order.
                            prizeResult.setTimestamp(jb.getLong("num"));
                            prizeResult.setIndex(jb.getInt("upValue"));
                        }
                        prizeList.add(prizeResult);
                    }
                }
                result.setPrizes(prizeList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
