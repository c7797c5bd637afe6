package com.zennovex.school.db.converter;

import java.util.Date;
import java.util.HashMap;

public class ColumnConverterFactory {
    private static final HashMap<Class<?>, ColumnConverter<?>> converters = new HashMap<Class<?>, ColumnConverter<?>>();

    static {
        register(new BooleanColumnConverter(), Boolean.class, boolean.class);
        register(new CharColumnConverter(), Character.class, char.class);
        register(new IntegerColumnConverter(), Integer.class, int.class);
        register(new LongColumnConverter(), Long.class, long.class);
        register(new FloatColumnConverter(), Float.class, float.class);
        register(new DoubleColumnConverter(), Double.class, double.class);
        register(new StringColumnConverter(), String.class);
        register(new DateColumnConverter(), Date.class);
    }

    private ColumnConverterFactory() {
    }

    private static void register(ColumnConverter<?> converter, Class<?>... types) {
        for (Class<?> type : types) {
            converters.put(type, converter);
        }
    }

    /**
     * The converter of a field type, or null when the type has no column form.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static ColumnConverter getColumnConverter(Class<?> type) {
        ColumnConverter<?> converter = converters.get(type);
        if (converter == null && type.isEnum()) {
            converter = new EnumColumnConverter((Class<? extends Enum>) type);
        }
        return converter;
    }
}
