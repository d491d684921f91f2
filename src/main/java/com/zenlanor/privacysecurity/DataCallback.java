/*
 * A single-method callback that receives a loaded list.
 */
package com.zenlanor.privacysecurity;

import java.util.List;

/**
 * Receives data loaded in the background, on the main thread.
 */
public interface DataCallback<T> {
    void onDataLoaded(List<T> data);
}
