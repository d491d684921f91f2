/*
 * Immutable copy of one event call's arguments, held until the stats backend is ready; every field
 * is final and set once by the constructor.
 */
package com.zenlanor.privacysecurity.o;

/** An event kept by StatsDispatcher until the stats backend is initialized. */
final class PendingEvent {
  final String trackId;
  final String category;
  final String action;
  final String label;
  final int value;
  final int level;

  PendingEvent(String trackId, String category, String action, String label, int value, int level) {
    this.trackId = trackId;
    this.category = category;
    this.action = action;
    this.label = label;
    this.value = value;
    this.level = level;
  }
}
