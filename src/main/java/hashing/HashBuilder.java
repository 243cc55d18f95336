package hashing;

public final class HashBuilder {

    /**
     * Starting at 1 keeps a leading zero from vanishing. For example, addDouble(0.0) gives 1*31+0
     * = 31.
     */
    private int hash = 1;

    @Override
    @SuppressWarnings("boxing")
    public final int hashCode() {
        return hash;
    }

    @SuppressWarnings("boxing")
    public final HashBuilder addDouble(final double data) {
        this.hash = hashDouble(this.hash, data);
        return this;
    }

    // Whenever a member is added, a new hash is created using the existing
    // hash and the supplied int value.
    public static int combine(final int hash, final int c) {
        // Overflow wraps silently, as Java int arithmetic does.
        return hash * 31 + c;
    }

    // Long are 64bit but int only 32bit. So it is required to reduce
    // information. A standard way is to XOR the upper and the lower part
    // of the long.
    public static int hashLong(final int hash, final long c) {
        return combine(hash, (int) (c ^ (c >>> 32)));
    }

    // Use the long hash implementation on the bit representation
    // of a double.
    public static int hashDouble(final int hash, final double c) {
        // All NaNs map to the same bits here, while 0.0 and -0.0 hash differently.
        return hashLong(hash, Double.doubleToLongBits(c));
    }
}
