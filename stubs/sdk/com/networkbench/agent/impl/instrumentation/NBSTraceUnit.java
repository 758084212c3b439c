// Stand-in for the APM agent's trace unit type (the agent is not served).
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}
