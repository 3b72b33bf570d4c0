/*
 * Declares lookup of filter sources by position or by name, plus a count for iterating them.
 */
package library.com.lib_filter.filter.gpu;

public interface FilterCatalog {
    public FilterSource getFilterAt(int i);
    public FilterSource getFilterByName(String name);
    public boolean containsFilter(String name);

    public int getFilterCount();
}
