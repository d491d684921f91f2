// Stand-in for the maker's stats SDK (com.stats): the app key and channel the agent reports under.
package com.stats;

public final class AgentConfig {
    final String appKey;
    final String channel;

    public AgentConfig(String appKey, String channel) {
        this.appKey = appKey;
        this.channel = channel;
    }
}
