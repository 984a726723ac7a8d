package listeners;

import android.app.Dialog;
import android.view.View;

import com.pribenia.flix.ClassificacaoActivity;
import com.pribenia.flix.GameItem2;
import com.pribenia.flix.SportChannel;

/**
 * A row of a match's channel picker (kind 2): closes the picker and plays that channel.
 */
public final class ChoiceClickListener implements View.OnClickListener {
    public final int kind;
    public final Dialog dialog;
    public final ClassificacaoActivity activity;
    public final GameItem2 item;
    public final SportChannel channel;

    public ChoiceClickListener(Dialog dialog, ClassificacaoActivity activity, GameItem2 item, SportChannel channel, int kind) {
        this.kind = kind;
        this.dialog = dialog;
        this.activity = activity;
        this.item = item;
        this.channel = channel;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        this.activity.openPlayer(this.item, this.channel);
    }
}
