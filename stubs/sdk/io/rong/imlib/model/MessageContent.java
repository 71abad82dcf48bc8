/*
 * Plain stand-in for the RongIM SDK class io.rong.imlib.model.MessageContent, written from the
 * app's calls: the common type of message bodies, which the app casts to TextMessage.
 */
package io.rong.imlib.model;

/**
 * Empty in this stub, unlike the SDK's MessageContent, which declares encode() for its subclasses.
 */
public abstract class MessageContent {
}
