/*
 * Expandable list of drawer sections. setUpDrawer stores the adapter and click callbacks,
 * registers this view as the group and child click listener, and selects and scrolls to the home
 * section. Selection changes go through scrollToSection, which updates the adapter and posts a
 * refresh. config must be set by a subclass such as BonnieExpandableListView_ before setUpDrawer.
 */
package com.alravik.bonnie.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.config.sections.SectionModel;

public class DrawerListView extends ExpandableListView implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener
{
    /**
     * Needed by initialize to find the home section; never assigned in this class.
     */
    ConfigManager config;

    private DrawerSectionAdapter adapter;
    private DrawerCallbacks clickListener;

    public DrawerListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DrawerListView(Context context)
    {
        super(context);
    }

    /**
     * Must be called before clicks or scrollToSection, which use adapter and clickListener.
     * setAdapter comes before initialize because scrolling queries the adapter.
     */
    public void setUpDrawer(DrawerSectionAdapter adapter, DrawerCallbacks clickListener)
    {
        Log.d("BonnieExpandListView", "Drawer being setup");
        this.adapter = adapter;
        this.clickListener = clickListener;
        setAdapter(adapter);
        initialize();
    }

    private void registerClickListeners()
    {
        setOnGroupClickListener(this);
        setOnChildClickListener(this);
    }

    void onViewsReady()
    {
        Log.d("BonnieExpandListView", "Drawer afterViews()");
    }

    private void initialize() {
        registerClickListeners();
        SectionModel home = config.findHomeSection();
        // The home section starts selected, with the list scrolled to its group.
        scrollToSection(home);
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        SectionModel section = adapter.getSection(groupPosition);
        return clickListener.onSectionClicked(section);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        SectionModel section = adapter.getSubsection(groupPosition, childPosition);
        return clickListener.onSectionClicked(section);
    }

    /**
     * Refresh the NavDrawer adapter contents.
     */
    final void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    public void refreshLater() {
        // Posting defers notifyDataSetChanged to a later pass of the view's message queue instead
        // of running it during the current call.
        this.post(NotifyDataRunnable.create(this));
    }

    /**
     * Mark the given section as selected in the adapter, scroll to its group and refresh the list.
     */
    public void scrollToSection(SectionModel section) {
        // Example: the second child of group 3 packs to group 3, child 1; the adapter marks that
        // child selected and the list scrolls to group 3.
        long position = adapter.getPackedPosition(section);
        adapter.setSelectedPosition(position);
        int group = ExpandableListView.getPackedPositionGroup(position);
        smoothScrollToPosition(group);
        refreshLater();
    }

    /**
     * Expand the group of the given packed position. If {@code updateNavDrawer} is true, the list
     * also scrolls to this group position.
     */
    public void expandGroupForPosition(long packedPosition, boolean updateNavDrawer) {
        int group = ExpandableListView.getPackedPositionGroup(packedPosition);
        // Expansion is animated and only requested when the group is collapsed.
        if (!isGroupExpanded(group)) {
            expandGroup(group, true);
        }
        if (updateNavDrawer) {
            smoothScrollToPosition(group);
        }
    }

}
