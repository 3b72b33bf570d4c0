/*
 * Fixed catalog of six flare sets under the assets folder overlay/flares/, each a PathFlareItem
 * whose folder holds the set and whose path points to that folder's icon.png. Entries are built
 * once in the constructor and looked up by position or name.
 */
package dallavan.com.lib_filter.filter.flares;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FlareCatalog implements FlareSource {
    private List<FlareItem> items;

    public static final String FLARES_PATH = "overlay/flares/";
    private Context context;

    public FlareCatalog(Context context) {
        this.context = context;

        items = new ArrayList<>();
        items.add(createItem("f_1", FLARES_PATH + "flares_1/"));
        items.add(createItem("f_2", FLARES_PATH + "flares_2/"));
        items.add(createItem("f_3", FLARES_PATH + "flares_3/"));
        items.add(createItem("f_4", FLARES_PATH + "flares_4/"));
        items.add(createItem("f_5", FLARES_PATH + "flares_5/"));
        items.add(createItem("f_6", FLARES_PATH + "flares_6/"));
    }

    /**
     * size, get and getByName all dereference the list, so this must be the last call.
     */
    public void release() {
        items.clear();
        items = null;
    }

    public PathFlareItem createItem(String name, String folder) {
        PathFlareItem item = new PathFlareItem();
        item.setContext(context);
        item.setName(name);
        item.setFolder(folder);
        item.setPath(folder + "icon.png");
        item.setSource(FlareItem.ImageSource.ASSERT);
        return item;
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public FlareItem get(int index) {
        return items.get(index);
    }

    @Override
    public boolean hasItem(String name) {
        return false;
    }

    @Override
    public FlareItem getByName(String name) {
        // Linear search returning the first entry whose name compares equal, or null when none
        // does.
        FlareItem item = null;
        for (int i = 0; i < items.size(); i++) {
            item = items.get(i);
            if (item.getName().compareTo(name) == 0) {
                return item;
            }
        }
        return null;
    }
}
