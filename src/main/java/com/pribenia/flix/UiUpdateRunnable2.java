/*
 * Finishes background work on the UI side: each run applies the variant's payload to its target,
 * updates views and fields, and in several variants schedules follow-up work. Variant 0 leaves a
 * blocked-device screen once the account is clear, choosing home or login by whether the local
 * user table has a row. Variant 1 applies a cached category index and may queue a refresh job.
 * Variant 2 turns a trial result into a status message, and variant 4 reports a rename outcome.
 * Variant 3 and the default restore grid focus and queue a delayed catalog task. Every branch
 * touches views, which Android requires on the main thread.
 */
package com.pribenia.flix;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import db.ConfigProvider;
import kotlin.Result;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

/**
 * Runnable whose variant decides what target and payload are. Variant 0 uses a
 * DeviceBlockedActivity with an Account. Variant 1 uses a CacheResult with a KidsContentActivity,
 * with target and payload swapped in role. Variant 2 uses a LoginActivity with a LoginResult, 3 a
 * Premium4UnifiedActivity with a Section, and 4 a RecordingPlayerActivity with a File. Any other
 * value uses a VxCorePanelActivity with a MainSection. The meaning of flag also differs per
 * variant.
 */
public final class UiUpdateRunnable2 implements Runnable {

    /**
     * Any value other than 0 to 4 takes the VxCorePanelActivity branch.
     */
    public final int variant;
    public final Object target;
    public final Object payload;
    /**
     * Meaning depends on the variant. In 0 it appends a maintenance note when the account is
     * missing or blocked. In 1, true skips the follow-up job, and in 2 it marks an automatic trial
     * start. In 3 and the default it allows a pending focus request to be applied, and in 4 it
     * separates a successful rename from a failed one.
     */
    public final boolean flag;

    /**
     * General form, taking variant, target, payload and flag in that order.
     */
    public UiUpdateRunnable2(int i, Object obj, Object obj2, boolean z) {
        this.variant = i;
        this.target = obj;
        this.payload = obj2;
        this.flag = z;
    }

    /**
     * Fixes variant 3. The flag and section arrive in the opposite order to the general
     * constructor.
     */
    public UiUpdateRunnable2(Premium4UnifiedActivity premium4UnifiedActivity, boolean z, Section xtreamCategory) {
        this.variant = 3;
        this.target = premium4UnifiedActivity;
        this.flag = z;
        this.payload = xtreamCategory;
    }

    /**
     * Flag comes first and variant last, with the target typed as LocalizedActivity.
     */
    public UiUpdateRunnable2(boolean z, LocalizedActivity loginActivity, Object obj, int i) {
        this.variant = i;
        this.flag = z;
        this.target = loginActivity;
        this.payload = obj;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            case 0: {
                DeviceBlockedActivity deviceBlockedActivity = (DeviceBlockedActivity) this.target;
                // Reset on every path before the account is examined, including the early returns
                // below.
                deviceBlockedActivity.checkStarted = false;
                Account account = (Account) this.payload;
                // A null account counts the same as a blocked one: the screen stays, and the
                // maintenance note is appended to tvBlockedInfo only when flag is true.
                if (account == null || account.blocked) {
                    if (this.flag) {
                        ((TextView) deviceBlockedActivity.findViewById(R.id.tvBlockedInfo)).append("\n\nA manutenção ainda está ativa.");
                        return;
                    }
                    return;
                }
                // Go to the home screen when a user is stored locally, otherwise to login
                Object hasUser;
                try {
                    // The cursor is closed through closeFinally on both the normal and the
                    // throwing path. Any failure opening the database or running the query falls
                    // into the outer catch.
                    SQLiteOpenHelper openHelper = ConfigProvider.getUserDatabase(deviceBlockedActivity.getApplicationContext());
                    Cursor cursor = openHelper.getReadableDatabase().rawQuery("SELECT 1 FROM user LIMIT 1", null);
                    boolean moveToFirst;
                    try {
                        moveToFirst = cursor.moveToFirst();
                    } catch (Throwable th) {
                        CloseableKt.closeFinally(cursor, th);
                        throw th;
                    }
                    CloseableKt.closeFinally(cursor, null);
                    hasUser = moveToFirst;
                } catch (Throwable th2) {
                    hasUser = ResultKt.createFailure(th2);
                }
                // A failed lookup counts as no stored user, so a database error sends the device
                // to LoginActivity instead of propagating.
                if (hasUser instanceof Result.Failure) {
                    hasUser = Boolean.FALSE;
                }
                deviceBlockedActivity.startActivity(new Intent(deviceBlockedActivity, ((Boolean) hasUser).booleanValue() ? HomeActivity.class : LoginActivity.class).addFlags(268468224));
                // finish follows startActivity so this screen is closed once the next activity has
                // been started.
                deviceBlockedActivity.finish();
                return;
            }
            case 1: {
                CacheResult cacheResult = (CacheResult) this.target;
                KidsContentActivity allContentActivity = (KidsContentActivity) this.payload;
                boolean zShowLoading = this.flag;
                // A non-null cache replaces all three in-memory tables (clear, then add), so no
                // entries from an earlier load survive, and cacheLoaded is set.
                if (cacheResult != null) {
                    allContentActivity.categoryNames.clear();
                    allContentActivity.categoryNames.addAll(cacheResult.categories);
                    allContentActivity.categoryCounts.clear();
                    allContentActivity.categoryCounts.putAll(cacheResult.counts);
                    allContentActivity.cachedByCategory.clear();
                    allContentActivity.cachedByCategory.putAll(cacheResult.itemIndex);
                    allContentActivity.cacheLoaded = true;
                    allContentActivity.rebuildCategoryLabels();
                    BaseAdapter baseAdapter = allContentActivity.categoryAdapter;
                    if (baseAdapter == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("categoriasAdapter");
                        throw null;
                    }
                    baseAdapter.notifyDataSetChanged();
                    List list0 = (List) cacheResult.itemIndex.get("Todos");
                    List listD0 = list0 != null ? CollectionsKt.take(list0, allContentActivity.pageSize) : CollectionsKt.take(CollectionsKt.flatten(cacheResult.itemIndex.values()), allContentActivity.pageSize);
                    Integer num = (Integer) cacheResult.counts.get("Todos");
                    allContentActivity.totalCount = num != null ? num.intValue() : listD0.size();
                    allContentActivity.showPagedItems(listD0, allContentActivity.totalCount, PagingMode.TODOS_PAGED);
                    TextView textView0 = allContentActivity.statusText;
                    if (textView0 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("txtStatus");
                        throw null;
                    }
                    // With flag true the status is cleared and the run ends. With flag false the
                    // updating message is shown and BackgroundJob(activity, true, 3) is queued on
                    // the executor.
                    textView0.setText(zShowLoading ? "" : "Atualizando catálogo...");
                    if (!zShowLoading) {
                        allContentActivity.getExecutor().execute(new BackgroundJob(allContentActivity, true, 3));
                        return;
                    }
                    return;
                }
                // Without a cache, loadAllCategories runs on this thread first, then the same job
                // type is queued with false instead of true.
                int i3 = KidsContentActivity.NO_OFFSET;
                allContentActivity.loadAllCategories();
                allContentActivity.getExecutor().execute(new BackgroundJob(allContentActivity, false, 3));
                return;
            }
            case 2: {
                boolean z = this.flag;
                LoginActivity activationGateActivity = (LoginActivity) this.target;
                LoginResult loginResult = (LoginResult) this.payload;
                // An automatic trial sets both trial flags before the UI refresh and before the
                // busy state is cleared.
                if (z) {
                    activationGateActivity.autoTrialStarted = true;
                    activationGateActivity.trialRequested = true;
                }
                int i4 = LoginActivity.ZERO;
                activationGateActivity.postUiRefresh();
                activationGateActivity.setLoginBusy(null, false);
                String message;
                // A switch on a String compares with equals, so matching is exact and
                // case-sensitive: "Blocked" falls to default. A null status throws
                // NullPointerException.
                switch (loginResult.status) {
                    case "blocked":
                        message = loginResult.message;
                        // The server's message is kept unless StringsKt.isBlank returns true for it, in
                        // which case the fixed text is used.
                        if (StringsKt.isBlank(message)) {
                            message = "Este aparelho já gerou teste grátis.";
                        }
                        break;
                    // "denied" and "forbidden" share one fixed message.
                    case "denied":
                    case "forbidden":
                        message = "Teste não autorizado para este aparelho.";
                        break;
                    case "disabled":
                        message = "Teste indisponível no momento";
                        break;
                    case "expired":
                        message = "Teste retornou vencido. Fale com seu revendedor.";
                        break;
                    case "invalid":
                        message = "Teste gerado, mas não validou no servidor.";
                        break;
                    // Any other status shows the server message, or the fixed fallback when
                    // StringsKt.isBlank returns true for it.
                    default:
                        message = loginResult.message;
                        if (StringsKt.isBlank(message)) {
                            message = "Não foi possível gerar o teste agora";
                        }
                        break;
                }
                TextView textView = activationGateActivity.statusText;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textStatus");
                    throw null;
                }
                // With flag true a suffix is added, so "Teste indisponível no momento" becomes
                // "Teste indisponível no momento. Aguardando liberação no painel.". macStatusText
                // is then cleared.
                textView.setText(z ? message.concat(". Aguardando liberação no painel.") : message);
                if (z) {
                    TextView textView2 = activationGateActivity.macStatusText;
                    if (textView2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("txtMacStatus");
                        throw null;
                    }
                    textView2.setText("");
                    return;
                }
                return;
            }
            case 3: {
                Section section = (Section) this.payload;
                int i5 = Premium4UnifiedActivity.DEFAULT_INDEX;
                Premium4UnifiedActivity premium4Hitter4RowsActivity = (Premium4UnifiedActivity) this.target;
                // The layout update runs first on every path, before focus handling and before the
                // delayed task is queued.
                premium4Hitter4RowsActivity.updateGridLayout();
                // A negative value means no row is remembered.
                int i6 = premium4Hitter4RowsActivity.lastFocusedRow;
                // Restore the remembered grid position once the grid has focus and items
                restored:
                {
                    // A restore needs a remembered position, a focused grid and a non-empty
                    // adapter. When it happens, the memory is reset to -1 so the position is used
                    // only once.
                    if (i6 >= 0) {
                        // Each gridCatalog read here throws UninitializedPropertyAccessException
                        // while the field is null, and run does not catch it.
                        GridView gridView = premium4Hitter4RowsActivity.gridCatalog;
                        if (gridView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                            throw null;
                        }
                        if (gridView.hasFocus()) {
                            GridView gridView2 = premium4Hitter4RowsActivity.gridCatalog;
                            if (gridView2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                                throw null;
                            }
                            Adapter adapter = gridView2.getAdapter();
                            if ((adapter != null ? adapter.getCount() : 0) > 0) {
                                premium4Hitter4RowsActivity.lastFocusedRow = -1;
                                GridView gridView3 = premium4Hitter4RowsActivity.gridCatalog;
                                if (gridView3 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                                    throw null;
                                }
                                Adapter adapter2 = gridView3.getAdapter();
                                // Clamps the position to the adapter's range: a remembered 12 with
                                // 8 items selects 7. The adapter is read again, and if it is now
                                // null a count of 1 stands in, giving 0.
                                int iO = RangesKt.coerceIn(i6, 0, (adapter2 != null ? adapter2.getCount() : 1) - 1);
                                GridView gridView4 = premium4Hitter4RowsActivity.gridCatalog;
                                if (gridView4 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                                    throw null;
                                }
                                gridView4.setSelection(iO);
                                premium4Hitter4RowsActivity.updateFocusedPosition(iO);
                                premium4Hitter4RowsActivity.onPositionRestored(iO);
                                break restored;
                            }
                        }
                    }
                    // When no restore happens, a pending focus request is used only if flag is
                    // true. Its marker is cleared before applyPendingFocus runs.
                    if (this.flag && premium4Hitter4RowsActivity.focusRequestPending) {
                        premium4Hitter4RowsActivity.focusRequestPending = false;
                        premium4Hitter4RowsActivity.applyPendingFocus();
                    } else {
                        // The fallback reports -1 when the grid lacks focus; otherwise it reports
                        // the selected position, with a negative selection mapped to 0.
                        int position = -1;
                        GridView gridView5 = premium4Hitter4RowsActivity.gridCatalog;
                        if (gridView5 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                            throw null;
                        }
                        if (gridView5.hasFocus()) {
                            GridView gridView6 = premium4Hitter4RowsActivity.gridCatalog;
                            if (gridView6 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                                throw null;
                            }
                            int selectedItemPosition = gridView6.getSelectedItemPosition();
                            position = selectedItemPosition >= 0 ? selectedItemPosition : 0;
                        }
                        premium4Hitter4RowsActivity.updateFocusedPosition(position);
                    }
                }
                GridView gridView11 = premium4Hitter4RowsActivity.gridCatalog;
                if (gridView11 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                    throw null;
                }
                // After 90 ms a CatalogLoadTask runs with the section. This happens on every path
                // through this case, including after a restore.
                gridView11.postDelayed(new CatalogLoadTask(premium4Hitter4RowsActivity, section, 0), 90L);
                return;
            }
            case 4: {
                boolean z3 = this.flag;
                RecordingPlayerActivity recordingPlayerActivity = (RecordingPlayerActivity) this.target;
                // On success the new File and its absolute path replace the stored ones before the
                // info is redrawn. On failure the stored file is left unchanged.
                if (z3) {
                    File file = (File) this.payload;
                    recordingPlayerActivity.localFile = file;
                    recordingPlayerActivity.filePath = file.getAbsolutePath();
                    recordingPlayerActivity.showFileInfo();
                    recordingPlayerActivity.showMessage("Nome salvo ✅");
                    return;
                }
                int i6 = RecordingPlayerActivity.defaultValue;
                recordingPlayerActivity.showMessage("Falha ao renomear");
                return;
            }
            default: {
                MainSection section2 = (MainSection) this.payload;
                int i8 = VxCorePanelActivity.DEFAULT_INDEX;
                VxCorePanelActivity vxCorePanelActivity = (VxCorePanelActivity) this.target;
                vxCorePanelActivity.updateGridLayout();
                // Focus restoration runs only on a television with canAutoSelect set. Every other
                // case takes the reset path further down.
                if (vxCorePanelActivity.isTelevision() && vxCorePanelActivity.canAutoSelect) {
                    int i9 = vxCorePanelActivity.lastFocusedRow;
                    // Restore the remembered grid position once the grid has focus and items
                    restored:
                    {
                        if (i9 >= 0) {
                            GridView gridView12 = vxCorePanelActivity.gridCatalog;
                            if (gridView12 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                                throw null;
                            }
                            if (gridView12.hasFocus()) {
                                GridView gridView13 = vxCorePanelActivity.gridCatalog;
                                if (gridView13 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                                    throw null;
                                }
                                Adapter adapter3 = gridView13.getAdapter();
                                if ((adapter3 != null ? adapter3.getCount() : 0) > 0) {
                                    vxCorePanelActivity.lastFocusedRow = -1;
                                    GridView gridView14 = vxCorePanelActivity.gridCatalog;
                                    if (gridView14 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                                        throw null;
                                    }
                                    Adapter adapter4 = gridView14.getAdapter();
                                    // Same clamping as variant 3: a remembered row past the end
                                    // selects the last item.
                                    int iO2 = RangesKt.coerceIn(i9, 0, (adapter4 != null ? adapter4.getCount() : 1) - 1);
                                    GridView gridView15 = vxCorePanelActivity.gridCatalog;
                                    if (gridView15 == null) {
                                        Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                                        throw null;
                                    }
                                    gridView15.setSelection(iO2);
                                    vxCorePanelActivity.updateFocusedPosition(iO2);
                                    vxCorePanelActivity.onPositionRestored(iO2);
                                    break restored;
                                }
                            }
                        }
                        // Applies the pending focus when flag is true and a request is pending.
                        // This branch does not itself change focusRequestPending.
                        if (this.flag && vxCorePanelActivity.focusRequestPending) {
                            vxCorePanelActivity.applyPendingFocus();
                        } else {
                            int position = -1;
                            GridView gridView16 = vxCorePanelActivity.gridCatalog;
                            if (gridView16 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                                throw null;
                            }
                            if (gridView16.hasFocus()) {
                                GridView gridView17 = vxCorePanelActivity.gridCatalog;
                                if (gridView17 == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                                    throw null;
                                }
                                int selectedItemPosition = gridView17.getSelectedItemPosition();
                                position = selectedItemPosition >= 0 ? selectedItemPosition : 0;
                            }
                            vxCorePanelActivity.updateFocusedPosition(position);
                        }
                    }
                    GridView gridView20 = vxCorePanelActivity.gridCatalog;
                    if (gridView20 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                        throw null;
                    }
                    // Both paths through this case queue a CatalogFocusRunnable for the section
                    // after 90 ms.
                    gridView20.postDelayed(new CatalogFocusRunnable(0, section2, vxCorePanelActivity), 90L);
                    return;
                }
                // The reset path forgets the remembered row, any pending focus request and the
                // pending scroll index before reporting no focused item.
                vxCorePanelActivity.lastFocusedRow = -1;
                vxCorePanelActivity.focusRequestPending = false;
                vxCorePanelActivity.pendingScrollIndex = -1;
                // Grid focus is cleared only when the device is not a television. Any failure
                // doing so is ignored, including an uninitialized gridCatalog.
                if (!vxCorePanelActivity.isTelevision()) {
                    try {
                        GridView gridView23 = vxCorePanelActivity.gridCatalog;
                        if (gridView23 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                            throw null;
                        }
                        gridView23.clearFocus();
                    } catch (Exception ignored) {
                    }
                }
                // -1 reports that no grid item is focused.
                vxCorePanelActivity.updateFocusedPosition(-1);
                GridView gridView2022 = vxCorePanelActivity.gridCatalog;
                if (gridView2022 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("gridCatalog");
                    throw null;
                }
                gridView2022.postDelayed(new CatalogFocusRunnable(0, section2, vxCorePanelActivity), 90L);
                return;
            }
        }
    }
}
