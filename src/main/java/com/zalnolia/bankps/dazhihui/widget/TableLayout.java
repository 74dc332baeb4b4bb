package com.zalnolia.bankps.dazhihui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.zalnolia.bankps.dazhihui.R;
import com.zalnolia.bankps.dazhihui.ScreenRect;
import com.zalnolia.bankps.dazhihui.WindowsManager;

import java.util.HashMap;
import java.util.Vector;

/**
 * Data table of the stock screens: a header row of column titles over rows of coloured cells.
 * It holds a window of rows (absolute indexes getFirstIndex()..getLastIndex() of getTotalCount()),
 * the last column of each row being its code. Dragging scrolls rows and the columns right of the
 * fixed ones; pulling past the top or bottom asks the screen to turn the page
 * (WindowsManager.turnPage 2 = back, 3 = forward), a tapped row is selected and opened
 * (openSelectedLevel), and a tapped sortable header reports its column (onColumnModeChanged).
 */
public class TableLayout extends View {
    private static final int BACKGROUND = 0xFF000000;
    private static final int ROW_ALT = 0xFF141414;
    private static final int HEADER_BACKGROUND = 0xFF333333;
    private static final int HEADER_TEXT = 0xFFDDDDDD;
    private static final int SELECTED_BACKGROUND = 0xFF1F3F66;
    private static final int GRID = 0xFF2A2A2A;
    private static final int HINT_BACKGROUND = 0xFF222222;
    private static final int DEFAULT_TEXT = 0xFFFFFFFF;

    /** Text widths measured so far, shared by every table (all draw at the same size). */
    private static final HashMap<String, Integer> textWidths = new HashMap<String, Integer>();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int padding;
    private final int touchSlop;
    private String[] headers = new String[0];
    private boolean[] columnFlags;
    private int fixedColumn = 0;
    private String title;
    private boolean showTitle;
    private boolean pagingEnabled = true;
    private boolean sortable = true;
    private int sortColumn = -1;
    private byte sortOrder;
    private int rowHeight;
    private ScreenRect rect;
    private int[] widths = new int[0];

    private final Vector<String[]> rows = new Vector<String[]>();
    private final Vector<int[]> rowColors = new Vector<int[]>();
    /** Absolute index of rows[0]. */
    private int firstIndex;
    /** Absolute index of the block handed to the next setData. */
    private int startIndex;
    private int totalCount;
    /** Rows the last page merge added at its end, which dropHeadRows/dropTailRows take off again. */
    private int lastAdded;
    private int selectedIndex = -1;
    private boolean loading;
    /** The page turn waiting for its reply: 2 back, 3 forward, 0 none. */
    private int pendingTurn;

    private int scrollX;
    private int scrollY;
    private float downX, downY, lastX, lastY;
    private boolean dragging;
    /** Pixels pulled past the top (negative) or bottom (positive) edge in the current drag. */
    private float pull;

    public TableLayout(Context context) {
        this(context, null);
    }

    public TableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
        padding = (int) (6 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setRowHeight(0);
    }

    /** Forgets the shared text widths; screens call it when a new reply is about to fill a table. */
    public static void resetCache() {
        textWidths.clear();
    }

    /** Empties the table before a new list is requested (headers and flags stay). */
    public void initTable() {
        clearData();
        resetScroll();
        sortColumn = -1;
    }

    public void setHeaders(String[] headers) {
        this.headers = headers == null ? new String[0] : headers;
        computeColumns();
    }

    public String[] getHeaders() {
        return headers;
    }

    /** Per column: true when tapping its header sorts by it (reported to onColumnModeChanged). */
    public void setColumnFlags(boolean[] flags) {
        this.columnFlags = flags;
        invalidate();
    }

    /** Columns 0..column stay in place while the others scroll sideways. */
    public void setFixedColumn(int column) {
        this.fixedColumn = column;
        invalidate();
    }

    /** Text of the top-left header cell, or of a line above the header when setShowTitle(true). */
    public void setTitle(String title) {
        this.title = title;
        computeColumns();
    }

    public void setShowTitle(boolean show) {
        this.showTitle = show;
        invalidate();
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    public void setSortable(boolean sortable) {
        this.sortable = sortable;
        invalidate();
    }

    public void setSortColumn(int column) {
        this.sortColumn = column;
        invalidate();
    }

    /** 0 = descending (drawn ▼), 1 = ascending (drawn ▲). */
    public void setSortOrder(byte order) {
        this.sortOrder = order;
        invalidate();
    }

    public void setRowHeight(int height) {
        this.rowHeight = Math.max(height, (int) (paint.getTextSize() * 1.6f));
        invalidate();
    }

    public void setRect(ScreenRect rect) {
        this.rect = rect;
    }

    /** Takes the size of the rect given to setRect. */
    public void resetSize() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (rect != null && params != null) {
            params.width = rect.width;
            params.height = rect.height;
            setLayoutParams(params);
        }
        requestLayout();
    }

    public void resetScroll() {
        scrollX = 0;
        scrollY = 0;
        invalidate();
    }

    public void redraw() {
        invalidate();
    }

    public void setTotalCount(int count) {
        this.totalCount = count;
    }

    public void setStartIndex(int index) {
        this.startIndex = index;
    }

    /**
     * Hands over one block of rows starting at setStartIndex's index. Mode 1 merges it into the
     * held window (appending, prepending, or replacing the window when it does not touch it); mode 0
     * updates held rows in place (a block that does not fit inside the window from that index
     * refreshes the window from its first row). Rows whose cells are all null are skipped.
     * dropHeadRows/dropTailRows afterwards take off the rows a merge added, keeping the window size.
     */
    public void setData(int mode, String[][] texts, int[][] colors) {
        Vector<String[]> newRows = new Vector<String[]>();
        Vector<int[]> newColors = new Vector<int[]>();
        for (int i = 0; texts != null && i < texts.length; i++) {
            if (texts[i] == null)
                continue;
            boolean empty = true;
            for (String cell : texts[i])
                if (cell != null)
                    empty = false;
            if (empty)
                continue;
            newRows.add(texts[i]);
            newColors.add(colors != null && i < colors.length ? colors[i] : null);
        }
        int n = newRows.size();
        int size = rows.size();
        if (mode == 0 && size > 0) {
            int offset = startIndex - firstIndex;
            if (offset < 0 || offset + n > size) {
                offset = 0;
                rows.setSize(n);
                rowColors.setSize(n);
            }
            for (int i = 0; i < n; i++) {
                rows.set(offset + i, newRows.get(i));
                rowColors.set(offset + i, newColors.get(i));
            }
            lastAdded = 0;
        } else if (size == 0 || startIndex > firstIndex + size || startIndex + n < firstIndex) {
            rows.clear();
            rowColors.clear();
            rows.addAll(newRows);
            rowColors.addAll(newColors);
            firstIndex = startIndex;
            lastAdded = 0;
            selectedIndex = -1;
            scrollY = 0;
        } else {
            int newFirst = Math.min(firstIndex, startIndex);
            int end = Math.max(firstIndex + size, startIndex + n);
            Vector<String[]> merged = new Vector<String[]>();
            Vector<int[]> mergedColors = new Vector<int[]>();
            merged.setSize(end - newFirst);
            mergedColors.setSize(end - newFirst);
            for (int i = 0; i < size; i++) {
                merged.set(firstIndex - newFirst + i, rows.get(i));
                mergedColors.set(firstIndex - newFirst + i, rowColors.get(i));
            }
            for (int i = 0; i < n; i++) {
                merged.set(startIndex - newFirst + i, newRows.get(i));
                mergedColors.set(startIndex - newFirst + i, newColors.get(i));
            }
            int shift = firstIndex - newFirst;
            rows.clear();
            rowColors.clear();
            rows.addAll(merged);
            rowColors.addAll(mergedColors);
            firstIndex = newFirst;
            lastAdded = rows.size() - size;
            if (selectedIndex >= 0)
                selectedIndex += shift;
            scrollY += shift * rowHeight;
        }
        if (selectedIndex >= rows.size())
            selectedIndex = -1;
        computeColumns();
    }

    /** Ends the loading state (the reply has been handed over) and redraws. */
    public void refresh() {
        loading = false;
        pendingTurn = 0;
        clampScroll();
        invalidate();
    }

    /** Takes off the head the rows the last forward page added at the tail. */
    public void dropHeadRows() {
        int count = Math.min(lastAdded, rows.size());
        for (int i = 0; i < count; i++) {
            rows.remove(0);
            rowColors.remove(0);
        }
        firstIndex += count;
        selectedIndex = selectedIndex - count < 0 ? -1 : selectedIndex - count;
        scrollY -= count * rowHeight;
        lastAdded = 0;
        clampScroll();
        invalidate();
    }

    /** Takes off the tail the rows the last backward page added at the head. */
    public void dropTailRows() {
        int count = Math.min(lastAdded, rows.size());
        rows.setSize(rows.size() - count);
        rowColors.setSize(rowColors.size() - count);
        if (selectedIndex >= rows.size())
            selectedIndex = -1;
        lastAdded = 0;
        clampScroll();
        invalidate();
    }

    /** Drops every row; the table shows it is loading until refresh(). */
    public void clearData() {
        rows.clear();
        rowColors.clear();
        firstIndex = 0;
        startIndex = 0;
        totalCount = 0;
        lastAdded = 0;
        selectedIndex = -1;
        loading = true;
        pendingTurn = 0;
        computeColumns();
    }

    public void clearSelection() {
        selectedIndex = -1;
        invalidate();
    }

    public int getRowCount() {
        return rows.size();
    }

    /** The held rows (String[] cells), index 0 = getFirstIndex(). */
    public Vector<String[]> getRows() {
        return rows;
    }

    /** The code of each held row: its last cell. */
    public Vector<String> getCodes() {
        Vector<String> codes = new Vector<String>();
        for (String[] row : rows)
            codes.add(row.length == 0 ? null : row[row.length - 1]);
        return codes;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int getFirstIndex() {
        return firstIndex;
    }

    public int getLastIndex() {
        return firstIndex + rows.size() - 1;
    }

    /** True while rows exist past the last held one. */
    public boolean hasMore() {
        return totalCount > firstIndex + rows.size();
    }

    /** Widths of the columns from their texts; spare width is shared out so the table fills the view. */
    public void computeColumns() {
        int[] w = new int[headers.length];
        int arrow = measure("▼");
        int sum = 0;
        for (int c = 0; c < w.length; c++) {
            String header = c == 0 && title != null && !showTitle ? title : headers[c];
            w[c] = measure(header) + arrow;
            for (String[] row : rows)
                if (c < row.length)
                    w[c] = Math.max(w[c], measure(row[c]));
            w[c] += 2 * padding;
            sum += w[c];
        }
        int width = getWidth() > 0 ? getWidth() : (rect != null ? rect.width : 0);
        if (w.length > 0 && sum < width) {
            int extra = (width - sum) / w.length;
            for (int c = 0; c < w.length; c++)
                w[c] += extra;
        }
        widths = w;
        clampScroll();
        invalidate();
    }

    private int measure(String text) {
        if (text == null)
            return 0;
        Integer width = textWidths.get(text);
        if (width == null) {
            width = (int) Math.ceil(paint.measureText(text));
            textWidths.put(text, width);
        }
        return width;
    }

    private int headerTop() {
        return showTitle ? rowHeight : 0;
    }

    private int bodyTop() {
        return headerTop() + rowHeight;
    }

    private int fixedWidth() {
        int w = 0;
        for (int c = 0; c <= fixedColumn && c < widths.length; c++)
            w += widths[c];
        return w;
    }

    private int maxScrollX() {
        int w = 0;
        for (int c : widths)
            w += c;
        return Math.max(0, w - getWidth());
    }

    private int maxScrollY() {
        return Math.max(0, rows.size() * rowHeight - (getHeight() - bodyTop()));
    }

    private void clampScroll() {
        scrollX = Math.max(0, Math.min(scrollX, maxScrollX()));
        scrollY = Math.max(0, Math.min(scrollY, maxScrollY()));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        computeColumns();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        canvas.drawColor(BACKGROUND);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseline = (rowHeight - fm.ascent - fm.descent) / 2f;
        int fixedWidth = fixedWidth();

        // rows
        canvas.save();
        canvas.clipRect(0, bodyTop(), width, height);
        int first = Math.max(0, scrollY / rowHeight);
        for (int r = first; r < rows.size(); r++) {
            int top = bodyTop() + r * rowHeight - scrollY;
            if (top >= height)
                break;
            paint.setColor(r == selectedIndex ? SELECTED_BACKGROUND : (r % 2 == 0 ? BACKGROUND : ROW_ALT));
            canvas.drawRect(0, top, width, top + rowHeight, paint);
            String[] cells = rows.get(r);
            int[] colors = rowColors.get(r);
            for (int c = 0; c < widths.length && c < cells.length; c++) {
                int color = colors != null && c < colors.length && colors[c] != 0 ? colors[c] : DEFAULT_TEXT;
                drawCell(canvas, c, cells[c], color, top, baseline, fixedWidth, width);
            }
            paint.setColor(GRID);
            canvas.drawLine(0, top + rowHeight - 1, width, top + rowHeight - 1, paint);
        }
        canvas.restore();

        // header row (and title line)
        if (showTitle) {
            paint.setColor(HEADER_BACKGROUND);
            canvas.drawRect(0, 0, width, rowHeight, paint);
            if (title != null) {
                paint.setColor(HEADER_TEXT);
                canvas.drawText(title, padding, baseline, paint);
            }
        }
        int headerTop = headerTop();
        paint.setColor(HEADER_BACKGROUND);
        canvas.drawRect(0, headerTop, width, headerTop + rowHeight, paint);
        for (int c = 0; c < widths.length; c++) {
            String text = c == 0 && title != null && !showTitle ? title : headers[c];
            if (sortable && c == sortColumn && isSortColumn(c))
                text = text + (sortOrder == 0 ? "▼" : "▲");
            drawCell(canvas, c, text, HEADER_TEXT, headerTop, baseline, fixedWidth, width);
        }
        paint.setColor(GRID);
        canvas.drawLine(0, bodyTop() - 1, width, bodyTop() - 1, paint);

        // loading / pull hint at the edge the page comes in
        String hint = null;
        boolean atTop = false;
        if (loading) {
            hint = getResources().getString(R.string.refresh_loading);
            atTop = pendingTurn == 2;
        } else if (dragging && pull < 0 && canTurn(2)) {
            hint = getResources().getString(-pull > rowHeight ? R.string.refresh_release : R.string.refresh_pull_previous);
            atTop = true;
        } else if (dragging && pull > 0 && canTurn(3)) {
            hint = getResources().getString(pull > rowHeight ? R.string.refresh_release : R.string.refresh_pull_next);
        }
        if (hint != null) {
            int top = atTop ? bodyTop() : Math.min(bodyTop() + rows.size() * rowHeight - scrollY, height - rowHeight);
            top = Math.max(bodyTop(), top);
            paint.setColor(HINT_BACKGROUND);
            canvas.drawRect(0, top, width, top + rowHeight, paint);
            paint.setColor(HEADER_TEXT);
            canvas.drawText(hint, (width - measure(hint)) / 2f, top + baseline, paint);
        }
    }

    private void drawCell(Canvas canvas, int column, String text, int color, int top, float baseline, int fixedWidth, int width) {
        if (text == null)
            return;
        int x = 0;
        for (int c = 0; c < column; c++)
            x += widths[c];
        canvas.save();
        if (column > fixedColumn) {
            x -= scrollX;
            canvas.clipRect(fixedWidth, top, width, top + rowHeight);
        }
        paint.setColor(color);
        canvas.drawText(text, x + padding, top + baseline, paint);
        canvas.restore();
    }

    private boolean isSortColumn(int column) {
        return columnFlags != null && column >= 0 && column < columnFlags.length && columnFlags[column];
    }

    private boolean canTurn(int direction) {
        if (!pagingEnabled || loading)
            return false;
        return direction == 2 ? firstIndex > 0 : hasMore();
    }

    private int columnAt(float x) {
        int left = 0;
        int fixedWidth = fixedWidth();
        for (int c = 0; c < widths.length; c++) {
            int shown = c > fixedColumn ? left - scrollX : left;
            if (x >= shown && x < shown + widths[c] && (c <= fixedColumn || x >= fixedWidth))
                return c;
            left += widths[c];
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = lastX = x;
            downY = lastY = y;
            dragging = false;
            pull = 0;
            return true;
        case MotionEvent.ACTION_MOVE:
            if (!dragging && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop))
                dragging = true;
            if (dragging) {
                scrollX = Math.max(0, Math.min(maxScrollX(), scrollX - (int) (x - lastX)));
                float wanted = scrollY + pull - (y - lastY);
                if (wanted < 0) {
                    scrollY = 0;
                    pull = wanted;
                } else if (wanted > maxScrollY()) {
                    scrollY = maxScrollY();
                    pull = wanted - scrollY;
                } else {
                    scrollY = (int) wanted;
                    pull = 0;
                }
                invalidate();
            }
            lastX = x;
            lastY = y;
            return true;
        case MotionEvent.ACTION_UP:
            WindowsManager screen = getContext() instanceof WindowsManager ? (WindowsManager) getContext() : null;
            if (dragging) {
                dragging = false;
                int direction = pull < -rowHeight ? 2 : (pull > rowHeight ? 3 : 0);
                pull = 0;
                if (direction != 0 && canTurn(direction)) {
                    loading = true;
                    pendingTurn = direction;
                    invalidate();
                    if (screen != null)
                        screen.turnPage(direction);
                }
                invalidate();
                return true;
            }
            performClick();
            if (y >= headerTop() && y < bodyTop()) {
                int column = columnAt(x);
                if (sortable && isSortColumn(column)) {
                    sortColumn = column;
                    invalidate();
                    if (screen != null)
                        screen.onColumnModeChanged(column);
                }
            } else if (y >= bodyTop()) {
                int row = ((int) y - bodyTop() + scrollY) / rowHeight;
                if (row < rows.size()) {
                    selectedIndex = row;
                    invalidate();
                    if (screen != null)
                        screen.openSelectedLevel();
                }
            }
            return true;
        case MotionEvent.ACTION_CANCEL:
            dragging = false;
            pull = 0;
            invalidate();
            return true;
        default:
            return true;
        }
    }
}
