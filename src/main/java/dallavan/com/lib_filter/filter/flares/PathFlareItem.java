/*
 * FlareItem that also records the asset folder holding its flare set.
 */
package dallavan.com.lib_filter.filter.flares;

public class PathFlareItem extends FlareItem {
    private String folder;

    public String getFolder() {
        return folder;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }
}
