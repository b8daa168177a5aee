package me.obtalor.radio.full.fragments.player;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Artist/song split of a stream title. The two-string constructor sets both parts or neither. The
 * boolean constructor always leaves both null, even when given true.
 */
public final class TitleParse {
   public static final TitleParse.Companion Companion = new TitleParse.Companion(null);
   private final String artist;
   private final boolean isSuccess;
   private final String song;

   public TitleParse(String artist, String song) {
      // Success requires both parts to be non-null and to pass the StringsKt.isBlank check. Otherwise both are
      // stored as null.
      if(artist != null && (StringsKt.isBlank(artist) ^ true) && song != null && (StringsKt.isBlank(song) ^ true)) {
         this.isSuccess = true;
         this.artist = artist;
         this.song = song;
      } else {
         this.isSuccess = false;
         this.artist = null;
         this.song = null;
      }

   }

   public TitleParse(boolean isSuccess) {
      this.isSuccess = isSuccess;
      this.song = null;
      this.artist = null;
   }

   public final String getArtist() {
      return this.artist;
   }

   public final String getSong() {
      return this.song;
   }

   public final boolean isSuccess() {
      return this.isSuccess;
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      // Splits an "Artist - Song" title; anything after a '|' following the dash is dropped
      public final TitleParse parse(String title) {
         TitleParse parse;
         if(title == null) {
            parse = new TitleParse(false);
         } else {
            int dashIndex = StringsKt.indexOf(title, "-", 0, false);
            int pipeIndex = StringsKt.indexOf(title, "|", 0, false);
            // Assumes one space on each side of the dash. For "Artist - Song", the dash is at 7,
            // so the artist is chars 0..5, "Artist", and the song starts at 9, "Song". A dash at
            // index 0 or a pipe before the dash gives failure.
            // So does a pipe within two characters after the dash, where no song stands.
            if(dashIndex > 0 && pipeIndex == -1) {
               String artist = title.substring(0, dashIndex - 1);
               Intrinsics.checkExpressionValueIsNotNull(artist, "(this as java.lang.Strin…ing(startIndex, endIndex)");
               String song = title.substring(Math.min(title.length() - 1, dashIndex + 2));
               Intrinsics.checkExpressionValueIsNotNull(song, "(this as java.lang.String).substring(startIndex)");
               parse = new TitleParse(artist, song);
            } else if(dashIndex > 0 && dashIndex + 2 < pipeIndex) {
               String artist = title.substring(0, dashIndex - 1);
               Intrinsics.checkExpressionValueIsNotNull(artist, "(this as java.lang.Strin…ing(startIndex, endIndex)");
               // For "Artist - Song | Extra", the pipe is at 14, so the song ends before index 13
               // and is "Song".
               String song = title.substring(Math.min(title.length() - 1, dashIndex + 2), Math.min(title.length() - 1, pipeIndex - 1));
               Intrinsics.checkExpressionValueIsNotNull(song, "(this as java.lang.Strin…ing(startIndex, endIndex)");
               parse = new TitleParse(artist, song);
            } else {
               parse = new TitleParse(false);
            }
         }

         return parse;
      }
   }
}
