// Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview, the modified fork the app used): a
// small working replacement of the members this app calls, written from its callers.
package com.baoyz.swipemenulistview;

/**
 * Fills the menu of each row of a {@link SwipeMenuListView}; called once for every row view made.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
