package com.tencent.oma.push;

/**
 * A message of the push connection: both the socket protocol's messages and the command
 * channel's messages are handed to a {@link MessageListener} under this type.
 */
public interface IMessage {
}
