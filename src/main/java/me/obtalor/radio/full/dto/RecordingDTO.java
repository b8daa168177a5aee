/*
 * Holds one recording: station id, start and end time, file path and name. The constructor leaves
 * _id unset, so it stays null until assigned.
 */
package me.obtalor.radio.full.dto;

public class RecordingDTO
{
  public Long _id;
  public String name;
  public Long stationId;
  public Long startTime;
  public Long endTime;
  public String filePath;

  public RecordingDTO(String name, Long stationId, Long startTime, Long endTime, String filePath)
  {
    this.name = name;
    this.stationId = stationId;
    this.startTime = startTime;
    this.endTime = endTime;
    this.filePath = filePath;
  }
}
