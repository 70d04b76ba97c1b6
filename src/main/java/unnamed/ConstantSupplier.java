/*
 * Supplier that returns one fixed object on every get call; of passes the value through
 * Preconditions.checkNotNull, while NULL_INSTANCE supplies null.
 */
package unnamed;

public final class ConstantSupplier implements Supplier {
    public static final ConstantSupplier NULL_INSTANCE = new ConstantSupplier(null);

    public final Object instance;

    public ConstantSupplier(Object instance) {
        this.instance = instance;
    }

    public static Supplier of(Object instance) {
        return new ConstantSupplier(Preconditions.checkNotNull(instance, "instance cannot be null"));
    }

    @Override
    public Object get() {
        return instance;
    }
}
