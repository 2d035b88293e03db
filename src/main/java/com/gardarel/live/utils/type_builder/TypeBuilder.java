/*
 * Nested builders form a chain through parent. beginSubType opens a child for a nested generic,
 * endSubType turns the child into a type argument of its parent and returns the parent, and build
 * wraps the current builder's raw class and arguments. Every beginSubType needs its endSubType
 * before build; otherwise the nested argument never reaches the outer type.
 */
package com.gardarel.live.utils.type_builder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a parameterized Type at run time, e.g. BaseDO&lt;List&lt;LiveDO&gt;&gt; for Gson.
 */
public class TypeBuilder {
    private final TypeBuilder parent;
    private final Class raw;
    private final List<Type> args = new ArrayList<>();

    private TypeBuilder(Class raw, TypeBuilder parent) {
        this.raw = raw;
        this.parent = parent;
    }

    public static TypeBuilder newInstance(Class raw) {
        return new TypeBuilder(raw, null);
    }

    public TypeBuilder addTypeParam(Class clazz) {
        args.add(clazz);
        return this;
    }

    public TypeBuilder beginSubType(Class raw) {
        return new TypeBuilder(raw, this);
    }

    public TypeBuilder endSubType() {
        parent.args.add(type());
        return parent;
    }

    public Type build() {
        return type();
    }

    private Type type() {
        // Arguments are copied into an array when the type is made, so addTypeParam calls after
        // build do not change the built type.
        final Type[] typeArgs = args.toArray(new Type[0]);
        return new ParameterizedType() {
            public Type[] getActualTypeArguments() { return typeArgs.clone(); }
            public Type getRawType() { return raw; }
            public Type getOwnerType() { return null; }
        };
    }
}
