/*
 * Supplies the drawer's ExpandableListView with top-level sections as groups and their subsections
 * as children, taken from config.getSections. Row views are built through DrawerGroupItemView and
 * DrawerChildItemView or reused, then bound with selection and offline availability, which is
 * checked against network status and a Realm instance opened per row. Selection is held as a group
 * and child index set from a packed position, which getPackedPosition finds by section identity.
 */
package com.alravik.bonnie.drawer;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.bonnie.utils.NetworkStatus;

import java.util.List;

import io.realm.Realm;

/**
 * The main content for the Navigation Drawer is an {@code ExpandableListView}. This adapter manages
 * the views for such a list.
 */
public class DrawerSectionAdapter extends BaseExpandableListAdapter
{

    /**
     * Static, so tinted backgrounds are shared by all adapters and rows: each tint colour maps to
     * one Drawable instance.
     */
    private static SparseArray<Drawable> drawableCache = new SparseArray<>();

    public List<SectionModel> sections;
    private final Context context;
    private final NetworkStatus connectivity;
    /**
     * -1 means nothing selected; a selectedChild of -1 with a valid selectedGroup means the group
     * row itself.
     */
    private int selectedGroup = -1;
    private int selectedChild = -1;

    public DrawerSectionAdapter(Context context, ConfigManager config)
    {
        this.context = context;
        this.sections = config.getSections();
        connectivity = NetworkStatus.getInstance(context);
    }

    public static Drawable tintedBackground(Context context, int tintColor) {
        Drawable tintedDrawable = drawableCache.get(tintColor);
        if (tintedDrawable == null) {
            // mutate gives the drawable its own state, so the colour filter does not tint other
            // uses of the same resource.
            Drawable drawable = ActivityCompat.getDrawable(context, R.drawable.selected_drawer_item_background).mutate();
            ((LayerDrawable) drawable).findDrawableByLayerId(R.id.shape_stroke).setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
            drawableCache.put(tintColor, drawable);
            tintedDrawable = drawable;
        }
        return tintedDrawable;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getSubsection(groupPosition, childPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getSection(groupPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled convertView is assumed to be a group row from this adapter.
        DrawerGroupView view = (DrawerGroupView) convertView;
        if (view == null) {
            view = DrawerGroupItemView.build(context);
        }
        // Groups pass child -1, so a group is highlighted only when the group itself, not one of
        // its children, is selected.
        boolean isSelected = isSelected(groupPosition, -1);
        SectionModel section = getSection(groupPosition);
        Realm realm = Realm.getDefaultInstance();
        // A group counts as available when online, when the section itself is available offline,
        // or when any subsection is; the loop stops at the first available subsection.
        boolean isAvailableOffline = connectivity.isConnected() || section.isAvailableOffline(realm);
        if (!isAvailableOffline) {
            for (SectionModel subsection : section.subsections) {
                isAvailableOffline = subsection.isAvailableOffline(realm);
                if (isAvailableOffline) {
                    break;
                }
            }
        }
        // Each call opens its own Realm instance and closes it once the checks are done.
        realm.close();
        view.bind(section, isExpanded, isSelected, isAvailableOffline);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        DrawerChildView view = (DrawerChildView) convertView;
        if (view == null) {
            view = DrawerChildItemView.build(context);
        }
        SectionModel.Drawer drawer = getSection(groupPosition).drawer;
        boolean isSelected = isSelected(groupPosition, childPosition);
        // The icon flag comes from the parent group's drawer, aligning child text with the group
        // icon.
        boolean hasIcon = drawer != null && !TextUtils.isEmpty(drawer.icon);
        SectionModel section = getSubsection(groupPosition, childPosition);
        Realm realm = Realm.getDefaultInstance();
        // A child is available when online or when its own section is available offline.
        boolean isAvailableOffline = connectivity.isConnected() || section.isAvailableOffline(realm);
        view.bind(section, isSelected, hasIcon, isAvailableOffline);
        realm.close();
        return view;
    }

    private boolean isSelected(int groupPosition, int childPosition) {
        // Example: after selecting group 2, child 1, only the row at 2 and 1 matches; the group
        // row, queried with child -1, stays unselected.
        return (groupPosition == selectedGroup) && (childPosition == selectedChild);
    }

    public void setSelectedPosition(long position) {
        selectedGroup = ExpandableListView.getPackedPositionGroup(position);
        // For a packed group position the child index is -1, which isSelected then matches against
        // group rows.
        selectedChild = ExpandableListView.getPackedPositionChild(position);
    }

    @Override
    public int getGroupCount() {
        return sections.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Out-of-range positions report no children rather than throwing.
        if(groupPosition >= 0 && groupPosition < sections.size())
            return sections.get(groupPosition).subsections.size();
        else
            return 0;
    }

    public SectionModel getSection(int groupPosition)
    {
        return sections.get(groupPosition);
    }

    public SectionModel getSubsection(int groupPosition, int childPosition)
    {
        return sections.get(groupPosition).subsections.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are the positions themselves.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean isEmpty() {
        // Also treats a null section list as empty.
        return (sections == null) || (sections.size() == 0);
    }

    /**
     * Matches by reference, so the section must be the same instance held in sections. Groups are
     * tried before their subsections; returns -1 when no match is found. Example: a section at
     * index 1 of group 4 yields getPackedPositionForChild(4, 1).
     */
    public long getPackedPosition(SectionModel section)
    {
        long packedPosition = -1;
        for(int i = 0; i < sections.size(); i++)
        {
            SectionModel curSection = sections.get(i);
            if(curSection == section)
            {
                packedPosition = ExpandableListView.getPackedPositionForGroup(i);
                break;
            }
            boolean breakOut = false;
            for ( int j = 0; j < curSection.subsections.size(); j++)
            {
                SectionModel subsection = curSection.subsections.get(j);
                if(subsection == section)
                {
                    packedPosition = ExpandableListView.getPackedPositionForChild(i,j);
                    breakOut = true;
                    break;
                }
            }
            if(breakOut)
                break;
        }
        return packedPosition;
    }
}
