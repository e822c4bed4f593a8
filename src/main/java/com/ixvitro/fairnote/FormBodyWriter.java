/*
 * Serializes params as key=value pairs joined by '&' into an output stream, URL-encoding keys and
 * values with UrlEncoder. writeTo picks the charset and copies params through FormUtils.copy. It
 * expands iterables and arrays into one pair per element. writeFormField passes a "first pair"
 * flag back to its caller, so '&' appears only between written pairs.
 */
package com.ixvitro.fairnote;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class FormBodyWriter extends BodyWriterBase {

    /**
     * Source of the form fields; writeTo reads it through FormUtils.copy.
     */
    public ParameterSet params;

    public FormBodyWriter(String contentType) {
        super(contentType);
    }

    /**
     * Returns the updated first flag: unchanged when the value is skipped, false once a pair is
     * written, so callers pass it through successive calls.
     */
    public static boolean writeFormField(boolean first, BufferedWriter writer, String key, Object value) throws IOException {
        if (value == null) {
            return first;
        }
        if (FormUtils.isEmpty(value) == true) {
            return first;
        }
        // Example: for pairs a=1 and b=2, the first call writes a=1 and the second writes &b=2.
        if (first == true) {
            first = false;
        } else {
            writer.write("&");
        }

        writer.write(key);

        String valueString;
        if (value instanceof Enum<?>) {
            Enum<?> valueEnum = (Enum) value;
            String wireValue = Enums.wireValue(valueEnum).name;
            valueString = wireValue;
        } else {
            valueString = value.toString();
        }
        String form = UrlEncoder.encoder.encode(valueString);
        // A value that encodes to an empty string writes only the key, with no '='.
        if (form.length() != 0) {
            writer.write("=");
            writer.write(form);
        }

        return false;
    }

    @Override
    public final void writeTo(OutputStream outputStream) throws IOException {
        java.nio.charset.Charset charset;
        if (contentType != null) {
            TreeMap lowerCased = contentType.parameters;
            Locale locale = Locale.US;
            String search = (String) lowerCased.get("charset".toLowerCase(locale));
            // Uses the content type's charset parameter when it is present, otherwise the default
            // charset.
            if ((search == null ? null : Charset.forName(search)) != null) {
                search = (String) contentType.parameters.get("charset".toLowerCase(locale));
                charset = search != null ? Charset.forName(search) : null;
            } else {
                charset = Charsets.DEFAULT_CHARSET;
            }
        } else {
            charset = Charsets.DEFAULT_CHARSET;
        }

        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, charset);
        BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);
        boolean first = true;

        Map parameterSet = FormUtils.copy(params);
        Set toList = parameterSet.entrySet();
        for (Map.Entry entry2 : (Set<Map.Entry>) toList) {
            Object value = entry2.getValue();
            if (value == null) {
                continue;
            }
            String key = (String) entry2.getKey();
            String str = UrlEncoder.encoder.encode(key);
            Class<?> valueClass = value.getClass();
            // Iterables and arrays become repeated fields, for example tags [a, b] writes
            // tags=a&tags=b.
            boolean isCollection = value instanceof Iterable || valueClass.isArray();
            if (isCollection == true) {
                Iterable<?> collection = ViewFinder.toList(value);
                for (Object value2 : collection) {
                    first = writeFormField(first, bufferedWriter, str, value2);
                }
            } else {
                first = writeFormField(first, bufferedWriter, str, value);
            }
        }
        // Flushing pushes the buffered text to outputStream, which is not closed here.
        bufferedWriter.flush();
    }
}
