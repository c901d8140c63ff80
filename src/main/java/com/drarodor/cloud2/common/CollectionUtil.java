/*
 * Creates an empty ArrayList with the element type inferred at the call site.
 */
package com.drarodor.cloud2.common;

import java.util.ArrayList;

/**
 * 集合工具
 */
public class CollectionUtil {

    public static <T> ArrayList<T> newArrayList() {
        return new ArrayList<T>();
    }
}
