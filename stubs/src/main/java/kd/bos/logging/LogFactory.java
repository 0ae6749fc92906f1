package kd.bos.logging;

/**
 * 宿主平台替身：日志写到标准错误。
 */
public class LogFactory {
    public static Log getLog(Class<?> clazz) {
        String name = clazz.getSimpleName();
        return new Log() {
            // Always true here, unlike a logger that answers by its configured level.
            public boolean isInfoEnabled() {
                return true;
            }

            public void info(String msg) {
                System.err.println("INFO " + name + " " + msg);
            }

            public void warn(String msg) {
                System.err.println("WARN " + name + " " + msg);
            }

            public void error(String msg) {
                System.err.println("ERROR " + name + " " + msg);
            }

            public void error(String msg, Throwable e) {
                error(msg + " " + e);
            }
        };
    }
}
