/*
 * Single click listener for the panel activity's menu buttons, where action selects what a click
 * does: play or open the selected item, switch the main section, open the settings or search
 * screen, queue a refresh or background task, force a logout, or build the competition filter
 * dialog. Actions 0 and 5, 1 and 6, 3 and 13, and 10 and 14 behave alike, and any unlisted action
 * shows the category list. Only action 23 builds UI inline, reading and writing shared preferences
 * and the activity's isLoading flag.
 */
package com.pribenia.flix;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptySet;
import kotlin.text.StringsKt;

public final class MenuClickListener implements android.view.View.OnClickListener {
    public final int action;
    public final VxCorePanelActivity activity;

    public MenuClickListener(int action, VxCorePanelActivity activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        VxCorePanelActivity a = this.activity;
        // Each case ends in return, so no branch falls through into the next.
        switch (this.action) {
            case 0: {
                int i = VxCorePanelActivity.DEFAULT_INDEX;
                // Actions 0 and 5 both play the selected item, and 1 and 6 both open it.
                a.playSelectedItem();
                return;
            }
            case 1:
                int i1 = VxCorePanelActivity.DEFAULT_INDEX;
                a.openSelectedItem();
                return;
            case 2:
                int i3 = VxCorePanelActivity.DEFAULT_INDEX;
                // Skipped when the activity is finishing or destroyed, so no refresh is queued for
                // a closing screen.
                if (!a.isFinishing() && !a.isDestroyed()) {
                    android.view.View v = a.backButton2;
                    // backButton2 may be null; the task is queued regardless and receives the same
                    // reference.
                    if (v != null) {
                        // A disabled view delivers no clicks, so further clicks on it cannot queue
                        // more refreshes until it is enabled again.
                        v.setEnabled(false);
                    }
                    // PanelRefreshTask mode 7 runs on backgroundExecutor2, off the main thread.
                    a.backgroundExecutor2.execute(new PanelRefreshTask(a, v, 7));
                }
                return;
            case 3:
                int i4 = VxCorePanelActivity.DEFAULT_INDEX;
                // Same screen as action 13.
                a.startActivity(new android.content.Intent(a, GoogleTvSettingsActivity.class));
                return;
            case 4:
                int i5 = VxCorePanelActivity.DEFAULT_INDEX;
                // Every setSection call in this listener passes false as the second argument.
                a.setSection(MainSection.SPORTS, false);
                return;
            case 5:
                int i6 = VxCorePanelActivity.DEFAULT_INDEX;
                a.playSelectedItem();
                return;
            case 6:
                int i2 = VxCorePanelActivity.DEFAULT_INDEX;
                a.openSelectedItem();
                return;
            case 7:
                int i7 = VxCorePanelActivity.DEFAULT_INDEX;
                // Passes null as its only argument.
                a.openSportsArea(null);
                return;
            case 8:
                // A cached config is shown at once. Without one, BackgroundTask2 task 1 runs on
                // the background executor instead.
                org.json.JSONObject jSONObject = a.configJson;
                if (jSONObject != null) {
                    a.showMessageDialog(jSONObject);
                    return;
                } else {
                    a.backgroundExecutor.execute(new BackgroundTask2(a, true, 1));
                    return;
                }
            case 9:
                int i8 = VxCorePanelActivity.DEFAULT_INDEX;
                a.onShortcutClick();
                return;
            case 10:
                int i9 = VxCorePanelActivity.DEFAULT_INDEX;
                // Actions 10 and 14 both open the category dialog.
                a.showCategoryDialog();
                return;
            case 11:
                int i10 = VxCorePanelActivity.DEFAULT_INDEX;
                a.setSection(MainSection.HOME, false);
                return;
            case 12:
                int i11 = VxCorePanelActivity.DEFAULT_INDEX;
                // Same task as action 8 with task 0 (the update check).
                a.backgroundExecutor.execute(new BackgroundTask2(a, true, 0));
                return;
            case 13:
                int i12 = VxCorePanelActivity.DEFAULT_INDEX;
                a.startActivity(new android.content.Intent(a, GoogleTvSettingsActivity.class));
                return;
            case 14:
                int i13 = VxCorePanelActivity.DEFAULT_INDEX;
                a.showCategoryDialog();
                return;
            case 15:
                int i14 = VxCorePanelActivity.DEFAULT_INDEX;
                // Runs AccountChecker.forceLogout on the activity with a fixed Portuguese prompt
                // to log in again and true as its flag.
                AccountChecker.forceLogout(a, "Faça login para renovar seu acesso.", true);
                return;
            case 16:
                int i15 = VxCorePanelActivity.DEFAULT_INDEX;
                a.openTvTab();
                return;
            case 17:
                int i16 = VxCorePanelActivity.DEFAULT_INDEX;
                a.setSection(MainSection.MOVIES, false);
                return;
            case 18:
                int i17 = VxCorePanelActivity.DEFAULT_INDEX;
                a.setSection(MainSection.SERIES, false);
                return;
            case 19:
                int i18 = VxCorePanelActivity.DEFAULT_INDEX;
                a.setSection(MainSection.KIDS, false);
                return;
            case 20:
                int i19 = VxCorePanelActivity.DEFAULT_INDEX;
                a.setSection(MainSection.ANIME, false);
                return;
            case 21:
                int i20 = VxCorePanelActivity.DEFAULT_INDEX;
                a.setSection(MainSection.NOVELAS, false);
                return;
            case 22:
                int i21 = VxCorePanelActivity.DEFAULT_INDEX;
                a.startActivity(new android.content.Intent(a, GoogleTvSearchActivity.class));
                return;
            case 23:
                VxCorePanelActivity panel = this.activity;
                // isLoading doubles as a re-entry guard: it is set just before the dialog is
                // built, so a second press while it is true returns here without a second dialog.
                if (panel.isLoading || panel.isFinishing() || panel.isDestroyed())
                    return;

                // Names come from the rows now held in categoryItems and are stored via
                // saveKnownCompetitions before the saved set is read back below, so the dialog
                // lists whatever the preferences hold after that save.
                Iterable<CategoryRow> categories = (Iterable<CategoryRow>) panel.categoryItems;
                // collectionSizeOrDefault(categories, 10) presizes the list with the collection's
                // size, or 10 when the iterable is not a Collection.
                ArrayList names = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(categories, 10));
                for (CategoryRow entry : categories) {
                    names.add(entry.name);
                }
                CompetitionFilter.saveKnownCompetitions(panel, names);

                android.content.SharedPreferences prefs = panel.getSharedPreferences("football_game_settings",
                        Context.MODE_PRIVATE);
                Set defaults = EmptySet.INSTANCE;
                // A missing key yields EmptySet.INSTANCE, and a null result falls back to the same set.
                Set<String> known = prefs.getStringSet("known_competitions", defaults);
                if (known == null) {
                    known = defaults;
                }

                // Each saved name is trimmed before the blank check and de-duplication that
                // follow.
                ArrayList<String> list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(known, 10));
                Iterator<String> it = known.iterator();
                while (it.hasNext()) {
                    list.add(StringsKt.trim(it.next()).toString());
                }

                // Drops every entry for which StringsKt.isBlank returns true.
                ArrayList<String> protectedFilteredList = new ArrayList<>();
                for (Object e : list) {
                    if (!StringsKt.isBlank((String) e)) {
                        protectedFilteredList.add((String) e);
                    }
                }

                // seen.add returns false for a key already present, so among names with the same
                // normalizeName result only the first in set iteration order survives.
                Set<String> seen = new HashSet<>();
                ArrayList<String> normalizedKnownList = new ArrayList<>();
                for (String name : protectedFilteredList) {
                    if (seen.add(CompetitionFilter.normalizeName(name))) {
                        normalizedKnownList.add(name);
                    }
                }

                // Sorted with CASE_INSENSITIVE_ORDER, so "copa", "Brasileirão", "liga" become
                // "Brasileirão", "copa", "liga"; this mutable list is the one handed to the
                // adapter, the item click listener and the allow-all action.
                ArrayList competitions = (ArrayList) CollectionsKt.toMutableList(CollectionsKt.sortedWith(normalizedKnownList, java.lang.String.CASE_INSENSITIVE_ORDER));

                // An empty list shows a localized toast and returns before isLoading is set, so
                // the next press can try again.
                if (competitions.isEmpty()) {
                    String msg = FlixUtils.pickLocalized(panel, "A lista de campeonatos ainda está carregando",
                            "The competition list is still loading", "La lista de campeonatos todavía se está cargando");
                    android.widget.Toast.makeText(panel, msg, android.widget.Toast.LENGTH_SHORT).show();
                    return;
                }

                panel.isLoading = true;
                // Cancelable, so the back key dismisses it.
                android.app.Dialog dialog = new android.app.Dialog(panel);
                dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);

                android.widget.LinearLayout rootLayout = new android.widget.LinearLayout(panel);
                rootLayout.setOrientation(android.widget.LinearLayout.VERTICAL);
                // 24 dp sides and 20 dp top and bottom, converted through dpToPxMin.
                rootLayout.setPadding(panel.dpToPxMin(24), panel.dpToPxMin(20), panel.dpToPxMin(24), panel.dpToPxMin(20));
                android.graphics.drawable.GradientDrawable bg = new android.graphics.drawable.GradientDrawable();
                bg.setCornerRadius(panel.dpToPxMin(24));
                bg.setColor(Color.parseColor("#F20B101B"));
                bg.setStroke(panel.dpToPxMin(2), Color.parseColor("#3C83FF"));
                rootLayout.setBackground(bg);

                android.widget.TextView titleView = new android.widget.TextView(panel);
                titleView.setText(FlixUtils.pickLocalized(panel, "Campeonatos exibidos",
                        "Displayed competitions", "Campeonatos mostrados"));
                titleView.setTextColor(Color.WHITE);
                titleView.setTextSize(21);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setGravity(android.view.Gravity.CENTER);
                titleView.setIncludeFontPadding(false);
                rootLayout.addView(titleView, new android.widget.LinearLayout.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT, panel.dpToPxMin(34)));

                android.widget.TextView subtitle = new android.widget.TextView(panel);
                subtitle.setText(FlixUtils.pickLocalized(panel,
                        "Pressione OK para bloquear ou liberar cada campeonato. A lista vem diretamente da API de jogos.",
                        "Press OK to block or allow each competition. The list comes directly from the matches API.",
                        "Pulsa OK para bloquear o permitir cada campeonato. La lista viene directamente de la API de partidos."));
                subtitle.setTextColor(Color.parseColor("#BFD3E6FF"));
                subtitle.setTextSize(12.5f);
                subtitle.setGravity(android.view.Gravity.CENTER);
                subtitle.setPadding(panel.dpToPxMin(8), panel.dpToPxMin(4), panel.dpToPxMin(8), panel.dpToPxMin(12));
                rootLayout.addView(subtitle,
                        new android.widget.LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                                android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

                // The same competitions list and adapter go to the item click listener and the
                // allow-all action below, so each works on the rows this ListView shows.
                CatalogAdapter adapter = new CatalogAdapter(competitions, panel);
                android.widget.ListView listView = new android.widget.ListView(panel);
                listView.setDivider(null);
                listView.setDividerHeight(panel.dpToPxMin(6));
                listView.setSelector(ContextCompat.getDrawable(panel, R.drawable.item_enfoque));
                // The item_enfoque drawable is drawn over the rows as the selector.
                listView.setDrawSelectorOnTop(true);
                listView.setAdapter(adapter);
                listView.setFocusable(true);
                // Focusable for key navigation but not in touch mode, so the list takes focus from
                // key input rather than from touch.
                listView.setFocusableInTouchMode(false);
                listView.setOnItemClickListener(new ListItemClickListener(competitions, panel, adapter, listView));

                rootLayout.addView(listView,
                        new android.widget.LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                                panel.dpToPxMin(330)));

                android.widget.LinearLayout btnRow = new android.widget.LinearLayout(panel);
                btnRow.setOrientation(android.widget.LinearLayout.HORIZONTAL);
                btnRow.setGravity(android.view.Gravity.CENTER);
                btnRow.setClipChildren(false);
                btnRow.setClipToPadding(false);

                android.widget.Button allowAllBtn = VxCorePanelActivity.buildCategoryButton(panel,
                        FlixUtils.pickLocalized(panel, "Liberar todos", "Allow all", "Permitir todos"),
                        new DeferredAction3(competitions, adapter, listView, panel, 3));

                // Done only dismisses the dialog; DismissDialogAction ignores its mode, 9 here.
                android.widget.Button doneBtn = VxCorePanelActivity.buildCategoryButton(panel,
                        FlixUtils.pickLocalized(panel, "Concluir", "Done", "Listo"), new DismissDialogAction(dialog, 9));

                // Key handling is cross-wired: the list handler holds allowAllBtn, allowAllBtn's
                // listener holds doneBtn and doneBtn's holds allowAllBtn, each also given the list
                // and adapter, with modes 1, 0 and 1 picking their behaviour.
                listView.setOnKeyListener(new ViewKeyHandler(listView, adapter, allowAllBtn, 1));
                allowAllBtn.setOnKeyListener(new ButtonKeyListener2(listView, adapter, doneBtn, allowAllBtn, 0));
                doneBtn.setOnKeyListener(new ButtonKeyListener2(listView, adapter, allowAllBtn, doneBtn, 1));

                // Width 0 with weight 1.0 on both buttons splits the row evenly, and the 8 dp
                // margins on the inner edges leave a 16 dp gap.
                android.widget.LinearLayout.LayoutParams lp1 = new android.widget.LinearLayout.LayoutParams(
                        0, panel.dpToPxMin(46), 1.0f);
                lp1.setMarginEnd(panel.dpToPxMin(8));
                btnRow.addView(allowAllBtn, lp1);

                android.widget.LinearLayout.LayoutParams lp2 = new android.widget.LinearLayout.LayoutParams(
                        0, panel.dpToPxMin(46), 1.0f);
                lp2.setMarginStart(panel.dpToPxMin(8));
                btnRow.addView(doneBtn, lp2);

                android.widget.LinearLayout.LayoutParams rowParams = new android.widget.LinearLayout.LayoutParams(
                        android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                        android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                rowParams.topMargin = panel.dpToPxMin(12);
                // A 12 dp top margin separates the button row from the list.
                rootLayout.addView(btnRow, rowParams);

                dialog.setContentView(rootLayout);
                // DialogDismissListener2 kind 1 is the only dismiss hook attached here.
                dialog.setOnDismissListener(new DialogDismissListener2(1, panel));
                // Any exception from showing or sizing the window clears isLoading and returns, so
                // a failed show does not leave the guard set.
                try {
                    dialog.show();
                    // Window changes come after show; a null window skips them but still moves on
                    // to the list selection.
                    android.view.Window win = dialog.getWindow();
                    if (win != null) {
                        win.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
                        win.setDimAmount(0.7f);
                        win.addFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        int screenW = panel.getResources().getDisplayMetrics().widthPixels;
                        // Width is 58 percent of the screen width in pixels, but never below
                        // dpToPxMin(560): on a 1920 px screen 1920 * 0.58 = 1113.6 truncates to
                        // 1113, kept unless the 560 dp value is larger.
                        int desiredWidth = (int) (screenW * 0.58f);
                        desiredWidth = Math.max(desiredWidth, panel.dpToPxMin(560));
                        win.setLayout(desiredWidth, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                        win.setGravity(android.view.Gravity.CENTER);
                    }
                    // Row 0 is selected first, then SwitchRunnable mode 12 runs with the list on
                    // mainHandler 100 ms later.
                    listView.setSelection(0);
                    panel.mainHandler.postDelayed(new SwitchRunnable(listView, 12), 100L);
                } catch (Exception ex) {
                    panel.isLoading = false;
                    return;
                }
                return;
            default:
                int i22 = VxCorePanelActivity.DEFAULT_INDEX;
                // Any action not listed, including negative values and those above 23, shows the
                // category list.
                a.showCategoryList();
                return;
        }
    }
}
