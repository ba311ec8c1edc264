/*
 * Keeps the whole country map and rebuilds a flat result list from it on each search call. The
 * results are shown in CountryCell rows with no section letters. A country matches when its code
 * starts with the query, or when its lower-cased name starts with the query or has it right after
 * a space.
 */
package me.garlenex.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import me.garlenex.ui.adapters.CountryAdapter.Country;

/**
 * The countries whose name (or a word of it) starts with the searched text, or whose code does.
 */
public class CountrySearchAdapter extends BaseAdapter {

    private final Context context;
    private HashMap<String, List<Country>> countries = new HashMap<>();
    private final List<Country> searchResult = new ArrayList<>();

    public CountrySearchAdapter(Context context) {
        this.context = context;
    }

    public void setCountries(HashMap<String, List<Country>> countries) {
        this.countries = countries != null ? countries : new HashMap<String, List<Country>>();
    }

    public void search(String query) {
        searchResult.clear();
        if (!TextUtils.isEmpty(query)) {
            // The query is trimmed, lower-cased and stripped of one leading "+", so "+44" and "44"
            // both search codes. A query that is empty or only "+" leaves the result empty, but a
            // notice is still sent.
            String q = query.trim().toLowerCase(Locale.US);
            if (q.startsWith("+")) {
                q = q.substring(1);
            }
            if (q.length() > 0) {
                for (List<Country> list : countries.values()) {
                    for (Country country : list) {
                        // A country listed under more than one key is added only once. Country
                        // defines no equals, so contains compares object identity.
                        if (matches(country, q) && !searchResult.contains(country)) {
                            searchResult.add(country);
                        }
                    }
                }
                // Results are sorted by name with String.compareTo, which is case-sensitive,
                // whatever section they came from.
                Collections.sort(searchResult, new Comparator<Country>() {
                    @Override
                    public int compare(Country o1, Country o2) {
                        return o1.name.compareTo(o2.name);
                    }
                });
            }
        }
        notifyDataSetChanged();
    }

    private boolean matches(Country country, String q) {
        // The code is compared as stored against the lower-cased query, so query "4" matches codes
        // "44" and "49".
        if (country.code != null && country.code.startsWith(q)) {
            return true;
        }
        if (country.name == null) {
            return false;
        }
        String name = country.name.toLowerCase(Locale.US);
        // Only word starts match: "kingdom" finds "United Kingdom" through " kingdom", but "land"
        // does not find "Finland".
        return name.startsWith(q) || name.contains(" " + q);
    }

    @Override
    public int getCount() {
        return searchResult.size();
    }

    @Override
    public Country getItem(int position) {
        return position >= 0 && position < searchResult.size() ? searchResult.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountryAdapter.CountryCell cell = convertView instanceof CountryAdapter.CountryCell
                ? (CountryAdapter.CountryCell) convertView : new CountryAdapter.CountryCell(context);
        cell.setCountry(getItem(position), "");
        return cell;
    }
}
