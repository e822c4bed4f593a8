package com.ixvitro.fairnote;

import java.io.EOFException;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Adds HTTP Basic credentials to a challenged request. Challenges are parsed only to be printed
 * and never choose the scheme.
 */
public final class BasicAuthenticator implements Authenticator {

    public String username;
    public String password;
    public final byte type;

    public BasicAuthenticator(byte type) {
        this.type = type;
    }

    public BasicAuthenticator(String username, String password) {
        // Type 2 makes toString fall back to the default form.
        this.type = 2;
        this.username = username;
        this.password = password;
    }

    @Override
    public ClientSettings authenticate(Request route, Chain response) {
        ClientSettings request = response.request;

        // If the request already carries Authorization, the credentials were rejected, and
        // returning null stops retrying with the same ones.
        if (((HeaderList) request.headers).get("Authorization") != null) {
            return null;
        } else {
            System.out.println("Authenticating for response: " + response);
            PrintStream out = System.out;
            StringBuilder builder = new StringBuilder("Challenges: ");
            Object challenges;
            if (response.code == 401) {
                challenges = parseChallenges(response.headers, "WWW-Authenticate");
            } else if (response.code == 407) {
                challenges = parseChallenges(response.headers, "Proxy-Authenticate");
            } else {
                challenges = EmptyListHolder.INSTANCE;
            }

            out.println(builder.append(challenges).toString());

            // The user:password pair is encoded as ISO-8859-1 bytes before Base64.
            Charset charset = CharsetConstants.ISO_8859_1;
            // username must be set: the byte-only constructor leaves it null, and StringBuilder
            // throws on a null String.
            String credentials = new StringBuilder(username).append(':').append(password).toString();
            String value = "Basic ".concat(new ByteSequence(credentials.getBytes(charset)).base64());
            HttpRequest requestBuilder = request.newBuilder();
            requestBuilder.header("Authorization", value);
            return new ClientSettings(requestBuilder);
        }
    }

    private static ArrayList parseChallenges(HeaderList headers, String headerName) {
        ArrayList list = new ArrayList<>();
        int size = headers.size();
        for (int i = 0; i < size; i++) {
            // Header names are matched case-insensitively. Each matching header is parsed
            // separately, and one that fails is logged and skipped.
            if (headerName.equalsIgnoreCase(HeaderUtils.nameAt(headers, i))) {
                DataBuffer buffer = new DataBuffer();
                buffer.writeString(HeaderUtils.valueAt(headers, i));
                try {
                    // The parser may throw EOFException without declaring it
                    if (false) {
                        throw (EOFException) null;
                    }
                    HttpHeaderParser.readChallengeHeader(buffer, list);
                } catch (EOFException e) {
                    PlatformLogger.instance.log("Unable to parse challenge", 5, e);
                }
            }
        }
        return list;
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
