// Stands in for rv-joiner (su.j2e:rv-joiner), which no registry serves: a small replacement
// written from this app's calls.
package su.j2e.rvjoiner;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A single row inflated from a layout, such as a section header; the callback fills it in. */
public class JoinableLayout extends JoinableAdapter {

    public interface Callback {
        void onInflateComplete(View view, ViewGroup parent);
    }

    public JoinableLayout(int layoutResId, Callback callback) {
        super(new LayoutAdapter(layoutResId, callback), 0);
    }

    private static class LayoutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int layoutResId;
        private final Callback callback;

        LayoutAdapter(int layoutResId, Callback callback) {
            this.layoutResId = layoutResId;
            this.callback = callback;
        }

        @Override
        public int getItemCount() {
            return 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
            callback.onInflateComplete(view, parent);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }
    }
}
