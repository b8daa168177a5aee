/*
 * Adapts Android's Filter to any cursor source: performFiltering runs the client's query on the
 * filter's worker thread and wraps the cursor with its row count, then publishResults, on the main
 * thread, hands that cursor back to the client.
 */
package me.obtalor.ui.adapter;

import android.database.Cursor;
import android.widget.Filter;

/**
 * Filters a cursor-backed adapter: the client runs the query and takes the new cursor.
 */
public class CursorFilter extends Filter {

    public interface CursorFilterClient {
        CharSequence convertToString(Cursor cursor);

        Cursor runQueryOnBackgroundThread(CharSequence constraint);

        Cursor getCursor();

        void changeCursor(Cursor cursor);
    }

    private final CursorFilterClient client;

    public CursorFilter(CursorFilterClient client) {
        this.client = client;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        return client.convertToString((Cursor) resultValue);
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        Cursor cursor = client.runQueryOnBackgroundThread(constraint);
        FilterResults results = new FilterResults();
        // A null cursor leaves count 0 and values null, so publishResults keeps the client's
        // current cursor.
        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        Cursor cursor = (Cursor) results.values;
        // The reference check skips handing the client the cursor it already holds.
        if (cursor != null && cursor != client.getCursor()) {
            client.changeCursor(cursor);
        }
    }
}
