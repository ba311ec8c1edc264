/*
 * Lists location choices for a RecyclerView. Any item that is not a City becomes the
 * current-location row, showing the localized location label, the current location text and a
 * visible mark. City items show their name and are marked only when it equals the current
 * location. setList replaces the items together with that location, and each row's click reports
 * its City, or null for the location row, to OnCityClickListener.
 */
package me.garlenex.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.models.City;
import me.garlenex.ui.cells.SelectLocationCell;

/**
 * The places of SelectLocationActivity: a leading Boolean.TRUE is the "current location" row (a click
 * gives null), then the cities; the one the user is in is marked.
 */
public class SelectionAdapter extends RecyclerView.Adapter<SelectionAdapter.CityHolder> {

    public interface OnCityClickListener {
        void onClick(City city);
    }

    private final Context context;
    private final List<Object> items = new ArrayList<>();
    private String currLocation = "";
    private OnCityClickListener listener;

    public SelectionAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnCityClickListener listener) {
        this.listener = listener;
    }

    public void setList(List<Object> list, String currLocation) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // Null becomes an empty string so the equals call in onBindViewHolder always has a
        // receiver.
        this.currLocation = currLocation != null ? currLocation : "";
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public CityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SelectLocationCell cell = new SelectLocationCell(context);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CityHolder(cell);
    }

    @Override
    public void onBindViewHolder(CityHolder holder, int position) {
        Object item = items.get(position);
        SelectLocationCell cell = (SelectLocationCell) holder.itemView;
        // Any non-City item, such as Boolean.TRUE, yields null here, and that same null is what
        // its click reports.
        final City city = item instanceof City ? (City) item : null;
        if (city == null) {
            cell.setCity(LocaleController.getString(R.string.location));
            cell.setCountry(currLocation);
            cell.showView();
        } else {
            cell.setCity(city.getCity());
            cell.setCountry(null);
            // showView or hideView runs on every bind because cells are recycled; skipping the
            // hide would leave a stale mark on another city.
            if (currLocation.equals(city.getCity())) {
                cell.showView();
            } else {
                cell.hideView();
            }
        }
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(city);
                }
            }
        });
    }

    static class CityHolder extends RecyclerView.ViewHolder {
        CityHolder(View itemView) {
            super(itemView);
        }
    }
}
