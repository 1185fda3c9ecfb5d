// Stand-in for the AgentWeb library (not served by any reachable registry): how links to other apps are opened.
package com.just.agentweb;

public class DefaultWebClient
{
	public enum OpenOtherPageWays
	{
		/**
		 * Only ASK of the library's three ways.
		 */
		ASK
	}
}
