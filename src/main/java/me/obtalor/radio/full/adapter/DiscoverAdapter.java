/*
 * Shows a fixed list of feature cards and can also build ad rows. The base adapter decides where
 * rows go: it asks for a real item count and a placement strategy, then calls the matching create
 * and bind methods. Each card shows a title and an image, and a tap runs the callback stored in
 * its FeatureDTO. The strategy is made lazily and kept for reuse.
 */
package me.obtalor.radio.full.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import me.obtalor.minimalradio.genre.italo_disco.R;
import me.obtalor.radio.full.AdWrapper;
import me.obtalor.radio.full.dto.FeatureDTO;
import me.obtalor.radio.full.viewholders.AdViewHolder;
import me.obtalor.radio.full.viewholders.FeatureViewHolder;
import me.obtalor.ui.adapter.AdditionalViewRecyclerViewAdapter;
import me.obtalor.ui.adplace.AdPlaceStrategy;
import me.obtalor.ui.adplace.NoOpStrategy;
import me.obtalor.ui.recyler.ColumnCalculator;

public final class DiscoverAdapter extends AdditionalViewRecyclerViewAdapter<FeatureViewHolder, AdViewHolder> {

    /**
     * Read on every bind and count, so callers that change this list must notify the adapter
     * themselves; a null list counts as zero items.
     */
    private final List<FeatureDTO> features;
    /**
     * Stays null until getAdPlaceStrategy first runs.
     */
    private AdPlaceStrategy strategy;

    public DiscoverAdapter(Context context, List<FeatureDTO> features, ColumnCalculator calculator) {
        super(context, calculator);
        this.features = features;
    }

    @Override
    public void bindItem(@NonNull FeatureViewHolder viewHolder, int pos) {
        // The three component calls unpack the DTO in order: title text, image resource id, and a
        // no-argument click callback.
        final FeatureDTO feature = features.get(pos);
        final String title = feature.component1();
        final int image = feature.component2();
        final Function0<Unit> listener = feature.component3();

        viewHolder.getTitle().setText(title);
        viewHolder.getImage().setImageResource(image);
        // The click listener captures this feature's callback, so a recycled view always runs the
        // callback of the feature it was last bound to.
        viewHolder.getParent().setOnClickListener(v -> listener.invoke());
    }

    @Override
    public AdViewHolder createAdViewHolder(@NonNull ViewGroup parent, @NonNull LayoutInflater inflater) {
        AdViewHolder vh = new AdViewHolder(inflater.inflate(R.layout.item_ad, parent, false));
        // The ad view may be null, for example when no ad can be supplied; the row is then
        // returned with an empty container.
        View ad = AdWrapper.INSTANCE.getListAd(getContext(), parent);
        if (ad != null) {
            vh.adContainer.addView(ad);
        }
        return vh;
    }

    @NonNull
    @Override
    public FeatureViewHolder createItemViewHolder(@NonNull ViewGroup parent, @NonNull LayoutInflater inflater) {
        return new FeatureViewHolder(inflater.inflate(R.layout.item_card, parent, false));
    }

    @NonNull
    @Override
    public AdPlaceStrategy getAdPlaceStrategy() {
        // The first call creates a NoOpStrategy, and later calls return that same instance.
        if (strategy == null) {
            strategy = new NoOpStrategy();
        }
        return strategy;
    }

    @Override
    public int getRealItemCount() {
        return features != null ? features.size() : 0;
    }
}
