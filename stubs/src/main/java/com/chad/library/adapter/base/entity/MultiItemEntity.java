// Stand-in for BaseRecyclerViewAdapterHelper 2.x's MultiItemEntity (library not served): only what this project calls.
package com.chad.library.adapter.base.entity;

/** An item of a BaseMultiItemQuickAdapter; its type picks the layout registered with addItemType. */
public interface MultiItemEntity {
    int getItemType();
}
