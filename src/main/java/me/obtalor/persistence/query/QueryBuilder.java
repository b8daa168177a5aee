/*
 * Loads a query's SQL text from assets and wraps it in a Query. The static load is shared with
 * QueryFilterBuilder, which reads filter and prefix files through it.
 */
package me.obtalor.persistence.query;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Loads the named query from the asset queries/&lt;name&gt;.sql.
 */
public final class QueryBuilder {

    private final Context context;
    private final String name;

    public QueryBuilder(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public Query build() throws IOException {
        return new Query(load(context, "queries/" + name + ".sql"));
    }

    static String load(Context context, String path) throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(path), "UTF-8"))) {
            StringBuilder text = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // A newline is appended to each line so line breaks survive, and a "--" comment
                // ends at its own line in the SQL that runs.
                text.append(line).append('\n');
            }
            return text.toString();
        }
    }
}
