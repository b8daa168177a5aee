/*
 * Stand-in for UriHelper of nl.littlerobots.cupboard-tools (provider module), which no package
 * registry serves: a small replacement written from this app's calls. An entity's URI is
 * content://<authority>/<cupboard table of the entity>, the form CupboardContentProvider serves.
 */
package nl.littlerobots.cupboard.tools.provider;

import android.net.Uri;

import nl.qbusict.cupboard.Cupboard;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

public class UriHelper {

    private final Cupboard mCupboard;
    private final String mAuthority;

    private UriHelper(Cupboard cupboard, String authority) {
        mCupboard = cupboard;
        mAuthority = authority;
    }

    public static UriHelper with(String authority) {
        return new UriHelper(cupboard(), authority);
    }

    public Uri getUri(Class<?> entityClass) {
        return Uri.parse("content://" + mAuthority + "/" + mCupboard.getTable(entityClass));
    }
}
