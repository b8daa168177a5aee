package me.obtalor.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import c.d.a.b_2;
import c.d.b.j_2;
import c.h_2;

import me.obtalor.ui.recyler.ColumnCalculator;

public abstract class BaseAdapter<T extends RecyclerView.ViewHolder, A extends RecyclerView.ViewHolder, ITEM> extends CursorRecyclerAdapter<T, A>{
    private b_2<? super ITEM, h_2> listener;
    private final int itemId;
    public BaseAdapter(Context context, int itemId, ColumnCalculator calculator){
        super(context, calculator);
        j_2.b(context, "context");
        j_2.b(calculator, "calculator");

        this.itemId = itemId;
        // no-op until a listener is set
        this.listener = item -> h_2.a;
    }

    public final void setListener(b_2<? super ITEM, h_2> listener) {
        j_2.b(listener, "listener");
        this.listener = listener;
    }

    public T createItemViewHolder(ViewGroup parent, LayoutInflater inflater) {
        j_2.b(parent, "parent");
        j_2.b(inflater, "inflater");
        View view = inflater.inflate(this.itemId, parent, false);
        j_2.a(view, "view");
        return createItem(view);
    }

    protected abstract T createItem(View view);

    protected abstract void bind(T holder, ITEM item, Cursor cursor, int pos);

    protected abstract ITEM extract(Cursor cursor);

    public void onBindViewHolderCursor(T holder, Cursor cursor, int pos) {
        j_2.b(holder, "holder");
        j_2.b(cursor, "cursor");
        final ITEM el = this.extract(cursor);
        if(holder instanceof BaseViewHolder) {
            ((BaseViewHolder)holder).getParent().setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    listener.invoke(el);
                }
            });
            this.bind(holder, el, cursor, pos);
        }

    }
}
