// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.commands;

import net.minecraft.util.Direction;

public class PortalCommand {
    public enum HorizontalDirection {
        NORTH(Direction.NORTH), EAST(Direction.EAST), SOUTH(Direction.SOUTH), WEST(Direction.WEST);

        private final Direction direction;

        HorizontalDirection(Direction direction) {
            this.direction = direction;
        }

        public Direction toDirection() {
            return direction;
        }
    }
}
