// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.dispenser.IBlockSource;
import net.minecraft.dispenser.IDispenseItemBehavior;
import net.minecraft.dispenser.IPosition;
import net.minecraft.item.Item;
import net.minecraft.state.BooleanProperty;
import net.minecraft.state.DirectionProperty;
import net.minecraft.state.StateContainer;
import net.minecraft.state.properties.BlockStateProperties;
import net.minecraft.util.Direction;
import net.minecraft.util.IItemProvider;

public class DispenserBlock extends Block {
    public static final DirectionProperty field_176441_a = BlockStateProperties.field_208155_H;
    public static final BooleanProperty field_176440_b = BooleanProperty.func_177716_a("triggered");
    private static final Map<Item, IDispenseItemBehavior> field_149943_a = new HashMap<>();

    public DispenserBlock(AbstractBlock.Properties properties) {
        super(properties);
        this.func_180632_j(this.field_176227_L.func_177621_b().func_206870_a(field_176441_a, Direction.NORTH).func_206870_a(field_176440_b, false));
    }

    public static void func_199774_a(IItemProvider item, IDispenseItemBehavior behavior) {
        field_149943_a.put(item.func_199767_j(), behavior);
    }

    public static IDispenseItemBehavior getBehavior(Item item) {
        // Items with no registered behaviour give null here; Minecraft's map falls back to a
        // default behaviour that drops the item.
        return field_149943_a.get(item);
    }

    @Override
    protected void func_206840_a(StateContainer.Builder<Block, BlockState> builder) {
        builder.func_206894_a(field_176441_a, field_176440_b);
    }

    public static IPosition func_149939_a(IBlockSource source) {
        Direction d = source.func_189992_e().func_177229_b(field_176441_a);
        final double x = source.func_82615_a() + 0.7D * d.func_82601_c();
        final double y = source.func_82617_b() + 0.7D * d.func_96559_d();
        final double z = source.func_82616_c() + 0.7D * d.func_82599_e();
        return new IPosition() {
            @Override
            public double func_82615_a() { return x; }
            @Override
            public double func_82617_b() { return y; }
            @Override
            public double func_82616_c() { return z; }
        };
    }
}
