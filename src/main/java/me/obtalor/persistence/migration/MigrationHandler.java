/*
 * Reads the version's script from assets and drops whole-line comments. It then splits the
 * remaining text on ";" and passes each non-blank piece to execSQL, one statement per call and in
 * file order.
 */
package me.obtalor.persistence.migration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Runs the migration script of a database version: the asset &lt;directory&gt;/&lt;version&gt;.sql,
 * statements separated by ";", lines starting with "--" being comments.
 */
public final class MigrationHandler {

    private final String directory;
    private final Context context;

    public MigrationHandler(String directory, Context context) {
        this.directory = directory;
        this.context = context;
    }

    public void migrate(SQLiteDatabase database, int version) throws IOException {
        StringBuilder script = new StringBuilder();
        // A version with no asset ends in an IOException from open, before any statement runs; the
        // reader is closed before execution starts.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(directory + "/" + version + ".sql"), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Only lines whose first non-blank characters are "--" are removed; a "--" after
                // code on the same line stays in the statement.
                if (!line.trim().startsWith("--")) {
                    script.append(line).append('\n');
                }
            }
        }
        for (String statement : script.toString().split(";")) {
            // Blank pieces, e.g. the text after the final ";", are skipped rather than passed to
            // execSQL.
            if (!statement.trim().isEmpty()) {
                database.execSQL(statement);
            }
        }
    }
}
