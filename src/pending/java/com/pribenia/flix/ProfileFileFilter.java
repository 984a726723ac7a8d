package com.pribenia.flix;

import java.io.File;
import java.io.FileFilter;

public final class ProfileFileFilter implements FileFilter {
    public final int classId;

    public ProfileFileFilter(int classId) {
        this.classId = classId;
    }

    @Override
    public final boolean accept(File file) {
        switch (this.classId) {
            case 0:
                return s2.r_2.y(file.getName(), false, "profile_") && s2.r_2.s(file.getName(), false, ".jpg");
            default:
                return s2.r_2.y(file.getName(), false, "profile_pending_") || s2.r_2.y(file.getName(), false, "profile_download_") || s2.r_2.y(file.getName(), false, "profile_upload_");
        }
    }
}
