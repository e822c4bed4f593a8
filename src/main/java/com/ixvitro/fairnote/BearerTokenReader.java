/*
 * Reads a JSON token whose text must be exactly "Bearer" or "bearer", advances the parser past it
 * and returns that text; other text, or a Jackson parse failure, surfaces as a JsonReadException.
 */
package com.ixvitro.fairnote;

import com.dropbox.core.json.JsonReadException;
import com.fasterxml.jackson.core.JsonParseException;

public final class BearerTokenReader extends com.dropbox.core.json.JsonReader {
    @Override
    public final Object read(JsonParser jp) throws JsonReadException {
        try {
            String s = jp.getText();
            if (!s.equals("Bearer") && !s.equals("bearer")) {
                // Any other casing, such as "BEARER", is rejected; the message carries the
                // Base64Encoder form of the text plus the parser location.
                throw new JsonReadException("expecting \"Bearer\": got ".concat(Base64Encoder.encode(s)), jp.getLocation());
            }
            jp.advance();
            return s;
        } catch (JsonParseException e) {
            throw JsonReadException.fromJackson(e);
        }
    }
}
