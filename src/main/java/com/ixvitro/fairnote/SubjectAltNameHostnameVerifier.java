/*
 * Checks whether a TLS peer's certificate covers a hostname by matching it against subject
 * alternative names. verify takes the first peer certificate and calls verifyHostname, which
 * compares IP literals in canonical form with IP-type entries and other hosts with DNS-type
 * entries, lowercasing ASCII names and allowing one leftmost wildcard label. getSubjectAltNames
 * extracts the string values of one type, and isAscii decides both whether a host is checked at
 * all and whether it is lowercased. A parse failure, SSLException or empty name list gives false
 * rather than an exception.
 */
package com.ixvitro.fairnote;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

import okhttp3.internal.HostnamesKt;
import okhttp3.internal.Util;

public final class SubjectAltNameHostnameVerifier implements HostnameVerifier {
    /**
     * Shared instance; the class keeps no state.
     */
    public static final SubjectAltNameHostnameVerifier INSTANCE = new SubjectAltNameHostnameVerifier();

    public static boolean verifyHostname(final String host, X509Certificate certificate) {
        // Calling getClass makes a null host fail with NullPointerException right away.
        host.getClass();
        if (Util.canParseAsIpAddress(host)) {
            // Host and each entry both go through toCanonicalHost, so different spellings of one
            // address compare as equal strings.
            String hostNormalized = HostnamesKt.toCanonicalHost(host);

            // subject alternative names of type 7 are IP addresses
            List subjectAltIps = getSubjectAltNames(certificate, 7);
            if (subjectAltIps.isEmpty()) {
                return false;
            } else {
                Iterator iterator = subjectAltIps.iterator();

                while(iterator.hasNext()) {
                    String it = (String)iterator.next();
                    if (Objects.equals(hostNormalized, HostnamesKt.toCanonicalHost(it))) {
                        return true;
                    }
                }

                return false;
            }
        } else {
            String hostLowered = host;
            // Only ASCII names are lowercased, using Locale.US so that locale-specific case rules
            // cannot alter them.
            if (isAscii(host)) {
                Locale company = Locale.US;
                company.getClass();
                hostLowered = host.toLowerCase(company);

                hostLowered.getClass();
            }

            // subject alternative names of type 2 are DNS names
            List subjectAltDns = getSubjectAltNames(certificate, 2);
            if (subjectAltDns.isEmpty()) {
                return false;
            } else {
                Iterator addressHolder = subjectAltDns.iterator();
                boolean matchFound;

                do {
                    if (!addressHolder.hasNext()) {
                        return false;
                    }

                    String alternativeHost = (String)addressHolder.next();
                    // Empty names, names starting with a dot and names ending with two dots are
                    // rejected on either side, so such an entry never matches.
                    if (hostLowered.length() != 0 && !hostLowered.startsWith(".") && !hostLowered.endsWith("..") && alternativeHost != null && alternativeHost.length() != 0 && !alternativeHost.startsWith(".") && !alternativeHost.endsWith("..")) {
                        String dncmp = hostLowered;
                        String ancmp = alternativeHost;
                        // Both names get a trailing dot so absolute and relative forms compare
                        // alike; e.g. "example.com" becomes "example.com.".
                        if (!hostLowered.endsWith(".")) {
                            dncmp = hostLowered + '.';
                        }

                        if (!alternativeHost.endsWith(".")) {
                            ancmp = alternativeHost + '.';
                        }

                        String alternativeHostLowered = ancmp;
                        if (isAscii(ancmp)) {
                            Locale usLocale = Locale.US;
                            usLocale.getClass();
                            alternativeHostLowered = ancmp.toLowerCase(usLocale);

                            alternativeHostLowered.getClass();
                        }

                        // Without a star the match is an exact comparison of the dotted,
                        // lowercased forms.
                        if (!alternativeHostLowered.contains("*")) {
                            matchFound = dncmp.equals(alternativeHostLowered);
                        } else if (alternativeHostLowered.startsWith("*.") && alternativeHostLowered.indexOf('*', 1) == -1 && dncmp.length() >= alternativeHostLowered.length() && !"*.".equals(alternativeHostLowered)) {
                            // a wildcard covers exactly one label
                            String suffix = alternativeHostLowered.substring(1);

                            if (!dncmp.endsWith(suffix)) {
                                matchFound = false;
                            } else {
                                int suffixStartIndex = dncmp.length() - suffix.length();
                                // A dot before the suffix means the star would span more than one
                                // label; e.g. for "*.example.com." the host "a.example.com."
                                // matches while "a.b.example.com." does not.
                                if (suffixStartIndex > 0 && dncmp.lastIndexOf('.', suffixStartIndex - 1) != -1) {
                                    matchFound = false;
                                } else {
                                    matchFound = true;
                                }
                            }
                        } else {
                            // A star that is not the whole leftmost label, a second star, or the
                            // bare "*." pattern never match.
                            matchFound = false;
                        }
                    } else {
                        matchFound = false;
                    }
                } while(!matchFound);

                // The loop only ends here once some entry has matched.
                return true;
            }
        }

    }

    // The UTF-8 size of the string equals its length only when every char is ASCII.
    public static boolean isAscii(String string) {
        // i keeps the char count while the loop sums the UTF-8 byte count in n; e.g. "abc" gives 3
        // and 3, but "é" gives 1 and 2, so it is not ASCII.
        int i = string.length();
        int endIndex = string.length();
        if (endIndex >= 0) {
            if (endIndex > string.length()) {
                throw new IllegalArgumentException("endIndex > string.length: " + endIndex + " > " + string.length());
            } else {
                long n = 0L;
                int index = 0;

                while (index < endIndex) {
                    char ch = string.charAt(index);
                    if (ch < '\u0080') {
                        n += 1L;
                    } else {
                        long charSize;
                        if (ch < '\u0800') {
                            charSize = 2L;
                        } else {
                            // A valid surrogate pair counts 4 bytes and is consumed in one step,
                            // while a lone surrogate counts 1 byte.
                            if (ch >= '\ud800' && ch <= '\udfff') {
                                int nextIndex = index + 1;
                                char ch2;
                                if (nextIndex < endIndex) {
                                    ch2 = string.charAt(nextIndex);
                                } else {
                                    ch2 = '\0';
                                }

                                if (ch <= '\udbff' && ch2 >= '\udc00' && ch2 <= '\udfff') {
                                    n += 4L;
                                    index += 2;
                                    continue;
                                }

                                n += 1L;
                                index = nextIndex;
                                continue;
                            }

                            charSize = 3L;
                        }

                        n += charSize;
                    }

                    index++;
                }

                return i == (int) n;
            }
        } else {
            throw new IllegalArgumentException("endIndex < beginIndex: " + endIndex + " < 0");
        }
    }

    public static List getSubjectAltNames(X509Certificate certificate,
                                          int type) {
        try {
            // Each entry is a list whose first element is the Integer type code and whose second
            // is the value.
            Collection subjectAltNames = certificate.getSubjectAlternativeNames();
            if (subjectAltNames != null) {
                List result = new ArrayList();
                Iterator iterator = subjectAltNames.iterator();

                while(iterator.hasNext()) {
                    List altName = (List)iterator.next();
                    if (altName != null && altName.size() >= 2) {
                        Object altType = altName.get(0);
                        // The int type is boxed, so Objects.equals matches it against the Integer
                        // code in the entry.
                        if (Objects.equals(altType, type)) {
                            Object altValue = altName.get(1);
                            if (altValue == null) {
                                continue;
                            }

                            result.add((String) altValue);
                        }
                    }
                }

                return result;
            }
        } catch (CertificateParsingException e) {
        }

        return Collections.emptyList();

    }

    @Override
    public final boolean verify(String host, SSLSession session) {
        host.getClass();
        session.getClass();
        // Hosts with any non-ASCII char are refused before any certificate is read.
        if (isAscii(host)) {
            try {
                // Only the first certificate, the peer's own, is checked; an SSLException such as
                // an unverified peer falls through to false.
                Certificate peerCertificate = session.getPeerCertificates()[0];
                peerCertificate.getClass();
                X509Certificate cert = (X509Certificate)peerCertificate;
                return verifyHostname(host, cert);
            } catch (SSLException e) {
            }
        }

        return false;
    }
}
