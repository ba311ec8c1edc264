/*
 * Shows a country picker in which countries are grouped by uppercase first letter and can be
 * searched. loadCountries reads the countries.txt asset into the letter map, sorts each group,
 * adds a fixed group of common countries under the key "0", and gives the result to both the
 * sectioned adapter and the search adapter. The search listener switches the list between the two
 * adapters. The click listener turns a list position into a country, closes the fragment and
 * reports the country's name and dialing code to the delegate.
 */
package me.garlenex.ui.activities.Login;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.adapters.CountryAdapter;
import me.garlenex.ui.adapters.CountrySearchAdapter;
import me.garlenex.ui.base.ActionBarMenuItem;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.components.LetterSectionsListView;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.Logger;

public class CountrySelectFragment extends BaseFragment2 {

    private LetterSectionsListView listView;
    private CountrySearchAdapter searchAdapter;
    private CountryAdapter adapter;
    private TextView noResultView;
    /**
     * Maps each section key to its countries. sectionLetters holds the same keys in sorted order,
     * and every key in it has an entry here.
     */
    private final HashMap<String, List<CountryAdapter.Country>> countriesByLetter = new HashMap<>();
    private final ArrayList<String> sectionLetters = new ArrayList<>();
    private CountrySelectFragment.CountrySelectDelegate delegate;
    /**
     * A click uses the search adapter only when both flags are true.
     */
    private boolean searchExpanded;
    private boolean hasSearchText;

    public static interface CountrySelectDelegate {
        void didSelectCountry(CountrySelectFragment fragment, String nameEn, String code);
    }

    @Override
    public String Tag() {
        return "CountrySelectActivity";
    }

    @Override
    protected View onCreateView(Context context) {

        setTitle(LocaleController.getString(R.string.choose_country));

        actionBar.createMenu().addItem(0, R.mipmap.nav_search).setIsSearchField(true).setActionBarMenuItemSearchListener(new ActionBarMenuItem.ActionBarMenuItemSearchListener() {
            @Override
            public void onSearchExpand() {
                searchExpanded = true;
            }

            @Override
            public void onSearchCollapse() {
                // Collapsing clears the search and restores the sectioned adapter with the
                // fast-scroll thumb always visible.
                searchAdapter.search(null);
                searchExpanded = false;
                hasSearchText = false;

                listView.setAdapter(adapter);
                listView.setFastScrollAlwaysVisible(true);
                listView.setFastScrollEnabled(true);
                listView.setVerticalScrollBarEnabled(false);
            }

            @Override
            public void onTextChanged(EditText editText) {
                String text = editText.getText().toString();
                searchAdapter.search(text);
                // Clearing the text neither resets hasSearchText nor switches the adapter back;
                // only collapsing does that.
                if (text.length() != 0) {
                    hasSearchText = true;
                    if (listView != null) {
                        listView.setAdapter(searchAdapter);
                        listView.setFastScrollAlwaysVisible(false);
                        listView.setFastScrollEnabled(false);
                        listView.setVerticalScrollBarEnabled(true);
                    }
                    if (noResultView != null) {
                    }
                }
            }
        }).getSearchField().setHint(LocaleController.getString(R.string.search));

        searchExpanded = false;
        hasSearchText = false;
        adapter = new CountryAdapter(context);
        searchAdapter = new CountrySearchAdapter(context);

        fragmentView = new FrameLayout(context);

        // Acts as the list's empty view. The two children each have weight 0.5, which places the
        // message in the upper half of the screen.
        LinearLayout emptyTextLayout = new LinearLayout(context);
        emptyTextLayout.setVisibility(View.INVISIBLE);
        emptyTextLayout.setOrientation(LinearLayout.VERTICAL);
        ((FrameLayout) fragmentView).addView(emptyTextLayout);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) emptyTextLayout.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.TOP;
        emptyTextLayout.setLayoutParams(layoutParams);
        // Returns true so every touch is consumed by the empty view.
        emptyTextLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        noResultView = new TextView(context);
        noResultView.setTextColor(0xff808080);
        noResultView.setTextSize(20);
        noResultView.setGravity(Gravity.CENTER);
        noResultView.setText(LocaleController.getString(R.string.no_result));
        emptyTextLayout.addView(noResultView);
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) noResultView.getLayoutParams();
        layoutParams1.width = LayoutParams.MATCH_PARENT;
        layoutParams1.height = LayoutParams.MATCH_PARENT;
        layoutParams1.weight = 0.5f;
        noResultView.setLayoutParams(layoutParams1);

        FrameLayout frameLayout = new FrameLayout(context);
        emptyTextLayout.addView(frameLayout);
        layoutParams1 = (LinearLayout.LayoutParams) frameLayout.getLayoutParams();
        layoutParams1.width = LayoutParams.MATCH_PARENT;
        layoutParams1.height = LayoutParams.MATCH_PARENT;
        layoutParams1.weight = 0.5f;
        frameLayout.setLayoutParams(layoutParams1);

        listView = new LetterSectionsListView(context);
        listView.setEmptyView(emptyTextLayout);
        listView.setVerticalScrollBarEnabled(false);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setFastScrollEnabled(true);
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        listView.setAdapter(adapter);
        // Fast scroll starts enabled but hidden until used. After a search collapse it becomes
        // always visible.
        listView.setFastScrollAlwaysVisible(false);
        listView.setVerticalScrollbarPosition(LetterSectionsListView.SCROLLBAR_POSITION_RIGHT);
        ((FrameLayout) fragmentView).addView(listView);
        layoutParams = (FrameLayout.LayoutParams) listView.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        listView.setLayoutParams(layoutParams);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                CountryAdapter.Country country = null;
                if (searchExpanded && hasSearchText) {
                    country = searchAdapter.getItem(i);
                } else {
                    int section = adapter.getSectionForPosition(i);
                    int row = adapter.getPositionInSectionForPosition(i);
                    if (row < 0 || section < 0) {
                        return;
                    }
                    country = adapter.getItem(section, row);
                }
                if (i >= 0) {
                    finishFragment();
                    if (country != null && delegate != null) {
                        delegate.didSelectCountry(CountrySelectFragment.this, country.name, country.code);
                    }
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // Hides the keyboard as soon as the user starts dragging the search results.
                if (i == SCROLL_STATE_TOUCH_SCROLL && searchExpanded && hasSearchText) {
                    AndroidUtilities.hideKeyboard(getParentActivity().getCurrentFocus());
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i2, int i3) {
                if (absListView.isFastScrollEnabled()) {
                    AndroidUtilities.clearDrawableAnimation(absListView);
                }
            }
        });

        loadCountries();
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the entries of the fixed group. It sets the same fields as the file parser.
     */
    private CountryAdapter.Country createCountry(String name, String code, String shortName) {
        CountryAdapter.Country country = new CountryAdapter.Country();
        country.name = name;
        country.code = code;
        country.shortname = shortName;
        return country;
    }

    /**
     * Each line is read as "code;shortname;name". For example "98;IR;Iran" gives code 98, short
     * name IR and name Iran in section "I". A line with fewer than three fields throws, and the
     * catch ends reading while keeping the countries already added.
     */
    private void loadCountries() {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(ApplicationLoader.appContext.getResources().getAssets().open("countries.txt")));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] args = line.split(";");
                CountryAdapter.Country country = new CountryAdapter.Country();
                country.name = args[2];
                country.code = args[0];
                country.shortname = args[1];
                // The section key is the first character of the name, uppercased with the default
                // locale.
                String letter = country.name.substring(0, 1).toUpperCase();
                List<CountryAdapter.Country> countryList = countriesByLetter.get(letter);
                if (countryList == null) {
                    countryList = new ArrayList<>();
                    countriesByLetter.put(letter, countryList);
                    sectionLetters.add(letter);
                }
                countryList.add(country);
            }
            reader.close();
        } catch (Exception e) {
            Logger.logException("CountrySelectActivity", e);
        }

        // Sorts each group by name using String.compareTo, which is case-sensitive.
        for (List<CountryAdapter.Country> countryList : countriesByLetter.values()) {
            Collections.sort(countryList, new Comparator<CountryAdapter.Country>() {
                @Override
                public int compare(CountryAdapter.Country o1, CountryAdapter.Country o2) {
                    return o1.name.compareTo(o2.name);
                }
            });
        }

        // This group is added after the per-group sorting, so it keeps the order written here.
        List<CountryAdapter.Country> countryListS = new ArrayList<CountryAdapter.Country>();
        countryListS.add(createCountry("Iran", "98", "IR"));
        countryListS.add(createCountry("Thailand", "66", "TH"));
        countryListS.add(createCountry("Saudi Arabia", "966", "SA"));
        countryListS.add(createCountry("India", "91", "IN"));
        countryListS.add(createCountry("Indonesia", "62", "ID"));
        countryListS.add(createCountry("USA", "1", "US"));
        countryListS.add(createCountry("Taiwan", "886", "TW"));
        countryListS.add(createCountry("China", "86", "CN"));
        // The key "0" sorts before any letter with String.compareTo, so this group becomes the
        // first section.
        countriesByLetter.put("0", countryListS);
        sectionLetters.add("0");

        Collections.sort(sectionLetters, new Comparator<String>() {
            @Override
            public int compare(String s, String s2) {
                return s.compareTo(s2);
            }
        });
        // Must run after all groups and keys are final, since both adapters are filled from them
        // here.
        adapter.setList(countriesByLetter, sectionLetters);
        searchAdapter.setCountries(adapter.getCountries());
    }

    /**
     * Without a delegate, a selection only closes the fragment.
     */
    public void setCountrySelectActivityDelegate(CountrySelectFragment.CountrySelectDelegate delegate) {
        this.delegate = delegate;
    }

}
