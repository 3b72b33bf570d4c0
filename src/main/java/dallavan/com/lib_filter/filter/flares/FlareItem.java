/*
 * Data for one selectable catalog entry: name, image location and source, plus selection,
 * visibility, order and lock flags for whatever lists the entries. loadBitmap picks the loader by
 * source: a drawable resource by id, an asset by path, otherwise the bitmap held here.
 */
package dallavan.com.lib_filter.filter.flares;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import library.com.lib_filter.filter.gpu.util.BitmapUtils;

public abstract class FlareItem {
	private String name;

	/**
	 * Where the image comes from; loadBitmap handles only RES and ASSERT specially.
	 */
	public enum ImageSource {
		RES,
		ASSERT,
		FILTERED,
		ONLINE,
		CACHE
	}

	private String path;
	private int resId;
	private ImageSource source;
	protected Context context;

	private Bitmap bitmap;

	/**
	 * Boxed, with no setter here; subclasses can change it.
	 */
	protected Boolean selected = false;
	private boolean ready = false;
	private boolean enabled = false;
	private String tag;

	private String groupName;

	private int order = 0;

	private int angle = 0;

	private boolean visible = false;
	private boolean locked = false;

	public void setEnabled(boolean value) {
		enabled = value;
	}

	public Boolean isEnabled() {
		return enabled;
	}

	public void setLoadListener(BitmapCallback callback) {
	}

	public Bitmap loadBitmap() {
		// A null path returns null for every source, even RES, which loads by resId. Without a
		// context, getResources returns null and that is passed to the loaders.
		return path == null ? null
				: source == ImageSource.RES ? BitmapUtils.loadResourceBitmap(getResources(), resId)
				: source == ImageSource.ASSERT ? BitmapUtils.loadAssetBitmap(getResources(), path) : bitmap;
	}

	public void setGroupName(String value) {
		groupName = value;
	}

	public String getGroupName() {
		return groupName;
	}

	public int getOrder() {
		return order;
	}

	/**
	 * Setting the angle also makes the item visible.
	 */
	public void setAngle(int value) {
		setAngleAndVisible(value, true);
	}

	public void setAngleAndVisible(int value, boolean visible) {
		angle = value;
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public int getAngle() {
		return angle;
	}

	public void setOrder(int value) {
		order = value;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean value) {
		locked = value;
	}

	public void setContext(Context value) {
		context = value;
	}

	/**
	 * Null until setContext is called.
	 */
	public Resources getResources() {
		return context != null ? context.getResources() : null;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		name = value;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String value) {
		path = value;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public ImageSource getSource() {
		return source;
	}

	public void setSource(ImageSource source) {
		this.source = source;
	}

	public String getTypeKey() {
		return "TRes";
	}

	public Boolean getSelected() {
		return selected;
	}

	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String value) {
		tag = value;
	}
}
