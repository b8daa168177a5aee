/*
 * Lays out a RecyclerView list in which real items are interleaved with ad rows placed by an
 * AdPlaceStrategy. Positions are classified lazily and strictly in order: getItemViewType fills in
 * every unclassified position up to the one asked, and computeItemType records each in lookup as
 * an ad or an item, with its own ad or item index. onCreateViewHolder and onBindViewHolder read
 * that map, so bindItem and bindAd receive indexes that skip the other kind. reset discards the
 * map and counters so classification can start over for new data.
 */
package me.obtalor.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import me.obtalor.ui.adplace.AdPlaceStrategy;
import me.obtalor.ui.adplace.NoOpStrategy;
import me.obtalor.ui.recyler.ColumnCalculator;

public abstract class AdditionalViewRecyclerViewAdapter<T extends RecyclerView.ViewHolder, A extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    public static final Companion Companion;
    private static int TYPE_AD;
    private static int TYPE_ITEM;
    private static int PRECOMPUTE;
    private int currentAdPos;
    private int currentItemPos;
    private boolean pendingItem;
    /**
     * Maps adapter position to its role; entries are added only in unbroken order from 0, so
     * size() is the next position to classify.
     */
    private final HashMap<Integer, ItemInfo> lookup;
    private final LayoutInflater inflater;
    private final Context context;
    private final ColumnCalculator calculator;

    public AdditionalViewRecyclerViewAdapter(Context context, ColumnCalculator calculator) {
        super();
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(calculator, "calculator");
        this.context = context;
        this.calculator = calculator;
        LayoutInflater layoutInflater = LayoutInflater.from(this.context);
        Intrinsics.checkExpressionValueIsNotNull(layoutInflater, "LayoutInflater.from(context)");
        this.inflater = layoutInflater;
        this.lookup = new HashMap<>();
        this.preCompute();
    }

    public final Context getContext() {
        return this.context;
    }

    /**
     * Classifies pos from the running counters, so it must see positions in order 0, 1, 2 and each
     * only once. After an ad, pendingItem forces the next position to be the item the ad was
     * placed before, so two ads never follow each other. Example: if the strategy asks for an ad
     * before item 0, pos 0 becomes ad 0, pos 1 becomes item 0, and pos 2 asks the strategy about
     * item 1.
     */
    private final int computeItemType(int pos) {
        int type;
        if(this.pendingItem) {
            this.lookup.put(Integer.valueOf(pos), new ItemInfo(false, this.currentItemPos++));
            this.pendingItem = false;
            type = Companion.getTYPE_ITEM();
        } else if(this.getAdPlaceStrategy().prefixWithAd(this.currentItemPos, this.calculator, this)) {
            this.pendingItem = true;
            this.lookup.put(Integer.valueOf(pos), new ItemInfo(true, this.currentAdPos++));
            type = Companion.getTYPE_AD();
        } else {
            this.lookup.put(Integer.valueOf(pos), new ItemInfo(false, this.currentItemPos++));
            this.pendingItem = false;
            type = Companion.getTYPE_ITEM();
        }

        return type;
    }

    abstract public int getRealItemCount();

    public int getItemCount() {
        int realCount = this.getRealItemCount();
        // An empty list shows no ads either; otherwise the strategy's ad count is added to the
        // real items.
        return realCount == 0?0:realCount + this.getAdPlaceStrategy().getAdItemCount(this.calculator, this);
    }

    /**
     * Subclasses override this to place ads; a new NoOpStrategy is made on each call.
     */
    public AdPlaceStrategy getAdPlaceStrategy() {
        return new NoOpStrategy();
    }

    public int getItemViewType(int pos) {
        int type;
        ItemInfo info = this.lookup.get(Integer.valueOf(pos));
        if(info != null) {
            type = info.isAd()?Companion.getTYPE_AD():Companion.getTYPE_ITEM();
        } else {
            // Positions are numbered in order, so those that a jump skipped are computed first.
            for(int skipped = this.lookup.size(); skipped < pos; ++skipped) {
                this.computeItemType(skipped);
            }
            type = this.computeItemType(pos);
        }

        return type;
    }

    abstract public T createItemViewHolder(ViewGroup parent, LayoutInflater inflater);

    abstract public A createAdViewHolder(ViewGroup parent, LayoutInflater inflater);

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        return viewType == Companion.getTYPE_AD()?this.createAdViewHolder(parent, this.inflater):this.createItemViewHolder(parent, this.inflater);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // The index passed on is the ad or item index from lookup, not pos; a pos that was never
        // classified throws a NullPointerException.
        ItemInfo info = this.lookup.get(Integer.valueOf(pos));
        if(info == null) {
            Intrinsics.throwNpe();
        }

        ItemInfo pointer = info;
        if(pointer.isAd()) {
            this.bindAd((A) holder, pointer.getIndex());
        } else {
            this.bindItem((T) holder, pointer.getIndex());
        }

    }

    public int[] getAllTypes() {
        return new int[]{0, Companion.getTYPE_AD(), Companion.getTYPE_ITEM()};
    }

    abstract public void bindItem(T holder, int index);

    public void bindAd(A viewHolder, int adIndex) {
        Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
    }

    static {
        PRECOMPUTE = 100;
        TYPE_AD = 1;
        TYPE_ITEM = 2;
        Companion = new Companion(null);
        TYPE_AD = 1;
        TYPE_ITEM = 2;
        PRECOMPUTE = 100;
    }

    /**
     * Positions not yet classified report false rather than being computed.
     */
    public final boolean isViewIndexAd(int index) {
        boolean isAd;
        ItemInfo pointer = this.lookup.get(Integer.valueOf(index));
        if(pointer != null) {
            isAd = pointer.isAd();
        } else {
            isAd = false;
        }

        return isAd;
    }

    protected final void preCompute() {
        // Classifies at most the first 100 positions up front, fewer when the list is shorter.
        int count = Math.min(Companion.getPRECOMPUTE(), this.getItemCount());

        for(int pos = 0; pos < count; ++pos) {
            this.getItemViewType(pos);
        }

    }

    /**
     * The counters are cleared with the map because computeItemType continues from them; then the
     * first positions are classified again.
     */
    public final void reset() {
        this.lookup.clear();
        this.currentItemPos = this.currentAdPos = 0;
        this.pendingItem = false;
        this.preCompute();
    }

    private static final class ItemInfo {
        private final boolean isAd;
        private final int index;

        public final int getIndex() {
            return this.index;
        }

        public final boolean isAd() {
            return this.isAd;
        }

        public ItemInfo(boolean isAd, int index) {
            this.isAd = isAd;
            this.index = index;
        }
    }

    public static final class Companion {
        private final int getTYPE_AD() {
            return TYPE_AD;
        }

        private final int getTYPE_ITEM() {
            return TYPE_ITEM;
        }

        private final int getPRECOMPUTE() {
            return PRECOMPUTE;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
