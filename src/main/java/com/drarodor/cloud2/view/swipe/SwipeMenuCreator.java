/*
 * Callback that fills in the SwipeMenu object handed to it.
 */
package com.drarodor.cloud2.view.swipe;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
