package listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.pribenia.flix.ConfigActivity;
import com.pribenia.flix.LoginActivity;
import com.pribenia.flix.PanelActionTask;
import com.pribenia.flix.ServerSessionManager;

import java.util.ArrayList;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

/**
 * Save buttons of small dialogs, chosen by kind: 3 saves the category order of ConfigActivity,
 * 4 saves the profile (name, WhatsApp) to the panel, 7 is the submit button of the manual login
 * dialog of LoginActivity. first, second and third are those dialogs' activity and fields.
 */
public final class ChannelClickListener implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Dialog dialog;

    public ChannelClickListener(Object first, Object second, Object third, Dialog dialog, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 3: {
                ConfigActivity activity = (ConfigActivity) this.first;
                // The rows as shown, with their hidden flags, become the saved order of the
                // section picked in the dialog.
                ServerSessionManager.cacheGuard.saveCategoryOrder(activity, (String) ((Ref.ObjectRef) this.second).element, (ArrayList) this.third);
                this.dialog.dismiss();
                return;
            }
            case 4: {
                ConfigActivity activity = (ConfigActivity) this.first;
                String name = StringsKt.trim(((EditText) this.second).getText().toString()).toString();
                String whatsapp = StringsKt.trim(((EditText) this.third).getText().toString()).toString();
                this.dialog.dismiss();
                // The panel request blocks, so it runs off the main thread.
                ThreadsKt.thread(true, false, null, "profile-save", -1, (Function0) new PanelActionTask(activity, name, whatsapp, 0));
                return;
            }
            default: {
                LoginActivity activity = (LoginActivity) this.second;
                String user = StringsKt.trim(((EditText) this.first).getText().toString()).toString();
                String pass = StringsKt.trim(((EditText) this.third).getText().toString()).toString();
                this.dialog.dismiss();
                // validateAndLogin reports blank fields and ignores a second submit while a login
                // runs.
                activity.validateAndLogin("normal", user, pass, null, null, null, null, null, null, null);
                return;
            }
        }
    }
}
