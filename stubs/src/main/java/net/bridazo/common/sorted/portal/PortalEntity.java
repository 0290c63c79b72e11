// Stand-in for the parent mod (not served): only what glacier uses.
package net.bridazo.common.sorted.portal;

import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;

import net.bridazo.core.math.Vec3;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.Direction;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.world.World;

/** A portal (1 wide, 2 tall) on a surface: normal points out of the surface, up along its long side. */
public class PortalEntity extends Entity {
    private UUID gunUUID = new UUID(0L, 0L);
    private PortalEnd end = PortalEnd.PRIMARY;
    private String color = "blue";
    private Direction normal = Direction.UP;
    private Direction up = Direction.NORTH;

    public PortalEntity(EntityType<? extends PortalEntity> type, World world) {
        super(type, world);
    }

    void setup(UUID gunUUID, PortalEnd end, String color, Direction normal, Direction up) {
        this.gunUUID = gunUUID;
        this.end = end;
        this.color = color == null ? "blue" : color.toLowerCase(Locale.ROOT);
        this.normal = normal;
        this.up = up;
    }

    public static List<PortalEntity> getPortals(World world, AxisAlignedBB box, Predicate<PortalEntity> predicate) {
        return world.func_175647_a(PortalEntity.class, box, predicate);
    }

    public static List<PortalEntity> getOpenPortals(World world, AxisAlignedBB box, Predicate<PortalEntity> predicate) {
        return getPortals(world, box, p -> p.isOpen() && predicate.test(p));
    }

    public UUID getGunUUID() {
        return gunUUID;
    }

    public PortalEnd getEnd() {
        return end;
    }

    public String getColor() {
        return color;
    }

    /** Unit vector out of the surface the portal is on. */
    public Vec3 getNormal() {
        return new Vec3(normal);
    }

    public Direction getUpVector() {
        return up;
    }

    private Direction getRight() {
        Vec3 r = new Vec3(up).cross(new Vec3(normal));
        return Direction.func_218383_a((int) Math.round(r.x), (int) Math.round(r.y), (int) Math.round(r.z));
    }

    public Optional<PortalEntity> getOtherPortal() {
        PortalEnd otherEnd = end == PortalEnd.PRIMARY ? PortalEnd.SECONDARY : PortalEnd.PRIMARY;
        PortalEntity other = field_70170_p.field_72995_K ? ClientPortalManager.getInstance().get(gunUUID, otherEnd)
                : PortalManager.getInstance().get(gunUUID, otherEnd);
        return other != null && other.func_70089_S() ? Optional.of(other) : Optional.empty();
    }

    public boolean isOpen() {
        return func_70089_S() && getOtherPortal().isPresent();
    }

    /** A world point in this portal's frame: x to the right, y up, z along the normal. */
    public Vec3 projectPointOnPortalSurface(Vec3 point) {
        Vec3 rel = point.clone().sub(func_213303_ch());
        return new Vec3(rel.dot(new Vec3(getRight())), rel.dot(new Vec3(up)), rel.dot(new Vec3(normal)));
    }

    /** Where a point at this portal comes out of the other one. */
    public Vec3 teleportPoint(Vec3 point) {
        Optional<PortalEntity> other = getOtherPortal();
        if (!other.isPresent()) return point.clone();
        Vec3 local = projectPointOnPortalSurface(point);
        PortalEntity o = other.get();
        return new Vec3(o.func_213303_ch()).add(new Vec3(o.getRight()).mul(-local.x))
                .add(new Vec3(o.up).mul(local.y)).add(new Vec3(o.normal).mul(-local.z));
    }

    /** How a direction at this portal is turned by going through. */
    public Vec3 teleportVector(Vec3 vector) {
        Optional<PortalEntity> other = getOtherPortal();
        if (!other.isPresent()) return vector.clone();
        double x = vector.dot(new Vec3(getRight())), y = vector.dot(new Vec3(up)), z = vector.dot(new Vec3(normal));
        PortalEntity o = other.get();
        return new Vec3(o.getRight()).mul(-x).add(new Vec3(o.up).mul(y)).add(new Vec3(o.normal).mul(-z));
    }

    protected void func_70037_a(CompoundNBT nbt) {
        if (nbt.func_186855_b("Gun")) gunUUID = nbt.func_186857_a("Gun");
        end = PortalEnd.valueOf(nbt.func_74779_i("End").toUpperCase(Locale.ROOT));
        color = nbt.func_74779_i("Color");
        normal = Direction.values()[nbt.func_74762_e("Normal")];
        up = Direction.values()[nbt.func_74762_e("Up")];
    }

    protected void func_213281_b(CompoundNBT nbt) {
        nbt.func_186854_a("Gun", gunUUID);
        nbt.func_74778_a("End", end.name());
        nbt.func_74778_a("Color", color);
        nbt.func_74768_a("Normal", normal.ordinal());
        nbt.func_74768_a("Up", up.ordinal());
    }
}
