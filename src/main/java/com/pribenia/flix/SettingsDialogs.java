/*
 * Builds the app's settings dialogs in code: a main settings grid, a per-section category ordering
 * panel, an area picker for that panel, a schedule list and a category blocking checklist. Most
 * panels are a vertical LinearLayout inside a ScrollView set as a Dialog's content, styled with
 * the rounded drawables from createPanelBackground and createButtonBackground, and sized after
 * show() from the screen width with a dp floor. Button actions are Function0 objects wrapped in
 * listener classes, and every size goes through dp(). showCategoryOrderDialog starts a background
 * thread and shares a selected-index IntRef and an ObjectRef with it; populateCategoryOrderList
 * takes that same progress bar, container and pair of refs and rebuilds all rows on each call.
 */
package com.pribenia.flix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.RandomAccess;
import java.util.Set;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.functions.Function0;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyIterator;
import kotlin.collections.EmptyList;
import kotlin.collections.EmptySet;
import kotlin.collections.SlidingWindowKt;
import kotlin.ranges.RangesKt;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import kotlin.sequences.SequencesKt;

public final class SettingsDialogs {

    /**
     * Reloads the category order when the given activity is a VxCorePanelActivity and does nothing
     * for any other activity, including null. Exceptions from the reload are swallowed, so callers
     * never see them.
     */
    public static final void closeVxPanel(Activity activity) {
        VxCorePanelActivity vxPanelActivity = null;
        try {
            if (activity instanceof VxCorePanelActivity) {
                vxPanelActivity = (VxCorePanelActivity) activity;
            }
            if (vxPanelActivity != null) {
                vxPanelActivity.reloadCategoryOrder();
            }
        } catch (Exception ignored) { }
    }

    /**
     * Shows the ordering dialog for one section: a title built from sectionTitle, a hint, a
     * spinning progress bar, an empty list container and a bar of three buttons. It then starts a
     * thread that receives the dialog, bar, container and shared refs, and the list stays empty
     * until that work fills it.
     */
    public static final void showCategoryOrderDialog(final Activity activity, final String section, final String sectionTitle) {
        final Dialog dialog = new Dialog(activity);
        final LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(1);
        int dp = dp(activity, 18);
        linearLayout.setPadding(dp, dp(activity, 18), dp(activity, 18), dp(activity, 18));
        // Built inline, but with the same corner radius, fill and stroke as createPanelBackground.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius((float) dp(activity, 24));
        gradientDrawable.setColor(-266986975);
        gradientDrawable.setStroke(1, 872415231);
        linearLayout.setBackground(gradientDrawable);
        linearLayout.setClipChildren(false);
        linearLayout.setClipToPadding(false);

        TextView textView = new TextView(activity);
        textView.setText("Ordem: " + sectionTitle);
        textView.setTextColor(-1);
        textView.setTextSize(20.0f);
        textView.setTypeface(Typeface.DEFAULT_BOLD);

        TextView statusHint = new TextView(activity);
        statusHint.setText("Use subir, descer ou ocultar. Salva na hora.");
        statusHint.setTextColor(-840370945);
        statusHint.setTextSize(12.5f);
        statusHint.setPadding(0, dp(activity, 4), 0, dp(activity, 8));

        final LinearLayout listContainer = new LinearLayout(activity);
        listContainer.setOrientation(1);
        listContainer.setClipChildren(false);
        listContainer.setClipToPadding(false);

        // intRef holds the selected row index and starts at 0. objectRef starts as an empty
        // string. Both go to the loader task and, through populateCategoryOrderList, to every row
        // handler, so all of them share one selection state.
        final Ref.IntRef intRef = new Ref.IntRef();
        final Ref.ObjectRef objectRef = new Ref.ObjectRef();
        objectRef.element = "";

        // Visible from the start; populateCategoryOrderList sets it to GONE (8) as its first step.
        ProgressBar progressBar = new ProgressBar(activity);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(0);

        final LinearLayout linearLayout2 = new LinearLayout(activity);
        linearLayout2.setOrientation(0);
        linearLayout2.setGravity(16);
        linearLayout2.setPadding(0, dp(activity, 10), 0, 0);

        // Restore, back and close buttons, each wrapping its own action object; the three share
        // one horizontal row.
        TextView quitButton = createDialogButton(activity, "Restaurar",
                new DialogConfirmAction(activity, section, dialog, sectionTitle));
        TextView quitButton2 = createDialogButton(activity, "Voltar",
                new BackgroundTask3(dialog, activity, 8));
        TextView quitButton3 = createDialogButton(activity, "Fechar",
                new DismissDialogAction(dialog, 3));

        // Width 0 with weight 1 splits the row into equal thirds. The outer buttons keep 6dp
        // toward the middle and the middle one has 3dp on each side, so both gaps are 9dp.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, dp(activity, 42), 1.0f);
        layoutParams2.setMarginEnd(dp(activity, 6));
        linearLayout2.addView(quitButton, layoutParams2);

        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(0, dp(activity, 42), 1.0f);
        layoutParams3.setMarginStart(dp(activity, 3));
        layoutParams3.setMarginEnd(dp(activity, 3));
        linearLayout2.addView(quitButton2, layoutParams3);

        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(0, dp(activity, 42), 1.0f);
        layoutParams4.setMarginStart(dp(activity, 6));
        linearLayout2.addView(quitButton3, layoutParams4);

        linearLayout.addView(textView);
        linearLayout.addView(statusHint);
        linearLayout.addView(progressBar, new LinearLayout.LayoutParams(-1, dp(activity, 36)));
        linearLayout.addView(listContainer, new LinearLayout.LayoutParams(-1, -2));
        linearLayout.addView(linearLayout2, new LinearLayout.LayoutParams(-1, -2));

        // The ScrollView lets a long category list scroll inside the dialog instead of growing
        // past the screen.
        ScrollView scrollView = new ScrollView(activity);
        scrollView.setFillViewport(false);
        scrollView.setOverScrollMode(2);
        scrollView.addView(linearLayout);

        dialog.setContentView(scrollView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // Window styling runs after show(), and each step checks getWindow() for null on its own.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(17170445);
        }
        if (dialog.getWindow() != null) {
            dialog.getWindow().addFlags(2);
        }
        if (dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.dimAmount = 0.54f;
            window.setAttributes(attributes);
        }

        // Screens whose smallest width is under 700dp get 94% of the pixel width. Larger screens
        // get 56%, but at least 620dp: 1920px at density 2 gives 1075px, which is raised to
        // 1240px.
        boolean booleanValue = activity.getResources().getConfiguration().smallestScreenWidthDp < 700;
        if (dialog.getWindow() != null) {
            Window window2 = dialog.getWindow();
            float displayMetrics = (float) activity.getResources().getDisplayMetrics().widthPixels;
            int i;
            if (booleanValue) {
                i = (int) (displayMetrics * 0.94f);
            } else {
                i = (int) (displayMetrics * 0.56f);
                if (i < dp(activity, 620)) {
                    i = dp(activity, 620);
                }
            }
            window2.setLayout(i, -2);
        }

        // A daemon thread at the lowest priority, so loading does not keep the process alive or
        // compete with the UI thread. The name identifies it in thread dumps.
        Thread loadThread = new Thread(new ChannelTask(activity, section, dialog, progressBar, listContainer, intRef, objectRef), "category-order-load");
        loadThread.setDaemon(true);
        loadThread.setPriority(1);
        loadThread.start();
    }

    /**
     * Builds a centered bold button for a dialog's bottom bar. It is focusable so keys or a D-pad
     * can reach it, and it gets a fresh view id so focus links can target it. Clicks go through
     * SwitchClickListener and focus changes through FocusHighlightListener2.
     */
    public static TextView createDialogButton(Activity activity, String label, final Function0 action) {
        TextView view = new TextView(activity);
        view.setId(View.generateViewId());
        view.setText(label);
        view.setTextColor(-1);
        view.setTextSize(13.5f);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        view.setGravity(17);
        view.setFocusable(true);
        view.setClickable(true);
        view.setBackground(createButtonBackground(activity));
        view.setOnClickListener(new SwitchClickListener(action, 7));
        view.setOnFocusChangeListener(new FocusHighlightListener2(activity, 2));
        return view;
    }

    /**
     * Creates a full-width, 48dp-tall menu row, appends it to linearLayout with an 8dp top margin
     * and returns it, so the caller can wire the focus order between rows. Unlike
     * createDialogButton, it is left-aligned with 16dp side padding and does not take focus in
     * touch mode.
     */
    public static TextView addMenuButton(final LinearLayout linearLayout, Activity activity, String label, Function0 action) {
        TextView view = new TextView(activity);
        view.setId(View.generateViewId());
        view.setText(label);
        view.setTextColor(-1);
        view.setTextSize(15.0f);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        view.setGravity(16);
        view.setFocusable(true);
        view.setFocusableInTouchMode(false);
        view.setClickable(true);
        int padH = dp(activity, 16);
        view.setPadding(padH, 0, padH, 0);
        view.setBackground(createButtonBackground(activity));
        view.setOnClickListener(new SwitchClickListener(action, 8));
        view.setOnFocusChangeListener(new FocusHighlightListener2(activity, 0));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, dp(activity, 48));
        layoutParams.topMargin = dp(activity, 8);
        linearLayout.addView(view, layoutParams);
        return view;
    }

    /**
     * Writes the channel grouping state into the row held by rowRef. The row must already be set:
     * a null element throws through Intrinsics with the property name "row" before the cast is
     * reached.
     */
    public static final void updateGroupChannelsRow(Ref.ObjectRef rowRef, Ref.BooleanRef enabledRef) {
        Object rowObject = rowRef.element;
        if (rowObject == null) {
            Intrinsics.throwUninitializedPropertyAccessException("row");
            throw null;
        }
        TextView row = (TextView) rowObject;
        StringBuilder sb = new StringBuilder();
        sb.append("Agrupar canais: ");
        sb.append(enabledRef.element ? "Ativado" : "Desativado");
        row.setText(sb.toString());
    }

    /**
     * Converts dp to pixels by multiplying by the display density and truncating, but never
     * returns less than the input. At density 2, 18 gives 36; at density 0.75, 18 gives 13, so 18
     * is returned instead.
     */
    public static int dp(Context context, int value) {
        int px = (int) (value * context.getResources().getDisplayMetrics().density);
        return px >= value ? px : value;
    }

    /**
     * Returns a new drawable on every call, so changing one view's background never alters
     * another's.
     */
    public static GradientDrawable createPanelBackground(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius((float) dp(context, 24));
        drawable.setColor(-266986975);
        drawable.setStroke(1, 872415231);
        return drawable;
    }

    /**
     * The shared button look for grid cells, dialog buttons and small row buttons; each caller
     * gets its own instance.
     */
    public static GradientDrawable createButtonBackground(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius((float) dp(context, 14));
        drawable.setColor(858402872);
        drawable.setStroke(1, 587202559);
        return drawable;
    }

    /**
     * Builds the main settings dialog: the device MAC, the account expiration, a four-column grid
     * of nine actions and a footer. It returns without showing anything when the activity is
     * finishing or destroyed. onDismiss is registered through DismissAction as the dismiss
     * listener, which Android calls however the dialog is dismissed.
     */
    public static void showSettingsDialog(final LocalizedActivity activity, final Function0 onDismiss) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        final Dialog dialog = new Dialog(activity);
        // The "player" preferences are passed to the Adultos, player type and P2P actions.
        final SharedPreferences sharedPreferences = activity.getSharedPreferences("player", 0);

        // Container principal
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(activity, 18), dp(activity, 18), dp(activity, 18), dp(activity, 18));
        root.setBackground(createPanelBackground(activity));
        root.setClipToPadding(false);
        root.setClipChildren(false);

        // MAC do dispositivo
        String deviceMac = "";
        // If reading the id fails, deviceMac stays empty, and the MAC line then shows "--".
        try {
            deviceMac = FlixUtils.getDeviceId(activity);
        } catch (Exception ignored) {}

        // Credenciais salvas (para exibir vencimento da conta)
        Credentials savedCreds = null;
        // Null credentials, or a failed load, make the expiration line show "--" and skip the
        // online refresh below.
        try {
            savedCreds = ServerSessionManager.loadCredentials(activity);
        } catch (Exception ignored) {}

        // Título
        TextView title = new TextView(activity);
        title.setText("Configurações");
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        title.setTypeface(Typeface.DEFAULT_BOLD);

        // Info do MAC
        TextView macInfo = new TextView(activity);
        macInfo.setText("MAC do dispositivo: " + (StringsKt.isBlank(deviceMac) ? "--" : deviceMac));
        macInfo.setTextColor(-571935489);
        macInfo.setTextSize(13);
        macInfo.setMaxLines(2);
        macInfo.setPadding(0, dp(activity, 6), 0, dp(activity, 8));

        // Info de vencimento
        final TextView expirationInfo = new TextView(activity);
        // No credentials or a null expiration show "--". A blank expiration shows
        // "consultando...". Any other value is shown as stored.
        String expText = "--";
        if (savedCreds != null && savedCreds.expiration != null) {
            expText = StringsKt.isBlank(savedCreds.expiration)
                    ? "consultando..."
                    : savedCreds.expiration;
        }
        expirationInfo.setText("Vencimento da conta: " + expText);
        expirationInfo.setTextColor(Color.WHITE);
        expirationInfo.setTextSize(12);
        expirationInfo.setTypeface(Typeface.DEFAULT_BOLD);
        expirationInfo.setPadding(dp(activity, 10), dp(activity, 6), dp(activity, 10), dp(activity, 6));
        GradientDrawable expDrawable = createButtonBackground(activity);
        expirationInfo.setBackground(expDrawable);

        root.addView(title, new LinearLayout.LayoutParams(-1, -2));
        root.addView(macInfo, new LinearLayout.LayoutParams(-1, -2));
        LinearLayout.LayoutParams expParams = new LinearLayout.LayoutParams(-1, -2);
        expParams.bottomMargin = dp(activity, 6);
        root.addView(expirationInfo, expParams);

        // Atualiza o vencimento em segundo plano
        if (savedCreds != null && savedCreds.hasRequiredFields()) {
            // Only credentials that have all required fields start this refresh. The thread
            // receives the expiration view, and it is a daemon so it does not keep the process
            // alive.
            Thread onlineExpThread = new Thread(new BackgroundSwitchTask(activity, savedCreds, expirationInfo, 8), "config-expiration-refresh");
            onlineExpThread.setDaemon(true);
            onlineExpThread.start();
        }

        // Botões principais
        List actions = CollectionsKt.listOf(new ConfigAction2[]{
                new ConfigAction2(2131231261, "Adultos", new PlayerOptionsDialog(activity, sharedPreferences, 0)),
                new ConfigAction2(2131231336, "Tipo do Player", new PlayerOptionsDialog(activity, sharedPreferences, 1)),
                new ConfigAction2(2131231326, "P2P", new ActionRunnable(activity, sharedPreferences)),
                new ConfigAction2(2131231343, "DNS", new ActionRunnable(activity, 1)),
                new ConfigAction2(2131231269, "Ordem", new ActionRunnable(activity, 2)),
                new ConfigAction2(2131231253, "Agendamentos", new ActionRunnable(activity, 3)),
                new ConfigAction2(2131231315, "Limpar cache", new ActionRunnable(activity, 4)),
                new ConfigAction2(2131231322, "Atualizar lista", new ListUpdateTask(dialog, activity, 0)),
                new ConfigAction2(2131231318, "Sair da conta", new ListUpdateTask(dialog, activity, 1))
        });

        // Holds one horizontal row for each group of four actions. With nine actions that gives
        // three rows of 4, 4 and 1.
        LinearLayout menuContainer = new LinearLayout(activity);
        menuContainer.setOrientation(LinearLayout.VERTICAL);
        menuContainer.setClipChildren(false);
        menuContainer.setClipToPadding(false);
        LinearLayout.LayoutParams menuParams = new LinearLayout.LayoutParams(-1, -2);
        menuParams.topMargin = dp(activity, 10);
        root.addView(menuContainer, menuParams);

        // Set to the first grid cell created. Once the dialog is shown, a SwitchRunnable is posted
        // to that cell.
        final Ref.ObjectRef objectRef = new Ref.ObjectRef();
        // Agrupa as ações em linhas de 4
        Iterable groupSource = actions;
        // Rejects a non-positive window size or step before chunking; with 4 and 4 the check
        // always passes.
        SlidingWindowKt.checkWindowSizeStep(4, 4);
        Iterable chunkIterable;
        // Both branches split the actions into chunks of 4 with the same result. Random-access
        // lists are copied by index; any other iterable goes through a chunked sequence over its
        // iterator.
        if (groupSource instanceof RandomAccess && groupSource instanceof List) {
            List list = (List) groupSource;
            int size = list.size();
            // Rounds up, so 9 items give 2 full chunks plus 1, which is 3.
            int chunkCount = (size / 4) + (size % 4 == 0 ? 0 : 1);
            ArrayList chunkList = new ArrayList(chunkCount);
            // The offset >= 0 test ends the loop if offset += 4 overflows. The last window is cut
            // to the items left: offset 8 of 9 items gives a window of 1.
            for (int offset = 0; offset >= 0 && offset < size; offset += 4) {
                int windowSize = size - offset;
                if (4 <= windowSize) {
                    windowSize = 4;
                }
                ArrayList window = new ArrayList(windowSize);
                for (int idx = 0; idx < windowSize; idx++) {
                    window.add(list.get(idx + offset));
                }
                chunkList.add(window);
            }
            chunkIterable = chunkList;
        } else {
            ArrayList fallbackChunks = new ArrayList();
            Iterator iterator = groupSource.iterator();
            Intrinsics.checkNotNullParameter(iterator, "iterator");
            Iterator chunkIterator;
            // An empty source yields no chunks, and therefore no rows.
            if (!iterator.hasNext()) {
                chunkIterator = EmptyIterator.INSTANCE;
            } else {
                chunkIterator = SequencesKt.chunked(SequencesKt.asSequence(iterator), 4).iterator();
            }
            while (chunkIterator.hasNext()) {
                fallbackChunks.add((List) chunkIterator.next());
            }
            chunkIterable = fallbackChunks;
        }

        for (List rowItems : (List<List>) chunkIterable) {
            LinearLayout rowLayout = new LinearLayout(activity);
            rowLayout.setOrientation(0);
            rowLayout.setClipChildren(false);
            rowLayout.setClipToPadding(false);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, dp(activity, 48));
            rowParams.topMargin = dp(activity, 8);
            menuContainer.addView(rowLayout, rowParams);

            // colIndex counts cells within this row; the negative check guards against index
            // overflow.
            int colIndex = 0;
            for (Object itemObj : rowItems) {
                int currentCol = colIndex + 1;
                if (colIndex < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
                ConfigAction2 configItem = (ConfigAction2) itemObj;
                final String itemTitle = configItem.label;
                final int iconRes = configItem.iconRes;

                final TextView itemLabel = new TextView(activity);
                itemLabel.setText(itemTitle);
                itemLabel.setTextColor(Color.WHITE);
                itemLabel.setTextSize(10.5f);
                itemLabel.setTypeface(Typeface.DEFAULT_BOLD);
                itemLabel.setGravity(17);
                itemLabel.setMaxLines(1);
                itemLabel.setIncludeFontPadding(false);

                final ImageView itemIcon = new ImageView(activity);
                // If setting the icon resource throws, the cell falls back to a fixed resource.
                try {
                    itemIcon.setImageResource(iconRes);
                } catch (Exception e) {
                    itemIcon.setImageResource(2131231314);
                }
                itemIcon.setAdjustViewBounds(true);
                itemIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The white tint gives every icon the same color, whatever colors its drawable
                // has.
                itemIcon.setColorFilter(Color.WHITE);

                LinearLayout cell = new LinearLayout(activity);
                cell.setId(View.generateViewId());
                cell.setOrientation(1);
                cell.setGravity(17);
                cell.setFocusable(true);
                cell.setFocusableInTouchMode(false);
                cell.setClickable(true);
                int cellPadH = dp(activity, 5);
                cell.setPadding(cellPadH, dp(activity, 5), cellPadH, dp(activity, 4));
                cell.setBackground(createButtonBackground(activity));
                cell.addView(itemIcon, new LinearLayout.LayoutParams(dp(activity, 21), dp(activity, 21)));

                LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(-1, -2);
                labelParams.topMargin = dp(activity, 3);
                cell.addView(itemLabel, labelParams);
                // A click runs the item's own action. FocusStyleListener2 receives the activity,
                // the label and the icon.
                cell.setOnClickListener(new SwitchClickListener((Function0) configItem.onClick, 5));
                cell.setOnFocusChangeListener(new FocusStyleListener2(activity, itemLabel, itemIcon, 2));

                // Only the first cell of the first row is kept.
                if (objectRef.element == null) {
                    objectRef.element = cell;
                }

                LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(0, -1, 1f);
                // Edge cells get no outer margin and inner sides get 5dp each. Neighbouring cells
                // end up 10dp apart, and the row stays flush with the panel's padding.
                int leftMargin = colIndex == 0 ? 0 : dp(activity, 5);
                cellParams.leftMargin = leftMargin;
                int rightMargin = colIndex == CollectionsKt.getLastIndex(rowItems) ? 0 : dp(activity, 5);
                cellParams.rightMargin = rightMargin;
                rowLayout.addView(cell, cellParams);
                colIndex = currentCol;
            }

            // Short rows are padded with empty views of weight 1, so every cell stays a quarter of
            // the row wide. Without them, the ninth action would stretch across the whole last
            // row.
            if (rowItems.size() < 4) {
                int remaining = 4 - rowItems.size();
                for (int k = 0; k < remaining; k++) {
                    View placeholder = new View(activity);
                    LinearLayout.LayoutParams placeholderParams = new LinearLayout.LayoutParams(0, -1, 1f);
                    placeholderParams.leftMargin = dp(activity, 5);
                    placeholderParams.rightMargin = dp(activity, 5);
                    rowLayout.addView(placeholder, placeholderParams);
                }
            }
        }

        // Rodapé
        TextView footerLabel = new TextView(activity);
        // The footer text comes from the first 33 values of FlixUtils.encodedTable, each XORed
        // with 90 and read as UTF-8 bytes. Any exception, such as a table shorter than 33, leaves
        // the footer empty.
        String footerText = "";
        try {
            int[] encoded = FlixUtils.encodedTable;
            ArrayList<Byte> decodedBytes = new ArrayList<>(33);
            for (int i = 0; i < 33; i++) {
                decodedBytes.add((byte) (encoded[i] ^ 90));
            }
            byte[] byteArray = new byte[decodedBytes.size()];
            int byteIdx = 0;
            Iterator<Byte> byteIterator = decodedBytes.iterator();
            while (byteIterator.hasNext()) {
                byteArray[byteIdx++] = byteIterator.next();
            }
            Charset charset = Charsets.UTF_8;
            footerText = new String(byteArray, charset);
        } catch (Exception ignored) {}
        footerLabel.setText(footerText);
        footerLabel.setTextColor(Color.argb(150, 255, 255, 255));
        footerLabel.setTextSize(9.5f);
        footerLabel.setTypeface(Typeface.create(Typeface.DEFAULT, 0));
        footerLabel.setGravity(17);
        footerLabel.setIncludeFontPadding(false);
        footerLabel.setAlpha(0.72f);
        // Rounds the density-scaled 4dp and 2dp to the nearest pixel instead of using dp(). At
        // density 1.5 that gives 6px and 3px.
        int horizontalPad = (int) ((activity.getResources().getDisplayMetrics().density * 4.0f) + 0.5f);
        int verticalPad = (int) ((activity.getResources().getDisplayMetrics().density * 2.0f) + 0.5f);
        footerLabel.setPadding(horizontalPad, verticalPad, horizontalPad, verticalPad);
        footerLabel.setBackground(null);
        // Wraps its width and is centered horizontally by gravity 1, with a fixed height of 30dp.
        LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams(-2, dp(activity, 30));
        footerParams.gravity = 1;
        footerParams.topMargin = dp(activity, 14);
        root.addView(footerLabel, footerParams);

        // Configura o dialog
        ScrollView scrollView = new ScrollView(activity);
        scrollView.setFillViewport(false);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollView.addView(root);

        dialog.setContentView(scrollView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // BackKeyListener handles key events on the dialog itself.
        dialog.setOnKeyListener(new BackKeyListener(dialog, 0));
        dialog.setOnDismissListener(new DismissAction(onDismiss));
        dialog.show();

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        if (dialog.getWindow() != null) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        if (dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.dimAmount = 0.58f;
            window.setAttributes(attrs);
        }

        // Phones get 94% of the screen width and larger screens 62%, with a floor of 340dp or
        // 620dp. At 1080px and density 3, 94% is 1015px, below the 1020px floor, so 1020px is
        // used.
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        boolean isPhoneLayout;
        // If the configuration cannot be read, the phone test instead compares the pixel width
        // with 900dp.
        try {
            isPhoneLayout = activity.getResources().getConfiguration().smallestScreenWidthDp < 700;
        } catch (Exception e) {
            isPhoneLayout = screenWidth < dp(activity, 900);
        }

        int dialogWidth = (int) (screenWidth * (isPhoneLayout ? 0.94f : 0.62f));
        if (dialog.getWindow() != null) {
            int minWidth = dp(activity, isPhoneLayout ? 340 : 620);
            dialog.getWindow().setLayout(dialogWidth < minWidth ? minWidth : dialogWidth, -2);
        }

        // Posting runs SwitchRunnable on the UI thread after the current work finishes. With no
        // actions there is no cell, and nothing is posted.
        View firstRow = (View) objectRef.element;
        if (firstRow != null) {
            firstRow.post(new SwitchRunnable(objectRef, 4));
        }
    }

    /**
     * Shows the area picker: one menu button per content area plus a back button, in a dialog
     * whose width is fixed from the screen. Each area button gets its key and label, and the back
     * button uses DismissDialogAction with the dialog.
     */
    public static void showEditCategoryOrderDialog(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        final LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(1);
        linearLayout.setPadding(dp(activity, 22), dp(activity, 20), dp(activity, 22), dp(activity, 20));
        linearLayout.setBackground(createPanelBackground(activity));
        linearLayout.setClipChildren(false);
        linearLayout.setClipToPadding(false);

        TextView textView = new TextView(activity);
        textView.setText("Editar ordem das categorias");
        textView.setTextColor(-1);
        textView.setTextSize(20.0f);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        linearLayout.addView(textView);

        TextView statusHint = new TextView(activity);
        statusHint.setText("Escolha a área. A ordem e os ocultos salvam automaticamente.");
        statusHint.setTextColor(-840370945);
        statusHint.setTextSize(12.5f);
        statusHint.setPadding(0, dp(activity, 4), 0, dp(activity, 8));
        linearLayout.addView(statusHint);

        List areas = CollectionsKt.listOf(new Pair[]{
                new Pair("Canais", "live"),
                new Pair("Filmes", "movies"),
                new Pair("Séries", "series"),
                new Pair("Kids", "kids"),
                new Pair("Animes", "anime"),
                new Pair("Novelas", "novelas")
        });
        // Collects the buttons in on-screen order so their focus links can be set below; the back
        // button is added last.
        ArrayList arrayList = new ArrayList();
        Iterator it = areas.iterator();
        while (it.hasNext()) {
            Pair pair = (Pair) it.next();
            String label = (String) pair.getFirst();
            String key = (String) pair.getSecond();
            arrayList.add(addMenuButton(linearLayout, activity, label, new DialogConfirmAction(dialog, activity, key, label)));
        }
        arrayList.add(addMenuButton(linearLayout, activity, "Voltar", new DismissDialogAction(dialog, 2)));
        int size = arrayList.size();
        // Links each button to its neighbours for up and down navigation. getOrNull returns null
        // at index -1 and at size, so the first button gets no up link and the last gets no down
        // link.
        for (int i = 0; i < size; i++) {
            TextView previousButton = (TextView) CollectionsKt.getOrNull(arrayList, i - 1);
            if (previousButton != null) {
                ((TextView) arrayList.get(i)).setNextFocusUpId(previousButton.getId());
            }
            TextView nextButton = (TextView) CollectionsKt.getOrNull(arrayList, i + 1);
            if (nextButton != null) {
                ((TextView) arrayList.get(i)).setNextFocusDownId(nextButton.getId());
            }
        }

        ScrollView scrollView = new ScrollView(activity);
        scrollView.setFillViewport(false);
        scrollView.setOverScrollMode(2);
        scrollView.addView(linearLayout);

        dialog.setContentView(scrollView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(17170445);
        }
        if (dialog.getWindow() != null) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        if (dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams attrs = window.getAttributes();
            attrs.dimAmount = 0.5f;
            window.setAttributes(attrs);
        }
        if (dialog.getWindow() != null) {
            Window window2 = dialog.getWindow();
            // Uses 36% of the screen width with a 380dp floor. 1920px at density 2 gives 691px,
            // which is raised to 760px.
            int width = (int) (((float) activity.getResources().getDisplayMetrics().widthPixels) * 0.36f);
            int minWidth = dp(activity, 380);
            if (width < minWidth) {
                width = minWidth;
            }
            window2.setLayout(width, -2);
        }

        // When a first button exists, a ViewFocusRunnable with the whole button list is posted to
        // it after the dialog is shown.
        TextView firstRow = (TextView) CollectionsKt.firstOrNull(arrayList);
        if (firstRow != null) {
            firstRow.post(new ViewFocusRunnable(1, arrayList));
        }
    }

    /**
     * Rebuilds every row of the order list from arrayList, replacing whatever the container held.
     * Each row is styled by whether it is selected (its index equals intRef) and whether it is
     * hidden. Each handler gets this method's own arguments plus the row index, so all handlers
     * share one selection and one list.
     */
    public static final void populateCategoryOrderList(final ProgressBar progressBar, final LinearLayout linearLayout, final Activity activity, final Ref.IntRef intRef, final Ref.ObjectRef objectRef, final String section, final ArrayList arrayList) {
        // Hides the bar and clears the old rows first, so both the empty case and the filled case
        // start from a blank container.
        progressBar.setVisibility(8);
        linearLayout.removeAllViews();

        // With no categories, a single message is shown and intRef is left untouched.
        if (arrayList.isEmpty()) {
            TextView emptyText = new TextView(activity);
            emptyText.setText("Nenhuma categoria encontrada ainda. Atualize a lista e tente novamente.");
            emptyText.setTextColor(-571935489);
            emptyText.setTextSize(14.0f);
            emptyText.setGravity(17);
            emptyText.setPadding(dp(activity, 8), dp(activity, 20), dp(activity, 8), dp(activity, 20));
            linearLayout.addView(emptyText);
            return;
        }

        int lastIndex = arrayList.size() - 1;
        // Keeps the selection inside the list: with 5 rows, a stored 7 becomes 4 and -1 becomes 0.
        // lastIndex is at least 0 here because the list is not empty.
        intRef.element = RangesKt.coerceIn(intRef.element, 0, lastIndex >= 0 ? lastIndex : 0);
        int row = 0;
        for (Object obj : arrayList) {
            int currentRow = row + 1;
            if (row < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }

            CategoryRow item = (CategoryRow) obj;
            // The comparison uses the already clamped intRef, so exactly one row is selected.
            boolean isSelected = row == intRef.element;

            LinearLayout rowLayout = new LinearLayout(activity);
            rowLayout.setId(View.generateViewId());
            rowLayout.setOrientation(0);
            rowLayout.setGravity(16);
            rowLayout.setFocusable(true);
            rowLayout.setFocusableInTouchMode(false);
            rowLayout.setClickable(true);
            rowLayout.setPadding(dp(activity, 10), dp(activity, 6), dp(activity, 10), dp(activity, 6));

            GradientDrawable rowBg = new GradientDrawable();
            rowBg.setCornerRadius((float) dp(activity, 14));
            // The selected state wins over the hidden state for both the fill and the stroke, and
            // a selected row also gets a 2px stroke. Hidden rows get their own fill and stroke.
            rowBg.setColor(isSelected ? 859603967 : (item.hidden ? 572400944 : 858402872));
            rowBg.setStroke(isSelected ? 2 : 1, isSelected ? -12811265 : (item.hidden ? 587202559 : 872415231));
            rowLayout.setBackground(rowBg);
            rowLayout.setClipChildren(false);
            rowLayout.setClipToPadding(false);
            // A click on the row itself passes its index and every rebuild argument to
            // SelectionClickListener.
            rowLayout.setOnClickListener(new SelectionClickListener(intRef, row, arrayList, progressBar, linearLayout, activity, objectRef, section));

            TextView nameText = new TextView(activity);
            // A hidden category keeps its name with a marker appended and is drawn in a different
            // text color.
            String displayName = item.hidden ? item.name + "  • oculto" : item.name;
            nameText.setText(displayName);
            nameText.setTextColor(item.hidden ? -1996488705 : -1);
            nameText.setTextSize(14.5f);
            nameText.setTypeface(Typeface.DEFAULT_BOLD);
            nameText.setMaxLines(1);
            nameText.setEllipsize(TextUtils.TruncateAt.END);
            nameText.setGravity(16);

            // Up and down share MoveItemTask and differ only in the last argument, 1 or 0. The
            // third button's label switches between Mostrar and Ocultar according to item.hidden.
            final TextView upBtn = createSmallButton(activity, "↑", new MoveItemTask(row, arrayList, intRef, objectRef, activity, section, progressBar, linearLayout, 1));
            final TextView downBtn = createSmallButton(activity, "↓", new MoveItemTask(row, arrayList, intRef, objectRef, activity, section, progressBar, linearLayout, 0));
            TextView hideBtn = createSmallButton(activity, item.hidden ? "Mostrar" : "Ocultar", new PostLoginAction(intRef, row, objectRef, item, activity, section, arrayList, progressBar, linearLayout));

            // Moving right from the row lands on the up button, and moving left from any button
            // returns to the row, so a D-pad user can leave the buttons in one step.
            rowLayout.setNextFocusRightId(upBtn.getId());
            upBtn.setNextFocusLeftId(rowLayout.getId());
            downBtn.setNextFocusLeftId(rowLayout.getId());
            hideBtn.setNextFocusLeftId(rowLayout.getId());

            rowLayout.addView(nameText, new LinearLayout.LayoutParams(0, dp(activity, 44), 1.0f));

            // The arrow buttons are 44dp wide and the text button 82dp; the name takes the
            // remaining width through weight 1.
            LinearLayout.LayoutParams upParams = new LinearLayout.LayoutParams(dp(activity, 44), dp(activity, 38));
            upParams.setMarginStart(dp(activity, 6));
            rowLayout.addView(upBtn, upParams);

            LinearLayout.LayoutParams downParams = new LinearLayout.LayoutParams(dp(activity, 44), dp(activity, 38));
            downParams.setMarginStart(dp(activity, 6));
            rowLayout.addView(downBtn, downParams);

            LinearLayout.LayoutParams hideParams = new LinearLayout.LayoutParams(dp(activity, 82), dp(activity, 38));
            hideParams.setMarginStart(dp(activity, 6));
            rowLayout.addView(hideBtn, hideParams);

            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
            rowParams.topMargin = dp(activity, 6);
            linearLayout.addView(rowLayout, rowParams);

            // Only the selected row posts a DispatchRunnable with its three buttons and the row.
            // It runs on the UI thread after this rebuild returns.
            if (row == intRef.element) {
                rowLayout.post(new DispatchRunnable(objectRef, upBtn, downBtn, hideBtn, rowLayout, 0));
            }

            row = currentRow;
        }
    }

    /**
     * Rebuilds the schedule list from the database. Each scheduled EPG entry gets one row with the
     * channel logo, the channel name, the title, the start time and a delete button. A failing
     * query is treated as having no schedules.
     */
    public static final void populateScheduleList(LinearLayout linearLayout, CatalogDatabase catalogDatabase, LocalizedActivity activity) {
        linearLayout.removeAllViews();

        List schedules;
        try {
            schedules = catalogDatabase.getScheduledEpgEntries();
        } catch (Exception ignored) {
            schedules = EmptyList.INSTANCE;
        }

        if (schedules.isEmpty()) {
            TextView emptyText = new TextView(activity);
            emptyText.setText("Nenhum agendamento ativo.");
            emptyText.setTextColor(-571935489);
            emptyText.setTextSize(14.0f);
            emptyText.setGravity(17);
            emptyText.setPadding(dp(activity, 8), dp(activity, 22), dp(activity, 8), dp(activity, 22));
            linearLayout.addView(emptyText);
            return;
        }

        // Each row holds a 48dp logo, text that takes the remaining width and an 82dp delete
        // button.
        for (EpgSchedule schedule : (List<EpgSchedule>) schedules) {
            LinearLayout rowLayout = new LinearLayout(activity);
            rowLayout.setOrientation(0);
            rowLayout.setGravity(16);
            rowLayout.setPadding(dp(activity, 10), dp(activity, 8), dp(activity, 10), dp(activity, 8));

            GradientDrawable rowBg = new GradientDrawable();
            rowBg.setCornerRadius((float) dp(activity, 18));
            rowBg.setColor(858402872);
            rowBg.setStroke(1, 1442840575);
            rowLayout.setBackground(rowBg);

            SafeImageView logoImage = new SafeImageView(activity);
            logoImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A blank logo skips Glide and uses the fallback resource directly. Any exception
            // during the check or the load also ends on that resource.
            try {
                if (!StringsKt.isBlank(schedule.channelLogo)) {
                    Glide.with(activity)
                            .load(schedule.channelLogo)
                            .placeholder(2131231277)
                            .error(2131231277)
                            .into(logoImage);
                } else {
                    logoImage.setImageResource(2131231277);
                }
            } catch (Exception e) {
                logoImage.setImageResource(2131231277);
            }

            TextView infoText = new TextView(activity);
            String formattedStart = "";
            // start is read as milliseconds since the epoch and shown in the device locale as
            // day/month/year hour:minute. If formatting fails, the time is left empty.
            try {
                formattedStart = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date(schedule.start));
            } catch (Exception ignored) { }

            infoText.setText(new StringBuilder().append(schedule.channelName).append("\n")
                    .append(schedule.title)
                    .append("\nInicia: ")
                    .append(formattedStart)
                    .toString());
            infoText.setTextColor(-1);
            infoText.setTextSize(13.5f);
            infoText.setMaxLines(3);
            infoText.setEllipsize(TextUtils.TruncateAt.END);

            // DeferredAction3 receives the database, the schedule, the activity and this
            // container, which are the arguments this method takes to rebuild the list.
            TextView deleteBtn = createSmallButton(activity, "Excluir", new DeferredAction3(catalogDatabase, schedule, activity, linearLayout, 0));

            rowLayout.addView(logoImage, new LinearLayout.LayoutParams(dp(activity, 48), dp(activity, 48)));

            LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(0, -2, 1.0f);
            infoParams.setMarginStart(dp(activity, 10));
            rowLayout.addView(infoText, infoParams);

            LinearLayout.LayoutParams deleteParams = new LinearLayout.LayoutParams(dp(activity, 82), dp(activity, 38));
            deleteParams.setMarginStart(dp(activity, 8));
            rowLayout.addView(deleteBtn, deleteParams);

            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(-1, -2);
            rowParams.topMargin = dp(activity, 7);
            linearLayout.addView(rowLayout, rowParams);
        }
    }

    /**
     * A compact row button. Labels of up to 2 characters, such as the arrows, get 18sp; longer
     * ones, such as "Excluir", get 11.5sp. Otherwise it is styled like createDialogButton.
     */
    public static TextView createSmallButton(Activity activity, String label, final Function0 action) {
        TextView view = new TextView(activity);
        view.setId(View.generateViewId());
        view.setText(label);
        view.setTextColor(-1);
        view.setTextSize(label.length() > 2 ? 11.5f : 18.0f);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        view.setGravity(17);
        view.setFocusable(true);
        view.setClickable(true);
        view.setIncludeFontPadding(false);
        view.setBackground(createButtonBackground(activity));
        view.setOnClickListener(new SwitchClickListener(action, 6));
        view.setOnFocusChangeListener(new FocusHighlightListener2(activity, 1));
        return view;
    }

    /**
     * Shows a multiple-choice list of categories for contentType, with the currently blocked ones
     * checked. "movie" and "series" pick their own sources, and any other value uses the live
     * categories.
     */
    private final void showAdultCategoryBlockDialog(final Activity activity, final SharedPreferences sharedPreferences, final String contentType) {
        final CatalogDatabase catalogDatabase = new CatalogDatabase(activity);
        List categories;
        try {
            Iterable source;
            if (Intrinsics.areEqual(contentType, "movie")) {
                source = catalogDatabase.listMovieCategories();
            } else if (Intrinsics.areEqual(contentType, "series")) {
                source = catalogDatabase.mergeCategories();
            } else {
                source = catalogDatabase.getOrderedLiveCategories();
            }
            // Categories are deduplicated through a set and then sorted with FileSortComparator.
            // Any database error gives an empty list, and so an empty dialog.
            categories = CollectionsKt.sortedWith((Iterable) CollectionsKt.toList(CollectionsKt.toMutableSet(source)), new FileSortComparator(15));
        } catch (Exception e) {
            categories = EmptyList.INSTANCE;
        }

        // The key is built by MiscUtils.concat3 from "blocked_", contentType and "_cats". The
        // stored set is copied because Android forbids changing the set that getStringSet returns.
        // A null result falls back to an empty LinkedHashSet.
        Set<String> savedBlocked = sharedPreferences.getStringSet(MiscUtils.concat3("blocked_", contentType, "_cats"), EmptySet.INSTANCE);
        final Set blockedSet = savedBlocked != null ? CollectionsKt.toMutableSet(savedBlocked) : new LinkedHashSet<>();
        final String[] categoryArray = (String[]) ((Collection) categories).toArray(new String[0]);

        final ListView listView = new ListView(activity);
        listView.setDividerHeight(1);
        // Choice mode 2 allows several checked rows. Checks are seeded from blockedSet by position
        // in categoryArray, so the adapter array and the checks must stay in the same order.
        listView.setChoiceMode(2);
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_multiple_choice, categoryArray));

        for (int i = 0; i < categoryArray.length; i++) {
            listView.setItemChecked(i, blockedSet.contains(categoryArray[i]));
        }
        // The click listener receives the category array, the list view and the mutable blocked
        // set.
        listView.setOnItemClickListener(new CheckedItemListener(categoryArray, listView, blockedSet));

        String title = Intrinsics.areEqual(contentType, "movie") ? "Filmes" : Intrinsics.areEqual(contentType, "series") ? "Séries" : "Canais";
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title);

        FrameLayout frameLayout = new FrameLayout(activity);
        frameLayout.setPadding(dp(activity, 12), dp(activity, 12), dp(activity, 12), 0);
        frameLayout.addView(listView);
        // Cancel has no listener and only closes the dialog. Salvar passes the preferences, the
        // type, the blocked set and the activity to DialogClickHandler.
        builder.setView(frameLayout)
                .setPositiveButton("Salvar", new DialogClickHandler(sharedPreferences, contentType, blockedSet, activity, 2))
                .setNegativeButton("Cancelar", null)
                .show();
    }
}
