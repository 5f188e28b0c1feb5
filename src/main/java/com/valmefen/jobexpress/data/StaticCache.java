/*
 * Holds a process-wide list of integers, null until some code assigns it.
 */
package com.valmefen.jobexpress.data;

import java.util.List;

public class StaticCache {
    public static List<Integer> POS_READED = null;
}
