package com.veltavan.dcodet.net.model;

import java.io.Serializable;

public class ProblemSetter implements Serializable {
    private String _id;
    private String name;

    public String getName() {
        return name;
    }
}
