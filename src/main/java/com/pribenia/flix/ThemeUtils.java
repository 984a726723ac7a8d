/*
 * Builds a theme palette, either from the app_theme_remote preferences or by parsing JSON or a
 * bare hex string, and paints views with it. loadTheme makes the Palette once and keeps it in
 * cachedTheme. getAccentColor, getBorderColor, getFocusColor and buildChipBackground all read
 * through it, so every helper sees the same palette until cachedTheme is replaced. applyTheme
 * loads the palette and walks the window's view tree through applyThemeToView, which picks a style
 * from each view's tag; it can also start a background thread. Color strings pass through
 * normalizeHex and parseColorOr, so malformed values fall back to defaults instead of throwing.
 */
package com.pribenia.flix;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.concurrent.ThreadsKt;
import kotlin.collections.CollectionsKt;
import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

/**
 * Paleta de cores do tema (preferências locais ou JSON) e sua aplicação nas views.
 */
public final class ThemeUtils {

    public static final ThemeUtils instance = new ThemeUtils();
    public static final Lazy httpClient = LazyKt.lazy(ServiceFactory.httpDefault);
    /**
     * Shared palette cache. It is volatile so a value written by one thread is seen by others.
     * loadTheme fills it when empty and never clears it.
     */
    public static volatile Palette cachedTheme = null;

    /**
     * Used only as the name of the thread that applyTheme starts.
     */
    private static final String ENDPOINT_THEME = "accent-remote";

    /**
     * Keeps the RGB of baseColor and replaces its alpha. Alpha is clamped to 0..255, so 300
     * becomes 255 and -5 becomes 0.
     */
    public static int withAlpha(int baseColor, int alpha) {
        int safeAlpha = RangesKt.coerceIn(alpha, 0, 255);
        return Color.argb(
                safeAlpha,
                Color.red(baseColor),
                Color.green(baseColor),
                Color.blue(baseColor)
        );
    }

    /**
     * Maps a percentage onto alpha. Example: 55% → 0.55 × 255 = 140.25 → 140. The percentage is
     * clamped to 0..100 first.
     */
    public static int withAlphaPercent(int baseColor, int percent) {
        int safePercent = RangesKt.coerceIn(percent, 0, 100);
        return withAlpha(baseColor, MathKt.roundToInt((safePercent / 100f) * 255f));
    }

    // ===== UTIL: aplicar cor em QUALQUER drawable (GradientDrawable, LayerDrawable, InsetDrawable) =====
    public static boolean applyFillColor(Drawable drawable, int color) {
        // Returns true only if at least one GradientDrawable was recolored; other drawable types
        // are left untouched and give false.
        if (drawable == null) return false;

        if (drawable instanceof GradientDrawable) {
            GradientDrawable gradient = (GradientDrawable) drawable;
            // mutate() gives this drawable its own state, so recoloring it does not change other
            // views that share the same resource drawable.
            gradient.mutate();
            gradient.setColor(color);
            return true;
        }

        if (drawable instanceof InsetDrawable) {
            return applyFillColor(((InsetDrawable) drawable).getDrawable(), color);
        }

        if (drawable instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) drawable;
            boolean changed = false;
            for (int i = 0; i < layers.getNumberOfLayers(); i++) {
                // The recursive call comes before "|| changed" so that every layer is visited; the
                // other order would stop recoloring after the first success.
                changed = applyFillColor(layers.getDrawable(i), color) || changed;
            }
            return changed;
        }

        // RippleDrawable também pode ter layers internas
        if (drawable instanceof RippleDrawable) {
            RippleDrawable ripple = (RippleDrawable) drawable;
            boolean changed = false;
            for (int i = 0; i < ripple.getNumberOfLayers(); i++) {
                changed = applyFillColor(ripple.getDrawable(i), color) || changed;
            }
            return changed;
        }

        return false;
    }

    /**
     * Gives the view two 22dp rounded backgrounds with the same fill: the normal one has a 1dp
     * border-color stroke and the focused one a 2dp focus-color stroke. The palette is read before
     * the null check, so loadTheme still runs when v is null.
     */
    public static void applyFocusBackground(ImageView v, LocalizedActivity activity, int baseColor) {
        int border = getBorderColor(activity);
        int focus  = getFocusColor(activity);

        if (v == null) return;

        GradientDrawable normal = new GradientDrawable();
        normal.setShape(GradientDrawable.RECTANGLE);
        normal.setCornerRadius(dpToPx(activity, 22));
        normal.setColor(baseColor);
        normal.setStroke(dpToPx(activity, 1), border);

        GradientDrawable focused = new GradientDrawable();
        focused.setShape(GradientDrawable.RECTANGLE);
        focused.setCornerRadius(dpToPx(activity, 22));
        focused.setColor(baseColor);
        focused.setStroke(dpToPx(activity, 2), focus);

        // Picks the starting background from the current focus state, because the listener only
        // reacts to later changes.
        v.setBackground(v.hasFocus() ? focused : normal);

        // Hands both prepared drawables to FocusStyleListener4, which is set as the view's focus
        // listener.
        v.setOnFocusChangeListener(new FocusStyleListener4(focused, normal, 0));
    }

    /**
     * The width goes to setStroke as pixels without conversion; applyThemeToView converts from dp
     * before calling this. The recursion and return value work as in applyFillColor.
     */
    public static boolean applyStroke(Drawable drawable, int strokeColor, int strokeWdp) {
        if (drawable == null) return false;

        if (drawable instanceof GradientDrawable) {
            GradientDrawable gradient = (GradientDrawable) drawable;
            gradient.mutate();
            gradient.setStroke(strokeWdp, strokeColor);
            return true;
        }

        if (drawable instanceof InsetDrawable) {
            return applyStroke(((InsetDrawable) drawable).getDrawable(), strokeColor, strokeWdp);
        }

        if (drawable instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) drawable;
            boolean changed = false;
            for (int i = 0; i < layers.getNumberOfLayers(); i++) {
                changed = applyStroke(layers.getDrawable(i), strokeColor, strokeWdp) || changed;
            }
            return changed;
        }

        if (drawable instanceof RippleDrawable) {
            RippleDrawable ripple = (RippleDrawable) drawable;
            boolean changed = false;
            for (int i = 0; i < ripple.getNumberOfLayers(); i++) {
                changed = applyStroke(ripple.getDrawable(i), strokeColor, strokeWdp) || changed;
            }
            return changed;
        }

        return false;
    }

    /**
     * Applies the theme from cachedTheme or the preferences, then also starts the theme thread
     * (observeRemote = true).
     */
    public static void refreshTheme(Activity activity) {
        instance.applyTheme(activity, true);
    }

    public static LayerDrawable buildProgressDrawable(Context context, int trackColor, int progressColor, int trackStroke) {
        // A 999dp radius is larger than any bar height, so both ends come out fully rounded.
        float radius = dpToPx(context, 999);
        int track = trackColor;
        int progress = progressColor;
        int stroke = trackStroke;

        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(radius);
        background.setColor(track);
        background.setStroke(dpToPx(context, 1), stroke);

        GradientDrawable progressDrawable = new GradientDrawable();
        progressDrawable.setShape(GradientDrawable.RECTANGLE);
        progressDrawable.setCornerRadius(radius);
        progressDrawable.setColor(progress);

        // The ClipDrawable shows a horizontal slice from the start edge that matches its level,
        // which the ProgressBar sets from its progress.
        ClipDrawable clip = new ClipDrawable(progressDrawable, Gravity.START, ClipDrawable.HORIZONTAL);

        LayerDrawable layers = new LayerDrawable(new Drawable[]{background, clip});
        // These IDs let ProgressBar find the track layer and the progress layer inside the
        // LayerDrawable.
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);

        return layers;
    }

    /**
     * Each bit set in mask replaces its parameter with a default: bit 4 uses the accent color and
     * bit 8 the border color. The track color is always the fixed constant. With mask 2, as
     * tintProgressBarAccent passes, both given colors are used.
     */
    public static LayerDrawable buildProgressDrawableWithDefaults(ThemeUtils themeUtils, Context context, int progressColor, int trackStroke, int mask) {
        // equivalente aos defaults do Kotlin: bits de mask => defaults do parâmetro
        int track = 0x22121212;
        int progress = (mask & 4) != 0 ? getAccentColor(context) : progressColor;
        int stroke = (mask & 8) != 0 ? getBorderColor(context) : trackStroke;

        return buildProgressDrawable(context, track, progress, stroke);
    }

    public static GradientDrawable buildToggleBackground(Context context, boolean active, int accent) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(dpToPx(context, 16));
        drawable.setColor(Color.TRANSPARENT);
        // An inactive toggle gets a 0-width transparent stroke, so only the active state shows a
        // 1dp accent border.
        drawable.setStroke(dpToPx(context, active ? 1 : 0), active ? accent : Color.TRANSPARENT);
        return drawable;
    }

    /**
     * Builds a selector from three shapes: the normal state with a 1dp stroke, and the focused and
     * pressed states with 2dp strokes. All three share the same stroke color and radius.
     */
    public static StateListDrawable buildStateBackground(int shape, int radiusDp, int baseColor, int accentColor, int pressedColor, int stroke, Context context) {
        int radius = radiusDp;
        StateListDrawable selector = new StateListDrawable();

        GradientDrawable normal = buildButtonShape(shape, context, radius, stroke, baseColor, 1);
        GradientDrawable focus = buildButtonShape(shape, context, radius, stroke, accentColor, 2);
        GradientDrawable pressed = buildButtonShape(shape, context, radius, stroke, pressedColor, 2);

        // StateListDrawable uses the first entry that matches. Pressed therefore goes before
        // focused, and the empty state set goes last as the catch-all.
        selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
        selector.addState(new int[]{android.R.attr.state_focused}, focus);
        selector.addState(new int[0], normal);
        return selector;
    }

    /**
     * Ovals skip the corner radius, so a radius such as 999 has no effect when the shape is OVAL.
     */
    public static final GradientDrawable buildButtonShape(int shape, Context context, int radiusDp, int stroke, int fill, int strokeWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        if (shape != GradientDrawable.OVAL) {
            drawable.setCornerRadius(dpToPx(context, radiusDp));
        }
        drawable.setColor(fill);
        drawable.setStroke(dpToPx(context, strokeWidth), stroke);
        return drawable;
    }

    public static GradientDrawable buildChipBackground(
            Context context,
            boolean selected,
            int radiusDp,
            int baseStrokeWdp,
            int selectedStrokeWdp,
            int fillAlphaPercent,
            float lighten,
            Integer strokeColor,
            Integer baseColor,
            int mask) {

        // Each set bit swaps its parameter for a default. For example, mask 8|64 gives a 1dp base
        // stroke and a lighten factor of 0.12, whatever values were passed.
        if ((mask & 8) != 0) baseStrokeWdp = 1;
        if ((mask & 16) != 0) selectedStrokeWdp = 2;
        if ((mask & 64) != 0) lighten = 0.12f;
        if ((mask & 128) != 0) strokeColor = null;
        if ((mask & 256) != 0) baseColor = null;

        // Without an explicit baseColor, the fill comes from the palette's button color.
        int accent = baseColor != null ? baseColor : parseColorOr(loadTheme(context).buttonHex, "#9E9E9E");
        int safePercent = RangesKt.coerceIn(fillAlphaPercent, 0, 100);
        int fillAlpha = MathKt.roundToInt((safePercent / 100f) * 255f);
        // A selected chip gets the accent lightened toward white; an unselected chip gets the
        // plain accent. Both use the same alpha taken from fillAlphaPercent.
        int fillSelected = withAlpha(lightenColor(accent, lighten), fillAlpha);
        int fillNormal = withAlpha(accent, fillAlpha);
        int stroke = strokeColor != null ? strokeColor : getBorderColor(context);

        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(dpToPx(context, radiusDp));
        background.setColor(selected ? fillSelected : fillNormal);
        background.setStroke(dpToPx(context, selected ? selectedStrokeWdp : baseStrokeWdp), stroke);
        return background;
    }

    /**
     * Scales by display density and rounds to the nearest pixel. Example: 22dp at density 2.0 → 44
     * px.
     */
    public static int dpToPx(Context context, int dp) {
        float d = dp * context.getResources().getDisplayMetrics().density;
        return MathKt.roundToInt(d);
    }

    /**
     * A missing or JSON-null key returns the fallback. If getInt throws, the string form is parsed
     * instead, and the fallback is used when that also fails.
     */
    public static int getIntOrColor(JSONObject json, String key, int fallback) {
        if (json.has(key) && !json.isNull(key)) {
            try {
                return json.getInt(key);
            } catch (Exception e) {
                Integer parsed = StringsKt.toIntOrNull(json.optString(key));
                if (parsed != null) {
                    return parsed;
                }
            }
        }

        return fallback;
    }

    /**
     * Returns the normalized form of the first candidate that normalizeHex accepts. optString
     * gives an empty string for absent keys, so missing fields are skipped. If nothing is
     * accepted, the fixed default is returned.
     */
    public static String firstValidColor(String... candidates) {
        for (String candidate : candidates) {
            String normalized = normalizeHex(candidate);
            if (normalized == null) {
                continue;
            }

            if (!StringsKt.isBlank(normalized)) {
                return normalized;
            }
        }

        return "#E53935";
    }

    /**
     * These three getters go through loadTheme, so the first call may read the preferences; later
     * calls use cachedTheme.
     */
    public static int getAccentColor(Context context) {
        return parseColorOr(loadTheme(context).accentHex, "#E53935");
    }

    public static int getBorderColor(Context context) {
        return parseColorOr(loadTheme(context).borderHex, "#33FFFFFF");
    }

    public static int getFocusColor(Context context) {
        return parseColorOr(loadTheme(context).focusHex, "#FFFFFF");
    }

    // Paleta em cache ou lida das preferências locais.
    public static Palette loadTheme(Context context) {
        // The field is read once into a local, so the null check and the return use the same
        // value.
        Palette cached = cachedTheme;
        if (cached != null) {
            return cached;
        }

        // The application context is used, so the preferences do not depend on which Activity or
        // Context is passed in.
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("app_theme_remote", Context.MODE_PRIVATE);

        String accent = readColorPref(prefs, "accent_color", "#E53935");
        String border = readColorPref(prefs, "border_color", "#33FFFFFF");
        String button = readColorPref(prefs, "button_color", "#9E9E9E");
        String focus = readColorPref(prefs, "focus_color", "#FFFFFF");
        String textOnAccent = readColorPref(prefs, "text_on_accent", "#FFFFFF");

        // Stored opacities are clamped to 0..100. For example, a stored 150 becomes 100.
        int opacity = RangesKt.coerceIn(prefs.getInt("button_opacity", 55), 0, 100);
        int pressedOpacity = RangesKt.coerceIn(prefs.getInt("button_pressed_opacity", 70), 0, 100);
        int pillOpacity = RangesKt.coerceIn(prefs.getInt("button_pill_opacity", 50), 0, 100);

        // The saved mode is trimmed and lowercased before the check, so " Forte " becomes "forte".
        // A null or unknown value becomes "medio".
        String modoSalvo = prefs.getString("button_transparency_mode", "medio");
        String trimmedMode = modoSalvo != null ? StringsKt.trim(modoSalvo).toString() : null;
        String loweredMode = (trimmedMode == null ? "" : trimmedMode).toLowerCase(Locale.ROOT);

        // Aceita somente fraco, medio ou forte
        String mode;
        switch (loweredMode) {
            case "fraco":
            case "medio":
            case "forte":
                mode = loweredMode;
                break;
            default:
                mode = "medio";
                break;
        }

        Palette theme = new Palette(
                accent,
                border,
                button,
                focus,
                textOnAccent,
                opacity,
                pressedOpacity,
                pillOpacity,
                mode
        );

        // Once this is set, later calls return the cached palette without reading the preferences
        // again.
        cachedTheme = theme;
        return theme;
    }

    /**
     * Returns the trimmed stored text as it is, not in normalized form, whenever normalizeHex
     * accepts it. For example, "fff" is returned as "fff". Missing, blank or wrongly sized values
     * give the fallback.
     */
    public static final String readColorPref(SharedPreferences prefs, String key, String fallback) {
        String stored = prefs.getString(key, null);
        String candidate = stored != null ? StringsKt.trim(stored).toString() : null;

        if (candidate == null) {
            candidate = "";
        }

        return normalizeHex(candidate) != null ? candidate : fallback;
    }

    /**
     * Clareia uma cor misturando com branco pela fração passada.
     */
    public static int lightenColor(int color, float fraction) {
        // Each channel moves toward 255 by the clamped fraction. Example: red 100 with 0.12 → 100
        // + round(155 × 0.12) = 100 + 19 = 119. Alpha is kept as it was.
        float clamped = RangesKt.coerceIn(fraction, 0.0f, 1.0f);
        int red = Color.red(color) + MathKt.roundToInt((255 - Color.red(color)) * clamped);
        int green = Color.green(color) + MathKt.roundToInt((255 - Color.green(color)) * clamped);
        int blue = Color.blue(color) + MathKt.roundToInt((255 - Color.blue(color)) * clamped);
        return Color.argb(
                Color.alpha(color),
                RangesKt.coerceIn(red, 0, 255),
                RangesKt.coerceIn(green, 0, 255),
                RangesKt.coerceIn(blue, 0, 255)
        );
    }

    /**
     * Normaliza uma cor para "#" + hex em maiúsculas (formas curtas expandidas).
     * Retorna null se vazia ou com tamanho inválido.
     */
    public static String normalizeHex(String value) {
        // Null and blank input both end in null.
        String raw = value != null ? StringsKt.trim(value).toString() : null;
        raw = raw == null ? "" : raw;

        if (StringsKt.isBlank(raw)) {
            return null;
        }

        // A "0x" prefix, in either case, is turned into "#". For example, "0xFF00FF" becomes
        // "#FF00FF".
        if (StringsKt.startsWith(raw, "0x", true)) {
            String substring = raw.substring(2);
            raw = "#" + substring;
        }

        if (!StringsKt.startsWith(raw, "#", false)) {
            raw = "#" + raw;
        }

        String hex = raw.substring(1);
        // Only the number of characters is checked here, not whether they are hex digits; invalid
        // digits fail later in Color.parseColor. Short forms are expanded by doubling each
        // character, so "abc" becomes "AABBCC" and a 4-character form becomes 8.
        switch (hex.length()) {
            case 3: {
                ArrayList<String> expanded = new ArrayList<>(hex.length());
                for (int index = 0; index < hex.length(); index++) {
                    char ch = hex.charAt(index);
                    expanded.add("" + ch + ch);
                }
                hex = CollectionsKt.joinToString(expanded, "", "", "", -1, "...", null);
                break;
            }
            case 4: {
                ArrayList<String> alphaExpanded = new ArrayList<>(hex.length());
                for (int index = 0; index < hex.length(); index++) {
                    char ch = hex.charAt(index);
                    alphaExpanded.add("" + ch + ch);
                }
                hex = CollectionsKt.joinToString(alphaExpanded, "", "", "", -1, "...", null);
                break;
            }
            case 6:
            case 8:
                break;
            // Any other length, such as 5 or 7 characters, is rejected.
            default:
                return null;
        }

        String upperHex = hex.toUpperCase(Locale.ROOT);
        return "#" + upperHex;
    }

    // =========================================================
// NORMALIZAÇÃO DOS MODOS DE TRANSPARÊNCIA
// Aceita somente:
// fraco
// medio
// forte
// =========================================================
    public static String normalizeMode(String rawMode) {
        // Trims and lowercases the input. Only fraco, medio or forte are kept; null and anything
        // else map to "medio".
        String safe = rawMode != null
                ? StringsKt.trim(rawMode).toString().toLowerCase(Locale.ROOT)
                : "medio";

        switch (safe) {
            case "fraco":
            case "medio":
            case "forte":
                return safe;
            default:
                return "medio";
        }
    }

    // =========================================================
// RETORNO SEGURO DE COR
// Nunca quebra a UI se vier valor inválido
// =========================================================
    public static int parseColorOr(String value, String fallback) {
        // Tries the value, then the fallback, then the fixed default. The try/catch handles
        // strings of a valid length whose characters Color.parseColor rejects.
        String normalized = normalizeHex(value);
        if (normalized == null) {
            normalized = normalizeHex(fallback);
        }
        if (normalized == null) {
            normalized = "#E53935";
        }
        try {
            return Color.parseColor(normalized);
        } catch (Exception e) {
            return Color.parseColor("#E53935");
        }
    }

    /**
     * Returns a palette from a JSON object, or one color repeated in every color field when raw is
     * only a hex string. Returns null for blank input or anything else.
     */
    public static Palette parseThemeJson(String raw) {
        String safe = StringsKt.trim(raw).toString();
        if (StringsKt.isBlank(safe)) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(safe);
            // The accent comes from the first usable key among accent_color, app_color and color.
            // Border, button and focus fall back to this accent before their own defaults.
            String accent = firstValidColor(
                    json.optString("accent_color"),
                    json.optString("app_color"),
                    json.optString("color"),
                    "#E53935"
            );
            String border = firstValidColor(
                    json.optString("border_color"),
                    accent,
                    "#33FFFFFF"
            );
            String button = firstValidColor(
                    json.optString("button_color"),
                    accent,
                    "#9E9E9E"
            );
            String focus = firstValidColor(
                    json.optString("focus_color"),
                    accent,
                    "#FFFFFF"
            );
            String textOnAccent = firstValidColor(
                    json.optString("text_on_accent"),
                    "#FFFFFF"
            );

            // Numbers can arrive as JSON numbers or numeric strings (see getIntOrColor). coerceIn
            // already limits each value to 0..100.
            int opacity = RangesKt.coerceIn(getIntOrColor(json, "button_opacity", 55), 0, 100);
            if (opacity < 0 || opacity > 100) opacity = 55;

            int pressedOpacity = RangesKt.coerceIn(getIntOrColor(json, "button_pressed_opacity", 70), 0, 100);
            if (pressedOpacity < 0 || pressedOpacity > 100) pressedOpacity = 70;

            int pillOpacity = RangesKt.coerceIn(getIntOrColor(json, "button_pill_opacity", 50), 0, 100);
            if (pillOpacity < 0 || pillOpacity > 100) pillOpacity = 50;

            // =========================================================
// LEITURA DO MODO DE TRANSPARÊNCIA
// =========================================================
            String mode = normalizeMode(json.optString("button_transparency_mode"));

            return new Palette(
                    accent,
                    border,
                    button,
                    focus,
                    textOnAccent,
                    opacity,
                    pressedOpacity,
                    pillOpacity,
                    mode
            );
        } catch (Exception ignored) {
        }

        // Reached when the JSON parse fails, for example with "#FF0000". The trimmed text is
        // stored without normalization, and the other fields get the same defaults that loadTheme
        // uses.
        if (normalizeHex(safe) != null) {
            // Se vier só a cor (não JSON), ela é usada em todos os campos de cor.
            return new Palette(
                    safe,
                    safe,
                    safe,
                    safe,
                    "#FFFFFF",
                    55,
                    70,
                    50,
                    "medio"
            );
        }

        return null;
    }

    public static void tintProgressBar(ProgressBar progress, LocalizedActivity activity) {
        if (progress == null) return;

        int border = getBorderColor(activity);
        // Keeps the border color's RGB and forces alpha to 0x5F. Example: border 0x33FFFFFF gives
        // track 0x5FFFFFFF.
        int track = 0x5F000000 | (Color.red(border) << 16) | (Color.green(border) << 8) | Color.blue(border);

        try {
            progress.setProgressTintList(ColorStateList.valueOf(border));
            progress.setProgressBackgroundTintList(ColorStateList.valueOf(track));
            progress.setIndeterminateTintList(ColorStateList.valueOf(border));
        } catch (Exception ignored) {}

        // Each step sits in its own try block, so a failure while tinting does not stop the
        // drawable from being replaced.
        try {
            progress.setProgressDrawable(buildProgressDrawable(activity, track, border, Color.TRANSPARENT));
        } catch (Exception ignored) {}
    }

    public final void tintProgressBarAccent(ProgressBar progress, Context context) {
        if (progress == null) return;

        int accent = getAccentColor(context);
        int border = getBorderColor(context);
        // Fixed semi-transparent track color, used only for the background tint list; the
        // replacement drawable uses the default track color.
        int track = 0xA0121212;

        try {
            progress.setProgressTintList(ColorStateList.valueOf(accent));
            progress.setProgressBackgroundTintList(ColorStateList.valueOf(track));
            progress.setIndeterminateTintList(ColorStateList.valueOf(accent));
        } catch (Exception ignored) {}

        try {
            // Mask 2 sets neither bit 4 nor bit 8, so the accent and border colors passed here are
            // used as they are.
            progress.setProgressDrawable(buildProgressDrawableWithDefaults(this, context, accent, border, 2));
        } catch (Exception ignored) {}
    }

    /**
     * Styles the view from its trimmed tag text and then recurses into its children depth first.
     * The tag checks form an else-if chain, so a tag that contains several markers gets only the
     * first one, with accentFill first. The EditText and ProgressBar step runs whatever the tag
     * is.
     */
    public final void applyThemeToView(View view, Palette theme) {
        Object tag = view.getTag();
        String tagValue = tag != null ? StringsKt.trim(tag.toString()).toString() : null;
        if (tagValue == null) tagValue = "";

        // The markers are matched as substrings, ignoring case, so a tag like "btn accentFill"
        // also matches.
        if (StringsKt.contains(tagValue, "accentFill", true)) {

            // ===== CAMADA 1: OPACIDADE DA COR-BASE =====
            if (view instanceof ImageButton) {
                ImageButton ib = (ImageButton) view;

                Context ctx = ib.getContext();
                int base = parseColorOr(theme.buttonHex, "#9E9E9E");
                int fillSelected = withAlphaPercent(base, theme.buttonOpacityPercent);
                int stroke = getBorderColor(ctx);
                int pressed = withAlphaPercent(base, theme.buttonPressedOpacityPercent);
                int fillNormal = withAlphaPercent(lightenColor(base, 0.12f), theme.buttonOpacityPercent);

                ViewGroup.LayoutParams lp = ib.getLayoutParams();
                // LayoutParams sizes are in pixels, and wrap_content and match_parent are
                // negative, so only fixed, nearly square sizes become ovals. Example: 48×44 px
                // with an 8dp threshold of 16 px → oval.
                boolean circle =
                        lp != null
                                && lp.width > 0
                                && lp.height > 0
                                && Math.abs(lp.width - lp.height) <= dpToPx(ctx, 8);

                // The plain fill goes to the default state and the lightened fill to the focused
                // state, because of the argument order buildStateBackground expects.
                ib.setBackground(
                        buildStateBackground(
                                circle ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE,
                                circle ? 999 : 16,
                                fillSelected,
                                fillNormal,
                                pressed,
                                stroke,
                                ctx
                        )
                );

                // ÍCONE/TEXTO FIXO
                try {
                    ib.setImageTintList(ColorStateList.valueOf(parseColorOr(theme.textOnAccentHex, "#FFFFFF")));
                } catch (Exception ignored) {}

            } else if (view instanceof Button) {
                Button b = (Button) view;
                Context ctx = b.getContext();
                int base = parseColorOr(theme.buttonHex, "#9E9E9E");
                int fillSelected = withAlphaPercent(base, theme.buttonOpacityPercent);
                int stroke = getBorderColor(ctx);
                int pressed = withAlphaPercent(base, theme.buttonPressedOpacityPercent);
                int fillNormal = withAlphaPercent(lightenColor(base, 0.12f), theme.buttonOpacityPercent);

                // The Button's height is 0 before layout, and in that case a 22dp radius is used.
                // After layout, buttons up to 42dp tall get 16dp and taller ones get 22dp.
                b.setBackground(
                        buildStateBackground(
                                GradientDrawable.RECTANGLE,
                                b.getHeight() <= 0 || b.getHeight() > dpToPx(ctx, 42) ? 22 : 16,
                                fillSelected,
                                fillNormal,
                                pressed,
                                stroke,
                                ctx
                        )
                );

                b.setTextColor(parseColorOr(theme.textOnAccentHex, "#FFFFFF"));

            } else {
                // For other view types, the existing background is recolored where possible.
                // Otherwise a mutated copy is tinted and set again. Views without a background are
                // left alone.
                int fill = withAlphaPercent(parseColorOr(theme.buttonHex, "#9E9E9E"), theme.buttonOpacityPercent);
                Drawable bg = view.getBackground();
                if (bg != null) {
                    if (applyFillColor(bg, fill)) {
                        view.invalidate();
                    } else {
                        try {
                            Drawable mutable = bg.mutate();
                            DrawableCompat.setTint(mutable, fill);
                            view.setBackground(mutable);
                        } catch (Exception ignored) {}
                    }
                }
            }

        } else if (StringsKt.contains(tagValue, "accentStroke", true)) {
            // The check ignores case, but the width is read only after the exact "accentStroke"
            // spelling; without it the width falls back to 2. Example: "accentStroke3" → 3dp,
            // while "accentStrokeX" → 2dp.
            Integer stroke = StringsKt.toIntOrNull(StringsKt.substringAfter(tagValue, "accentStroke", "2"));
            int strokeWidthDp = stroke != null ? stroke : 2;

            Context ctx = view.getContext();
            int strokeColor = getBorderColor(ctx);
            applyStroke(view.getBackground(), strokeColor, dpToPx(ctx, strokeWidthDp));
            view.invalidate();

        } else if (StringsKt.contains(tagValue, "accentText", true) && view instanceof TextView) {
            ((TextView) view).setTextColor(parseColorOr(theme.accentHex, "#E53935"));

        } else if (StringsKt.contains(tagValue, "accentProgress", true) && view instanceof ProgressBar) {
            tintProgressBarAccent((ProgressBar) view, view.getContext());
        }

        // This runs for every view whatever its tag, so every ProgressBar gets the accent tint
        // here; one tagged accentProgress is tinted a second time.
        if (view instanceof EditText) {
            try {
                ((EditText) view).setBackgroundTintList(ColorStateList.valueOf(getBorderColor(view.getContext())));
            } catch (Exception ignored) {}
        } else if (view instanceof ProgressBar) {
            tintProgressBarAccent((ProgressBar) view, view.getContext());
        }

        // Children are themed with the same palette object, so the whole tree uses one consistent
        // snapshot.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyThemeToView(group.getChildAt(i), theme);
            }
        }
    }

    public final void applyTheme(Activity activity, boolean observeRemote) {
        // Exceptions thrown here are swallowed, so theming goes ahead even if this call fails.
        try { ServerSessionManager.bootstrapVx(activity.getApplicationContext()); } catch (Exception ignored) {}

        Palette theme = loadTheme(activity);
        Window window = activity.getWindow();
        if (window != null) {
            View decor = window.getDecorView();
            if (decor != null) {
                // Theming starts at the decor view's root, so everything in the window is covered,
                // not only the content layout.
                View contentView = decor.getRootView();
                if (contentView != null) {
                    applyThemeToView(contentView, theme);
                }
            }
        }

        if (!observeRemote) {
            return;
        }

        // Starts the thread at once as a non-daemon thread named by ENDPOINT_THEME, with default
        // priority (-1), running a LazyValueProvider built with this activity.
        ThreadsKt.thread(
                true, false, null, ENDPOINT_THEME, -1,
                new LazyValueProvider(activity, 0));
    }
}
