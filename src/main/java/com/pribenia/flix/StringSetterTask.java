/*
 * Zero-argument Kotlin callback that stores its string in one VxCorePanelActivity field chosen by
 * kind: kind 0 sets defaultCategory, kind 1 sets lastQuery, and any other kind sets
 * currentSection. It always returns Unit, so callers get no value back.
 */
package com.pribenia.flix;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class StringSetterTask extends Lambda implements Function0 {
    public final int kind;
    public final VxCorePanelActivity activity;
    public final String value;

    public StringSetterTask(VxCorePanelActivity activity, String value, int kind) {
        super(0);
        this.kind = kind;
        this.activity = activity;
        this.value = value;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.activity.defaultCategory = this.value;
                break;
            case 1:
                this.activity.lastQuery = this.value;
                break;
            default:
                this.activity.currentSection = this.value;
                break;
        }
        return Unit.INSTANCE;
    }
}
