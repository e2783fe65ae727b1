/* Stand-in for the Cauly SDK's log settings; the stand-in writes no log of its own. */
package com.fsn.cauly;

public class Logger
{
    public enum LogLevel { Info }

    public static void setLogLevel(LogLevel logLevel)
    {
    }
}
