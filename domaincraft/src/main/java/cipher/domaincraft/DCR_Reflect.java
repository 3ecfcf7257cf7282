/*
 * Resolves Class.getMethod, getField and getDeclaredField plus Method.invoke, Field.setAccessible
 * and Field.get once, as method handles in the static block, and routes every lookup through them.
 * READY records whether all six resolved, and each helper except load checks it first and returns
 * null otherwise. The invoke variants find public methods, including inherited ones, on the given
 * type. field reads a field declared directly on the target's runtime class after making it
 * accessible. staticField reads a public field with a null receiver.
 */
package cipher.domaincraft;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;

// Reflection helpers that reach java.lang.reflect through method handles; every call yields null on failure.
public final class DCR_Reflect {

    private static final MethodHandles.Lookup LOOKUP = MethodHandles.lookup();
    private static final MethodHandle CLASS_GET_METHOD;
    private static final MethodHandle CLASS_GET_FIELD;
    private static final MethodHandle CLASS_GET_DECLARED_FIELD;
    private static final MethodHandle METHOD_INVOKE;
    private static final MethodHandle FIELD_SET_ACCESSIBLE;
    private static final MethodHandle FIELD_GET;
    /**
     * True only if the whole lookup block completed; if any lookup fails, the handles resolved
     * before it stay set but go unused.
     */
    private static final boolean READY;

    static {
        MethodHandle classGetMethod = null;
        MethodHandle classGetField = null;
        MethodHandle classGetDeclaredField = null;
        MethodHandle methodInvoke = null;
        MethodHandle fieldSetAccessible = null;
        MethodHandle fieldGet = null;
        boolean ready = false;
        try {
            // Class's own loader is the bootstrap loader, so Method and Field are loaded from it
            // without being initialized.
            Class<?> methodClass = Class.forName("java.lang.reflect.Method", false, Class.class.getClassLoader());
            Class<?> fieldClass = Class.forName("java.lang.reflect.Field", false, Class.class.getClassLoader());
            classGetMethod = LOOKUP.findVirtual(Class.class, "getMethod",
                    MethodType.methodType(methodClass, String.class, Class[].class));
            classGetField = LOOKUP.findVirtual(Class.class, "getField",
                    MethodType.methodType(fieldClass, String.class));
            classGetDeclaredField = LOOKUP.findVirtual(Class.class, "getDeclaredField",
                    MethodType.methodType(fieldClass, String.class));
            methodInvoke = LOOKUP.findVirtual(methodClass, "invoke",
                    MethodType.methodType(Object.class, Object.class, Object[].class));
            fieldSetAccessible = LOOKUP.findVirtual(fieldClass, "setAccessible",
                    MethodType.methodType(void.class, boolean.class));
            fieldGet = LOOKUP.findVirtual(fieldClass, "get",
                    MethodType.methodType(Object.class, Object.class));
            // Set after the last lookup, so any exception above skips it.
            ready = true;
        } catch (Throwable ignored) {
        }
        // Final fields must be assigned exactly once, so the handles are gathered in locals inside
        // the try and copied out here whether or not it succeeded.
        CLASS_GET_METHOD = classGetMethod;
        CLASS_GET_FIELD = classGetField;
        CLASS_GET_DECLARED_FIELD = classGetDeclaredField;
        METHOD_INVOKE = methodInvoke;
        FIELD_SET_ACCESSIBLE = fieldSetAccessible;
        FIELD_GET = fieldGet;
        READY = ready;
    }

    private DCR_Reflect() {
    }

    public static boolean ready() {
        return READY;
    }

    /**
     * First attempt uses this class's loader without initializing the class. The second goes
     * through Class.forName(String), which does initialize it. If both throw, the result is null.
     */
    public static Class<?> load(String className) {
        try {
            return Class.forName(className, false, DCR_Reflect.class.getClassLoader());
        } catch (Throwable ignored) {
        }
        try {
            return Class.forName(className);
        } catch (Throwable ignored) {
            return null;
        }
    }

    public static Object invoke(Object target, String methodName) {
        if (target == null) return null;
        // Calls a public no-argument method found on the runtime class of the target.
        return invoke(target.getClass(), target, methodName, new Class[0], new Object[0]);
    }

    public static Object invokeStatic(Class<?> type, String methodName, Class<?>[] paramTypes, Object[] args) {
        return invoke(type, null, methodName, paramTypes, args);
    }

    public static Object invoke(Class<?> type, Object target, String methodName, Class<?>[] paramTypes, Object[] args) {
        if (!READY || type == null || methodName == null) return null;
        try {
            // Null parameter types or arguments become empty arrays. The casts pass each array as
            // one argument, matching the array parameter of getMethod and invoke.
            Object method = CLASS_GET_METHOD.invoke(type, methodName, (Class<?>[]) (paramTypes == null ? new Class[0] : paramTypes));
            // A null target works for static methods. Anything the called method throws is
            // swallowed, so null means a failure, a null result or a void method alike.
            return METHOD_INVOKE.invoke(method, target, (Object[]) (args == null ? new Object[0] : args));
        } catch (Throwable ignored) {
            return null;
        }
    }

    public static Object field(Object target, String fieldName) {
        if (!READY || target == null || fieldName == null) return null;
        try {
            // getDeclaredField searches only the runtime class itself, so a field declared in a
            // superclass is not found and the result is null.
            Object field = CLASS_GET_DECLARED_FIELD.invoke(target.getClass(), fieldName);
            // Needed to read private fields; if access is refused, the call throws and the method
            // returns null.
            FIELD_SET_ACCESSIBLE.invoke(field, true);
            return FIELD_GET.invoke(field, target);
        } catch (Throwable ignored) {
            return null;
        }
    }

    public static Object staticField(Class<?> type, String fieldName) {
        if (!READY || type == null || fieldName == null) return null;
        try {
            // getField finds public fields only, including inherited ones, so no accessibility
            // change is made.
            Object field = CLASS_GET_FIELD.invoke(type, fieldName);
            // Field.get ignores the receiver for a static field; an instance field with this null
            // receiver throws, which gives null.
            return FIELD_GET.invoke(field, (Object) null);
        } catch (Throwable ignored) {
            return null;
        }
    }
}
