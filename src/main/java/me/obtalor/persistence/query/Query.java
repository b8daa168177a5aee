package me.obtalor.persistence.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One SQL query loaded by QueryBuilder. The SQL of a filtered query holds the mark {filters}
 * where the conditions of its filters go.
 */
public final class Query {

    /**
     * Every occurrence of the mark is replaced.
     */
    private static final String FILTERS = "{filters}";

    private final String sql;

    Query(String sql) {
        this.sql = sql;
    }

    /**
     * With filtered, the filters' conditions, joined with AND, take the place of the mark and
     * their prefixes go before the query; the arguments are then bound in the order: prefix
     * arguments, filter arguments, args. Without it the filters are not used.
     */
    public Cursor execute(SQLiteDatabase database, List<QueryFilter> filters, boolean filtered, String... args) {
        String query = sql;
        List<String> arguments = new ArrayList<>();
        if (filtered) {
            StringBuilder prefix = new StringBuilder();
            List<String> conditions = new ArrayList<>();
            List<String> filterArgs = new ArrayList<>();
            for (QueryFilter filter : filters) {
                // A filter with a null prefix adds none of its prefix arguments.
                if (filter.getPrefix() != null) {
                    prefix.append(filter.getPrefix());
                    arguments.addAll(Arrays.asList(filter.getPrefixArgs()));
                }
                // Brackets keep an OR inside one condition from spreading across the AND.
                conditions.add("(" + filter.getSql() + ")");
                filterArgs.addAll(Arrays.asList(filter.getArgs()));
            }
            // Filter arguments come after all prefix arguments, matching the order of "?" in the
            // text: prefixes, conditions, then args.
            arguments.addAll(filterArgs);
            query = prefix + query.replace(FILTERS, TextUtils.join(" AND ", conditions));
        }
        arguments.addAll(Arrays.asList(args));
        return database.rawQuery(query, arguments.toArray(new String[0]));
    }
}
