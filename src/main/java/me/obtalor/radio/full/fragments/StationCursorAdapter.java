/*
 * Binds station rows from a cursor into a single-column list. Each row is extracted into a
 * StationExtract and shows the station's name, its genre labels joined by spaces and trimmed, and
 * its icon. Stations the user owns get an edit button. Other stations get a favorite toggle that
 * flips its icon at once and forwards the change to the StationListListener. Section holders use
 * the list_section layout.
 */
package me.obtalor.radio.full.fragments;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import me.obtalor.minimalradio.genre.italo_disco.R;
import me.obtalor.radio.full.extract.StationExtract;
import me.obtalor.radio.full.fragments.stations.StationListListener;
import me.obtalor.radio.full.util.ResourceHelper;
import me.obtalor.radio.full.viewholders.SectionViewHolder;
import me.obtalor.radio.full.viewholders.StationItemViewHolder;
import me.obtalor.ui.adapter.BaseAdapter;
import me.obtalor.ui.recyler.StaticColumnCalculator;

public final class StationCursorAdapter extends BaseAdapter<StationItemViewHolder, SectionViewHolder, StationExtract> {
   /**
    * Receives the favorite, unfavorite and edit actions from the row buttons.
    */
   private final StationListListener favListener;

   protected StationItemViewHolder createItem(View view) {
      Intrinsics.checkParameterIsNotNull(view, "view");
      return new StationItemViewHolder(view);
   }

   public SectionViewHolder createAdViewHolder(ViewGroup parent, LayoutInflater inflater) {
      Intrinsics.checkParameterIsNotNull(parent, "parent");
      Intrinsics.checkParameterIsNotNull(inflater, "inflater");
      View view = inflater.inflate(R.layout.list_section, parent, false);
      Intrinsics.checkExpressionValueIsNotNull(view, "inflater.inflate(R.layou…t_section, parent, false)");
      return new SectionViewHolder(view);
   }

   protected StationExtract extract(Cursor cursor) {
      Intrinsics.checkParameterIsNotNull(cursor, "cursor");
      return StationExtract.Companion.extractSingle(cursor);
   }

   protected void bind(StationItemViewHolder viewHolder, StationExtract item, Cursor cursor, int position) {
      Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
      Intrinsics.checkParameterIsNotNull(item, "item");
      Intrinsics.checkParameterIsNotNull(cursor, "cursor");
      // Captured as final so the click listeners created below can use the id after bind returns.
      final long stationId = item.getId();
      StringBuilder genres = new StringBuilder();
      // Genre codes and names are read as parallel lists by index, so the names list needs at
      // least as many entries as the codes list.
      int size = item.getGenreCodes().size();

      for(int i = 0; i < size; ++i) {
         genres.append(ResourceHelper.INSTANCE.genreText(this.getContext(), item.getGenreCodes().get(i), item.getGenreNames().get(i)));
         genres.append(" ");
      }

      viewHolder.getDivider().setVisibility(View.VISIBLE);
      viewHolder.getMTitleView().setText(item.getName());
      TextView descriptionView = viewHolder.getMDescriptionView();
      String genreText = genres.toString();
      Intrinsics.checkExpressionValueIsNotNull(genreText, "genres.toString()");
      CharSequence sequence = genreText;
      // With no genres the text is empty, end is -1, the loop never runs, and the description
      // becomes empty.
      int end = sequence.length() - 1;
      int start = 0;

      // strips characters up to ' ' from both ends of the genre text
      for(boolean startFound = false; start <= end; ) {
         int index;
         if (startFound == false) {
            index = start;
         } else {
            index = end;
         }

         boolean isWhitespace;
         // Treats every char up to code 32, meaning space and control characters, as whitespace,
         // the same rule as String.trim.
         if (sequence.charAt(index) <= 32) {
            isWhitespace = true;
         } else {
            isWhitespace = false;
         }

         if (startFound == false) {
            if (isWhitespace != true) {
               startFound = true;
            } else {
               ++start;
            }
         } else {
            if (isWhitespace == false) {
               break;
            }

            --end;
         }
      }

      // For example, "Pop Rock " gives start 0; end moves from 8 to 7 past the space and stops at
      // 'k', so "Pop Rock" is shown.
      descriptionView.setText(sequence.subSequence(start, end + 1).toString());
      // Owned stations always get the edit action; only stations the user does not own show the
      // favorite state.
      if (!item.isOwn()) {
         if (item.isFav()) {
            viewHolder.getFavorite().setContentDescription("unfav");
            viewHolder.getFavorite().setImageResource(R.drawable.ic_favorite);
            viewHolder.getFavorite().setOnClickListener(new View.OnClickListener() {
               public final void onClick(View it) {
                  // The icon flips right away, but this listener stays attached until the row is
                  // bound again from updated cursor data.
                  viewHolder.getFavorite().setImageResource(R.drawable.ic_favorite_border);
                  StationCursorAdapter.this.favListener.unfavorite(stationId);
               }
            });
         } else {
            viewHolder.getFavorite().setContentDescription("favs");
            viewHolder.getFavorite().setImageResource(R.drawable.ic_favorite_border);
            viewHolder.getFavorite().setOnClickListener(new View.OnClickListener() {
               public final void onClick(View it) {
                  viewHolder.getFavorite().setImageResource(R.drawable.ic_favorite);
                  StationCursorAdapter.this.favListener.favorite(stationId);
               }
            });
         }
      } else {
         viewHolder.getFavorite().setContentDescription("edit");
         viewHolder.getFavorite().setImageResource(R.drawable.ic_edit);
         viewHolder.getFavorite().setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
               StationCursorAdapter.this.favListener.edit(item);
            }
         });
      }

      ResourceHelper.INSTANCE.loadListIcon(item.getIconLink(), viewHolder.getIcon());
   }


   public StationCursorAdapter(Context context, StationListListener favListener) {
      // Uses the item_station layout with a fixed one-column calculator.
      super(context, R.layout.item_station, new StaticColumnCalculator(1));
      this.favListener = favListener;
   }
}
