package com.evdarex.sliao.manager.world.message;

import com.tencent.imsdk.v2.V2TIMElem;

import java.util.ArrayList;
import java.util.List;

/**
 * The elements of one IM message in order. An element built from it (message.video.VideoMessageElem)
 * keeps its own index and finds its successor with getElem(index + 1).
 */
public class MessageChain {
    public final List<V2TIMElem> elems = new ArrayList<>();

    /** Appends an element and returns its index in the chain. */
    public int addElem(V2TIMElem elem) {
        elems.add(elem);
        return elems.size() - 1;
    }

    /** The element at index, or null outside the chain. */
    public V2TIMElem getElem(int index) {
        if (index < 0 || index >= elems.size()) {
            return null;
        }
        return elems.get(index);
    }

    public int getElemCount() {
        return elems.size();
    }
}
