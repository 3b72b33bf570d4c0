/*
 * Fixed list of six asset-backed flare entries, each naming a folder under overlay/flares/ and an
 * icon.png inside it; entries are read by index or found by exact name.
 */
package library.com.lib_filter.filter.flares;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FlareCatalog implements FlareProvider
{
	private List<FlareItem> descriptors;
	private Context context;

	public static final String BASE_DIR = "overlay/flares/";

	public FlareCatalog(Context context)
	{
		this.context = context;

		descriptors = new ArrayList<FlareItem>();
		descriptors.add(createDescriptor("f_1", BASE_DIR + "flares_1/"));
		descriptors.add(createDescriptor("f_2", BASE_DIR + "flares_2/"));
		descriptors.add(createDescriptor("f_3", BASE_DIR + "flares_3/"));
		descriptors.add(createDescriptor("f_4", BASE_DIR + "flares_4/"));
		descriptors.add(createDescriptor("f_5", BASE_DIR + "flares_5/"));
		descriptors.add(createDescriptor("f_6", BASE_DIR + "flares_6/"));
	}

	public void clear()
	{
		descriptors.clear();
		// After clear the list is gone, so count, getItem and getItemByName throw
		// NullPointerException.
		descriptors = null;
	}

	public FlareItem createDescriptor(String name, String folder)
	{
		FlareItem desc = new FlareItem();
		desc.setContext(context);
		desc.setName(name);
		desc.setFolder(folder);
		// e.g. folder overlay/flares/flares_3/ gives icon path overlay/flares/flares_3/icon.png,
		// which resolveBitmap loads because the source is ASSERT.
		desc.setIconPath(folder + "icon.png");
		desc.setSource(ImageResource.SourceType.ASSERT);
		return desc;
	}

	@Override
	public int count()
	{
		return descriptors.size();
	}

	@Override
	public ImageResource getItem(int i)
	{
		return descriptors.get(i);
	}

	@Override
	public boolean contains(String name)
	{
		return false;
	}

	@Override
	public ImageResource getItemByName(String name)
	{
		ImageResource res;
		for (int i = 0; i < descriptors.size(); i++)
		{
			res = descriptors.get(i);
			// compareTo returns 0 only for identical strings, so matching is exact and
			// case-sensitive; a null name throws, the first match wins and no match gives null.
			if (res.getName().compareTo(name) == 0)
			{
				return res;
			}
		}
		res = null;
		return res;
	}
}
