/*
 * Shows the device's photos in a four-column grid with a drop-down album picker and a top bar that
 * collapses when the grid is scrolled. onViewCreated themes and binds the views, wires listeners
 * and adapters, then starts a MediaLoadTask whose callback, onImagesLoaded, stores the full image
 * list, the album names and the per-album map. A tap on an album row leads to selectAlbum, which
 * refills the shared images list in place, so the grid adapter, holding that same list object,
 * sees the change. Taps on images and buttons go to an optional GalleryListener, and release
 * clears the lists and drops the adapters.
 */
package com.me.hoavt.photo.beaufilterphoto.gallery;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.florent37.longshadow.LongShadow;
import com.google.android.gms.ads.AdView;
import com.me.hoavt.photo.beaufilterphoto.fragment.BaseFragment;
import com.me.hoavt.photo.beaufilterphoto.util.Logger;
import com.me.hoavt.photo.beaufilterphoto.util.PrefsHelper;
import com.me.hoavt.photo.beaufilterphoto.util.UiHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import project.individual.hoavt_58.beautyphotoapp.R;

public class GalleryFragment extends BaseFragment implements View.OnClickListener, MediaLoadTask.LoadCallback {
	/**
	 * Columns in the image grid; ImageAdapter also divides the screen width by it to size each
	 * cell.
	 */
	public static final int GRID_SPAN_COUNT = 4;
	/**
	 * Minimum vertical scroll per callback, in pixels, that collapses the full top bar.
	 */
	private static final int SCROLL_THRESHOLD = 90;
	private static final String TAG = GalleryFragment.class.getSimpleName();
	private TextView albumNameText;
	private ImageView arrowView;
	private RecyclerView imageList;
	private RecyclerView albumList;
	private ImageAdapter imageAdapter;
	private AlbumAdapter albumAdapter;
	private View topBarMin;
	private View topBarMax;
	private View studioButton;
	private View studioTextButton;
	private ImageView cameraButton;
	private ImageView coverPic;
	private ImageView settingsButton;
	private LongShadow shadow;
	/**
	 * Shared 0.3 factor: the scale the full top bar shrinks to, and the fraction of height_cover
	 * given to the minimized bar.
	 */
	private final float dimAlpha = 0.3f;
	/**
	 * Backing list of the album adapter; index 0 is the synthetic ALL entry and index i stands for
	 * albumNames[i - 1].
	 */
	private ArrayList<Album> albums = new ArrayList<>();
	/**
	 * Backing list of the image adapter; it is cleared and refilled rather than replaced, so the
	 * adapter's reference stays current.
	 */
	private ArrayList<ImageItem> images = new ArrayList<>();
	/**
	 * Results of the load task, replaced as a whole in onImagesLoaded.
	 */
	private List<ImageItem> allImages = new ArrayList<>();
	private List<String> albumNames = new ArrayList<>();
	private Map<String, List<ImageItem>> imagesByAlbum = new HashMap<>();
	/**
	 * Current shadow angle in degrees, stepped by 5 and wrapped to 0 once it passes 360.
	 */
	private float shadowAngle = 60f;
	private GalleryListener listener = null;
	private AdView adView = null;

	@Override
	public
	@Nullable
	View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_gallery, container, false);
	}


	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		//apply color
		applyTheme(view);

		//bind views
		bindViews(view);

		//load banner ad
		UiHelper.loadBannerAd(adView);

		//setup listener
		setupClickListeners();
		// setupRecyclerViews creates both adapters, so it has to run before loadImages, whose
		// callback notifies them; both steps also need the fields that bindViews fills.
		setupRecyclerViews();
		setupScrollListener();

		//load images
		loadImages();
	}

	/**
	 * apply colors
	 */
	public void applyTheme(View view){
		// The saved theme color falls back to colorPrimary. A darker shade of it becomes the
		// accent, and icons and text take the light or dark text resource depending on whether the
		// theme color is light.
		int defaultColor = ContextCompat.getColor(activity, R.color.colorPrimary);
		int commonColor = PrefsHelper.getInstance().getInt(PrefsHelper.CHANGE_COLOR_EXTRA, defaultColor);
		int accentColor = UiHelper.darkenColor(commonColor);
		int lightColor = UiHelper.isLightColor(commonColor) ? ContextCompat.getColor(activity, R.color.colorTextLight) :
				ContextCompat.getColor(activity, R.color.colorTextDark);
		// Views are looked up by id here instead of through the bound fields, because
		// onViewCreated calls this before bindViews and refresh calls it later.
		LongShadow background = view.findViewById(R.id.shadow);
		background.setShadowColor(accentColor);
		ImageView btnStudio = view.findViewById(R.id.btn_studio);
		RecyclerView rv_albums = view.findViewById(R.id.rv_albums);
		ViewGroup bottomBar = view.findViewById(R.id.bottom_bar);
		TextView tvAlbums = view.findViewById(R.id.tv_albums);
		ImageView ivArrow = view.findViewById(R.id.iv_arrow);
		ImageView btnCamera = view.findViewById(R.id.btn_camera);
		ImageView btnSettings= view.findViewById(R.id.btn_settings);
		ViewGroup top_bar_max= view.findViewById(R.id.top_bar_max);
		ViewGroup top_bar_min= view.findViewById(R.id.top_bar_min);
		ViewGroup layoutFragmentGallery = view.findViewById(R.id.layout_fragment_gallery);

		UiHelper.setColorToViews(lightColor, tvAlbums, ivArrow, btnSettings, btnCamera, btnStudio);
		UiHelper.setColorToViews(commonColor, bottomBar, rv_albums, top_bar_max);
		UiHelper.setColorToViews(accentColor, layoutFragmentGallery);
		// The minimized bar gets an opaque version of the theme color.
		UiHelper.setColorToViews(UiHelper.toOpaqueColor(commonColor), top_bar_min);
	}

	/**
	 * Re-reads the saved color and reapplies it to the fragment's view and to the album rows; it
	 * uses getView, so the view must already exist.
	 */
	public void refresh(){
		applyTheme(getView());
		if(albumAdapter != null) {
			//update the views that use the theme colors
			albumAdapter.applyColors();
			// Rebinds every row so that styleItem picks up the colors applyColors just recomputed.
			albumAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * setup scroll listener, collapses the top bar when the image list scrolls far enough
	 */
	private void setupScrollListener() {

		imageList.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				Logger.log(TAG, "onScrolled:dx=" + dx + "_dy=" + dy);
				// Collapses only while the full bar is shown, so later scrolls do nothing until
				// the minimized bar is tapped. For example, dy = -120 passes because |-120| > 90,
				// while dy = 40 does not. The margin is shrunk first so the grid moves up under
				// the bar that is about to shrink.
				if (topBarMax.getVisibility() == View.VISIBLE && Math.abs(dy) > SCROLL_THRESHOLD) {
					setImageListMargin(false);
					animateTopBar(true);
				}
			}
		});
	}

	/**
	 * setup listener for views
	 */
	private void setupClickListeners() {
		albumNameText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the list: it shows the album list when the list is not visible and hides
				// it otherwise.
				animateAlbumList(!(albumList.getVisibility() == View.VISIBLE));
			}
		});
		topBarMin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Expands the bar again and sets the grid's top margin back to the full bar's
				// height.
				animateTopBar(false);
				setImageListMargin(true);
			}
		});

		cameraButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null)
					listener.onSettingsOpened();
			}
		});

		settingsButton.setOnClickListener(this);
		studioButton.setOnClickListener(this);
		studioTextButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both studio views lead to the same callback; each callback is skipped when no listener
		// is set.
		switch (v.getId()) {
			case R.id.btn_studio_1:
			case R.id.btn_studio:
				if (listener != null)
					listener.onStudioClicked();
				break;
			case R.id.btn_settings:
				if (listener != null)
					listener.onSettingsClicked();
				break;
		}
	}

	/**
	 * Change image list's margin
     */
	private void setImageListMargin(boolean isTopbarMax) {
		// Assumes the grid sits in a RelativeLayout. With the full bar shown, the top margin
		// equals the bar's measured height; otherwise it is 1 px.
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) imageList.getLayoutParams();
		p.setMargins(0, isTopbarMax ? topBarMax.getHeight() : 1, 0, 0);
	}

	/**
	 * load images from gallery
	 */
	private void loadImages() {
		// Runs on the thread pool executor, so the query does not queue behind serially executed
		// AsyncTasks; the result comes back through onImagesLoaded on the main thread.
		MediaLoadTask task = new MediaLoadTask(activity);
		task.setCallback(this);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * setup recycler view: lm, adapter
	 */
	private void setupRecyclerViews() {
		// The minimized bar's height is height_cover times 0.3, so 300 px gives 90 px. The album
		// list starts at half the screen height (>> 1 halves it), and updateAlbums may shrink it
		// later.
		int topbarMinHeight = (int) getResources().getDimension(R.dimen.height_cover);
		topBarMin.getLayoutParams().height = (int) (topbarMinHeight * dimAlpha);
		albumList.getLayoutParams().height = UiHelper.getScreenSize(activity)[1] >> 1;
		NoAnimGridLayoutManager lm = new NoAnimGridLayoutManager(activity, GRID_SPAN_COUNT);
		imageList.setLayoutManager(lm);
		// The adapter is given the same images list object that the fragment keeps.
		imageAdapter = new ImageAdapter(activity, images);
		imageList.setAdapter(imageAdapter);
		LinearLayoutManager albumLayoutManager = new LinearLayoutManager(activity,
				LinearLayoutManager.VERTICAL, false);
		albumList.setLayoutManager(albumLayoutManager);
		albumAdapter = new AlbumAdapter(activity, albums);
		albumList.setAdapter(albumAdapter);
		// Starts with the full bar shown; the shadow animation is called with false, so no
		// animation thread starts.
		showTopBar(true);
		startShadowAnimation(false);
	}

	/**
	 * make shadow animation
	 */
	private void startShadowAnimation(boolean isAnimate) {
		// When enabled, a background thread wakes every 20 ms and posts a 5-degree step to the UI
		// thread, so the angle only changes on the UI thread. The loop ends when the thread is
		// interrupted, whether during the check or during sleep.
		if (isAnimate) {
			new Thread() {

				@Override
				public void run() {
					try {
						while (!isInterrupted()) {
							Thread.sleep(20);
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									shadowAngle += 5f;
									if (shadowAngle > 360)
										shadowAngle = 0;
									shadow.setShadowAngle(shadowAngle);
								}
							});
						}
					} catch (InterruptedException e) {
					}
				}
			}.start();
		}
	}

	/**
	 * bind views
     */
	private void bindViews(View v) {
		// Fills every view field that the listeners, adapters and animations use.
		adView = v.findViewById(R.id.adView);
		imageList = v.findViewById(R.id.rv_images);
		albumList = v.findViewById(R.id.rv_albums);
		arrowView = v.findViewById(R.id.iv_arrow);
		albumNameText = v.findViewById(R.id.tv_albums);
		topBarMax = v.findViewById(R.id.top_bar_max);
		topBarMin = v.findViewById(R.id.top_bar_min);
		cameraButton = v.findViewById(R.id.btn_camera);
		settingsButton = v.findViewById(R.id.btn_settings);
		coverPic = v.findViewById(R.id.bg_cover_pic);
		shadow = v.findViewById(R.id.shadow);
		studioButton = v.findViewById(R.id.btn_studio);
		studioTextButton = v.findViewById(R.id.btn_studio_1);
	}

	/**
	 * Show the full top bar or the minimized one
     */
	private void showTopBar(boolean isShowAll) {
		// After each call exactly one of the two bars is visible.
		if (isShowAll) {
			topBarMax.setVisibility(View.VISIBLE);
			topBarMin.setVisibility(View.GONE);
		} else {
			topBarMax.setVisibility(View.GONE);
			topBarMin.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * When images load finished, update the images list and albums list
     */
	@Override
	public void onImagesLoaded(List<ImageItem> allImages, List<String> albumNames, Map<String, List<ImageItem>> imagesByAlbum) {
		// If any collection from the task is null, the previous state stays untouched.
		if (allImages == null || albumNames == null || imagesByAlbum == null)
			return;
		this.allImages = allImages;
		this.albumNames = albumNames;
		this.imagesByAlbum = imagesByAlbum;
		// Selecting position 0 fills the grid with all images before the album rows are rebuilt;
		// the list is then hidden, so it opens only when the album name is tapped.
		selectAlbum(0);
		updateAlbums();
		albumList.setVisibility(View.GONE);
	}

	/**
	 * Update the albums list
     */
	private void updateAlbums() {
		albums.clear();
		// The ALL entry is rebuilt first and marked selected, which matches the album adapter's
		// selectedPosition starting at 0.
		Album allAlbum = new Album();
		allAlbum.name = "ALL";
		allAlbum.selected = true;
		allAlbum.count = allImages.size();
		albums.add(allAlbum);
		for (int i = 0; i < albumNames.size(); i++) {
			String item = albumNames.get(i);
			Album album = new Album();
			album.selected = false;
			album.name = item;
			// Every name in albumNames has a list in imagesByAlbum, because the task adds the two
			// together.
			album.count = imagesByAlbum.get(item).size();
			albums.add(album);
		}
		albumAdapter.notifyDataSetChanged();
		// The height needed for all rows is the toolbar height times the row count, and it is
		// applied only when it is under half the screen. For example, 5 rows at 100 px give 500
		// px, which is below 960 on a 1920 px tall screen and so replaces the default.
		int maxListH = (int) getResources().getDimension(R.dimen.height_toolbar);
		maxListH *= albums.size();
		if(maxListH < UiHelper.getScreenSize(activity)[1] >> 1)
			albumList.getLayoutParams().height = maxListH;
	}

	/**
	 * select a album, show images
     */
	public void selectAlbum(int position) {
		// Position 0 means all images (a null name), and position n maps to albumNames[n - 1], so
		// 3 shows albumNames[2]. Any exception, such as an index out of range, is printed and not
		// rethrown.
		try {
			String name = position != 0 ? albumNames.get(position - 1) : null;
			showAlbumImages(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Show the images of the given album, or all images when the name is null
     */
	private void showAlbumImages(String albumName) {
		// The list is recreated only when release has nulled it; otherwise the same object the
		// adapter holds is cleared and refilled.
		if (images == null)
			images = new ArrayList<>();
		images.clear();
		if (albumName != null) {
			images.addAll(imagesByAlbum.get(albumName));
		} else {
			images.addAll(allImages);
		}
		imageAdapter.notifyDataSetChanged();
	}

	/**
	 * Select a album
     */
	private void onAlbumPicked(int position) {
		// Called by the album adapter after it has updated the selection flags.
		selectAlbum(position);
	}

	/**
	 * Animate the album list
     */
	private void animateAlbumList(final boolean show) {
		Animation.AnimationListener listener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Visibility is set only when the animation ends, so the list stays visible while
				// it slides out; fill-after is then cleared on the finished animation.
				albumList.setVisibility(show ? View.VISIBLE : View.GONE);
				albumList.getAnimation().setFillAfter(false);
			}
		};
		if (show) {
			// Showing slides the list up from one list-height below to 0 and turns the arrow from
			// 0 to 180 degrees; hiding reverses both.
			AnimationHelper.translateView(albumList, albumList.getHeight(), 0, listener);
			AnimationHelper.rotateView(arrowView, 0, 180, listener);
		} else {
			AnimationHelper.translateView(albumList, 0, albumList.getHeight(), listener);
			AnimationHelper.rotateView(arrowView, 180, 0, listener);
		}
	}

	/**
	 * Animate the topbar
     */
	private void animateTopBar(final boolean showMin) {
		Animation.AnimationListener listener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The bars swap only after scaling finishes: with showMin true the full bar is
				// hidden and the minimized one is shown.
				showTopBar(!showMin);
			}
		};
		if (showMin) {
			// Shrinks the full bar from scale 1 to 0.3, or grows it from 0.3 back to 1.
			AnimationHelper.scaleView(topBarMax, 1f, dimAlpha,listener);
		}
		else{
			AnimationHelper.scaleView(topBarMax, dimAlpha, 1f,listener);
		}
	}

	/**
	 * Returns this so the call can be chained after construction.
	 */
	public GalleryFragment setListener(GalleryListener listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * Release resource
	 */
	public void release() {
		// Clears and nulls each collection. The grid is notified before its list is dropped, so it
		// shows no items. Afterwards the fragment's lists, adapters, shadow view and listener are
		// all null.
		if (albums != null) {
			albums.clear();
			albums = null;
		}
		if (images != null) {
			images.clear();
			imageAdapter.notifyDataSetChanged();
			images = null;
		}
		this.imageAdapter = null;
		this.albumAdapter = null;
		if (allImages != null) {
			allImages.clear();
			allImages = null;
		}
		if (albumNames != null) {
			albumNames.clear();
			albumNames = null;
		}
		if (imagesByAlbum != null) {
			imagesByAlbum.clear();
			imagesByAlbum = null;
		}
		this.shadow = null;
		this.listener = null;
	}

	@Override
	public void onPause() {
		// The ad view follows the fragment's lifecycle; the null check covers calls made before
		// bindViews has set it.
		if (this.adView != null) {
			this.adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if (this.adView != null) {
			this.adView.resume();
		}
		super.onResume();
	}

	@Override
	public void onDestroy() {
		if (this.adView != null) {
			this.adView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Receives the fragment's user actions; the fragment skips each call when no listener is set.
	 */
	public interface GalleryListener {
		/**
		 * Callback for select image.
		 *
		 * @param item the selected item.
		 * @param imageItems the images of the shown list.
		 */
		void onImageSelected(ImageItem item, ArrayList<ImageItem> imageItems);

		/**
		 * Called when the camera button is tapped.
		 */
		void onSettingsOpened();

		/**
		 * Callback for studio when the studio button is clicked.
		 */
		void onStudioClicked();

		/**
		 * Callback for settings when the settings button is clicked.
		 */
		void onSettingsClicked();
	}

	/**
	 * Recyclerview adapter for albums list
	 *
	 */
	private class AlbumAdapter extends RecyclerView.Adapter {
		private static final int DEFAULT_TYPE = 0;
		private ArrayList<Album> albums = new ArrayList<>();
		private Context context;
		private int lightColor;
		private int accentColor;
		/**
		 * Row whose album is currently flagged as selected; it starts at 0 to match the ALL entry
		 * that updateAlbums marks selected.
		 */
		private int selectedPosition = 0;
		private int grayColor = Color.GRAY;
		private int itemHeight;

		public AlbumAdapter(Context context, ArrayList<Album> data) {
			super();
			this.context = context;
			this.albums = data;
			applyColors();
			computeItemHeight();
		}

		public void applyColors(){
			int defaultColor = ContextCompat.getColor(context, R.color.colorPrimary);
			int commonColor = PrefsHelper.getInstance().getInt(PrefsHelper.CHANGE_COLOR_EXTRA, defaultColor);
			this.accentColor = UiHelper.darkenColor(commonColor);
			this.lightColor = UiHelper.isLightColor(commonColor) ? ContextCompat.getColor(context, R.color.colorTextLight) :
					ContextCompat.getColor(context, R.color.colorTextDark);
			// Secondary color for the counts and divider lines, derived from the theme color with
			// a factor of 1.0.
			this.grayColor = UiHelper.adjustColorBrightness(commonColor, 1.0f);
		}

		private void computeItemHeight() {
			// Uses the same dimension that updateAlbums multiplies by the row count to size the
			// whole list.
			itemHeight = (int) context.getResources().getDimension(R.dimen.height_toolbar);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return inflateViewHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			bindAlbum((AlbumViewHolder) viewHolder, position);
		}

		public AlbumViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
			// The row is inflated without a parent, so explicit params give it full width and the
			// toolbar height.
			View view = LayoutInflater.from(context).inflate(R.layout.item_album, null,
					false);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
			view.setLayoutParams(lp);
			return new AlbumViewHolder(view);
		}

		public void bindAlbum(AlbumViewHolder viewHolder, final int position) {
			final Album album = albums.get(position);
			viewHolder.nameText.setText(album.name);
			// The count is concatenated into a String so setText receives text and not an int that
			// would be read as a resource id.
			viewHolder.sizeText.setText("" + album.count);
			styleItem(viewHolder, album.selected);
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Every tap closes the list, but the selection changes only when a different
					// row is tapped. For example, moving from row 0 to row 2 unflags row 0, flags
					// row 2, rebinds both and shows albumNames[1]. The position is the one
					// captured at bind time.
					animateAlbumList(false);
					if (selectedPosition != position) {
						albums.get(position).selected = true;
						albums.get(selectedPosition).selected = false;
						notifyItemChanged(selectedPosition);
						notifyItemChanged(position);
						selectedPosition = position;
						onAlbumPicked(position);
					}
				}
			});
		}

		@Override
		public int getItemCount() {
			return albums.size();
		}

		class AlbumViewHolder extends RecyclerView.ViewHolder {
			TextView nameText;
			TextView sizeText;
			View line;

			public AlbumViewHolder(View itemView) {
				super(itemView);
				line = itemView.findViewById(R.id.line);
				nameText = itemView.findViewById(R.id.tv_name);
				sizeText = itemView.findViewById(R.id.tv_size);
			}
		}

		/**
		 * Change the style when the view state changed.
		 */
		private void styleItem(AlbumViewHolder viewHolder, boolean selected) {
			// Selected rows invert the colors: a light background with accent text, instead of an
			// accent background with light text.
			viewHolder.itemView.setBackgroundColor(selected ? lightColor: accentColor);
			viewHolder.nameText.setTextColor(selected ? accentColor : lightColor);
			viewHolder.sizeText.setTextColor(selected ? accentColor : grayColor);
			viewHolder.line.setBackgroundColor(grayColor);
		}
	}

	/**
	 * Recyclerview adapter for images list
	 *
	 */
	private class ImageAdapter extends RecyclerView.Adapter {
		private ArrayList<ImageItem> images = new ArrayList<>();
		private Context context;
		private int itemSize;
		private int spacing;

		public ImageAdapter(Context context, ArrayList<ImageItem> data) {
			super();
			this.context = context;
			this.images = data;
			computeItemSize();
		}

		//compute item size, these images show in 4 columns
		private void computeItemSize() {
			// A screen 1080 px wide gives 270 px cells; inflateViewHolder then makes each view 269
			// px square with a 1 px margin on the left, top and right.
			itemSize = context.getResources().getDisplayMetrics().widthPixels/GRID_SPAN_COUNT;
			spacing = 1;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return inflateViewHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			bindImage((ImageViewHolder) viewHolder, position);
		}

		public ImageViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(context).inflate(R.layout.item_image, null,
					false);
			LinearLayout.LayoutParams glp = new LinearLayout.LayoutParams(itemSize-spacing, itemSize-spacing);
			glp.setMargins(spacing, spacing, spacing, 0);
			glp.gravity = Gravity.CENTER;
			itemView.setLayoutParams(glp);
			return new ImageViewHolder(itemView);
		}

		public void bindImage(ImageViewHolder viewHolder, int position) {
			final ImageItem item = images.get(position);
			if (item != null) {
				// Both listener callbacks return false, so Glide still places the image, or
				// ic_no_image on failure, into the view; the callbacks only record in item.loaded
				// whether loading succeeded.
				Glide.with(context).load(new File(item.path))
						.listener(new RequestListener<File, GlideDrawable>() {
							@Override
							public boolean onException(Exception e, File model,
											 Target<GlideDrawable> target, boolean isFirstResource) {
								item.loaded = false;
								return false;
							}

							@Override
							public boolean onResourceReady(GlideDrawable resource, File model,
											 Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
								item.loaded = true;
								return false;
							}
						}).error(R.drawable.ic_no_image).dontAnimate().into(viewHolder.imageView);
				// Send the selected item and the whole list to the listener
				viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Sends a copy of the tapped item together with the adapter's list object
						// itself, which is refilled whenever another album is selected.
						if (listener != null)
							listener.onImageSelected(item.copy(), images);
					}
				});
			}
		}

		@Override
		public int getItemCount() {
			return images.size();
		}

		class ImageViewHolder extends RecyclerView.ViewHolder {
			ImageView imageView;

			public ImageViewHolder(View itemView) {
				super(itemView);
				imageView = itemView.findViewById(R.id.iv_image);
			}
		}
	}

	/**
	 * Grid layout manager without predictive item animations.
	 */
	private static class NoAnimGridLayoutManager extends GridLayoutManager {
		public NoAnimGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
			super(context, attrs, defStyleAttr, defStyleRes);
		}

		public NoAnimGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
			super(context, spanCount, orientation, reverseLayout);
		}

		public NoAnimGridLayoutManager(Context context, int spanCount) {
			super(context, spanCount);
		}

		/**
		 * Returning false makes RecyclerView skip predictive animations for item changes in this
		 * grid.
		 */
		@Override
		public boolean supportsPredictiveItemAnimations() {
			return false;
		}
	}

	/**
	 * class presents the album
	 */
	public class Album{
		/**
		 * Row model built by updateAlbums: selected drives styleItem, and count is the number
		 * shown beside the name.
		 */
		public boolean selected = false;
		public int count = 0;
		public String name = null;
	}
}
