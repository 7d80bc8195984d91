package media.editor.photo.frame.core.util;

import android.content.Context;

/** Display size and unit conversion helpers. */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Converts dp to whole pixels, rounded to nearest. */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
