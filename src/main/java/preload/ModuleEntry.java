/*
 * Pairs a module's game metadata with the manifest that describes its locally stored package file.
 */
package preload;

import app.webbridge.MetaLoader.GameMeta;
import app.webbridge.PackageLoader.PackageManifest;

/**
 * 可运行的包
 */
public class ModuleEntry {
    public GameMeta meta;
    public PackageManifest localPkg;

    public ModuleEntry(GameMeta meta, PackageManifest pkg) {
        this.meta = meta;
        this.localPkg = pkg;
    }
}
