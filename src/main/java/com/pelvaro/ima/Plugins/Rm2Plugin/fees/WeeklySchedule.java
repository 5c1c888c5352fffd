package com.pelvaro.ima.Plugins.Rm2Plugin.fees;

import java.util.List;
import java.util.Vector;

/**
 * The weekly part of a fee, fixed once made: for each day of the week (seven entries, Monday
 * first) the time limit and the time rate of the first slab and the slab's minimum and maximum.
 */
class WeeklySchedule {
    static final int DAYS = 7;

    /** limitTime, rateTime, slabMin, slabMax, each a copy of the lists given. */
    private final Vector[] lists;

    WeeklySchedule(List limitTime, List rateTime, List slabMin, List slabMax) {
        lists = new Vector[] {new Vector(limitTime), new Vector(rateTime), new Vector(slabMin), new Vector(slabMax)};
    }

    /** The entries of list (0 limit time, 1 rate time, 2 slab minimum, 3 slab maximum), a copy. */
    Vector get(int list) { return new Vector(lists[list]); }

    public boolean equals(Object o) {
        return o instanceof WeeklySchedule && java.util.Arrays.equals(lists, ((WeeklySchedule) o).lists);
    }

    public int hashCode() { return java.util.Arrays.hashCode(lists); }
}
