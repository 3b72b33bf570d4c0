/*
 * Catalog entry that adds the asset folder holding one flare group's definition.
 */
package library.com.lib_filter.filter.flares;

public class FlareItem extends ImageResource
{
	private String folder;

	public String getFlareGroup()
	{
		return folder;
	}

	public void setFolder(String folder)
	{
		this.folder = folder;
	}
}
