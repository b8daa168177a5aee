package me.obtalor.common;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public final class LocalUtil {

    private LocalUtil() {
    }

    /**
     * The device's country code in lower case, like the location codes ("de"): the SIM country,
     * else the network country, else the country of the default locale.
     */
    public static String getCountryCode(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String code = manager.getSimCountryIso();
        // A missing SIM or network gives an empty code, so each source falls back to the next one.
        if (code == null || code.isEmpty()) {
            code = manager.getNetworkCountryIso();
        }
        if (code == null || code.isEmpty()) {
            code = Locale.getDefault().getCountry();
        }
        // Locale.US keeps the result the same on every device, e.g. a Turkish locale would
        // lower-case "I" to a dotless i. If all three sources are empty, so is the result.
        return code.toLowerCase(Locale.US);
    }
}
