/*
 * Plain holder for the daily limit. It has two sets of getters, and the alias getters read the
 * same three fields, so a change made under either name shows under both. duplicate copies all
 * three fields into a new object.
 */
package com.selravel.savetime;

/**
 * The daily limit on the phone's use that the Monitor tab sets: timeLimit in seconds, -1 for none;
 * whether it may be changed before the day ends, and whether white-listed apps count toward it.
 */
public class DayLimit {
    /**
     * Starts at −1, so a new instance means no limit until setTimeLimit or setLimitSeconds is
     * called.
     */
    private long timeLimit = -1;
    private boolean denyChange;
    private boolean includeWhite;

    public long getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(long timeLimit) {
        this.timeLimit = timeLimit;
    }

    public boolean isDenyChange() {
        return denyChange;
    }

    public void setDenyChange(boolean denyChange) {
        this.denyChange = denyChange;
    }

    public boolean isIncludeWhite() {
        return includeWhite;
    }

    public void setIncludeWhite(boolean includeWhite) {
        this.includeWhite = includeWhite;
    }

    /** The limit in seconds under the name the Monitor tab uses; -1 for none. */
    public long getLimitSeconds() {
        return timeLimit;
    }

    /**
     * Writes the same field as setTimeLimit.
     */
    public void setLimitSeconds(long limitSeconds) {
        this.timeLimit = limitSeconds;
    }

    /** Whether the "no change within 20 minutes of the limit" guard is on (denyChange). */
    public boolean isEnabled() {
        // isEnabled and isAllAppsMode have no setters of their own; change them through
        // setDenyChange and setIncludeWhite.
        return denyChange;
    }

    /** Whether every app counts toward the limit, white-listed ones too (includeWhite). */
    public boolean isAllAppsMode() {
        return includeWhite;
    }

    /** A copy that the limit dialog edits, leaving this one as it is. */
    public DayLimit duplicate() {
        DayLimit copy = new DayLimit();
        copy.timeLimit = timeLimit;
        copy.denyChange = denyChange;
        copy.includeWhite = includeWhite;
        return copy;
    }
}
