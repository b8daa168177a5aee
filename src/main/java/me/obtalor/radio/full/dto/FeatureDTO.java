/*
 * Immutable value holding a feature's title, icon resource reference and click callback, with
 * value equality over all three fields. component1 to component3 return the fields in constructor
 * order, for destructuring.
 */
package me.obtalor.radio.full.dto;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class FeatureDTO {
   private final String title;
   private final int iconRef;
   private final Function0<Unit> listener;

   public FeatureDTO(String title, int iconRef, Function0<Unit> listener) {
      Intrinsics.checkParameterIsNotNull(title, "title");
      Intrinsics.checkParameterIsNotNull(listener, "listener");
      this.title = title;
      this.iconRef = iconRef;
      this.listener = listener;
   }

   public final String component1() {
      return this.title;
   }

   public final int component2() {
      return this.iconRef;
   }

   public final Function0<Unit> component3() {
      return this.listener;
   }

   /**
    * Two instances are equal when title, icon and listener all match. Listeners are compared with
    * their own equals, so two DTOs match only if they share a listener that equals the other, not
    * merely one that does the same thing.
    */
   public boolean equals(Object o) {
      boolean notEqual = false;
      boolean result;
      if (this != o) {
         same: {
            if (o instanceof FeatureDTO) {
               FeatureDTO dto = (FeatureDTO)o;
               if (Intrinsics.areEqual(this.title, dto.title) && this.iconRef == dto.iconRef && Intrinsics.areEqual(this.listener, dto.listener)) {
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

   /**
    * Combines the fields the way equals compares them, with a multiplier of 31. For a title hash
    * t, icon 5 and listener hash l, the result is (t*31+5)*31+l.
    */
   public int hashCode() {
      String titleValue = this.title;
      int listenerHash = 0;
      int result;
      if (titleValue != null) {
         result = titleValue.hashCode();
      } else {
         result = 0;
      }

      result = (result * 31 + this.iconRef) * 31;
      Function0 listenerValue = this.listener;
      if (listenerValue != null) {
         listenerHash = listenerValue.hashCode();
      }

      return result + listenerHash;
   }

   public String toString() {
      return "FeatureDTO(title=" + this.title + ", iconRef=" + this.iconRef + ", listener=" + this.listener + ")";
   }
}
