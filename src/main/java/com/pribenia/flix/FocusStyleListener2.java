/*
 * Restyles a view when its focus changes, choosing one of three behaviours by kind. Kinds 0 and 1
 * get the background from ClassificacaoActivity.createHighlightBackground, passing a
 * case-insensitive match of target against a reference string plus the focus flag. Any other kind
 * builds a rounded background itself and recolours a TextView and an ImageView. The Object fields
 * hold different types per kind, and the casts only succeed if the constructor received the types
 * that kind reads.
 */
package com.pribenia.flix;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class FocusStyleListener2 implements View.OnFocusChangeListener {

    public final int kind;
    public final Object secondary;
    public final LocalizedActivity activity;
    public final Object target;

    public FocusStyleListener2(LocalizedActivity localizedActivity, Object obj, Object obj2, int i) {
        kind = i;
        activity = localizedActivity;
        target = obj;
        secondary = obj2;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        Object secondary = this.secondary;
        Object target = this.target;
        LocalizedActivity activity = this.activity;
        switch (kind) {
            case 0:
                int i = ClassificacaoActivity.DEFAULT_INDEX;
                // Unlike kind 1, the reference is read from the Ref.ObjectRef at each event, so a
                // later change to its element applies on the next focus change; target "Drama"
                // with element "drama" counts as a match.
                boolean t = StringsKt.equals((String) target, (String) ((Ref.ObjectRef) secondary).element, true);
                view.setBackground(((ClassificacaoActivity) activity).createHighlightBackground(t, z));
                return;
            case 1:
                int i2 = ClassificacaoActivity.DEFAULT_INDEX;
                boolean t2 = StringsKt.equals((String) target, (String) secondary, true);
                view.setBackground(((ClassificacaoActivity) activity).createHighlightBackground(t2, z));
                return;
            default:
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius((float) SettingsDialogs.dp(activity, 14));
                gradientDrawable.setColor(z ? -1643019 : 858402872);
                // The focused stroke width comes from SettingsDialogs.dp(activity, 2), while the
                // unfocused one is a fixed 1.
                gradientDrawable.setStroke(z ? SettingsDialogs.dp(activity, 2) : 1, z ? -1 : 587202559);
                view.setBackground(gradientDrawable);
                TextView teste = (TextView) target;
                int color = z ? -16777216 : -1;
                teste.setTextColor(color);
                ImageView imageView = (ImageView) secondary;
                int color2 = z ? -16777216 : -1;
                imageView.setColorFilter(color2);
                return;
        }
    }
}
