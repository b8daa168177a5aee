/*
 * Plain data holder for one genre: client id, code and display name.
 */
package me.obtalor.radio.full.dto;

public class GenreDTO {
    public Long clientId;
    public String code;
    public String name;
}
