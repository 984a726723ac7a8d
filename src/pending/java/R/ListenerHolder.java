/*
 * Pairs a listener with the event flags gathered for it and its released and pending markers.
 * equals and hashCode use only the listener, so two holders for one listener count as one in a
 * set.
 */
package R;

import androidx.media3.common.FlagSet;

public final class ListenerHolder {

    public final Object listener;

    public FlagSet.Builder flags = new FlagSet.Builder();

    public boolean released;
    
    public boolean pending;

    public ListenerHolder(Object listener) {
        this.listener = listener;
    }

    @Override
    public final boolean equals(Object obj) {
        if(this == obj) return true;

        if(obj == null || ListenerHolder.class != obj.getClass()) return false;

        return listener.equals(((ListenerHolder) obj).listener);
    }

    @Override
    public final int hashCode() {
        return listener.hashCode();
    }
}
