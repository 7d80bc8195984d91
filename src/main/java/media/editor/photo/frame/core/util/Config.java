package media.editor.photo.frame.core.util;

import android.view.View;

/** App-wide constants and view position helpers. */
public final class Config {
    public static final String FONT_PATH = "fonts/DejaVuSans.ttf";
    public static final String FOLDER_NAME = "PhotoFrameEditor";

    private Config() {
    }

    /** The view's left edge in its window's coordinates. */
    public static int getOffsetX(View v) {
        return location(v)[0];
    }

    /** The view's top edge in its window's coordinates. */
    public static int getOffsetY(View v) {
        return location(v)[1];
    }

    private static int[] location(View v) {
        int[] loc = new int[2];
        v.getLocationInWindow(loc);
        return loc;
    }
}
