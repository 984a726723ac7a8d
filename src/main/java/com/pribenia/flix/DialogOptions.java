/*
 * Immutable option set for a dialog with title, message, optional image and QR code URLs, an
 * auto-close delay and a close callback. The constructor follows the Kotlin default-argument
 * pattern, where a bit mask replaces omitted arguments with defaults.
 */
package com.pribenia.flix;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;

public final class DialogOptions {
    public final String title;
    public final String message;
    public final String imageUrl;
    public final String qrCodeUrl;
    public final int autoCloseSeconds;
    public final String closeButtonText;
    public final boolean showCloseButton;
    public final boolean cancelable;
    public final boolean forceAction;
    public final Function0 onClose;

    public DialogOptions(String title, String message, String imageUrl, String qrCodeUrl, int autoCloseSeconds, Function0 onClose, int n) {
        // n is the default-argument mask: set bits select the default value
        if ((n & 0x4) != 0) {
            imageUrl = "";
        }
        if ((n & 0x8) != 0) {
            qrCodeUrl = "";
        }
        if ((n & 0x10) != 0) {
            autoCloseSeconds = 0;
        }
        // showCloseButton takes no argument: it is true only when bit 0x40 is set, so a mask of
        // 0x44 both clears imageUrl and shows the close button.
        boolean showCloseButton = (n & 0x40) != 0;
        if ((n & 0x200) != 0) {
            onClose = null;
        }
        this.title = title;
        this.message = message;
        this.imageUrl = imageUrl;
        this.qrCodeUrl = qrCodeUrl;
        this.autoCloseSeconds = autoCloseSeconds;
        // closeButtonText, cancelable and forceAction are fixed for every instance, as Fechar,
        // true and false.
        this.closeButtonText = "Fechar";
        this.showCloseButton = showCloseButton;
        this.cancelable = true;
        this.forceAction = false;
        // onClose may be null, either as passed or through bit 0x200; hashCode and equals both
        // handle that.
        this.onClose = onClose;
    }

    @Override
    public final int hashCode() {
        // Folds the ten fields in declaration order with multiplier 31. title and message must be
        // non-null, and so must imageUrl and qrCodeUrl unless their mask bits replaced them with
        // empty strings.
        int hash = this.title.hashCode() * 31;
        hash = (hash + this.message.hashCode()) * 31;
        hash = (hash + this.imageUrl.hashCode()) * 31;
        hash = (hash + this.qrCodeUrl.hashCode()) * 31;
        hash = (hash + Integer.hashCode(this.autoCloseSeconds)) * 31;
        hash = (hash + this.closeButtonText.hashCode()) * 31;
        hash = (hash + Boolean.hashCode(this.showCloseButton)) * 31;
        hash = (hash + Boolean.hashCode(this.cancelable)) * 31;
        hash = (hash + Boolean.hashCode(this.forceAction)) * 31;
        return hash + (this.onClose == null ? 0 : this.onClose.hashCode());
    }

    @Override
    public final String toString() {
        return "Options(title=" + this.title + ", message=" + this.message + ", imageUrl=" + this.imageUrl + ", qrCodeUrl=" + this.qrCodeUrl + ", autoCloseSeconds=" + this.autoCloseSeconds + ", closeButtonText=" + this.closeButtonText + ", showCloseButton=" + this.showCloseButton + ", cancelable=" + this.cancelable + ", forceAction=" + this.forceAction + ", onClose=" + this.onClose + ")";
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof DialogOptions)) return false;
        DialogOptions other = (DialogOptions) object;
        if (!Intrinsics.areEqual(this.title, other.title)) return false;
        if (!Intrinsics.areEqual(this.message, other.message)) return false;
        if (!Intrinsics.areEqual(this.imageUrl, other.imageUrl)) return false;
        if (!Intrinsics.areEqual(this.qrCodeUrl, other.qrCodeUrl)) return false;
        if (this.autoCloseSeconds != other.autoCloseSeconds) return false;
        if (!Intrinsics.areEqual(this.closeButtonText, other.closeButtonText)) return false;
        if (this.showCloseButton != other.showCloseButton) return false;
        if (this.cancelable != other.cancelable) return false;
        if (this.forceAction != other.forceAction) return false;
        // Callbacks compare through Intrinsics.areEqual, so two options built with distinct lambda
        // objects are unequal unless the lambda type defines equality.
        if (!Intrinsics.areEqual(this.onClose, other.onClose)) return false;
        return true;
    }
}
