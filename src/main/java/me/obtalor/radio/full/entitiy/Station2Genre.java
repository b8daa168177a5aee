/*
 * Links one station to one genre.
 */
package me.obtalor.radio.full.entitiy;

public class Station2Genre {
    public Long _id;
    public Long stationId;
    public Long genreId;

    public Station2Genre() {
    }

    public Station2Genre(Long stationId, Long genreId) {
        // Packs both ids into one key. For example, station 7 with genre 12 gives 7000000012. Keys
        // stay unique only while genreId is below 1000000000. A null argument throws
        // NullPointerException.
        _id = stationId * 1000000000 + genreId;
        this.stationId = stationId;
        this.genreId = genreId;
    }
}
