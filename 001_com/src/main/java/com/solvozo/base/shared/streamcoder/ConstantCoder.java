package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Serializes and deserializes the constants of a class that is not serializable, such as the predefined trigger events
 * and the shared interpolators of the timing framework: a constant is sent as the name of the static field of its class
 * that holds it, and the peer reads that field of its own class. A field that is still empty is filled by the class's
 * static factory method (e.g. <code>getInstance()</code>).
 */
public class ConstantCoder<T> implements IStreamCoder<T> {
    private static final long serialVersionUID = 1L;

    private final Class<T> type;

    public ConstantCoder(Class<T> type) {
        this.type = type;
    }

    @Override
    public String getPeerClassName() {
        return type.getName();
    }

    @Override
    public void writeObject(IObjectOutputStream stream, T object) throws IOException {
        for (Field field : type.getDeclaredFields()) {
            // Compares by identity, so only the very instance held by the field matches. The
            // field's declared type must be exactly the class, not a subtype or supertype.
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == type && getValue(field) == object) {
                stream.writeUTF(field.getName());
                return;
            }
        }
        // An object held by no static field of the class cannot be sent.
        throw new IOException(type.getName() + ": " + object);
    }

    @Override
    public T readObject(IObjectInputStream stream) throws IOException {
        String name = stream.readUTF();
        try {
            Field field = type.getDeclaredField(name);
            // A lazily created constant stays null until its factory runs.
            if (getValue(field) == null) {
                for (Method method : type.getMethods()) {
                    if (Modifier.isStatic(method.getModifiers()) && method.getParameterTypes().length == 0
                            && method.getReturnType() == type) {
                        // Every static no-argument method returning the type is called, not just
                        // the first; only the filling of the field matters.
                        method.invoke(null);
                    }
                }
            }
            // If no method filled the field, null is returned.
            return type.cast(getValue(field));
        } catch (Exception e) {
            // Any failure, including a name the class lacks or a field that is not static, becomes
            // an IOException naming the field.
            throw new IOException(type.getName() + "." + name, e);
        }
    }

    private static Object getValue(Field field) throws IOException {
        try {
            // Lets private fields be read; get(null) works only because the field is static.
            field.setAccessible(true);
            return field.get(null);
        } catch (Exception e) {
            throw new IOException(field.toString(), e);
        }
    }
}
