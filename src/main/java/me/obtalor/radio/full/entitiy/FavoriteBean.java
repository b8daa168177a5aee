/*
 * Record whose only field, the id, is set to a station id.
 */
package me.obtalor.radio.full.entitiy;

public class FavoriteBean {
    public Long _id;

    public FavoriteBean() {
    }

    public FavoriteBean(Long stationId) {
        _id = stationId;
    }
}
