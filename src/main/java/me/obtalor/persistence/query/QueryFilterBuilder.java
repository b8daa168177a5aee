package me.obtalor.persistence.query;

import android.content.Context;

import java.io.IOException;

/**
 * Makes QueryFilters from the condition in the asset filters/&lt;name&gt;.sql and, for the
 * two-name form, the prefix in queries/&lt;prefixName&gt;.sql. A builder is never changed:
 * setArguments and setPrefixArgs return a new one, so a builder kept in a field can be shared by
 * queries running at the same time.
 */
public final class QueryFilterBuilder {

    private final String sql;
    private final String prefix;
    private final String[] args;
    private final String[] prefixArgs;

    public QueryFilterBuilder(Context context, String name) throws IOException {
        // Empty arrays, not null, so Query can add the arguments without a check.
        this(QueryBuilder.load(context, "filters/" + name + ".sql"), null, new String[0], new String[0]);
    }

    public QueryFilterBuilder(Context context, String name, String prefixName) throws IOException {
        // The prefix comes from queries/, e.g. ("x", "y") reads filters/x.sql and queries/y.sql.
        this(QueryBuilder.load(context, "filters/" + name + ".sql"), QueryBuilder.load(context, "queries/" + prefixName + ".sql"), new String[0], new String[0]);
    }

    private QueryFilterBuilder(String sql, String prefix, String[] args, String[] prefixArgs) {
        this.sql = sql;
        this.prefix = prefix;
        this.args = args;
        this.prefixArgs = prefixArgs;
    }

    public QueryFilterBuilder setArguments(String... args) {
        // The array is kept as passed, so changing it afterwards changes this builder's arguments
        // too.
        return new QueryFilterBuilder(sql, prefix, args, prefixArgs);
    }

    public QueryFilterBuilder setPrefixArgs(String... prefixArgs) {
        return new QueryFilterBuilder(sql, prefix, args, prefixArgs);
    }

    public QueryFilter build() {
        return new QueryFilter(sql, args, prefix, prefixArgs);
    }
}
