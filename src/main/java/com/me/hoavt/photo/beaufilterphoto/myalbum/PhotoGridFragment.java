/*
 * Shows the album as a grid of day sections, tinted with the colour saved in preferences.
 * onViewCreated starts ImageAlbumLoader and passes its map to the GridListener, and setSections
 * builds the AlbumAdapter from the grouped sections. Toolbar clicks drive select mode through
 * setSelectMode, and deleteSelected removes the chosen files and reports the sections through
 * onItemsUpdated. selectMode and allSelected mirror what the adapter was last told.
 */
package com.me.hoavt.photo.beaufilterphoto.myalbum;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mylhyl.circledialog.CircleDialog;
import com.me.hoavt.photo.beaufilterphoto.fragment.BaseFragment;
import com.me.hoavt.photo.beaufilterphoto.util.FileUtils;
import com.me.hoavt.photo.beaufilterphoto.util.PrefsHelper;
import com.me.hoavt.photo.beaufilterphoto.util.UiHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import project.individual.hoavt_58.beautyphotoapp.R;

/**
 * The album's grid: the photos grouped under day headers. The toolbar turns select mode on and
 * off, selects all and deletes the selection.
 */
public class PhotoGridFragment extends BaseFragment implements View.OnClickListener, AlbumAdapter.AlbumActionListener {
    /**
     * Grid columns; the screen width is also divided by this to size each cell.
     */
    private static final int COLUMNS = 3;

    private GridListener listener = null;
    private RecyclerView recyclerView;
    private View selectAllButton, deleteButton;
    private AlbumAdapter adapter = null;
    private ArrayList<PhotoGroup> sections = null;
    private ImageAlbumLoader loader = null;
    /**
     * allSelected records what select-all last asked for, so each press flips it.
     */
    private boolean selectMode = false, allSelected = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_photo_grid, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Saved theme colour, or colorPrimary when none is stored.
        int color = PrefsHelper.getInstance().getInt(PrefsHelper.CHANGE_COLOR_EXTRA, ContextCompat.getColor(context, R.color.colorPrimary));
        // A light theme colour gets the light text colour resource, any other gets the dark one.
        int textColor = ContextCompat.getColor(context, UiHelper.isLightColor(color) ? R.color.colorTextLight : R.color.colorTextDark);
        View selectButton = view.findViewById(R.id.btn_select);
        selectAllButton = view.findViewById(R.id.btn_select_all);
        deleteButton = view.findViewById(R.id.btn_delete);
        TextView backButton = view.findViewById(R.id.btn_back);
        UiHelper.setColorToViews(textColor, backButton, view.findViewById(R.id.tv_title), selectButton, selectAllButton, deleteButton);
        UiHelper.setColorToViews(color, view.findViewById(R.id.layout_top_grid));
        // The root takes a darker shade, behind the top bar that takes the colour itself.
        UiHelper.setColorToViews(UiHelper.darkenColor(color), (ViewGroup) view);
        for (View button : new View[]{backButton, selectButton, selectAllButton, deleteButton}) {
            button.setOnClickListener(this);
        }
        recyclerView = view.findViewById(R.id.rv_photos);
        recyclerView.setLayoutManager(new GridLayoutManager(context, COLUMNS));
        // A null map is dropped, as is a result that arrives after release has cleared listener.
        loader = new ImageAlbumLoader(context).setListener(new ImageAlbumLoader.OnAlbumsLoadedListener() {
            @Override
            public void onAlbumsLoaded(Map<String, ArrayList<ImageAlbumLoader.PhotoItem>> map) {
                if (listener != null && map != null) {
                    listener.onDataLoaded(map);
                }
            }
        });
        // Loads in the background; release cancels it.
        loader.execute();
    }

    public PhotoGridFragment setListener(GridListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Needs onViewCreated to have run, since recyclerView is set there. Cells are screen width /
     * COLUMNS, e.g. 1080 px gives 360 px. Each call replaces the adapter, dropping any selection.
     */
    public void setSections(ArrayList<PhotoGroup> sections) {
        this.sections = sections;
        adapter = new AlbumAdapter(context, sections, UiHelper.getScreenSize(activity)[0] / COLUMNS).setListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Needs an adapter. Leaving select mode also clears the adapter's selection and resets
     * allSelected, so the next select-all selects instead of clearing.
     */
    private void setSelectMode(boolean on) {
        selectMode = on;
        adapter.setSelectMode(on);
        if (!on) {
            allSelected = false;
            adapter.selectAll(false);
        }
        selectAllButton.setVisibility(on ? View.VISIBLE : View.GONE);
        deleteButton.setVisibility(on ? View.VISIBLE : View.GONE);
    }

    /**
     * Leaves select mode; outside it, leaves the album.
     */
    public void exitSelectMode() {
        if (selectMode) {
            setSelectMode(false);
        } else if (listener != null) {
            listener.onExit();
        }
    }

    /**
     * The details screen has already taken the photo out of the shared list.
     */
    public void removePhoto(int section, int offset) {
        if (adapter != null) {
            adapter.notifyAllSectionsChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            exitSelectMode();
        } else if (adapter == null) {
            return;
        } else if (v.getId() == R.id.btn_select) {
            setSelectMode(!selectMode);
        } else if (v.getId() == R.id.btn_select_all) {
            allSelected = !allSelected;
            adapter.selectAll(allSelected);
        } else if (v.getId() == R.id.btn_delete && adapter.getSelectedCount() > 0) {
            new CircleDialog.Builder(activity)
                    .setText(getString(R.string.delete_the_photo) + ": " + adapter.getSelectedCount())
                    .setPositive(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteSelected();
                        }
                    })
                    .setNegative(getString(R.string.cancel), null)
                    .show();
        }
    }

    private void deleteSelected() {
        // Each path the adapter returns has its file and its MediaStore row deleted.
        for (String path : adapter.deleteSelected()) {
            FileUtils.deleteFile(context, Uri.fromFile(new File(path)));
        }
        // Turning select mode off afterwards clears whatever selection the adapter still holds.
        setSelectMode(false);
        if (listener != null) {
            listener.onItemsUpdated(sections);
        }
    }

    @Override
    public void onSectionClick(int section) {
    }

    @Override
    public void onItemClick(int section, int position) {
    }

    /**
     * Outside select mode the adapter reports a tap here: it opens the photo.
     */
    @Override
    public void onItemLongClick(int section, int position) {
        if (listener != null) {
            listener.onPhotoSelected(section, position);
        }
    }

    /**
     * Cancels loading with interruption, detaches the adapter and drops references, so late loader
     * results reach no listener and later clicks stop at the null adapter.
     */
    public void release() {
        if (loader != null) {
            loader.cancel(true);
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }
        adapter = null;
        sections = null;
        listener = null;
    }

    /**
     * Callbacks to the owner; onPhotoSelected gets a section and the offset inside it.
     */
    public interface GridListener {
        void onDataLoaded(Map<String, ArrayList<ImageAlbumLoader.PhotoItem>> map);

        void onExit();

        void onPhotoSelected(int section, int offset);

        void onItemsUpdated(ArrayList<PhotoGroup> sections);
    }
}
