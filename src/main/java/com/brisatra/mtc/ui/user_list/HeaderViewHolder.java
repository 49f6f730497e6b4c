/*
 * Section header row of the user list, showing one station's label.
 */
package com.brisatra.mtc.ui.user_list;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.sectionedrecyclerview.SectionedViewHolder;
import com.brisatra.mtc.R;
import com.brisatra.mtc.data.entity.Station;

public class HeaderViewHolder extends SectionedViewHolder {

    @BindView(R.id.tv_station)
    TextView tvStation;

    /**
     * Kept from the item view for the string lookup in bindStation.
     */
    Context context;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        context = itemView.getContext();
    }

    void bindStation(Station station) {
        // The label is the localized station word followed by the id in brackets, so id 12 gives
        // the station string then (12).
        String text = context.getString(R.string.station) + "(" + station.getId() + ")";
        tvStation.setText(text);
    }
}
