// Stands in for rv-joiner (su.j2e:rv-joiner), which no registry serves: a small replacement
// written from this app's calls.
package su.j2e.rvjoiner;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins adapters and single layouts into one RecyclerView adapter: the parts are shown one after
 * the other in the order they were added, each view type of each part gets a joined type of its
 * own, and the parts' change notifications reach the joined adapter at the parts' positions.
 */
public class RvJoiner {
    private final List<JoinableAdapter> parts = new ArrayList<>();
    private final JoinedAdapter adapter = new JoinedAdapter();
    private int typeCount;

    public void add(JoinableAdapter part) {
        part.firstType = typeCount;
        typeCount += part.types.length;
        parts.add(part);
        part.adapter.registerAdapterDataObserver(new PartObserver(part));
    }

    public RecyclerView.Adapter<RecyclerView.ViewHolder> getAdapter() {
        return adapter;
    }

    /** Joined position of the first item of this part. */
    private int offsetOf(JoinableAdapter part) {
        int offset = 0;
        for (JoinableAdapter p : parts) {
            if (p == part) {
                break;
            }
            offset += p.adapter.getItemCount();
        }
        return offset;
    }

    private JoinableAdapter partAt(int position) {
        int rest = position;
        for (JoinableAdapter p : parts) {
            int count = p.adapter.getItemCount();
            if (rest < count) {
                return p;
            }
            rest -= count;
        }
        throw new IndexOutOfBoundsException("No item at position " + position);
    }

    private class JoinedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            int count = 0;
            for (JoinableAdapter p : parts) {
                count += p.adapter.getItemCount();
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            JoinableAdapter part = partAt(position);
            return part.joinedType(part.adapter.getItemViewType(position - offsetOf(part)));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            for (JoinableAdapter p : parts) {
                if (viewType < p.firstType + p.types.length) {
                    return p.adapter.onCreateViewHolder(parent, p.types[viewType - p.firstType]);
                }
            }
            throw new IllegalArgumentException("Unknown view type " + viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            JoinableAdapter part = partAt(position);
            part.adapter.onBindViewHolder(holder, position - offsetOf(part));
        }
    }

    /** Passes a part's change notifications on to the joined adapter, moved by the part's offset. */
    private class PartObserver extends RecyclerView.AdapterDataObserver {
        private final JoinableAdapter part;

        PartObserver(JoinableAdapter part) {
            this.part = part;
        }

        @Override
        public void onChanged() {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            adapter.notifyItemRangeChanged(offsetOf(part) + positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            adapter.notifyItemRangeInserted(offsetOf(part) + positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            adapter.notifyItemRangeRemoved(offsetOf(part) + positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            int offset = offsetOf(part);
            adapter.notifyItemMoved(offset + fromPosition, offset + toPosition);
        }
    }
}
