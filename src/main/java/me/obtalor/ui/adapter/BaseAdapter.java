/*
 * Builds on the cursor adapter so a subclass only supplies three steps: createItem wraps a view
 * inflated from the layout id itemId, extract turns the current cursor row into an ITEM, and bind
 * fills the holder. Each bound row's root view gets a click handler that passes the extracted item
 * to the listener. The handler reads the listener field when clicked, so setListener also takes
 * effect for rows already bound.
 */
package me.obtalor.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import me.obtalor.ui.recyler.ColumnCalculator;

public abstract class BaseAdapter<T extends RecyclerView.ViewHolder, A extends RecyclerView.ViewHolder, ITEM> extends CursorRecyclerAdapter<T, A>{
    private Function1<? super ITEM, Unit> listener;
    private final int itemId;
    public BaseAdapter(Context context, int itemId, ColumnCalculator calculator){
        super(context, calculator);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(calculator, "calculator");

        this.itemId = itemId;
        // no-op until a listener is set
        this.listener = item -> Unit.INSTANCE;
    }

    public final Function1<? super ITEM, Unit> getListener() {
        return this.listener;
    }

    public final void setListener(Function1<? super ITEM, Unit> listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        this.listener = listener;
    }

    public T createItemViewHolder(ViewGroup parent, LayoutInflater inflater) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        // Inflated without attaching; RecyclerView adds the view to the parent itself.
        View view = inflater.inflate(this.itemId, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return createItem(view);
    }

    protected abstract T createItem(View view);

    protected abstract void bind(T holder, ITEM item, Cursor cursor, int pos);

    protected abstract ITEM extract(Cursor cursor);

    /**
     * The cursor has already been moved to the item's row by bindItem, and pos is the item index.
     */
    public void onBindViewHolderCursor(T holder, Cursor cursor, int pos) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Intrinsics.checkParameterIsNotNull(cursor, "cursor");
        final ITEM item = this.extract(cursor);
        // Holders that are not BaseViewHolder get neither a click handler nor bind.
        if(holder instanceof BaseViewHolder) {
            ((BaseViewHolder)holder).getParent().setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    listener.invoke(item);
                }
            });
            this.bind(holder, item, cursor, pos);
        }

    }
}
