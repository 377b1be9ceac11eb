package com.brabetix.afinalbitmap.core;

/**
 * 可指定线程池执行的异步任务，基于 android.os.AsyncTask
 */
public abstract class AsyncTask<Params, Progress, Result> extends
		android.os.AsyncTask<Params, Progress, Result> {
}
