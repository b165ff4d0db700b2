// Stand-in for Paper's org.bukkit.generator.structure.GeneratedStructure (see README): one placed structure.
package org.bukkit.generator.structure;

import org.bukkit.util.BoundingBox;

/**
 * Here it is a plain class built from a given structure and box, whereas Bukkit's
 * GeneratedStructure is an interface that the server implements.
 */
public class GeneratedStructure {
    private final Structure structure;
    private final BoundingBox boundingBox;

    public GeneratedStructure(Structure structure, BoundingBox boundingBox) {
        this.structure = structure;
        this.boundingBox = boundingBox;
    }

    public Structure getStructure() { return structure; }

    public BoundingBox getBoundingBox() { return boundingBox; }
}
