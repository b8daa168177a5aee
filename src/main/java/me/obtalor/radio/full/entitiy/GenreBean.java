/*
 * Genre row with a name and code. The DTO constructor takes the id from clientId.
 */
package me.obtalor.radio.full.entitiy;

import me.obtalor.radio.full.dto.GenreDTO;

public class GenreBean {
    public Long _id;
    public String name;
    public String code;

    public GenreBean() {
    }

    public GenreBean(GenreDTO dto) {
        _id = dto.clientId;
        code = dto.code;
        name = dto.name;
    }
}
