/*
 * Extends a condition with an optional typed value and adds that value to equality and hashing on
 * top of the inherited fields.
 */
package com.calravik.retail.android.internal.model.condition;

import com.calravik.retail.android.internal.util.Option;

public final class ValueCondition<T> extends Condition {
    private final Option<T> value;

    public ValueCondition(final boolean enabled,
                          final Option<T> value,
                          final Option<String> includeFilter,
                          final Option<String> excludeFilter) {
        super(enabled, includeFilter, excludeFilter);
        this.value = value;
    }

    public final Option<T> getValue() {
        return value;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // The inherited check covers enabled and both filters, and the class test above guarantees
        // that the cast below succeeds. The type argument is not compared, because generics are
        // erased at runtime.
        if (!super.equals(o)) return false;

        final ValueCondition<?> that = (ValueCondition<?>) o;

        if (value != null ? !value.equals(that.value) : that.value != null) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }
}
