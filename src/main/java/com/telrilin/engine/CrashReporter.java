/*
 * Handles uncaught exceptions by turning the printed stack trace into a short semicolon-separated
 * report, sending it to Flurry as an "uncaught" error named after the exception class, and then
 * passing the exception on to the handler it wraps. buildReport starts the report with the SDK
 * level and device model. It keeps only the trace lines after the last "Caused by:" line and
 * reduces each to its last two dotted segments.
 */
package com.telrilin.engine;

import android.os.Build;

import com.flurry.android.FlurryAgent;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class CrashReporter implements Thread.UncaughtExceptionHandler {
	private Thread.UncaughtExceptionHandler previousHandler;

	public CrashReporter(Thread.UncaughtExceptionHandler handler) {
		this.previousHandler = handler;
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		String reportText = sw.toString();
		try {		        	
        	FlurryAgent.onError("uncaught", buildReport(reportText), ex.getClass().toString());
		} catch (Exception x) {
			x.printStackTrace();
		}
		// The wrapped handler is called even when the Flurry call throws, because that exception
		// is caught and printed above.
		previousHandler.uncaughtException(thread, ex);
	}

	public static String buildReport(String fullReport) {		
		
		String lines[] = fullReport.split("\n");
		int start = 1;
		
		// Build.VERSION.SDK is a String, so it is parsed to get the numeric SDK level for the
		// report prefix.
		int sdk = Integer.parseInt(Build.VERSION.SDK);
		
		String namedTrace = sdk + ";" + Build.MODEL + ";";
		
		// The last "Caused by:" line wins, so only the deepest cause's frames are reported. With
		// no such line, start stays 1 and only the first line, the exception message, is skipped.
		for (int i = 0; i < lines.length; i++)
			if (lines[i].contains("Caused by:"))
				start = i+1;		
		
		for(int i = start; i < lines.length; i++) {

			String line = lines[i];
			int dotpos = 0;
			int dot[] = new int[32];
			int k = 0;
			// Collects the index of every '.' in order, and the final entry is the -1 that ends
			// the loop.
			while(dotpos >= 0) {
				dotpos = line.indexOf('.', dotpos + 1);
				dot[k++] = dotpos;
			}
			
			// Because the last entry of dot is -1, dot[k-3] is the second-to-last real dot. For
			// "\tat com.a.B.run(B.java:10)" the dots are at 7, 9, 11 and 17, so the name is
			// "run(B.java:10)", which becomes "run(B:10)" on the next line. With a single dot,
			// Math.max picks dot[0] and the text after that dot is kept.
			String name = line.substring(dot[Math.max(0,k-3)]+1, line.length());
			namedTrace += name.replace(".java:", ":") + ";"; 
		}
		
		return namedTrace;
	}
}
