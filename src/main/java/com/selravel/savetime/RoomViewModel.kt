/*
 * Each call runs a RoomRepository request inside tryCatch, converts the reply with toResult and
 * splits it with onResult. Success posts the data, a refused reply goes to handleError, and a
 * thrown failure is logged. Both failure paths still post a value, so observers hear back on every
 * attempt. The all-rooms list grows from a cursor the screen passes in.
 */
package com.selravel.savetime

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.selravel.savetime.mvvm.model.net.api.AllRoom
import com.selravel.savetime.mvvm.model.net.api.MyJoinedRoom
import com.selravel.savetime.mvvm.model.net.api.NetworkState

/**
 * The study rooms from the server: the ones the user joined, the lists of all rooms page by page,
 * and the rooms the user creates.
 */
class RoomViewModel(private val roomRepository: RoomRepository) : BaseViewModel() {

    /**
     * Written only by refreshRooms; screens read it through joinedRoomsLiveData.
     */
    private val _joinedRooms = MutableLiveData<List<MyJoinedRoom>>()

    /** Reading it the first time loads the list; refreshRooms loads it again. */
    val joinedRoomsLiveData: LiveData<List<MyJoinedRoom>> by lazy {
        refreshRooms()
        _joinedRooms
    }

    /** A list of all rooms as far as it is loaded: state 0 more may follow, 1 the end, 2 an error. */
    val allRoomsState = MutableLiveData<NetworkState<List<AllRoom>>>()

    /** State 0 with the new room once the server made it, 2 when it refused. */
    val createRoomState = MutableLiveData<NetworkState<MyJoinedRoom>>()

    /** A failed refresh posts the rooms already shown again, so the screen stops its spinner. */
    fun refreshRooms() {
        tryCatch({
            roomRepository.fetchMyJoinedRooms().toResult().onResult(
                { _joinedRooms.postValue(it) },
                {
                    it.handleError()
                    _joinedRooms.postValue(_joinedRooms.value ?: emptyList())
                }
            )
        }, {
            logThrowable(it)
            _joinedRooms.postValue(_joinedRooms.value ?: emptyList())
        })
    }

    /**
     * Loads the page of type after the given last room; lastRoomId 0 starts the list anew, any
     * other page is added to the rooms already loaded. An empty page ends the list.
     */
    fun refreshAllRooms(type: Int, lastRoomId: Long, lastLevelCount: Long) {
        // loaded is fixed before the request. Example: with 30 rooms shown, a page of 10 posts
        // state 0 with 40 rooms, an empty page posts state 1 with the same 30, and a failure posts
        // state 2 with the 30.
        val loaded = if (lastRoomId == 0L) emptyList() else allRoomsState.value?.data.orEmpty()
        tryCatch({
            roomRepository.fetchAllRooms(type, lastRoomId, lastLevelCount).toResult().onResult(
                { allRoomsState.postValue(NetworkState(if (it.isEmpty()) 1 else 0, loaded + it)) },
                {
                    it.handleError()
                    allRoomsState.postValue(NetworkState(2, loaded))
                }
            )
        }, {
            logThrowable(it)
            allRoomsState.postValue(NetworkState(2, loaded))
        })
    }

    fun createRoom(roomName: String, type: Int) {
        tryCatch({
            roomRepository.createRoom(roomName, type).toResult().onResult(
                { createRoomState.postValue(NetworkState(0, it)) },
                {
                    it.handleError()
                    // Null data on failure, so observers must check the state before reading the
                    // room.
                    createRoomState.postValue(NetworkState(2, null))
                }
            )
        }, {
            logThrowable(it)
            createRoomState.postValue(NetworkState(2, null))
        })
    }
}
