/* Stand-in for the maker's update library (com.zenlanor.client.UpAndAuLib), written from its callers. */
package com.zenlanor.client.UpAndAuLib;

import com.zenlanor.client.UpAndAuLib.model.UpdateInfo;

/** Result of an update check: null on a network or server failure; it may come on any thread. */
public interface CheckCallback {
    void onResult(UpdateInfo info);
}
