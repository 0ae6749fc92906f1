package kd.bos.logging;

/**
 * 宿主平台替身：日志。
 */
public interface Log {
    boolean isInfoEnabled();

    void info(String msg);

    void warn(String msg);

    void error(String msg);

    void error(String msg, Throwable e);
}
