/*
 * Reads the device's external image library on a background thread and delivers it grouped by
 * album. doInBackground calls queryImages, which fills imagesByAlbum and albumNames as it walks
 * the cursor; loadImages then sorts the names and copies the kept items into allImages.
 * onPostExecute runs on the main thread and passes all three collections to the callback, so
 * setCallback must be called before the task is executed.
 */
package com.me.hoavt.photo.beaufilterphoto.gallery;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore.Images.Media;

import com.me.hoavt.photo.beaufilterphoto.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaLoadTask extends AsyncTask<Void, Void, Void> {
	private static final String TAG = MediaLoadTask.class.getSimpleName();
	private Context context = null;
	private Map<String, List<ImageItem>> imagesByAlbum = new HashMap<>();
	private List<String> albumNames = new ArrayList<>();
	private List<ImageItem> allImages = new ArrayList<>();
    private LoadCallback callback = null;

	public MediaLoadTask(Context context){
		super();
		this.context = context;
	}

	@Override
	protected Void doInBackground(Void... voids) {
		return runLoad(voids);
	}

	protected Void runLoad(Void... loaderArgs) {
		loadImages(context);
		return null;
	}

	@Override
	protected void onPostExecute(Void data) {
		deliverResult(data);
	}

	/**
	 * Passes the task's own collections rather than copies, so the receiver shares them.
	 */
	protected void deliverResult(Void data) {
		if (callback != null)
			callback.onImagesLoaded(allImages, albumNames, imagesByAlbum);
	}

	private void loadImages(Context context) {
		ArrayList<ImageItem> list = queryImages(context);
		// Natural String order, so the empty name given to files without a bucket sorts first.
		Collections.sort(albumNames, new Comparator<String>() {
			@Override
			public int compare(String o1, String o2) {
				return o1.compareTo(o2);
			}
		});
		Logger.log(TAG, "size of list=" + list.size());
		// allImages keeps the query's newest-first order.
		allImages.addAll(list);

	}

	/**
	 * Query the images which is in the phone's library.
     */
	private ArrayList<ImageItem> queryImages(Context context) {
		ArrayList<ImageItem> imageItems = new ArrayList<>();
		Uri mImageUri = Media.EXTERNAL_CONTENT_URI;
		String[] projections = new String[]{
				Media.DATA,
				Media.BUCKET_DISPLAY_NAME,
				Media.DATE_MODIFIED,
                Media.ORIENTATION
		};

		Cursor cursor = context.getContentResolver().query(mImageUri,
				projections, null, null, Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			int dataColumn = cursor.getColumnIndexOrThrow(Media.DATA);
			int albumColumn = cursor
					.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME);

			while (cursor.moveToNext()) {
				ImageItem item = new ImageItem();
				String path = cursor.getString(dataColumn);
				item.albumName = cursor.getString(albumColumn);
				// A file with no bucket name, e.g. at the storage root, goes into an album named "",
				// so the names sort and a null name keeps meaning all images.
				if (item.albumName == null) {
					item.albumName = "";
				}
				item.path = path;
				item.orientation = cursor.getString(cursor.getColumnIndex(Media.ORIENTATION));
				File file = new File(path);
				// Skips files missing on disk, names without an extension and GIFs (matched
				// case-insensitively); skipped rows are not counted in any album.
				if (!file.exists() || file.getName()==null || getFileExtension(file.getName()) == null
                        || getFileExtension(file.getName()).equalsIgnoreCase("GIF")) {
					continue;
				}
				// An album name is recorded the first time it appears, so albumNames has no
				// duplicates and each name has a list.
				List<ImageItem> imageList = imagesByAlbum.get(item.albumName);
				if (imageList == null) {
					imageList = new ArrayList<>();
					imageList.add(item);
					imagesByAlbum.put(item.albumName, imageList);
					albumNames.add(item.albumName);
				} else {
					imageList.add(item);
				}

				imageItems.add(item);
			}
			if(cursor != null)
				cursor.close();
		}
		return imageItems;
	}

	private String getFileExtension(String filename) {
		// For "IMG_1.jpg" the dot is at 5 and there is no separator (-1), so "jpg" is returned.
		// For "notes" the dot index -1 is not past -1, so the result is null. A trailing dot gives
		// an empty string.
		int indexOfDot = filename.lastIndexOf('.');
		int indexOfPath = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));

		if (indexOfDot <= indexOfPath) return null;
		return filename.substring(indexOfDot + 1);
	}

	public MediaLoadTask setCallback(LoadCallback callback) {
		this.callback = callback;
		return this;
	}

	public interface LoadCallback {
		void onImagesLoaded(List<ImageItem> allImages, List<String> albumNames, Map<String, List<ImageItem>> imagesByAlbum);
	}
}
