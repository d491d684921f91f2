/*
 * Wrong turns the pattern red and makes its path visible.
 */
package com.zenlanor.privacysecurity.cmview;

/** How LockPatternView colours the drawn pattern. */
public enum PatternDisplayMode {
    Correct, Wrong
}
