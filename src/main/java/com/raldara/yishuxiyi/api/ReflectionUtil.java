/*
 * Finds a method by walking the target's class chain and testing each declared method's name and
 * parameter types against the arguments, then makes it accessible and invokes it. The two static
 * tables let accepts reproduce the unboxing followed by widening that Method.invoke applies to
 * primitive parameters. A method chosen here therefore takes the arguments in the form
 * Method.invoke accepts.
 */
package com.raldara.yishuxiyi.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Calls a method by name on an object, choosing it by name and argument count. Arguments follow
 * the rules of Method.invoke: a boxed value fits a primitive parameter of the same or a wider
 * type (Integer fits long or double), and null fits any reference parameter.
 */
public final class ReflectionUtil {
    // For each primitive type, the primitive types its values widen to, itself included.
    private static final Map<Class<?>, Class<?>[]> WIDENING = new HashMap<Class<?>, Class<?>[]>();
    // The primitive type held by each wrapper class.
    private static final Map<Class<?>, Class<?>> UNBOXED = new HashMap<Class<?>, Class<?>>();

    static {
        // Widening follows the language rules: byte never widens to char, and char never widens to
        // short.
        WIDENING.put(byte.class, new Class<?>[]{byte.class, short.class, int.class, long.class, float.class, double.class});
        WIDENING.put(short.class, new Class<?>[]{short.class, int.class, long.class, float.class, double.class});
        WIDENING.put(char.class, new Class<?>[]{char.class, int.class, long.class, float.class, double.class});
        WIDENING.put(int.class, new Class<?>[]{int.class, long.class, float.class, double.class});
        WIDENING.put(long.class, new Class<?>[]{long.class, float.class, double.class});
        WIDENING.put(float.class, new Class<?>[]{float.class, double.class});
        WIDENING.put(double.class, new Class<?>[]{double.class});
        WIDENING.put(boolean.class, new Class<?>[]{boolean.class});

        UNBOXED.put(Byte.class, byte.class);
        UNBOXED.put(Short.class, short.class);
        UNBOXED.put(Character.class, char.class);
        UNBOXED.put(Integer.class, int.class);
        UNBOXED.put(Long.class, long.class);
        UNBOXED.put(Float.class, float.class);
        UNBOXED.put(Double.class, double.class);
        UNBOXED.put(Boolean.class, boolean.class);
    }

    private ReflectionUtil() {
    }

    /**
     * Invokes the method of target (public or not, declared on its class or a superclass) named
     * methodName that takes params.length parameters accepting params. The params are passed as
     * they are: nothing is prepended.
     *
     * @throws NoSuchMethodException     when no method has that name, count and fitting types
     * @throws InvocationTargetException the method threw; its exception is the cause
     */
    public static Object forceInvoke(Object target, String methodName, Object... params)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // A null varargs array is treated as no arguments.
        Object[] args = params == null ? new Object[0] : params;
        // Subclass methods are tried before superclass ones. Within one class the first match in
        // getDeclaredMethods order wins, and that order is not defined, so either of two
        // same-count overloads that both accept the arguments may be picked.
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            for (Method method : cls.getDeclaredMethods()) {
                if (method.getName().equals(methodName) && accepts(method.getParameterTypes(), args)) {
                    // setAccessible lets private and protected methods be called too.
                    method.setAccessible(true);
                    return method.invoke(target, args);
                }
            }
        }
        // Reached only when no class in the chain has a fitting method.
        throw new NoSuchMethodException(target.getClass().getName() + "." + methodName
                + " taking these " + args.length + " arguments");
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        // A different parameter count rejects the method at once, so varargs methods need their
        // array passed explicitly.
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (!accepts(types[i], args[i])) {
                return false;
            }
        }
        return true;
    }

    private static boolean accepts(Class<?> type, Object arg) {
        if (!type.isPrimitive()) {
            // Null fits any reference parameter; otherwise the argument must be an instance, with
            // subclasses and implementers included.
            return arg == null || type.isInstance(arg);
        }
        // Null can never be unboxed into a primitive.
        if (arg == null) {
            return false;
        }
        // Only the eight wrappers map to a primitive, so any other object, such as a String,
        // cannot fill a primitive parameter.
        Class<?> primitive = UNBOXED.get(arg.getClass());
        if (primitive == null) {
            return false;
        }
        // For example, an Integer for a long parameter unboxes to int, and int's list holds long,
        // so it fits. A Long for an int parameter fails, because long's list starts at long.
        for (Class<?> wider : WIDENING.get(primitive)) {
            if (wider == type) {
                return true;
            }
        }
        return false;
    }
}
