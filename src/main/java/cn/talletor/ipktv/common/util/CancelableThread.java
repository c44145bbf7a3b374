package cn.talletor.ipktv.common.util;

import android.content.Context;
import android.os.Handler;

/**
 * Runs doWork once on a background thread. stop() sets the flag and interrupts the thread, so a
 * sleep or wait inside the work can end early.
 */
public abstract class CancelableThread implements Runnable
{
    /**
     * Volatile so that the worker thread sees the value written by stop() from another thread.
     */
    private volatile boolean mStopped;
    private Thread mThread;
    private Object mObject;
    private Context mContext;
    private Handler mHandler;

    /**
     *@param context 应用Context
     *@param obj 线程处理对象
     *@param handler 用于线程处理发送消息
     */
    public CancelableThread(Context context, Object obj, Handler handler)
    {
        mObject = obj;
        mContext = context;
        mHandler = handler;
    }

    /**
     *@param context 应用Context
     *@param handler 用于线程处理发送消息
     */
    public CancelableThread(Context context, Handler handler)
    {
        this(context, null, handler);
    }

    /**
     *@param context 应用Context
     *@param obj 线程处理对象
     */
    public CancelableThread(Context context, Object obj)
    {
        this(context, obj, null);
    }

    /**
     *启动线程
     */
    public void start()
    {
        // A second start while a thread is held does nothing. After stop() clears mThread, start
        // creates a fresh thread.
        if (mThread == null)
        {
            mStopped = false;

            mThread = new Thread(this,"CancelableThread");
            mThread.start();
        }
    }

    /**
     *停止线程
     */
    public void stop()
    {
        if (mThread != null)
        {
            mStopped = true;

            mThread.interrupt();
            mThread = null;
        }
    }

    @Override
    public void run()
    {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        boolean done = false;
        while (!mStopped && !done)
        {
            try
            {
                doWork(mContext, mObject, mHandler);

                // The loop exits after one pass, so doWork runs once per start. An interrupt
                // during the sleep still ends the loop because done is already true.
                done = true;

                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {

            }
        }
    }

    /**
     *子类需要实现的业务处理
     *@param context 应用Context
     *@param obj 线程处理对象
     *@param handler 消息处理句柄
     */
    protected abstract void doWork(Context context, Object obj, Handler handler);
}
