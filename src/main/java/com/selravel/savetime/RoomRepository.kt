/*
 * Forwards room listing, joined-room and room creation requests to the shared API service and
 * returns its ApiResponse unchanged. One instance is kept per process.
 */
package com.selravel.savetime

import android.content.Context
import com.selravel.savetime.mvvm.model.net.api.AllRoom
import com.selravel.savetime.mvvm.model.net.api.ApiResponse
import com.selravel.savetime.mvvm.model.net.api.MyJoinedRoom

class RoomRepository private constructor(
    private val appContext: Context
) {

    /**
     * Passes type, lastRoomId and lastLevelCount straight to allRooms without checking them.
     */
    suspend fun fetchAllRooms(
        type: Int,
        lastRoomId: Long,
        lastLevelCount: Long
    ): ApiResponse<List<AllRoom>> = ApiClient.getApi().allRooms(type, lastRoomId, lastLevelCount)

    suspend fun fetchMyJoinedRooms(): ApiResponse<List<MyJoinedRoom>> = ApiClient.getApi().myJoinedRooms()

    suspend fun createRoom(roomName: String, type: Int): ApiResponse<MyJoinedRoom> =
        ApiClient.getApi().createRoom(roomName, type)

    companion object {
        @Volatile
        private var instance: RoomRepository? = null

        // appContext is stored only from the first call, and none of these methods reads it.
        fun getOrCreate(appContext: Context): RoomRepository {
            return instance ?: synchronized(this) {
                instance ?: RoomRepository(appContext).also { instance = it }
            }
        }
    }
}
