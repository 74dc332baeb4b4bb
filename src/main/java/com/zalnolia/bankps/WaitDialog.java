/*
 * Runs queued background tasks on a fixed set of worker threads and keeps the current view's
 * progress dialog text up to date while they run. Tasks enter queue_ in priority order through
 * addBgTask or addFgTask, and addFgTask first posts a progress dialog. Each Worker takes the head
 * task only when its priority_ does not exceed the worker's limit, runs it through
 * Task.mainEntrance, and then hands it to done on a fresh thread. While running_ is above zero, a
 * Checker thread refreshes the text through TextHandler every waiterTimeout_ milliseconds. queue_
 * is guarded by its own monitor, and running_ and checker_ by this object's monitor.
 */
package com.zalnolia.bankps;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Vector;

public class WaitDialog{
    /**
     * Kept sorted by ascending priority_, so a lower value runs sooner, and workers only ever take
     * element 0. A new task goes after the last entry whose priority_ is not greater than its own,
     * so equal priorities stay first-in first-out: with [0, 5, 10], a new 5 lands between the 5
     * and the 10.
     */
    private final Vector queue_;
    private final Vector runningTasks_ = new Vector();
    /**
     * When set, addBgTask drops new tasks, and each Worker exits the next time it reaches the
     * queue.
     */
    private boolean stopped_ = false;
    private boolean checkerStopped_ = false;
    /**
     * Task whose sizes drive the percentage in getLoadingStatus; it is the most recently added
     * task, not necessarily the one running.
     */
    private Task displayTask_;
    private TextHandler handler_;
    /**
     * Animation frame from 0 to 6, set by TextHandler and read by drawProcessing.
     */
    private int processingCtr_;
    public static final int TIMEOUT=200;
    protected int waiterTimeout_;
    protected final LPMid mid_;
    /**
     * 创建异步查询模块
     */
    public WaitDialog(LPMid mid) {
        mid_ = mid;
        waiterTimeout_ = TIMEOUT;
        processingCtr_ = 0;
        running_ = 0;
        queue_ = new Vector();
        handler_ = new TextHandler();
        // Starts the worker threads at once, so queue_ and handler_ must already be assigned above
        // this call.
        initWorkQueue();
    }
    /**
     * Count of tasks executing now; Workers change it under this object's monitor, and the Checker
     * waits while it is zero or below.
     */
    private int running_;
    private String text_;
    Checker checker_;

    private class Checker extends Thread {
        private final WaitDialog dlg_;

        public Checker(WaitDialog dlg) {
            dlg_ = dlg;
        }

        /**
         * The sleep limits refreshes to at most one per waiterTimeout_ while work is in progress;
         * the wait parks the thread when nothing runs.
         */
        public void run() {
            while (true)  {
                try {
                    Checker.sleep(waiterTimeout_);
                } catch (InterruptedException e) {
                }
                synchronized (dlg_) {
                    try {
                        // A loop, so a spurious wakeup or a notify with nothing running sends it
                        // back to waiting.
                        while ((dlg_.running_ <= 0) && !dlg_.checkerStopped_) {
                            dlg_.wait();
                        }
                    } catch (InterruptedException e) {
                    }

                    if (dlg_.checkerStopped_) {
                        break;
                    }
                }
                // Called after leaving the monitor, so Workers adjusting running_ are not held up
                // by the update.
                handler_.onUpdate(dlg_);
            }
        }
    }

    /**
     * Each Worker calls this before running a task. It creates the Checker on first use or after
     * the Checker has exited, and otherwise wakes it from wait() under the same monitor.
     */
    void notifyHttpChecker() {
        synchronized (this) {
            if (null == checker_ || !checker_.isAlive()) {
                checker_ = new Checker(this);
                checker_.start();
            } else {
                notify();
            }
        }
    }

    /**
     * Runs on a thread the Worker spawns, so callbacks can overlap the next task. Zeroing
     * totalSize_ makes getLoadingStatus drop the percentage. A task flagged by cancelAndRemoveTask
     * gets neither callback.
     */
    final void done(Task task) {
        BaseView.mid_.waitDialog_.setText(ConfigManager.currentView_.getString(R.string.waitmessage));
        displayTask_.totalSize_ = 0;
        handler_.onUpdate(this);
        if (!task.isStop()) {
            if (task.hasFailed()) {
                task.onFailure(this);
            } else {
                task.onSuccess(this);
            }
        }
    }
    /**
     * Set by the four-argument addFgTask; the three-argument form resets it to false.
     */
    boolean isNoCancel_ = false;
    public static abstract class Task {
        protected Exception exception_ = null;
        protected String errmsg_ = null;
        /**
         * -1 means the size is unknown; getLoadingStatus shows a percentage only when this is
         * neither 0 nor -1.
         */
        private int totalSize_ = -1;
        private int finishSize_;
        boolean stop_;
        protected String name_ = null;
        protected int priority_;
        public Task(int priority) {
            priority_ = priority;
            stop_ = false;
        }

        public Task(String name, int priority) {
            name_ = name;
            priority_ = priority;
            stop_ = false;
        }

        public void setTotalSize(int total) {
            totalSize_ = total;
            finishSize_ = 0;
        }

        /**
         * Adds to the running total, so callers pass only the amount just processed.
         */
        public void updateFinish(int finish) {
            finishSize_ += finish;
        }

        public String getErrMsg() {
            if (null == errmsg_ && null != exception_) {
                return exception_.toString();
            } else {
                return errmsg_;
            }
        }

        public Exception getException() {
            return exception_;
        }

        /**
         * Either field being set counts as failure, and done uses this to choose onFailure over
         * onSuccess.
         */
        public boolean hasFailed() {
            return (exception_ != null) || (errmsg_ != null);
        }

        void setException(Exception e) {
            exception_ = e;
        }

        public void setErrMsg(String msg) {
            errmsg_ = msg;
        }

        public void setErrMsg(Exception e) {
            errmsg_ = ( e == null ? null : e.getMessage());
        }

        /**
         * Catches everything, so a failing task never kills its Worker. An Exception sets both
         * fields, so hasFailed is true even when getMessage is null. Any other Throwable records
         * only a message.
         */
        void mainEntrance(WaitDialog dlg) {
            try {
                run(dlg);
            }catch (Exception ex){
            	LPUtils.printOutToConsole("ex:"+ex.toString());
    			setErrMsg(ex);
    			setException(ex);	// 传入Task
    		}catch (Throwable ex){
    			setErrMsg(ex.getMessage() != null ? ex.getMessage() : ex.toString());
    		}
        }

        public abstract void run(WaitDialog dlg) throws Exception;

        static void cancelProgressBar(BaseView activity)
        {
            // Read once: a task's thread and the UI thread both call this, and either may clear it.
            LPProgressDialog dialog = activity.progressdialog_;
            // Dismisses only a dialog that is showing on a live activity; otherwise the field is
            // left as it is.
            if (dialog != null
                && dialog.isShowing() && !activity.isFinishing())
            {
                dialog.dismiss();
                activity.progressdialog_=null;
            }
        }

        public void onSuccess(WaitDialog dlg) {}
        /**
         * 失败时关闭当前界面的进度框。
         * @param dlg
         */
        public void onFailure(WaitDialog dlg) {
            // The default onSuccess does nothing, so only failure closes the dialog unless a
            // subclass does so.
            cancelProgressBar(ConfigManager.currentView_);
        }

        public void setStop(boolean stop_) {
            this.stop_ = stop_;
        }

        public boolean isStop() {
            return stop_;
        }

    }
    /**
     * With finishSize_ 30 and totalSize_ 120 this gives 3000 / 120 = 25, so the result is text_
     * followed by "25%". Sizes 0 and -1 return text_ alone, which also avoids division by zero.
     */
    String getLoadingStatus() {
        if (displayTask_.totalSize_ == 0 || displayTask_.totalSize_ == -1) {
            return text_;
        } else {
            int percent = 0;
            try {
                percent = displayTask_.finishSize_ * 100 / displayTask_.totalSize_;
            } catch (Exception ex) {
                return text_;
            }
            StringBuffer buf = new StringBuffer();
            buf.append(text_).append(percent).append("%");
            return buf.toString();
        }
    }
    
    protected static class TextHandler {

        protected int ctr_ = 0;

        public TextHandler() {
        }

        /**
         * Callers are the Checker and done threads, so the dialog text is changed through
         * runOnUiThread.
         */
        public void onUpdate(WaitDialog dlg) {
            final WaitDialog dlgTemp = dlg;
            dlg.setProcessingCtr(ctr_);
            // The post-increment compares the old value: at 6 the test passes and the counter
            // resets, so values cycle 0 through 6.
            if (ctr_++ > 5) {
                ctr_ = 0;
            }
            ConfigManager.currentView_.runOnUiThread(new Runnable() {
                public void run() {
                		if(null!=ConfigManager.currentView_.progressdialog_){
                			ConfigManager.currentView_.progressdialog_.setMessage(dlgTemp.getLoadingStatus());
                		}
                }
            });
        }

        
    }

        /**
         * Removes only the first queued task with this name and returns false if none is queued;
         * running tasks are untouched.
         */
        public boolean removeTask(String name) {
            synchronized (queue_) {
                for (int i = 0; i < queue_.size(); ++i) {
                    Task task = (Task)queue_.elementAt(i);
                    if (task.name_ != null && task.name_.equals(name)) {
                        queue_.removeElementAt(i);
                        return true;
                    }
                }
            }
            return false;
        }

        public void setText(String t) {
            text_ = t;
        }

        /**
         * displayTask_ is replaced even when task is null or stopped_ is set, and in that case the
         * task is dropped without notice.
         */
        void addBgTask(Task task) {
            displayTask_ = task;
            if (task != null) {
                synchronized (queue_)  {
                    if (!stopped_)  {
                        boolean flag = true;
                        // Walks from the tail past entries with a larger priority value; if every
                        // entry is larger, flag stays true and the task goes to the front.
                        for (int i = queue_.size() - 1; i >= 0; i--)  {
                            if (task.priority_ < ((Task)queue_.elementAt(i)).priority_) {
                                continue;
                            }
                            queue_.insertElementAt(task, i + 1);
                            flag = false;
                            break;
                        }

                        if (flag) {
                            queue_.insertElementAt(task, 0);
                        }
                        // Wakes one waiting Worker; if the head task exceeds that worker's limit,
                        // the worker calls notifyAll to pass the chance on.
                        queue_.notify();
                        return;
                    }
                }
            }
        }
        /**
         * Queues exactly as addBgTask(Task) does, after a splash screen has been handed the task.
         */
        void addBgTask(BaseView bv,Task task) {
        	if(bv instanceof LPSplashScreen)
        	{
        		LPSplashScreen lps=(LPSplashScreen)bv;
        		lps.onCreateTaskListener(task);
        	}
            displayTask_ = task;
            if (task != null) {
                synchronized (queue_)  {
                    if (!stopped_)  {
                        boolean flag = true;
                        for (int i = queue_.size() - 1; i >= 0; i--)  {
                            if (task.priority_ < ((Task)queue_.elementAt(i)).priority_) {
                                continue;
                            }
                            queue_.insertElementAt(task, i + 1);
                            flag = false;
                            break;
                        }

                        if (flag) {
                            queue_.insertElementAt(task, 0);
                        }
                        queue_.notify();
                        return;
                    }
                }
            }
        }

        private boolean firstPaint_ = false;

        private final String CANCEL = "\u53D6\u6D88";
        /**
         * isNoCancel_ is assigned after the call because the three-argument overload resets it to
         * false.
         */
        void addFgTask(final BaseView activity, final Task task, boolean isPartScreen,boolean isNoCancel) {
            addFgTask(activity, task, isPartScreen);
            isNoCancel_ = isNoCancel;
        }

        /**
         * The dialog is only posted, so the task may start before the dialog appears. A finishing
         * activity gets no dialog, but the task is still queued.
         */
        void addFgTask(final BaseView activity, final Task task, boolean isPartScreen) {
            isNoCancel_ = false;
            displayTask_ = task;
            displayTask_.totalSize_ = -1;
            displayTask_.finishSize_ = 0;
        
            if (!activity.isFinishing()) {
            	activity.runOnUiThread(new Runnable() {
                    public void run() {
                    	Task.cancelProgressBar(activity);
                        activity.onCreateProgressDialog(activity, displayTask_, getLoadingStatus(), true);
                    }
                });
            }
            firstPaint_ = true;
            addBgTask(task);
        }

        void showProgressdialog(BaseView activity, Task task,boolean cancelable) {
        	Task.cancelProgressBar(activity);
            if (!activity.isFinishing()) {
                activity.onCreateProgressDialog(activity, task, getLoadingStatus(), cancelable);
            }
        }

        /**
         * Flagged running tasks still run to the end, and only their callbacks are skipped. After
         * that, the first queued task of that name is removed.
         */
        void cancelAndRemoveTask(String taskName) {
            synchronized (runningTasks_) {
                for (int i = 0; i < runningTasks_.size(); ++i) {
                    Task task = (Task)runningTasks_.elementAt(i);
                    if (task.name_ != null && task.name_.equals(taskName)) {
                        task.stop_ = true;
                    }
                }
            }
            removeTask(taskName);
        }

        /**
         * Draws LPUtils.progress_ three times into a 50 by 5 strip: in place, shifted right by
         * processingCtr_ * 9 and shifted left by 54 - processingCtr_ * 9. Stepping the counter
         * therefore scrolls the image; at counter 2 the copies start at x + 18 and x - 36.
         */
        protected final void drawProcessing(Canvas canvas, int x, int y) {
            Paint paint = new Paint();
            canvas.save();
            canvas.clipRect(x, y, x + 50, y + 5);
            canvas.drawBitmap(LPUtils.progress_, x, y, paint);
            canvas.restore();
            
            canvas.save();
            canvas.clipRect(new Rect(x + processingCtr_ * 9, y, x
                + processingCtr_ * 9 + (50 - processingCtr_ * 9), y + 5));
            canvas.drawBitmap(LPUtils.progress_, x + processingCtr_ * 9, y, paint);
            canvas.restore();
            
            canvas.save();
            canvas.clipRect(x, y, x + 50, y + 5);
            canvas.drawBitmap(LPUtils.progress_, x - (54 - processingCtr_ * 9), y, paint);
            canvas.restore();
            canvas.clipRect(0, 0, LPUtils.screenWidth_, LPUtils.screenHeight_);
        }

        void setProcessingCtr(int i) {
            processingCtr_ = i;
        }

        /**
         * Starts three threads: one with limit 0 that runs only tasks of priority 0 or below, and
         * two with limit 100000.
         */
        private void initWorkQueue() {
            int count = 3;
            if (count > 1) {
                new Worker(this,0).start();
                --count;
            }
            for (int i = 0; i < count; ++i) {
                new Worker(this, 100000).start();
            }
        }

        static class Worker extends Thread {
            final WaitDialog dlg_;
            private int prio_;

            Worker(WaitDialog dlg, int priority) {
                dlg_ = dlg;
                prio_ = priority;
            }

            public void run() {
                while (true) {
                    try {
                        // A worker whose head task is over its limit re-polls at this 50 ms pace
                        // instead of blocking.
                        Worker.sleep(50L);
                    } catch (InterruptedException e) {}

                    Task task;
                    synchronized (dlg_.queue_) {
                        try {
                            while ((!dlg_.stopped_ && dlg_.queue_.isEmpty())) {
                                dlg_.queue_.wait();
                            }
                        } catch (InterruptedException e) {}

                        if (dlg_.stopped_) {
                            return;
                        }
                        if (dlg_.queue_.isEmpty()) {
                            continue;
                        }

                        task = (Task)dlg_.queue_.firstElement();
                        // The head is only peeked until the worker accepts it, so a task over this
                        // limit stays queued for another worker.
                        if (task.priority_ > prio_) {
                            dlg_.queue_.notifyAll();
                            continue;
                        }
                        dlg_.queue_.removeElementAt( 0);
                        // Stopped tasks are dropped here with no run and no callbacks.
                        if (task.stop_) {
                            continue;
                        }
                    }

                    boolean done = false;
                    synchronized (dlg_) {
                        // Counted before notifyHttpChecker so that the Checker's wait loop sees
                        // work in progress.
                        ++dlg_.running_;
                    }
                    try {
                        dlg_.notifyHttpChecker();
                        dlg_.runningTasks_.addElement(task);
                        task.mainEntrance(dlg_);
                        final Task t = task;
                        (new Thread() {
        				public void run() {
        					dlg_.done(t);
        				}
        			}).start();

                        done = true;
                    } finally {
                        dlg_.runningTasks_.removeElement(task);
                        synchronized (dlg_) {
                            --dlg_.running_;
                        }
                        if (!done) {
                            // 出错时由新线程接替本线程
                            (new Worker(dlg_,prio_)).start();
                            return;
                        }
                    }
                }

            }

        }

    }
