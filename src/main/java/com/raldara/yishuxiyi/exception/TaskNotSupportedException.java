/*
 * Unchecked exception type that adds nothing beyond a serialization version id.
 */
package com.raldara.yishuxiyi.exception;

public class TaskNotSupportedException extends RuntimeException {
    private static final long serialVersionUID = 1912363420923895117L;

}
