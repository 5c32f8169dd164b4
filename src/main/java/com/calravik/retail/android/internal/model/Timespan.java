/*
 * Describes a time window whose start and end are each an optional date, compared by value.
 */
package com.calravik.retail.android.internal.model;

import com.calravik.retail.android.internal.util.Option;

import java.util.Date;

public final class Timespan {
    private final Option<Date> startDate;
    private final Option<Date> endDate;

    public Timespan(final Option<Date> startDate,
                    final Option<Date> endDate) {
        // Both options must be non-null, with absence expressed as an empty Option. This lets
        // equals and hashCode call them without null checks. Passing null for either throws
        // NullPointerException before any field is set.
        if (endDate == null || startDate == null) {
            throw new NullPointerException();
        }
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public final Option<Date> getEndDate() {
        return endDate;
    }

    public final Option<Date> getStartDate() {
        return startDate;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final Timespan timespan = (Timespan) o;

        if (!endDate.equals(timespan.endDate)) return false;
        if (!startDate.equals(timespan.startDate)) return false;

        return true;
    }

    @Override
    public final int hashCode() {
        // Start is hashed first and end second with the 31 multiplier, covering the same two
        // fields that equals compares.
        int result = startDate.hashCode();
        result = 31 * result + endDate.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Timespan");
        sb.append("{startDate=").append(startDate);
        sb.append(", endDate=").append(endDate);
        sb.append('}');
        return sb.toString();
    }
}
