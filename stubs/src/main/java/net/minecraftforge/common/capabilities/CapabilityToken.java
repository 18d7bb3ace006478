// Stand-in for Forge's CapabilityToken: an anonymous subclass whose type argument names the
// capability type.
package net.minecraftforge.common.capabilities;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class CapabilityToken<T> {
    /** The capability type's name, read from the subclass's generic superclass. */
    String getType() {
        Type arg = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        if (arg instanceof ParameterizedType p) arg = p.getRawType();
        if (!(arg instanceof Class<?> c)) throw new IllegalStateException("capability token without a concrete type: " + arg);
        return c.getName();
    }
}
