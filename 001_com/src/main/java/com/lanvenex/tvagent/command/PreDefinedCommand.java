package com.lanvenex.tvagent.command;

/**
 * A voice command defined ahead of time by the agent.
 */
public interface PreDefinedCommand {
}
