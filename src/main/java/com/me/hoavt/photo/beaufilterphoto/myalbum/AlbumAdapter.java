/*
 * Backs a sectioned photo grid in which each PhotoGroup is shown as a coloured header followed by
 * square thumbnails, and tracks which photos are picked. The header check button, the item check
 * buttons and image taps made while checks are on flip the selection through toggleSection and
 * toggleItem. Those methods keep a group's selected and expanded flags in step with its photos,
 * refresh only the changed cells, and then report to the AlbumActionListener. setSelectMode cycles
 * viewMode, which decides how headers slide on the next bind. selectAll, getSelectedCount and
 * deleteSelected treat an expanded group as fully picked.
 */
package com.me.hoavt.photo.beaufilterphoto.myalbum;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.me.hoavt.photo.beaufilterphoto.myalbum.stickygridheaders.SectionedGridAdapter;
import com.me.hoavt.photo.beaufilterphoto.util.Logger;
import com.me.hoavt.photo.beaufilterphoto.util.PrefsHelper;
import com.me.hoavt.photo.beaufilterphoto.util.UiHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import project.individual.hoavt_58.beautyphotoapp.R;

public class AlbumAdapter extends SectionedGridAdapter {
    public static final String TAG = AlbumAdapter.class.getSimpleName();
    /**
     * viewMode (stateNone, stateSome, stateAll) only decides how headers animate on bind;
     * selectMode (hideCheck, showCheck) decides what a tap on an image does.
     */
    private final int stateNone = 1, stateSome = 2, stateAll = 3, hideCheck = 8, showCheck = 9;
    private int viewMode = stateNone;
    private int selectMode = hideCheck;

    /**
     * Static, so each adapter's constructor overwrites the single size that every ItemViewHolder
     * uses for its square image and overlay.
     */
    private static int itemSize = 0;

    private ArrayList<PhotoGroup> sections = new ArrayList<>();
    private AlbumActionListener listener = null;
    private Context context = null;
    private int headerColor = Color.BLACK;
    private int textColor = Color.WHITE;

    public AlbumAdapter(Context context, ArrayList<PhotoGroup> sections, int _itemSize) {
        this.context = context;
        this.itemSize = _itemSize;
        this.sections = sections;
        // Must run before any holder is created, because the holders read headerColor and
        // textColor in their constructors.
        applyThemeColors();
    }

    /**
     * Reads the saved theme colour, falling back to colorPrimary, and darkens it for the header
     * background. It uses colorTextLight when that colour is light and colorTextDark otherwise.
     */
    private void applyThemeColors() {
        int defaultAlbumColor = ContextCompat.getColor(context, R.color.colorPrimary);
        int color = PrefsHelper.getInstance().getInt(PrefsHelper.CHANGE_COLOR_EXTRA, defaultAlbumColor);
        int headerColorTheme = UiHelper.darkenColor(color);
        int textColorTheme = UiHelper.isLightColor(color) ?
                ContextCompat.getColor(context, R.color.colorTextLight) :
                ContextCompat.getColor(context, R.color.colorTextDark);
        this.headerColor = headerColorTheme;
        this.textColor = textColorTheme;
    }

    @Override
    public int getSectionCount() {
        return sections.size();
    }

    @Override
    public int getSectionItemCount(int section) {
        return sections.get(section).photos.size();
    }

    @Override
    public HeaderHolder onCreateHeaderHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_header, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public ItemHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Sets the title and check icon, then slides the title only when viewMode and the title's
     * current left margin disagree. Checking the margin keeps a rebound header from sliding a
     * second time.
     */
    @Override
    public void onBindHeaderHolder(HeaderHolder holder, final int position) {
        final HeaderViewHolder header = (HeaderViewHolder) holder;
        final PhotoGroup section = sections.get(position);


        final String headerTitle = section.folderName;
        header.titleView.setText(headerTitle);
        header.checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The section comes from the holder's current adapter position, not from the bound
                // position, so the click still hits the right group after inserts or removals
                // without a rebind.
                int pos = getSectionOfPosition(header.getAdapterPosition());
                toggleSection(pos);
                if (listener != null) {
                    listener.onSectionClick(pos);
                }
            }
        });

        setCheckIcon(header.checkButton, section.selected);

        RelativeLayout.LayoutParams paramsHeader = (RelativeLayout.LayoutParams) header.titleView.getLayoutParams();
        final int leftMargin = paramsHeader.leftMargin;
        final int toX = (int) context.getResources().getDimension(R.dimen.icon_size_small);
        // Example with an icon width of 24 px: in stateAll the check button is shown and the title
        // slides 0→24, ending with leftMargin 24. In stateSome the button is hidden and the title
        // slides 0→-24, ending with leftMargin max(0,-24) = 0.
        if (viewMode == stateAll && leftMargin < toX) {
            setVisible(header.checkButton, true);

            slideHeader(header.titleView, 0, toX);
        } else if (viewMode == stateSome && leftMargin > 0) {
            setVisible(header.checkButton, false);
            slideHeader(header.titleView, 0, -toX);
        }
    }

    private void setVisible(View view, boolean show) {
        int flag = show ? View.VISIBLE : View.GONE;
        view.setVisibility(flag);
    }

    /**
     * Flips the group's selected flag and forces every photo to match it, collecting only the
     * indices that really changed so that only those cells redraw. expanded is flipped together
     * with selected, so the two stay equal if they started equal, which the counting and deleting
     * code relies on.
     */
    private void toggleSection(int position) {
        ArrayList<Integer> changedList = new ArrayList<>();
        PhotoGroup section = sections.get(position);
        section.selected = !section.selected;
        for (int i = 0; i < section.photos.size(); i++) {
            PhotoItem item = section.photos.get(i);
            if (item.selected != section.selected) {
                item.selected = section.selected;
                changedList.add(i);
            }
        }
        section.expanded = !section.expanded;
        for (int i = 0; i < changedList.size(); i++) {
            notifySectionItemChanged(position, changedList.get(i));
        }
        notifySectionHeaderChanged(position);
    }

    private void setCheckIcon(ImageView btn, boolean selected) {
        btn.setImageResource(selected ? R.drawable.ic_checked : R.drawable.ic_unchecked);
    }

    /**
     * The horizontal slide does not keep its end position, so when it ends the animation is
     * cleared and leftMargin is set to the larger of fromX and toX. A right slide therefore
     * becomes permanent, and a left slide settles at margin 0.
     */
    private void slideHeader(final View view, final int fromX, final int toX) {
        AnimationHelper.slideHorizontal(view, fromX, toX, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                RelativeLayout.LayoutParams paramsHeader = (RelativeLayout.LayoutParams) view.getLayoutParams();
                paramsHeader.leftMargin = Math.max(fromX, toX);
                view.requestLayout();
                Logger.log(TAG, "end anim width fromX=" + fromX + "_toX=" + toX);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Loads the thumbnail from its file path with Glide, center-cropped, with ic_no_image on
     * failure, and shows the overlay and check mark only for selected photos.
     */
    @Override
    public void onBindItemHolder(ItemHolder holder, final int section, final int p) {
        final ItemViewHolder item = (ItemViewHolder) holder;
        final PhotoItem photo = sections.get(section).photos.get(p);
        String path = photo.path;
        Logger.log(TAG, "At section " + section + "_position " + p + ":" + path);
        File imgFile = new File(path);
        Glide.with(context).load(imgFile)
                .error(R.drawable.ic_no_image)
                .centerCrop()
                .into(item.imageView);

        item.overlayView.setVisibility(photo.selected ? View.VISIBLE : View.GONE);
        setItemVisible(item.checkButton, photo.selected);

        item.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int section = getSectionOfPosition(item.getAdapterPosition());
                int position = getOffsetInSection(section, item.getAdapterPosition());
                // While checks are shown, a tap toggles the photo and reports onItemClick.
                // Otherwise nothing is toggled and the tap is reported through onItemLongClick.
                if (selectMode == showCheck) {
                    toggleItem(section, position);
                    if (listener != null) {
                        listener.onItemClick(section, position);
                    }
                } else {
                    if (listener != null) {
                        listener.onItemLongClick(section, position);
                    }
                }
            }
        });

        item.checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int section = getSectionOfPosition(item.getAdapterPosition());
                int position = getOffsetInSection(section, item.getAdapterPosition());
                toggleItem(section, position);

                if (listener != null) {
                    listener.onItemClick(section, position);
                }
            }
        });
    }

    /**
     * Flips one photo and recomputes its group. Selecting scans the photos and marks the group
     * selected and expanded only if none is left unselected; deselecting clears both flags without
     * a scan. Example: in a group of 3 with 2 picked, tapping the third checks the header, and
     * untapping any one clears it again. The header is refreshed in both branches.
     */
    private void toggleItem(int section, int position) {
        ArrayList<PhotoItem> photos = sections.get(section).photos;
        PhotoItem photo = photos.get(position);
        photo.selected = !photo.selected;
        notifySectionItemChanged(section, position);

        PhotoGroup group = sections.get(section);
        boolean selectAll = true;
        if (photo.selected) {
            for (PhotoItem p : photos) {
                if (!p.selected) {
                    selectAll = false;
                    break;
                }
            }

            group.expanded = selectAll;
            group.selected = selectAll;
            notifySectionHeaderChanged(section);
        } else {
            group.expanded = false;
            group.selected = false;
            notifySectionHeaderChanged(section);
        }
    }

    private void setItemVisible(ImageView view, boolean selected) {
        view.setVisibility(selected ? View.VISIBLE : View.GONE);
    }

    /**
     * The argument only sets selectMode; viewMode advances whatever the argument is. The first
     * call moves it from stateNone to stateAll, and later calls alternate between stateSome and
     * stateAll. Every section is then rebound so headers apply the new mode.
     */
    public void setSelectMode(boolean selectMode) {
        setSelectModeFlag(selectMode);
        if (viewMode == stateNone) {
            viewMode = stateAll;
        } else if (viewMode == stateAll) {
            viewMode = stateSome;
        } else if (viewMode == stateSome) {
            viewMode = stateAll;
        }
        notifyAllSectionsChanged();
    }

    /**
     * Writes the given value to every group's flags and photos, remembering per group only the
     * indices that changed so that item refreshes are limited to them. Every header is refreshed,
     * because every group's flags were written.
     */
    public void selectAll(boolean selectAll) {
        HashMap<Integer, ArrayList<Integer>> changedMap = new HashMap<>();
        for (int i = 0; i < sections.size(); i++) {
            ArrayList<Integer> changedList = new ArrayList<>();
            PhotoGroup section = sections.get(i);
            section.expanded = selectAll;
            section.selected = selectAll;
            ArrayList<PhotoItem> photos = section.photos;
            for (int y = 0; y < photos.size(); y++) {
                PhotoItem item = photos.get(y);
                if (item.selected != selectAll) {
                    item.selected = selectAll;
                    changedList.add(y);
                }
            }
            if (changedList.size() > 0) {
                changedMap.put(i, changedList);
            }
        }
        for (int i = 0; i < changedMap.size(); i++) {
            int key = (Integer) changedMap.keySet().toArray()[i];
            for (int y = 0; y < changedMap.get(key).size(); y++) {
                notifySectionItemChanged(key, changedMap.get(key).get(y));
            }
        }

        for (int i = 0; i < sections.size(); i++) {
            notifySectionHeaderChanged(i);
        }
    }

    public AlbumAdapter setListener(AlbumActionListener listener) {
        this.listener = listener;
        return this;
    }

    private void setSelectModeFlag(boolean selectMode) {
        this.selectMode = selectMode ? showCheck : hideCheck;
    }

    /**
     * An expanded group counts all its photos without checking them; any other group counts only
     * its selected photos. Example: an expanded group of 5 plus a group of 4 with 1 selected gives
     * 6.
     */
    public int getSelectedCount() {
        int count = 0;
        for (PhotoGroup section : sections) {
            if (section.expanded) {
                count += section.photos.size();
            } else {
                for (PhotoItem item : section.photos) {
                    if (item.selected) {
                        count++;
                    }
                }
            }
        }
        return count;
    }


    /**
     * Walks groups and photos from last to first, so removing index i never shifts an index still
     * to be visited. An expanded group is removed whole, along with all its paths. In other groups
     * only the selected photos are removed, and a group left with no photos stays as an empty
     * section. Returns the removed paths in reverse position order.
     */
    public ArrayList<String> deleteSelected() {
        ArrayList<String> deleteList = new ArrayList<>();
        for (int i = sections.size() - 1; i >= 0; i--) {
            PhotoGroup section = sections.get(i);
            if (section.expanded) {
                for (int y = section.photos.size() - 1; y >= 0; y--) {
                    deleteList.add(section.photos.get(y).path);
                }
                sections.remove(i);
                notifySectionRemoved(i);
            } else {
                for (int y = section.photos.size() - 1; y >= 0; y--) {
                    if (section.photos.get(y).selected) {
                        deleteList.add(section.photos.get(y).path);
                        section.photos.remove(y);
                        notifySectionItemRemoved(i, y);
                    }
                }
            }
        }
        return deleteList;
    }

    /**
     * Positions arrive as a group index and an offset within that group; for section clicks and
     * check taps the selection has already been changed when the callback runs.
     */
    public static interface AlbumActionListener {
        void onSectionClick(int section);

        void onItemClick(int section, int position);

        void onItemLongClick(int section, int position);
    }

    /**
     * Tints the title and check button with textColor and the header layout with headerColor when
     * the holder is created. The check button starts hidden, and only a stateAll bind shows it.
     */
    private class HeaderViewHolder extends HeaderHolder {
        TextView titleView;
        ImageView checkButton;

        HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            checkButton = itemView.findViewById(R.id.btn_check);

            ViewGroup group = itemView.findViewById(R.id.layout_view_header);

            UiHelper.setColorToViews(textColor, titleView, checkButton);
            UiHelper.setColorToViews(headerColor, group);

            checkButton.setVisibility(View.GONE);
        }
    }

    private class ItemViewHolder extends ItemHolder {
        ImageView imageView, checkButton;
        View overlayView;

        /**
         * Forces the image and the overlay to the same square itemSize so that every grid cell
         * matches.
         */
        ItemViewHolder(View itemView) {
            super(itemView);

            checkButton = itemView.findViewById(R.id.btn_check);
            UiHelper.setColorToViews(textColor, checkButton);

            imageView = itemView.findViewById(R.id.iv_image);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            params.width = itemSize;
            params.height = itemSize;
            imageView.requestLayout();

            overlayView = itemView.findViewById(R.id.iv_overlay);
            params = (RelativeLayout.LayoutParams) overlayView.getLayoutParams();
            params.width = itemSize;
            params.height = itemSize;
            overlayView.requestLayout();
        }
    }
}
