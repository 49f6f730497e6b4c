/*
 * Shows stations as sections, each with a header row and one row per user of that station, on top
 * of the sectioned recycler adapter. The section count is the number of stations and each
 * section's item count is that station's user count. Binding casts to the holder types that
 * createItemViewHolder makes. Each user row gets the listener, the trip type, the supervisor flag
 * and this adapter, so the row's result callback can refresh the list. Footers bind nothing.
 */
package com.brisatra.mtc.ui.user_list;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.afollestad.sectionedrecyclerview.SectionedViewHolder;
import com.brisatra.mtc.R;
import com.brisatra.mtc.data.entity.Station;
import com.brisatra.mtc.data.entity.UserProfile;
import com.brisatra.mtc.data.prefs.AppPreferences;

import java.util.List;

public class UserListAdapter extends SectionedRecyclerViewAdapter {

    private List<Station> stations;
    private UserListActions listener;
    private int tripType;
    private boolean supervisor;

    public UserListAdapter(List<Station> stations, UserListActions listener, int tripType) {
        this.stations = stations;
        this.listener = listener;
        this.tripType = tripType;
        // Read once here, so a change to the supervisor preference shows only in a newly built
        // adapter.
        this.supervisor = AppPreferences.getInstance().isSupervisor();
    }

    public SectionedViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        // station header rows use VIEW_TYPE_HEADER
        if (viewType == VIEW_TYPE_HEADER) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_station_header, viewGroup, false);
            return new HeaderViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_user_list, viewGroup, false);
            // Every other view type gets a user row.
            return new UserViewHolder(itemView);
        }
    }

    @Override
    public int getSectionCount() {
        return stations.size();
    }

    @Override
    public int getItemCount(int groupPos) {
        return stations.get(groupPos).getUsers().size();
    }

    @Override
    public void onBindViewHolder(SectionedViewHolder _holder, int groupPos, int childPos, int absolutePosition) {
        // The cast holds because createItemViewHolder returns a UserViewHolder for every type
        // other than VIEW_TYPE_HEADER.
        UserViewHolder holder = (UserViewHolder) _holder;
        final UserProfile user = stations.get(groupPos).getUsers().get(childPos);
        // Passing this adapter lets the row call notifyDataSetChanged after an attend or arrive
        // result.
        holder.bind(user, listener, tripType, this,supervisor);
    }

    @Override
    public void onBindHeaderViewHolder(SectionedViewHolder _holder, int groupPos, boolean expanded) {
        HeaderViewHolder holder = (HeaderViewHolder) _holder;
        holder.bindStation(stations.get(groupPos));
    }

    @Override
    public void onBindFooterViewHolder(SectionedViewHolder _holder, int groupPos) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Delegates so both creation entry points give the same header or user holders.
        return createItemViewHolder(viewGroup, viewType);
    }
}
