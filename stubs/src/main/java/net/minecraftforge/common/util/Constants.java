// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.common.util;

public class Constants {
    /**
     * Forge also defines TAG_SHORT and the array tags; those are absent here.
     */
    public static class NBT {
        public static final int TAG_BYTE = 1;
        public static final int TAG_INT = 3;
        public static final int TAG_LONG = 4;
        public static final int TAG_FLOAT = 5;
        public static final int TAG_DOUBLE = 6;
        public static final int TAG_STRING = 8;
        public static final int TAG_LIST = 9;
        public static final int TAG_COMPOUND = 10;
        public static final int TAG_ANY_NUMERIC = 99;
    }

    public static class BlockFlags {
        public static final int BLOCK_UPDATE = 1;
        public static final int NOTIFY_NEIGHBORS = 2;
        public static final int DEFAULT = BLOCK_UPDATE | NOTIFY_NEIGHBORS;
    }
}
