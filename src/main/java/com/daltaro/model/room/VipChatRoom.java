/*
 * Adds nothing to Room except a distinct type, whose annotation names VipFragment as its handler.
 */
package com.daltaro.model.room;

import com.daltaro.model.ComponentHandlerMapping;
import com.daltaro.room.vipchat.VipFragment;

@ComponentHandlerMapping(VipFragment.class)
public class VipChatRoom extends Room {
    private static final long serialVersionUID = -1520914350745622049L;
}
