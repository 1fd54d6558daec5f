/*
 * Models a live-stream room whose only constructor field is the session id, read from
 * "livestream.session.id" through an annotation on the backing field. Builder collects the room
 * id, tracking and session id. It builds the room from the session id, then sets the inherited id
 * and tracking.
 */
package com.daltaro.model.room

import com.fasterxml.jackson.annotation.JsonProperty
import com.daltaro.model.ComponentHandlerMapping
import com.daltaro.model.Tracking
import com.daltaro.room.livestream.LiveStreamRoomHandler

@ComponentHandlerMapping(LiveStreamRoomHandler::class)
data class LiveStreamRoom(
    @field:[JsonProperty("livestream.session.id")]
    val liveStreamVideoSessionId: String = ""
) : Room() {
    companion object {
        private const val serialVersionUID = 8433025971250541431L
    }

    /**
     * Any value left unset stays an empty string or a new Tracking.
     */
    class Builder {
        private var roomId = ""
        private var tracking = Tracking()
        private var liveStreamVideoSessionId = ""
        fun setRoomId(roomId: String) = apply { this.roomId = roomId }
        fun setTracking(tracking: Tracking) = apply { this.tracking = tracking }
        fun setLiveStreamVideoSessionId(liveStreamVideoSessionId: String) =
            apply { this.liveStreamVideoSessionId = liveStreamVideoSessionId }

        fun build(): LiveStreamRoom {
            val liveStreamRoom = LiveStreamRoom(liveStreamVideoSessionId)
            // id and tracking are outside the data-class constructor, so equals, hashCode and
            // copy() ignore them, and a copy does not carry them over.
            liveStreamRoom.id = roomId
            liveStreamRoom.tracking = tracking
            return liveStreamRoom
        }
    }
}
