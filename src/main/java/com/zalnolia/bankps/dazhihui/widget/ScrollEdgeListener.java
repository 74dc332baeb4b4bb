package com.zalnolia.bankps.dazhihui.widget;

/**
 * Edge listener field of {@link MultiScreen}; MultiScreen issues no edge callback, so it has no
 * members.
 */
public interface ScrollEdgeListener {
}
