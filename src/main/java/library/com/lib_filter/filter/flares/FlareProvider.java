/*
 * Indexed and by-name access to a list of image resources.
 */
package library.com.lib_filter.filter.flares;

public interface FlareProvider {
	int count();

	ImageResource getItem(int i);

	boolean contains(String name);

	ImageResource getItemByName(String name);
}
