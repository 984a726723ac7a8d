/*
 * Backs the category lists of six screens with one BaseAdapter. The variant chosen at construction
 * picks which screen the activity is cast to, and which of its fields supply the count, the items
 * and the row views. Each method switches on variant, so a variant paired with the wrong activity
 * type fails with ClassCastException on its first call. The adapter keeps no data of its own: on
 * every call it reads the activity's current names, counts, caches and selection, so rows change
 * only when the list rebinds them. Recycled rows get their text and highlight rewritten on each
 * bind, so no values from a previous position remain.
 */
package com.pribenia.flix;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class ContentListAdapter extends BaseAdapter {
    // Selects which activity's category list this adapter serves.
    public final int variant;
    /**
     * Each method casts this to a concrete screen class according to variant, so the runtime type
     * must match that variant.
     */
    public final LocalizedActivity activity;

    /**
     * Nothing is checked here. Variants 0 to 4 map to fixed screens, and any other value, negative
     * ones included, falls to the default branch.
     */
    public ContentListAdapter(LocalizedActivity activity, int i) {
        this.variant = i;
        this.activity = activity;
    }

    @Override
    public long getItemId(int i) {
        // Every branch returns the position itself, so ids are not stable across data changes:
        // after an insert, the same id names a different category.
        switch (this.variant) {
            case 0:
                return (long) i;
            case 1:
                return (long) i;
            case 2:
                return (long) i;
            case 3:
                return (long) i;
            case 4:
                return (long) i;
            default:
                return (long) i;
        }
    }

    @Override
    public int getCount() {
        // Variants 0 to 3 read a list field directly. Variants 4 and default throw
        // UninitializedPropertyAccessException while their categories list is still null, so those
        // screens must load categories before the list asks for a count.
        switch (this.variant) {
            case 0:
                return ((KidsContentActivity) this.activity).categoryNames.size();
            case 1:
                return ((MoviesActivity) this.activity).categorias.size();
            case 2:
                return ((RecordingsActivity) this.activity).recordings.size();
            case 3:
                return ((SeriesActivity) this.activity).categoryNames.size();
            case 4:
                List<String> list = ((StreamingBrowseActivity) this.activity).categories;
                if (list != null) {
                    return list.size();
                }
                Intrinsics.throwUninitializedPropertyAccessException("categories");
                throw null;
            default:
                List<String> list2 = ((VxBrowseNodeActivity) this.activity).categories;
                if (list2 != null) {
                    return list2.size();
                }
                Intrinsics.throwUninitializedPropertyAccessException("categories");
                throw null;
        }
    }

    @Override
    public Object getItem(int i) {
        // Out-of-range handling differs by branch. Variant 0, variant 4 and the default return an
        // empty string for an index outside the list, while variants 1 to 3 call get directly and
        // throw IndexOutOfBoundsException.
        switch (this.variant) {
            case 0:
                ArrayList<String> names = ((KidsContentActivity) this.activity).categoryNames;
                // getLastIndex is size minus one, so with three names index 3 returns an empty
                // string, and an empty list sends every index to the empty string.
                return (String) (i >= 0 && i <= CollectionsKt.getLastIndex(names) ? names.get(i) : "");
            case 1:
                return ((MoviesActivity) this.activity).categorias.get(i);
            case 2:
                // Returns the recording element itself rather than a string; getView shows that
                // same element's title and subtitle.
                return ((RecordingsActivity) this.activity).recordings.get(i);
            case 3:
                return ((SeriesActivity) this.activity).categoryNames.get(i);
            case 4:
                StreamingBrowseActivity streamingBrowseActivity = (StreamingBrowseActivity) this.activity;
                List<String> list = streamingBrowseActivity.categories;
                if (list == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("categories");
                    throw null;
                }
                // getOrNull yields null both past the end and for a null element, and both cases
                // become an empty string.
                String str = (String) CollectionsKt.getOrNull(list, i);
                return str == null ? "" : str;
            default:
                VxBrowseNodeActivity vxBrowseNodeActivity = (VxBrowseNodeActivity) this.activity;
                List<String> list2 = vxBrowseNodeActivity.categories;
                if (list2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("categories");
                    throw null;
                }
                String str2 = (String) CollectionsKt.getOrNull(list2, i);
                return str2 == null ? "" : str2;
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View view2;
        // Every branch reuses view when one is given, otherwise it creates a row, then fills that
        // row for position i.
        switch (this.variant) {
            case 0:
                KidsContentActivity kidsContentActivity = (KidsContentActivity) this.activity;
                // A recycled view is assumed to carry this same layout, because the container and
                // four text views below are looked up on it without null checks.
                View inflate = view == null ? kidsContentActivity.getLayoutInflater().inflate(2131624048, viewGroup, false) : view;
                LinearLayout linearLayout = (LinearLayout) inflate.findViewById(2131428096);
                TextView textView = (TextView) inflate.findViewById(2131428245);
                TextView textView2 = (TextView) inflate.findViewById(2131428246);
                TextView textView3 = (TextView) inflate.findViewById(2131428247);
                TextView textView4 = (TextView) inflate.findViewById(2131428248);
                String str = "";
                // A missing name becomes an empty string, which then shows count 0 unless
                // categoryCounts happens to hold an entry for it.
                String str2 = (String) CollectionsKt.getOrNull(kidsContentActivity.categoryNames, i);
                if (str2 != null) {
                    str = str2;
                }
                Integer num = kidsContentActivity.categoryCounts.get(str);
                if (num == null) {
                    num = 0;
                }
                // Upper-casing uses the device's default locale, so the shown title can differ
                // between locales.
                String upperCase = str.toUpperCase(Locale.getDefault());
                Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
                textView2.setText(upperCase);
                textView4.setText(String.valueOf(num));
                String normalizeText = AdultAccess.normalizeText(str);
                textView3.setText(Intrinsics.areEqual(normalizeText, "todos") ? "Tudo em um só lugar" : StringsKt.contains(normalizeText, "patrulha", false) ? "Aventura e resgate" : StringsKt.contains(normalizeText, "peppa", false) ? "Diversão para pequenos" : StringsKt.contains(normalizeText, "dragon", false) ? "Ação e energia" : StringsKt.contains(normalizeText, "turma", false) ? "Turminha divertida" : StringsKt.contains(normalizeText, "baby", false) ? "Primeira infância" : StringsKt.contains(normalizeText, "animal", false) ? "Bichinhos e fofura" : StringsKt.contains(normalizeText, "princes", false) ? "Magia e fantasia" : "Conteúdos infantis");
                String normalizeText2 = AdultAccess.normalizeText(str);
                // Icons follow the same keyword order as the tagline, so each tagline pairs with
                // one icon, and unmatched names get the plain star.
                textView.setText(Intrinsics.areEqual(normalizeText2, "todos") ? "★" : StringsKt.contains(normalizeText2, "patrulha", false) ? "🐾" : StringsKt.contains(normalizeText2, "peppa", false) ? "🐷" : StringsKt.contains(normalizeText2, "dragon", false) ? "⚡" : StringsKt.contains(normalizeText2, "turma", false) ? "🎈" : StringsKt.contains(normalizeText2, "baby", false) ? "🍼" : StringsKt.contains(normalizeText2, "animal", false) ? "🦁" : StringsKt.contains(normalizeText2, "princes", false) ? "👑" : "✦");
                // A row is highlighted when it is the chosen category, or when the list holds
                // focus and its selection sits on this position. This lets the row under the
                // selection light up before it is chosen.
                boolean a = str.equals(kidsContentActivity.selectedCategory);
                View view3 = kidsContentActivity.categoryList;
                if (view3 == null) {
                    // categoryList must be set before the first bind; otherwise this throws
                    // UninitializedPropertyAccessException.
                    Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
                    throw null;
                }
                boolean selectedInList = false;
                if (view3.hasFocus()) {
                    AdapterView listView = kidsContentActivity.categoryList;
                    if (listView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("listCategorias");
                        throw null;
                    }
                    selectedInList = i == listView.getSelectedItemPosition();
                }
                boolean z = a || selectedInList;
                KidsContentActivity.styleCategoryItem(kidsContentActivity, linearLayout, textView2, textView3, textView4, textView, z);
                // Both listeners are replaced on every bind, so a recycled row reports its current
                // category and position, not those of the row it showed last.
                linearLayout.setOnFocusChangeListener(new KidsFocusChangeListener(str, kidsContentActivity, linearLayout, textView2, textView3, textView4, textView));
                linearLayout.setOnClickListener(new ClickActionListener(kidsContentActivity, linearLayout, i, 0));
                return inflate;
            case 1:
                MoviesActivity moviesActivity = (MoviesActivity) this.activity;
                if (view == null) {
                    view2 = moviesActivity.getLayoutInflater().inflate(2131624051, viewGroup, false);
                } else {
                    view2 = view;
                }
                // Falls back to the root view when the layout has no separate title view. Every
                // title step below is guarded, because both lookups can leave it null.
                TextView textView5 = (TextView) view2.findViewById(2131428199);
                if (textView5 == null) {
                    textView5 = view2 instanceof TextView ? (TextView) view2 : null;
                }
                TextView textView6 = (TextView) view2.findViewById(2131428198);
                String str3 = (String) CollectionsKt.getOrNull(moviesActivity.categorias, i);
                if (str3 == null) {
                    str3 = "";
                }
                String label = moviesActivity.isCategoryLocked(str3) ? MiscUtils.concat3("🔒 ", str3.equals("Todos") ? "▦ " : str3.equals("Continuar assistindo") ? "⏱ " : str3.equals("⭐ Favoritos") ? "" : "▶ ", str3) : (str3.equals("Todos") ? "▦ " : str3.equals("Continuar assistindo") ? "⏱ " : str3.equals("⭐ Favoritos") ? "" : "▶ ").concat(str3);
                if (textView5 != null) {
                    textView5.setText(label);
                }
                if (textView5 != null) {
                    // Size unit 2 is scaled pixels, so the text follows the user's font-size
                    // setting.
                    textView5.setTextSize(2, 15.0f);
                }
                if (textView5 != null) {
                    textView5.setSingleLine(true);
                }
                if (textView5 != null) {
                    textView5.setMaxLines(1);
                }
                if (textView5 != null) {
                    // Marquee on a single, horizontally scrolling line lets long names scroll. A
                    // repeat limit of -1 repeats forever, and a TextView runs its marquee only
                    // while it is selected.
                    textView5.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                }
                if (textView5 != null) {
                    textView5.setMarqueeRepeatLimit(-1);
                }
                if (textView5 != null) {
                    textView5.setHorizontallyScrolling(true);
                }
                if (textView5 != null) {
                    textView5.setSelected(view2.hasFocus());
                }
                // Only regular categories show a count, read from recentCache with 0 when absent.
                // Other entries clear the badge text and hide it (GONE), so a recycled row never
                // shows a stale count.
                if (MoviesActivity.isRegularCategory(str3)) {
                    if (textView6 != null) {
                        textView6.setVisibility(0);
                    }
                    if (textView6 != null) {
                        Integer num2 = moviesActivity.recentCache.get(str3);
                        if (num2 == null) {
                            num2 = 0;
                        }
                        textView6.setText(String.valueOf(num2.intValue()));
                    }
                    if (textView6 != null) {
                        textView6.setTextSize(2, 12.0f);
                    }
                } else {
                    if (textView6 != null) {
                        textView6.setText("");
                    }
                    if (textView6 != null) {
                        textView6.setVisibility(8);
                    }
                }
                // The row itself is not focusable or clickable, so key focus and item clicks stay
                // with the list.
                view2.setFocusable(false);
                view2.setFocusableInTouchMode(false);
                view2.setClickable(false);
                view2.setLongClickable(false);
                // The background highlight and the final setSelected both follow selectedCategory.
                // Since this last setSelected wins, only the chosen row's title scrolls.
                view2.setBackground(moviesActivity.createFocusBackground(i == moviesActivity.selectedCategory));
                if (textView5 != null) {
                    textView5.setSelected(i == moviesActivity.selectedCategory);
                }
                return view2;
            case 2:
                // A convertView that is not a LinearLayout is dropped, and the row is then built
                // in code rather than inflated.
                LinearLayout linearLayout2 = view instanceof LinearLayout ? (LinearLayout) view : null;
                RecordingsActivity recordingsActivity = (RecordingsActivity) this.activity;
                if (linearLayout2 == null) {
                    LinearLayout linearLayout3 = new LinearLayout(recordingsActivity);
                    linearLayout3.setOrientation(1);
                    // Padding is 14 dp left and right and 12 dp top and bottom, converted through
                    // the activity's dp helper.
                    int dp2 = recordingsActivity.dp(14);
                    int dp3 = recordingsActivity.dp(12);
                    linearLayout3.setPadding(dp2, dp3, dp2, dp3);
                    linearLayout3.setFocusable(true);
                    linearLayout3.setFocusableInTouchMode(true);
                    TextView textView7 = new TextView(recordingsActivity);
                    // Ids 1002 and 1003 are how a reused row finds its title and subtitle again,
                    // so they must stay distinct within the row.
                    textView7.setId(1002);
                    textView7.setTextColor(-1);
                    textView7.setTextSize(15.0f);
                    TextView textView8 = new TextView(recordingsActivity);
                    textView8.setId(1003);
                    textView8.setTextColor(Color.parseColor("#BFFFFFFF"));
                    textView8.setTextSize(12.0f);
                    textView8.setPadding(0, recordingsActivity.dp(4), 0, 0);
                    linearLayout3.addView(textView7);
                    linearLayout3.addView(textView8);
                    // The focus listener is attached only when the row is created; recycled rows
                    // keep the one they already have.
                    linearLayout3.setOnFocusChangeListener(new FocusHighlightListener4(linearLayout3, recordingsActivity, 4));
                    linearLayout2 = linearLayout3;
                }
                // The tag is rewritten on every bind, so it holds the position the row now shows.
                // Both text reads below use get, so a position beyond recordings throws
                // IndexOutOfBoundsException.
                linearLayout2.setTag(Integer.valueOf(i));
                ((TextView) linearLayout2.findViewById(1002)).setText(recordingsActivity.recordings.get(i).title);
                ((TextView) linearLayout2.findViewById(1003)).setText(recordingsActivity.recordings.get(i).subtitle);
                // The background is set only when the row lacks focus, which leaves a focused
                // row's look to the focus listener. The selected index gets a faint white tint,
                // and other rows get color 0, which is fully transparent.
                if (!linearLayout2.hasFocus()) {
                    linearLayout2.setBackgroundColor(i == recordingsActivity.selectedIndex ? Color.parseColor("#22FFFFFF") : 0);
                }
                return linearLayout2;
            case 3:
                // Mirrors the movie branch, using the series screen's lock check, recentCache,
                // selector background and selectedCategoryIndex.
                SeriesActivity seriesActivity = (SeriesActivity) this.activity;
                if (view == null) {
                    view = seriesActivity.getLayoutInflater().inflate(2131624051, viewGroup, false);
                }
                TextView textView9 = (TextView) view.findViewById(2131428199);
                if (textView9 == null) {
                    textView9 = view instanceof TextView ? (TextView) view : null;
                }
                TextView textView10 = (TextView) view.findViewById(2131428198);
                String str4 = (String) CollectionsKt.getOrNull(seriesActivity.categoryNames, i);
                if (str4 == null) {
                    str4 = "";
                }
                // Same label rule as the movie branch: an optional lock, a type prefix, then the
                // name.
                String str5 = seriesActivity.isCategoryLocked(str4) ? MiscUtils.concat3("🔒 ", str4.equals("Todos") ? "▦ " : str4.equals("Continuar assistindo") ? "⏱ " : str4.equals("⭐ Favoritos") ? "" : "▶ ", str4) : (str4.equals("Todos") ? "▦ " : str4.equals("Continuar assistindo") ? "⏱ " : str4.equals("⭐ Favoritos") ? "" : "▶ ").concat(str4);
                if (textView9 != null) {
                    textView9.setText(str5);
                }
                if (textView9 != null) {
                    textView9.setTextSize(2, 15.0f);
                }
                if (textView9 != null) {
                    textView9.setSingleLine(true);
                }
                if (textView9 != null) {
                    textView9.setMaxLines(1);
                }
                if (textView9 != null) {
                    textView9.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                }
                if (textView9 != null) {
                    textView9.setMarqueeRepeatLimit(-1);
                }
                if (textView9 != null) {
                    textView9.setSelected(view.hasFocus());
                }
                if (textView9 != null) {
                    textView9.setHorizontallyScrolling(true);
                }
                // A hidden badge is cleared as well as set to GONE, so recycling never carries a
                // count over to a special category.
                if (SeriesActivity.isRegularCategory(str4)) {
                    if (textView10 != null) {
                        textView10.setVisibility(0);
                    }
                    if (textView10 != null) {
                        Integer num3 = seriesActivity.recentCache.get(str4);
                        if (num3 == null) {
                            num3 = 0;
                        }
                        textView10.setText(String.valueOf(num3.intValue()));
                    }
                    if (textView10 != null) {
                        textView10.setTextSize(2, 12.0f);
                    }
                } else {
                    if (textView10 != null) {
                        textView10.setText("");
                    }
                    if (textView10 != null) {
                        textView10.setVisibility(8);
                    }
                }
                view.setFocusable(false);
                view.setFocusableInTouchMode(false);
                view.setClickable(false);
                view.setLongClickable(false);
                // selectedCategoryIndex alone decides both the row background and whether the
                // title scrolls.
                view.setBackground(seriesActivity.createSelectorBackground(i == seriesActivity.selectedCategoryIndex));
                if (textView9 != null) {
                    textView9.setSelected(i == seriesActivity.selectedCategoryIndex);
                }
                return view;
            case 4:
                StreamingBrowseActivity streamingBrowseActivity = (StreamingBrowseActivity) this.activity;
                if (view == null) {
                    // Inflates through LayoutInflater.from, so a reused view must come from this
                    // same layout for the two lookups below to find their views.
                    view = LayoutInflater.from(streamingBrowseActivity).inflate(2131624063, viewGroup, false);
                }
                TextView textView11 = (TextView) view.findViewById(2131428250);
                TextView textView12 = (TextView) view.findViewById(2131428249);
                List<String> list = streamingBrowseActivity.categories;
                if (list != null) {
                    Object entry = CollectionsKt.getOrNull(list, i);
                    if (entry == null) {
                        entry = "";
                    }
                    String str6 = (String) entry;
                    // The count appears only once sessionIndex maps the name to TRUE. A missing or
                    // false entry shows "...", and a TRUE entry with no cached count shows 0.
                    boolean a2 = Intrinsics.areEqual(streamingBrowseActivity.sessionIndex.get(str6), Boolean.TRUE);
                    textView11.setText(str6);
                    String countText = "...";
                    if (a2) {
                        Integer num4 = streamingBrowseActivity.sessionCache.get(str6);
                        if (num4 == null) {
                            num4 = 0;
                        }
                        countText = String.valueOf(num4.intValue());
                    }
                    textView12.setText(countText);
                    // Selected means this is the activity's chosen index; focused means the list
                    // has focus and its selection is on this row. Either one gives the row a 2 dp
                    // accent stroke.
                    boolean z2 = i == streamingBrowseActivity.selectedCategoryIndex;
                    View view4 = streamingBrowseActivity.categoryList;
                    // categoryList must be set before binding, or this branch throws
                    // UninitializedPropertyAccessException.
                    if (view4 != null) {
                        boolean focused2 = false;
                        if (view4.hasFocus()) {
                            AdapterView listView2 = streamingBrowseActivity.categoryList;
                            if (listView2 != null) {
                                focused2 = listView2.getSelectedItemPosition() == i;
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("categoryList");
                                throw null;
                            }
                        }
                        ThemeUtils themeUtils = ThemeUtils.instance;
                        LocalizedActivity activity2 = streamingBrowseActivity;
                        int accentColor = ThemeUtils.getAccentColor(activity2);
                        int strokeColor = !z2 && !focused2 ? Color.parseColor("#40FFFFFF") : accentColor;
                        // A selected row is filled with the accent color at alpha 64 of 255, about
                        // a quarter opacity, and other rows use a fixed dark fill. For example, a
                        // focused but unselected row gets the dark fill with a 2 dp accent stroke,
                        // while an idle row gets a 1 dp translucent white stroke.
                        int parseColor = z2 ? Color.argb(64, Color.red(accentColor), Color.green(accentColor), Color.blue(accentColor)) : Color.parseColor("#10151D");
                        // A new drawable is made on each bind, so rows never share background
                        // state.
                        GradientDrawable drawable = new GradientDrawable();
                        drawable.setCornerRadius((float) ThemeUtils.dpToPx(activity2, 14));
                        drawable.setColor(parseColor);
                        drawable.setStroke(ThemeUtils.dpToPx(activity2, (z2 || focused2) ? 2 : 1), strokeColor);
                        view.setBackground(drawable);
                        // As in the movie and series branches, focus and clicks stay with the list
                        // rather than the row.
                        view.setFocusable(false);
                        view.setFocusableInTouchMode(false);
                        view.setClickable(false);
                        return view;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("categoryList");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("categories");
                    throw null;
                }
            default:
                // Same as variant 4, but it reads imageCache as the readiness flag, viewCache for
                // counts and categoryIndex for the selection.
                VxBrowseNodeActivity vxBrowseNodeActivity = (VxBrowseNodeActivity) this.activity;
                if (view == null) {
                    view = LayoutInflater.from(vxBrowseNodeActivity).inflate(2131624063, viewGroup, false);
                }
                TextView textView13 = (TextView) view.findViewById(2131428250);
                TextView textView14 = (TextView) view.findViewById(2131428249);
                List<String> list2 = vxBrowseNodeActivity.categories;
                if (list2 != null) {
                    Object entry2 = CollectionsKt.getOrNull(list2, i);
                    if (entry2 == null) {
                        entry2 = "";
                    }
                    String str7 = (String) entry2;
                    // A category counts as ready only when imageCache maps it to TRUE; until then
                    // its badge shows "...".
                    boolean a3 = Intrinsics.areEqual(vxBrowseNodeActivity.imageCache.get(str7), Boolean.TRUE);
                    textView13.setText(str7);
                    String countText2 = "...";
                    if (a3) {
                        Integer num5 = vxBrowseNodeActivity.viewCache.get(str7);
                        if (num5 == null) {
                            num5 = 0;
                        }
                        countText2 = String.valueOf(num5.intValue());
                    }
                    textView14.setText(countText2);
                    boolean z3 = i == vxBrowseNodeActivity.categoryIndex;
                    View view5 = vxBrowseNodeActivity.categoryList;
                    if (view5 != null) {
                        boolean focused3 = false;
                        if (view5.hasFocus()) {
                            AdapterView listView3 = vxBrowseNodeActivity.categoryList;
                            if (listView3 != null) {
                                focused3 = listView3.getSelectedItemPosition() == i;
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("categoryList");
                                throw null;
                            }
                        }
                        ThemeUtils themeUtils4 = ThemeUtils.instance;
                        LocalizedActivity activity3 = vxBrowseNodeActivity;
                        int accentColor2 = ThemeUtils.getAccentColor(activity3);
                        int strokeColor2 = !z3 && !focused3 ? Color.parseColor("#40FFFFFF") : accentColor2;
                        // Same fill and stroke rule as variant 4: the accent at alpha 64 when
                        // selected, and a 2 dp accent stroke when selected or focused.
                        int parseColor2 = z3 ? Color.argb(64, Color.red(accentColor2), Color.green(accentColor2), Color.blue(accentColor2)) : Color.parseColor("#10151D");
                        GradientDrawable drawable2 = new GradientDrawable();
                        drawable2.setCornerRadius((float) ThemeUtils.dpToPx(activity3, 14));
                        drawable2.setColor(parseColor2);
                        drawable2.setStroke(ThemeUtils.dpToPx(activity3, (z3 || focused3) ? 2 : 1), strokeColor2);
                        view.setBackground(drawable2);
                        view.setFocusable(false);
                        view.setFocusableInTouchMode(false);
                        view.setClickable(false);
                        return view;
                    } else {
                        // Throws while categoryList is null, even when categories are already
                        // loaded.
                        Intrinsics.throwUninitializedPropertyAccessException("categoryList");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("categories");
                    throw null;
                }
        }
    }
}
