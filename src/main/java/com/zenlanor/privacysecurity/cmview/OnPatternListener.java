/*
 * Callbacks LockPatternView makes while a pattern is drawn; both list arguments are copies the
 * listener may keep.
 */
package com.zenlanor.privacysecurity.cmview;

import java.util.List;

/** Drawing events of LockPatternView. */
public interface OnPatternListener {
    void onPatternStart();

    void onPatternCellAdded(List<PatternCell> pattern);

    /** The finger left the grid with at least one cell drawn. */
    void onPatternDetected(List<PatternCell> pattern);
}
