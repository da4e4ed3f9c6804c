package com.dalrolio.chatservice.view;

/**
 * Marks a host activity (the game activity) that the chat activity returns to; the chat service
 * keeps it as the previous activity when it opens a chat screen from it.
 */
public interface ICocos2dxScreenLockListener {
}
