/*
 * Models one letter glyph placed on a block face: its id, dye or custom colour, glow and rainbow
 * flags, pixel scale, pixel offset, face and in-plane rotation. Every constructor funnels through
 * one that replaces nulls and clamps numbers. Parts round-trip through a CompoundNBT via save and
 * load, and load rebuilds through that same constructor, so stored values are clamped again. Hit
 * testing turns a per-letter HitInsets table into a half-open pixel rectangle. getHitBounds adds
 * the part's offset to it, while getPlacementAnchor uses the offset-free getLocalHitBounds to pick
 * the pixel a new part is anchored on.
 */
package net.bridazo.common.sorted.lettering;

import net.minecraft.item.DyeColor;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.Direction;

public class LetterPart {
    public String letterId;
    public DyeColor color;
    /**
     * -1 is the default that every constructor chain starts from; only the nine- and ten-argument
     * constructors replace it, and they do so after the base constructor has run.
     */
    public int customColor = -1;
    public boolean glowing;
    /**
     * Kept private, unlike the other fields; it is read and written through isRainbow and
     * setRainbow.
     */
    private boolean rainbow;
    // this is the scale, say 5x5 or 16x16, not location/offset
    public int scale;
    /**
     * Range is -15 to 15 after construction, so a part can hang off either edge of its 16-pixel
     * block by up to 15 pixels.
     */
    public int offsetX;
    public int offsetY;
    /**
     * Null becomes NORTH; parts on different faces never overlap.
     */
    public Direction face;
    /**
     * Null, or any direction on the vertical axis, is replaced by NORTH, so this only ever holds a
     * horizontal direction.
     */
    public Direction rotation;

    /**
     * Rotation defaults to NORTH.
     */
    public LetterPart(String letterId, DyeColor color, boolean glowing, int scale, int offsetX, int offsetY, Direction face) {
        this(letterId, color, glowing, scale, offsetX, offsetY, face, Direction.NORTH);
    }

    /**
     * Base constructor; every other constructor, and load, ends here, so the null defaults and
     * clamps below apply to all parts. Example: scale 40 becomes 16 and offsetX -20 becomes -15.
     */
    public LetterPart(String letterId, DyeColor color, boolean glowing, int scale, int offsetX, int offsetY, Direction face, Direction rotation) {
        this.letterId = letterId == null ? "a" : letterId;
        this.color = color == null ? DyeColor.WHITE : color;
        this.customColor = -1;
        this.glowing = glowing;
        this.rainbow = false;
        this.scale = clamp(scale, 1, 16);
        this.offsetX = clamp(offsetX, -15, 15);
        this.offsetY = clamp(offsetY, -15, 15);
        // both of these can be null
        this.face = face == null ? Direction.NORTH : face;
        this.rotation = horizontal(rotation);
    }

    /**
     * customColor is assigned after the base constructor, which reset it to -1.
     */
    public LetterPart(String letterId, DyeColor color, int customColor, boolean glowing, int scale, int offsetX, int offsetY, Direction face, Direction rotation) {
        this(letterId, color, glowing, scale, offsetX, offsetY, face, rotation);
        this.customColor = customColor;
    }

    /**
     * rainbow is assigned last because the chained constructors set it to false.
     */
    public LetterPart(String letterId, DyeColor color, int customColor, boolean glowing, boolean rainbow, int scale, int offsetX, int offsetY, Direction face, Direction rotation) {
        this(letterId, color, customColor, glowing, scale, offsetX, offsetY, face, rotation);
        this.rainbow = rainbow;
    }

    private static Direction horizontal(Direction direction) {
        // Rejects null and any direction whose axis reports vertical, leaving only the four
        // horizontal ones.
        return direction == null || direction.func_176740_k().func_200128_b() ? Direction.NORTH : direction;
    }

    /**
     * Goes through the full constructor, so the copy is re-clamped; because this part is already
     * in range, the values come out equal.
     */
    public LetterPart copy() {
        return new LetterPart(this.letterId, this.color, this.customColor, this.glowing, this.rainbow, this.scale, this.offsetX, this.offsetY, this.face, this.rotation);
    }

    /**
     * The new offsets are clamped again, so a shift can be cut short: offsetX 14 shifted by 3
     * gives 15, not 17.
     */
    public LetterPart shifted(int dx, int dy) {
        return new LetterPart(this.letterId, this.color, this.customColor, this.glowing, this.rainbow, this.scale,
                this.offsetX + dx, this.offsetY + dy, this.face, this.rotation);
    }

    public boolean isRainbow() {
        return rainbow;
    }

    public void setRainbow(boolean r) {
        rainbow = r;
    }

    /**
     * Face and rotation are stored as enum ordinals and the colour by its name string; customColor
     * and rainbow are always written.
     */
    public CompoundNBT save() {
        CompoundNBT tag = new CompoundNBT();
        tag.func_74778_a("Letter", this.letterId);
        tag.func_74778_a("Color", this.color.func_176762_d());
        tag.func_74768_a("CustomColor", this.customColor);
        tag.func_74757_a("Glowing", this.glowing);
        tag.func_74757_a("Rainbow", this.rainbow);
        tag.func_74768_a("Scale", this.scale);
        tag.func_74768_a("OffsetX", this.offsetX);
        tag.func_74768_a("OffsetY", this.offsetY);
        tag.func_74768_a("Face", this.face.ordinal());
        tag.func_74768_a("Rotation", this.rotation.ordinal());
        return tag;
    }

    public static LetterPart load(CompoundNBT tag) {
        // A missing Letter key falls back to "a", matching the constructor's null default.
        String letter = tag.func_74764_b("Letter") ? tag.func_74779_i("Letter") : "a";
        // An unrecognised or missing colour name falls back to WHITE.
        DyeColor color = DyeColor.func_204271_a(tag.func_74779_i("Color"), DyeColor.WHITE);
        int customColor = tag.func_74764_b("CustomColor") ? tag.func_74762_e("CustomColor") : -1;
        boolean glowing = tag.func_74767_n("Glowing");
        boolean rainbow = tag.func_74767_n("Rainbow");
        // A missing Scale key means full size, 16; missing offsets read as 0.
        int scale = tag.func_74764_b("Scale") ? tag.func_74762_e("Scale") : 16;
        int offsetX = tag.func_74762_e("OffsetX");
        int offsetY = tag.func_74762_e("OffsetY");
        Direction face = Direction.func_82600_a(tag.func_74762_e("Face"));
        // Tags without Rotation load as NORTH; any stored vertical rotation is still forced to
        // NORTH by the constructor.
        Direction rotation = tag.func_74764_b("Rotation") ? Direction.func_82600_a(tag.func_74762_e("Rotation")) : Direction.NORTH;
        return new LetterPart(letter, color, customColor, glowing, rainbow, scale, offsetX, offsetY, face, rotation);
    }

    /**
     * Both parts must be on the same face, and their hit rectangles must share area; rectangles
     * that merely touch at an edge do not overlap, because the comparisons are strict.
     */
    public boolean overlaps(LetterPart other) {
        if (other == null) {
            return false;
        }
        if (this.face != other.face) {
            return false;
        }
        HitBounds a = getHitBounds();
        HitBounds b = other.getHitBounds();
        return a.minX < b.maxX && a.maxX > b.minX && a.minY < b.maxY && a.maxY > b.minY;
    }

    /**
     * Bounds are half-open: a part at offset 0 with full 16 x 16 bounds contains x 0 through 15,
     * not 16.
     */
    public boolean containsPixel(int x, int y) {
        HitBounds bounds = getHitBounds();
        return x >= bounds.minX && x < bounds.maxX && y >= bounds.minY && y < bounds.maxY;
    }

    /**
     * Returns the clickable rectangle in block pixel coordinates, with y growing upward from the
     * bottom inset. Symbol glyphs are always trimmed by their insets; other letters only at scale
     * 16 or 8. At any other scale they get the whole scale-by-scale square.
     */
    public HitBounds getHitBounds() {
        HitInsets insets = HitInsets.forLetter(this.letterId);
        // Example: id "i" with lr(3) at scale 8 gives minX round(1.5) = 2 and maxX round(6.5) = 7,
        // so x spans 2 to 7 before the offset; at scale 5 it would be the full 5 x 5 square.
        if (insets.symbolGrid || this.scale == 16 || this.scale == 8) {
            int minX;
            int maxX;
            int minY;
            int maxY;
            if (this.scale == 16) {
                // 16x uses the inset coordinates directly
                minX = insets.left;
                maxX = 16 - insets.right;
                minY = insets.bottom;
                maxY = 16 - insets.top;
            } else {
                // other scales are scaled down from the 16x coordinates
                minX = scaledCoordinate(insets.left, this.scale);
                maxX = scaledCoordinate(16 - insets.right, this.scale);
                minY = scaledCoordinate(insets.bottom, this.scale);
                maxY = scaledCoordinate(16 - insets.top, this.scale);
            }
            // degenerate
            if (maxX <= minX) {
                // A glyph that rounded away collapses to one pixel at the midpoint of its 16-grid
                // span. Example: full_stop (6,6,12,0) at scale 2 scales x to 1 and 1; center is
                // round(16 * 2 / 32) = 1, clamped to 0..1, giving x from 1 to 2.
                int center = Math.round((insets.left + (16 - insets.right)) * this.scale / 32.0f);
                minX = clamp(center, 0, Math.max(0, this.scale - 1));
                maxX = minX + 1; // just make it 1 pixel wide
            }
            if (maxY <= minY) {
                int center = Math.round((insets.bottom + (16 - insets.top)) * this.scale / 32.0f);
                minY = clamp(center, 0, Math.max(0, this.scale - 1));
                maxY = minY + 1;
            }
            // Offsets are added only here, after all clamping, so the result may extend beyond
            // 0..16.
            return new HitBounds(this.offsetX + minX, this.offsetY + minY, this.offsetX + maxX, this.offsetY + maxY);
        }
        return fullSquareBounds();
    }

    /**
     * Used for letters with zero or no table insets at scales other than 16 and 8.
     */
    private HitBounds fullSquareBounds() {
        return new HitBounds(this.offsetX, this.offsetY, this.offsetX + this.scale, this.offsetY + this.scale);
    }

    // outputs LOCAL block coordinates
    // add the offset afterwards
    public static int[] getPlacementAnchor(String letterId, int scale) {
        // Scale is clamped to 1..16 before use, matching the constructor's range; the result
        // excludes the offset.
        scale = clamp(scale, 1, 16);

        HitInsets insets = HitInsets.forLetter(letterId);
        if (!insets.symbolGrid) {
            // Non-symbol letters anchor on the square's middle pixel; scale 5 gives {2, 2}.
            return new int[]{ scale / 2, scale / 2 };
        }

        HitBounds local = getLocalHitBounds(letterId, scale);

        // Picks the lower middle pixel of the half-open span. Example: full_stop at scale 16 has x
        // 6 to 10 and y 0 to 4, giving anchor {7, 1}.
        int anchorX = clamp((local.minX + local.maxX - 1) / 2, 0, Math.max(0, scale - 1));
        int anchorY = clamp((local.minY + local.maxY - 1) / 2, 0, Math.max(0, scale - 1));

        return new int[] { anchorX, anchorY };
    }

    /**
     * Repeats the inset math of getHitBounds without the offset or the scale-16-or-8 gate. The two
     * must change together, or anchors drift away from the hit area.
     */
    private static HitBounds getLocalHitBounds(String letterId, int scale) {
        scale = clamp(scale, 1, 16);
        HitInsets insets = HitInsets.forLetter(letterId);

        int minX;
        int maxX;
        int minY;
        int maxY;

        if (scale == 16) {
            minX = insets.left;
            maxX = 16 - insets.right;
            minY = insets.bottom;
            maxY = 16 - insets.top;
        } else {
            minX = scaledCoordinate(insets.left, scale);
            maxX = scaledCoordinate(16 - insets.right, scale);
            minY = scaledCoordinate(insets.bottom, scale);
            maxY = scaledCoordinate(16 - insets.top, scale);
        }

        if (maxX <= minX) {
            int center = Math.round((insets.left + (16 - insets.right)) * scale / 32.0f);
            minX = clamp(center, 0, Math.max(0, scale - 1));
            maxX = minX + 1;
        }
        if (maxY <= minY) {
            int center = Math.round((insets.bottom + (16 - insets.top)) * scale / 32.0f);
            minY = clamp(center, 0, Math.max(0, scale - 1));
            maxY = minY + 1;
        }

        return new HitBounds(minX, minY, maxX, maxY);
    }

    private static int scaledCoordinate(int base16, int scale) {
        // Maps a 0..16 coordinate onto 0..scale, rounding halves up: 13 at scale 8 is 6.5, which
        // rounds to 7.
        return clamp(Math.round(base16 * scale / 16.0f), 0, scale);
    }

    /**
     * Half-open pixel rectangle: min is inclusive, max is exclusive.
     */
    public static final class HitBounds {
        public final int minX;
        public final int minY;
        public final int maxX;
        public final int maxY;

        private HitBounds(int minX, int minY, int maxX, int maxY) {
            this.minX = minX;
            this.minY = minY;
            // Guarantees at least one pixel of width and height, even when a caller passes max <=
            // min.
            this.maxX = Math.max(minX + 1, maxX);
            this.maxY = Math.max(minY + 1, maxY);
        }
    }

    /**
     * Pixel margins trimmed from each side of the 16 x 16 glyph; bottom sets minY and top lowers
     * maxY.
     */
    private static final class HitInsets {
        final int left;
        final int right;
        final int top;
        final int bottom;
        /**
         * When true, the insets are applied at every scale, not only at 16 and 8.
         */
        final boolean symbolGrid;

        HitInsets(int left, int right, int top, int bottom) {
            this(left, right, top, bottom, false);
        }

        HitInsets(int left, int right, int top, int bottom, boolean symbolGrid) {
            this.left = left;
            this.right = right;
            this.top = top;
            this.bottom = bottom;
            this.symbolGrid = symbolGrid;
        }

        /**
         * Null and unlisted ids get NONE, which yields the full square at any scale.
         */
        static HitInsets forLetter(String letterId) {
            if (letterId == null) {
                return NONE;
            }
            switch (letterId) {
                // uppercase
                case "b": return lr(2);
                case "c": return lr(1);
                case "d": return lr(2);
                case "e": return lr(2);
                case "f": return lr(2);
                case "g": return lr(1);
                case "h": return lr(2);
                case "i": return lr(3);
                case "j": return lr(3);
                case "k": return lr(3);
                case "l": return lr(3);
                case "m": return lr(1);
                case "n": return lr(1);
                case "p": return lr(2);
                case "r": return lr(2);
                case "s": return lr(2);
                case "t": return lr(2);
                case "u": return lr(1);
                case "v": return lr(1);
                case "w": return lr(1);
                case "x": return lr(1);
                case "y": return lr(2);
                case "z": return lr(1);
                // lowercase
                case "lowercase_a": return lrTop(4, 5);
                case "lowercase_b": return lr(3);
                case "lowercase_c": return lrTop(3, 5);
                case "lowercase_d": return lr(3);
                case "lowercase_e": return lrTop(3, 5);
                case "lowercase_f": return lr(4);
                case "lowercase_g": return lrTop(3, 3);
                case "lowercase_h": return lr(3);
                case "lowercase_i": return new HitInsets(7, 7, 3, 0);
                case "lowercase_j": return new HitInsets(4, 4, 2, 0);
                case "lowercase_k": return lr(4);
                case "lowercase_l": return lr(5);
                case "lowercase_m": return lrTop(3, 5);
                case "lowercase_n": return lrTop(3, 5);
                case "lowercase_o": return lrTop(3, 6);
                case "lowercase_p": return new HitInsets(3, 3, 2, 0);
                case "lowercase_q": return new HitInsets(3, 3, 2, 0);
                case "lowercase_r": return lrTop(4, 5);
                case "lowercase_s": return lrTop(3, 5);
                case "lowercase_t": return lr(4);
                case "lowercase_u": return lrTop(3, 6);
                case "lowercase_v": return lrTop(3, 6);
                case "lowercase_w": return lrTop(2, 6);
                case "lowercase_x": return lrTop(3, 6);
                case "lowercase_y": return new HitInsets(4, 4, 4, 0);
                case "lowercase_z": return lrTop(3, 5);

                case "exclamation":   return symbol(7, 7, 0, 0);
                case "question":      return symbol(4, 3, 0, 0);
                case "full_stop":     return symbol(6, 6, 12, 0);
                case "comma":         return symbol(6, 6, 11, 0);
                case "addition":      return symbol(3, 3, 3, 3);
                case "subtract":      return symbol(3, 3, 7, 7);
                case "equal":         return symbol(2, 2, 4, 4);
                case "underscore":    return symbol(0, 0, 14, 0);
                case "hashtag":       return symbol(2, 2, 1, 1);
                case "left_bracket":  return symbol(5, 5, 0, 0);
                case "right_bracket": return symbol(5, 5, 0, 0);
                case "middlescore":   return symbol(0, 0, 7, 7);
                case "upperscore":    return symbol(0, 0, 0, 14);
                case "left_paranthesis":       return NONE;
                case "right_paranthesis":      return NONE;
                case "less_than":              return NONE;
                case "greater_than":           return NONE;
                case "bar":                    return NONE;
                case "colon":                  return NONE;
                case "semicolon":              return NONE;
                case "slash":                  return NONE;
                case "backward_slash":         return NONE;
                case "left_brace":             return NONE;
                case "right_brace":            return NONE;
                case "apostrophe":             return NONE;
                case "quotation":              return NONE;
                default: return NONE;
            }
        }

        /**
         * Equal side margins, with nothing trimmed from the top or bottom.
         */
        private static HitInsets lr(int v) {
            return new HitInsets(v, v, 0, 0);
        }

        /**
         * Equal side margins plus a top margin, which lowers maxY.
         */
        private static HitInsets lrTop(int lr, int top) {
            return new HitInsets(lr, lr, top, 0);
        }

        /**
         * The only constructor path that sets symbolGrid.
         */
        private static HitInsets symbol(int l, int r, int t, int b) {
            return new HitInsets(l, r, t, b, true);
        }

        private static final HitInsets NONE = new HitInsets(0, 0, 0, 0);
    }

    /**
     * Shared by the constructors and the bounds math; assumes min <= max.
     */
    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }
}
