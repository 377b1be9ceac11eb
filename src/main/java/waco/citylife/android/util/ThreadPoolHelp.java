/*
 * Owns one ThreadPoolExecutor, exposes it through getInstance, and runs each doJob call as a new
 * WorkAsync task on it. A task blocks on the shared lock object while the pause flag is set and
 * the task is not cancelled, then returns null.
 */
package waco.citylife.android.util;

import com.brabetix.afinalbitmap.core.AsyncTask;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolHelp {
	
	/**
	 * 线程池最小容量
	 */
	private final int mMinThreadNum = 0;
	
	/**
	 * 线程池最大容量，包含核心连接池大小
	 */
	private final int mMaxThreadNum = 5;
	
	/**
	 * 线程存活时间
	 */
	private final int mThreadAliveTime = 1;
	
	/**
	 * 暂停控制标志位
	 */
	private boolean mPauseWork = false;
	
	/**
	 * 后台线程控制，控制后台所有线程是否继续工作
	 */
	private final Object mPauseWorkLock = new Object();
	
	ThreadPoolExecutor mThreadPoolExecutor = null;
	
	/**
	 * 作为宿主的构造函数，通过将宿主中的线程池与线程的处理对象作为一个类，分离
	 */
	public ThreadPoolHelp() {
		super();
		// With zero core threads and an unbounded queue, the executor queues every task and starts
		// a worker only when none is alive, so tasks run one at a time; an idle worker ends after
		// one second.
		mThreadPoolExecutor = new ThreadPoolExecutor(mMinThreadNum, mMaxThreadNum, 
				mThreadAliveTime, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	}
	
	/**
	 * 对外提供获取线程池的方法
	 */
	public ThreadPoolExecutor getInstance() {
		return mThreadPoolExecutor;
	}
	
	/**
	 *启动线程，也就是动作的处理过程 
	 */
	public void doJob(String url) {
		WorkAsync workAsync = new WorkAsync();
		workAsync.executeOnExecutor(mThreadPoolExecutor, url);
	}
	
	class WorkAsync extends AsyncTask<String , Integer, Integer>{

		@Override
		protected Integer doInBackground(String... args) {
			
			// 暂停状态下在锁对象上等待，直到不再暂停或任务被取消
			synchronized (mPauseWorkLock) {
				while (mPauseWork && !isCancelled()) {
					try {
						mPauseWorkLock.wait();
					} catch (InterruptedException e) {
						
					}
				}
			}
			
			return null;
		}
		
	}
	
}
