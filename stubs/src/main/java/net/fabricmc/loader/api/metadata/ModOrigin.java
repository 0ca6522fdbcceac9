// Stand-in for Fabric Loader's ModOrigin, written from Oria Panel's calls.
package net.fabricmc.loader.api.metadata;

import java.nio.file.Path;
import java.util.List;

/** Where a mod was loaded from: its jar, or the folder holding its fabric.mod.json. */
public interface ModOrigin {
    List<Path> getPaths();
}
