/*
 * Carries an arbitrary object by running standard Java serialization into a byte array and sending
 * that array as one stream object. Reading reverses both steps. Failures on either side are
 * rethrown as the internal IllegalArgumentException.
 */
package com.solvozo.base.shared.streamcoder;

import com.solvozo.base.shared.IObjectInputStream;
import com.solvozo.base.shared.IObjectOutputStream;
import com.solvozo.base.shared.IStreamCoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

public class SerializationCoder implements IStreamCoder {
  private Class type;

  public SerializationCoder(Class type) {
    this.type = type;
  }

  public String getPeerClassName() {
    return type.getName();
  }

  public Object readObject(IObjectInputStream is) throws IOException {
    // The stream must hold the byte array written by writeObject below, otherwise this cast fails.
    byte[] bytes = (byte[]) is.readObject();
    ObjectInput objectInput = new ObjectInputStream(new ByteArrayInputStream(bytes));
    try {
      // A class named in the bytes but absent at runtime raises ClassNotFoundException, which is
      // wrapped here.
      return objectInput.readObject();
    } catch (ClassNotFoundException e) {
      throw new com.solvozo.base.shared.internal.IllegalArgumentException(e);
    }
  }

  public void writeObject(IObjectOutputStream os, Object o) {
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      ObjectOutput oos = new ObjectOutputStream(baos);
      oos.writeObject(o);
      // ObjectOutputStream buffers its output, so it must be closed before toByteArray or the
      // array could be incomplete.
      oos.close();
      // The whole serialized form travels as a single byte array object rather than as raw bytes.
      os.writeObject(baos.toByteArray());
    } catch (IOException e) {
      throw new com.solvozo.base.shared.internal.IllegalArgumentException(e);
    }
  }
}
