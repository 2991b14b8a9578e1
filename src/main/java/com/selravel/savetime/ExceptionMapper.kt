package com.selravel.savetime

/**
 * Maps a thrown [Throwable] to another one.
 */
abstract class ExceptionMapper {

    /**
     * Returns the mapping function for throwables of the given [type].
     */
    abstract fun mapperFor(type: Class<out Throwable>): Function1<Throwable, Throwable>
}
