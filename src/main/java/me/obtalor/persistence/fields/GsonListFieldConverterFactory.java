/*
 * Gives cupboard a converter for any field declared as a parameterized List, such as List<String>.
 * The converter writes the field into a TEXT column as Gson JSON and reads it back by parsing that
 * text with the field's full generic type.
 */
package me.obtalor.persistence.fields;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.convert.EntityConverter;
import nl.qbusict.cupboard.convert.FieldConverter;
import nl.qbusict.cupboard.convert.FieldConverterFactory;

/**
 * Lets cupboard store List fields (such as StationBean.genre) as JSON text, with Gson. Other
 * types are left to cupboard's own converters.
 */
public class GsonListFieldConverterFactory implements FieldConverterFactory {

    private final Gson gson;

    public GsonListFieldConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public FieldConverter<?> create(Cupboard cupboard, Type type) {
        // A field declared as a raw List has no ParameterizedType, so it falls through to null
        // like every other type and is left to cupboard's other converters.
        if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == List.class) {
            return new GsonListFieldConverter(gson, type);
        }
        return null;
    }

    private static class GsonListFieldConverter implements FieldConverter<Object> {

        private final Gson gson;
        /**
         * Keeps the full generic type so parsing yields the declared elements, e.g. the JSON text
         * ["Rock","Pop"] read as List<String> gives a list of two Strings.
         */
        private final Type type;

        GsonListFieldConverter(Gson gson, Type type) {
            this.gson = gson;
            this.type = type;
        }

        @Override
        public Object fromCursorValue(Cursor cursor, int columnIndex) {
            return gson.fromJson(cursor.getString(columnIndex), type);
        }

        @Override
        public void toContentValue(Object value, String columnName, ContentValues values) {
            values.put(columnName, gson.toJson(value));
        }

        @Override
        public EntityConverter.ColumnType getColumnType() {
            return EntityConverter.ColumnType.TEXT;
        }
    }
}
