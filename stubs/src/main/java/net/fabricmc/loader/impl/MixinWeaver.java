// Stand-in for the mixin weaving that Fabric Loader does; not a bytecode weaver. For each mixin config it reads
// the class that @Mixin names and the @Inject / @ModifyVariable handlers; the stand-in target methods call
// invoke(), which runs those handlers by reflection around the method's body. Only the forms the mod uses.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public final class MixinWeaver {
    private record Handler(boolean modify, String at, boolean cancellable, Object mixin, Method method) {}

    /** "target.Class#method" → its handlers. */
    private static final Map<String, List<Handler>> HANDLERS = new ConcurrentHashMap<>();

    private MixinWeaver() {}

    public static void apply(String configName) throws IOException {
        JsonObject config;
        try (InputStream in = MixinWeaver.class.getClassLoader().getResourceAsStream(configName)) {
            if (in == null) throw new IOException("Mixin config not found: " + configName);
            config = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        String pkg = config.get("package").getAsString();
        // Only the mixins and client lists are read, both always; a server list is ignored,
        // whereas Mixin applies the side lists by environment.
        for (String side : new String[]{"mixins", "client"}) {
            if (!config.has(side)) continue;
            for (JsonElement name : config.getAsJsonArray(side)) {
                try {
                    register(pkg + "." + name.getAsString());
                } catch (ReflectiveOperationException e) {
                    throw new IOException("Cannot apply mixin " + name.getAsString(), e);
                }
            }
        }
    }

    private static void register(String className) throws IOException, ReflectiveOperationException {
        List<String> targets = mixinTargets(className);
        Class<?> cls = Class.forName(className);
        Constructor<?> ctor = cls.getDeclaredConstructor();
        ctor.setAccessible(true);
        // Handlers run on this separate mixin instance, so inside a handler this is the mixin,
        // unlike Mixin, which merges handlers into the target class.
        Object mixin = ctor.newInstance();
        for (Method m : cls.getDeclaredMethods()) {
            Inject inject = m.getAnnotation(Inject.class);
            ModifyVariable modify = m.getAnnotation(ModifyVariable.class);
            if (inject == null && modify == null) continue;
            m.setAccessible(true);
            Handler h = inject != null
                    ? new Handler(false, inject.at()[0].value(), inject.cancellable(), mixin, m)
                    : new Handler(true, modify.at().value(), false, mixin, m);
            for (String target : targets) {
                for (String selector : inject != null ? inject.method() : modify.method()) {
                    // The descriptor is dropped, so every overload with this name runs the
                    // handler, unlike Mixin, which matches the full descriptor.
                    String name = selector.contains("(") ? selector.substring(0, selector.indexOf('(')) : selector;
                    HANDLERS.computeIfAbsent(target + "#" + name, k -> new CopyOnWriteArrayList<>()).add(h);
                }
            }
        }
    }

    /** @Mixin is kept in the class file only, not at run time, so its targets are read with ASM. */
    private static List<String> mixinTargets(String className) throws IOException {
        List<String> out = new ArrayList<>();
        try (InputStream in = MixinWeaver.class.getClassLoader()
                .getResourceAsStream(className.replace('.', '/') + ".class")) {
            if (in == null) throw new IOException("Mixin class not found: " + className);
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    if (!descriptor.equals("Lorg/spongepowered/asm/mixin/Mixin;")) return null;
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public AnnotationVisitor visitArray(String name) {
                            return new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public void visit(String n, Object value) {
                                    out.add(value instanceof Type t ? t.getClassName() : value.toString());
                                }
                            };
                        }
                    };
                }
            }, ClassReader.SKIP_CODE);
        }
        return out;
    }

    /**
     * Called by a stand-in target method: @ModifyVariable handlers change the argument of their type, HEAD
     * injections may cancel with a return value, then the body runs, then RETURN/TAIL injections see the result.
     */
    public static <R> R invoke(Object target, String method, Object[] args, Function<Object[], R> body) {
        // The lookup uses the runtime class name, so a subclass instance of a target finds no
        // handlers, unlike woven bytecode, which subclasses inherit.
        List<Handler> handlers = HANDLERS.getOrDefault(target.getClass().getName() + "#" + method, List.of());
        for (Handler h : handlers) {
            if (!h.modify()) continue;
            Class<?> type = h.method().getParameterTypes()[0];
            for (int i = 0; i < args.length; i++) {
                if (type.isInstance(args[i])) {
                    args[i] = call(h, args[i]);
                    break;
                }
            }
        }
        for (Handler h : handlers) {
            if (h.modify() || !h.at().equals("HEAD")) continue;
            CallbackInfoReturnable<R> ci = new CallbackInfoReturnable<>(method, h.cancellable());
            call(h, withCallback(h, args, ci));
            if (ci.isCancelled()) return ci.getReturnValue();
        }
        R result = body.apply(args);
        for (Handler h : handlers) {
            // Every handler not at HEAD runs once after the body, so TAIL, RETURN and any other
            // point act alike here.
            if (h.modify() || h.at().equals("HEAD")) continue;
            CallbackInfoReturnable<R> ci = new CallbackInfoReturnable<>(method, h.cancellable(), result);
            call(h, withCallback(h, args, ci));
            result = ci.getReturnValue();
        }
        return result;
    }

    /** A handler takes the target's arguments and then the callback info, or the callback info alone. */
    private static Object[] withCallback(Handler h, Object[] args, Object ci) {
        if (h.method().getParameterCount() == 1) return new Object[]{ci};
        Object[] all = Arrays.copyOf(args, args.length + 1);
        all[args.length] = ci;
        return all;
    }

    private static Object call(Handler h, Object... args) {
        try {
            return h.method().invoke(h.mixin(), args);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
