/*
 * Empty class with no fields, methods or behaviour of its own.
 */
package com.soldeno.lysn.chatmanage.background;

public class ChatRoomBackgroundItem {
}
