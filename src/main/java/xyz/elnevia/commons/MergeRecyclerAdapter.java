/*
 * Presents several RecyclerView adapters as one list. Positions are mapped by walking the adapters
 * in order and subtracting their counts. View types are remapped to indexes into a table of
 * adapter and local type, so two adapters using the same number stay apart. Every change in a
 * merged adapter becomes a full refresh.
 */
package xyz.elnevia.commons;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the items of several adapters one after another. A change in any of them is passed on as a
 * whole data set change.
 */
@SuppressWarnings("unchecked")
public class MergeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<RecyclerView.Adapter> adapters = new ArrayList<>();
    /**
     * Each merged view type is an index into these two lists: its adapter and that adapter's own
     * view type.
     */
    private final List<RecyclerView.Adapter> typeAdapters = new ArrayList<>();
    private final List<Integer> localTypes = new ArrayList<>();

    /**
     * Registered on each added adapter. Fine-grained events are widened to notifyDataSetChanged,
     * because their positions are local and would need shifting by the counts of the adapters
     * before it.
     */
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    };

    public void addAdapter(RecyclerView.Adapter adapter) {
        adapters.add(adapter);
        adapter.registerAdapterDataObserver(observer);
        notifyDataSetChanged();
    }

    public RecyclerView.Adapter getAdapterAt(int position) {
        for (RecyclerView.Adapter adapter : adapters) {
            // E.g. with counts 3 and 5, position 4 passes the first adapter, becomes 1, and falls
            // in the second.
            if (position < adapter.getItemCount()) {
                return adapter;
            }
            position -= adapter.getItemCount();
        }
        // Null for a position at or past the total count.
        return null;
    }

    /**
     * @return the position inside the adapter that holds position
     */
    private int getLocalPosition(int position) {
        for (RecyclerView.Adapter adapter : adapters) {
            if (position < adapter.getItemCount()) {
                return position;
            }
            position -= adapter.getItemCount();
        }
        // -1 for a position at or past the total count.
        return -1;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (RecyclerView.Adapter adapter : adapters) {
            count += adapter.getItemCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        RecyclerView.Adapter adapter = getAdapterAt(position);
        int localType = adapter.getItemViewType(getLocalPosition(position));
        for (int i = 0; i < typeAdapters.size(); i++) {
            // Both the adapter instance and its local type must match; e.g. two adapters that each
            // use type 0 get merged types 0 and 1.
            if (typeAdapters.get(i) == adapter && localTypes.get(i) == localType) {
                return i;
            }
        }
        // A pair seen for the first time is appended and never removed, so merged types depend on
        // the order in which positions are asked for, and each stays fixed afterwards.
        typeAdapters.add(adapter);
        localTypes.add(localType);
        return typeAdapters.size() - 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType must be an index given out earlier by getItemViewType.
        return typeAdapters.get(viewType).onCreateViewHolder(parent, localTypes.get(viewType));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        getAdapterAt(position).onBindViewHolder(holder, getLocalPosition(position));
    }
}
