package com.tencent.qqlivetv.arch.viewmodels.event;

/**
 * Posted when the recommend view opens a jump; carries no data.
 */
public class OpenJumpEvent {
}
