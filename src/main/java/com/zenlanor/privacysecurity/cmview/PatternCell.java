/*
 * Unchanging row and column, each 0 to 2, created by LockPatternView.
 */
package com.zenlanor.privacysecurity.cmview;

/** One dot of the 3x3 pattern grid. */
public final class PatternCell {
    public final int row;
    public final int column;

    PatternCell(int row, int column) {
        this.row = row;
        this.column = column;
    }
}
