/*
 * Runs one of several ConfigActivity UI steps picked by actionId: relabel the buttons, open a
 * server chooser, or show a "Salvo" toast for ids 2, 3 and any other value. The chooser lists the
 * servers from ServerSessionManager and preselects the saved one. It shares the chosen position
 * through a single IntRef with both the list's click listener and the show listener, which also
 * receives the server list and the current profile.
 */
package com.pribenia.flix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

public final class ConfigAction implements Runnable {
    public final int actionId;
    public final ConfigActivity activity;

    public ConfigAction(ConfigActivity activity, int i) {
        this.actionId = i;
        this.activity = activity;
    }

    @Override
    public final void run() {
        ConfigActivity activity = this.activity;
        switch (actionId) {
            case 0: {
                int defaultIndex = ConfigActivity.initialState;
                activity.setButtonLabels();
                return;
            }
            case 1: {
                ConfigActivity configActivity = this.activity;
                View serverButton = configActivity.serverButton;
                if (serverButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("serverButton");
                    throw null;
                }
                // The server button is enabled again before the list is loaded, whether or not any
                // server exists.
                serverButton.setEnabled(true);
                configActivity.getHomeCachePrefs();
                List servers = ServerSessionManager.loadServers(configActivity);
                if (!servers.isEmpty()) {
                    ServerProfile current = ServerSessionManager.selectedServer(configActivity);
                    Ref.IntRef selected = new Ref.IntRef();
                    Iterator iterator = servers.iterator();
                    int index = 0;
                    while (true) {
                        if (!iterator.hasNext()) {
                            // The saved server is matched by key; if no entry matches, index
                            // becomes -1 and is then clamped to 0, so the first row is
                            // preselected.
                            index = -1;
                            break;
                        }
                        if (Intrinsics.areEqual(((ServerProfile) iterator.next()).key, current != null ? current.key : null)) {
                            break;
                        }
                        index++;
                    }
                    selected.element = index < 0 ? 0 : index;
                    Iterable iterable = (Iterable) servers;
                    ArrayList labels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                    int position = 0;
                    for (Object o : iterable) {
                        int nextPosition = position + 1;
                        if (position < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        ServerProfile server = (ServerProfile) o;
                        String primaryTag = !server.primary && position != 0 ? "" : " \u2022 principal";
                        String host = StringsKt.removePrefix(StringsKt.removePrefix(server.dns, "https://"), "http://");
                        labels.add(server.name + primaryTag + "\n" + host + " \u2022 " + server.username);
                        position = nextPosition;
                    }
                    String[] items = (String[]) labels.toArray(new String[0]);
                    Dialog dialog = new AlertDialog.Builder(configActivity).setTitle("Escolher servidor")
                            .setSingleChoiceItems((CharSequence[]) items, selected.element, new DialogClickListener(selected, 2))
                            .setNegativeButton("Cancelar", null).setPositiveButton("Conectar", null).create();
                    // Conectar has no click listener at creation; once the dialog is shown,
                    // DialogShowListener2 gets the dialog, the servers, the shared index, the
                    // current server and the activity.
                    dialog.setOnShowListener(new DialogShowListener2(dialog, servers, selected, current, configActivity, 0));
                    dialog.show();
                    // The background is set after show() and is skipped when getWindow returns
                    // null.
                    Window window = dialog.getWindow();
                    if (window != null) {
                        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F20B101A")));
                    }
                    return;
                }
                // An empty server list shows a long toast instead of the dialog.
                Toast.makeText(configActivity, "Nenhum servidor foi liberado no painel.", 1).show();
                return;
            }
            case 2:
                Toast.makeText(activity, "Salvo", 0).show();
                return;
            case 3:
                Toast.makeText(activity, "Salvo", 0).show();
                return;
            default:
                Toast.makeText(activity, "Salvo", 0).show();
                return;
        }
    }
}
