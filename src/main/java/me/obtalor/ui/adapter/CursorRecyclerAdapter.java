/*
 * Feeds the ad-interleaving adapter from a database Cursor: getRealItemCount is the cursor's row
 * count, and bindItem moves the cursor to the item index and hands the row to
 * onBindViewHolderCursor. The adapter starts with no cursor; swapCursor or changeCursor installs
 * one, moves the content and data-set observers onto it, notifies the RecyclerView and resets the
 * ad layout. The data-set observer tracks whether the cursor's data is still valid. getFilter
 * hands this adapter, as a CursorFilterClient, to a CursorFilter.
 */
package me.obtalor.ui.adapter;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.Filterable;

import kotlin.jvm.internal.Intrinsics;

import me.obtalor.ui.recyler.ColumnCalculator;

public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder, AV extends RecyclerView.ViewHolder>
        extends AdditionalViewRecyclerViewAdapter<VH, AV> implements Filterable, CursorFilter.CursorFilterClient {
    private CursorFilter mCursorFilter;
    /**
     * Index of the "_id" column, or -1 while there is no cursor.
     */
    private int mRowIDColumn;
    /**
     * Set while a cursor is present and its data set has not been invalidated; while false,
     * getRealItemCount is 0 and bindItem throws.
     */
    private boolean mDataValid;
    private Cursor mCursor;
    private FilterQueryProvider filterQueryProvider;
    private ChangeObserver mChangeObserver;
    private DataSetObserver mDataSetObserver;

    public CursorRecyclerAdapter(Context context, ColumnCalculator calculator) {
        super(context, calculator);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(calculator, "calculator");
        // Starting without a cursor keeps the count at 0 until swapCursor or changeCursor supplies
        // one.
        this.init(null);
    }

    /**
     * pos is the item index handed down from onBindViewHolder, so ad rows take no cursor rows:
     * item 3 reads row 3 wherever it sits in the list. Any throwable, including the
     * IllegalStateExceptions below, is rethrown unchanged.
     */
    public void bindItem(VH holder, int pos) {
        try {
            Intrinsics.checkParameterIsNotNull(holder, "holder");
            if (!this.mDataValid) {
                throw new IllegalStateException("this should only be called when the cursor is valid");
            } else {
                Cursor cursor = this.mCursor;
                if (cursor == null) {
                    Intrinsics.throwNpe();
                }

                if (cursor.moveToPosition(pos)) {
                    Cursor current = this.mCursor;
                    if (current == null) {
                        Intrinsics.throwNpe();
                    }

                    this.onBindViewHolderCursor(holder, current, pos);
                } else {
                    throw new IllegalStateException("couldn't move cursor to position " + pos);
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    protected final void onContentChanged() {
    }

    /**
     * Unlike swapCursor, this closes the replaced cursor; swapping in the same cursor returns null
     * and closes nothing.
     */
    public void changeCursor(Cursor cursor) {
        Intrinsics.checkParameterIsNotNull(cursor, "cursor");
        Cursor oldCursor = this.swapCursor(cursor);
        if (oldCursor != null) {
            oldCursor.close();
        }

    }
    public abstract void onBindViewHolderCursor(VH holder, Cursor cursor, int pos);

    public CharSequence convertToString(Cursor cursor) {
        CharSequence result;
        // Falls back to an empty string when there is no cursor.
        if (cursor != null) {
            String text = cursor.toString();
            if (text != null) {
                result = text;
                return result;
            }
        }

        result = "";
        return result;
    }

    public int getRealItemCount() {
        int count;
        if (this.mDataValid && this.mCursor != null) {
            Cursor cursor = this.mCursor;
            if (cursor == null) {
                Intrinsics.throwNpe();
            }

            count = cursor.getCount();
        } else {
            count = 0;
        }

        return count;
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the throwable leaves as it is without being
        // wrapped; the return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }


    /**
     * Throws IllegalArgumentException from getColumnIndexOrThrow when the cursor has no "_id"
     * column. New observers are created on every call and are registered only when a cursor is
     * given.
     */
    public final void init(Cursor c) {
        boolean cursorPresent = c != null;
        this.mCursor = c;
        this.mDataValid = cursorPresent;
        int rowIdColumn;
        if (cursorPresent) {
            Cursor cursor = c;
            if (cursor == null) {
                Intrinsics.throwNpe();
            }

            rowIdColumn = cursor.getColumnIndexOrThrow("_id");
        } else {
            rowIdColumn = -1;
        }

        this.mRowIDColumn = rowIdColumn;
        this.mChangeObserver = new ChangeObserver();
        this.mDataSetObserver = new MyDataSetObserver();
        if (cursorPresent) {
            if (this.mChangeObserver != null) {
                Cursor cursor = this.mCursor;
                if (cursor == null) {
                    Intrinsics.throwNpe();
                }

                cursor.registerContentObserver(this.mChangeObserver);
            }

            if (this.mDataSetObserver != null) {
                Cursor cursor = this.mCursor;
                if (cursor == null) {
                    Intrinsics.throwNpe();
                }

                cursor.registerDataSetObserver(this.mDataSetObserver);
            }
        }

    }



    public Cursor getCursor() {
        return this.mCursor;
    }

    /**
     * Without a FilterQueryProvider, the current cursor is returned as the result unchanged.
     */
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        Intrinsics.checkParameterIsNotNull(constraint, "constraint");
        Cursor cursor;
        if (this.filterQueryProvider != null) {
            FilterQueryProvider provider = this.filterQueryProvider;
            if (provider == null) {
                Intrinsics.throwNpe();
            }

            cursor = provider.runQuery(constraint);
        } else {
            cursor = this.mCursor;
        }

        return cursor;
    }

    public Filter getFilter() {
        // Created once on first request and reused afterwards.
        if (this.mCursorFilter == null) {
            this.mCursorFilter = new CursorFilter(this);
        }

        CursorFilter filter = this.mCursorFilter;
        if (filter == null) {
            Intrinsics.throwNpe();
        }

        return filter;
    }

    /**
     * Returns the replaced cursor without closing it, or null when newCursor is already current
     * and nothing changes. The observers move from the old cursor to the new one, so only the
     * current cursor reports changes here.
     */
    public final Cursor swapCursor(Cursor newCursor) {
        Cursor oldCursor;
        if (newCursor == this.mCursor) {
            oldCursor = null;
        } else {
            oldCursor = this.mCursor;
            if (this.mCursor != null) {
                if (this.mChangeObserver != null) {
                    this.mCursor.unregisterContentObserver(this.mChangeObserver);
                }

                if (this.mDataSetObserver != null) {
                    this.mCursor.unregisterDataSetObserver(this.mDataSetObserver);
                }
            }

            this.mCursor = newCursor;
            if (newCursor != null) {
                if (this.mChangeObserver != null) {
                    newCursor.registerContentObserver(this.mChangeObserver);
                }

                if (this.mDataSetObserver != null) {
                    newCursor.registerDataSetObserver(this.mDataSetObserver);
                }

                this.mRowIDColumn = newCursor.getColumnIndexOrThrow("_id");
                this.mDataValid = true;
                this.notifyDataSetChanged();
            } else {
                this.mRowIDColumn = -1;
                this.mDataValid = false;
                this.notifyDataSetChanged();
            }

            // Discards the positions classified for the old data so ads are placed again against
            // the new count.
            this.reset();
        }

        return oldCursor;
    }

    private final class ChangeObserver extends ContentObserver {

        public ChangeObserver() {
            super(new Handler());
        }

        public boolean deliverSelfNotifications() {
            return true;
        }

        public void onChange(boolean selfChange) {
            CursorRecyclerAdapter.this.onContentChanged();
        }
    }

    private final class MyDataSetObserver extends DataSetObserver {

        public MyDataSetObserver() {
        }

        public void onChanged() {
            CursorRecyclerAdapter.this.mDataValid = true;
            CursorRecyclerAdapter.this.notifyDataSetChanged();
        }

        public void onInvalidated() {
            // After this, getRealItemCount reports 0 until onChanged or a new cursor marks the
            // data valid again.
            CursorRecyclerAdapter.this.mDataValid = false;
            CursorRecyclerAdapter.this.notifyItemRangeRemoved(0, CursorRecyclerAdapter.this.getItemCount());
        }
    }
}
