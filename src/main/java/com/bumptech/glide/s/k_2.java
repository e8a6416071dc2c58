package com.bumptech.glide.s;

import java.util.ArrayDeque;
import java.util.Queue;

public final class k_2 {

    public static <T> Queue<T> e(int size) {
        return new ArrayDeque<>(size);
    }
}
