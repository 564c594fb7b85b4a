/*
 * Defines a fixed set of five sub-channels, each pairing an integer id from 1 to 5 with a display
 * name, and gathers them in SC_LIST in id order; the static initializer fills that list once, when
 * the class loads.
 */
package com.lorneria.android.model;

import java.util.ArrayList;

public class SubChannel {

    public static SubChannel SC_1 = new SubChannel(1, "新鲜事");

    public static SubChannel SC_2 = new SubChannel(2, "媒体说");

    public static SubChannel SC_3 = new SubChannel(3, "专家议");

    public static SubChannel SC_4 = new SubChannel(4, "潮人谈");

    public static SubChannel SC_5 = new SubChannel(5, "闲人论");

    public static ArrayList<SubChannel> SC_LIST = new ArrayList<SubChannel>();

    static {
        // The order of these adds fixes the list order, with SC_1 first.
        SC_LIST.add(SC_1);
        SC_LIST.add(SC_2);
        SC_LIST.add(SC_3);
        SC_LIST.add(SC_4);
        SC_LIST.add(SC_5);
    }

    private int id;

    private String name;

    public SubChannel(int id, String name) {
        this.id=id;
        this.name=name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
