/*
 * Supplies a single clickable "more" row that can be joined with other adapters into one
 * RecyclerView list through the rvjoiner library. The row is always one item of view type 3,
 * inflated from item_more. Binding attaches a click listener that runs the callback given at
 * construction. toJoinable registers the adapter together with its types, so the joiner can route
 * rows of that type back here.
 */
package me.obtalor.radio.full.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import su.j2e.rvjoiner.JoinableAdapter;

import java.util.Arrays;

import me.obtalor.minimalradio.genre.italo_disco.R;
import me.obtalor.ui.adapter.BaseViewHolder;

public final class ShowMoreAdapter extends RecyclerView.Adapter<ShowMoreAdapter.MoreViewHolder> {
   private final LayoutInflater layoutInflater;
   private final Function0<Unit> callback;
   /**
    * This is the only view type and the sole entry of getAllTypes, so it must not clash with the
    * types of other adapters joined into the same list.
    */
   private final int nextType = 3;

   public ShowMoreAdapter(final LayoutInflater layoutInflater, Function0<Unit> callback) {
      super();
      Intrinsics.checkParameterIsNotNull(layoutInflater, "layoutInflater");
      Intrinsics.checkParameterIsNotNull(callback, "callback");
      this.layoutInflater = layoutInflater;
      this.callback = callback;
   }

   public final int[] getAllTypes() {
      return new int[]{this.nextType};
   }

   public final Function0<Unit> getCallback() {
      return this.callback;
   }

   /**
    * Always exactly one row, whatever the other adapters in the joined list contain.
    */
   public int getItemCount() {
      return 1;
   }

   public int getItemViewType(int position) {
      return this.nextType;
   }

   /**
    * A new listener is set on each bind and replaces any earlier one on a reused view, so each tap
    * runs the callback once.
    */
   public void onBindViewHolder(MoreViewHolder holder, int position) {
      Intrinsics.checkParameterIsNotNull(holder, "holder");
      holder.getParent().setOnClickListener(new View.OnClickListener() {
         public final void onClick(View v) {
            ShowMoreAdapter.this.getCallback().invoke();
         }
      });
   }

   /**
    * viewType is ignored because only one type exists. The view is inflated without attaching it
    * to parent, because RecyclerView attaches it itself.
    */
   public MoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      Intrinsics.checkParameterIsNotNull(parent, "parent");
      View view =  layoutInflater.inflate(R.layout.item_more, parent, false);
      Intrinsics.checkExpressionValueIsNotNull(view, "layoutInflater.inflate(R\u2026item_more, parent, false)");
      return new MoreViewHolder(view);
   }

  public static final class MoreViewHolder extends BaseViewHolder {
      public MoreViewHolder(View parent) {
         super(parent);
         Intrinsics.checkParameterIsNotNull(parent, "parent");
      }
   }

   /**
    * The types array is copied before it is passed on, so the joiner gets its own array of the
    * types this adapter produces.
    */
   public final JoinableAdapter toJoinable() {
      int[] allTypes = this.getAllTypes();
      return new JoinableAdapter(this, Arrays.copyOf(allTypes, allTypes.length));
   }
}
