/*
 * Callback that reports which image in the grid was tapped.
 */
package com.ixrolio.part.time.onlinenew.widget.imagesselector;

import com.ixrolio.part.time.onlinenew.widget.imagesselector.models.ImageItem;

/**
 * 图片列表中点击一张图片的回调
 */
public interface OnImageRecyclerViewInteractionListener {

    void onImageItemInteraction(ImageItem item);
}
