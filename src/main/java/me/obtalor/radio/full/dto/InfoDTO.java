/*
 * Describes one row of a station's info list: an icon resource, the displayed text, an optional
 * label and a click listener that receives the tapped view. Companion.create builds the whole list
 * from a FullStationExtract. It pairs each row with one of this package's click actions:
 * HomepageClickAction, LocationClickAction, CountryClickAction or GenreClickAction. Instances
 * compare by value over all four fields.
 */
package me.obtalor.radio.full.dto;

import android.content.Context;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.List;

import me.obtalor.common.Util;
import me.obtalor.minimalradio.genre.italo_disco.R;
import me.obtalor.radio.full.extract.FullStationExtract;
import me.obtalor.radio.full.util.ResourceHelper;

public final class InfoDTO {
   public static final InfoDTO.Companion Companion = new InfoDTO.Companion(null);
   private final int itemIcon;
   private final String itemText;
   private final String itemName;
   private final Function1<View, Unit> listener;

   /**
    * The listener is declared with a wider Function1<? super View, Unit> type and then cast. The
    * cast holds because a function that accepts any supertype of View also accepts a View.
    */
   public InfoDTO(int itemIcon, String itemText, String itemName, Function1<? super View, Unit> listener) {
      super();
      Intrinsics.checkParameterIsNotNull(listener, "listener");
      this.itemIcon = itemIcon;
      this.itemText = itemText;
      this.itemName = itemName;
      this.listener = (Function1<View, Unit>) listener;
   }

   /**
    * Equal when icon, text, name and listener all match. Text and name may be null, and
    * Intrinsics.areEqual treats two nulls as equal.
    */
   public boolean equals(Object o) {
      boolean notEqual = false;
      boolean result;
      if (this != o) {
         same: {
            if (o instanceof InfoDTO) {
               InfoDTO dto = (InfoDTO)o;
               if (this.itemIcon == dto.itemIcon && Intrinsics.areEqual(this.itemText, dto.itemText) && Intrinsics.areEqual(this.itemName, dto.itemName) && Intrinsics.areEqual(this.listener, dto.listener)) {
                  break same;
               }
            }

            result = notEqual;
            return result;
         }
      }

      result = true;
      return result;
   }

   public final int getItemIcon() {
      return this.itemIcon;
   }

   public final String getItemName() {
      return this.itemName;
   }

   public final String getItemText() {
      return this.itemText;
   }

   public final Function1<View, Unit> getListener() {
      return this.listener;
   }

   /**
    * Chains the fields in equals order (icon, text, name, listener) with a multiplier of 31,
    * counting null as 0. For example, icon 2, text hash 10, a null name and listener hash 4 give
    * ((2*31+10)*31+0)*31+4 = 69196.
    */
   public int hashCode() {
      int iconHash = this.itemIcon * 31;
      String text = this.itemText;
      int fieldHash = 0;
      int result;
      if (text != null) {
         result = text.hashCode();
      } else {
         result = 0;
      }

      result = (iconHash + result) * 31;
      text = this.itemName;
      if (text != null) {
         fieldHash = text.hashCode();
      }

      result = (result + fieldHash) * 31;
      Function1 listenerValue = this.listener;
      if (listenerValue != null) {
         fieldHash = listenerValue.hashCode();
      } else {
         fieldHash = 0;
      }

      return result + fieldHash;
   }

   public String toString() {
      return "InfoDTO(itemIcon=" + this.itemIcon + ", itemText=" + this.itemText + ", itemName=" + this.itemName + ", listener=" + this.listener + ")";
   }

   public static final class Companion {


      /**
       * Builds the rows in a fixed order: homepage if present, then location if a town exists, then
       * country if a code exists, then one row per genre.
       */
      public final List<InfoDTO> create(Context context, FullStationExtract station) {
         Intrinsics.checkParameterIsNotNull(context, "context");
         Intrinsics.checkParameterIsNotNull(station, "station");


         ArrayList infos = new ArrayList();
         if(station.getHomepage() != null){
            // The row shows the display form of the URL from Util.urlDisplay, while the click
            // action opens the full homepage string.
            String homepageText = Util.urlDisplay(station.getHomepage());
            String label = context.getString(R.string.label_homepage);
            Function1<View, Unit> listener =  new HomepageClickAction(station,context);
            infos.add(new InfoDTO(R.drawable.ic_browser,homepageText,label,listener));
         }

         // The location row is left out when the town is null, as tapping it needs the town.
         String locationName = station.getTown();
         String locationTitle = context.getString(R.string.label_location);
         // The listener is created even when the town is null, but in that case it is not attached
         // to any row.
         Function1<View, Unit> onLocationClick = new LocationClickAction(context, station);

         if (locationName != null)
         infos.add(new InfoDTO(R.drawable.ic_location, locationName, locationTitle, onLocationClick));
         if (station.getCountryCode() != null) {
            String countryCode = station.getCountryCode();
            // The icon is derived from the country code through ResourceHelper, unlike the fixed
            // homepage and location icons.
            int countryResId = ResourceHelper.INSTANCE.locationIcon(context, countryCode, null);
            String countryName = station.getCountryName();
            // A country code without a country name throws a NullPointerException here, so no row
            // is produced for it.
            if (countryName == null) {
               Intrinsics.throwNpe();
            }
            String countryText = ResourceHelper.INSTANCE.locationText(context, station.getCountryCode(), countryName);
            String label = context.getString(R.string.label_country);
            Function1 listener = new CountryClickAction(context, station);
            infos.add(new InfoDTO(countryResId, countryText, label, listener));
         }

         // The loop bound comes from the codes list, so getGenreNames, and the ids that
         // GenreClickAction reads later, must be at least as long.
         int genreCount = station.getGenreCodes().size();

         for(int i = 0; i < genreCount; ++i) {
            String genreCode = station.getGenreCodes().get(i);
            int genreIcon = ResourceHelper.INSTANCE.genreIcon(context, genreCode, null);
            String genreText = ResourceHelper.INSTANCE.genreText(context, genreCode, station.getGenreNames().get(i));
            // Genre rows carry no label, so itemName is null. Each click action captures its own
            // index i.
            InfoDTO info = new InfoDTO(genreIcon, genreText, null, new GenreClickAction(context, station, i));
            infos.add(info);
         }

         return infos;
      }

      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
