/*
 * Holds a list of station DTOs in its data field.
 */
package me.obtalor.radio.full.dto;

import java.util.List;

public class StationResponse {
    public List<StationDTO> data;
}
