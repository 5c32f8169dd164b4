/*
 * Holds an enabled flag plus optional include and exclude filter strings, and is the base for
 * conditions that also carry a value. Equality requires the exact same runtime class, so a plain
 * Condition never equals a subclass instance, even with identical fields.
 */
package com.calravik.retail.android.internal.model.condition;

import com.calravik.retail.android.internal.util.Option;

public class Condition {
    private final boolean enabled;

    private final Option<String> includeFilter;
    private final Option<String> excludeFilter;

    public Condition(final boolean enabled,
                     final Option<String> includeFilter,
                     final Option<String> excludeFilter) {

        this.enabled = enabled;
        this.includeFilter = includeFilter;
        this.excludeFilter = excludeFilter;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final Option<String> getIncludeFilter() {
        return includeFilter;
    }

    public final Option<String> getExcludeFilter() {
        return excludeFilter;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // Using getClass instead of instanceof keeps equals symmetric with subclasses that add
        // fields, such as ValueCondition.
        if (o == null || getClass() != o.getClass()) return false;

        final Condition condition = (Condition) o;

        if (enabled != condition.enabled) {
            return false;
        }
        // The constructor does not reject null filter options, so a null Option is accepted here
        // and equals only another null.
        if (excludeFilter != null ? !excludeFilter.equals(condition.excludeFilter) : condition.excludeFilter != null) {
            return false;
        }
        if (includeFilter != null ? !includeFilter.equals(condition.includeFilter) : condition.includeFilter != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = (enabled ? 1 : 0);
        result = 31 * result + (includeFilter != null ? includeFilter.hashCode() : 0);
        result = 31 * result + (excludeFilter != null ? excludeFilter.hashCode() : 0);
        return result;
    }
}
