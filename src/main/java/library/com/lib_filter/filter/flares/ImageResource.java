/*
 * Holds the display and selection state of a pickable image and produces its bitmap. resolveBitmap
 * picks a loader by source type and reaches resources through the context given by setContext, so
 * that context must be set before loading.
 */
package library.com.lib_filter.filter.flares;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import library.com.lib_filter.filter.gpu.util.BitmapUtils;

public abstract class ImageResource
{

	private int resId;
	private String name, label;
	protected Context context;
	private String iconPath;
	private Bitmap bitmap;
	private boolean selected = false;
	private boolean visible = false;
	private int order = 0;
	private int alpha = 0;
	private boolean alphaEnabled = false;
	private boolean loaded = false;
	private SourceType source;
	private String tag;

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	/**
	 * Boxes the primitive flag, so the result is never null.
	 */
	public Boolean isVisible()
	{
		return this.visible;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public String getLabel()
	{
		return this.label;
	}

	public int getOrder()
	{
		return order;
	}

	/**
	 * The one-argument form also enables alpha.
	 */
	public void setAlpha(int alpha)
	{
		setAlpha(alpha, true);
	}

	public void setAlpha(int alpha, boolean enabled)
	{
		this.alpha = alpha;
		this.alphaEnabled = enabled;
	}

	public boolean isAlphaEnabled()
	{
		return this.alphaEnabled;
	}

	public int getAlpha()
	{
		return this.alpha;
	}

	public void setOrder(int order)
	{
		this.order = order;
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	public void setLoaded(boolean loaded)
	{
		this.loaded = loaded;
	}

	protected Boolean flagged = false;

	public enum SourceType
	{
		RES,
		ASSERT,
		FILTERED,
		ONLINE,
		CACHE
	}

	public void setContext(Context context)
	{
		this.context = context;
	}

	/**
	 * Null when no context was set; resolveBitmap passes that null on to its loaders.
	 */
	public Resources getResources()
	{
		Resources result = null;
		if (context != null)
		{
			result = context.getResources();
		}
		return result;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getIconPath()
	{
		return iconPath;
	}

	public void setIconPath(String iconPath)
	{
		this.iconPath = iconPath;
	}

	public int getResId()
	{
		return resId;
	}

	public void setResId(int resId)
	{
		this.resId = resId;
	}

	public SourceType getSource()
	{
		return source;
	}

	public void setSource(SourceType source)
	{
		this.source = source;
	}

	public String getTypeName()
	{
		return "TRes";
	}

	public Boolean getFlagged()
	{
		return flagged;
	}

	public void load(BitmapCallback callback) {

	}

	public Bitmap resolveBitmap()
	{
		Bitmap bitmap;
		// Without an icon path nothing is loaded, even for RES, which uses resId rather than the
		// path.
		if (iconPath == null)
		{
			bitmap = null;
		}
		else if (source == SourceType.RES)
		{
			bitmap = BitmapUtils.loadResourceBitmap(getResources(), resId);
		}
		else if (source == SourceType.ASSERT)
		{
			// e.g. overlay/flares/flares_1/icon.png for the first catalog entry.
			bitmap = BitmapUtils.loadAssetBitmap(getResources(),iconPath);
		}
		else
		{
			// FILTERED, ONLINE and CACHE return the stored bitmap field without loading.
			bitmap = this.bitmap;
		}
		return bitmap;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	public String getTag()
	{
		return tag;
	}

	public void setTag(String tag)
	{
		this.tag = tag;
	}
}
