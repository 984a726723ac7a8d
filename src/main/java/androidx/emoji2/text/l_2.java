package androidx.emoji2.text;

import android.content.Context;

import com.pribenia.flix.DnsLookup;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/**
 * The app's resolver for its HTTP clients (the build filed it under this package name). Each
 * lookup goes to the system resolver; the addresses last resolved for a host are kept in
 * DnsLookup.cache and answered when the system resolver fails for it.
 */
public final class l_2 implements Dns {
    public final Context context;
    public final int mode;

    public l_2(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    @Override
    public final List<InetAddress> lookup(String hostname) throws UnknownHostException {
        try {
            List<InetAddress> addresses = Dns.SYSTEM.lookup(hostname);
            DnsLookup.cache.put(hostname, addresses);
            return addresses;
        } catch (UnknownHostException e) {
            List<InetAddress> cached = (List<InetAddress>) DnsLookup.cache.get(hostname);
            if (cached == null) {
                throw e;
            }
            return cached;
        }
    }
}
