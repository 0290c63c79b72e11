/*
 * Handles the client-server exchange for marking out boundary fields and passages on clipbrush
 * zone blocks, plus two smaller requests: removing a zone's last passage and toggling hammer
 * collision bypass. A selection is a round trip. The client asks to start, and the server checks
 * the tool, reach and boundary, records the selection per player UUID in four maps, and echoes a
 * start packet back to that client. The client's end packet is applied only if it matches the
 * server's record, and the record is dropped afterwards. Trigger quarter fields are looked up
 * through a separate per-player trigger map rather than these maps.
 */
package net.ralvazo.network;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.ralvazo.client.clipbrush.ClipbrushZoneClientPacketHandler;
import net.ralvazo.common.sorted.clipbrush.ClipbrushPassage;
import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneManager;
import net.ralvazo.common.sorted.clipbrush.ClipbrushZoneTileEntity;
import net.ralvazo.common.sorted.trigger.TriggerQuarterFieldAccess;
import net.ralvazo.init.ItemInit;
import net.minecraft.block.BlockState;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.Direction;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.BlockPos;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.network.NetworkEvent;
import net.minecraftforge.fml.network.NetworkRegistry;
import net.minecraftforge.fml.network.PacketDistributor;
import net.minecraftforge.fml.network.simple.SimpleChannel;
import net.bridazo.common.items.WrenchItem;
import net.bridazo.common.sorted.trigger.TriggerSelectionServer;
import net.bridazo.common.sorted.trigger.TriggerTileEntity;

public final class ClipbrushNetwork {
	/**
	 * Both acceptance predicates compare against this same string, so a peer whose channel reports
	 * any other version is refused on either side.
	 */
	private static final String PROTOCOL = "5";
	/**
	 * Running message counter starting at 0. Each registerMessage call in register takes the next
	 * value as its discriminator.
	 */
	private static int id;
	public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
		new ResourceLocation("glacier", "clipbrush_zone"), () -> PROTOCOL,
		version -> PROTOCOL.equals(version), version -> PROTOCOL.equals(version)
	);
	/**
	 * Per-player selection record, keyed by UUID, holding the zone position being selected. An
	 * entry here is what makes a selection active; the other three maps only qualify it, and
	 * clearSelection removes all four together.
	 */
	private static final Map<UUID, BlockPos> ACTIVE_SELECTIONS = new ConcurrentHashMap<>();
	/**
	 * Boundary index of the active selection. Readers treat a missing entry as invalid:
	 * getOrDefault turns it into -1, which fails every lower-bound check.
	 */
	private static final Map<UUID, Integer> ACTIVE_BOUNDARIES = new ConcurrentHashMap<>();
	/**
	 * Present only for passage selections. startSelection removes it, so its absence marks a plain
	 * boundary-field selection, and resolveActiveSelection refuses to finish a selection while it
	 * is set.
	 */
	private static final Map<UUID, ClipbrushPassage.Type> ACTIVE_PASSAGE_TYPES = new ConcurrentHashMap<>();
	/**
	 * Slot index of the passage being selected; it is only read alongside an ACTIVE_PASSAGE_TYPES
	 * entry.
	 */
	private static final Map<UUID, Integer> ACTIVE_PASSAGE_INDICES = new ConcurrentHashMap<>();

	private ClipbrushNetwork() {
	}

	/**
	 * Registration order fixes each discriminator: StartSelectionRequestPacket gets 0,
	 * StartSelectionPacket 1, and so on up to SetHammerCollisionBypassPacket at 9. Inserting a
	 * packet in the middle shifts every later id, so both sides must run this same list in this
	 * order.
	 */
	public static void register() {
		CHANNEL.registerMessage(id++, StartSelectionRequestPacket.class, StartSelectionRequestPacket::encode, StartSelectionRequestPacket::decode, StartSelectionRequestPacket::handle);
		CHANNEL.registerMessage(id++, StartSelectionPacket.class, StartSelectionPacket::encode, StartSelectionPacket::decode, StartSelectionPacket::handle);
		CHANNEL.registerMessage(id++, EndSelectionPacket.class, EndSelectionPacket::encode, EndSelectionPacket::decode, EndSelectionPacket::handle);
		CHANNEL.registerMessage(id++, AbortSelectionPacket.class, AbortSelectionPacket::encode, AbortSelectionPacket::decode, AbortSelectionPacket::handle);
		CHANNEL.registerMessage(id++, EndTriggerSelectionPacket.class, EndTriggerSelectionPacket::encode, EndTriggerSelectionPacket::decode, EndTriggerSelectionPacket::handle);
		CHANNEL.registerMessage(id++, StartPassageSelectionRequestPacket.class, StartPassageSelectionRequestPacket::encode, StartPassageSelectionRequestPacket::decode, StartPassageSelectionRequestPacket::handle);
		CHANNEL.registerMessage(id++, StartPassageSelectionPacket.class, StartPassageSelectionPacket::encode, StartPassageSelectionPacket::decode, StartPassageSelectionPacket::handle);
		CHANNEL.registerMessage(id++, EndPassageSelectionPacket.class, EndPassageSelectionPacket::encode, EndPassageSelectionPacket::decode, EndPassageSelectionPacket::handle);
		CHANNEL.registerMessage(id++, RemoveLastPassagePacket.class, RemoveLastPassagePacket::encode, RemoveLastPassagePacket::decode, RemoveLastPassagePacket::handle);
		CHANNEL.registerMessage(id++, SetHammerCollisionBypassPacket.class, SetHammerCollisionBypassPacket::encode, SetHammerCollisionBypassPacket::decode, SetHammerCollisionBypassPacket::handle);
	}

	/**
	 * Checks the recorded selection against the live world and prunes it when stale. The zone
	 * block must still be a ClipbrushZoneTileEntity that func_145837_r does not flag, and the
	 * boundary must still be in range. For a passage selection, the index must also still fit the
	 * current passage count. Any failure clears all four entries, so calling this can end a
	 * selection as a side effect.
	 */
	public static boolean isSelecting(ServerPlayerEntity player) {
		if (player == null) return false;
		UUID id = player.func_110124_au();
		BlockPos active = ACTIVE_SELECTIONS.get(id);
		if (active == null) return false;

		// A null world yields no tile, which falls into the clearing branch below.
		TileEntity tile = player.field_70170_p == null ? null : player.field_70170_p.func_175625_s(active);
		if (!(tile instanceof ClipbrushZoneTileEntity) || tile.func_145837_r()) {
			clearSelection(id);
			return false;
		}

		int boundary = ACTIVE_BOUNDARIES.getOrDefault(id, -1);
		if (boundary < 0 || boundary >= ((ClipbrushZoneTileEntity) tile).getBoundaryCount()) {
			clearSelection(id);
			return false;
		}

		ClipbrushPassage.Type type = ACTIVE_PASSAGE_TYPES.get(id);
		if (type != null) {
			int index = ACTIVE_PASSAGE_INDICES.getOrDefault(id, -1);
			int count = ((ClipbrushZoneTileEntity) tile).getPassageCount(boundary, type);
			// Example: with 3 passages stored, indices 0 to 3 pass, 3 being one past the last. If
			// passages were removed since the start and the count fell to 2, index 3 now fails and
			// the selection is cleared. Index 8 or more fails whatever the count.
			if (index < 0 || index > count || index >= 8) {
				clearSelection(id);
				return false;
			}
		}
		return true;
	}

	/**
	 * Selects boundary 0.
	 */
	public static boolean startSelection(ServerPlayerEntity player, ClipbrushZoneTileEntity zone) {
		return startSelection(player, zone, 0);
	}

	/**
	 * Rejects without touching any state when the player may not configure the zone or the
	 * boundary is out of range. On success it overwrites any earlier selection for the player,
	 * drops the passage entries so this becomes a field selection, and tells that player's client
	 * which zone and boundary to start on.
	 */
	public static boolean startSelection(ServerPlayerEntity player, ClipbrushZoneTileEntity zone, int boundary) {
		if (!mayConfigure(player, zone) || boundary < 0 || boundary >= zone.getBoundaryCount()) return false;
		UUID id = player.func_110124_au();
		ACTIVE_SELECTIONS.put(id, zone.func_174877_v());
		ACTIVE_BOUNDARIES.put(id, boundary);
		ACTIVE_PASSAGE_TYPES.remove(id);
		ACTIVE_PASSAGE_INDICES.remove(id);
		CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new StartSelectionPacket(zone.func_174877_v(), boundary));
		return true;
	}

	/**
	 * True for the hammer in either of the two held stacks checked here, or when
	 * WrenchItem.holdingWrench accepts the player. It gates zone lookup, configuration and field
	 * selection.
	 */
	private static boolean holdingBoundaryTool(ServerPlayerEntity player) {
		return player != null
				&& (player.func_184614_ca().func_77973_b() == ItemInit.HAMMER.get()
						|| player.func_184592_cb().func_77973_b() == ItemInit.HAMMER.get()
						|| WrenchItem.holdingWrench(player));
	}

	/**
	 * Stricter than holdingBoundaryTool because the wrench does not count, so passage editing and
	 * collision bypass need the hammer itself.
	 */
	private static boolean holdingHammer(ServerPlayerEntity player) {
		return player != null
				&& (player.func_184614_ca().func_77973_b() == ItemInit.HAMMER.get()
						|| player.func_184592_cb().func_77973_b() == ItemInit.HAMMER.get());
	}

	/**
	 * Removes every per-player entry at once, so no partial record, such as a passage type without
	 * a position, can linger.
	 */
	private static void clearSelection(UUID id) {
		if (id == null) return;
		ACTIVE_SELECTIONS.remove(id);
		ACTIVE_BOUNDARIES.remove(id);
		ACTIVE_PASSAGE_TYPES.remove(id);
		ACTIVE_PASSAGE_INDICES.remove(id);
	}

	/**
	 * Applies the same checks as startSelection, and additionally needs the hammer, a non-null
	 * type and an existing field on the boundary (hasField). Like startSelection, it replaces any
	 * earlier record and echoes the choice only to this player's client.
	 */
	public static boolean startPassageSelection(ServerPlayerEntity player, ClipbrushZoneTileEntity zone,
			int boundary, ClipbrushPassage.Type type, int index) {
		if (player == null || zone == null || type == null || !holdingHammer(player)
				|| !mayConfigure(player, zone) || boundary < 0 || boundary >= zone.getBoundaryCount()
				|| !zone.hasField(boundary)) {
			return false;
		}
		int count = zone.getPassageCount(boundary, type);
		// Example: a count of 5 accepts indices 0 to 5, while a count of 8 accepts only 0 to 7
		// because of the limit of 8.
		if (index < 0 || index > count || index >= 8) return false;
		UUID id = player.func_110124_au();
		ACTIVE_SELECTIONS.put(id, zone.func_174877_v());
		ACTIVE_BOUNDARIES.put(id, boundary);
		ACTIVE_PASSAGE_TYPES.put(id, type);
		ACTIVE_PASSAGE_INDICES.put(id, index);
		CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
				new StartPassageSelectionPacket(zone.func_174877_v(), boundary, type, index));
		return true;
	}

	/**
	 * Requires three things. The zone must sit in the very world object the player is in (a
	 * reference comparison), and a boundary tool must be in hand. The value func_70092_e returns
	 * for the block's centre, each coordinate plus 0.5, must also be at most 144.0.
	 */
	private static boolean mayConfigure(ServerPlayerEntity player, ClipbrushZoneTileEntity zone) {
		if (player == null || zone == null || zone.func_145831_w() != player.field_70170_p
				|| !holdingBoundaryTool(player)) return false;
		BlockPos pos = zone.func_174877_v();
		return player.func_70092_e(pos.func_177958_n() + 0.5,
				pos.func_177956_o() + 0.5,
				pos.func_177952_p() + 0.5) <= 144.0;
	}

	/**
	 * Turns a client-sent position into a zone for the request handlers. It needs a boundary tool
	 * and passes the same 144.0 test against the block centre, which runs before the world lookup.
	 * It returns null, not an exception, when the block there is not a zone, and it always looks
	 * in the player's own world.
	 */
	private static ClipbrushZoneTileEntity resolve(ServerPlayerEntity player, BlockPos pos) {
		if (player == null || pos == null || !holdingBoundaryTool(player)) return null;
		if (player.func_70092_e(pos.func_177958_n() + 0.5, pos.func_177956_o() + 0.5,
				pos.func_177952_p() + 0.5) > 144.0) return null;
		TileEntity tile = player.field_70170_p.func_175625_s(pos);
		return tile instanceof ClipbrushZoneTileEntity ? (ClipbrushZoneTileEntity) tile : null;
	}

	/**
	 * Matches a client's end-of-field packet to the recorded selection: same position, same
	 * boundary, and no passage type recorded, so a passage selection cannot be closed as a field.
	 * The boundary is then checked again against the live zone's current count.
	 */
	private static ClipbrushZoneTileEntity resolveActiveSelection(ServerPlayerEntity player, BlockPos pos,
			int boundary) {
		if (player == null || pos == null || !holdingBoundaryTool(player)) return null;
		UUID id = player.func_110124_au();
		BlockPos active = ACTIVE_SELECTIONS.get(id);
		Integer activeBoundary = ACTIVE_BOUNDARIES.get(id);
		if (active == null || !active.equals(pos) || activeBoundary == null
				|| activeBoundary != boundary || ACTIVE_PASSAGE_TYPES.containsKey(id)) return null;
		TileEntity tile = player.field_70170_p.func_175625_s(pos);
		if (!(tile instanceof ClipbrushZoneTileEntity)) return null;
		ClipbrushZoneTileEntity zone = (ClipbrushZoneTileEntity) tile;
		return boundary >= 0 && boundary < zone.getBoundaryCount() ? zone : null;
	}

	/**
	 * Per-axis bound for field corners; it is inclusive, so -252 and 252 both pass.
	 */
	private static boolean validQ(int value) {
		return value >= -252 && value <= 252;
	}

	/**
	 * Example: 100 and -152 differ by 252 and pass, while 100 and -153 differ by 253 and fail.
	 */
	private static boolean validSize(int a, int b) {
		return Math.abs(a - b) <= 252;
	}

	/**
	 * All six corner values must be in range and each axis span at most 252. Start and end may
	 * come in either order because the span uses the absolute difference. Example: x from -200 to
	 * 100 fails with a span of 300, even though both values are in range.
	 */
	private static boolean validField(int sx, int sy, int sz, int ex, int ey, int ez) {
		return validQ(sx) && validQ(sy) && validQ(sz)
				&& validQ(ex) && validQ(ey) && validQ(ez)
				&& validSize(sx, ex) && validSize(sy, ey) && validSize(sz, ez);
	}

	/**
	 * Wider bound than validQ: -1024 to 1024 inclusive.
	 */
	private static boolean validPassageCoordinate(int value) {
		return value >= -1024 && value <= 1024;
	}

	private static boolean validPassageSize(int a, int b) {
		return Math.abs(a - b) <= 1024;
	}

	/**
	 * Same shape as validField with the 1024 limits; corners may also come in either order.
	 */
	private static boolean validPassage(int sx, int sy, int sz, int ex, int ey, int ez) {
		return validPassageCoordinate(sx) && validPassageCoordinate(sy) && validPassageCoordinate(sz)
				&& validPassageCoordinate(ex) && validPassageCoordinate(ey) && validPassageCoordinate(ez)
				&& validPassageSize(sx, ex) && validPassageSize(sy, ey) && validPassageSize(sz, ez);
	}

	/**
	 * Matches an end-of-passage packet against every recorded part: position, boundary, type and
	 * index. With no record the position check fails, because pos.equals(null) is false. The zone
	 * must still have a field on that boundary, as startPassageSelection required.
	 */
	private static ClipbrushZoneTileEntity resolvePassageSelection(ServerPlayerEntity player, BlockPos pos,
			int boundary, ClipbrushPassage.Type type, int index) {
		if (player == null || pos == null || type == null || !holdingHammer(player)) return null;
		UUID id = player.func_110124_au();
		if (!pos.equals(ACTIVE_SELECTIONS.get(id))
				|| ACTIVE_BOUNDARIES.getOrDefault(id, -1) != boundary
				|| ACTIVE_PASSAGE_TYPES.get(id) != type
				|| ACTIVE_PASSAGE_INDICES.getOrDefault(id, -1) != index) return null;
		TileEntity tile = player.field_70170_p.func_175625_s(pos);
		if (!(tile instanceof ClipbrushZoneTileEntity)) return null;
		ClipbrushZoneTileEntity zone = (ClipbrushZoneTileEntity) tile;
		return boundary >= 0 && boundary < zone.getBoundaryCount() && zone.hasField(boundary) ? zone : null;
	}

	/**
	 * Client-to-server request to begin a field selection. The server answers with
	 * StartSelectionPacket only if resolve and startSelection both accept it, and sends nothing on
	 * refusal.
	 */
	public static final class StartSelectionRequestPacket {
		private final BlockPos pos;
		private final int boundary;

		public StartSelectionRequestPacket(BlockPos pos, int boundary) {
			this.pos = pos;
			this.boundary = boundary;
		}

		/**
		 * Defaults to boundary 0, matching the two-argument startSelection.
		 */
		public StartSelectionRequestPacket(BlockPos pos) {
			this(pos, 0);
		}

		/**
		 * The write order here, position then boundary, must match the read order in decode
		 * exactly.
		 */
		private static void encode(StartSelectionRequestPacket packet, PacketBuffer buf) {
			buf.func_179255_a(packet.pos);
			buf.func_150787_b(packet.boundary);
		}

		private static StartSelectionRequestPacket decode(PacketBuffer buf) {
			return new StartSelectionRequestPacket(buf.func_179259_c(), buf.func_150792_a());
		}

		/**
		 * enqueueWork moves the lookup and map changes onto the main server thread instead of the
		 * network thread. The packet is marked handled straight away, whatever the outcome.
		 */
		private static void handle(StartSelectionRequestPacket packet, Supplier<NetworkEvent.Context> sup) {
			NetworkEvent.Context context = sup.get();
			context.enqueueWork(() -> {
				ServerPlayerEntity player = context.getSender();
				ClipbrushZoneTileEntity zone = ClipbrushNetwork.resolve(player, packet.pos);
				if (zone != null) ClipbrushNetwork.startSelection(player, zone, packet.boundary);
			});
			context.setPacketHandled(true);
		}
	}

	/**
	 * Server-to-client confirmation of a field selection, carrying the zone position and boundary
	 * for the client handler.
	 */
	public static final class StartSelectionPacket {
		private final BlockPos pos;
		private final int boundary;

		public StartSelectionPacket(BlockPos pos, int boundary) {
			this.pos = pos;
			this.boundary = boundary;
		}

		private static void encode(StartSelectionPacket packet, PacketBuffer buf) {
			buf.func_179255_a(packet.pos);
			buf.func_150787_b(packet.boundary);
		}

		private static StartSelectionPacket decode(PacketBuffer buf) {
			return new StartSelectionPacket(buf.func_179259_c(), buf.func_150792_a());
		}

		/**
		 * unsafeRunWhenOn with Dist.CLIENT runs the handler only on a physical client. The nested
		 * supplier keeps ClipbrushZoneClientPacketHandler from being touched on any other side.
		 */
		private static void handle(StartSelectionPacket packet, Supplier<NetworkEvent.Context> sup) {
			NetworkEvent.Context context = sup.get();
			context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
					() -> () -> ClipbrushZoneClientPacketHandler.startSelection(packet.pos, packet.boundary)));
			context.setPacketHandled(true);
		}
	}

	/**
	 * Client's finished field selection: the zone, the boundary, and two corner points sent as
	 * plain ints.
	 */
	public static final class EndSelectionPacket {
		private final BlockPos pos;
		private final int boundary;
		private final int sx;
		private final int sy;
		private final int sz;
		private final int ex;
		private final int ey;
		private final int ez;

		public EndSelectionPacket(BlockPos pos, int boundary, int sx, int sy, int sz, int ex, int ey, int ez) {
			this.pos = pos;
			this.boundary = boundary;
			this.sx = sx;
			this.sy = sy;
			this.sz = sz;
			this.ex = ex;
			this.ey = ey;
			this.ez = ez;
		}

		private static void encode(EndSelectionPacket packet, PacketBuffer buf) {
			buf.func_179255_a(packet.pos);
			buf.func_150787_b(packet.boundary);
			buf.writeInt(packet.sx);
			buf.writeInt(packet.sy);
			buf.writeInt(packet.sz);
			buf.writeInt(packet.ex);
			buf.writeInt(packet.ey);
			buf.writeInt(packet.ez);
		}

		private static EndSelectionPacket decode(PacketBuffer buf) {
			return new EndSelectionPacket(buf.func_179259_c(), buf.func_150792_a(), buf.readInt(), buf.readInt(),
					buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt());
		}

		/**
		 * Applies the corners only when the selection matches the record and validField accepts
		 * them; the boundary's passages are cleared first, then the field is set. The record is
		 * cleared afterwards either way, so a mismatched or out-of-range end packet ends the
		 * selection without changing the zone.
		 */
		private static void handle(EndSelectionPacket packet, Supplier<NetworkEvent.Context> sup) {
			NetworkEvent.Context context = sup.get();
			context.enqueueWork(() -> {
				ServerPlayerEntity player = context.getSender();
				// Without a sender there is no UUID to clear, so the work stops here.
				if (player == null) return;
				UUID id = player.func_110124_au();
				ClipbrushZoneTileEntity zone = ClipbrushNetwork.resolveActiveSelection(player, packet.pos, packet.boundary);
				if (zone != null && ClipbrushNetwork.validField(packet.sx, packet.sy, packet.sz,
						packet.ex, packet.ey, packet.ez)) {
					zone.clearPassages(packet.boundary);
					zone.setQuarterField(packet.boundary, packet.sx, packet.sy, packet.sz,
							packet.ex, packet.ey, packet.ez);
				}
				ClipbrushNetwork.clearSelection(id);
			});
			context.setPacketHandled(true);
		}
	}

	/**
	 * Client request to select one passage slot of a given type on a boundary. The server echoes
	 * StartPassageSelectionPacket when it accepts.
	 */
	public static final class StartPassageSelectionRequestPacket {
		private final BlockPos pos;
		private final int boundary;
		private final int index;
		private final ClipbrushPassage.Type type;

		public StartPassageSelectionRequestPacket(BlockPos pos, int boundary,
				ClipbrushPassage.Type type, int index) {
			this.pos = pos;
			this.boundary = boundary;
			this.type = type;
			this.index = index;
		}

		/**
		 * The type travels as one boolean, true for EXIT, and decode maps false to ENTRANCE, so
		 * any type other than EXIT arrives as ENTRANCE.
		 */
		private static void encode(StartPassageSelectionRequestPacket packet, PacketBuffer buf) {
			buf.func_179255_a(packet.pos);
			buf.func_150787_b(packet.boundary);
			buf.writeBoolean(packet.type == ClipbrushPassage.Type.EXIT);
			buf.func_150787_b(packet.index);
		}

		private static StartPassageSelectionRequestPacket decode(PacketBuffer buf) {
			return new StartPassageSelectionRequestPacket(buf.func_179259_c(), buf.func_150792_a(),
					buf.readBoolean() ? ClipbrushPassage.Type.EXIT : ClipbrushPassage.Type.ENTRANCE,
					buf.func_150792_a());
		}

		/**
		 * Checks run in two layers. resolve applies reach and the boundary tool, then
		 * startPassageSelection adds the hammer, field and index rules. A refusal sends nothing
		 * back.
		 */
		private static void handle(StartPassageSelectionRequestPacket packet,
				Supplier<NetworkEvent.Context> sup) {
			NetworkEvent.Context context = sup.get();
			context.enqueueWork(() -> {
				ServerPlayerEntity player = context.getSender();
				ClipbrushZoneTileEntity zone = ClipbrushNetwork.resolve(player, packet.pos);
				if (zone != null) {
					ClipbrushNetwork.startPassageSelection(player, zone, packet.boundary,
							packet.type, packet.index);
				}
			});
			context.setPacketHandled(true);
		}
	}

	/**
	 * Server-to-client confirmation of a passage selection, using the same wire layout as the
	 * request.
	 */
	public static final class StartPassageSelectionPacket {
		private final BlockPos pos;
		private final int boundary;
		private final int index;
		private final ClipbrushPassage.Type type;

		public StartPassageSelectionPacket(BlockPos pos, int boundary, ClipbrushPassage.Type type,
				int index) {
			this.pos = pos;
			this.boundary = boundary;
			this.type = type;
			this.index = index;
		}

		private static void encode(StartPassageSelectionPacket packet, PacketBuffer buf) {
			buf.func_179255_a(packet.pos);
			buf.func_150787_b(packet.boundary);
			buf.writeBoolean(packet.type == ClipbrushPassage.Type.EXIT);
			buf.func_150787_b(packet.index);
		}

		private static StartPassageSelectionPacket decode(PacketBuffer buf) {
			return new StartPassageSelectionPacket(buf.func_179259_c(), buf.func_150792_a(),
					buf.readBoolean() ? ClipbrushPassage.Type.EXIT : ClipbrushPassage.Type.ENTRANCE,
					buf.func_150792_a());
		}

		/**
		 * Uses the same client-only dispatch as StartSelectionPacket.
		 */
		private static void handle(StartPassageSelectionPacket packet,
				Supplier<NetworkEvent.Context> sup) {
			NetworkEvent.Context context = sup.get();
			context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
					() -> () -> ClipbrushZoneClientPacketHandler.startPassageSelection(
							packet.pos, packet.boundary, packet.type, packet.index)));
			context.setPacketHandled(true);
		}
	}

	/**
	 * Client's finished passage: the target slot plus the passage's face and corners.
	 */
	public static final class EndPassageSelectionPacket {
		private final BlockPos pos;
		private final int boundary;
		private final int index;
		private final int sx;
		private final int sy;
		private final int sz;
		private final int ex;
		private final int ey;
		private final int ez;
		private final ClipbrushPassage.Type type;
		private final Direction face;

		public EndPassageSelectionPacket(BlockPos pos, int boundary, ClipbrushPassage.Type type,
				int index, Direction face, int sx, int sy, int sz, int ex, int ey, int ez) {
			this.pos = pos;
			this.boundary = boundary;
			this.type = type;
			this.index = index;
			this.face = face;
			this.sx = sx;
			this.sy = sy;
			this.sz = sz;
			this.ex = ex;
			this.ey = ey;
			this.ez = ez;
		}

		/**
		 * The write order is position, boundary, EXIT flag, index, face, then six corner ints, and
		 * decode reads them back in exactly this sequence.
		 */
		private static void encode(EndPassageSelectionPacket packet, PacketBuffer buf) {
			buf.func_179255_a(packet.pos);
			buf.func_150787_b(packet.boundary);
			buf.writeBoolean(packet.type == ClipbrushPassage.Type.EXIT);
			buf.func_150787_b(packet.index);
			// The face goes out as its func_176745_a value and comes back through
			// Direction.func_82600_a.
			buf.func_150787_b(packet.face.func_176745_a());
			buf.writeInt(packet.sx);
			buf.writeInt(packet.sy);
			buf.writeInt(packet.sz);
			buf.writeInt(packet.ex);
			buf.writeInt(packet.ey);
			buf.writeInt(packet.ez);
		}

		private static EndPassageSelectionPacket decode(PacketBuffer buf) {
			return new EndPassageSelectionPacket(buf.func_179259_c(), buf.func_150792_a(),
					buf.readBoolean() ? ClipbrushPassage.Type.EXIT : ClipbrushPassage.Type.ENTRANCE,
					buf.func_150792_a(), Direction.func_82600_a(buf.func_150792_a()),
					buf.readInt(), buf.readInt(), buf.readInt(),
					buf.readInt(), buf.readInt(), buf.readInt());
		}

		/**
		 * Builds a ClipbrushPassage and stores it in the slot only if every recorded part still
		 * matches and validPassage accepts the corners. As with field ends, the record is cleared
		 * in all cases.
		 */
		private static void handle(EndPassageSelectionPacket packet, Supplier<NetworkEvent.Context> sup) {
			NetworkEvent.Context context = sup.get();
			context.enqueueWork(() -> {
				ServerPlayerEntity player = context.getSender();
				if (player == null) return;
				UUID id = player.func_110124_au();
				ClipbrushZoneTileEntity zone = ClipbrushNetwork.resolvePassageSelection(player, packet.pos,
						packet.boundary, packet.type, packet.index);
				if (zone != null && ClipbrushNetwork.validPassage(packet.sx, packet.sy, packet.sz,
						packet.ex, packet.ey, packet.ez)) {
					ClipbrushPassage passage = new ClipbrushPassage(packet.type, packet.face,
							packet.sx, packet.sy, packet.sz, packet.ex, packet.ey, packet.ez);
					zone.setPassage(packet.boundary, packet.type, packet.index, passage);
				}
				ClipbrushNetwork.clearSelection(id);
			});
			context.setPacketHandled(true);
		}
	}

	/**
	 * Removes the last passage of one type from a boundary; no active selection is needed.
	 */
	public static final class RemoveLastPassagePacket {
		private final BlockPos pos;
		private final int boundary;
		private final ClipbrushPassage.Type type;

		public RemoveLastPassagePacket(BlockPos pos, int boundary, ClipbrushPassage.Type type) {
			this.pos = pos;
			this.boundary = boundary;
			this.type = type;
		}

		private static void encode(RemoveLastPassagePacket packet, PacketBuffer buf) {
			buf.func_179255_a(packet.pos);
			buf.func_150787_b(packet.boundary);
			buf.writeBoolean(packet.type == ClipbrushPassage.Type.EXIT);
		}

		private static RemoveLastPassagePacket decode(PacketBuffer buf) {
			return new RemoveLastPassagePacket(buf.func_179259_c(), buf.func_150792_a(),
					buf.readBoolean() ? ClipbrushPassage.Type.EXIT : ClipbrushPassage.Type.ENTRANCE);
		}

		/**
		 * resolve already demands reach and a boundary tool, and the hammer is checked here as
		 * well, so a wrench alone is not enough. hasField is not required, unlike passage
		 * selection.
		 */
		private static void handle(RemoveLastPassagePacket packet, Supplier<NetworkEvent.Context> sup) {
			NetworkEvent.Context context = sup.get();
			context.enqueueWork(() -> {
				ServerPlayerEntity player = context.getSender();
				ClipbrushZoneTileEntity zone = ClipbrushNetwork.resolve(player, packet.pos);
				if (zone == null || !ClipbrushNetwork.holdingHammer(player)
						|| packet.boundary < 0 || packet.boundary >= zone.getBoundaryCount()) return;
				zone.removeLastPassage(packet.boundary, packet.type);
			});
			context.setPacketHandled(true);
		}
	}

	/**
	 * Client toggle for the hammer collision bypass in ClipbrushZoneManager, applied to the
	 * sending player.
	 */
	public static final class SetHammerCollisionBypassPacket {
		private final boolean bypass;

		public SetHammerCollisionBypassPacket(boolean bypass) {
			this.bypass = bypass;
		}

		private static void encode(SetHammerCollisionBypassPacket packet, PacketBuffer buf) {
			buf.writeBoolean(packet.bypass);
		}

		private static SetHammerCollisionBypassPacket decode(PacketBuffer buf) {
			return new SetHammerCollisionBypassPacket(buf.readBoolean());
		}

		private static void handle(SetHammerCollisionBypassPacket packet,
				Supplier<NetworkEvent.Context> sup) {
			NetworkEvent.Context context = sup.get();
			context.enqueueWork(() -> {
				ServerPlayerEntity player = context.getSender();
				if (player == null) return;
				// A request to enable takes effect only with the hammer held, while a request to
				// disable always goes through. Example: bypass true without the hammer passes
				// false.
				boolean enabled = packet.bypass && ClipbrushNetwork.holdingHammer(player);
				ClipbrushZoneManager.setHammerCollisionBypass(player, enabled);
			});
			context.setPacketHandled(true);
		}
	}

	/**
	 * Finishes a trigger's quarter field, using TriggerSelectionServer.TRIGGER_PER_PLAYER instead
	 * of the clipbrush selection maps.
	 */
	public static final class EndTriggerSelectionPacket {
		private final BlockPos pos;
		private final int boundary;
		private final int sx;
		private final int sy;
		private final int sz;
		private final int ex;
		private final int ey;
		private final int ez;

		public EndTriggerSelectionPacket(BlockPos pos, int boundary,
				int sx, int sy, int sz, int ex, int ey, int ez) {
			this.pos = pos;
			this.boundary = boundary;
			this.sx = sx;
			this.sy = sy;
			this.sz = sz;
			this.ex = ex;
			this.ey = ey;
			this.ez = ez;
		}

		private static void encode(EndTriggerSelectionPacket packet, PacketBuffer buf) {
			buf.func_179255_a(packet.pos);
			buf.func_150787_b(packet.boundary);
			buf.writeInt(packet.sx);
			buf.writeInt(packet.sy);
			buf.writeInt(packet.sz);
			buf.writeInt(packet.ex);
			buf.writeInt(packet.ey);
			buf.writeInt(packet.ez);
		}

		private static EndTriggerSelectionPacket decode(PacketBuffer buf) {
			return new EndTriggerSelectionPacket(buf.func_179259_c(), buf.func_150792_a(),
					buf.readInt(), buf.readInt(), buf.readInt(),
					buf.readInt(), buf.readInt(), buf.readInt());
		}

		/**
		 * Corners are checked first against the same validField limits. The trigger recorded for
		 * the player must exist, must not be flagged by func_145837_r, must sit at the packet
		 * position and must implement TriggerQuarterFieldAccess. The boundary must also be below
		 * glacier$getBoundaryCount. Any failed check returns without calling endConfiguration, so
		 * the configuration stays open, whereas clipbrush end packets always clear their record.
		 */
		private static void handle(EndTriggerSelectionPacket packet, Supplier<NetworkEvent.Context> sup) {
			NetworkEvent.Context context = sup.get();
			context.enqueueWork(() -> {
				ServerPlayerEntity player = context.getSender();
				if (player == null) return;
				if (!ClipbrushNetwork.validField(packet.sx, packet.sy, packet.sz,
						packet.ex, packet.ey, packet.ez)) return;
				TriggerTileEntity active = TriggerSelectionServer.TRIGGER_PER_PLAYER.get(player);
				if (active == null || active.func_145837_r() || !active.func_174877_v().equals(packet.pos)
						|| !(active instanceof TriggerQuarterFieldAccess)) return;
				TriggerQuarterFieldAccess access = (TriggerQuarterFieldAccess) active;
				if (packet.boundary < 0 || packet.boundary >= access.glacier$getBoundaryCount()) return;
				access.glacier$setQuarterField(packet.boundary, packet.sx, packet.sy, packet.sz,
						packet.ex, packet.ey, packet.ez);
				// After the field is stored, the block's current state is read and passed as both
				// state arguments of func_184138_a with flag 3. Only then is the player's trigger
				// configuration ended.
				BlockState state = player.field_70170_p.func_180495_p(packet.pos);
				player.field_70170_p.func_184138_a(packet.pos, state, state, 3);
				TriggerSelectionServer.endConfiguration(player);
			});
			context.setPacketHandled(true);
		}
	}

	/**
	 * Client request to drop its selection on a zone.
	 */
	public static final class AbortSelectionPacket {
		private final BlockPos pos;

		public AbortSelectionPacket(BlockPos pos) {
			this.pos = pos;
		}

		private static void encode(AbortSelectionPacket packet, PacketBuffer buf) {
			buf.func_179255_a(packet.pos);
		}

		private static AbortSelectionPacket decode(PacketBuffer buf) {
			return new AbortSelectionPacket(buf.func_179259_c());
		}

		/**
		 * Clears only when the recorded position equals the packet's, so an abort naming a
		 * different zone leaves the current selection in place. No tool or reach check applies.
		 */
		private static void handle(AbortSelectionPacket packet, Supplier<NetworkEvent.Context> sup) {
			NetworkEvent.Context context = sup.get();
			context.enqueueWork(() -> {
				ServerPlayerEntity player = context.getSender();
				if (player == null) return;
				UUID id = player.func_110124_au();
				BlockPos active = ACTIVE_SELECTIONS.get(id);
				if (active != null && active.equals(packet.pos)) ClipbrushNetwork.clearSelection(id);
			});
			context.setPacketHandled(true);
		}
	}
}
