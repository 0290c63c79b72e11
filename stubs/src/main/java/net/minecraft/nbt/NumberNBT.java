// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.nbt;

public abstract class NumberNBT implements INBT {
    public abstract long func_150291_c();
    public abstract int func_150287_d();
    public abstract double func_150286_g();
    public abstract float func_150288_h();
    public byte func_150290_f() { return (byte) func_150287_d(); }
    public abstract Number func_209908_j();

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((NumberNBT) o).func_209908_j().equals(func_209908_j());
    }

    @Override
    public int hashCode() {
        return func_209908_j().hashCode();
    }

    @Override
    public String toString() {
        // Prints the bare number, unlike Minecraft, whose byte or long tags print with a suffix
        // such as 1b.
        return String.valueOf(func_209908_j());
    }
}
