package tasks;

import com.pribenia.flix.EpgChannelAdapter;

/**
 * Work posted until a RecyclerView has finished its layout pass. Kind 5 redraws the EPG label of
 * one EpgChannelAdapter row.
 */
public final class RunnableUse implements Runnable {
    public final int position;
    public final int kind;
    public final Object target;

    public RunnableUse(int position, int kind, Object target) {
        this.position = position;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        EpgChannelAdapter adapter = (EpgChannelAdapter) this.target;
        adapter.notifyItemChanged(this.position, adapter.epgPayload);
    }
}
