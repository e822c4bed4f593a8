/*
 * Parses a content-type string of the form maintype/subtype; name=value, checking each token
 * against fixed patterns, and formats it back. Parameter names are stored lower-cased in a
 * TreeMap, so output lists them in sorted order. The formatted text is cached in cachedString, and
 * every change resets it to null. Equality and hashing ignore the case of the main and sub types.
 */
package com.ixvitro.fairnote;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MediaType2 {

    /**
     * Allowed characters for the main and sub types. A lone asterisk is also accepted.
     */
    public static final Pattern TOKEN_PATTERN = Pattern.compile("[\\w!#$&.+\\-\\^_]+|[*]");
    /**
     * Printable ASCII without space and separator characters. It validates parameter names and
     * decides whether a value needs quoting on output.
     */
    public static final Pattern TYPE_TOKEN_PATTERN = Pattern.compile("[\\p{ASCII}&&[^\\p{Cntrl} ;/=\\[\\]\\(\\)\\<\\>\\@\\,\\:\\\"\\?\\=]]+");

    public static final Pattern CONTENT_TYPE_PATTERN = Pattern.compile("\\s*([^\\s/=;\"]+)/([^\\s/=;\"]+)\\s*(;.*)?", Pattern.DOTALL);
    /**
     * Each match takes one ;name=value pair. The value is either a quoted string, with group 3
     * holding it without quotes, or a run of characters up to whitespace, ';' or a quote.
     */
    public static final Pattern PARAMETER_PATTERN = Pattern.compile("\\s*;\\s*([^\\s/=;\"]+)=(\"([^\"]*)\"|[^\\s;\"]*)");


    public String mainType = "application";
    public String subType = "octet-stream";

    public final TreeMap<String, String> parameters = new TreeMap<>();

    public String cachedString;



    public MediaType2(String type) {

        // matches() has to cover the whole input, including surrounding whitespace; otherwise the
        // check below receives false.
        Matcher matcher = CONTENT_TYPE_PATTERN.matcher(type);
        boolean validFormat = matcher.matches();
        ArgumentChecks.checkArgument("Type must be in the 'maintype/subtype; parameter=value' format", validFormat);

        String typeToken = matcher.group(1);
        boolean validType = TOKEN_PATTERN.matcher(typeToken).matches();
        ArgumentChecks.checkArgument("Type contains reserved characters", validType);
        this.mainType = typeToken;
        this.cachedString = null;

        String subTypeToken = matcher.group(2);
        boolean validSubType = TOKEN_PATTERN.matcher(subTypeToken).matches();
        ArgumentChecks.checkArgument("Subtype contains reserved characters", validSubType);
        this.subType = subTypeToken;
        this.cachedString = null;

        String parameterText = matcher.group(3);
        if (parameterText != null) {
            Matcher parameterMatcher = PARAMETER_PATTERN.matcher(parameterText);
            // find() scans forward, so text between pairs that does not fit the pattern is skipped
            // rather than rejected.
            while (parameterMatcher.find()) {
                String name = parameterMatcher.group(1);
                String value = parameterMatcher.group(3);
                // Group 3 is null for unquoted values, so the raw group 2 is used. charset="utf-8"
                // yields utf-8 from group 3, and charset=utf-8 yields the same from group 2.
                if (value == null) {
                    value = parameterMatcher.group(2);
                }
                setParameter(name, value);
            }
        }
    }


    public final void setParameter(String key, String value) {
        TreeMap<String, String> parameters = this.parameters;
        // A null value removes the parameter, and the name check is skipped.
        if (value == null) {
            this.cachedString = null;
            parameters.remove(key.toLowerCase(Locale.US));

        } else {
            boolean matches = TYPE_TOKEN_PATTERN.matcher(key).matches();
            ArgumentChecks.checkArgument("Name contains reserved characters", matches);
            this.cachedString = null;

            // Lower-casing with Locale.US makes keys case-insensitive and independent of the
            // device locale, so Charset and charset overwrite each other.
            parameters.put(key.toLowerCase(Locale.US), value);
        }
    }

    public final String formatMediaType() {

        String cached = this.cachedString;
        if (cached != null) {
            return cached;
        } else {

            StringBuilder sb = new StringBuilder();
            sb.append(this.mainType);
            sb.append('/');
            sb.append(this.subType);

            TreeMap<String, String> parameters = this.parameters;
            if (parameters != null) {
                for (Map.Entry<String, String> parameter : parameters.entrySet()) {
                    String value = parameter.getValue();
                    sb.append("; ");
                    sb.append((String) parameter.getKey());
                    sb.append("=");

                    // Values that are not plain tokens are quoted. Backslashes are escaped before
                    // quotes so the added backslashes are not doubled, and a b becomes "a b".
                    boolean matches = TYPE_TOKEN_PATTERN.matcher(value).matches();
                    if (!matches) {
                        String escaped = value.replace("\\", "\\\\");
                        value = escaped.replace("\"", "\\\"");

                        value = StringUtils.concatenate("\"", value, "\"");
                    }
                    sb.append(value);
                }
            }
            this.cachedString = sb.toString();

            return this.cachedString;
        }
    }


    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof MediaType2)) {
            return false;
        }

        MediaType2 mediaType = (MediaType2) obj;
        // Parameter values compare case-sensitively, unlike the main and sub types.
        return this.mainType.equalsIgnoreCase(mediaType.mainType) && this.subType.equalsIgnoreCase(mediaType.subType) && this.parameters.equals(mediaType.parameters);

    }


    @Override
    public final int hashCode() {
        // Lower-casing here keeps hashCode consistent with the case-insensitive equals above.
        return 31 * (this.mainType.toLowerCase(Locale.US) + "/" + this.subType.toLowerCase(Locale.US)).hashCode() + this.parameters.hashCode();
    }

    @Override
    public final String toString() {
        return formatMediaType();
    }
}
