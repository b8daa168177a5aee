package me.obtalor.common;

import android.content.Context;

public final class Util {

    private Util() {
    }

    /**
     * Converts pixels to dp, the unit AdSize takes, e.g. 1048px at density 2.0 gives 524.
     */
    public static int pxToDpForAd(Context context, int px) {
        // The cast truncates, e.g. 1049px at density 2.0 gives 524, not 525.
        return (int) (px / context.getResources().getDisplayMetrics().density);
    }

    /**
     * Shortens a url for display by dropping the scheme, a leading "www." and a trailing "/", e.g.
     * "https://www.example.com/" becomes "example.com".
     */
    public static String urlDisplay(String url) {
        String text = url.replaceFirst("^[a-zA-Z]+://", "");
        if (text.startsWith("www.")) {
            text = text.substring(4);
        }
        if (text.endsWith("/")) {
            text = text.substring(0, text.length() - 1);
        }
        return text;
    }
}
