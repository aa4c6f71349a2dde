package com.lanvenex.transmissionsdk.wss;

/**
 * 重连原因
 */
public class ReconnectReason {}
