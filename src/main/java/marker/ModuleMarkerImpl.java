/*
 * Empty implementation of the ModuleMarker interface, with no members of its own.
 */
package marker;

import app.webbridge.ModuleMarker;

public class ModuleMarkerImpl implements ModuleMarker {
}
