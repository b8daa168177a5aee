/*
 * Local station record. It can be built from a server StationDTO, from a StationExtract, or from
 * just a name and a stream link. enabled is stored as Integer 1 or 0 and updated as epoch
 * milliseconds. Only the DTO path fills genre, town, geoId, homepage and iconLink.
 */
package me.obtalor.radio.full.entitiy;

import java.util.List;

import me.obtalor.radio.full.dto.StationDTO;
import me.obtalor.radio.full.extract.StationExtract;

public class StationBean {

    public Long _id;
    public String name;
    public List<String> genre;

    public String town;
    public Long geoId;

    public String homepage;
    public String iconLink;

    public String streamLink;
    public Integer enabled;
    public Long updated;

    public StationBean() {
    }

    public StationBean(Long stationId) {
        _id = stationId;
    }

    /**
     * A station built from a name and link has a null id, starts enabled and is stamped with the
     * current time.
     */
    public StationBean(String name, String streamLink) {
        this.name = name;
        this.streamLink = streamLink;
        enabled = 1;
        updated = System.currentTimeMillis();
    }

    /**
     * clientId becomes the local id. dto.enabled is unboxed, so a null value throws
     * NullPointerException.
     */
    public StationBean(StationDTO dto) {
        _id = dto.clientId;
        name = dto.name;
        genre = dto.genre;
        town = dto.town;
        streamLink = dto.streamLink;
        geoId = dto.geoId;
        enabled = dto.enabled ? 1 : 0;
        updated = dto.updated;
        homepage = dto.homepage;
        // An empty icon link is stored as null, so readers only need to check for null.
        iconLink = dto.iconLink == null || dto.iconLink.isEmpty() ? null : dto.iconLink;
    }

    /**
     * Keeps only the id, name and stream link from the extract, marks the station enabled and
     * stamps the current time. Every other field stays null.
     */
    public StationBean(StationExtract extract) {
        this._id = extract.getId();
        this.name = extract.getName();
        this.streamLink = extract.getStreamLink();
        this.enabled = 1;
        this.updated = System.currentTimeMillis();
    }

    public Long getId() {
        return _id;
    }

    public void setId(Long id) {
        this._id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStreamLink(String streamLink) {
        this.streamLink = streamLink;
    }
}
