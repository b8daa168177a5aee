/*
 * Plain data holder for a location: client id, name, parent name and parent id, a code, and a
 * nested longitude and latitude position.
 */
package me.obtalor.radio.full.dto;

public class LocationDTO {
   public static class Position
   {
      public double lon;
      public double lat;
   }

   public Long clientId;
   public String name;
   public String parent;
   public Long parentClientId;
   public LocationDTO.Position position;
   public String code;
}
