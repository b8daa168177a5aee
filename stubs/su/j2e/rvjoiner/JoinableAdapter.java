// Stands in for rv-joiner (su.j2e:rv-joiner), which no registry serves: a small replacement
// written from this app's calls.
package su.j2e.rvjoiner;

import android.support.v7.widget.RecyclerView;

/** An adapter to join, with every view type it uses. */
public class JoinableAdapter {
    final RecyclerView.Adapter adapter;
    final int[] types;
    /** Joined type of types[0]; the others follow it. Set by RvJoiner.add. */
    int firstType;

    public JoinableAdapter(RecyclerView.Adapter adapter, int... types) {
        this.adapter = adapter;
        this.types = types;
    }

    int joinedType(int type) {
        for (int i = 0; i < types.length; i++) {
            if (types[i] == type) {
                return firstType + i;
            }
        }
        throw new IllegalArgumentException("View type " + type + " was not given to JoinableAdapter");
    }
}
