package com.weldabex.utils;

public class EnumUtil {
	   /**
     * 通过枚举值获取枚举对象（通过ordinal值获取）
     * @param enumClass     枚举类型
     * @param ordinal       在enum中的位置索引
     */
    public static <T extends Enum<T>> T getEnumByOrdinal(Class<T> enumClass, int ordinal) {
        // An ordinal outside the constants array throws ArrayIndexOutOfBoundsException.
        return  enumClass.getEnumConstants()[ordinal];
    }

    /**
     * 通过枚举名称获取枚举对象（通过Key/name获取）
     * @param enumClass     枚举类型
     * @param name          枚举值名称
     */
    public static <T extends Enum<T>> T getEnumByName(Class<T> enumClass, String name) {
        // An unknown name throws IllegalArgumentException; a null name throws
        // NullPointerException.
        return Enum.valueOf(enumClass, name);
    }
}
