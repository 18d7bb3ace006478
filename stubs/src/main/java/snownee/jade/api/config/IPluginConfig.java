// Stand-in for Jade's IPluginConfig: plugin options; the mod reads none.
package snownee.jade.api.config;

/**
 * Empty in this stub, unlike Jade's IPluginConfig, which declares getters for plugin options.
 */
public interface IPluginConfig {
}
