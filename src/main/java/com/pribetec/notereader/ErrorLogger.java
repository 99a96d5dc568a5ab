package com.pribetec.notereader;

/*
 * Hooks for logging errors and messages; all of them do nothing
 */
public class ErrorLogger
{
	/*
	 * Hook for enabling or disabling logging
	 */
	public static void setLoggingEnabled(boolean enabled)
	{
	}
	
	/*
	 * Hook for logging an error
	 */
	public static void logError(Throwable t, Object... params)
	{
	}
	
	/*
	 * Hook for logging an "info" message
	 */
	public static void logInfo(Object... params)
	{
	}
	
	/*
	 * Hook for logging a message with success indication
	 */
	public static void logMessage(boolean success, String message)
	{
	}
}
