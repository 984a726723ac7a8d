/*
 * Handles clicks on the settings screen's menu entries with a single listener class. The actionId
 * fixed at construction picks which branch of onClick runs. Several branches build a dialog in
 * code on the ConfigActivity passed in, read current values from its SharedPreferences and pass
 * the widgets and the dialog to separate listener objects that act on Save, Cancel or a row
 * choice. Other branches start a background thread, switch the theme, launch another activity or
 * open a section. The category-order branch creates a list, a category-key box and a
 * selected-index box, and every listener it builds receives those same objects, so all of them
 * share one state; the listener itself keeps only its two final fields.
 */
package com.pribenia.flix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.concurrent.ThreadsKt;
import kotlin.collections.ArraysKt;

/**
 * One instance is bound to each menu control, and the same class serves every settings action.
 * Adding an action means adding a case for a new actionId and constructing the listener with that
 * id.
 */
public final class ConfigActionClickListener implements View.OnClickListener {
    /**
     * Selects the switch branch in onClick. The values 0 to 13 have their own cases; any other
     * value falls to the default branch, which starts ConfigActivity.
     */
    public final int actionId;
    /**
     * The activity on which every branch builds its views, and from which it reads preferences, dp
     * sizes and styling helpers.
     */
    public final ConfigActivity activity;

    public ConfigActionClickListener(ConfigActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        final ConfigActivity activity = this.activity;
        switch (actionId) {
            case 0:
                // serverButton is a Kotlin lateinit property. When it has not been set, the
                // intrinsic call below throws UninitializedPropertyAccessException, so the
                // trailing throw null is never reached.
                View view2 = activity.serverButton;
                if (view2 != null) {
                    // The button is disabled before the thread starts, so further presses do
                    // nothing while it stays disabled.
                    view2.setEnabled(false);
                    Toast.makeText(activity, "Atualizando servidores...", 0).show();
                    // Kotlin's thread helper with start true, daemon false, the default class
                    // loader, the name config-load-servers and priority -1 (keep the default). The
                    // AdultUnlockAction in mode 0 is the body, and it runs off the UI thread.
                    ThreadsKt.thread(true, false, null, "config-load-servers", -1, new AdultUnlockAction(activity, 0));
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("serverButton");
                throw null;
            case 1:
                int categoryOrderInit = ConfigActivity.initialState;
                final Dialog dialog = new Dialog(activity);
                final int accentColor = ThemeUtils.getAccentColor(activity);
                // The category rows for this dialog. It starts empty, and the same instance is
                // handed to the adapter, the six tab listeners, the up/down/hide listeners, the
                // restore and save listeners and the show listener, so any change one of them
                // makes is what the others read.
                final ArrayList arrayList = new ArrayList();
                // A mutable box for the current category key, starting at live. The listeners hold
                // the box rather than the string, so replacing element is seen by all of them at
                // once.
                final Ref.ObjectRef objectRef = new Ref.ObjectRef();
                objectRef.element = "live";
                // A box for the selected row index, shared in the same way as the category box.
                // IntRef starts at 0.
                final Ref.IntRef intRef = new Ref.IntRef();
                LinearLayout linearLayout = new LinearLayout(activity);
                // Orientation 1 is VERTICAL, so the title, the text, the tab rows, the list and
                // the two button rows stack top to bottom in the order they are added at the end
                // of this branch.
                linearLayout.setOrientation(1);
                // The padding is given in dp through activity.dpToPx, so it scales with screen density
                // like the rest of the dialog.
                linearLayout.setPadding(activity.dpToPx(24), activity.dpToPx(20), activity.dpToPx(24), activity.dpToPx(20));
                linearLayout.setBackground(activity.createRoundedBackground(22, Color.parseColor("#F0131313"), accentColor, 1));
                TextView textView = new TextView(activity);
                textView.setText("Ordem das categorias");
                textView.setTextColor(-1);
                textView.setTextSize(21.0f);
                textView.setTypeface(textView.getTypeface(), 1);
                TextView textView2 = new TextView(activity);
                textView2.setText("Escolha canais, filmes, s\u00e9ries, kids, animes ou novelas. Suba, des\u00e7a ou oculte categorias da lista.");
                textView2.setTextColor(Color.parseColor("#C8FFFFFF"));
                textView2.setTextSize(13.0f);
                textView2.setPadding(0, activity.dpToPx(4), 0, activity.dpToPx(12));
                // Six tab buttons in two rows of three. Their listeners below differ only in the
                // final index 0 to 5, which follows the order of these tabs.
                View channelsTab = ConfigActivity.createMenuButton(activity, accentColor, "Canais");
                View moviesTab = ConfigActivity.createMenuButton(activity, accentColor, "Filmes");
                View seriesTab = ConfigActivity.createMenuButton(activity, accentColor, "S\u00e9ries");
                View kidsTab = ConfigActivity.createMenuButton(activity, accentColor, "Kids");
                View animesTab = ConfigActivity.createMenuButton(activity, accentColor, "Animes");
                View novelasTab = ConfigActivity.createMenuButton(activity, accentColor, "Novelas");
                LinearLayout linearLayout2 = new LinearLayout(activity);
                linearLayout2.setOrientation(1);
                LinearLayout linearLayout3 = new LinearLayout(activity);
                linearLayout3.setOrientation(0);
                // Width 0 with weight 1.0 splits each row equally among its three buttons after
                // the 8dp end margins on the first two. For example, a 300dp row leaves 284dp,
                // about 94.7dp per button. The last button has no margin, so the row ends flush.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, activity.dpToPx(42), 1.0f);
                layoutParams.setMarginEnd(activity.dpToPx(8));
                linearLayout3.addView(channelsTab, layoutParams);
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, activity.dpToPx(42), 1.0f);
                layoutParams2.setMarginEnd(activity.dpToPx(8));
                linearLayout3.addView(moviesTab, layoutParams2);
                linearLayout3.addView(seriesTab, new LinearLayout.LayoutParams(0, activity.dpToPx(42), 1.0f));
                LinearLayout linearLayout4 = new LinearLayout(activity);
                linearLayout4.setOrientation(0);
                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(0, activity.dpToPx(42), 1.0f);
                layoutParams3.setMarginEnd(activity.dpToPx(8));
                linearLayout4.addView(kidsTab, layoutParams3);
                LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(0, activity.dpToPx(42), 1.0f);
                layoutParams4.setMarginEnd(activity.dpToPx(8));
                linearLayout4.addView(animesTab, layoutParams4);
                linearLayout4.addView(novelasTab, new LinearLayout.LayoutParams(0, activity.dpToPx(42), 1.0f));
                linearLayout2.addView(linearLayout3);
                // -1 is MATCH_PARENT, so the second tab row spans the full width and sits 6dp
                // below the first.
                LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(-1, activity.dpToPx(42));
                layoutParams5.topMargin = activity.dpToPx(6);
                linearLayout2.addView(linearLayout4, layoutParams5);
                // A generated id lets the focus links further down point to the list through
                // getId().
                final ListView listView = new ListView(activity);
                listView.setId(View.generateViewId());
                listView.setDividerHeight(activity.dpToPx(6));
                listView.setPadding(0, activity.dpToPx(8), 0, activity.dpToPx(8));
                listView.setFocusable(true);
                listView.setFocusableInTouchMode(true);
                // A transparent selector and cache colour hint mean the list draws no highlight of
                // its own over the rows.
                listView.setSelector(new ColorDrawable(0));
                listView.setSelector(new ColorDrawable(0));
                listView.setCacheColorHint(0);
                // The adapter is built on the shared row list, the selected-index box and the
                // accent colour, so it reads the same state that the tab and action buttons edit.
                final CategoryListAdapter configListAdapter = new CategoryListAdapter(arrayList, activity, intRef, accentColor);
                listView.setAdapter(configListAdapter);
                final Button upButton = ConfigActivity.createMenuButton(activity, accentColor, "Subir");
                final Button downButton = ConfigActivity.createMenuButton(activity, accentColor, "Descer");
                final Button hideButton = ConfigActivity.createMenuButton(activity, accentColor, "Ocultar");
                View restoreButton = ConfigActivity.createMenuButton(activity, accentColor, "Restaurar");
                View saveButton = ConfigActivity.createMenuButton(activity, accentColor, "Salvar");
                View closeButton = ConfigActivity.createMenuButton(activity, accentColor, "Fechar");
                // Each tab listener gets the category box, the row list, the index box, the
                // adapter, the hide button, the activity, the dialog and the list, plus its tab
                // index as the last argument.
                channelsTab.setOnClickListener(new CategoryClickListener(objectRef, arrayList, intRef, configListAdapter, hideButton, activity, dialog, listView, 0));
                moviesTab.setOnClickListener(new CategoryClickListener(objectRef, arrayList, intRef, configListAdapter, hideButton, activity, dialog, listView, 1));
                seriesTab.setOnClickListener(new CategoryClickListener(objectRef, arrayList, intRef, configListAdapter, hideButton, activity, dialog, listView, 2));
                kidsTab.setOnClickListener(new CategoryClickListener(objectRef, arrayList, intRef, configListAdapter, hideButton, activity, dialog, listView, 3));
                animesTab.setOnClickListener(new CategoryClickListener(objectRef, arrayList, intRef, configListAdapter, hideButton, activity, dialog, listView, 4));
                novelasTab.setOnClickListener(new CategoryClickListener(objectRef, arrayList, intRef, configListAdapter, hideButton, activity, dialog, listView, 5));
                // Up, down and hide use one listener class, told apart by the last argument 0, 1
                // or 2. Each one receives the shared row list, index box and category box along
                // with the list and the adapter.
                upButton.setOnClickListener(new ConfigClickListener(arrayList, intRef, listView, configListAdapter, hideButton, activity, objectRef, 0));
                downButton.setOnClickListener(new ConfigClickListener(arrayList, intRef, listView, configListAdapter, hideButton, activity, objectRef, 1));
                hideButton.setOnClickListener(new ConfigClickListener(arrayList, intRef, listView, configListAdapter, hideButton, activity, objectRef, 2));
                // Restore uses a different CategoryClickListener constructor that takes no tab
                // index.
                restoreButton.setOnClickListener(new CategoryClickListener(dialog, hideButton, listView, configListAdapter, activity, arrayList, intRef, objectRef));
                // Save receives the category box rather than its current value, so it sees
                // whichever key is in the box when Save is pressed.
                saveButton.setOnClickListener(new listeners.ChannelClickListener(activity, objectRef, arrayList, dialog, 3));
                closeButton.setOnClickListener(new DialogDismissListener2(dialog, 1));
                // Both a tap on a row and a selection change reach listeners holding the hide
                // button, the adapter, the row list and the index box, so a row can be picked by
                // touch or by moving the selection with the D-pad.
                listView.setOnItemClickListener(new ListItemClickListener(hideButton, configListAdapter, arrayList, intRef));
                listView.setOnItemSelectedListener(new SpinnerSelectionListener(hideButton, configListAdapter, arrayList, intRef));
                // Key events on the list go to a KeyListener that is given the up button, in mode
                // 1.
                listView.setOnKeyListener(new KeyListener(upButton, 1));
                LinearLayout linearLayout5 = new LinearLayout(activity);
                linearLayout5.setOrientation(0);
                LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(0, activity.dpToPx(42), 1.0f);
                layoutParams6.setMarginEnd(activity.dpToPx(8));
                linearLayout5.addView(upButton, layoutParams6);
                LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(0, activity.dpToPx(42), 1.0f);
                layoutParams7.setMarginEnd(activity.dpToPx(8));
                linearLayout5.addView(downButton, layoutParams7);
                linearLayout5.addView(hideButton, new LinearLayout.LayoutParams(0, activity.dpToPx(42), 1.0f));
                LinearLayout linearLayout6 = new LinearLayout(activity);
                linearLayout6.setOrientation(0);
                linearLayout6.setPadding(0, activity.dpToPx(10), 0, 0);
                LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(0, activity.dpToPx(42), 1.0f);
                layoutParams8.setMarginEnd(activity.dpToPx(8));
                linearLayout6.addView(restoreButton, layoutParams8);
                LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(0, activity.dpToPx(42), 1.0f);
                layoutParams9.setMarginEnd(activity.dpToPx(8));
                linearLayout6.addView(saveButton, layoutParams9);
                linearLayout6.addView(closeButton, new LinearLayout.LayoutParams(0, activity.dpToPx(42), 1.0f));
                // Explicit next-focus ids set up D-pad movement: left and right within a row, and
                // down from the first tab row into the list.
                channelsTab.setNextFocusRightId(moviesTab.getId());
                moviesTab.setNextFocusLeftId(channelsTab.getId());
                moviesTab.setNextFocusRightId(seriesTab.getId());
                seriesTab.setNextFocusLeftId(moviesTab.getId());
                channelsTab.setNextFocusDownId(listView.getId());
                moviesTab.setNextFocusDownId(listView.getId());
                seriesTab.setNextFocusDownId(listView.getId());
                // The action buttons are linked left and right within their row, and each one
                // links down to the button below it in the restore/save/close row.
                upButton.setNextFocusRightId(downButton.getId());
                downButton.setNextFocusLeftId(upButton.getId());
                downButton.setNextFocusRightId(hideButton.getId());
                hideButton.setNextFocusLeftId(downButton.getId());
                // Pressing left on the up button returns focus to the list.
                upButton.setNextFocusLeftId(listView.getId());
                upButton.setNextFocusDownId(restoreButton.getId());
                downButton.setNextFocusDownId(saveButton.getId());
                hideButton.setNextFocusDownId(closeButton.getId());
                restoreButton.setNextFocusRightId(saveButton.getId());
                saveButton.setNextFocusLeftId(restoreButton.getId());
                saveButton.setNextFocusRightId(closeButton.getId());
                closeButton.setNextFocusLeftId(saveButton.getId());
                linearLayout.addView(textView);
                linearLayout.addView(textView2);
                linearLayout.addView(linearLayout2);
                // The list has a fixed height of 310dp, so the two button rows stay in view below
                // it however many rows it holds.
                linearLayout.addView(listView, new LinearLayout.LayoutParams(-1, activity.dpToPx(310)));
                linearLayout.addView(linearLayout5);
                linearLayout.addView(linearLayout6);
                dialog.setContentView(linearLayout);
                Window window = dialog.getWindow();
                if (window != null) {
                    // A transparent window background means only the rounded panel is drawn, and
                    // the default dialog background does not cover its corners.
                    window.setBackgroundDrawable(new ColorDrawable(0));
                }
                // Work that needs the dialog on screen is left to the show listener, which
                // receives every shared object. It is registered before show() so it fires for
                // this showing.
                dialog.setOnShowListener(new LiveDialogShowListener(dialog, hideButton, listView, configListAdapter, activity, arrayList, intRef, objectRef));
                dialog.show();
                return;
            case 2:
                int profileInit = ConfigActivity.initialState;
                LinearLayout linearLayout7 = new LinearLayout(activity);
                linearLayout7.setOrientation(1);
                linearLayout7.setPadding(activity.dpToPx(18), activity.dpToPx(14), activity.dpToPx(18), activity.dpToPx(8));
                TextView textView3 = new TextView(activity);
                textView3.setText("Nome");
                textView3.setTextColor(Color.parseColor("#DDFFFFFF"));
                textView3.setTextSize(13.0f);
                final EditText editText = new EditText(activity);
                editText.setId(View.generateViewId());
                // Prefilled with the activity's clientName, so Save starts from the stored value.
                editText.setText(activity.clientName);
                editText.setTextColor(-1);
                editText.setHintTextColor(-7829368);
                editText.setHint("Digite seu nome");
                // Input type 1 is plain text. The WhatsApp field below uses 3, the phone input
                // class.
                editText.setInputType(1);
                editText.setPadding(activity.dpToPx(16), activity.dpToPx(14), activity.dpToPx(16), activity.dpToPx(14));
                editText.setSingleLine(true);
                TextView textView4 = new TextView(activity);
                textView4.setText("WhatsApp");
                textView4.setTextColor(Color.parseColor("#DDFFFFFF"));
                textView4.setTextSize(13.0f);
                textView4.setPadding(0, activity.dpToPx(14), 0, 0);
                final EditText editText2 = new EditText(activity);
                editText2.setId(View.generateViewId());
                editText2.setText(activity.clientWhatsapp);
                editText2.setTextColor(-1);
                editText2.setHintTextColor(-7829368);
                editText2.setHint("Digite seu WhatsApp");
                editText2.setInputType(3);
                editText2.setPadding(activity.dpToPx(16), activity.dpToPx(14), activity.dpToPx(16), activity.dpToPx(14));
                editText2.setSingleLine(true);
                LinearLayout linearLayout8 = new LinearLayout(activity);
                linearLayout8.setOrientation(0);
                // Gravity 16 is CENTER_VERTICAL.
                linearLayout8.setGravity(16);
                linearLayout8.setPadding(0, activity.dpToPx(16), 0, 0);
                Button button = new Button(activity);
                button.setId(View.generateViewId());
                LinearLayout.LayoutParams layoutParams10 = new LinearLayout.LayoutParams(0, activity.dpToPx(50), 1.0f);
                layoutParams10.setMarginEnd(activity.dpToPx(8));
                button.setLayoutParams(layoutParams10);
                button.setText("Salvar");
                button.setAllCaps(false);
                button.setTextColor(-1);
                button.setTextSize(13.0f);
                button.setFocusable(true);
                button.setFocusableInTouchMode(true);
                Button button2 = new Button(activity);
                button2.setId(View.generateViewId());
                button2.setLayoutParams(new LinearLayout.LayoutParams(0, activity.dpToPx(50), 1.0f));
                button2.setText("Cancelar");
                button2.setAllCaps(false);
                button2.setTextColor(-1);
                button2.setTextSize(13.0f);
                button2.setFocusable(true);
                button2.setFocusableInTouchMode(true);
                linearLayout8.addView(button);
                linearLayout8.addView(button2);
                linearLayout7.addView(textView3);
                linearLayout7.addView(editText, new LinearLayout.LayoutParams(-1, -2));
                linearLayout7.addView(textView4);
                linearLayout7.addView(editText2, new LinearLayout.LayoutParams(-1, -2));
                linearLayout7.addView(linearLayout8);
                // Cancelable, so Back closes the profile dialog without going through Save.
                final AlertDialog profileDialog = new AlertDialog.Builder(activity).setTitle("Perfil").setView(linearLayout7).setCancelable(true).create();
                profileDialog.show();
                activity.styleEditText(editText);
                activity.styleEditText(editText2);
                activity.applyFocusStyle(button);
                activity.applyFocusStyle(button2);
                // Focus order: name down to WhatsApp, WhatsApp down to Save, Save right to Cancel.
                // Both buttons go back up to the WhatsApp field.
                editText.setNextFocusDownId(editText2.getId());
                editText2.setNextFocusUpId(editText.getId());
                editText2.setNextFocusDownId(button.getId());
                button.setNextFocusUpId(editText2.getId());
                button.setNextFocusRightId(button2.getId());
                button2.setNextFocusLeftId(button.getId());
                button2.setNextFocusUpId(editText2.getId());
                // Save receives the two EditText objects and the dialog, not their text, so it
                // reads the values typed by the time it is pressed. The last argument 4 selects
                // its mode. Cancel uses the dismiss listener in mode 0.
                button.setOnClickListener(new listeners.ChannelClickListener(activity, editText, editText2, profileDialog, 4));
                button2.setOnClickListener(new DialogDismissListener(profileDialog, 0));
                // getWindow and getDecorView are checked for null before posting. The focus
                // runnable runs on the decor view 120 ms after show(), once the dialog's window
                // exists.
                Window window2 = profileDialog.getWindow();
                if (window2 != null) {
                    View decorView = window2.getDecorView();
                    if (decorView != null) {
                        decorView.postDelayed(new EditTextFocusRunnable(editText, 1), 120L);
                    }
                }
                return;
            case 3:
                int qualityInit = ConfigActivity.initialState;
                LinearLayout linearLayout9 = new LinearLayout(activity);
                linearLayout9.setOrientation(1);
                linearLayout9.setPadding(activity.dpToPx(18), activity.dpToPx(14), activity.dpToPx(18), activity.dpToPx(12));
                TextView textView5 = new TextView(activity);
                textView5.setText("Configura\u00e7\u00f5es de qualidade");
                textView5.setTextColor(-1);
                textView5.setTextSize(16.0f);
                textView5.setTypeface(textView5.getTypeface(), 1);
                TextView textView6 = new TextView(activity);
                textView6.setText("Com o bot\u00e3o no player ativado, a lista mostra o canal agrupado e o player executa a qualidade escolhida: SD, HD ou FHD. O padr\u00e3o \u00e9 HD.");
                textView6.setTextColor(Color.parseColor("#CCFFFFFF"));
                textView6.setTextSize(13.0f);
                textView6.setPadding(0, activity.dpToPx(6), 0, activity.dpToPx(14));
                final CheckBox checkBox = new CheckBox(activity);
                checkBox.setId(View.generateViewId());
                checkBox.setText("Mostrar bot\u00e3o de qualidade no player");
                SharedPreferences sharedPreferences = activity.prefs;
                if (sharedPreferences == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // show_channel_quality is the same key that branch 8 reads for channel grouping.
                // Like each quality box below, it defaults to true, so on a fresh install every
                // box starts checked.
                checkBox.setChecked(sharedPreferences.getBoolean("show_channel_quality", true));
                checkBox.setTextColor(-1);
                checkBox.setFocusable(true);
                checkBox.setFocusableInTouchMode(true);
                CheckBox checkBox2 = new CheckBox(activity);
                checkBox2.setId(View.generateViewId());
                checkBox2.setText("AUTO");
                checkBox2.setChecked(false);
                checkBox2.setVisibility(8);
                checkBox2.setTextColor(-1);
                checkBox2.setFocusable(false);
                checkBox2.setFocusableInTouchMode(false);
                final CheckBox checkBox3 = new CheckBox(activity);
                checkBox3.setId(View.generateViewId());
                checkBox3.setText("SD");
                SharedPreferences sharedPreferences2 = activity.prefs;
                if (sharedPreferences2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                checkBox3.setChecked(sharedPreferences2.getBoolean("q_sd", true));
                checkBox3.setTextColor(-1);
                checkBox3.setFocusable(true);
                checkBox3.setFocusableInTouchMode(true);
                final CheckBox checkBox4 = new CheckBox(activity);
                checkBox4.setId(View.generateViewId());
                checkBox4.setText("HD");
                SharedPreferences sharedPreferences3 = activity.prefs;
                if (sharedPreferences3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                checkBox4.setChecked(sharedPreferences3.getBoolean("q_hd", true));
                checkBox4.setTextColor(-1);
                checkBox4.setFocusable(true);
                checkBox4.setFocusableInTouchMode(true);
                final CheckBox checkBox5 = new CheckBox(activity);
                checkBox5.setId(View.generateViewId());
                checkBox5.setText("FHD");
                SharedPreferences sharedPreferences4 = activity.prefs;
                if (sharedPreferences4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                checkBox5.setChecked(sharedPreferences4.getBoolean("q_fhd", true));
                checkBox5.setTextColor(-1);
                checkBox5.setFocusable(true);
                checkBox5.setFocusableInTouchMode(true);
                TextView textView7 = new TextView(activity);
                textView7.setText("Quando o bot\u00e3o do player estiver desligado, a lista das categorias mostra todas as vers\u00f5es originais do canal.");
                textView7.setTextColor(Color.parseColor("#99FFFFFF"));
                textView7.setTextSize(12.0f);
                textView7.setPadding(0, activity.dpToPx(8), 0, 0);
                LinearLayout linearLayout10 = new LinearLayout(activity);
                linearLayout10.setOrientation(1);
                linearLayout10.setBackground(activity.createRoundedBackground(14, Color.parseColor("#121212"), Color.parseColor("#33FFFFFF"), 2));
                linearLayout10.setPadding(activity.dpToPx(14), activity.dpToPx(10), activity.dpToPx(14), activity.dpToPx(10));
                // Only the SD, HD and FHD boxes and the note go inside the framed group. The
                // player-button toggle sits above it, separated by the space added below.
                linearLayout10.addView(checkBox3);
                linearLayout10.addView(checkBox4);
                linearLayout10.addView(checkBox5);
                linearLayout10.addView(textView7);
                LinearLayout linearLayout11 = new LinearLayout(activity);
                linearLayout11.setOrientation(0);
                linearLayout11.setGravity(16);
                linearLayout11.setPadding(0, activity.dpToPx(18), 0, 0);
                Button button3 = new Button(activity);
                button3.setId(View.generateViewId());
                LinearLayout.LayoutParams layoutParams11 = new LinearLayout.LayoutParams(0, activity.dpToPx(50), 1.0f);
                layoutParams11.setMarginEnd(activity.dpToPx(8));
                button3.setLayoutParams(layoutParams11);
                button3.setText("Salvar");
                button3.setAllCaps(false);
                button3.setTextColor(-1);
                button3.setFocusable(true);
                button3.setFocusableInTouchMode(true);
                Button button4 = new Button(activity);
                button4.setId(View.generateViewId());
                button4.setLayoutParams(new LinearLayout.LayoutParams(0, activity.dpToPx(50), 1.0f));
                button4.setText("Cancelar");
                button4.setAllCaps(false);
                button4.setTextColor(-1);
                button4.setFocusable(true);
                button4.setFocusableInTouchMode(true);
                linearLayout11.addView(button3);
                linearLayout11.addView(button4);
                linearLayout9.addView(textView5);
                linearLayout9.addView(textView6);
                linearLayout9.addView(checkBox);
                int spacing = activity.dpToPx(10);
                View space = new Space(activity);
                // A 10dp Space, sized as MATCH_PARENT by the dp height, separates the toggle from
                // the framed group.
                space.setLayoutParams(new LinearLayout.LayoutParams(-1, spacing));
                linearLayout9.addView(space);
                linearLayout9.addView(linearLayout10);
                linearLayout9.addView(linearLayout11);
                // Cancelable like the profile dialog. Back dismisses it without running the Save
                // listener.
                final AlertDialog qualityDialog = new AlertDialog.Builder(activity).setTitle("Qualidade").setView(linearLayout9).setCancelable(true).create();
                qualityDialog.show();
                activity.applyFocusStyle(button3);
                activity.applyFocusStyle(button4);
                // Focus runs down through the toggle, SD, HD and FHD, then to Save. Save and
                // Cancel link to each other and back up to FHD.
                checkBox.setNextFocusDownId(checkBox3.getId());
                checkBox3.setNextFocusUpId(checkBox.getId());
                checkBox3.setNextFocusDownId(checkBox4.getId());
                checkBox4.setNextFocusUpId(checkBox3.getId());
                checkBox4.setNextFocusDownId(checkBox5.getId());
                checkBox5.setNextFocusUpId(checkBox4.getId());
                checkBox5.setNextFocusDownId(button3.getId());
                button3.setNextFocusUpId(checkBox5.getId());
                button3.setNextFocusRightId(button4.getId());
                button4.setNextFocusLeftId(button3.getId());
                button4.setNextFocusUpId(checkBox5.getId());
                // Save receives the three quality boxes, the toggle, the activity and the dialog,
                // so it reads their checked states at the moment it is pressed. Cancel is a
                // dismiss listener in mode 1.
                button3.setOnClickListener(new DialogActionListener2(checkBox3, checkBox4, checkBox5, activity, checkBox, qualityDialog));
                button4.setOnClickListener(new DialogDismissListener(qualityDialog, 1));
                Window window3 = qualityDialog.getWindow();
                if (window3 != null) {
                    View decorView = window3.getDecorView();
                    if (decorView != null) {
                        // Focus goes to the player-button toggle after the same 120 ms delay used
                        // for the profile dialog.
                        decorView.postDelayed(new SwitchRunnable(checkBox, 1), 120L);
                    }
                }
                return;
            case 4:
                int themeInit = ConfigActivity.initialState;
                try {
                    // theme_mode, theme_manual and a millisecond timestamp are written in one
                    // editor. apply() stores them asynchronously, so the steps that follow do not
                    // wait on disk.
                    activity.getHomeCachePrefs().edit().putString("theme_mode", "manual").putString("theme_manual", "premium_4").putLong("time", System.currentTimeMillis()).apply();
                    if ("manual".equals("manual")) {
                        try {
                            // An exception from setCachedTier is swallowed here, so the toast and
                            // the theme application still run.
                            ServerSessionManager.tierGuard.setCachedTier("premium_4");
                        } catch (Exception unused) {
                        }
                    } else {
                        activity.applyDefaultTheme();
                    }
                    Toast.makeText(activity, "manual".equals("auto") ? "Tema autom\u00e1tico ativado" : "Tema Google TV ativo", 0).show();
                    // applyTheme runs on the activity right away. The ConfigAction posted to the
                    // main looper follows 350 ms later, on the UI thread.
                    ThemeUtils.instance.applyTheme(activity, true);
                    new Handler(Looper.getMainLooper()).postDelayed(new ConfigAction(activity, 0), 350L);
                    return;
                } catch (Exception unused2) {
                    return;
                }
            case 5:
                int languageInit = ConfigActivity.initialState;
                // Mode 0 is MODE_PRIVATE. The branch reads app_settings, a separate file from
                // activity.prefs.
                SharedPreferences sharedPreferences5 = activity.getSharedPreferences("app_settings", 0);
                String langCode = sharedPreferences5.getString("app_lang", "pt_BR");
                // The getString default covers a missing key. This check covers a null stored
                // under the key.
                if (langCode == null) {
                    langCode = "pt_BR";
                }
                // Labels and codes are parallel arrays: the label at index i stands for the code
                // at index i, so both arrays must keep the same order.
                String[] strArr = {"Portugu\u00eas (Brasil)", "Espa\u00f1ol", "English"};
                String[] strArr2 = {"pt_BR", "es", "en"};
                // indexOf returns -1 for a code that is not listed. For example, a stored fr gives
                // -1, which is reset to 0, so Português (Brasil) becomes the checked row.
                int langIndex = ArraysKt.indexOf(strArr2, langCode);
                if (langIndex < 0) {
                    langIndex = 0;
                }
                // The choice listener gets the codes, the current code and the activity, and it
                // runs as soon as a row is tapped. Cancel has no listener, so it only closes the
                // dialog.
                new AlertDialog.Builder(activity).setTitle("Escolher idioma").setSingleChoiceItems((CharSequence[]) strArr, langIndex, new ChoiceClickListener(strArr2, langCode, activity)).setNegativeButton("Cancelar", null).show();
                return;
            case 6:
                int timezoneInit = ConfigActivity.initialState;
                SharedPreferences sharedPreferences6 = activity.getSharedPreferences("app_settings", 0);
                String timezone = sharedPreferences6.getString("app_timezone", "America/Sao_Paulo");
                // The same null fallback as the language branch, here to America/Sao_Paulo.
                if (timezone == null) {
                    timezone = "America/Sao_Paulo";
                }
                String[] strArr3 = {"Am\u00e9rica/S\u00e3o Paulo", "Am\u00e9rica/Manaus", "Am\u00e9rica/Bel\u00e9m", "Am\u00e9rica/Fortaleza", "Am\u00e9rica/Rio Branco", "UTC"};
                String[] strArr4 = {"America/Sao_Paulo", "America/Manaus", "America/Belem", "America/Fortaleza", "America/Rio_Branco", "UTC"};
                // For example, America/Manaus gives index 1. An id outside the six, such as
                // Europe/Lisbon, gives -1 and falls back to 0, the São Paulo row.
                int timezoneIndex = ArraysKt.indexOf(strArr4, timezone);
                if (timezoneIndex < 0) {
                    timezoneIndex = 0;
                }
                // Unlike the language dialog, this handler also receives the app_settings
                // SharedPreferences instance, and it uses mode 1.
                new AlertDialog.Builder(activity).setTitle("Escolher fuso hor\u00e1rio").setSingleChoiceItems((CharSequence[]) strArr3, timezoneIndex, new DialogClickHandler(strArr4, timezone, activity, sharedPreferences6, 1)).setNegativeButton("Cancelar", null).show();
                return;
            case 7:
                int schedulesInit = ConfigActivity.initialState;
                // An explicit intent opens GameSchedulesActivity on top of this activity.
                activity.startActivity(new Intent(activity, (Class<?>) GameSchedulesActivity.class));
                return;
            case 8:
                SharedPreferences sharedPreferences7 = activity.prefs;
                if (sharedPreferences7 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // The same key as the quality toggle in branch 3, read with the same default true.
                // The grouping item's label is chosen from it.
                final boolean groupingEnabled = sharedPreferences7.getBoolean("show_channel_quality", true);
                AtomicBoolean atomicBoolean = P2pConfigManager.syncInProgress;
                // Item 0 shows the current P2P mode from isP2pEnabled. Item 1 offers the opposite
                // of the current grouping state, so when grouping is on it reads Desativar.
                String[] playerOptions = {"\u26a1  P2P: ativar/desativar (" + (P2pConfigManager.isP2pEnabled(activity) ? "P2P Node pr\u00f3prio" : "IPTV normal") + ")", groupingEnabled ? "\ud83e\udde9  Desativar agrupamento dos canais" : "\ud83e\udde9  Ativar agrupamento dos canais"};
                // The listener gets the grouping value read when the dialog was built. setItems
                // closes the dialog after a row is tapped.
                new AlertDialog.Builder(activity).setTitle("Tipo do Player").setItems((CharSequence[]) playerOptions, new ConfigDialogClickListener(activity, groupingEnabled)).setNegativeButton("Cancelar", null).show();
                return;
            case 9:
                int adultInit = ConfigActivity.initialState;
                // Built before the PIN check because both paths use it: it runs directly when the
                // area is already unlocked, or it is handed to the PIN dialog.
                final AdultUnlockAction configActivityAction = new AdultUnlockAction(activity, 2);
                SharedPreferences sharedPreferences8 = activity.prefs;
                if (sharedPreferences8 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                String pin = sharedPreferences8.getString("adult_pin", "0000");
                // The getString default covers a missing key, and this check covers a stored null.
                // The last-used PIN below is handled the same way.
                if (pin == null) {
                    pin = "0000";
                }
                SharedPreferences sharedPreferences9 = activity.prefs;
                if (sharedPreferences9 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                String lastPin = sharedPreferences9.getString("adult_last_pin_used", "");
                if (lastPin == null) {
                    lastPin = "";
                }
                // The PIN prompt is skipped only when adultUnlocked is set and the last PIN used
                // equals the stored PIN. If adult_pin changes from 1234 to 5678 while
                // adult_last_pin_used stays 1234, the prompt appears again even though
                // adultUnlocked is true.
                if (activity.adultUnlocked && lastPin.equals(pin)) {
                    configActivityAction.invoke();
                    return;
                }
                LinearLayout linearLayout12 = new LinearLayout(activity);
                linearLayout12.setOrientation(1);
                linearLayout12.setPadding(28, 22, 28, 10);
                TextView textView8 = new TextView(activity);
                textView8.setText("Digite o PIN para desbloquear a \u00e1rea Adulto");
                textView8.setTextColor(Color.parseColor("#DDFFFFFF"));
                textView8.setTextSize(14.0f);
                final EditText editText3 = new EditText(activity);
                editText3.setHint("PIN (4 d\u00edgitos)");
                editText3.setTextColor(-1);
                editText3.setHintTextColor(-7829368);
                // Input type 18 is the number class with the password variation: digits only,
                // shown masked.
                editText3.setInputType(18);
                editText3.setMaxLines(1);
                TextView textView9 = new TextView(activity);
                textView9.setText("Ap\u00f3s desbloquear, n\u00e3o pede senha novamente nesta sess\u00e3o.");
                textView9.setTextColor(Color.parseColor("#88FFFFFF"));
                textView9.setTextSize(12.0f);
                textView9.setPadding(0, 10, 0, 0);
                linearLayout12.addView(textView8);
                linearLayout12.addView(editText3);
                linearLayout12.addView(textView9);
                // The Desbloquear handler receives the entry field, the expected PIN, the activity
                // and the unlock action, in mode 0. show() returns the dialog, and its window is
                // used for the delayed focus.
                Window window4 = new AlertDialog.Builder(activity).setTitle("Adulto \ud83d\udd12").setView(linearLayout12).setCancelable(true).setPositiveButton("Desbloquear", new DialogClickHandler(editText3, pin, activity, configActivityAction, 0)).setNegativeButton("Cancelar", null).show().getWindow();
                if (window4 != null) {
                    View decorView = window4.getDecorView();
                    if (decorView != null) {
                        // The PIN field gets focus 120 ms after the dialog is shown, matching the
                        // other dialogs.
                        decorView.postDelayed(new EditTextFocusRunnable(editText3, 0), 120L);
                    }
                }
                return;
            case 10:
                // Branches 10 to 13 differ only in the second argument passed to openSection:
                // inicio, canais, filmes and series.
                FlixUtils.openSection(activity, "inicio", "inicio");
                return;
            case 11:
                FlixUtils.openSection(activity, "inicio", "canais");
                return;
            case 12:
                FlixUtils.openSection(activity, "inicio", "filmes");
                return;
            case 13:
                FlixUtils.openSection(activity, "inicio", "series");
                return;
            default:
                try {
                    // Any other actionId starts ConfigActivity itself. An exception from
                    // startActivity is swallowed, so the click simply does nothing.
                    activity.startActivity(new Intent(activity, (Class<?>) ConfigActivity.class));
                    return;
                } catch (Exception unused3) {
                    return;
                }
        }
    }
}
