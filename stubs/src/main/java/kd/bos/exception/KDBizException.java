package kd.bos.exception;

/**
 * 宿主平台替身：业务异常。
 */
public class KDBizException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public KDBizException(String message) {
        super(message);
    }
}
