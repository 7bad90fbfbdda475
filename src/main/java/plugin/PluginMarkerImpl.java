/*
 * Empty implementation of PluginMarker that adds no members of its own.
 */
package plugin;

import app.webbridge.PluginMarker;

public class PluginMarkerImpl implements PluginMarker {
}
