/*
 * Jackson module mapping Calendar values to and from the api's "yyyy-MM-dd HH:mm:ss" strings. Once
 * it is registered on an ObjectMapper, every Calendar reads and writes in that text form, in the
 * device's default time zone. The strings carry no zone and no milliseconds.
 */
package net.bravito.tranquilien.requests.jackson;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Reads and writes the api's date-times ("yyyy-MM-dd HH:mm:ss", local time) as Calendar
 */
public class CustomSerializerModule extends SimpleModule {

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public CustomSerializerModule() {
        super("CustomSerializerModule", Version.unknownVersion());

        // SimpleDateFormat is not thread-safe, and answers are parsed on several Volley threads:
        // one formatter per call.
        addSerializer(Calendar.class, new JsonSerializer<Calendar>() {
            @Override
            public void serialize(Calendar value, JsonGenerator generator, SerializerProvider provider) throws IOException {
                // Formats in the default time zone, dropping the milliseconds and the Calendar's
                // own zone.
                generator.writeString(new SimpleDateFormat(DATE_FORMAT).format(value.getTime()));
            }
        });

        addDeserializer(Calendar.class, new JsonDeserializer<Calendar>() {
            @Override
            public Calendar deserialize(JsonParser parser, DeserializationContext context) throws IOException {
                try {
                    // Starts from the current time in the default zone; setTime then replaces
                    // every field.
                    Calendar calendar = Calendar.getInstance();
                    // Example: text ending in 08:15:00 gives a Calendar at 8:15 local time. The
                    // parse reads from the start of the text, so trailing characters are ignored.
                    calendar.setTime(new SimpleDateFormat(DATE_FORMAT).parse(parser.getText()));
                    return calendar;
                } catch (ParseException e) {
                    // JsonParseException is an IOException, so Request.parse lets it through and
                    // the request fails with a Volley ParseError.
                    throw new JsonParseException(parser, "Date not in format " + DATE_FORMAT, e);
                }
            }
        });
    }
}
