// Stand-in for PictureSelector (the served version lacks the calls the app makes): settings.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int SINGLE = 1;

    private PictureConfig() {
    }
}
