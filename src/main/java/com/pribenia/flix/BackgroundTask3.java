/*
 * Packs one of many deferred actions into a single zero-argument Kotlin function. The integer kind
 * picks the branch in invoke, and the two Object slots, target and argument, carry what that
 * branch needs; they are cast back to the expected types only when invoke runs. Branches range
 * from forwarding a value to a stored callback, through preference and session resets, to blocking
 * OkHttp requests against the panel and TMDB that run on whichever thread calls invoke. Several
 * branches end by posting a follow-up runnable to an activity's handler, and kind 12 posts further
 * instances of this class (kinds 10 and 11) to show its outcome.
 */
package com.pribenia.flix;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.media3.common.MediaItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.ResultKt;
import app.ui.UiActionHandler;

public final class BackgroundTask3
        extends Lambda
        implements Function0 {

    /**
     * Primary payload whose type depends on kind: a ConfigActivity for kind 0, a FetchSnapshot for
     * kinds 2 and 3, a File for kind 10. A mismatch surfaces as a ClassCastException inside
     * invoke, not at construction.
     */
    public final Object target;

    /**
     * Secondary payload, also typed per kind: the MAC string for kind 0, a Context for kinds 7 and
     * 13, a Dialog for kind 8 and the default branch. Check the case before reusing a constructor,
     * because the constructors fill target and argument in different orders.
     */
    public final Object argument;

    /**
     * Selects the branch of invoke. Values 0 through 22 have their own case, and any other value
     * falls to the default branch, which dismisses a dialog and focuses a button.
     */
    public final int kind;

    /**
     * The first parameter goes to argument and the second to target. Kind 12 relies on this when
     * it builds new BackgroundTask3(activity, image, 10): the activity lands in argument and the
     * file in target, where case 10 reads them.
     */
    public BackgroundTask3(
            Object argument,
            Object target,
            int kind
    ) {
        // Arity 0 for the Kotlin Lambda base, matching Function0 and the parameterless invoke.
        super(0);

        this.target = target;
        this.argument = argument;
        this.kind = kind;
    }

    /**
     * Kind-first shape with the activity in target and the text in argument. Kind 12 uses it to
     * build a kind 11 task, which reads the activity from target and the toast message from
     * argument.
     */
    public BackgroundTask3(
            int kind,
            LocalizedActivity activity,
            String text
    ) {
        super(0);

        this.kind = kind;
        this.target = activity;
        this.argument = text;
    }

    /**
     * Fixes kind 13, the reset sequence. The Context goes in argument and the callback in target;
     * the callback runs after every reset step.
     */
    public BackgroundTask3(
            Context context,
            Function0 callback
    ) {
        super(0);

        this.kind = 13;
        this.argument = context;
        this.target = callback;
    }

    /**
     * Fixes kind 4, whose branch passes the EpgEntry in target to the callback in argument.
     */
    public BackgroundTask3(
            Function1 callback,
            EpgEntry epg
    ) {
        super(0);
        this.kind = 4;

        this.target = epg;
        this.argument = callback;
    }

    /**
     * Fixes kind 5, whose branch passes the list to the callback unchanged.
     */
    public BackgroundTask3(
            Function1 callback,
            List favorites
    ) {
        super(0);
        this.kind = 5;

        this.target = favorites;
        this.argument = callback;
    }

    // kind selects which deferred action this task runs
    @Override
    public final Object invoke() {

        switch (kind) {
            case 0: {
                // Kind 0 posts the MAC as a form field to the panel's user lookup URL. When the
                // JSON reply has status "ok", it shows the reply's expiry on the activity's
                // validity label.
                ConfigActivity activity =
                        (ConfigActivity) target;

                try {
                    String mac =
                            (String) argument;

                    FormBody.Builder formBuilder =
                            new FormBody.Builder();

                    formBuilder.add(
                            "mac",
                            mac
                    );

                    FormBody formBody =
                            formBuilder.build();

                    Request.Builder requestBuilder =
                            new Request.Builder();

                    // The panel URL is built before the request. A failure while building it is
                    // swallowed by the catch at the end of this case, like every later step.
                    String url =
                            ServerSessionManager.buildVxPanelUrl(
                                    VxEndpointRuntime.NativeConfig
                                            .getFile(
                                                    5,
                                                    "get_usuario.php"
                                            )
                            );

                    requestBuilder.url(url);

                    requestBuilder.method(
                            "POST",
                            formBody
                    );

                    Request request =
                            requestBuilder.build();

                    // The client comes from the activity's Lazy holder, so the first call here may
                    // be the one that creates it.
                    OkHttpClient client =
                            activity.getHttpClient().getValue();

                    Call call =
                            client.newCall(request);

                    // execute blocks until the reply arrives, so this kind must run off the main
                    // thread; Android rejects network calls made there.
                    Response response =
                            call.execute();

                    // Starts empty so that a missing body falls into the blank check below and
                    // skips JSON parsing.
                    String responseBody = "";

                    ResponseBody body =
                            response.body();

                    if (body != null) {
                        String string = body.string();
                        if (string != null) {
                            responseBody = string;
                        }
                    }

                    // body.string() has already read the whole body, so the response can be closed
                    // before the reply is parsed.
                    response.close();

                    // new JSONObject("") would throw, so a blank reply is skipped outright and the
                    // label keeps its old text.
                    if (!StringsKt.isBlank(responseBody)) {
                        JSONObject json =
                                new JSONObject(
                                        responseBody
                                );

                        String status =
                                json.optString(
                                        "status"
                                );

                        if (Intrinsics.areEqual(
                                status,
                                "ok"
                        )) {

                            // A missing vencimento key yields "-", so the label then reads
                            // "Validade: -" instead of being left blank.
                            String vencimento =
                                    json.optString(
                                            "vencimento",
                                            "-"
                                    );

                            String vencimentoFormatado =
                                    StringsKt.trim(vencimento)
                                            .toString();

                            // The label is a view, so the update is handed to the UI thread. The
                            // trimmed value is captured in an effectively final local for the
                            // lambda.
                            activity.runOnUiThread(
                                    () -> activity.validityLabel.setText("Validade: " + vencimentoFormatado)
                            );
                        }
                    }

                } catch (Exception ignored) {
                }
                // Any network, HTTP or JSON failure ends here without a message and leaves the
                // label unchanged.
                return Unit.INSTANCE;
            }

            // Kind 1 selects the carried category on the ClassificacaoActivity held in argument,
            // with false as the second selectSection parameter.
            case 1: {
                SportsCategory cat =
                        (SportsCategory) this.target;

                int i =
                        ClassificacaoActivity.DEFAULT_INDEX;

                ((ClassificacaoActivity) this.argument)
                        .selectSection(
                                cat,
                                false
                        );

                return Unit.INSTANCE;
            }

            case 2: {
                // Kind 2 hands the same FetchSnapshot to every listener, in list order. An
                // exception from one listener stops the loop and skips the listeners after it.
                Iterator<Function1> it =
                        ((List<Function1>) this.argument)
                                .iterator();

                while (it.hasNext()) {
                    Function1 item =
                            it.next();

                    item.invoke(
                            (FetchSnapshot) this.target
                    );
                }

                return Unit.INSTANCE;
            }

            // Kind 3 is the single-listener form of kind 2.
            case 3: {
                Function1 item =
                        (Function1) this.argument;

                item.invoke(
                        (FetchSnapshot) this.target
                );

                return Unit.INSTANCE;
            }

            // Kinds 4 and 5 deliver the stored EpgEntry or List to the callback set by their
            // dedicated constructors.
            case 4: {
                Function1 callback =
                        (Function1) this.argument;

                callback.invoke(
                        (EpgEntry) this.target
                );

                return Unit.INSTANCE;
            }

            case 5: {
                Function1 callback =
                        (Function1) this.argument;

                callback.invoke(
                        (List) this.target
                );

                return Unit.INSTANCE;
            }

            // Kind 6 forwards the ProviderConfig to the listener stored on the CatalogAdapter.
            case 6: {
                ui.CatalogAdapter holder =
                        (ui.CatalogAdapter) this.argument;

                holder.listener
                        .invoke(
                                (ProviderConfig) this.target
                        );

                return Unit.INSTANCE;
            }

            // Kind 7 does the work of a broadcast held open by a PendingResult. It refreshes the
            // football cards with a new CatalogDatabase on the application context. Whatever that
            // load does, it then schedules the next refresh and finishes the pending result.
            case 7: {
                BroadcastReceiver.PendingResult pendingResult =
                        (BroadcastReceiver.PendingResult) this.target;

                Context context =
                        (Context) this.argument;

                try {
                    Context appContext =
                            context.getApplicationContext();

                    FlixUtils.loadFootballCards(
                            appContext,
                            new CatalogDatabase(appContext),
                            false
                    );

                } catch (Exception ignored) {

                } finally {
                    // Rescheduling sits in finally so that a failed load still schedules the next
                    // run. Its own try keeps a scheduling failure from skipping finish.
                    try {
                        FlixUtils.scheduleFootballRefreshInOneHour(
                                context
                        );
                    } catch (Exception ignored) {
                    }

                    // finish releases the broadcast that goAsync kept alive. It runs last, after
                    // both the load and the reschedule, whatever either of them threw.
                    pendingResult.finish();
                }

                return Unit.INSTANCE;
            }

            // Kind 8 dismisses the current dialog before opening the category-order dialog, so the
            // new dialog replaces the old one.
            case 8: {
                Dialog dialog =
                        (Dialog) this.argument;

                dialog.dismiss();

                Activity activity =
                        (Activity) this.target;

                SettingsDialogs
                        .showEditCategoryOrderDialog(
                                activity
                        );

                return Unit.INSTANCE;
            }

            // Kind 9 relabels the quality button from preferences, checking two key names for each
            // level. The button is read from the ref's element.
            case 9: {
                Ref.ObjectRef ref =
                        (Ref.ObjectRef) this.argument;

                Object obj =
                        ref.element;

                TextView btnQuality =
                        (TextView) obj;

                SharedPreferences prefs =
                        (SharedPreferences) this.target;

                // Fallback for when no branch below matches, so the label always gets a value.
                String qualidade = "HD";

                // FHD wins if either FHD key is true, whatever the other keys hold.
                if (prefs.getBoolean("q_fhd", false) ||
                        prefs.getBoolean("quality_fhd", false)) {

                    qualidade = "FHD";

                } else if (
                        prefs.getBoolean("q_hd", true) ||
                                prefs.getBoolean("quality_hd", true)
                ) {

                    // q_hd and quality_hd default to true, so this branch is taken unless both are
                    // stored as false.
                    qualidade = "HD";

                } else if (
                        prefs.getBoolean("q_sd", false) ||
                                prefs.getBoolean("quality_sd", false)
                ) {

                    // Example: q_fhd, quality_fhd, q_hd and quality_hd all stored false with q_sd
                    // true gives "Qualidade: SD". If all six keys are false, no branch matches and
                    // the initial HD stays.
                    qualidade = "SD";
                }

                btnQuality.setText(
                        "Qualidade: " + qualidade
                );

                return Unit.INSTANCE;
            }

            // Kind 10 shows a local image file as the circular avatar on the settings screen. Kind
            // 12 posts it once the picked photo has been compressed.
            case 10: {
                GoogleTvSettingsActivity activity =
                        (GoogleTvSettingsActivity) this.argument;

                ImageView avatarView =
                        activity.avatarView;

                // The avatar view may not exist on this screen; in that case nothing is shown.
                if (avatarView == null) {
                    return Unit.INSTANCE;
                }

                File tempFile =
                        (File) this.target;

                try {

                    // Removes any color filter so the photo shows in its own colors, and sets an
                    // inset of dp(3) on every side.
                    avatarView.setColorFilter(null);

                    avatarView.setPadding(
                            activity.dp(3),
                            activity.dp(3),
                            activity.dp(3),
                            activity.dp(3)
                    );

                    // Glide loads the file asynchronously and crops it to a circle before binding
                    // it to the view.
                    RequestBuilder request =
                            Glide.with(activity)
                                    .load(tempFile);

                    ((RequestBuilder)
                            request.circleCrop())
                            .into(avatarView);

                } catch (Throwable error) {
                    // Errors are wrapped in a Result that is not used, so failures are swallowed
                    // and the view keeps whatever it showed.
                    ResultKt.createFailure(error);
                }

                return Unit.INSTANCE;
            }

            // Kind 11 shows the outcome message as a long toast. On the profile section it also
            // calls resetAvatar, but only when the avatar view exists.
            case 11: {
                GoogleTvSettingsActivity activity =
                        (GoogleTvSettingsActivity) this.target;

                String message =
                        (String) this.argument;

                Toast.makeText(
                        activity,
                        message,
                        Toast.LENGTH_LONG
                ).show();

                if (Intrinsics.areEqual(
                        activity.currentSection,
                        "profile"
                )) {
                    ImageView avatarView =
                            activity.avatarView;

                    if (avatarView != null) {
                        activity.resetAvatar(
                                avatarView
                        );
                    }
                }

                return Unit.INSTANCE;
            }

            // Kind 12 runs the whole profile photo upload. It compresses the picked image, posts a
            // preview, submits the photo with the stored profile, and reports the result through a
            // kind 11 task. Every UI step goes through postSafely; none touches views here.
            case 12: {
                GoogleTvSettingsActivity activity =
                        (GoogleTvSettingsActivity) this.argument;

                Uri imageUri =
                        (Uri) this.target;

                // Declared outside the try so the finally block can delete the compressed file.
                File image = null;

                try {

                    image =
                            FlixUtils.compressProfileImage(
                                    activity.getApplicationContext(),
                                    imageUri
                            );

                    // A null result means compression produced no file. A SettingsAction is posted
                    // and the method returns, and finally then sees image still null.
                    if (image == null) {

                        GoogleTvSettingsActivity.postSafely(
                                activity,
                                new SettingsAction(
                                        activity,
                                        16
                                )
                        );

                        return Unit.INSTANCE;
                    }

                    // The preview is posted before the blocking upload starts.
                    GoogleTvSettingsActivity.postSafely(
                            activity,
                            new BackgroundTask3(
                                    activity,
                                    image,
                                    10
                            )
                    );

                    Map<String, String> profile =
                            activity.loadProfileData();

                    // The MAC comes from the stored profile's "mac" entry. When that entry is
                    // missing or blank, getMacAddress supplies it; a stored value of "  " also
                    // falls back, because isBlank treats whitespace as blank.
                    String mac = "";

                    if (profile != null) {
                        String value =
                                profile.get("mac");

                        if (value != null) {
                            mac = value;
                        }
                    }

                    if (StringsKt.isBlank(mac)) {
                        mac =
                                activity.getMacAddress();
                    }

                    Object lock =
                            ProfileSyncManager.LOCK;

                    // Name and WhatsApp come from the same profile map and are null when there is
                    // no profile. The final false is passed through unchanged as the last
                    // submitProfileUpdate parameter.
                    Object sent =
                            ProfileSyncManager
                                    .submitProfileUpdate(
                                            activity.getApplicationContext(),
                                            mac,
                                            profile != null
                                                    ? profile.get("nome_cliente")
                                                    : null,
                                            profile != null
                                                    ? profile.get("whatsapp")
                                                    : null,
                                            image,
                                            false
                                    );

                    String message;

                    // A non-null return counts as sent. Null makes the message end with the last
                    // error stored for this MAC under prefKey("last_error", mac), or with nothing
                    // when none is stored.
                    if (sent != null) {

                        message =
                                "Foto sincronizada na TV, celular e painel";

                    } else {

                        SharedPreferences prefs =
                                ProfileSyncManager.getPrefs(
                                        activity.getApplicationContext()
                                );

                        String error =
                                prefs.getString(
                                        ProfileSyncManager.prefKey(
                                                "last_error",
                                                mac
                                        ),
                                        ""
                                );

                        message =
                                "Falha ao enviar. A sincronização será tentada novamente: " +
                                        (error != null ? error : "");
                    }

                    // Built with the kind-first constructor, so the activity lands in target and
                    // the message in argument, which is the layout case 11 reads.
                    GoogleTvSettingsActivity.postSafely(
                            activity,
                            new BackgroundTask3(
                                    11,
                                    activity,
                                    message
                            )
                    );

                } catch (Throwable error) {

                    // Any Throwable from compression, profile loading or the upload posts a
                    // SettingsAction instead of the message task.
                    GoogleTvSettingsActivity.postSafely(
                            activity,
                            new SettingsAction(
                                    activity,
                                    17
                            )
                    );

                } finally {
                    // The compressed file is removed on every path once it exists, and errors
                    // while deleting it are swallowed.
                    if (image != null) {
                        try {
                            image.delete();
                        } catch (Throwable cleanupError) {
                            ResultKt.createFailure(cleanupError);
                        }
                    }
                }

                return Unit.INSTANCE;
            }

            // Kind 13 resets the session. It releases players, clears the stored client, the
            // multi_server and panel_branding preferences, the saved credentials and the profile
            // cache, then clears SearchHelper.current and runs the callback. Each step has its own
            // try, so a failure in one never stops the steps after it.
            case 13: {
                try {
                    PlayerManager playerManager =
                            PlayerManager.INSTANCE;

                    PlayerManager.releaseAll();

                } catch (Throwable ignored) {
                }

                try {
                    db.ConfigProvider.getUserDatabase((Context) this.argument).clearClient();

                } catch (Throwable ignored) {
                }

                try {
                    Context context =
                            (Context) this.argument;

                    SharedPreferences prefs =
                            context.getApplicationContext()
                                    .getSharedPreferences(
                                            "multi_server",
                                            Context.MODE_PRIVATE
                                    );

                    // apply writes the cleared file in the background, so the callback can run
                    // before the change reaches disk, although in-memory reads already see it
                    // empty.
                    prefs.edit()
                            .clear()
                            .apply();

                } catch (Throwable ignored) {
                }

                try {
                    ServerSessionManager
                            .clearCredentials(
                                    (Context) this.argument
                            );
                } catch (Throwable ignored) {
                }

                try {
                    ((Context) this.argument)
                            .getSharedPreferences(
                                    "panel_branding",
                                    Context.MODE_PRIVATE
                            )
                            .edit()
                            .clear()
                            .apply();
                } catch (Throwable ignored) {
                }

                try {
                    Object lock =
                            ProfileSyncManager.LOCK;

                    ProfileSyncManager
                            .clearProfileCache(
                                    (Context) this.argument
                            );
                } catch (Throwable ignored) {
                }

                // Clearing the search state is the last reset step. The callback that follows sits
                // outside any try, so it runs only after all steps, and its exceptions reach the
                // caller of invoke.
                try {
                    SearchHelper.current = null;

                } catch (Throwable ignored) {
                }

                ((Function0) this.target)
                        .invoke();

                return Unit.INSTANCE;
            }

            // Kind 14 starts loading a backdrop image into the movie details screen, guarded by
            // the activity's loadingFlag.
            case 14: {
                MovieDetailsActivity activity =
                        (MovieDetailsActivity) this.target;

                String rawBackdropUrl =
                        (String) this.argument;

                int version =
                        MovieDetailsActivity.DEFAULT_OFFSET;

                String backdropUrl =
                        StringsKt.trim(
                                rawBackdropUrl
                        ).toString();

                // The URL is trimmed first, so "  " counts as blank. A set loadingFlag makes this
                // call do nothing.
                if (StringsKt.isBlank(backdropUrl) ||
                        activity.loadingFlag) {

                    return Unit.INSTANCE;
                }

                // The flag is set before any view work and is cleared only in the catch below.
                // After a load starts, later calls of this kind return at the check above until
                // something else clears the flag.
                activity.loadingFlag = true;

                try {
                    ImageView backdropView =
                            activity.backdropView;

                    // A null lateinit view throws UninitializedPropertyAccessException, which the
                    // catch turns into clearing loadingFlag; the throw null after it is never
                    // reached.
                    if (backdropView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException(
                                "imgBackdrop"
                        );
                        throw null;
                    }

                    // Clears the old image and makes the view visible and fully opaque, whatever
                    // its earlier alpha or visibility.
                    backdropView.setImageDrawable(null);

                    backdropView =
                            activity.backdropView;

                    if (backdropView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException(
                                "imgBackdrop"
                        );
                        throw null;
                    }

                    backdropView.setVisibility(View.VISIBLE);

                    backdropView =
                            activity.backdropView;

                    if (backdropView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException(
                                "imgBackdrop"
                        );
                        throw null;
                    }

                    backdropView.setAlpha(1.0f);

                    backdropView =
                            activity.backdropView;

                    if (backdropView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException(
                                "imgBackdrop"
                        );
                        throw null;
                    }

                    // The view's tag is set to the trimmed URL being loaded.
                    backdropView.setTag(
                            backdropUrl
                    );

                    // Applies the activity's lazily built RequestOptions, then requests a size of
                    // dp(1280) by dp(720) pixels and centre-crops the result.
                    RequestBuilder backdropRequest =
                            (RequestBuilder) ((RequestBuilder) Glide.with(activity)
                                    .load(backdropUrl)
                                    .apply(
                                            (RequestOptions)
                                                    activity.lazyConfigA.getValue()
                                    )
                                    .override(
                                            activity.dp(1280),
                                            activity.dp(720)
                                    ))
                                    .centerCrop();

                    backdropView =
                            activity.backdropView;

                    if (backdropView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException(
                                "imgBackdrop"
                        );
                        throw null;
                    }

                    backdropRequest.into(backdropView);

                } catch (Exception ignored) {
                    // An exception while preparing the load clears the flag, so a later call can
                    // try again.
                    activity.loadingFlag = false;
                }

                return Unit.INSTANCE;
            }

            // Kind 15 opens the carried live channel on the unified screen.
            case 15: {
                int version =
                        Premium4UnifiedActivity.DEFAULT_INDEX;

                LiveItem liveItem =
                        (LiveItem) this.target;

                Premium4UnifiedActivity activity =
                        (Premium4UnifiedActivity) this.argument;

                activity.openChannel(
                        liveItem
                );

                return Unit.INSTANCE;
            }

            // Kind 16 opens match details when the ref holds a match, and otherwise calls
            // showDetails(null).
            case 16: {
                Ref.ObjectRef ref =
                        (Ref.ObjectRef) this.argument;

                MatchInfo gameItem =
                        (MatchInfo) ref.element;

                Premium4UnifiedActivity activity =
                        (Premium4UnifiedActivity) this.target;

                if (gameItem != null) {

                    Premium4UnifiedActivity.openMatchDetails(
                            activity,
                            gameItem
                    );

                } else {

                    int version =
                            Premium4UnifiedActivity.DEFAULT_INDEX;

                    activity.showDetails(
                            null
                    );
                }

                return Unit.INSTANCE;
            }

            case 17: {
                // Kind 17 builds a MediaItem for a recording's URI and posts the follow-up task
                // carrying it to the activity's uiHandler.
                RecordingPlayerActivity activity =
                        (RecordingPlayerActivity) this.target;

                try {
                    Uri uri =
                            (Uri) this.argument;

                    // With a null uri the item has no local configuration.
                    MediaItem mediaSourceFactory =
                            new MediaItem.Builder()
                                    .setUri(uri)
                                    .build();

                    activity.uiHandler.post(
                            new MultiTaskRunnable(
                                    activity,
                                    mediaSourceFactory,
                                    20
                            )
                    );

                } catch (Exception ignored) {
                    // Any failure while building the factory posts RecordingErrorRunnable 2 instead
                    // of the playback task.
                    activity.uiHandler.post(
                            new RecordingErrorRunnable(
                                    2,
                                    activity
                            )
                    );
                }

                return Unit.INSTANCE;
            }

            // Kind 18 deletes a recording, then posts the result to the activity's handler. A
            // recording with a content URI is deleted through the document provider; otherwise its
            // plain file path is deleted.
            case 18: {
                RowItem item =
                        (RowItem) this.argument;

                String uriString =
                        item.uri;

                RecordingsActivity activity =
                        (RecordingsActivity) this.target;

                boolean deleted =
                        false;

                // A non-blank uri decides the path: the file path is not tried then, even when the
                // document delete fails.
                if (!StringsKt.isBlank(uriString)) {
                    Uri uri =
                            Uri.parse(uriString);

                    try {
                        // A false return or an exception from deleteDocument leaves deleted false.
                        deleted =
                                DocumentsContract.deleteDocument(
                                        activity.getContentResolver(),
                                        uri
                                );
                    } catch (Exception ignored) {
                    }

                    // Only a confirmed delete passes the URI to removeRecording, so a failed
                    // delete keeps the entry.
                    if (deleted) {
                        ServerSessionManager
                                .removeRecording(
                                        activity,
                                        uriString
                                );
                    }

                } else {
                    String filePath =
                            item.filePath;

                    if (!StringsKt.isBlank(filePath)) {
                        try {
                            deleted =
                                    new File(
                                            filePath
                                    ).delete();
                        } catch (Exception ignored) {
                        }
                    }
                }

                // Posted on every path, including when both uri and filePath are blank, in which
                // case deleted stays false.
                activity.handler.post(
                        new BackgroundJob(
                                activity,
                                deleted,
                                6
                        )
                );

                return Unit.INSTANCE;
            }

            // Kind 19 prepares the episode list for a season button and posts it to the main
            // handler.
            case 19: {
                SeriesDetailsActivity activity =
                        (SeriesDetailsActivity) this.argument;

                Button btnSeason =
                        (Button) this.target;

                // The cached list is used when non-empty, and is otherwise rebuilt with
                // fetchEpisodes.
                Iterable episodes =
                        (Iterable) (!activity.allEpisodes.isEmpty()
                                ? activity.allEpisodes
                                : activity.fetchEpisodes());

                ArrayList filtered =
                        new ArrayList();

                // Keeps only episodes with a non-blank url and positive season and episode
                // numbers. An entry with season 0 or episode 0 is dropped.
                for (Object episodeObj : episodes) {
                    Episode episode =
                            (Episode)
                                    episodeObj;

                    if (!StringsKt.isBlank(
                            episode.url
                    )) {
                        if (episode.season > 0 &&
                                episode.episode > 0) {

                            filtered.add(
                                    episodeObj
                            );
                        }
                    }
                }

                HashSet seen =
                        new HashSet();

                ArrayList deduped =
                        new ArrayList();

                // Deduplicates by the stripQuery form of the url, keeping the first episode in
                // list order for each key; HashSet.add returns false for a repeat.
                for (Object episodeObj : filtered) {
                    Episode episode =
                            (Episode)
                                    episodeObj;

                    String url =
                            activity.stripQuery(
                                    episode.url
                            );

                    if (seen.add(url)) {
                        deduped.add(
                                episodeObj
                        );
                    }
                }

                FileSortComparator keyComparator =
                        new FileSortComparator(
                                24
                        );

                // sortedWith returns a new list in the order the CatalogComparator gives, and
                // leaves deduped as built.
                List sorted =
                        CollectionsKt.sortedWith(
                                deduped,
                                new CatalogComparator(
                                        keyComparator,
                                        15
                                )
                        );

                // Views are touched only by the QrCodeTask posted to the main handler, which gets
                // the button, the sorted list and the activity.
                activity.mainHandler.post(
                        new QrCodeTask(
                                btnSeason,
                                sorted,
                                activity,
                                21
                        )
                );

                return Unit.INSTANCE;
            }

            // Kind 20 fetches series metadata from TMDB for the details screen. It finds a TMDB id
            // by title search unless one is already stored, loads the full details, and posts the
            // extracted fields to the main handler.
            case 20: {
                SeriesDetailsActivity activity =
                        (SeriesDetailsActivity) this.target;

                String rawQuery =
                        (String) this.argument;

                try {
                    String query =
                            activity.normalizeTitle(
                                    rawQuery
                            );

                    // Holds the search result chosen by findBestMatch, or an empty object when the
                    // id was already known. It is the fallback source for every field read below.
                    JSONObject bestMatch;

                    int tmdbId =
                            activity.tmdbId;

                    // A stored id skips the search entirely, so the fields below can come only
                    // from the details reply or their defaults.
                    if (tmdbId > 0) {

                        bestMatch =
                                new JSONObject();

                    } else {

                        // The normalized title is URL-encoded, so a title "a b" is sent as "a+b".
                        String encodedQuery =
                                URLEncoder.encode(
                                        query,
                                        "UTF-8"
                                );

                        String searchUrl =
                                AppConfig.tmdbApiUrl() + "/search/tv?api_key=" +
                                        PanelConfig.getTmdbApiKey() +
                                        "&language=" +
                                        FlixUtils.getLocaleTag() +
                                        "&query=" +
                                        encodedQuery;

                        Request.Builder searchRequestBuilder =
                                new Request.Builder();

                        searchRequestBuilder.url(
                                searchUrl
                        );

                        Request searchRequest =
                                searchRequestBuilder.build();

                        OkHttpClient client =
                                activity.httpClient;

                        Call call =
                                client.newCall(searchRequest);

                        Response response =
                                call.execute();

                        // A failed or empty search ends here without posting the fallback
                        if (!response.isSuccessful()) {
                            response.close();
                            return Unit.INSTANCE;
                        }

                        ResponseBody body =
                                response.body();

                        String responseText =
                                "";

                        if (body != null) {
                            String string =
                                    body.string();

                            if (string != null) {
                                responseText = string;
                            }
                        }

                        // A body that is not JSON throws here, and the outer catch turns that into
                        // the SeriesDetailsTask fallback.
                        JSONObject responseJson =
                                new JSONObject(
                                        responseText
                                );

                        JSONArray results =
                                responseJson.optJSONArray(
                                        "results"
                                );

                        // A missing or empty results array, or no acceptable match below, ends the
                        // task without posting anything.
                        if (results == null ||
                                results.length() == 0) {

                            return Unit.INSTANCE;
                        }

                        bestMatch =
                                activity.findBestMatch(
                                        results,
                                        query
                                );

                        if (bestMatch == null) {

                            return Unit.INSTANCE;
                        }

                        // The id found by the search is stored on the activity when positive, so
                        // later runs of this kind skip the search.
                        tmdbId =
                                bestMatch.optInt(
                                        "id",
                                        0
                                );

                        if (tmdbId > 0) {
                            activity.tmdbId = tmdbId;
                        }
                    }

                    int finalTmdbId =
                            tmdbId;

                    JSONObject details =
                            bestMatch;

                    // With no usable id, details stays the search match and no details request is
                    // sent.
                    if (finalTmdbId > 0) {

                        // append_to_response=videos asks TMDB to include the videos list in the
                        // same reply, and extractTrailerUrl reads trailer data from details.
                        String detailsUrl =
                                AppConfig.tmdbApiUrl() + "/tv/" +
                                        finalTmdbId +
                                        "?api_key=" +
                                        PanelConfig.getTmdbApiKey() +
                                        "&language=" +
                                        FlixUtils.getLocaleTag() +
                                        "&append_to_response=videos";

                        Request.Builder detailsRequestBuilder =
                                new Request.Builder();

                        detailsRequestBuilder.url(
                                detailsUrl
                        );

                        Request detailsRequest =
                                detailsRequestBuilder.build();

                        OkHttpClient client =
                                activity.httpClient;

                        Call detailsCall =
                                client.newCall(detailsRequest);

                        Response detailsResponse =
                                detailsCall.execute();

                        // After a failed details call, details stays as bestMatch, so the fields
                        // come from the search result.
                        if (detailsResponse.isSuccessful()) {

                            ResponseBody body =
                                    detailsResponse.body();

                            // A missing body parses as an empty object, so every field then takes
                            // its fallback.
                            String responseText =
                                    "{}";

                            if (body != null) {
                                String string =
                                        body.string();

                                if (string != null) {
                                    responseText = string;
                                }
                            }

                            details =
                                    new JSONObject(
                                            responseText
                                    );
                        }

                        detailsResponse.close();
                    }

                    // Each field reads the details reply and falls back to the search match only
                    // when the key is absent from details.
                    String overview =
                            details.optString(
                                    "overview",
                                    bestMatch.optString(
                                            "overview",
                                            ""
                                    )
                            );

                    String backdropPath =
                            details.optString(
                                    "backdrop_path",
                                    bestMatch.optString(
                                            "backdrop_path",
                                            ""
                                    )
                            );

                    double rating =
                            details.optDouble(
                                    "vote_average",
                                    bestMatch.optDouble(
                                            "vote_average",
                                            0.0
                                    )
                            );

                    String originalLanguage =
                            details.optString(
                                    "original_language",
                                    bestMatch.optString(
                                            "original_language",
                                            ""
                                    )
                            );

                    String firstAirDate =
                            details.optString(
                                    "first_air_date",
                                    bestMatch.optString(
                                            "first_air_date",
                                            ""
                                    )
                            );

                    // Builds up to two genre names joined by " / ". Example:
                    // [{"name":"Drama"},{"name":" "},{"name":"Crime"}] gives just "Drama", because
                    // only the first two entries are read and the blank second one is skipped.
                    StringBuilder genreBuilder =
                            new StringBuilder();

                    JSONArray genres =
                            details.optJSONArray(
                                    "genres"
                            );

                    if (genres != null) {
                        // The cap limits entries read, not names kept, so a blank entry within the
                        // first two shortens the result.
                        int count =
                                Math.min(
                                        genres.length(),
                                        2
                                );

                        for (int index = 0; index < count; index++) {
                            JSONObject genreObject =
                                    genres.optJSONObject(
                                            index
                                    );

                            String genreName =
                                    null;

                            if (genreObject != null) {
                                String nameValue =
                                        genreObject.optString(
                                                "name",
                                                ""
                                        );

                                if (nameValue != null) {
                                    genreName =
                                            StringsKt.trim(
                                                    nameValue
                                            ).toString();
                                }
                            }

                            if (genreName == null) {
                                genreName = "";
                            }

                            if (StringsKt.isBlank(
                                    genreName
                            )) {
                                continue;
                            }

                            if (genreBuilder.length() > 0) {
                                genreBuilder.append(" / ");
                            }

                            genreBuilder.append(
                                    genreName
                            );
                        }
                    }

                    String genreText =
                            genreBuilder.toString();

                    String trailerUrl =
                            activity.extractTrailerUrl(
                                    details
                            );

                    String logoUrl =
                            activity.fetchSeriesLogo(
                                    finalTmdbId
                            );

                    // A blank path gives an empty URL; otherwise the w1280 size is used, so
                    // "/abc.jpg" becomes the TMDB image base plus "/w1280/abc.jpg".
                    String backdropUrl =
                            StringsKt.isBlank(
                                    backdropPath
                            )
                                    ? ""
                                    : AppConfig.tmdbImageUrl() + "/w1280" +
                                    backdropPath;

                    // Every value reaches the screen through one SeriesSaveTask on the main
                    // handler; no view is touched on this thread.
                    activity.mainHandler.post(
                            new SeriesSaveTask(
                                    activity,
                                    overview,
                                    backdropUrl,
                                    logoUrl,
                                    rating,
                                    firstAirDate,
                                    originalLanguage,
                                    genreText,
                                    trailerUrl,
                                    finalTmdbId
                            )
                    );

                } catch (Exception ignored) {

                    // Any exception, from encoding, the network, JSON or the activity helpers,
                    // posts a SeriesDetailsTask instead. The early returns above post nothing.
                    activity.mainHandler.post(
                            new SeriesDetailsTask(
                                    activity,
                                    5
                            )
                    );
                }

                return Unit.INSTANCE;
            }

            // Kind 21 opens the football classification screen. If starting it throws, a short
            // toast reports the failure, with its text chosen by pickLocalized using the
            // MatchAdapter's activity.
            case 21: {
                Activity activity =
                        (LocalizedActivity) this.argument;

                try {

                    Intent intent =
                            new Intent(
                                    activity,
                                    ClassificacaoActivity.class
                            );

                    activity.startActivity(
                            intent
                    );

                } catch (Exception ignored) {

                    MatchAdapter adapter =
                            (MatchAdapter) this.target;

                    Toast.makeText(
                            activity,
                            FlixUtils.pickLocalized(
                                    adapter.activity,
                                    "Não foi possível abrir a tela do futebol",
                                    "Unable to open the football screen",
                                    "No se pudo abrir la pantalla de fútbol"
                            ),
                            Toast.LENGTH_SHORT
                    ).show();
                }

                return Unit.INSTANCE;
            }

            // Kind 22 plays the carried channel on the panel screen.
            case 22: {
                int version =
                        VxCorePanelActivity.DEFAULT_INDEX;

                LiveItem channel =
                        (LiveItem) this.target;

                VxCorePanelActivity activity =
                        (VxCorePanelActivity) this.argument;

                activity.playChannel(
                        channel
                );

                return Unit.INSTANCE;
            }

            // Every kind not listed above lands here. The dialog is dismissed first, then focus
            // goes to the adult button; an unset btnAdult or any other error is ignored once the
            // dialog has closed.
            default: {
                Dialog dialog =
                        (Dialog) this.argument;

                dialog.dismiss();

                try {

                    View btnAdult =
                            ((VxCorePanelActivity) target).btnAdult;

                    if (btnAdult == null) {
                        Intrinsics.throwUninitializedPropertyAccessException(
                                "btnAdult"
                        );
                        throw null;
                    }

                    btnAdult.requestFocus();

                } catch (Exception ignored) {
                }

                return Unit.INSTANCE;
            }
        }
    }
}
