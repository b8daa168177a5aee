/*
 * Location row with a name, code, coordinates and a parent reference, copied from a LocationDTO
 * whose clientId becomes the id.
 */
package me.obtalor.radio.full.entitiy;

import me.obtalor.radio.full.dto.LocationDTO;

public class LocationBean {
    public Long _id;

    public String name;
    public String code;
    public double lat;
    public double lon;

    public String parent;
    public Long parentClientId;

    public LocationBean() {
    }

    public LocationBean(LocationDTO dto) {
        _id = dto.clientId;
        name = dto.name;
        parent = dto.parent;
        code = dto.code;
        // When the DTO has no position, both coordinates become 0, which cannot be told apart from
        // a real point at 0,0.
        lat = dto.position != null ? dto.position.lat : 0;
        lon = dto.position != null ? dto.position.lon : 0;
        parentClientId = dto.parentClientId;
    }
}
