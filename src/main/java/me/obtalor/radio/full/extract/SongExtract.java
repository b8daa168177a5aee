/*
 * Carries one song row (id, title, creation time, station id, favourite flag and station name). It
 * is built from a cursor and converted to and from JSON with Gson.
 */
package me.obtalor.radio.full.extract;

import android.database.Cursor;

import com.google.gson.Gson;

public class SongExtract {

    private Long id;
    private String name;
    private Long created;
    private Long stationId;
    private boolean isFav;
    private String stationName;


    public SongExtract(Long songid, String songTitle, Long created, Long stationId, boolean isFav, String stationName){
        this.id = songid;
        this.name = songTitle;
        this.created = created;
        this.stationId = stationId;
        this.isFav = isFav;
        this.stationName = stationName;
    }


    /**
     * Columns must come in the order id, title, created, station id, favourite, station name. The
     * favourite column is an integer where any value above zero means true, so 1 gives true and 0
     * gives false.
     */
    public static SongExtract extractSingle(Cursor c){
        return new SongExtract(
                c.getLong(0),
                c.getString(1),
                c.getLong(2),
                c.getLong(3),
                c.getInt(4)>0,
                c.getString(5)
        );
    }

    /**
     * Gson writes the private fields under their own names, so renaming a field changes the JSON
     * keys and stops earlier JSON from reading back.
     */
    public String toJSON(){
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Keys absent from the JSON leave the boxed fields null and isFav false.
     */
    public static SongExtract fromJSON(String json){
        Gson gson = new Gson();
        return gson.fromJson(json, SongExtract.class);
    }

    public Long getCreated() {
        return created;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Long getStationId() {
        return stationId;
    }

    public boolean isFav() {
        return isFav;
    }

    public String getStationName() {
        return stationName;
    }
}
