/*
 * RecyclerView holder whose item view is a single TextView, kept in a field for binding.
 */
package com.pribenia.flix;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TextViewHolder2 extends RecyclerView.ViewHolder {

    public final TextView textView;

    public TextViewHolder2(TextView textView) {
        super(textView);
        this.textView = textView;
    }
}
