package com.zalnolia.bankps;

import java.util.Vector;

/**
 * The Class <code>com.zalnolia.bankps.LPLogger</code> is for log error info. <BR>
 * <BR>
 */
final class LPLogger {

    /** Buffer's size. */
    private static final int SIZE = 32;

    /** The buffer's content. */
    private static String[] buffer_;

    /** The next log position. */
    private static int next_;

    /** The instance_. */
    private static LPLogger instance_;

    /**
     * Singleton for the <code>com.zalnolia.bankps.LPLogger</code>.
     */
    public static LPLogger instance() {
        if (instance_ == null) {
            instance_ = new LPLogger();
        }
        return instance_;
    }

    /**
     * Constructor; resets the log buffer.
     */
    public LPLogger() {
        // The buffer and position are static, so each construction, including the first instance()
        // call, discards the shared log.
        buffer_ = new String[SIZE];
        next_ = -1;
    }

    /**
     * Clear context.
     */
    public void clear() {
        next_ = -1;
        for (int i = 0; i < buffer_.length; i++) {
            buffer_[i] = null;
        }
    }

    /**
     * Save error message to log.
     * 
     * @param msg
     *            the msg
     */
    public void error(String msg) {
        // next_ starts at -1, so the first message lands in slot 0. The 33rd wraps back to 0,
        // replacing the oldest.
        next_++;
        next_ %= SIZE;
        buffer_[next_] = msg;
    }

    /**
     * Error exception log.
     */
    public void error(Exception e) {
        LPUtils.printException(e);
        instance().error(e.toString());
    }

    /**
     * Log the msg.
     * 
     * @param msg
     *            the msg
     */
    public void log(String msg) {
        next_++;
        next_ %= SIZE;
        buffer_[next_] = msg;
    }

    /**
     * Returns the logged messages, newest first, appended to the given text.
     * 
     * @param log
     *            the log
     * 
     * @return the log as string
     */
    public static String populate(String log) {
        // -1 means nothing has been logged since construction or clear().
        if (next_ < 0) {
            return log == null ? "No log" : log;
        }
        StringBuffer sbuf = null;
        if (log != null) {
            sbuf = new StringBuffer(log);
        } else {
            sbuf = new StringBuffer();
        }
        // Walks back from the newest slot, wrapping from 0 to 31, and visits each of the 32 slots
        // once, skipping empty ones. Example: with next_ at 2, it visits 2, 1, 0, then 31 down to
        // 3.
        int idx = next_;
        do {
            String msg = buffer_[idx];
            if (msg != null) {
                sbuf.append(msg).append("\n");
            }
            if (--idx < 0) {
                idx += SIZE;
            }
        } while (idx != next_);
        if (sbuf.length() == 0) {
            return "No log";
        }
        return sbuf.toString();
    }

    /**
     * Adds the logged messages, newest first, to the given vector.
     * 
     * @param logs
     *            the logs
     * @param level
     *            unused
     */
    public static void populate(Vector logs, int level) {
        if (next_ < 0) {
            logs.addElement("No log");
            return;
        }
        int idx = next_;
        do {
            String msg = buffer_[idx];
            if (msg != null) {
                logs.addElement(msg);
            }
            if (--idx < 0) {
                idx += SIZE;
            }
        } while (idx != next_);
        if (logs.size() == 0) {
            logs.addElement("No log");
        }
    }
}
