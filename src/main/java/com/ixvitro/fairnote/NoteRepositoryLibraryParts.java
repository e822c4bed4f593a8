/*
 * Converts protocol names to and from ms0 constants, builds an int feature mask, turns a WebDAV
 * multistatus reply into mk objects, gives a list preference its summary, rewrites HTTP requests
 * whose method must travel as POST, and assembles a priority-to-k3 config map. The static helpers
 * share no state. filterProtocols feeds encodeStringList, and the request initializer stores this
 * object on each request.
 */
package com.ixvitro.fairnote;

import android.text.TextUtils;
import android.view.MenuItem;

import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.thegrizzlylabs.sardineandroid.model.Response;

import java.io.EOFException;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Library code that R8 merged into NoteRepository (OkHttp protocol names, Jackson feature set,
 * Google HTTP client method override, WebDAV PROPFIND response handler, preference summary,
 * datatransport scheduler config). It is kept out of the build: the obfuscated interfaces and
 * classes it names are not in the project. The app's repository is NoteRepository.
 */
public class NoteRepositoryLibraryParts extends NoteRepository implements br0, om1, r40, x40, uh0, ur0, p01, ns0
{
    public NoteRepositoryLibraryParts(byte kind)
    {
        super(kind);
    }

    /**
     * Only exact, case-sensitive matches map to a constant. A string that matches none is tested
     * against "h3" with s91.Ill, and anything still unmatched goes to throwUnexpected with the
     * protocol in the message.
     */
    public static ms0 parseProtocol(String protocol)
    {
        if(protocol.equals("http/1.0"))
        {
            return ms0.HTTP_1_0;
        }
        if(protocol.equals("http/1.1"))
        {
            return ms0.HTTP_1_1;
        }
        if(protocol.equals("h2_prior_knowledge"))
        {
            return ms0.H2_PRIOR_KNOWLEDGE;
        }
        if(protocol.equals("h2"))
        {
            return ms0.HTTP_2;
        }
        if(protocol.equals("spdy/3.1"))
        {
            return ms0.SPDY_3;
        }
        if(protocol.equals("quic"))
        {
            return ms0.QUIC;
        }
        if(s91.Ill(protocol, "h3", false))
        {
            return ms0.HTTP_3;
        }
        ExceptionHelper.throwUnexpected("Unexpected protocol: ".concat(protocol));
        return null;
    }

    /**
     * The limit of 31 keeps every feature's bit inside one int. Each feature whose boolean check
     * holds ORs its int into the mask; for masks 1, 2 and 4 with checks true, false, true the
     * result is 5. An empty array gives mask 0, since features[0] is read only on the error path.
     */
    public static NoteRepository featureSetFromDefaults(d80[] features)
    {
        if(features.length > 31)
        {
            String message = String.format("Can not use type `%s` with JacksonFeatureSet: too many entries (%d > 31)",
                    features[0].getClass().getName(), Integer.valueOf(features.length));
            throw new IllegalArgumentException(message);
        }
        int mask = 0;
        for(d80 feature : features)
        {
            if(feature.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww())
            {
                mask |= feature.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww();
            }
        }
        return new NoteRepository(mask);
    }

    /**
     * Each name from filterProtocols is written as its length followed by its text, so ["h2",
     * "http/1.1"] becomes 2, "h2", 8, "http/1.1". HTTP_1_0 never appears in the output.
     */
    public static byte[] encodeStringList(List dataEntList) throws EOFException
    {
        v8 query = new v8();
        ArrayList<String> filtered = filterProtocols(dataEntList);
        for(String it : filtered)
        {
            query.Wwwwwwwwwwwwwwwwww(it.length());
            query.Wwwwwwwwwww(it);
        }
        return query.Wwwwwwwwwwwwwwwwwwwwwwwwwww(query.Wwwwwwwwwwwwwwwwwwwwwwwwwww);
    }

    /**
     * Every element must be an ms0, or the cast throws ClassCastException. The names keep the
     * order of the input list.
     */
    public static ArrayList filterProtocols(List dataEntList)
    {
        ArrayList desc = new ArrayList();
        for(Object protocol : dataEntList)
        {
            if((ms0) protocol != ms0.HTTP_1_0)
            {
                desc.add(protocol);
            }
        }
        ArrayList names = new ArrayList(oe.Illlll(desc, 10));
        for(ms0 protocol : (ArrayList<ms0>) desc)
        {
            names.add(protocol.Wwwwwwwwwwwwwwwwwwwwwwwwwwww);
        }
        return names;
    }

    @Override
    public void Wwwwwwwwwwwwwwwww(v40 request)
    {
        request.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww = this;
    }

    @Override
    public void Wwwwwwwwwwwwwwwwwww(wh0 menu)
    {
    }

    @Override
    public lm1 Wwwwwwwwwwwwwwwwwwww(Class modelClass, jk0 extras)
    {
        return Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(modelClass);
    }

    @Override
    public boolean Wwwwwwwwwwwwwwwwwwwwwwwwwww(wh0 menu, MenuItem item)
    {
        return false;
    }

    /**
     * Kind 15 ignores every call. For other kinds, only what values 6, 7 and 8 cast the value, so
     * the value must then be a Throwable or the cast throws.
     */
    @Override
    public void Wwwwwwwwwwwwwwwwwwwwwwwwwwwwww(int what, Object value)
    {
        switch(kind)
        {
            case 15:
                break;
            default:
            {
                if(what != 6 && what != 7 && what != 8)
                {
                    break;
                }
                Throwable error = (Throwable) value;
                break;
            }
        }
    }

    @Override
    public Object Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(m01 httpResponse) throws IOException
    {
        // A response for which the mk constructor throws URISyntaxException is left out rather
        // than failing the whole reply, so the result can be shorter than the response list.
        List<Response> responses = i70.Kkkkkkkkkkkkkkkkkkkkk(httpResponse).getResponse();
        ArrayList resources = new ArrayList<>(responses.size());
        for(Response response : responses)
        {
            try
            {
                resources.add(new mk(response));
            }
            catch(URISyntaxException ex)
            {
                response.getHref();
            }
        }
        return resources;
    }

    @Override
    public CharSequence Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(Preference preference)
    {
        ListPreference listPreference = (ListPreference) preference;
        // TextUtils.isEmpty counts null as empty, so an unset value also shows the not_set string.
        if(TextUtils.isEmpty(listPreference.Wwwwwwww()))
        {
            return listPreference.Wwwwwwwwwwwwwwwwwwwwwwwwwwww.getString(vv0.not_set);
        }
        return listPreference.Wwwwwwww();
    }

    @Override
    public void Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(v40 request)
    {
        String method = request.Wwwwwwwwwwwwwwwwwwwwwwwww;
        boolean overrideMethod = false;
        // POST is never rewritten. GET is rewritten only when its URL string exceeds 2048
        // characters. Any other method is rewritten when the binary search misses it, which
        // requires zl0's array to be sorted.
        if(!method.equals("POST"))
        {
            if(method.equals("GET") && request.Wwwwwwwwwwwwwwwwwwwwwwww.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww().length() > 2048)
            {
                overrideMethod = true;
            }
            else
            {
                // methods the transport cannot send natively are tunnelled through POST
                overrideMethod = Arrays.binarySearch(zl0.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww, method) < 0;
            }
        }
        if(overrideMethod)
        {
            String originalMethod = request.Wwwwwwwwwwwwwwwwwwwwwwwww;
            request.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww("POST");
            // The original method name goes into the X-HTTP-Method-Override header before the
            // request is sent as POST.
            request.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww.Wwwwwwwwwwwwwwwwwwwwwwwwwww(originalMethod, "X-HTTP-Method-Override");
            if(originalMethod.equals("GET"))
            {
                // The URL is cloned into the new fk1 body before the request's own URL object is
                // cleared; without the clone, the body would lose those contents.
                j00 url = request.Wwwwwwwwwwwwwwwwwwwwwwww.clone();
                String contentType = gk1.Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww;
                fk1 content = new fk1(contentType);
                content.Wwwwwwwwwwwwwwwwwwwwwwwwww = url;
                request.Wwwwwwwwwwwwwwwwwwwwwwwwwww = content;
                request.Wwwwwwwwwwwwwwwwwwwwwwww.clear();
                return;
            }
            // A rewritten non-GET request without a body is given an os content, so the POST
            // always carries one.
            if(request.Wwwwwwwwwwwwwwwwwwwwwwwwwww == null)
            {
                request.Wwwwwwwwwwwwwwwwwwwwwwwwwww = new os();
            }
        }
    }

    /**
     * Every model class gets a new id0. The two-argument overload ignores its extras and comes
     * here too.
     */
    @Override
    public lm1 Wwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwwww(Class modelClass)
    {
        return new id0();
    }

    @Override
    public Object get()
    {
        // DEFAULT and HIGHEST share the empty flag set and differ only in their first value, 30000
        // against 1000. VERY_LOW uses 86400000 for both values and requires DEVICE_IDLE.
        pa1 clock = new pa1((byte) 12);
        HashMap configs = new HashMap<>();
        Set flags = Collections.EMPTY_SET;
        if(flags != null)
        {
            k3 defaultConfig = new k3(30000L, 86400000L, flags);
            configs.put(nr0.DEFAULT, defaultConfig);
            if(flags != null)
            {
                k3 highestConfig = new k3(1000L, 86400000L, flags);
                configs.put(nr0.HIGHEST, highestConfig);
                if(flags != null)
                {
                    p21[] idleFlags = {p21.DEVICE_IDLE};
                    Set veryLowFlags = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(idleFlags)));
                    if(veryLowFlags != null)
                    {
                        k3 veryLowConfig = new k3(86400000L, 86400000L, veryLowFlags);
                        configs.put(nr0.VERY_LOW, veryLowConfig);
                        // One entry is needed for each nr0 value. Adding a priority to nr0 without
                        // a config here makes get fail with "Not all priorities have been
                        // configured".
                        if(configs.keySet().size() >= nr0.values().length)
                        {
                            new HashMap<>();
                            return new j3(clock, configs);
                        }
                        ExceptionHelper.throwNotConfigured("Not all priorities have been configured");
                        return null;
                    }
                    ExceptionHelper.throwNullValue("Null flags");
                    return null;
                }
                ExceptionHelper.throwNullValue("Null flags");
                return null;
            }
            ExceptionHelper.throwNullValue("Null flags");
            return null;
        }
        ExceptionHelper.throwNullValue("Null flags");
        return null;
    }
}
