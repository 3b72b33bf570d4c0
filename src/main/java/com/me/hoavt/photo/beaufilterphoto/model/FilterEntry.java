package com.me.hoavt.photo.beaufilterphoto.model;

import com.me.hoavt.photo.beaufilterphoto.filters.FilterGroupLoader;

import library.com.lib_filter.filter.gpu.BaseFilter;

/**
 * One tile of the filter strip: a shader filter item or a GPU preset filter, the other one null.
 */
public class FilterEntry {
    private FilterGroupLoader.FilterItem filterItem;
    private BaseFilter gpuFilter;

    public FilterGroupLoader.FilterItem getFilterItem() {
        return filterItem;
    }

    public void setFilterItem(FilterGroupLoader.FilterItem filterItem) {
        this.filterItem = filterItem;
    }

    public BaseFilter getGpuFilter() {
        return gpuFilter;
    }

    public void setGpuFilter(BaseFilter gpuFilter) {
        this.gpuFilter = gpuFilter;
    }
}
