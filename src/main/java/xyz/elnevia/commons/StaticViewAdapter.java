/*
 * Abstract base that marks an adapter as one of fixed views; isStatic tests any adapter for it by
 * type.
 */
package xyz.elnevia.commons;

import android.support.v7.widget.RecyclerView;

/**
 * Adapter of fixed views, such as headers. In a grid its items span the whole row.
 */
public abstract class StaticViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public static boolean isStatic(RecyclerView.Adapter adapter) {
        return adapter instanceof StaticViewAdapter;
    }
}
