/*
 * Wraps a list of genres under a single data field.
 */
package me.obtalor.radio.full.dto;

import java.util.List;

public class GenresResponse
{
  public List<GenreDTO> data;
}
