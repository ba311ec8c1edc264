/*
 * Lays sections out one after another in insertion order, each visible section taking its header
 * row if it has one and then its items. Every added section gets a block of three view type
 * numbers starting at its own base. getItemViewType, onCreateViewHolder and onBindViewHolder each
 * walk the sections to map a position or type back to a section and a local index. None of the
 * section methods here notify the RecyclerView themselves.
 */
package me.garlenex.ui.components.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * RecyclerView adapter made of Sections, each kept under a tag, shown one after the other.
 * Row types: 0 a section header, 2 a section item (getSectionItemViewType).
 */
public class SectionedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_ITEM_LOADED = 2;
    private static final int VIEW_TYPE_QTY = 3;

    private final LinkedHashMap<String, Section> sections = new LinkedHashMap<>();
    private final LinkedHashMap<String, Integer> sectionViewTypeNumbers = new LinkedHashMap<>();
    /**
     * Only grows, so bases stay unique after removals: the sections added first, second and third
     * get 0, 3 and 6.
     */
    private int viewTypeCount = 0;

    public void addSection(String tag, Section section) {
        // Adding under an existing tag replaces the section and gives it a fresh base.
        sections.put(tag, section);
        sectionViewTypeNumbers.put(tag, viewTypeCount);
        viewTypeCount += VIEW_TYPE_QTY;
    }

    public Section getSection(String tag) {
        return sections.get(tag);
    }

    public void removeSection(String tag) {
        sections.remove(tag);
        sectionViewTypeNumbers.remove(tag);
    }

    public void removeAllSections() {
        sections.clear();
        sectionViewTypeNumbers.clear();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections.values()) {
            if (section.isVisible()) {
                count += section.getSectionItemsTotal();
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int currentPos = 0;
        for (Map.Entry<String, Section> entry : sections.entrySet()) {
            Section section = entry.getValue();
            if (!section.isVisible()) {
                continue;
            }
            int total = section.getSectionItemsTotal();
            // With A (header, 2 items, base 0) and then B (no header, 3 items, base 3), positions
            // 0, 1 and 2 give 0, 2, 2, and position 3 gives 5.
            if (position >= currentPos && position < currentPos + total) {
                int base = sectionViewTypeNumbers.get(entry.getKey());
                if (section.hasHeader() && position == currentPos) {
                    return base + VIEW_TYPE_HEADER;
                }
                return base + VIEW_TYPE_ITEM_LOADED;
            }
            currentPos += total;
        }
        // Reached when position is at or past getItemCount.
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    /**
     * Row type of the position without the section offset: 0 for a header, 2 for an item.
     */
    public int getSectionItemViewType(int position) {
        // Strips the section base: type 5 gives 2.
        return getItemViewType(position) % VIEW_TYPE_QTY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Hidden sections keep their base here, so their types still resolve.
        for (Map.Entry<String, Integer> entry : sectionViewTypeNumbers.entrySet()) {
            int base = entry.getValue();
            if (viewType >= base && viewType < base + VIEW_TYPE_QTY) {
                Section section = sections.get(entry.getKey());
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                // Any offset other than the header's inflates the item layout.
                if (viewType - base == VIEW_TYPE_HEADER) {
                    View view = inflater.inflate(section.getHeaderResourceId(), parent, false);
                    return section.getHeaderViewHolder(view);
                }
                View view = inflater.inflate(section.getItemResourceId(), parent, false);
                return section.getItemViewHolder(view);
            }
        }
        throw new IllegalArgumentException("Invalid view type " + viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int currentPos = 0;
        for (Section section : sections.values()) {
            if (!section.isVisible()) {
                continue;
            }
            int total = section.getSectionItemsTotal();
            if (position >= currentPos && position < currentPos + total) {
                if (section.hasHeader()) {
                    if (position == currentPos) {
                        section.onBindHeaderViewHolder(holder);
                        return;
                    }
                    // Item indexes skip the header row: in the example above, position 2 binds A's
                    // item 1 and position 3 binds B's item 0.
                    section.onBindItemViewHolder(holder, position - currentPos - 1);
                } else {
                    section.onBindItemViewHolder(holder, position - currentPos);
                }
                return;
            }
            currentPos += total;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    /**
     * Plain holder for headers of sections that do not supply their own.
     */
    static class EmptyViewHolder extends RecyclerView.ViewHolder {
        EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
