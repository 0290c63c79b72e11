/*
 * Keeps the beams passing through one laser block and turns them into that block's state. Emitters
 * register each beam with markFromEmitter and drop it with removeEmitter, and index i of emitters,
 * portalEmitters and facings together describes one beam. Each server tick drops beams whose
 * emitter no longer reports a segment here, then either turns the block to air when none remain or
 * rewrites its six direction flags plus REFLECT and FACING from the beams and any redirection cube
 * overlapping the block. The three lists are saved and restored through NBT in the same parallel
 * layout.
 */
package net.ralvazo.common.sorted.laser;

import java.util.ArrayList;
import java.util.List;

import net.ralvazo.init.TileEntityTypeInit;
import net.minecraft.block.BlockState;
import net.minecraft.block.Blocks;
import net.minecraft.entity.Entity;
import net.minecraft.entity.LivingEntity;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.tileentity.ITickableTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.Direction;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.bridazo.common.sorted.cube.glacier.RedirectionCube;
import net.minecraftforge.common.util.Constants;

public class LaserTileEntity extends TileEntity implements ITickableTileEntity {
    /**
     * Entity type id of a second kind of redirection cube, recognised by registry name and
     * activated through reflection.
     */
    private static final ResourceLocation APERTUREPROPS_REDIRECTION_CUBE =
            new ResourceLocation("apertureprops", "redirection_cube");

    /**
     * The three lists must stay the same length; every add and remove changes all three at the
     * same index.
     */
    private final List<BlockPos> emitters = new ArrayList<BlockPos>();
    private final List<BlockPos> portalEmitters = new ArrayList<BlockPos>();
    private final List<Direction> facings = new ArrayList<Direction>();

    public LaserTileEntity() {
        super(TileEntityTypeInit.LASER.get());
    }

    public void markFromEmitter(BlockPos emitterPos, BlockPos portalEmitterPos, Direction facing) {
        // Beams are keyed by emitter position plus direction: a repeat registration only replaces
        // the portal emitter, so one emitter can own several entries with different facings.
        // Positions are stored immutable so later changes to a mutable argument do not reach them.
        int existing = indexOf(emitterPos, facing);
        if (existing >= 0) {
            portalEmitters.set(existing, portalEmitterPos.func_185334_h());
            return;
        }

        emitters.add(emitterPos.func_185334_h());
        portalEmitters.add(portalEmitterPos.func_185334_h());
        facings.add(facing);
    }

    public void removeEmitter(BlockPos emitterPos) {
        // Walks backwards so a removal does not shift an unvisited entry; every entry of that
        // emitter goes whatever its facing, and the block state is then recomputed.
        for (int i = emitters.size() - 1; i >= 0; i--) {
            if (emitters.get(i).equals(emitterPos)) {
                emitters.remove(i);
                portalEmitters.remove(i);
                facings.remove(i);
            }
        }
        updateLaserState();
    }

    private int indexOf(BlockPos emitterPos, Direction facing) {
        for (int i = 0; i < emitters.size(); i++) {
            if (emitters.get(i).equals(emitterPos) && facings.get(i) == facing) {
                return i;
            }
        }
        return -1;
    }

    public boolean hasBeamTravelling(Direction direction) {
        // True if at least one registered beam runs in this direction.
        return facings.contains(direction);
    }

    public Direction getReflectDirection() {
        // Falls back to NORTH when no cube overlaps; the external cube's yaw is snapped to a
        // horizontal direction.
        Entity cube = getRedirectionEntity();
        if (cube instanceof RedirectionCube) {
            return ((RedirectionCube) cube).getLaserDirection();
        }
        return cube == null ? Direction.NORTH : Direction.func_176733_a(getAperturePropsRedirectionVisualYawDegrees(cube));
    }

    public RedirectionCube getRedirectionCube() {
        if (field_145850_b == null)
            return null;
        // Searches a box 0.25 blocks larger than this block on each side, for RedirectionCube
        // instances only; the first one found wins.
        AxisAlignedBB box = new AxisAlignedBB(field_174879_c).func_186662_g(0.25);
        List<RedirectionCube> cubes = field_145850_b.func_217357_a(RedirectionCube.class, box);
        return cubes.isEmpty() ? null : cubes.get(0);
    }

    private Entity getRedirectionEntity() {
        if (field_145850_b == null)
            return null;
        AxisAlignedBB box = new AxisAlignedBB(field_174879_c).func_186662_g(0.25);
        // Same search box as getRedirectionCube, but the external cube type is accepted too.
        List<Entity> cubes = field_145850_b.func_175674_a(null, box,
                e -> e instanceof RedirectionCube || isAperturePropsRedirectionCube(e));
        return cubes.isEmpty() ? null : cubes.get(0);
    }

    private static boolean isAperturePropsRedirectionCube(Entity entity) {
        if (entity == null || entity.func_200600_R() == null)
            return false;
        ResourceLocation id = entity.func_200600_R().getRegistryName();
        return APERTUREPROPS_REDIRECTION_CUBE.equals(id);
    }

    private static float getAperturePropsRedirectionVisualYawDegrees(Entity entity) {
        // A living entity's body yaw is used when finite, otherwise the plain yaw; null gives 0.
        if (entity instanceof LivingEntity
                && Float.isFinite(((LivingEntity) entity).field_70761_aq)) {
            return ((LivingEntity) entity).field_70761_aq;
        }
        return entity == null ? 0.0F : entity.field_70177_z;
    }

    private static void tryMarkAperturePropsRedirectionCubeActive(Entity entity) {
        if (entity == null)
            return;

        // The external cube may expose either hook; absence of both is tolerated
        try {
            // A no-argument markActive is tried first; setLaserTouchTimer with 3 is tried only if
            // that call throws.
            entity.getClass().getMethod("markActive").invoke(entity);
            return;
        } catch (Throwable ignored) {

        }

        try {
            entity.getClass().getMethod("setLaserTouchTimer", int.class).invoke(entity, 3);
        } catch (Throwable ignored) {

        }
    }

    public void updateLaserState() {
        // Runs on the server only and only while the block here is still a LaserBlock, since the
        // properties set below belong to it.
        if (field_145850_b == null || field_145850_b.field_72995_K)
            return;

        if(!(field_145850_b.func_180495_p(field_174879_c).func_177230_c() instanceof LaserBlock)) {
        	return ;
        }

        
        boolean north = false;
        boolean east = false;
        boolean south = false;
        boolean west = false;
        boolean up = false;
        boolean down = false;

        // A flag is set if at least one beam runs that way; several beams in one direction still
        // give a single flag.
        for (Direction facing : facings) {
            switch (facing) {
                case NORTH: north = true; break;
                case EAST: east = true; break;
                case SOUTH: south = true; break;
                case WEST: west = true; break;
                case UP: up = true; break;
                case DOWN: down = true; break;
            }
        }

        Entity cube = getRedirectionEntity();
        // REFLECT is on for any overlapping cube, while FACING stays NORTH unless a recognised
        // cube supplies a direction; that cube is also marked active.
        boolean reflect = cube != null;
        Direction reflectDirection = Direction.NORTH;
        if (cube instanceof RedirectionCube) {
            reflectDirection = ((RedirectionCube) cube).getLaserDirection();
            ((RedirectionCube) cube).markActive();
        } else if (isAperturePropsRedirectionCube(cube)) {
            reflectDirection = Direction.func_176733_a(getAperturePropsRedirectionVisualYawDegrees(cube));
            tryMarkAperturePropsRedirectionCubeActive(cube);
        }

        BlockState newState = field_145850_b.func_180495_p(field_174879_c).func_206870_a(LaserBlock.NORTH, north).func_206870_a(LaserBlock.EAST, east)
                .func_206870_a(LaserBlock.SOUTH, south).func_206870_a(LaserBlock.WEST, west).func_206870_a(LaserBlock.UP, up)
                .func_206870_a(LaserBlock.DOWN, down).func_206870_a(LaserBlock.REFLECT, reflect).func_206870_a(LaserBlock.FACING, reflectDirection);
        // Flag 3 notifies neighbours and sends the state to clients; it is written on each call,
        // whether or not anything changed.
        field_145850_b.func_180501_a(field_174879_c, newState, 3);
        
    }

    public void func_73660_a() {
        World world = field_145850_b;
        if (world == null || world.field_72995_K)
            return;

        for (int i = emitters.size() - 1; i >= 0; i--) {
            BlockPos emitterPos = emitters.get(i);
            TileEntity tile = world.func_175625_s(emitterPos);
            // A beam is kept only while its emitter tile exists and still lists a segment at this
            // position.
            boolean stillOwned = tile instanceof LaserEmitterTileEntity
                    && ((LaserEmitterTileEntity) tile).hasLaserSegment(field_174879_c);

            if (!stillOwned) {
                emitters.remove(i);
                portalEmitters.remove(i);
                facings.remove(i);
            }
        }

        // With no beams left the block becomes air, which also removes this tile.
        if (emitters.isEmpty()) {
            world.func_180501_a(field_174879_c, Blocks.field_150350_a.func_176223_P(), 3);
        } else {
            updateLaserState();
        }
    }

    @Override
    public CompoundNBT func_189515_b(CompoundNBT tag) {
        super.func_189515_b(tag);

        ListNBT emitterList = new ListNBT();
        ListNBT portalEmitterList = new ListNBT();
        ListNBT facingList = new ListNBT();

        // Positions are stored as separate x, y and z ints and directions by name, one list per
        // field.
        for (BlockPos pos : emitters) {
            CompoundNBT entry = new CompoundNBT();
            entry.func_74768_a("x", pos.func_177958_n());
            entry.func_74768_a("y", pos.func_177956_o());
            entry.func_74768_a("z", pos.func_177952_p());
            emitterList.add(entry);
        }

        for (BlockPos pos : portalEmitters) {
            CompoundNBT entry = new CompoundNBT();
            entry.func_74768_a("x", pos.func_177958_n());
            entry.func_74768_a("y", pos.func_177956_o());
            entry.func_74768_a("z", pos.func_177952_p());
            portalEmitterList.add(entry);
        }

        for (Direction direction : facings) {
            CompoundNBT entry = new CompoundNBT();
            entry.func_74778_a("name", direction.func_176610_l());
            facingList.add(entry);
        }

        tag.func_218657_a("emitters", emitterList);
        tag.func_218657_a("portal_emitters", portalEmitterList);
        tag.func_218657_a("facings", facingList);
        return tag;
    }

    @Override
    public void func_230337_a_(BlockState state, CompoundNBT tag) {
        super.func_230337_a_(state, tag);

        emitters.clear();
        portalEmitters.clear();
        facings.clear();

        ListNBT emitterList = tag.func_150295_c("emitters", Constants.NBT.TAG_COMPOUND);
        ListNBT portalEmitterList = tag.func_150295_c("portal_emitters", Constants.NBT.TAG_COMPOUND);
        ListNBT facingList = tag.func_150295_c("facings", Constants.NBT.TAG_COMPOUND);
        // Only as many beams as both the emitter and the facing lists cover are loaded, keeping
        // the lists aligned: 3 emitters with 2 facings restores 2 beams.
        int count = Math.min(emitterList.size(), facingList.size());
        for (int i = 0; i < count; i++) {
            CompoundNBT posTag = emitterList.func_150305_b(i);
            emitters.add(new BlockPos(posTag.func_74762_e("x"), posTag.func_74762_e("y"), posTag.func_74762_e("z")));
            // A missing portal emitter entry falls back to the emitter position itself.
            CompoundNBT portalPosTag = i < portalEmitterList.size()
                    ? portalEmitterList.func_150305_b(i)
                    : posTag;
            portalEmitters.add(new BlockPos(portalPosTag.func_74762_e("x"), portalPosTag.func_74762_e("y"),
                    portalPosTag.func_74762_e("z")));
            Direction direction = Direction.func_176739_a(facingList.func_150305_b(i).func_74779_i("name"));
            // An unknown direction name loads as NORTH.
            facings.add(direction == null ? Direction.NORTH : direction);
        }
    }
}
