/*
 * Keeps one profile per device in sync with a remote panel: a name, a WhatsApp number and a photo,
 * keyed by a normalized MAC address. submitProfileUpdate first copies the photo to a pending file
 * in the cache directory and records pending flags in SharedPreferences, so loadProfile can resend
 * the same upload later. Only a successful server response clears those flags. Uploads and fetches
 * both go through requestProfile, which retries transient failures and passes the parsed profile
 * to storeProfileData, which then promotes the pending photo, deletes the cached one or downloads
 * the server URL. Photo files are replaced through a temp file and a ".bak" backup, so a failed
 * write leaves the previous photo in place.
 */
package com.pribenia.flix;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONObject;

import kotlin.Lazy;
import kotlin.Pair;
import kotlin.Result;
import kotlin.io.FilesKt;
import kotlin.LazyKt;
import kotlin.ResultKt;
import kotlin.io.ByteStreamsKt;
import kotlin.text.StringsKt;
import kotlin.collections.MapsKt;

public final class ProfileSyncManager {

    /**
     * Name of the SharedPreferences file. Every key except last_mac gets the normalized MAC as a
     * suffix through prefKey, so one file holds state for several devices.
     */
    private static final String PREFS = "panel_profile_sync_v3";

    /**
     * Upper size bound of 5 MiB (5 * 1024 * 1024 = 5,242,880 bytes), applied to uploads,
     * downloads, cached copies and temp files; the lower bound everywhere is 1 byte.
     */
    private static final long MAX_IMAGE_BYTES = 5L * 1024L * 1024L;

    /**
     * Shared OkHttp client, built from ServiceFactory.httpLongTimeout on the first getValue() and
     * reused by the photo download and the panel requests.
     */
    public static final Lazy httpClient = LazyKt.lazy(ServiceFactory.httpLongTimeout);

    /**
     * Monitor held by submitProfileUpdate and loadProfile around their server calls, so a pending
     * retry and a new submit cannot run at the same time.
     */
    public static final Object LOCK = new Object();

    /**
     * Picks the MAC, falling back to the stored last_mac when the requested one formats to blank.
     * Returns the cached photo only if it passes the size and decode checks; null means there is
     * nothing to show.
     */
    public static File getDisplayImage(GoogleTvSettingsActivity activity, String requestedMac) {
        SharedPreferences prefs = getPrefs(activity);
        String mac = FlixUtils.formatMacAddress(requestedMac);
        if (StringsKt.isBlank(mac)) {
            String lastmac = prefs.getString("last_mac", "");
            mac = lastmac != null ? lastmac : "";
        }

        if (StringsKt.isBlank(mac)) {
            return null;
        }

        // Exclusão pendente também é estado durável: a foto removida não volta a aparecer.
        if (prefs.getBoolean(prefKey("pending_delete", mac), false)) {
            return null;
        }

        // Migração da instalação anterior, que guardava a foto em profile.jpg.
        File migrationSource = getProfileFile(activity, mac);
        // Migration runs only when no per-MAC file exists yet, so an existing photo is never
        // overwritten by the legacy profile.jpg. The legacy file itself is left in place;
        // clearProfileCache deletes it.
        if (!migrationSource.exists()) {
            File legacy = new File(activity.getFilesDir(), "profile.jpg");
            if (legacy.isFile()) {
                long length = legacy.length();
                if (1L <= length && length <= MAX_IMAGE_BYTES && isValidImage(legacy)) {
                    try {
                        copyImageAtomically(legacy, migrationSource);
                    } catch (Throwable error) {
                        ResultKt.createFailure(error);
                    }
                }
            }
        }

        // The file is validated on every call, so a truncated or corrupted cache file is reported
        // as absent rather than handed to the caller.
        if (migrationSource.isFile()) {
            long length = migrationSource.length();
            if (1L <= length && length <= MAX_IMAGE_BYTES && isValidImage(migrationSource)) {
                return migrationSource;
            }
        }
        return null;
    }

    /**
     * Saves the panel's metadata and clears last_error first, then reconciles the photo. A pending
     * local image wins; a blank URL deletes the cache; a matching local_version skips all work;
     * otherwise the URL is downloaded. local_version moves only after a file is actually in place,
     * so a failed download is tried again on the next call.
     */
    public static void storeProfileData(Context context, String mac, ProfileData profile) {
        SharedPreferences prefs = getPrefs(context);
        prefs.edit()
                .putString("last_mac", mac).putString(prefKey("image_url", mac), profile.imageUrl).putLong(prefKey("updated_at", mac), profile.updatedAt).remove(prefKey("last_error", mac)).apply();

        // Envio pendente tem prioridade: o arquivo ainda nao foi aceito pelo servidor,
        // entao a URL anterior nao pode restaurar uma imagem antiga por cima desta edição.
        File pendingFile = getPendingFile(context, mac);
        boolean hasPendingImage = prefs.getBoolean(prefKey("pending_image", mac), false);

        long localVersion = prefs.getLong(prefKey("local_version", mac), 0L);

        // An unsent photo is promoted into the display file and stamped with the server's
        // updatedAt. The method returns here even if the copy fails, so the server URL is never
        // downloaded over a pending edit.
        if (hasPendingImage && pendingFile.isFile() && isValidImage(pendingFile)) {
            try {
                File targetFile = getProfileFile(context, mac);
                copyImageAtomically(pendingFile, targetFile);
                prefs.edit().putLong(prefKey("local_version", mac), profile.updatedAt).apply();
            } catch (Throwable error) {
                ResultKt.createFailure(error);
            }
            return;
        }

        // A blank URL means the server has no photo. The cache is deleted only when pending_image
        // is false; this point is reached with the flag true only when the pending file was
        // missing or invalid.
        if (StringsKt.isBlank(profile.imageUrl)) {
            if (!hasPendingImage) {
                getProfileFile(context, mac).delete();
                prefs.edit().remove(prefKey("local_version", mac)).apply();
            }
            return;
        }

        File cachedFile = getProfileFile(context, mac);
        // Skips the download when the cached file is valid and was stored for this same updatedAt.
        // For example, local_version 42 with updatedAt 42 returns at once, while updatedAt 43
        // downloads again.
        if (isValidImage(cachedFile) && localVersion == profile.updatedAt) {
            return;
        }

        // Holds either a Boolean, true only when a valid file replaced the cache, or a
        // Result.Failure wrapping any exception from the request or the file work.
        Object downloadAttempt;
        try {
            Request request = new Request.Builder().url(profile.imageUrl).get().build();

            boolean downloaded = false;
            try (Response response = ((OkHttpClient) ProfileSyncManager.httpClient.getValue()).newCall(request).execute()) {
                // contentLength() is -1 when the server sends no length, which passes this check.
                // In that case the streamed byte count below is what enforces the limit.
                if (response.isSuccessful() && response.body() != null && response.body().contentLength() <= MAX_IMAGE_BYTES) {
                    // The body goes to a per-MAC ".part" file in the cache directory first, so a
                    // partial download never replaces the displayed photo.
                    File tempFile = new File(context.getCacheDir(), "profile_download_" + normalizeMac(mac) + ".part");
                    boolean tooLarge = false;
                    try (InputStream input = response.body().source().inputStream(); FileOutputStream output = new FileOutputStream(tempFile)) {
                        byte[] buffer = new byte[16 * 1024];
                        long total = 0L;
                        int read;
                        while ((read = input.read(buffer)) >= 0) {
                            total += read;
                            // Stops as soon as the running total passes the limit. For a 6 MiB
                            // body read in 16 KiB chunks, reading stops once the total exceeds
                            // 5,242,880, and the partial file is deleted below.
                            if (total > MAX_IMAGE_BYTES) {
                                tooLarge = true;
                                break;
                            }
                            output.write(buffer, 0, read);
                        }
                        output.flush();
                    }

                    if (tooLarge) {
                        tempFile.delete();
                    } else if (tempFile.isFile() && 1L <= tempFile.length() && tempFile.length() <= MAX_IMAGE_BYTES && isValidImage(tempFile)) {
                        replaceCacheFile(tempFile, getProfileFile(context, mac));
                        downloaded = true;
                    } else {
                        tempFile.delete();
                    }
                }
            }

            downloadAttempt = downloaded;
        } catch (Throwable error) {
            downloadAttempt = ResultKt.createFailure(error);
        }

        // Only a validated replacement advances local_version. A failure or a rejected body leaves
        // it as it was, so the next sync downloads again.
        if (!(downloadAttempt instanceof Result.Failure) && (Boolean) downloadAttempt) {
            // O arquivo novo está em cache: registra a versão para não baixá-lo de novo.
            prefs.edit().putLong(prefKey("local_version", mac), profile.updatedAt).apply();
        }
    }

    /**
     * Copies source into a sibling ".tmp" file and validates the copy before handing it to
     * replaceCacheFile. An invalid copy deletes the temp file and throws IOException, and target
     * is left untouched.
     */
    public static void copyImageAtomically(File source, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }

        // The temp file sits in the target's own directory, so the later rename stays within one
        // directory.
        File workingFile = new File(target.getParentFile(), target.getName() + ".tmp");
        try (FileInputStream input = new FileInputStream(source); FileOutputStream output = new FileOutputStream(workingFile)) {
            ByteStreamsKt.copyTo(input, output, 16 * 1024);
            output.flush();
        }

        if (!isValidImage(workingFile) || workingFile.length() < 1 || workingFile.length() > MAX_IMAGE_BYTES) {
            workingFile.delete();
            throw new IOException("Imagem temporária inválida");
        }
        replaceCacheFile(workingFile, target);
    }

    /**
     * Swaps source into target, keeping the old target as ".bak" until the new file is confirmed
     * to be a non-empty file. On any exception the new target is deleted, the backup is renamed
     * back, and the exception is rethrown. Callers end up with either the new file or the previous
     * one.
     */
    public static void replaceCacheFile(File source, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        File backup = new File(target.getParentFile(), target.getName() + ".bak");
        // A backup left over from an earlier interrupted swap is removed so that target can be
        // renamed onto that name.
        if (backup.exists()) {
            backup.delete();
        }

        boolean hadTarget = target.exists();
        // If the existing target cannot be moved aside, nothing changes and the source file stays
        // where it was.
        if (hadTarget && !target.renameTo(backup)) {
            throw new IOException("Não foi possível proteger o cache anterior");
        }

        try {
            // When the rename fails, the bytes are copied instead and the source is deleted.
            // Overwrite is false because the old target has already been moved to the backup.
            if (!source.renameTo(target)) {
                FilesKt.copyTo(source, target, false, 8192);
                source.delete();
            }
            if (target.isFile() && target.length() > 0) {
                backup.delete();
            } else {
                throw new IOException("Cache novo inválido");
            }
        } catch (Exception e) {
            target.delete();
            // Restores the old file only when a target existed before; on a first-time write, a
            // failure leaves no file at all.
            if (hadTarget && backup.exists()) {
                backup.renameTo(target);
            }
            throw e;
        }
    }

    /**
     * Wipes all profile state: the active MAC's photo and pending copy, every key in this
     * preferences file, the entries that ProfileFileFilter accepts in the files and cache
     * directories, and the legacy profile.jpg.
     */
    public static void clearProfileCache(Context context) {
        SharedPreferences prefs = getPrefs(context);
        // The active MAC is resolved before the preferences are cleared below, because last_mac is
        // one of the keys that clear() removes.
        String activeMac = FlixUtils.formatMacAddress("");
        if (StringsKt.isBlank(activeMac)) {
            String lastmac = prefs.getString("last_mac", "");
            activeMac = lastmac != null ? lastmac : "";
        }
        if (!StringsKt.isBlank(activeMac)) {
            getProfileFile(context, activeMac).delete();
            getPendingFile(context, activeMac).delete();
        }
        prefs.edit().clear().apply();

        File[] filesDirEntries = context.getFilesDir().listFiles(new ProfileFileFilter(0));
        if (filesDirEntries != null) {
            // Each delete is wrapped on its own, so one failing entry does not stop the loop over
            // the rest.
            for (File file : filesDirEntries) {
                try {
                    file.delete();
                } catch (Throwable e) {
                    ResultKt.createFailure(e);
                }
            }
        }
        File[] cacheEntries = context.getCacheDir().listFiles(new ProfileFileFilter(1));
        if (cacheEntries != null) {
            for (File file : cacheEntries) {
                try {
                    file.delete();
                } catch (Throwable e) {
                    ResultKt.createFailure(e);
                }
            }
        }
        new File(context.getFilesDir(), "profile.jpg").delete();
    }

    /**
     * Drops only the server-derived photo state for one MAC (URL, updatedAt, local_version) and
     * deletes the cached photo. The pending flags, the pending copy and last_mac are kept, so an
     * unsent edit survives.
     */
    public static void removeProfile(Context context, String requestedMac) {
        SharedPreferences prefs = getPrefs(context);
        String mac = FlixUtils.formatMacAddress(requestedMac);
        if (StringsKt.isBlank(mac)) {
            String lastmac = prefs.getString("last_mac", "");
            mac = lastmac != null ? lastmac : "";
        }
        if (StringsKt.isBlank(mac)) {
            return;
        }

        prefs.edit()
                .remove(prefKey("image_url", mac)).remove(prefKey("updated_at", mac)).remove(prefKey("local_version", mac)).apply();
        getProfileFile(context, mac).delete();
    }

    /**
     * Resets the three pending flags, drops the stored name, WhatsApp number and last error, and
     * deletes the pending photo copy. Callers run this after requestProfile has already called
     * storeProfileData, which reads pending_image and the pending file to promote the new photo.
     * Clearing first would make storeProfileData download the server URL instead.
     */
    public static void clearPendingState(Context context, String mac, boolean imageRequested) {
        SharedPreferences prefs = getPrefs(context);
        prefs.edit()
                .putBoolean(prefKey("pending", mac), false).putBoolean(prefKey("pending_delete", mac), false).putBoolean(prefKey("pending_image", mac), false).remove(prefKey("pending_name", mac)).remove(prefKey("pending_whatsapp", mac)).remove(prefKey("last_error", mac)).apply();

        // Remove a cópia pendente já enviada.
        getPendingFile(context, mac).delete();

        // imageRequested carries the upload's deleteImage flag, so the display file is removed
        // only when a deletion was sent and accepted.
        if (imageRequested) {
            // Exclusão confirmada: remove também a foto em cache.
            getProfileFile(context, mac).delete();
        }
    }

    /**
     * Records the edit as a pending upload, then sends it while holding LOCK. Returns the server's
     * profile on success. Returns null when the MAC is blank, the image fails validation or
     * copying, or the panel rejects the request; in the last two cases the reason is stored in
     * last_error.
     */
    public static ProfileData submitProfileUpdate(Context context, String mac, String name, String whatsapp, File image, boolean deleteImage) {
        String normalizedMac = FlixUtils.formatMacAddress(mac);
        if (StringsKt.isBlank(normalizedMac)) {
            return null;
        }

        // Rejects a bad image before any state is written. For example, a 6,000,000-byte file
        // exceeds 5,242,880, and a missing file reports length 0 and fails the 1-byte minimum.
        if (image != null && (1L > image.length() || image.length() > MAX_IMAGE_BYTES || !image.isFile() || !isValidImage(image))) {
            saveError(context, normalizedMac, "Imagem inválida ou maior que 5 MB");
            return null;
        }

        Object copyOutcome;
        if (image != null) {
            try {
                // The photo is copied under a per-MAC name in the cache directory, so a retry can
                // resend it even after the caller's file is gone.
                File pendingImage = getPendingFile(context, normalizedMac);
                copyOutcome = pendingImage;
                copyImageAtomically(image, pendingImage);
            } catch (Throwable error) {
                copyOutcome = ResultKt.createFailure(error);
            }
            if (copyOutcome instanceof Result.Failure) {
                saveError(context, normalizedMac, "Não foi possível preparar a imagem para envio");
                return null;
            }
        } else {
            copyOutcome = null;
        }
        // Null when no image was given; otherwise the pending copy, because a failed copy has
        // already returned above.
        File pendingImageFile = (File) copyOutcome;

        // A foto ja foi copiada com sucesso antes de qualquer estado pendente ser gravado.
        // Estes campos bastam para repetir o mesmo upload depois;
        // porém o estado so vira "enviado" depois da resposta de sucesso do servidor.
        SharedPreferences prefs = getPrefs(context);
        // last_mac is also updated here, so later calls to getDisplayImage or removeProfile with a
        // blank MAC fall back to this device.
        SharedPreferences.Editor editor = prefs.edit()
                .putString("last_mac", normalizedMac).putBoolean(prefKey("pending", normalizedMac), true).putBoolean(prefKey("pending_delete", normalizedMac), deleteImage).putBoolean(prefKey("pending_image", normalizedMac), pendingImageFile != null);
        if (name != null) {
            // Stored trimmed, the same way uploadProfile sends it, so a retry reproduces the
            // original request.
            editor.putString(prefKey("pending_name", normalizedMac), StringsKt.trim(name).toString());
        }
        if (whatsapp != null) {
            // Keeps only digits, so "(12) 34-56" becomes "123456". uploadProfile applies the same
            // filter to the value it sends.
            StringBuilder digits = new StringBuilder();
            for (int i = 0; i < whatsapp.length(); i++) {
                char c = whatsapp.charAt(i);
                if (Character.isDigit(c)) {
                    digits.append(c);
                }
            }
            editor.putString(prefKey("pending_whatsapp", normalizedMac), digits.toString());
        }
        editor.apply();
        // Holding LOCK keeps this upload from overlapping with loadProfile's retry of the same
        // pending record.
        synchronized (LOCK) {
            ProfileData profile;
            try {
                profile = uploadProfile(context, normalizedMac, name, whatsapp, pendingImageFile, deleteImage);
            } catch (IOException uploadError) {
                // The IOException is thrown on unchanged through rethrow, so it reaches callers
                // even though this method does not declare it.
                throw ProfileSyncManager.<RuntimeException>rethrow(uploadError);
            }
            // Pending state is cleared only on success; a null result leaves it in place for
            // loadProfile to retry.
            if (profile != null) {
                clearPendingState(context, normalizedMac, deleteImage);
            }
            return profile;
        }
    }

    /**
     * If an upload is pending for this MAC, it is retried first and its server response is
     * returned. Otherwise, or if the retry fails, the current profile is fetched through
     * get_profile. Both paths store the result through requestProfile.
     */
    public static ProfileData loadProfile(Context context, String mac) throws IOException {
        String normalizedMac = FlixUtils.formatMacAddress(mac);
        if (StringsKt.isBlank(normalizedMac)) {
            return null;
        }

        synchronized (LOCK) {
            SharedPreferences prefs = getPrefs(context);
            if (prefs.getBoolean(prefKey("pending", normalizedMac), false)) {
                // A failed retry falls through to the plain fetch, and the pending flags stay set
                // for the next call.
                ProfileData pending = retryPendingUpload(context, normalizedMac);
                if (pending != null) {
                    return pending;
                }
            }

            // A blank URL means the endpoint is not configured; that is recorded as last_error and
            // null is returned.
            String getProfileUrl = ServerSessionManager.buildVxRequestUrl("get_profile", MapsKt.mapOf(new Pair("mac", normalizedMac)));
            if (StringsKt.isBlank(getProfileUrl)) {
                saveError(context, normalizedMac, "Endpoint de perfil não configurado");
                return null;
            }

            // Ignora caches intermediários do GET.
            Request request = new Request.Builder().url(getProfileUrl).get().header("Cache-Control", "no-cache, no-store").build();
            return requestProfile(context, normalizedMac, request);
        }
    }

    /**
     * Name and WhatsApp fields are sent only when non-null. The image is sent as "profile_image",
     * named profile.jpg and typed image/jpeg whatever its actual format. Returns null with
     * last_error set when the update URL is blank.
     */
    public static ProfileData uploadProfile(Context context, String mac, String name, String whatsapp, File image, boolean deleteImage) throws IOException {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);

        multipartBuilder.addFormDataPart("mac", mac);

        // Each call creates a new UUID, so a later pending retry carries a different request_id.
        // requestProfile's own retry loop resends the same Request, and so the same id.
        multipartBuilder.addFormDataPart("request_id", UUID.randomUUID().toString());

        if (name != null) {
            multipartBuilder.addFormDataPart("nome_cliente", StringsKt.trim(name).toString());
        }
        if (whatsapp != null) {
            StringBuilder digits = new StringBuilder();
            for (int i = 0; i < whatsapp.length(); i++) {
                char c = whatsapp.charAt(i);
                if (Character.isDigit(c)) {
                    digits.append(c);
                }
            }
            multipartBuilder.addFormDataPart("whatsapp", digits.toString());
        }

        // The field is sent only when deletion is requested; leaving it out keeps the current
        // photo.
        if (deleteImage) {
            multipartBuilder.addFormDataPart("delete_profile_image", "1");
        }

        if (image != null) {
            MediaType jpegType = MediaType.get("image/jpeg");
            multipartBuilder.addPart(MultipartBody.Part.createFormData("profile_image", "profile.jpg", RequestBody.create(image, jpegType)));
        }
        MultipartBody multipartBody = multipartBuilder.build();

        String updateProfileUrl = ServerSessionManager.buildVxPanelUrl(VxEndpointRuntime.NativeConfig.getFile(12, "update_profile.php"));
        if (StringsKt.isBlank(updateProfileUrl)) {
            saveError(context, mac, "Endpoint de atualização não configurado");
            return null;
        }

        Request request = new Request.Builder().url(updateProfileUrl).method("POST", multipartBody).header("Cache-Control", "no-cache, no-store").build();
        return requestProfile(context, mac, request);
    }

    /**
     * Runs the request up to three times and returns on the first response whose status is "ok",
     * ignoring case, after storing it through storeProfileData. Only IOExceptions and HTTP 408,
     * 429 and 5xx are retried; any other failure stops at once. The last failure message is saved
     * as last_error and null is returned.
     */
    public static ProfileData requestProfile(Context context, String mac, Request request) {

        String failure = "Falha de comunicação com o painel";
        boolean retryable = false;
        for (int attempt = 0; attempt < 3; attempt++) {
            retryable = false;
            try (Response response = ((OkHttpClient) httpClient.getValue()).newCall(request).execute()) {
                String body = response.body() != null ? response.body().string() : null;
                // Once a response arrives, failure is reset to "", so only the server's message or
                // the fallbacks below can fill it.
                failure = "";
                String json = StringsKt.trim(body != null ? body : "").toString();
                if (!response.isSuccessful()) {
                    // HTTP é o envelope de transporte; o corpo pode trazer a mensagem do painel em "msg".
                    Object parsedFailure;
                    try {
                        parsedFailure = new JSONObject(json).optString("msg");
                    } catch (Throwable parseError) {
                        parsedFailure = ResultKt.createFailure(parseError);
                    }
                    // optString returns "" when "msg" is missing. That ends in the blank check
                    // below and becomes, for example, "HTTP 503".
                    String serverMessage = parsedFailure instanceof Result.Failure ? null : (String) parsedFailure;
                    if (serverMessage != null) {
                        failure = serverMessage;
                    }
                    if (StringsKt.isBlank(failure)) {
                        failure = "HTTP " + response.code();
                    }
                    // For example, 503 and 429 are retried, while 404 and 401 stop after the first
                    // attempt.
                    retryable = response.code() >= 500 || response.code() == 408 || response.code() == 429;
                } else {
                    Object parsedEnvelope;
                    try {
                        parsedEnvelope = new JSONObject(json);
                    } catch (Throwable parseError) {
                        parsedEnvelope = ResultKt.createFailure(parseError);
                    }
                    JSONObject envelope = parsedEnvelope instanceof Result.Failure ? null : (JSONObject) parsedEnvelope;
                    // A 2xx response with a non-JSON body or a status other than "ok" is a
                    // failure, and it is not retried.
                    if (envelope == null || !StringsKt.equals(envelope.optString("status"), "ok", true)) {
                        String serverMessage = envelope != null ? envelope.optString("msg") : null;
                        failure = serverMessage != null ? serverMessage : failure;
                        // With no envelope, failure keeps the "" set above; with an envelope, a
                        // missing msg also gives "". Both cases fall back to the generic message.
                        if (StringsKt.isBlank(failure)) {
                            failure = "Resposta inválida do painel";
                        }
                    } else {
                        // Fields are read from "data" when present, else from the top-level
                        // object. Missing text fields become "" and profile_updated_at defaults to
                        // 0.
                        JSONObject data = envelope.optJSONObject("data");
                        if (data == null) {
                            data = envelope;
                        }
                        ProfileData parsed = new ProfileData(data.optString("nome_cliente"), data.optLong("profile_updated_at", 0L), data.optString("whatsapp"), data.optString("profile_image_url"));
                        storeProfileData(context, mac, parsed);
                        return parsed;
                    }
                }
            } catch (IOException networkError) {
                // Network errors are always retried; any other exception, such as a runtime error
                // from parsing, ends the loop.
                failure = networkError.getMessage() == null ? "Falha de rede" : networkError.getMessage();
                retryable = true;
            } catch (Exception error) {
                failure = error.getMessage() == null ? "Falha ao sincronizar perfil" : error.getMessage();
                retryable = false;
            }

            // attempt 2 is the third try, so the loop never sleeps after the final attempt.
            if (!retryable || attempt == 2) {
                break;
            }

            try {
                // Linear back-off: 350 ms after the first try and 700 ms after the second.
                Thread.sleep(350L * (attempt + 1));
            } catch (InterruptedException interrupted) {
                // The interrupt flag is restored and retrying stops; the last failure is still
                // saved below.
                Thread.currentThread().interrupt();
                break;
            }
        }

        saveError(context, mac, failure);
        return null;
    }

    /**
     * Rebuilds the upload from the stored pending fields and clears the pending state on success.
     * loadProfile calls it while holding LOCK.
     */
    public static ProfileData retryPendingUpload(Context context, String mac) throws IOException {
        SharedPreferences prefs = getPrefs(context);
        boolean deleteImage = prefs.getBoolean(prefKey("pending_delete", mac), false);
        boolean hasPendingImage = prefs.getBoolean(prefKey("pending_image", mac), false);
        File pendingImage = hasPendingImage ? getPendingFile(context, mac) : null;

        if (pendingImage != null && !(pendingImage.isFile() && 1L <= pendingImage.length() && pendingImage.length() <= MAX_IMAGE_BYTES && isValidImage(pendingImage))) {
            pendingImage = null;
        }

        // Sem imagem pendente válida, o envio segue apenas com os demais campos.
        if (hasPendingImage && pendingImage == null) {
            // The flag is reset so later checks stop treating the unusable file as a photo waiting
            // to be sent.
            prefs.edit().putBoolean(prefKey("pending_image", mac), false).apply();
        }
        // pending_name and pending_whatsapp read back as null when they were never stored, so
        // those fields are left out of the form rather than sent empty.
        ProfileData profile = uploadProfile(context, mac, prefs.getString(prefKey("pending_name", mac), null), prefs.getString(prefKey("pending_whatsapp", mac), null), pendingImage, deleteImage);
        if (profile != null) {
            clearPendingState(context, mac, deleteImage);
        }
        return profile;
    }

    /**
     * Keeps at most the first 180 characters of the message under this MAC's last_error.
     * storeProfileData and clearPendingState remove it.
     */
    public static void saveError(Context context, String mac, String error) {
        getPrefs(context).edit().putString(prefKey("last_error", mac), StringsKt.take(error, 180)).apply();
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Joins the base, "_" and the normalized MAC. If formatMacAddress yields "AA:BB:CC:00:11:22",
     * the "pending" key is "pending_aabbcc001122".
     */
    public static String prefKey(String base, String mac) {
        return MiscUtils.concat3(base, "_", normalizeMac(mac));
    }

    /**
     * The display photo lives in the files directory, while the pending copy from getPendingFile
     * lives in the cache directory.
     */
    public static File getProfileFile(Context context, String mac) {
        return new File(context.getFilesDir(), MiscUtils.concat3("profile_", normalizeMac(mac), ".jpg"));
    }

    public static File getPendingFile(Context context, String mac) {
        return new File(context.getCacheDir(), MiscUtils.concat3("profile_pending_", normalizeMac(mac), ".jpg"));
    }

    /**
     * Accepts a file of 1 byte to 5 MiB whose header decodes to between 16 and 12,000 pixels per
     * side and at most 40,000,000 pixels in total. With inJustDecodeBounds, only the bounds are
     * read and no pixels are allocated. For example, 8000x6000 = 48,000,000 is rejected even
     * though each side is in range. If decoding fails, outWidth stays -1 and the check returns
     * false.
     */
    public static boolean isValidImage(File file) {
        if (!file.isFile()) {
            return false;
        }
        long length = file.length();
        if (1 > length || length > MAX_IMAGE_BYTES) {
            return false;
        }

        Object decodeResult;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            decodeResult = options.outWidth >= 16 && options.outHeight >= 16 && options.outWidth <= 12_000 && options.outHeight <= 12_000 && (long) options.outWidth * (long) options.outHeight <= 40_000_000L;
        } catch (Throwable error) {
            decodeResult = ResultKt.createFailure(error);
        }

        return !(decodeResult instanceof Result.Failure) && (Boolean) decodeResult;

    }

    /**
     * Removes every colon and lower-cases with Locale.ROOT, so the key and file names do not
     * change with the device language.
     */
    public static String normalizeMac(String requested) {
        return StringsKt.replace(FlixUtils.formatMacAddress(requested), ":", "", false).toLowerCase(Locale.ROOT);
    }

    // Repassa uma exceção verificada sem declará-la na assinatura.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets the original Throwable leave unchanged; the declared
        // RuntimeException return is never reached and only lets callers write "throw rethrow(e)".
        throw (T) thrown;
    }
}
