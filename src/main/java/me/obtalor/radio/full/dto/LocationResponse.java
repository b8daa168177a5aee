/*
 * Wraps a list of locations under a single data field.
 */
package me.obtalor.radio.full.dto;

import java.util.List;

public class LocationResponse {
    public List<LocationDTO> data;
}
