// Stand-in for Paper's io.papermc.paper.plugin.configuration.PluginMeta (see README).
package io.papermc.paper.plugin.configuration;

public interface PluginMeta {
    String getName();

    String getVersion();
}
