/*
 * Wraps a GameItem2 as a GameBase entry whose equality, hash code and text form all come from the
 * wrapped item. Two wrappers around equal items are therefore equal and hash alike.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;

public final class GameItem extends GameBase {
    public final  GameItem2 item;

    public GameItem(GameItem2 gameInfo) {
        super();
        this.item = gameInfo;
    }

    @Override
    public final boolean equals( Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof GameItem)) {
            return false;
        }
        GameItem gameItem = (GameItem) obj;
        return Intrinsics.areEqual(this.item, gameItem.item) ;
    }

    @Override
    public final int hashCode() {
        return this.item.hashCode();
    }

    @Override
    public final  String toString() {
        return "Game(item=" +  this.item +  ")";
    }
}
