package net.ralvazo.util;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.block.BlockState;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.World;
import net.bridazo.common.sorted.antline.indicator.IndicatorActivated;
import net.bridazo.common.sorted.antline.indicator.IndicatorInfo;

/**
 * Local (unlinked) indicator check for a facing pair of field emitters. Only one emitter of a pair
 * owns the tile entity, so the indicators around both emitters are gathered here and judged
 * together, filtered through the FIZZLERS_FIELDS category of the antline output configuration.
 */
public final class LocalIndicatorHelper {

    private LocalIndicatorHelper() {
    }

    /**
     * Collects the indicator positions of the emitter at pos and of its partner at
     * pos.offset(facing, distance), without duplicates and in that order, then asks which of them
     * are active. Callers pass the distance their own distanceToOtherSide found, so the partner is
     * the same emitter block and the tile entity can read its layout.
     */
    public static IndicatorInfo checkLocalEmitterPair(World world, BlockPos pos, BlockState state, Direction facing, int distance,
            IndicatorActivated te) {
        // The LinkedHashSet keeps first-seen order and drops positions that both emitters report,
        // so an indicator shared by both counts once.
        Set<BlockPos> positions = new LinkedHashSet<>(te.getIndicatorPositions(state, world, pos));
        // A distance of 0 makes the partner this emitter itself, and its positions add nothing
        // new.
        BlockPos otherPos = pos.func_177967_a(facing, distance);
        // The partner's layout is read from its own world state through this emitter's tile
        // entity.
        positions.addAll(te.getIndicatorPositions(world.func_180495_p(otherPos), world, otherPos));

        return AntlineIndicatorOutputConfiguration.checkPositions(world, new ArrayList<>(positions),
                AntlineIndicatorOutputConfiguration.Category.FIZZLERS_FIELDS);
    }
}
