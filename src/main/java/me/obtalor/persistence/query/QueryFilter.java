package me.obtalor.persistence.query;

/**
 * One condition for a filtered Query, with its arguments, and optionally a prefix (a WITH clause
 * that goes before the query) with the prefix's own arguments.
 */
public final class QueryFilter {

    private final String sql;
    private final String[] args;
    private final String prefix;
    private final String[] prefixArgs;

    /**
     * Package-private, so filters are made in this package, by QueryFilterBuilder.
     */
    QueryFilter(String sql, String[] args, String prefix, String[] prefixArgs) {
        this.sql = sql;
        // Query passes args to Arrays.asList, so it must not be null; prefixArgs is read only when
        // prefix is set.
        this.args = args;
        this.prefix = prefix;
        this.prefixArgs = prefixArgs;
    }

    String getSql() {
        return sql;
    }

    String[] getArgs() {
        return args;
    }

    String getPrefix() {
        return prefix;
    }

    String[] getPrefixArgs() {
        return prefixArgs;
    }
}
