/*
 * One-argument function that takes a Number index and returns the group's child view at that
 * index. The kind field picks a branch, but every branch does the same lookup, so the result never
 * depends on kind.
 */
package com.pribenia.flix;

import android.view.ViewGroup;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;

/**
 * Returns the child of the view group at the given index.
 */
public final class ChildViewGetter extends Lambda implements Function1 {
   public final int kind;
   public final ViewGroup group;

   public ChildViewGetter(ViewGroup group, int kind) {
      super(1);
      this.kind = kind;
      this.group = group;
   }

   @Override
   public final Object invoke(Object index) {
      switch(this.kind) {
         case 0:
            // A non-Number argument fails this cast with ClassCastException.
            int childIndex0 = ((Number)index).intValue();
            return this.group.getChildAt(childIndex0);
         case 1:
            int childIndex1 = ((Number)index).intValue();
            return this.group.getChildAt(childIndex1);
         case 2:
            int childIndex2 = ((Number)index).intValue();
            return this.group.getChildAt(childIndex2);
         default:
            int childIndex = ((Number)index).intValue();
            return this.group.getChildAt(childIndex);
      }
   }
}
