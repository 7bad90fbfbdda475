/*
 * Wraps another RecyclerView adapter and passes it view holders, item counts and view types
 * unchanged. After each bind, ViewAnimator runs an alpha animation from 0 to 1 on the item, and
 * ViewAnimator decides whether that position still needs one. Observers are registered with both
 * this adapter and the wrapped one, so change notifications from either reach the RecyclerView.
 */
package com.nhaarman.listviewanimations.appearance.simple;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.nhaarman.listviewanimations.appearance.ViewAnimator;
import com.nhaarman.listviewanimations.util.RecyclerViewWrapper;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Fades in the items of a RecyclerView adapter as they first appear: the RecyclerView version of
 * AlphaInAnimationAdapter. Call setRecyclerView before the items are bound.
 */
public class AlphaAnimationRecyclerViewAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    private final RecyclerView.Adapter<T> mDecoratedAdapter;
    private ViewAnimator mViewAnimator;

    public AlphaAnimationRecyclerViewAdapter(RecyclerView.Adapter<T> adapter) {
        mDecoratedAdapter = adapter;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        // ViewAnimator reads visible positions through RecyclerViewWrapper; calling this again
        // replaces the animator with a new one.
        mViewAnimator = new ViewAnimator(new RecyclerViewWrapper(recyclerView));
    }

    public ViewAnimator getViewAnimator() {
        return mViewAnimator;
    }

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        return mDecoratedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        mDecoratedAdapter.onBindViewHolder(holder, position);
        // Until setRecyclerView has run there is no animator, so items bind without fading.
        if (mViewAnimator != null) {
            mViewAnimator.animateViewIfNecessary(position, holder.itemView, new Animator[]{ObjectAnimator.ofFloat(holder.itemView, "alpha", 0, 1)});
        }
    }

    @Override
    public int getItemCount() {
        return mDecoratedAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mDecoratedAdapter.getItemViewType(position);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
        // The wrapped adapter's own notify calls go only to its own observers, so the
        // RecyclerView's observer must be registered there too.
        mDecoratedAdapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        mDecoratedAdapter.unregisterAdapterDataObserver(observer);
    }
}
