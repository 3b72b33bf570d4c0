package dallavan.com.lib_filter.filter.flares;

/**
 * Indexed and named access to a list of flare items.
 */
public interface FlareSource {
	int size();
	FlareItem get(int index);
	boolean hasItem(String name);
	FlareItem getByName(String name);
}
