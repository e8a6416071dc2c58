/*
 * Makes an ArrayDeque-backed queue with the given starting capacity.
 */
package com.bumptech.glide.s;

import java.util.ArrayDeque;
import java.util.Queue;

public final class Util {

    public static <T> Queue<T> createQueue(int size) {
        return new ArrayDeque<>(size);
    }
}
