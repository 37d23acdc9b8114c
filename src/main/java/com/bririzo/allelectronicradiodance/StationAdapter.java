/*
 * Backs a tab's full station list. Each row shows a Station's name and a star whose clicks write
 * straight into that Station's favorite field. getFavorites then collects the marked stations in
 * list order. The list passed to the constructor is used as is, so marks change those Station
 * objects themselves.
 */
package com.bririzo.allelectronicradiodance;

import res.LayoutIds;
import res.ResourceIds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab's full list: one row a station, its name and a star that marks or unmarks it as favorite.
 * The star is not focusable, so a click on the rest of the row still reaches the list's item click.
 */
public class StationAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<Station> stations;

    public StationAdapter(Context context, List<Station> stations) {
        this.inflater = LayoutInflater.from(context);
        this.stations = stations;
    }

    /**
     * The position is an index into the constructor's list; a position out of range throws.
     */
    public Station getStation(int position) {
        return stations.get(position);
    }

    /** The marked stations, in list order. */
    public ArrayList<Station> getFavorites() {
        ArrayList<Station> favorites = new ArrayList<>();
        for (Station station : stations) {
            if (station.favorite) {
                favorites.add(station);
            }
        }
        return favorites;
    }

    @Override
    public int getCount() {
        return stations.size();
    }

    @Override
    public Object getItem(int position) {
        return stations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they stay stable only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so every field, including the star's listener, is set again
        // for the current station.
        View row = convertView != null ? convertView : inflater.inflate(LayoutIds.stationRow, parent, false);
        Station station = stations.get(position);
        ((TextView) row.findViewById(ResourceIds.stationName)).setText(station.name);
        CheckBox star = row.findViewById(ResourceIds.stationStar);
        // setChecked does not fire a click listener, so showing a recycled row's mark never
        // changes a Station.
        star.setChecked(station.favorite);
        // The listener reads the box after the click has already toggled it, so favorite always
        // matches what the row shows.
        star.setOnClickListener(v -> station.favorite = star.isChecked());
        return row;
    }
}
