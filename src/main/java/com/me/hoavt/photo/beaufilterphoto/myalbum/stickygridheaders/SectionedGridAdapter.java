package com.me.hoavt.photo.beaufilterphoto.myalbum.stickygridheaders;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Lays sections out flat: a header, then that section's items, for each section in turn. In a grid
 * the headers span the row, and the header of the section at the top stays drawn there while
 * scrolling. The flat positions are kept from the last count and moved on by each removal notified,
 * so a removal can be notified after the data has changed.
 */
public abstract class SectionedGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0, TYPE_ITEM = 1;

    /** Flat position of each section's header, as last counted; one more entry holds the total. */
    private int[] starts = null;
    private HeaderHolder stickyHeader = null;
    private int stickySection = -1;

    public abstract int getSectionCount();

    public abstract int getSectionItemCount(int section);

    public abstract HeaderHolder onCreateHeaderHolder(ViewGroup parent, int viewType);

    public abstract ItemHolder onCreateItemHolder(ViewGroup parent, int viewType);

    public abstract void onBindHeaderHolder(HeaderHolder holder, int section);

    public abstract void onBindItemHolder(ItemHolder holder, int section, int offset);

    private int[] starts() {
        if (starts == null) {
            int count = getSectionCount();
            starts = new int[count + 1];
            for (int i = 0; i < count; i++) {
                starts[i + 1] = starts[i] + 1 + getSectionItemCount(i);
            }
            stickySection = -1;
        }
        return starts;
    }

    public int getSectionOfPosition(int position) {
        int[] starts = starts();
        int section = 0;
        while (section + 2 < starts.length && starts[section + 1] <= position) {
            section++;
        }
        return section;
    }

    /** The item's offset in its section; -1 for the section's header. */
    public int getOffsetInSection(int section, int position) {
        return position - starts()[section] - 1;
    }

    @Override
    public int getItemCount() {
        int[] starts = starts();
        return starts[starts.length - 1];
    }

    @Override
    public int getItemViewType(int position) {
        return getOffsetInSection(getSectionOfPosition(position), position) < 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_HEADER ? onCreateHeaderHolder(parent, viewType) : onCreateItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int section = getSectionOfPosition(position);
        if (holder instanceof HeaderHolder) {
            onBindHeaderHolder((HeaderHolder) holder, section);
        } else {
            onBindItemHolder((ItemHolder) holder, section, getOffsetInSection(section, position));
        }
    }

    public void notifySectionItemChanged(int section, int offset) {
        notifyItemChanged(starts()[section] + 1 + offset);
    }

    public void notifySectionHeaderChanged(int section) {
        stickySection = -1;
        notifyItemChanged(starts()[section]);
    }

    public void notifyAllSectionsChanged() {
        starts = null;
        notifyDataSetChanged();
    }

    /** The data may already have changed: the positions come from the last count, then it is moved on. */
    public void notifySectionRemoved(int section) {
        int[] old = starts();
        int size = old[section + 1] - old[section];
        starts = new int[old.length - 1];
        for (int i = 0; i < starts.length; i++) {
            starts[i] = i < section ? old[i] : old[i + 1] - size;
        }
        stickySection = -1;
        notifyItemRangeRemoved(old[section], size);
    }

    public void notifySectionItemRemoved(int section, int offset) {
        int[] starts = starts();
        for (int i = section + 1; i < starts.length; i++) {
            starts[i]--;
        }
        notifyItemRemoved(starts[section] + 1 + offset);
    }

    /** Headers span a grid's row, and the top section's header is drawn over the list. */
    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_HEADER ? grid.getSpanCount() : 1;
                }
            });
        }
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
                drawStickyHeader(canvas, parent);
            }
        });
    }

    private void drawStickyHeader(Canvas canvas, RecyclerView parent) {
        if (parent.getChildCount() == 0 || parent.getAdapter() != this) return;
        int position = parent.getChildAdapterPosition(parent.getChildAt(0));
        if (position == RecyclerView.NO_POSITION || position >= getItemCount()) return;
        int section = getSectionOfPosition(position);
        if (stickyHeader == null) {
            stickyHeader = onCreateHeaderHolder(parent, TYPE_HEADER);
        }
        View header = stickyHeader.itemView;
        if (section != stickySection || header.getWidth() != parent.getWidth()) {
            onBindHeaderHolder(stickyHeader, section);
            stickySection = section;
            endAnimations(header);
            header.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                    ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 0, header.getLayoutParams().height));
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
        // The next section's header pushes this one up as it arrives.
        int top = 0;
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int childPosition = parent.getChildAdapterPosition(child);
            if (childPosition != RecyclerView.NO_POSITION && childPosition < getItemCount()
                    && getItemViewType(childPosition) == TYPE_HEADER) {
                top = Math.min(0, child.getTop() - header.getHeight());
                break;
            }
        }
        canvas.save();
        canvas.translate(0, top);
        header.draw(canvas);
        canvas.restore();
    }

    /** The copy drawn on top is in no window, so the slides its binding starts are run to their end at once. */
    private static void endAnimations(View view) {
        Animation animation = view.getAnimation();
        if (animation != null) {
            Transformation transformation = new Transformation();
            animation.getTransformation(0, transformation);
            animation.getTransformation(Long.MAX_VALUE / 2, transformation);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            endAnimations(((ViewGroup) view).getChildAt(i));
        }
    }

    public static abstract class HeaderHolder extends RecyclerView.ViewHolder {
        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    public static abstract class ItemHolder extends RecyclerView.ViewHolder {
        public ItemHolder(View itemView) {
            super(itemView);
        }
    }
}
