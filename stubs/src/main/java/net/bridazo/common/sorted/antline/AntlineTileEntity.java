// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.antline;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityType;
import net.minecraft.util.Direction;

/** Holds the antline lines drawn on each face of a block. */
public class AntlineTileEntity extends TileEntity {
    private final SideMap sideMap = new SideMap();

    public AntlineTileEntity(TileEntityType<?> type) {
        super(type);
    }

    public SideMap getSideMap() {
        return sideMap;
    }

    /** The line on one face: which neighbouring directions it connects to, and whether it carries a signal. */
    public static class Side {
        private final Direction direction;
        private final Set<Direction> connections = EnumSet.noneOf(Direction.class);
        private boolean active;
        private boolean present = true;

        public Side(Direction direction) {
            this.direction = direction;
        }

        public Direction toDirection() {
            return direction;
        }

        public boolean isEmpty() {
            return !present;
        }

        public boolean hasConnection(Direction dir) {
            return connections.contains(dir);
        }

        public void setConnection(Direction dir, boolean connected) {
            if (connected) connections.add(dir);
            else connections.remove(dir);
        }

        /** Connections in world directions. */
        public List<Direction> absoluteConnections() {
            return new ArrayList<>(connections);
        }

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }
    }

    /** Lines by the face they lie on. */
    public static class SideMap extends HashMap<Direction, Side> {
        public boolean hasSide(Direction dir) {
            Side side = get(dir);
            return side != null && !side.isEmpty();
        }
    }
}
