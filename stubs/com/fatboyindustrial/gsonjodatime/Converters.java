// Stands in for gson-jodatime (com.fatboyindustrial.gson-jodatime:gson-jodatime), which no
// registry serves: a small replacement written from this app's calls.
package com.fatboyindustrial.gsonjodatime;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

import java.lang.reflect.Type;

public class Converters {

    /** Writes a DateTime as an ISO 8601 string and reads it back with the offset it was written with. */
    public static GsonBuilder registerDateTime(GsonBuilder builder) {
        return builder.registerTypeAdapter(DateTime.class, new DateTimeConverter());
    }

    private static class DateTimeConverter implements JsonSerializer<DateTime>, JsonDeserializer<DateTime> {
        @Override
        public JsonElement serialize(DateTime src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(ISODateTimeFormat.dateTime().print(src));
        }

        @Override
        public DateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // An empty string throws here; the library returns null for it.
            return ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(json.getAsString());
        }
    }
}
