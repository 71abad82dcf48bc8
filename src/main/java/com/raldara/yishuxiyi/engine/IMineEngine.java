/*
 * Declares no methods, so it serves only as a type that classes can implement.
 */
package com.raldara.yishuxiyi.engine;

public interface IMineEngine {
}
