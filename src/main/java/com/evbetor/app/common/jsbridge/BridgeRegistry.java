/*
 * Maps names from @BridgeMethod annotations to static handler methods found by reflection, and
 * later invokes them by name. registerBridgeClass fills the static name map once per class, and
 * dispatchMethod looks up a handler and calls it with the WebView, JSON arguments and callback
 * name. Both maps are static, so every caller in the process shares them.
 */
package com.evbetor.app.common.jsbridge;

import android.webkit.WebView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class BridgeRegistry {
    private static Set<Class> registeredClasses = new HashSet<>();
    private static Map<String, Method> handlersByName = new HashMap<>();

    /**
     * Wraps a call as a javascript: URL, e.g. ("cb", "{}") gives javascript:cb({});. jsonParam is
     * inserted as-is, so it must already be a valid JavaScript expression.
     */
    public static String buildScriptCall(String functionName, String jsonParam) {
        return String.format("javascript:%s(%s);", functionName, jsonParam);
    }

    public static void registerBridgeClass(Class<? extends IBridge> bridgeHandler) {
        if (registeredClasses.contains(bridgeHandler)) {
            return;
        }

        Method[] methods = bridgeHandler.getDeclaredMethods();

        for (Method method : methods) {
            BridgeMethod bridgeMethod = method.getAnnotation(BridgeMethod.class);

            if (bridgeMethod == null) {
                continue;
            }

            // The modifiers must equal exactly public static, so a method that is also final or
            // synchronized, for example, is skipped.
            if (method.getModifiers() != (Modifier.PUBLIC | Modifier.STATIC)) {
                continue;
            }

            Class<?>[] parameters = method.getParameterTypes();

            if (parameters == null || parameters.length != 3) {
                continue;
            }

            // Parameter types must match exactly, in this order. If two methods share one
            // annotation value, the one put later replaces the earlier.
            if (parameters[0] == WebView.class
                    && parameters[1] == JSONObject.class
                    && parameters[2] == String.class) {
                String methodName = bridgeMethod.value();
                handlersByName.put(methodName, method);
            }
        }

        // Marking the class only after the scan makes any later call for the same class return at
        // once.
        registeredClasses.add(bridgeHandler);
    }

    /**
     * Unknown names are ignored without notice. Handlers are static, so invoke gets null as the
     * target; an exception thrown inside a handler arrives wrapped in InvocationTargetException
     * and is only printed.
     */
    public static void dispatchMethod(String methodName, WebView webView, JSONObject param, String callbackName) {
        Method method = handlersByName.get(methodName);

        if (method != null) {
            try {
                method.invoke(null, webView, param, callbackName);
            } catch (IllegalAccessException e) {
                ThrowableExtension.printStackTrace(e);
            } catch (InvocationTargetException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }
}
