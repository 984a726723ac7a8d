package com.pribenia.flix;

import android.widget.TextView;

/**
 * View holder whose root view is a single TextView.
 */
public final class TextViewHolder2 extends f1.i0_2 {

    public final TextView textView;

    public TextViewHolder2(TextView textView) {
        super(textView);
        this.textView = textView;
    }
}
