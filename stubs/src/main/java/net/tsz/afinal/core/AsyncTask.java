/*
 * Stand-in for afinal's AsyncTask: hands the work on to android.os.AsyncTask.
 */
package net.tsz.afinal.core;

public abstract class AsyncTask<Params, Progress, Result> extends
		android.os.AsyncTask<Params, Progress, Result> {
}
