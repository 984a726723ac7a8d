/*
 * Selects profile files by name. classId 0 accepts names like profile_*.jpg. Any other id accepts
 * names starting with profile_pending_, profile_download_ or profile_upload_.
 */
package com.pribenia.flix;

import java.io.File;
import java.io.FileFilter;
import kotlin.text.StringsKt;

public final class ProfileFileFilter implements FileFilter {
    public final int classId;

    public ProfileFileFilter(int classId) {
        this.classId = classId;
    }

    @Override
    public final boolean accept(File file) {
        switch (this.classId) {
            case 0:
                // Matching is case-sensitive, and profile_pending_a.jpg passes in both modes.
                return StringsKt.startsWith(file.getName(), "profile_", false) && StringsKt.endsWith(file.getName(), ".jpg", false);
            default:
                return StringsKt.startsWith(file.getName(), "profile_pending_", false) || StringsKt.startsWith(file.getName(), "profile_download_", false) || StringsKt.startsWith(file.getName(), "profile_upload_", false);
        }
    }
}
