package com.solvozo.base.shared;

import java.io.IOException;

/**
 * Encodes an enum constant by its name, so that the peer decodes it as the constant of the same name of its own enum
 * class (the peer class).
 */
public class InterEnumConversionCoder<E extends Enum<E>> implements IStreamCoder<E> {
    private static final long serialVersionUID = 1L;

    private final Class<E> enumClass;
    private final String peerClassName;

    public InterEnumConversionCoder(Class<E> enumClass, String peerClassName) {
        this.enumClass = enumClass;
        this.peerClassName = peerClassName;
    }

    public String getPeerClassName() {
        return peerClassName;
    }

    public void writeObject(IObjectOutputStream stream, E object) throws IOException {
        // Sent by name, so the two enums may order their constants differently, but the names must
        // match.
        stream.writeUTF(object.name());
    }

    public E readObject(IObjectInputStream stream) throws IOException {
        // Enum.valueOf throws IllegalArgumentException for a name this enum lacks.
        return Enum.valueOf(enumClass, stream.readUTF());
    }
}
