// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.network.datasync;

public class DataParameter<T> {
    private final int id;

    public DataParameter(int id, IDataSerializer<T> serializer) {
        // The serializer argument is dropped; Minecraft's parameter keeps it.
        this.id = id;
    }

    public int func_187155_a() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof DataParameter && ((DataParameter<?>) o).id == id);
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return "<entity data: " + id + ">";
    }
}
