/*
 * Station data as received in a StationResponse, held in public mutable fields. StationBean copies
 * it, with clientId becoming the local id.
 */
package me.obtalor.radio.full.dto;

import java.util.List;

public class StationDTO {

    public String name;
    public List<String> genre;
    public String town;
    public Long geoId;
    public String iconLink;
    public String homepage;
    public Boolean enabled;
    public String streamLink;
    public Long updated;
    public Long clientId;

    public List<Long> genreIds;

}
