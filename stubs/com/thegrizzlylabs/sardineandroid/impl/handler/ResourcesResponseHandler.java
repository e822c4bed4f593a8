// Stand-in for sardine-android's impl.handler.ResourcesResponseHandler (not served): reads a PROPFIND
// 207 multistatus body into DavResources.
package com.thegrizzlylabs.sardineandroid.impl.handler;

import com.thegrizzlylabs.sardineandroid.DavResource;
import com.thegrizzlylabs.sardineandroid.impl.SardineException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.Response;

public class ResourcesResponseHandler implements ResponseHandler<List<DavResource>> {
    private static final String DAV = "DAV:";

    @Override
    public List<DavResource> handleResponse(Response response) throws IOException {
        try {
            if (!response.isSuccessful()) {
                throw new SardineException("Error contacting " + response.request().url(), response.code(), response.message());
            }
            try (InputStream in = response.body().byteStream()) {
                return parse(in);
            }
        } finally {
            response.close();
        }
    }

    public static List<DavResource> parse(InputStream in) throws IOException {
        Document doc;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            doc = factory.newDocumentBuilder().parse(in);
        } catch (Exception e) {
            throw new IOException("Malformed multistatus: " + e.getMessage(), e);
        }
        List<DavResource> resources = new ArrayList<>();
        NodeList responses = doc.getElementsByTagNameNS(DAV, "response");
        for (int i = 0; i < responses.getLength(); i++) {
            Element response = (Element) responses.item(i);
            String href = text(response, "href");
            if (href == null) {
                continue;
            }
            DavResource.Props props = new DavResource.Props();
            NodeList propstats = response.getElementsByTagNameNS(DAV, "propstat");
            for (int j = 0; j < propstats.getLength(); j++) {
                Element propstat = (Element) propstats.item(j);
                String status = text(propstat, "status");
                if (status != null && !status.matches("\\S+ 2\\d\\d.*")) {
                    continue;
                }
                // Only getlastmodified is read here, unlike sardine-android, whose resources also
                // carry properties such as content type and length.
                props.modified = orElse(parseDate(text(propstat, "getlastmodified"), "EEE, dd MMM yyyy HH:mm:ss zzz"), props.modified);
            }
            resources.add(new DavResource(href, props));
        }
        return resources;
    }

    private static Date orElse(Date date, Date other) {
        return date != null ? date : other;
    }

    private static String text(Element parent, String localName) {
        NodeList list = parent.getElementsByTagNameNS(DAV, localName);
        if (list.getLength() == 0) {
            return null;
        }
        Node node = list.item(0);
        String text = node.getTextContent();
        return text == null ? null : text.trim();
    }

    private static Date parseDate(String value, String pattern) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return format.parse(value.replace("Z", "+00:00").replaceAll("\\.\\d+", ""));
        } catch (ParseException e) {
            return null;
        }
    }
}
