/*
 * Runs one of two UI jobs for VxCorePanelActivity, chosen by constructor: finishing a history
 * clear, or loading an image into a button. Both constructors take the same three types in a
 * different order, and only mode records which one ran. itemCount is the number of cleared history
 * entries in mode 0 and a drawable resource id in mode 1.
 */
package com.pribenia.flix;

import android.widget.ImageButton;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import kotlin.collections.EmptyList;

/**
 * Runnable com dois modos (campo {@code mode}): 0 conclui a limpeza do histórico;
 * 1 carrega o ícone do botão.
 */
public final class ImageButtonTask implements Runnable {

    public final int mode;
    public final VxCorePanelActivity activity;
    public final ImageButton  button;
    public final int itemCount;

    /** Modo 0: fim da limpeza do histórico. */
    public ImageButtonTask(VxCorePanelActivity activity, ImageButton button, int itemCount) {
        this.mode = 0;
        this.activity = activity;
        this.button = button;
        this.itemCount = itemCount;
    }

    /** Modo 1: carregamento do ícone a partir de um recurso. */
    public ImageButtonTask(ImageButton button, int itemCount, VxCorePanelActivity activity) { this.mode = 1; this.button = button; this.itemCount = itemCount; this.activity = activity; }

    @Override public void run() {
        final VxCorePanelActivity G = activity;
        final int total = itemCount;
        final ImageButton clearButton = button;
        switch (mode) {
            case 0: {
                // Skips all UI work once the activity is finishing or destroyed.
                if (G.isFinishing() || G.isDestroyed()) return;
                if (clearButton != null) clearButton.setEnabled(true);
                // Drops the cached count for the continue shelf and then empties that shelf.
                G.channelCountByKey.remove("premium4_continue_shelf");
                G.updateShelf("premium4_continue_shelf", EmptyList.INSTANCE);
                // The toast text depends only on the count: for example, 3 reports the history as
                // cleared, while 0 reports it was already empty.
                Toast.makeText(G, total > 0 ? FlixUtils.pickLocalized(G, "Histórico apagado", "History cleared", "Historial borrado") : FlixUtils.pickLocalized(G, "O histórico já está vazio", "History is already empty", "El historial ya está vacío"), Toast.LENGTH_SHORT).show();
                // Tries to focus the recommended shelf first and falls back to the streaming shelf
                // when that returns false.
                if (!G.focusNamedShelf("premium4_recommended_shelf", 0, 130)) G.focusStreamingShelf(0, 33);
                break;
            }
            case 1: {
                try {
                    // Loads the resource id at 112×52 dp, fit-centred and without animation. If
                    // Glide throws, it falls back to setImageResource, and any failure there is
                    // ignored.
                    Glide.with(clearButton).load(total).apply(new RequestOptions().override(G.dpToPx(112), G.dpToPx(52)).fitCenter().dontAnimate()).into(clearButton);
                } catch (Exception ignored) {
                    try { clearButton.setImageResource(total); } catch (Exception ignored2) {}
                }
                break;
            }
        }
    }
}
