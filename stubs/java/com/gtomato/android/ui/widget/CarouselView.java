/*
 * Stand-in for the carousel library's view, which is not served by the package registry: a
 * horizontal RecyclerView. When infinite, its positions run on without end (adapter position =
 * position modulo the count). A click goes to the OnItemClickListener; the item that a scroll
 * brings to the centre goes to the OnItemSelectedListener.
 */
package com.gtomato.android.ui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class CarouselView extends RecyclerView {

    public interface ViewTransformer {
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.Adapter<?> adapter, View view, int position, int absolutePosition);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(CarouselView carouselView, int position, int adapterPosition, RecyclerView.Adapter<?> adapter);

        void onItemDeselected(CarouselView carouselView, int position, int adapterPosition, RecyclerView.Adapter<?> adapter);
    }

    private ViewTransformer transformer;
    private boolean infinite;
    private boolean clickToScroll = true;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private OnItemClickListener onItemClickListener;
    private OnItemSelectedListener onItemSelectedListener;
    private int currentPosition;

    public CarouselView(Context context) {
        this(context, null);
    }

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * The transformer is only stored and never used, so items lie in a plain horizontal row,
     * whereas the library lays its items out through the transformer.
     */
    public void setTransformer(ViewTransformer transformer) {
        this.transformer = transformer;
    }

    public void setInfinite(boolean infinite) {
        this.infinite = infinite;
    }

    public void setClickToScroll(boolean clickToScroll) {
        this.clickToScroll = clickToScroll;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                getAdapter().notifyDataSetChanged();
            }
        });
        super.setAdapter(new PositionAdapter());
        // An infinite carousel starts far from both ends, on the adapter's first item.
        int count = adapter.getItemCount();
        currentPosition = infinite && count > 0 ? (Integer.MAX_VALUE / 2) / count * count : 0;
        scrollToPosition(currentPosition);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public int getCurrentAdapterPosition() {
        return toAdapterPosition(currentPosition);
    }

    private int toAdapterPosition(int position) {
        int count = adapter.getItemCount();
        return count == 0 ? 0 : ((position % count) + count) % count;
    }

    /**
     * Scrolls the item to the centre; it becomes the current one once the scroll has run.
     */
    @Override
    public void smoothScrollToPosition(final int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
            }
        };
        scroller.setTargetPosition(position);
        getLayoutManager().startSmoothScroll(scroller);
        post(new Runnable() {
            @Override
            public void run() {
                select(position);
            }
        });
    }

    private void select(int position) {
        if (position == currentPosition) {
            return;
        }
        int previous = currentPosition;
        currentPosition = position;
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemDeselected(this, previous, toAdapterPosition(previous), adapter);
            onItemSelectedListener.onItemSelected(this, position, toAdapterPosition(position), adapter);
        }
    }

    private class PositionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, viewType);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position == NO_POSITION) {
                        return;
                    }
                    if (clickToScroll) {
                        smoothScrollToPosition(position);
                    }
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(adapter, v, toAdapterPosition(position), position);
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            adapter.onBindViewHolder(holder, toAdapterPosition(position));
        }

        @Override
        public int getItemCount() {
            int count = adapter.getItemCount();
            return infinite && count > 0 ? Integer.MAX_VALUE : count;
        }
    }
}
