/*
 * Runnable posted by DrawerListView.refreshLater; when run on the view's message queue it calls
 * refreshAdapter, which notifies the drawer adapter of changed data.
 */
package com.alravik.bonnie.drawer;

final class NotifyDataRunnable implements Runnable {

    private final DrawerListView listView;

    /**
     * Use a static factory method to create NotifyDataRunnable objects.
     */
    private NotifyDataRunnable(DrawerListView listView) {
        this.listView = listView;
    }

    public static Runnable create(DrawerListView listView) {
        return new NotifyDataRunnable(listView);
    }

    @Override
    public void run() {
        listView.refreshAdapter();
    }

}
