package me.obtalor.radio.full.entitiy;

/**
 * Marks a station as user-added. _id holds the station id.
 */
public class OwnStationBean {
    public Long _id;

    public OwnStationBean() {
    }

    public OwnStationBean(Long stationId) {
        _id = stationId;
    }
}
