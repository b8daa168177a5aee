package me.obtalor.persistence.query;

import android.net.Uri;

/**
 * The arguments of one content query, as a list screen hands them to its CursorLoader. A
 * FilterConfig or SongQuery travels as JSON in the selection, where StationContentProvider reads
 * it back; projection and sort order are always null.
 */
public final class QueryConfig {

    private final Uri uri;
    private final String selection;
    private final String[] selectionArgs;

    public QueryConfig(Uri uri) {
        this(uri, null, null);
    }

    public QueryConfig(Uri uri, String[] selectionArgs) {
        this(uri, null, selectionArgs);
    }

    public QueryConfig(Uri uri, FilterConfig filter) {
        // The filter becomes JSON here, so changes made to it later are not seen.
        this(uri, filter.toJson(), null);
    }

    public QueryConfig(Uri uri, SongQuery query) {
        this(uri, query.toJson(), null);
    }

    /**
     * The public constructors set at most one of selection and selectionArgs.
     */
    private QueryConfig(Uri uri, String selection, String[] selectionArgs) {
        this.uri = uri;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
    }

    public final Uri getUri() {
        return uri;
    }

    public final String[] getProjection() {
        return null;
    }

    public final String getSelection() {
        return selection;
    }

    public final String[] getSelectionArgs() {
        return selectionArgs;
    }

    public final String getSortOrder() {
        return null;
    }
}
