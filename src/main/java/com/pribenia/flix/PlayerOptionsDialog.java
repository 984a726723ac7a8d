/*
 * Builds one of two settings dialogs from a LocalizedActivity and its SharedPreferences, chosen by
 * kind. Kind 0 shows a two-item list whose first label depends on
 * AdultAccess.isAdultContentEnabled, and hands clicks to DialogClickAction kind 3. Any other kind
 * builds a custom panel with a channel-quality row, a quality button and a back button. It chains
 * their focus order for key navigation, then dims and sizes the window after show().
 */
package com.pribenia.flix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class PlayerOptionsDialog extends Lambda implements Function0 {
    public final int kind;
    public final LocalizedActivity activity;
    public final SharedPreferences preferences;

    public PlayerOptionsDialog(LocalizedActivity localizedActivity, SharedPreferences prefs, int i) {
        super(0);
        this.kind = i;
        this.activity = localizedActivity;
        this.preferences = prefs;
    }

    @Override
    public final Object invoke() {
        SharedPreferences prefs = this.preferences;
        LocalizedActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                // The first label is chosen when the dialog is built, so it shows the state at
                // opening and is not refreshed while the list is visible.
                String[] options = {AdultAccess.isAdultContentEnabled(activity) ? "Desativar área Adultos" : "Ativar área Adultos", "Alterar senha adulto"};
                new AlertDialog.Builder(activity).setTitle("Configurar adultos").setItems(options, new DialogClickAction(activity, prefs, 3)).setNegativeButton("Cancelar", null).show();
                break;
            default:
                final Dialog dialogMenu = new Dialog(activity);
                LinearLayout root = new LinearLayout(activity);
                root.setOrientation(LinearLayout.VERTICAL);
                root.setPadding(SettingsDialogs.dp(activity, 22), SettingsDialogs.dp(activity, 20), SettingsDialogs.dp(activity, 22), SettingsDialogs.dp(activity, 20));
                root.setBackground(SettingsDialogs.createPanelBackground(activity));
                root.setClipChildren(false);
                root.setClipToPadding(false);

                TextView titleView = new TextView(activity);
                titleView.setText("Tipo do Player");
                titleView.setTextColor(0xFFFFFFFF);
                titleView.setTextSize(19f);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                root.addView(titleView);

                TextView sectionTitle = new TextView(activity);
                sectionTitle.setText("Canais ao vivo");
                sectionTitle.setTextColor(0xCDE8F4FF);
                sectionTitle.setTextSize(13f);
                sectionTitle.setPadding(0, SettingsDialogs.dp(activity, 4), 0, SettingsDialogs.dp(activity, 6));
                root.addView(sectionTitle);

                // show_channel_quality counts as true when it has never been saved.
                boolean showQuality = prefs.getBoolean("show_channel_quality", true);
                SettingsCallback onToggle = new SettingsCallback(prefs, 1);

                // The task is given btnGroup before btnGroup.element holds the button. It is filled on
                // the next line, so it is set before any click can happen.
                final Ref.BooleanRef refShow = new Ref.BooleanRef();
                refShow.element = showQuality;
                final Ref.ObjectRef btnGroup = new Ref.ObjectRef();
                btnGroup.element = SettingsDialogs.addMenuButton(root, activity, "", new PanelActionTask(refShow, onToggle, btnGroup, 4));
                SettingsDialogs.updateGroupChannelsRow(btnGroup, refShow);
                // The cast relies on addMenuButton having returned a TextView. The focus links
                // below use this row's id.
                TextView groupRow = (TextView) btnGroup.element;

                // HD é o padrão; SD só quando nenhuma opção HD estiver ativa
                String q;
                // Either the q_ or the quality_ key counts. Example: quality_fhd true gives FHD.
                // With all keys unset the result is HD, because both HD keys default to true. SD
                // needs both HD keys stored as false and one SD key true.
                if (prefs.getBoolean("q_fhd", false) || prefs.getBoolean("quality_fhd", false)) {
                    q = "FHD";
                } else if (!prefs.getBoolean("q_hd", true) && !prefs.getBoolean("quality_hd", true)
                        && (prefs.getBoolean("q_sd", false) || prefs.getBoolean("quality_sd", false))) {
                    q = "SD";
                } else {
                    q = "HD";
                }

                final Ref.ObjectRef btnQuality = new Ref.ObjectRef();
                // The label shows the quality derived above. As with the group row, the task gets
                // btnQuality before its element is assigned.
                btnQuality.element = SettingsDialogs.addMenuButton(root, activity, "Qualidade: " + q, new PanelActionTask(activity, prefs, btnQuality, 5));

                View btnBack = SettingsDialogs.addMenuButton(root, activity, "Voltar", new DismissDialogAction(dialogMenu, 5));
                // Up and down focus moves run group row, quality, back, and back again in the same
                // order, so key navigation stays inside the panel.
                groupRow.setNextFocusDownId(((TextView) btnQuality.element).getId());
                ((TextView) btnQuality.element).setNextFocusUpId(groupRow.getId());
                ((TextView) btnQuality.element).setNextFocusDownId(btnBack.getId());
                btnBack.setNextFocusUpId(((TextView) btnQuality.element).getId());

                ScrollView sv = new ScrollView(activity);
                sv.setFillViewport(false);
                sv.setOverScrollMode(View.OVER_SCROLL_NEVER);
                sv.addView(root);

                dialogMenu.setContentView(sv);
                dialogMenu.setCancelable(true);
                dialogMenu.setCanceledOnTouchOutside(true);
                dialogMenu.show();

                Window w = dialogMenu.getWindow();
                if (w != null) {
                    // The transparent window background leaves the panel drawable from
                    // createPanelBackground as the only visible frame.
                    w.setBackgroundDrawableResource(android.R.color.transparent);
                }
                if (w != null) {
                    w.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
                if (w != null) {
                    WindowManager.LayoutParams lp = w.getAttributes();
                    // dimAmount 0.48 darkens the screen behind the dialog. It takes effect because
                    // FLAG_DIM_BEHIND was added just above.
                    lp.dimAmount = 0.48f;
                    w.setAttributes(lp);
                }
                if (w != null) {
                    // Width is the larger of 34% of the screen width and
                    // SettingsDialogs.dp(activity, 360). Example: a 1920 px wide screen gives 652,
                    // and if dp(360) is 720 then 720 is used. Height follows the content.
                    w.setLayout((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.34f) < SettingsDialogs.dp(activity, 360) ? SettingsDialogs.dp(activity, 360) : (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.34f), WindowManager.LayoutParams.WRAP_CONTENT);
                }
                // post queues ViewActionTask kind 1 for groupRow, so it runs after show() and the
                // window setup above have finished.
                groupRow.post(new ViewActionTask(groupRow, 1));
                break;
        }
        return Unit.INSTANCE;
    }
}
