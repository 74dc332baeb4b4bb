/*
 * Sorts TableRowData rows by subtracting their letters; a difference of two chars always fits in
 * an int, so the sign is exact.
 */
package com.zalnolia.bankps.dazhihui.view;

import com.zalnolia.bankps.dazhihui.model.TableRowData;

import java.util.Comparator;

/** Orders MyFutruesScreen's category rows by their initial letter. */
public class LetterComparator implements Comparator {
    private final MyFutruesScreen screen;

    public LetterComparator(MyFutruesScreen screen) {
        this.screen = screen;
    }

    @Override
    public int compare(Object a, Object b) {
        // Equal letters give 0.
        return ((TableRowData) a).getLetter() - ((TableRowData) b).getLetter();
    }
}
