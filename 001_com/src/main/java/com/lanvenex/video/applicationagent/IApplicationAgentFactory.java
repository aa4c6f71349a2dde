/*
 * Builds one application agent; the implementation shown chooses it by process kind.
 */
package com.lanvenex.video.applicationagent;

public interface IApplicationAgentFactory {

	public IApplicationAgent create();

}
