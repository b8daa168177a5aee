/*
 * One entry in a repeat modifier list, identified by a fixed short label with a flag that can be
 * switched on and off; only the flag can be changed after construction.
 */
package me.obtalor.radio.full.dto;

public final class RepeatModifier {
    private boolean isEnabled;
    /**
     * Trailing underscore because short is a Java keyword.
     */
    private final String short_;

    public RepeatModifier(boolean isEnabled, String short_) {
        this.isEnabled = isEnabled;
        this.short_ = short_;
    }

    public final boolean isEnabled() {
        return isEnabled;
    }

    public final void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public final String getShort() {
        return short_;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RepeatModifier)) {
            return false;
        }
        RepeatModifier other = (RepeatModifier) o;
        // The enabled flag is part of equality and of the hash, so calling setEnabled on a
        // modifier held in a hash-based set or map makes it impossible to find again.
        return isEnabled == other.isEnabled
                && (short_ == null ? other.short_ == null : short_.equals(other.short_));
    }

    @Override
    public int hashCode() {
        int result = isEnabled ? 1 : 0;
        result = 31 * result + (short_ != null ? short_.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "RepeatModifier(isEnabled=" + isEnabled + ", short=" + short_ + ")";
    }
}
