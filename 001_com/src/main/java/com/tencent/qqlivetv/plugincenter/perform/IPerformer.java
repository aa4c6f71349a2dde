package com.tencent.qqlivetv.plugincenter.perform;

/**
 * The entry object a plugin hands to the host; each plugin extends it with its own calls.
 */
public interface IPerformer {
}
