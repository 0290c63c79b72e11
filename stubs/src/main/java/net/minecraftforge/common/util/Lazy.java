// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.common.util;

import java.util.function.Supplier;

/** A supplier that asks its source once, on first use. */
public interface Lazy<T> extends Supplier<T> {
    static <T> Lazy<T> of(Supplier<T> supplier) {
        return new Fast<T>(supplier);
    }

    final class Fast<T> implements Lazy<T> {
        private Supplier<T> supplier;
        private T instance;

        private Fast(Supplier<T> supplier) {
            this.supplier = supplier;
        }

        @Override
        public T get() {
            if (supplier != null) {
                instance = supplier.get();
                supplier = null;
            }
            return instance;
        }
    }
}
