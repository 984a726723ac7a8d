/*
 * Supplies LiveItem rows to an Android list view. getView reuses or inflates a row, fills name and
 * category with fallback text when they are blank, and loads the logo through Glide or shows a
 * fixed drawable. It then styles and wires the row's chip view. Selection state is read on every
 * bind, and clicks go to ClickActionListener, which receives this adapter, the item and its
 * position.
 */
package com.pribenia.flix;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function2;
import kotlin.collections.EmptyList;
import kotlin.text.StringsKt;

public final class ChannelListAdapter2 extends BaseAdapter {
    public final LocalizedActivity activity;
    /**
     * Typed as Object, but every read casts it to List, so anything assigned here must be a List
     * of LiveItem or getCount and getView throw ClassCastException.
     */
    public Object items;
    public final Lambda clickHandler;
    public String selectedKey;
    public int selectedPosition;

    public ChannelListAdapter2(LocalizedActivity activity, Function2 clickHandler) {
        EmptyList emptyList = EmptyList.INSTANCE;
        this.activity = activity;
        this.items = emptyList;
        this.clickHandler = (Lambda) clickHandler;
        this.selectedKey = "";
        this.selectedPosition = -1;
    }

    @Override
    public final int getCount() {
        return ((List) this.items).size();
    }

    @Override
    public final Object getItem(int i) {
        return (LiveItem) ((List) this.items).get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The id is just the position, so ids shift whenever items is replaced or reordered.
        return (long) i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        boolean selected = false;
        LocalizedActivity localizedActivity = this.activity;
        // A recycled row is reused as is, and inflation runs only for a null view; attachToRoot is
        // false because the list attaches the row itself.
        if (view == null) {
            view = LayoutInflater.from(localizedActivity).inflate(2131624057, viewGroup, false);
        }
        View findViewById = view.findViewById(2131427589);
        ImageView imageView = view.findViewById(2131427798);
        TextView textView = view.findViewById(2131428257);
        TextView textView2 = view.findViewById(2131428256);
        LiveItem liveItem = (LiveItem) ((List) this.items).get(i);
        String str = liveItem.name;
        textView.setText(StringsKt.isBlank(str) ? "Canal" : str);
        String str2 = liveItem.category;
        textView2.setText(StringsKt.isBlank(str2) ? "Ao vivo" : str2);
        ConcurrentHashMap posterCache = ArtworkCache.posterFailures;
        String str3 = ArtworkCache.usablePosterUrl(liveItem.logo);
        // The logo loads at 48 by 48 with every disk cache form and rounded corners of 18, using
        // one drawable as both placeholder and error image; a blank url skips Glide and sets that
        // drawable directly.
        if (!StringsKt.isBlank(str3)) {
            ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(localizedActivity)
                    .load(str3).dontAnimate()).override(48, 48)).diskCacheStrategy(DiskCacheStrategy.ALL)).transform(new RoundedCorners(18))).placeholder(2131231277)).error(2131231277))
                    .listener(ArtworkCache.newPosterWithDefaults(4, str3, new DeferredImageAction(imageView, 8))).into(imageView);
        } else {
            imageView.setImageResource(2131231277);
        }
        // A row is selected if either its position or its url after StringsKt.trim matches.
        if (i == this.selectedPosition || Intrinsics.areEqual(StringsKt.trim(liveItem.url).toString(), this.selectedKey)) {
            selected = true;
        }
        ThemeUtils themeUtils = ThemeUtils.instance;
        // The chip is drawn in its focused form when the row is selected or already has focus;
        // e.g. selectedPosition 3 at i 3 gives the accent color and 65 whatever the focus.
        boolean hasFocus = selected || findViewById.hasFocus();
        int i2 = selected ? 65 : 30;
        Integer accentColor;
        if (selected) {
            accentColor = ThemeUtils.getAccentColor(localizedActivity);
        } else {
            accentColor = ThemeUtils.getBorderColor(localizedActivity);
        }
        findViewById.setBackground(ThemeUtils.buildChipBackground(this.activity, hasFocus, 18, 0, 0, i2, 0.08f, accentColor, null, 280));
        findViewById.setOnFocusChangeListener(new FocusStyleListener4(ThemeUtils.buildChipBackground(this.activity, true, 18, 0, 0, i2, 0.08f, accentColor, null, 280),
                ThemeUtils.buildChipBackground(this.activity, selected, 18, 0, 0, i2, 0.08f, accentColor, null, 280), 0));
        // A new listener is set on each bind because a recycled row would otherwise keep the item
        // and position of its previous binding.
        findViewById.setOnClickListener(new ClickActionListener(this, liveItem, i, 5));
        return view;
    }
}
