package dg;

import java.util.NoSuchElementException;

/**
 * Stand-in for an Optional-like value holder of an unserved library (obfuscated dg.a_2): a() is the
 * empty holder, e(x) holds x. isPresent/get read it back.
 */
public final class a_2<T> {
    private static final a_2<?> EMPTY = new a_2<>(null);

    private final T value;

    private a_2(T value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> a_2<T> a() {
        return (a_2<T>) EMPTY;
    }

    public static <T> a_2<T> e(T value) {
        if (value == null) {
            throw new NullPointerException("value");
        }
        return new a_2<>(value);
    }

    public boolean isPresent() {
        return value != null;
    }

    public T get() {
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }
}
