package com.pelvaro.ima.Plugins.Rm2Plugin.fees;

/**
 * Five charges of a fee profile, fixed once made. Of the profile: the time, quantity, occurrence,
 * day and month charges; of a fee: its rate per occurrence, the minimum and maximum rate, the
 * quantity cap and the aggregate cap.
 */
class UsageCharges {
    private final long[] values;

    UsageCharges(long first, long second, long third, long fourth, long fifth) {
        values = new long[] {first, second, third, fourth, fifth};
    }

    /** The charge at index (0 to 4, in the constructor's order). */
    long get(int index) { return values[index]; }

    public boolean equals(Object o) {
        return o instanceof UsageCharges && java.util.Arrays.equals(values, ((UsageCharges) o).values);
    }

    public int hashCode() { return java.util.Arrays.hashCode(values); }
}
