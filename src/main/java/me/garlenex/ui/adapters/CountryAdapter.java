/*
 * Serves flat ListView positions over sectioned data: sortedCountries holds the section keys in
 * display order, and countries maps each key to its rows. Each position lookup walks the sections
 * in order, adding up their sizes until the position falls inside one. Positions therefore run
 * through section 0's rows, then section 1's, and so on. The same walk backs the SectionIndexer
 * methods used by the fast scroller. getView labels only the first row of each section with its
 * letter and leaves the "0" section unlabelled.
 */
package me.garlenex.ui.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.garlenex.LocaleController;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.cells.LetterSectionCell;
import me.garlenex.utils.AndroidUtilities;

/**
 * The countries of countries.txt grouped under their first letter (section "0" holds the featured ones),
 * for the fast-scrolling list of CountrySelectFragment.
 */
public class CountryAdapter extends BaseAdapter implements SectionIndexer {

    public static class Country {
        public String name;
        public String code;
        public String shortname;
        public String format;
    }

    private final Context context;
    private HashMap<String, List<Country>> countries = new HashMap<>();
    /**
     * Section keys in display order. A key with no entry in countries counts as an empty section.
     */
    private List<String> sortedCountries = new ArrayList<>();

    public CountryAdapter(Context context) {
        this.context = context;
    }

    public void setList(HashMap<String, List<Country>> countries, List<String> sections) {
        this.countries = countries != null ? countries : new HashMap<String, List<Country>>();
        this.sortedCountries = sections != null ? sections : new ArrayList<String>();
        notifyDataSetChanged();
    }

    public HashMap<String, List<Country>> getCountries() {
        return countries;
    }

    /**
     * Returns null for any section or row out of range, and also for a section whose key has no
     * list.
     */
    public Country getItem(int section, int position) {
        if (section < 0 || section >= sortedCountries.size()) {
            return null;
        }
        List<Country> list = countries.get(sortedCountries.get(section));
        if (list == null || position < 0 || position >= list.size()) {
            return null;
        }
        return list.get(position);
    }

    /**
     * section must be in range; unlike getItem, this method does no bounds check.
     */
    private int getCountForSection(int section) {
        List<Country> list = countries.get(sortedCountries.get(section));
        return list == null ? 0 : list.size();
    }

    @Override
    public int getSectionForPosition(int position) {
        if (position < 0) {
            return -1;
        }
        // Adds up section sizes until the position fits. With sizes 3 and 5, position 4 is not
        // below 0 + 3, so offset becomes 3; then 4 < 3 + 5, which gives section 1. A position past
        // the end returns -1.
        int offset = 0;
        for (int i = 0; i < sortedCountries.size(); i++) {
            int count = getCountForSection(i);
            if (position < offset + count) {
                return i;
            }
            offset += count;
        }
        return -1;
    }

    public int getPositionInSectionForPosition(int position) {
        if (position < 0) {
            return -1;
        }
        // Same walk as getSectionForPosition, but it returns the index inside the section:
        // position 4 with sizes 3 and 5 gives 4 - 3 = 1, the second row of section 1.
        int offset = 0;
        for (int i = 0; i < sortedCountries.size(); i++) {
            int count = getCountForSection(i);
            if (position < offset + count) {
                return position - offset;
            }
            offset += count;
        }
        return -1;
    }

    @Override
    public int getPositionForSection(int section) {
        // Sums the sizes of all earlier sections to get the flat position of a section's first
        // row. A section past the end gives the total count.
        int offset = 0;
        for (int i = 0; i < section && i < sortedCountries.size(); i++) {
            offset += getCountForSection(i);
        }
        return offset;
    }

    @Override
    public Object[] getSections() {
        // These are the labels shown by the fast scroller, where the featured "0" key is shown as
        // "*".
        String[] sections = new String[sortedCountries.size()];
        for (int i = 0; i < sections.length; i++) {
            String letter = sortedCountries.get(i);
            sections[i] = "0".equals(letter) ? "*" : letter;
        }
        return sections;
    }

    @Override
    public int getCount() {
        // Recomputed on every call by summing all sections; nothing is cached.
        int count = 0;
        for (int i = 0; i < sortedCountries.size(); i++) {
            count += getCountForSection(i);
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Two walks turn the flat position into a section and a row. For a position past the end
        // both give -1, and the other getItem returns null.
        return getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountryCell cell = convertView instanceof CountryCell ? (CountryCell) convertView : new CountryCell(context);
        int section = getSectionForPosition(position);
        int row = getPositionInSectionForPosition(position);
        Country country = getItem(section, row);
        // Only a section's first row gets its key as the letter. For an out-of-range position the
        // row is -1, so sortedCountries is never read at index -1. The featured "0" key becomes an
        // empty letter, so no label is drawn.
        String letter = row == 0 ? sortedCountries.get(section) : "";
        cell.setCountry(country, "0".equals(letter) ? "" : letter);
        return cell;
    }

    /**
     * A row of the country lists: the section letter (on the first row of a section), the name and "+code".
     */
    static class CountryCell extends LinearLayout {

        private final LetterSectionCell letterView;
        private final TextView nameView;
        private final TextView codeView;

        CountryCell(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            // Uses AbsListView params because the cell lives in a ListView, with a fixed 48dp row
            // height that matches the letter cell.
            setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(48)));
            setBackgroundDrawable(UiStyles.createListSelectorDrawable(context));

            letterView = new LetterSectionCell(context);
            letterView.setCellHeight(AndroidUtilities.dp(48));
            addView(letterView, LayoutHelper.createLinear(54, 48));

            nameView = new TextView(context);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            nameView.setTextColor(0xff212121);
            nameView.setSingleLine(true);
            nameView.setGravity(Gravity.CENTER_VERTICAL | (LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT));
            addView(nameView, LayoutHelper.createLinear(0, LayoutHelper.MATCH_PARENT, 1.0f, Gravity.CENTER_VERTICAL));

            codeView = new TextView(context);
            codeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            codeView.setTextColor(0xff2f8cc9);
            codeView.setGravity(Gravity.CENTER_VERTICAL);
            addView(codeView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT, Gravity.CENTER_VERTICAL, 8, 0, 16, 0));
        }

        void setCountry(Country country, String letter) {
            // A null letter counts as no letter, and a null country empties both text views.
            letterView.setLetter(letter == null ? "" : letter);
            nameView.setText(country != null ? country.name : "");
            codeView.setText(country != null ? "+" + country.code : "");
        }
    }
}
