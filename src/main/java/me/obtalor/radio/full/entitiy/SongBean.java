/*
 * A song name heard on a station, with its listen time in epoch milliseconds and a favorite flag
 * stored as Integer 0 or 1.
 */
package me.obtalor.radio.full.entitiy;

public class SongBean {

    public Long _id;
    public Long stationId;
    public String name;
    public Long listenDate;
    public Integer isFav;

    public SongBean() {
    }

    public SongBean(Long songId) {
        _id = songId;
    }

    public SongBean(Long stationId, String name) {
        this.stationId = stationId;
        this.name = name;
        listenDate = System.currentTimeMillis();
        isFav = 0;
    }

    /**
     * 0 becomes 1 and any other value becomes 0. If isFav is null, unboxing throws
     * NullPointerException, which can happen with the no-arg or id-only constructors.
     */
    public void toggle() {
        if(isFav == 0) {
            isFav = 1;
        } else
            isFav = 0;
    }

}
