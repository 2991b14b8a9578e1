package com.selravel.savetime

object NanoClock : Clock() {

    /**
     * Monotonic nanoseconds; only differences between readings are meaningful.
     */
    override fun nanoTime(): Long {
        return System.nanoTime()
    }
}
