// Stand-in for Minecraft (not served): only what glacier uses.
package net.minecraft.util;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public class ReuseableStream<T> {
    private final List<T> items = new ArrayList<>();

    /**
     * Drains the whole stream at once, while Minecraft pulls items lazily.
     */
    public ReuseableStream(Stream<T> stream) {
        stream.forEach(items::add);
    }

    public Stream<T> func_212761_a() {
        return items.stream();
    }
}
