/*
 * Adds HTTP Basic credentials to a request that got an authentication challenge, for use as an
 * OkHttp Authenticator. authenticate logs the response and its challenges, then resends the
 * original request with an Authorization header built from username and password. The type byte
 * only changes what toString prints.
 */
package com.ixvitro.fairnote;

import java.io.PrintStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import okio.ByteString;

public final class BasicAuthenticator implements Authenticator {

    public String username;
    public String password;
    /**
     * The credentials constructor sets this to 2, so toString uses the default form. Only 1 gives
     * the key/value form.
     */
    public final byte type;

    public BasicAuthenticator(byte type) {
        this.type = type;
    }

    public BasicAuthenticator(String username, String password) {
        this.type = 2;
        this.username = username;
        this.password = password;
    }

    @Override
    public Request authenticate(Route route, Response response) {
        Request request = response.request();

        // Returning null tells OkHttp to stop retrying, so a request that already carried
        // credentials and was rejected again is not resent forever.
        if (request.header("Authorization") != null) {
            return null;
        } else {
            System.out.println("Authenticating for response: " + response);
            PrintStream out = System.out;
            StringBuilder builder = new StringBuilder("Challenges: ");
            // WWW-Authenticate for a 401, Proxy-Authenticate for a 407, else none.
            Object challenges = response.challenges();

            out.println(builder.append(challenges).toString());

            Charset charset = StandardCharsets.ISO_8859_1;
            // username must be set before this runs. For example, "a" and "b" become "a:b", whose
            // ISO-8859-1 bytes encode to "Basic YTpi".
            String credentials = new StringBuilder(username).append(':').append(password).toString();
            String value = "Basic ".concat(ByteString.of(credentials.getBytes(charset)).base64());
            Request.Builder requestBuilder = request.newBuilder();
            requestBuilder.header("Authorization", value);
            return requestBuilder.build();
        }
    }

    public String toString() {
        switch (type) {
            case 1:
                return "CssProperty{key='" + username + "', value='" + password + "'}";
            default:
                return super.toString();
        }
    }
}
