/*
 * Loads photos from the device's MediaStore image table on a background thread and groups them
 * into day sections. doInBackground runs queryAlbums, which selects images whose description is
 * exactly the album name and, if none match, retries with " Image" appended to it. Each row
 * becomes a PhotoItem keyed by its formatted day, and sortByDate reorders the day groups newest
 * first. onPostExecute hands the map, which is null when the query gives no cursor, to the
 * listener on the UI thread.
 */
package com.me.hoavt.photo.beaufilterphoto.myalbum;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.me.hoavt.photo.beaufilterphoto.util.Logger;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class ImageAlbumLoader extends AsyncTask<Void, Void, Map<String, ArrayList<ImageAlbumLoader.PhotoItem>>> {
    private static final String TAG = ImageAlbumLoader.class.getSimpleName();

    /**
     * Used both to build the section keys and to parse them back when sorting, so changing it
     * affects grouping and ordering together.
     */
    private final String dateFormatPattern = "EEE, MMM dd, yyyy";
    private final String timeFormatPattern = "HH:mm:ss";
    private Context context = null;

    private OnAlbumsLoadedListener listener = null;

    public ImageAlbumLoader(Context context) {
        this.context = context;
    }

    @Override
    protected Map<String, ArrayList<PhotoItem>> doInBackground(Void... params) {
        return queryAlbums(context, "Beau Photo");
    }

    @Override
    protected void onPostExecute(Map<String, ArrayList<PhotoItem>> map) {
        if (listener != null) {
            listener.onAlbumsLoaded(map);
        }
    }

    /**
     * Logs the number of keys, then each key with its list size and every path. Keys are fetched
     * by index from a new key-set array on each pass.
     */
    private void logAlbums(HashMap<String, ArrayList<PhotoItem>> map) {
        Logger.log(TAG, "----------***-----------=" + map.size());

        for (int i = 0; i < map.size(); i++) {
            String path = (String) map.keySet().toArray()[i];
            ArrayList<PhotoItem> arr = map.get(path);
            Logger.log(TAG, "map path=" + path + "_size=" + (arr != null ? arr.size() : 0));
            if (arr != null) {
                for (int y = 0; y < arr.size(); y++) {
                    Logger.log(TAG, "       pos " + y + "=" + arr.get(y).path);
                }
            }
        }

        Logger.log(TAG, "----------------------");
    }

    public ImageAlbumLoader setListener(OnAlbumsLoadedListener listener) {
        this.listener = listener;
        return this;
    }

    private Map<String, ArrayList<PhotoItem>> queryAlbums(Context mContext, String albumName) {
        Map<String, ArrayList<PhotoItem>> sections = null;

        ContentResolver mContentResolver = mContext.getContentResolver();

        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Rows arrive newest first, so the photos inside each day's list keep that order.
        String orderBy = MediaStore.Images.Media.DATE_ADDED + " DESC";

        ArrayList<String> sectionItems = new ArrayList<String>();
        Map<String, ArrayList<PhotoItem>> map = new HashMap<String, ArrayList<PhotoItem>>();

        String filter = MediaStore.Images.Media.DESCRIPTION + " = \'" + albumName + "\' ";
        String filter2 = MediaStore.Images.Media.DESCRIPTION + " = \'" + albumName + " Image\' ";


        Cursor mImageCursor = mContentResolver.query(
                mImageUri, // Uri
                new String[]{ // Projection
                        MediaStore.Images.ImageColumns.TITLE,
                        MediaStore.Images.ImageColumns.DATA,
                        MediaStore.Images.ImageColumns.SIZE,
                        MediaStore.Images.ImageColumns.DATE_ADDED,
                        MediaStore.Images.ImageColumns.ORIENTATION,
                        MediaStore.Images.ImageColumns.WIDTH,
                        MediaStore.Images.ImageColumns.HEIGHT
                },
                filter, // Selection
                null, // Selection args (none).
                orderBy // Sort order.
        );

        if (mImageCursor != null) {
            // On an empty cursor, moveToFirst leaves it after the last row, which is how the
            // no-match case is detected before the retry.
            mImageCursor.moveToFirst();

            // nothing found: retry with the " Image" suffixed description
            if (mImageCursor.isAfterLast()) {
                mImageCursor.close();
                mImageCursor = mContentResolver.query(
                        mImageUri, // Uri
                        new String[]{ // Projection
                                MediaStore.Images.ImageColumns.TITLE,
                                MediaStore.Images.ImageColumns.DATA,
                                MediaStore.Images.ImageColumns.SIZE,
                                MediaStore.Images.ImageColumns.DATE_ADDED,
                                MediaStore.Images.ImageColumns.ORIENTATION,
                                MediaStore.Images.ImageColumns.WIDTH,
                                MediaStore.Images.ImageColumns.HEIGHT
                        },
                        filter2, // Selection
                        null, // Selection args (none).
                        orderBy // Sort order.
                );
                mImageCursor.moveToFirst();
            }

            while (!mImageCursor.isAfterLast()) {
                String title = mImageCursor.getString(mImageCursor
                        .getColumnIndex(MediaStore.Images.Media.TITLE));
                String imagePath = mImageCursor.getString(mImageCursor
                        .getColumnIndex(MediaStore.Images.Media.DATA));
                String size = formatSize(mImageCursor
                        .getInt(mImageCursor
                                .getColumnIndex(MediaStore.Images.Media.SIZE)));
                // DATE_ADDED is stored in seconds, so it is multiplied by 1000 before being
                // formatted as a time of day with the HH:mm:ss pattern.
                String dateAdded = formatTime(mImageCursor
                        .getLong(mImageCursor
                                .getColumnIndex(MediaStore.Images.Media.DATE_ADDED)) * 1000, timeFormatPattern);
                PhotoItem photoItem = new PhotoItem(imagePath, title, size, dateAdded);
                photoItem.orientation = mImageCursor.getInt(mImageCursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
                photoItem.width = mImageCursor.getInt(mImageCursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                photoItem.height = mImageCursor.getInt(mImageCursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));


                // The same timestamp formatted with the day pattern becomes the section key, so
                // photos added on the same calendar day in the default time zone share one list.
                String dateString = formatDate(mImageCursor
                        .getLong(mImageCursor
                                .getColumnIndex(MediaStore.Images.Media.DATE_ADDED)) * 1000);
                photoItem.dateString = dateString;
                Logger.log(TAG, "dateString " + dateString);

                if (!sectionItems.contains(dateString)) {
                    sectionItems.add(dateString);
                }

                // The first photo of a day creates that day's list, and later photos of the same
                // day append to it.
                if (!map.containsKey(dateString)) {
                    ArrayList<PhotoItem> images = new ArrayList<PhotoItem>();
                    images.add(photoItem);
                    map.put(dateString, images);
                } else {
                    ArrayList<PhotoItem> existingImages = map.get(dateString);
                    existingImages.add(photoItem);
                    map.put(dateString, existingImages);
                }
                mImageCursor.moveToNext();
            }
            if (mImageCursor != null) {
                mImageCursor.close();
            }
            //sort photo list
            sections = sortByDate(map);
        }
        // Null when the resolver returned no cursor; otherwise the sorted map, which is empty when
        // no row matched either filter.
        return sections;
    }

    /**
     * Copies the groups into a TreeMap whose comparator parses each key back to milliseconds and
     * puts the larger value first, so iteration runs from the newest day. Keys are parsed again on
     * every comparison. Two keys that parse to the same value compare equal, and the TreeMap keeps
     * only one entry for them.
     */
    private Map<String, ArrayList<PhotoItem>> sortByDate(Map<String, ArrayList<PhotoItem>> map) {

        Comparator<String> dateComparator = new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return compareDates(lhs, rhs);
            }

            public int compareDates(String dateString, String anotherString) {
                int returnVal = 0;

                if (parseDateToMillis(dateString) > parseDateToMillis(anotherString)) {
                    returnVal = -1;

                } else if (parseDateToMillis(dateString) < parseDateToMillis(anotherString)) {
                    returnVal = 1;
                }
                return returnVal;
            }
        };
        Map<String, ArrayList<PhotoItem>> treeMap = new TreeMap<>(dateComparator);
        treeMap.putAll(map);
        return treeMap;
    }

    /**
     * Returns 0 when a key cannot be parsed, which sorts that key after every real day. It parses
     * with the default locale, the same one formatDate uses.
     */
    private long parseDateToMillis(String dateString) {
        long result = 0;
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormatPattern);
        try {
            result = formatter.parse(dateString).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    private String formatDate(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormatPattern, Locale.getDefault());
        return formatter.format(time);
    }

    /**
     * The Calendar only turns the milliseconds into a Date for the formatter; the default locale
     * and time zone apply.
     */
    private String formatTime(long time, String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return formatter.format(calendar.getTime());
    }


    /**
     * Integer division drops the remainder: 1536 bytes gives "1 KB" and 500 bytes gives "0 KB".
     * The number is grouped according to the default locale.
     */
    private String formatSize(long size) {
        long newSize = size / 1024;
        return NumberFormat.getNumberInstance(Locale.getDefault()).format(newSize) + " KB";
    }

    /**
     * Called on the UI thread with the sorted map, which may be null.
     */
    public interface OnAlbumsLoadedListener {
        void onAlbumsLoaded(Map<String, ArrayList<PhotoItem>> map);
    }

    /**
     * A non-static inner class, so each instance keeps a reference to the loader that created it.
     * The constructor takes the path first, then the title, size and time strings already
     * formatted by queryAlbums.
     */
    public class PhotoItem {
        public String title;
        public String size;
        public String time;
        public String path;
        public int orientation, width, height;
        public boolean checked = false;
        public boolean selected = false;
        public String dateString = "";

        public PhotoItem(String path, String title, String size, String time) {
            this.title = title;
            this.size = size;
            this.time = time;
            this.path = path;
        }
    }
}
