/*
 * Declares nothing: an empty final class with no fields or methods.
 */
package com.zenlanor.privacysecurity.o;

public final class Defaults {
}
