/*
 * Offers one static mirror method whose body is empty, so calling it changes nothing.
 */
package net.ralvazo.util;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.Direction;

public final class LinkedEmitterActiveMirror {
    private LinkedEmitterActiveMirror() {
    }

    public static void mirror(TileEntity source, boolean active, int distance, Direction facing, Direction upDirection) {
    }
}
