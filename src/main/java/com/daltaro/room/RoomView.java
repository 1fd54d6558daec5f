package com.daltaro.room;

/**
 * A page of the home that renders a room of type T.
 */
public interface RoomView<T>
{
	void setRoom(T room);
}
