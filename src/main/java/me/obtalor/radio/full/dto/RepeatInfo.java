/*
 * Holds a repeat setting made of an on/off flag, a RepeatMode, an optional maxRepeat date and a
 * list of RepeatModifier items, and turns it into and out of JSON through a Gson instance from
 * GsonUtil. Companion.create either parses stored JSON or builds a disabled DAILY default filled
 * with that mode's base items. normalize refills an empty modifier list from the current mode, so
 * the list is never left empty after it runs.
 */
package me.obtalor.radio.full.dto;

import android.content.Context;

import java.util.List;

import me.obtalor.radio.full.util.GsonUtil;

import org.joda.time.DateTime;

public final class RepeatInfo {
    /**
     * Single shared factory instance, used as RepeatInfo.Companion.create(...).
     */
    public static final Companion Companion = new Companion();

    private boolean enabled;
    private RepeatMode mode;
    private DateTime maxRepeat;
    private List<RepeatModifier> modifiers;

    public RepeatInfo(boolean enabled, RepeatMode mode, DateTime maxRepeat, List<RepeatModifier> modifiers) {
        this.enabled = enabled;
        this.mode = mode;
        this.maxRepeat = maxRepeat;
        this.modifiers = modifiers;
    }

    public final boolean getEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final RepeatMode getMode() {
        return mode;
    }

    public final DateTime getMaxRepeat() {
        return maxRepeat;
    }

    public final void setMaxRepeat(DateTime maxRepeat) {
        this.maxRepeat = maxRepeat;
    }

    public final List<RepeatModifier> getModifiers() {
        return modifiers;
    }

    /**
     * Replaces the list only when it is empty, and a non-empty list is kept as is. Needs modifiers
     * to be non-null, and mode to be non-null when the list is empty.
     */
    public final void normalize(Context context) {
        if (modifiers.isEmpty()) {
            modifiers = mode.getBaseItems(context);
        }
    }

    /**
     * Builds a new Gson each call and serializes every field of this object.
     */
    public final String toJson() {
        return GsonUtil.INSTANCE.create().toJson(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RepeatInfo)) {
            return false;
        }
        RepeatInfo other = (RepeatInfo) o;
        // All four fields are compared null-safely. Modifiers are compared with List.equals, so
        // the order and each modifier's enabled flag both count.
        return enabled == other.enabled
                && (mode == null ? other.mode == null : mode.equals(other.mode))
                && (maxRepeat == null ? other.maxRepeat == null : maxRepeat.equals(other.maxRepeat))
                && (modifiers == null ? other.modifiers == null : modifiers.equals(other.modifiers));
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal objects get equal hashes.
        int result = enabled ? 1 : 0;
        result = 31 * result + (mode != null ? mode.hashCode() : 0);
        result = 31 * result + (maxRepeat != null ? maxRepeat.hashCode() : 0);
        result = 31 * result + (modifiers != null ? modifiers.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "RepeatInfo(enabled=" + enabled + ", mode=" + mode + ", maxRepeat=" + maxRepeat + ", modifiers="
                + modifiers + ")";
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Parsed JSON is returned without normalize being applied, so a caller that needs base
         * items must call it itself.
         */
        public final RepeatInfo create(String json, Context context) {
            if (json != null) {
                return GsonUtil.INSTANCE.create().fromJson(json, RepeatInfo.class);
            } else {
                return new RepeatInfo(false,
                        RepeatMode.DAILY,
                        null,
                        RepeatMode.DAILY.getBaseItems(context));
            }
        }
    }
}
