/*
 * Parses a JSON object into an OAuthError, reading the string fields error and error_description
 * and skipping all other fields, then requiring the object's end.
 */
package com.ixvitro.fairnote;

import com.dropbox.core.json.JsonReadException;

public final class OAuthErrorDeserializer extends com.dropbox.core.json.JsonReader {
    @Override
    public final Object read(JsonParser parser) throws JsonReadException {
        JsonLocation start = com.dropbox.core.json.JsonReader.expectObjectStart(parser);
        String error = null;
        String errorDescription = null;
        while (true) {
            TokenParser tp = (TokenParser) parser;
            // The loop stops at the first token that is not a field name, which should be the
            // closing brace.
            if (tp.currentToken != JsonToken.FIELD_NAME) {
                break;
            }
            String s = parser.Wwwwwwwwwwwwwwwwwwwwwwwwwwwww();
            parser.nextToken();
            com.dropbox.core.json.JsonReader stringReader = com.dropbox.core.json.JsonReader.StringReader;
            try {
                if (s.equals("error")) {
                    error = (String) stringReader.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwww(parser, error, s);
                } else if (s.equals("error_description")) {
                    errorDescription = (String) stringReader.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwww(parser, errorDescription, s);
                } else {
                    com.dropbox.core.json.JsonReader.skipValue(parser);
                }
            } catch (JsonReadException e) {
                // Adds the name of the field being read to the exception before rethrowing it.
                e.addFieldContext(s);
                throw e;
            }
        }
        com.dropbox.core.json.JsonReader.expectObjectEnd(parser);
        // A missing error_description stays null, but a missing error fails, reporting the
        // object's start location.
        if (error == null) {
            throw new JsonReadException("missing field \"error\"", start);
        }
        return new OAuthError(error, errorDescription);
    }
}
