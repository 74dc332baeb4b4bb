/*
 * Maps each list position to either a wrapped row or a section header: build fills rows and
 * headers from the wrapped adapter's SectionIndexer, and every lookup goes through rows. Changes
 * of the wrapped adapter come through notifyDataSetChanged, which rebuilds the map before telling
 * this adapter's observers.
 */
package sticky.section.list.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * List adapter that puts a header row with the section's title before each section of a
 * sectioned adapter (one that is also a {@link SectionIndexer} over its own rows), and indexes
 * the sections in list positions, so a sticky section list can pin the current header. Header
 * rows can't be picked; getItem of a header is its section.
 */
public class SectionListWrapper extends BaseAdapter implements SectionIndexer {
    private final Context context;
    private final ListAdapter adapter;
    private final SectionIndexer indexer;
    /** Per list row: the wrapped row, or -1 - section for a header. */
    private int[] rows = new int[0];
    /** Per section: the list row of its header. */
    private int[] headers = new int[0];

    public SectionListWrapper(Context context, ListAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        // The wrapped adapter must itself implement SectionIndexer, or this cast throws.
        this.indexer = (SectionIndexer) adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
        build();
    }

    private void build() {
        Object[] sections = indexer.getSections();
        int count = sections == null ? 0 : sections.length;
        int total = adapter.getCount();
        // Sized for every wrapped row plus one header per section. Example: 5 rows with sections
        // starting at 1 and 3 give rows [0, -1, 1, 2, -2, 3, 4] and headers [1, 4].
        rows = new int[total + count];
        headers = new int[count];
        int row = 0;
        int next = total;
        // Rows before the first section's start get no header.
        if (count > 0) {
            next = indexer.getPositionForSection(0);
        }
        for (int i = 0; i < next; i++) {
            rows[row++] = i;
        }
        for (int s = 0; s < count; s++) {
            int start = indexer.getPositionForSection(s);
            int end = s + 1 < count ? indexer.getPositionForSection(s + 1) : total;
            headers[s] = row;
            // -1 - s keeps headers negative even for section 0, and getItem turns -1 - row back
            // into s.
            rows[row++] = -1 - s;
            for (int i = start; i < end; i++) {
                rows[row++] = i;
            }
        }
        // If the section ranges do not reach every wrapped row, fewer slots were written, and the
        // array is cut to that length so getCount stays exact.
        if (row < rows.length) {
            int[] used = new int[row];
            System.arraycopy(rows, 0, used, 0, row);
            rows = used;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilding before notifying means observers already see the new count.
        build();
        super.notifyDataSetChanged();
    }

    public int getCount() {
        return rows.length;
    }

    public Object getItem(int position) {
        int row = rows[position];
        return row < 0 ? indexer.getSections()[-1 - row] : adapter.getItem(row);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int row = rows[position];
        // Headers take the type number just past the wrapped types, which is why getViewTypeCount
        // adds one.
        return row < 0 ? adapter.getViewTypeCount() : adapter.getItemViewType(row);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        int row = rows[position];
        return row >= 0 && adapter.isEnabled(row);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        int row = rows[position];
        if (row >= 0) {
            return adapter.getView(row, convertView, parent);
        }
        // Because headers have their own view type, a recycled view here comes from an earlier
        // header.
        TextView header = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        float density = context.getResources().getDisplayMetrics().density;
        header.setPadding((int) (8 * density), (int) (4 * density), 0, (int) (4 * density));
        header.setBackgroundColor(0xFFD0DAE6);
        header.setTextColor(Color.BLACK);
        header.setTextSize(15);
        header.setText(String.valueOf(getItem(position)));
        return header;
    }

    public Object[] getSections() {
        return indexer.getSections();
    }

    public int getPositionForSection(int section) {
        if (headers.length == 0) {
            return 0;
        }
        // Out-of-range sections are clamped to the first or last header; with no sections every
        // section maps to position 0.
        return headers[Math.max(0, Math.min(section, headers.length - 1))];
    }

    public int getSectionForPosition(int position) {
        int section = 0;
        for (int s = 0; s < headers.length; s++) {
            // Finds the last header at or before position; with headers [1, 4], position 5 gives 1
            // and position 0, before any header, gives 0.
            if (headers[s] <= position) {
                section = s;
            }
        }
        return section;
    }
}
